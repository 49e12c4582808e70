/* Stand-in for the XCL-Charts library (not served here): a dial drawn plainly on a Canvas. */
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** A round axis of a dial: a coloured ring of segments, or a ring of tick labels. */
public class RoundAxis {
    public static final int TYPE_RING = 0;
    public static final int TYPE_TICKS = 1;

    public final int type;
    public final float outerRadius;
    public final float innerRadius;
    public final List<Float> percentage;
    public final List<Integer> colors;
    public final List<String> labels;
    private boolean showAxisLine = true;
    private int detailModeSteps = 1;
    private final Paint fillAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundAxis(int type, float outerRadius, float innerRadius, List<Float> percentage, List<Integer> colors, List<String> labels) {
        this.type = type;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.percentage = percentage == null ? new ArrayList<Float>() : percentage;
        this.colors = colors == null ? new ArrayList<Integer>() : colors;
        this.labels = labels == null ? new ArrayList<String>() : labels;
        fillAxisPaint.setColor(Color.rgb(235, 235, 235));
        tickLabelPaint.setColor(Color.DKGRAY);
        tickLabelPaint.setTextAlign(Paint.Align.CENTER);
        tickLabelPaint.setTextSize(24f);
        tickMarksPaint.setColor(Color.DKGRAY);
        tickMarksPaint.setStrokeWidth(2f);
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getFillAxisPaint() { return fillAxisPaint; }
    public Paint getTickLabelPaint() { return tickLabelPaint; }
    public Paint getTickMarksPaint() { return tickMarksPaint; }
    public Paint getAxisPaint() { return axisPaint; }
    public void hideAxisLine() { showAxisLine = false; }
    public void showAxisLine() { showAxisLine = true; }
    public boolean isShowAxisLine() { return showAxisLine; }
    public void setDetailModeSteps(int steps) { detailModeSteps = Math.max(1, steps); }
    public int getDetailModeSteps() { return detailModeSteps; }
}
