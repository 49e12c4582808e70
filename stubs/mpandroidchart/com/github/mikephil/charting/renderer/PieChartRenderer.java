/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a pie: slices (a ring when there is a hole), the hole, centre text and values. */
public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    protected Paint mHolePaint;
    protected Paint mTransparentCirclePaint;
    protected Paint mValueLinePaint;
    private final Paint mCenterTextPaint;
    private final Paint mEntryLabelsPaint;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHolePaint.setColor(Color.WHITE);
        mHolePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransparentCirclePaint.setColor(Color.WHITE);
        mTransparentCirclePaint.setStyle(Paint.Style.FILL);
        mTransparentCirclePaint.setAlpha(105);
        mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(13f));
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mValueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintHole() { return mHolePaint; }
    public Paint getPaintCenterText() { return mCenterTextPaint; }
    public Paint getPaintTransparentCircle() { return mTransparentCirclePaint; }
    public Paint getPaintEntryLabels() { return mEntryLabelsPaint; }

    @Override
    public void initBuffers() {
    }

    protected float innerRadius() {
        if (!mChart.isDrawHoleEnabled() || mChart.isDrawSlicesUnderHoleEnabled()) return 0f;
        return mChart.getRadius() * (mChart.getHoleRadius() / 100f);
    }

    @Override
    public void drawData(Canvas c) {
        PieData pieData = mChart.getData();
        if (pieData == null) return;
        IPieDataSet set = pieData.getDataSet();
        if (set != null && set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
    }

    protected void drawDataSet(Canvas c, IPieDataSet dataSet) {
        float[] drawAngles = mChart.getDrawAngles();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float inner = innerRadius();
        float angle = 0f;
        float rotation = mChart.getRotationAngle();
        float phaseX = mAnimator.getPhaseX(), phaseY = mAnimator.getPhaseY();
        int count = Math.min(dataSet.getEntryCount(), drawAngles.length);
        for (int j = 0; j < count; j++) {
            float sliceAngle = drawAngles[j];
            // Slice spacing from the data set is ignored here, so slices touch; MPAndroidChart
            // leaves a gap of getSliceSpace between them.
            if (Math.abs(dataSet.getEntryForIndex(j).getY()) > 0f && sliceAngle > 0f) {
                float outer = radius + (mChart.needsHighlight(j) ? dataSet.getSelectionShift() : 0f);
                float start = rotation + angle * phaseY;
                float sweep = sliceAngle * phaseY;
                mRenderPaint.setShader(null);
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(dataSet.getColor(j));
                c.drawPath(slicePath(center, outer, inner, start, sweep), mRenderPaint);
            }
            angle += sliceAngle * phaseX;
        }
    }

    protected Path slicePath(MPPointF center, float outer, float inner, float start, float sweep) {
        Path path = new Path();
        RectF outerRect = new RectF(center.x - outer, center.y - outer, center.x + outer, center.y + outer);
        if (sweep >= 360f) {
            path.addCircle(center.x, center.y, outer, Path.Direction.CW);
            if (inner > 0f) {
                path.addCircle(center.x, center.y, inner, Path.Direction.CCW);
            }
            return path;
        }
        path.moveTo(center.x + outer * (float) Math.cos(Math.toRadians(start)), center.y + outer * (float) Math.sin(Math.toRadians(start)));
        path.arcTo(outerRect, start, sweep);
        if (inner > 0f) {
            RectF innerRect = new RectF(center.x - inner, center.y - inner, center.x + inner, center.y + inner);
            path.lineTo(center.x + inner * (float) Math.cos(Math.toRadians(start + sweep)), center.y + inner * (float) Math.sin(Math.toRadians(start + sweep)));
            path.arcTo(innerRect, start + sweep, -sweep);
        } else {
            path.lineTo(center.x, center.y);
        }
        path.close();
        return path;
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        if (data == null) return;
        IPieDataSet set = data.getDataSet();
        if (set == null || set.getEntryCount() == 0) return;
        boolean drawValues = set.isDrawValuesEnabled();
        boolean drawLabels = mChart.isDrawEntryLabelsEnabled();
        if (!drawValues && !drawLabels) return;
        applyValueTextStyle(set);
        mEntryLabelsPaint.setColor(mChart.getEntryLabelColor());
        mEntryLabelsPaint.setTextSize(mChart.getEntryLabelTextSize());
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float inner = innerRadius();
        // Labels always sit inside the slices here; MPAndroidChart can place values and entry
        // labels outside the slice with connecting lines, depending on the data set's value
        // positions.
        float labelRadius = inner > 0f ? (radius + inner) / 2f : radius * 0.65f;
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float rotation = mChart.getRotationAngle();
        float yValueSum = data.getYValueSum();
        float lineHeight = Utils.getLineHeight(mValuePaint);
        int count = Math.min(set.getEntryCount(), drawAngles.length);
        for (int j = 0; j < count; j++) {
            PieEntry e = set.getEntryForIndex(j);
            if (e.getY() == 0f) continue;
            float mid = rotation + (absoluteAngles[j] - drawAngles[j] / 2f) * mAnimator.getPhaseY();
            float x = center.x + labelRadius * (float) Math.cos(Math.toRadians(mid));
            float y = center.y + labelRadius * (float) Math.sin(Math.toRadians(mid));
            float value = mChart.isUsePercentValuesEnabled() && yValueSum != 0f ? e.getY() / yValueSum * 100f : e.getY();
            if (drawValues) {
                drawValue(c, set.getValueFormatter().getPieLabel(value, e), x, y, set.getValueTextColor(j));
                if (drawLabels && e.getLabel() != null) c.drawText(e.getLabel(), x, y + lineHeight, mEntryLabelsPaint);
            } else if (e.getLabel() != null) {
                c.drawText(e.getLabel(), x, y + lineHeight / 2f, mEntryLabelsPaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawHole(c);
        drawCenterText(c);
    }

    protected void drawHole(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float holeRadius = radius * (mChart.getHoleRadius() / 100f);
        float transparentRadius = radius * (mChart.getTransparentCircleRadius() / 100f);
        if (transparentRadius > holeRadius && Color.alpha(mChart.getTransparentCircleColor()) > 0 && mChart.getTransparentCircleAlpha() > 0) {
            mTransparentCirclePaint.setColor(mChart.getTransparentCircleColor());
            mTransparentCirclePaint.setAlpha((int) (mChart.getTransparentCircleAlpha() * mAnimator.getPhaseX() * mAnimator.getPhaseY()));
            Path ring = new Path();
            ring.setFillType(Path.FillType.EVEN_ODD);
            ring.addCircle(center.x, center.y, transparentRadius, Path.Direction.CW);
            ring.addCircle(center.x, center.y, holeRadius, Path.Direction.CW);
            c.drawPath(ring, mTransparentCirclePaint);
        }
        mHolePaint.setColor(mChart.getHoleColor());
        if (Color.alpha(mChart.getHoleColor()) > 0) c.drawCircle(center.x, center.y, holeRadius, mHolePaint);
    }

    protected void drawCenterText(Canvas c) {
        CharSequence centerText = mChart.getCenterText();
        if (!mChart.isDrawCenterTextEnabled() || centerText == null || centerText.length() == 0) return;
        MPPointF center = mChart.getCenterCircleBox();
        mCenterTextPaint.setColor(mChart.getCenterTextColor());
        mCenterTextPaint.setTextSize(mChart.getCenterTextSize());
        mCenterTextPaint.setTypeface(mChart.getCenterTextTypeface());
        // The centre text is split only at newlines and never wrapped, whereas MPAndroidChart lays
        // it out in a StaticLayout that wraps the text to the hole.
        String[] lines = centerText.toString().split("\n");
        float lineHeight = Utils.getLineHeight(mCenterTextPaint);
        Paint.FontMetrics m = mCenterTextPaint.getFontMetrics();
        float top = center.y - lineHeight * lines.length / 2f - m.ascent;
        for (int i = 0; i < lines.length; i++) {
            c.drawText(lines[i], center.x, top + i * lineHeight, mCenterTextPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // highlighted slices are drawn pushed out by the selection shift in drawDataSet
    }
}
