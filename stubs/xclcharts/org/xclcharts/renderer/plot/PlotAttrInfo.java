/* Stand-in for the XCL-Charts library (not served here): a dial drawn plainly on a Canvas. */
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/** Texts drawn around the dial's centre. */
public class PlotAttrInfo {
    public static class Info {
        public final XEnum.Location location;
        public final String text;
        public final float radiusPercent;
        public final Paint paint;

        Info(XEnum.Location location, String text, float radiusPercent, Paint paint) {
            this.location = location;
            this.text = text;
            this.radiusPercent = radiusPercent;
            this.paint = paint;
        }
    }

    private final List<Info> infos = new ArrayList<>();

    public void addAttributeInfo(XEnum.Location location, String info, float infoRadius, Paint paint) {
        infos.add(new Info(location, info, infoRadius, paint));
    }

    public List<Info> getInfos() { return infos; }

    public void clearAttributeInfo() { infos.clear(); }
}
