/* Stand-in for the XCL-Charts library (not served here): a dial drawn plainly on a Canvas. */
package org.xclcharts.renderer;

public class XEnum {
    public enum Location { TOP, BOTTOM, LEFT, RIGHT }

    public enum PointerStyle { LINE, TRIANGLE }
}
