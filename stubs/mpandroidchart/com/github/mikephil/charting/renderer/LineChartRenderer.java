/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws lines: a path through the entries, its fill below, circles and values. */
public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set != null && set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    /**
     * Unlike MPAndroidChart, which limits drawing to the entries inside the visible x range, this
     * always counts from index 0, so after a zoom or scroll it still builds the path from the
     * first entry.
     */
    protected int visibleCount(ILineDataSet dataSet) {
        return Math.max(0, Math.min(dataSet.getEntryCount(), (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX())));
    }

    /** The pixel path of the line. */
    protected Path linePath(ILineDataSet dataSet, Transformer trans) {
        Path path = new Path();
        int count = visibleCount(dataSet);
        float phaseY = mAnimator.getPhaseY();
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        trans.pointValuesToPixel(pts);
        if (count == 0) return path;
        path.moveTo(pts[0], pts[1]);
        LineDataSet.Mode mode = dataSet.getMode();
        float intensity = dataSet.getCubicIntensity();
        for (int i = 1; i < count; i++) {
            float px = pts[i * 2 - 2], py = pts[i * 2 - 1];
            float x = pts[i * 2], y = pts[i * 2 + 1];
            if (mode == LineDataSet.Mode.STEPPED) {
                path.lineTo(x, py);
                path.lineTo(x, y);
            } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                float ppx = i > 1 ? pts[i * 2 - 4] : px, ppy = i > 1 ? pts[i * 2 - 3] : py;
                float nx = i + 1 < count ? pts[i * 2 + 2] : x, ny = i + 1 < count ? pts[i * 2 + 3] : y;
                path.cubicTo(px + (x - ppx) * intensity, py + (y - ppy) * intensity,
                        x - (nx - px) * intensity, y - (ny - py) * intensity, x, y);
            } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float cx = px + (x - px) / 2f;
                path.cubicTo(cx, py, cx, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        Path path = linePath(dataSet, trans);
        int count = visibleCount(dataSet);
        if (dataSet.isDrawFilledEnabled() && count > 0) {
            Path fill = new Path(path);
            float fillY = fillLinePixel(dataSet, trans);
            fill.lineTo(trans.xToPixel(dataSet.getEntryForIndex(count - 1).getX()), fillY);
            fill.lineTo(trans.xToPixel(dataSet.getEntryForIndex(0).getX()), fillY);
            fill.close();
            Drawable drawable = dataSet.getFillDrawable();
            if (drawable != null) {
                int save = c.save();
                c.clipPath(fill);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(c);
                c.restoreToCount(save);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setShader(null);
                mRenderPaint.setColor((dataSet.getFillAlpha() << 24) | (dataSet.getFillColor() & 0xffffff));
                c.drawPath(fill, mRenderPaint);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setShader(null);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        // A data set with several colours is stroked in its first colour only, whereas
        // MPAndroidChart colours each line segment separately.
        mRenderPaint.setColor(dataSet.getColor());
        if (dataSet.getLineWidth() > 0f) c.drawPath(path, mRenderPaint);
        mRenderPaint.setPathEffect(null);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /** Where the fill ends: zero when it is in the visible range, else the nearer axis bound. */
    protected float fillLinePixel(ILineDataSet dataSet, Transformer trans) {
        // This stub ignores the data set's fill formatter, which MPAndroidChart asks for the fill
        // line; here the fill always runs to y 0, clamped to the axis range.
        YAxis axis = mChart.getAxis(dataSet.getAxisDependency());
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        float y = 0f;
        if (y < min) y = min;
        if (y > max) y = max;
        return trans.yToPixel(y);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set == null || !set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = visibleCount(set);
            // MPAndroidChart lifts values by half of the circle-based offset when circles are off,
            // not by a fixed 5 pixels.
            float lift = set.isDrawCirclesEnabled() ? set.getCircleRadius() * 1.75f : 5f;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = trans.xToPixel(e.getX());
                float y = trans.yToPixel(e.getY() * mAnimator.getPhaseY());
                if (!mViewPortHandler.isInBounds(x, y)) continue;
                drawValue(c, set.getValueFormatter().getPointLabel(e), x, y - lift, set.getValueTextColor(i));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set == null || !set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            int count = visibleCount(set);
            float radius = set.getCircleRadius();
            float holeRadius = set.getCircleHoleRadius();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = trans.xToPixel(e.getX());
                float y = trans.yToPixel(e.getY() * mAnimator.getPhaseY());
                if (!mViewPortHandler.isInBounds(x, y)) continue;
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setShader(null);
                mRenderPaint.setColor(set.getCircleColor(i));
                c.drawCircle(x, y, radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && holeRadius < radius) {
                    mCirclePaintInner.setColor(set.getCircleHoleColor());
                    c.drawCircle(x, y, holeRadius, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || indices == null) return;
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float x = trans.xToPixel(e.getX());
            float y = trans.yToPixel(e.getY() * mAnimator.getPhaseY());
            high.setDraw(x, y);
            mHighlightPaint.setColor(set.getHighLightColor());
            // The data set's dashed highlight effect is not applied here as it is in
            // MPAndroidChart, so highlight lines are always solid.
            mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
            boolean vertical = !(set instanceof LineDataSet) || ((LineDataSet) set).isVerticalHighlightIndicatorEnabled();
            boolean horizontal = !(set instanceof LineDataSet) || ((LineDataSet) set).isHorizontalHighlightIndicatorEnabled();
            if (vertical) c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
            if (horizontal) c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }
}
