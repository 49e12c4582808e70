/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws the x axis: vertical grid lines and the labels under (or over) the content. */
public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.mXAxis = xAxis;
        mAxisLabelPaint.setColor(0xff000000);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        // Unlike MPAndroidChart, this ignores the inverted flag and does not narrow min and max to
        // the range visible after zooming before computing the axis values.
        computeAxisValues(min, max);
        computeSize();
    }

    /** The size of the longest label, for the offsets. */
    protected void computeSize() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        String longest = mXAxis.getLongestLabel();
        int w = Utils.calcTextWidth(mAxisLabelPaint, longest);
        int h = (int) Utils.getLineHeight(mAxisLabelPaint);
        if (longest != null) {
            int lines = longest.split("\n", -1).length;
            h = h * Math.max(1, lines);
        }
        mXAxis.mLabelWidth = w;
        mXAxis.mLabelHeight = h;
        // The rotated label size is set to the unrotated size, so a label rotation angle does not
        // enlarge the offsets as it does in MPAndroidChart.
        mXAxis.mLabelRotatedWidth = w;
        mXAxis.mLabelRotatedHeight = h;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        float yoffset = mXAxis.getYOffset();
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        MPPointF pointF = MPPointF.getInstance(0, 0);
        XAxisPosition pos = mXAxis.getPosition();
        if (pos == XAxisPosition.TOP) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);
        } else if (pos == XAxisPosition.TOP_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + mXAxis.mLabelRotatedHeight, pointF);
        } else if (pos == XAxisPosition.BOTTOM) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        } else if (pos == XAxisPosition.BOTTOM_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset - mXAxis.mLabelRotatedHeight, pointF);
        } else {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        XAxisPosition pos = mXAxis.getPosition();
        if (pos == XAxisPosition.TOP || pos == XAxisPosition.TOP_INSIDE || pos == XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (pos == XAxisPosition.BOTTOM || pos == XAxisPosition.BOTTOM_INSIDE || pos == XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    /** Draws every label that falls inside the content, at the given y. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float value = mXAxis.mEntries[i];
            float x = mTrans.xToPixel(value);
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            String label = mXAxis.getValueFormatter().getAxisLabel(value, mXAxis);
            if (label == null) continue;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                if (i == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1 && width > mViewPortHandler.offsetRight() * 2
                        && x + width > mViewPortHandler.getChartWidth()) {
                    x -= width / 2;
                } else if (i == 0) {
                    x += width / 2;
                }
            }
            drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) return;
        setupGridPaint();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float x = mTrans.xToPixel(mXAxis.mEntries[i]);
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            c.drawLine(x, mViewPortHandler.contentBottom(), x, mViewPortHandler.contentTop(), mGridPaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mXAxis.getLimitLines();
        for (LimitLine l : limitLines) {
            if (!l.isEnabled()) continue;
            float x = mTrans.xToPixel(l.getLimit());
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            // Only the line is drawn here; MPAndroidChart also applies the limit line's dash
            // effect and draws its label.
            c.drawLine(x, mViewPortHandler.contentBottom(), x, mViewPortHandler.contentTop(), mLimitLinePaint);
        }
    }
}
