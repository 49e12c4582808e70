/* Stand-in for the XCL-Charts library (not served here): a dial drawn plainly on a Canvas. */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * A dial: rings of coloured segments and tick labels over a 270-degree sweep starting at
 * 135 degrees (lower left), pointers at a percentage of the sweep, and texts around the centre.
 */
public class DialChart {
    private static final float START_ANGLE = 135f;
    private static final float TOTAL_ANGLE = 270f;
    private float width, height;
    private boolean applyBackground = false;
    private int backgroundColor = 0xffffffff;
    private float borderWidth = 0f;
    private final Pointer pointer = new Pointer();
    private final List<RoundAxis> plotAxis = new ArrayList<>();
    private final List<Pointer> plotPointer = new ArrayList<>();
    private final PlotAttrInfo plotAttrInfo = new PlotAttrInfo();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setApplyBackgroundColor(boolean apply) { applyBackground = apply; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setBorderWidth(int width) { borderWidth = width; }
    public Pointer getPointer() { return pointer; }
    public List<RoundAxis> getPlotAxis() { return plotAxis; }
    public List<Pointer> getPlotPointer() { return plotPointer; }
    public PlotAttrInfo getPlotAttrInfo() { return plotAttrInfo; }

    public void addStrokeRingAxis(float outerRadiusPercentage, float innerRadiusPercentage, List<Float> percentage, List<Integer> colors) {
        plotAxis.add(new RoundAxis(RoundAxis.TYPE_RING, outerRadiusPercentage, innerRadiusPercentage, percentage, colors, null));
    }

    public void addInnerTicksAxis(float radiusPercentage, List<String> labels) {
        plotAxis.add(new RoundAxis(RoundAxis.TYPE_TICKS, radiusPercentage, radiusPercentage, null, null, labels));
    }

    public void addPointer() { plotPointer.add(new Pointer()); }
    public void clearPlotPointer() { plotPointer.clear(); }

    /** Drops the axes, extra pointers and texts (the main pointer stays). */
    public void clearAll() {
        plotAxis.clear();
        plotPointer.clear();
        plotAttrInfo.clearAttributeInfo();
    }

    public boolean render(Canvas canvas) {
        float cx = width / 2f, cy = height / 2f;
        float radius = Math.min(width, height) / 2f - borderWidth;
        if (radius <= 0f) return false;
        if (applyBackground) canvas.drawColor(backgroundColor);
        for (RoundAxis axis : plotAxis) {
            if (axis.type == RoundAxis.TYPE_RING) drawRing(canvas, axis, cx, cy, radius);
            else drawTicks(canvas, axis, cx, cy, radius);
        }
        for (Pointer p : plotPointer) drawPointer(canvas, p, cx, cy, radius);
        drawPointer(canvas, pointer, cx, cy, radius);
        for (PlotAttrInfo.Info info : plotAttrInfo.getInfos()) {
            float offset = radius * info.radiusPercent;
            float x = cx, y = cy;
            if (info.location == XEnum.Location.TOP) y = cy - offset;
            else if (info.location == XEnum.Location.BOTTOM) y = cy + offset;
            else if (info.location == XEnum.Location.LEFT) x = cx - offset;
            else x = cx + offset;
            if (info.text != null) canvas.drawText(info.text, x, y, info.paint);
        }
        return true;
    }

    private void drawRing(Canvas canvas, RoundAxis axis, float cx, float cy, float radius) {
        float outer = radius * axis.outerRadius, inner = radius * axis.innerRadius;
        float mid = (outer + inner) / 2f;
        RectF rect = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, outer - inner));
        float angle = START_ANGLE;
        for (int i = 0; i < axis.percentage.size(); i++) {
            float sweep = TOTAL_ANGLE * axis.percentage.get(i);
            paint.setColor(i < axis.colors.size() ? axis.colors.get(i) : axis.getFillAxisPaint().getColor());
            canvas.drawArc(rect, angle, sweep, false, paint);
            angle += sweep;
        }
    }

    private void drawTicks(Canvas canvas, RoundAxis axis, float cx, float cy, float radius) {
        float r = radius * axis.outerRadius;
        if (axis.isShowAxisLine()) {
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), START_ANGLE, TOTAL_ANGLE, false, axis.getAxisPaint());
        }
        int n = axis.labels.size();
        for (int i = 0; i < n; i += axis.getDetailModeSteps()) {
            double a = Math.toRadians(START_ANGLE + (n == 1 ? 0f : TOTAL_ANGLE * i / (n - 1)));
            float x0 = cx + (float) Math.cos(a) * r, y0 = cy + (float) Math.sin(a) * r;
            float x1 = cx + (float) Math.cos(a) * r * 0.92f, y1 = cy + (float) Math.sin(a) * r * 0.92f;
            canvas.drawLine(x0, y0, x1, y1, axis.getTickMarksPaint());
            float lx = cx + (float) Math.cos(a) * r * 0.8f, ly = cy + (float) Math.sin(a) * r * 0.8f;
            canvas.drawText(axis.labels.get(i), lx, ly, axis.getTickLabelPaint());
        }
    }

    private void drawPointer(Canvas canvas, Pointer p, float cx, float cy, float radius) {
        if (!p.isShowPointer()) return;
        double a = Math.toRadians(START_ANGLE + TOTAL_ANGLE * Math.max(0f, Math.min(1f, p.getPercentage())));
        float len = radius * p.getLength();
        float x = cx + (float) Math.cos(a) * len, y = cy + (float) Math.sin(a) * len;
        if (p.getPointerStyle() == XEnum.PointerStyle.TRIANGLE) {
            android.graphics.Path path = new android.graphics.Path();
            float w = radius * 0.05f;
            path.moveTo(cx + (float) Math.cos(a + Math.PI / 2) * w, cy + (float) Math.sin(a + Math.PI / 2) * w);
            path.lineTo(x, y);
            path.lineTo(cx + (float) Math.cos(a - Math.PI / 2) * w, cy + (float) Math.sin(a - Math.PI / 2) * w);
            path.close();
            canvas.drawPath(path, p.getPointerPaintTriangle());
        } else {
            canvas.drawLine(cx, cy, x, y, p.getPointerPaint());
            canvas.drawCircle(x, y, Math.max(2f, p.getPointerPaint().getStrokeWidth() * 1.5f), p.getPointerPaintTriangle());
        }
        if (p.isShowBaseCircle()) canvas.drawCircle(cx, cy, radius * 0.05f, p.getPointerPaintTriangle());
    }
}
