/* Stand-in for the XCL-Charts library (not served here): a dial drawn plainly on a Canvas. */
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

/** A dial pointer at a percentage (0..1) of the dial's sweep, length as a fraction of the radius. */
public class Pointer {
    private float length = 0.9f;
    private float percentage = 0f;
    private XEnum.PointerStyle style = XEnum.PointerStyle.LINE;
    private boolean showBaseCircle = true;
    private boolean showPointer = true;
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaintTriangle = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Pointer() {
        pointerPaint.setColor(Color.BLACK);
        pointerPaint.setStrokeWidth(3f);
        pointerPaintTriangle.setColor(Color.BLACK);
    }

    public void setLength(float length) { this.length = length; }
    public float getLength() { return length; }
    public void setPercentage(float percentage) { this.percentage = percentage; }
    public float getPercentage() { return percentage; }
    public void setPointerStyle(XEnum.PointerStyle style) { this.style = style; }
    public XEnum.PointerStyle getPointerStyle() { return style; }
    public Paint getPointerPaint() { return pointerPaint; }
    public Paint getPointerPaintTriangle() { return pointerPaintTriangle; }
    public void hideBaseCircle() { showBaseCircle = false; }
    public void showBaseCircle() { showBaseCircle = true; }
    public boolean isShowBaseCircle() { return showBaseCircle; }
    public void showPointer() { showPointer = true; }
    public void hidePointer() { showPointer = false; }
    public boolean isShowPointer() { return showPointer; }
}
