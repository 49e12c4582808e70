/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

/** A vertical axis, left or right. */
public class YAxis extends AxisBase {
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mDrawTopYLabelEntry = true;
    protected boolean mInverted = false;
    protected boolean mDrawZeroLine = false;
    protected int mZeroLineColor = Color.GRAY;
    protected float mZeroLineWidth = 1f;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private final AxisDependency mAxisDependency;
    protected float mMinWidth = 0f;
    protected float mMaxWidth = Float.POSITIVE_INFINITY;

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        this.mAxisDependency = position;
        this.mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }
    public float getMinWidth() { return mMinWidth; }
    public void setMinWidth(float minWidth) { mMinWidth = minWidth; }
    public float getMaxWidth() { return mMaxWidth; }
    public void setMaxWidth(float maxWidth) { mMaxWidth = maxWidth; }
    public YAxisLabelPosition getLabelPosition() { return mPosition; }
    public YAxisLabelPosition getPosition() { return mPosition; }
    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }
    public boolean isDrawTopYLabelEntryEnabled() { return mDrawTopYLabelEntry; }
    public boolean isDrawBottomYLabelEntryEnabled() { return mDrawBottomYLabelEntry; }
    public void setDrawTopYLabelEntry(boolean enabled) { mDrawTopYLabelEntry = enabled; }
    public void setInverted(boolean enabled) { mInverted = enabled; }
    public boolean isInverted() { return mInverted; }
    public void setSpaceTop(float percent) { mSpacePercentTop = percent; }
    public float getSpaceTop() { return mSpacePercentTop; }
    public void setSpaceBottom(float percent) { mSpacePercentBottom = percent; }
    public float getSpaceBottom() { return mSpacePercentBottom; }
    public boolean isDrawZeroLineEnabled() { return mDrawZeroLine; }
    public void setDrawZeroLine(boolean drawZeroLine) { mDrawZeroLine = drawZeroLine; }
    public int getZeroLineColor() { return mZeroLineColor; }
    public void setZeroLineColor(int color) { mZeroLineColor = color; }
    public float getZeroLineWidth() { return mZeroLineWidth; }
    public void setZeroLineWidth(float width) { mZeroLineWidth = Utils.convertDpToPixel(width); }

    /** Width the labels need. */
    public float getRequiredWidthSpace(Paint p) {
        p.setTextSize(mTextSize);
        float width = Utils.calcTextWidth(p, getLongestLabel()) + getXOffset() * 2f;
        // The library converts the minimum and maximum width from dp to pixels before clamping,
        // and it skips a maximum of zero or less. This stub clamps to the raw values, so a maximum
        // width of 0 gives a width of 0.
        if (width < mMinWidth) width = mMinWidth;
        if (width > mMaxWidth) width = mMaxWidth;
        return width;
    }

    public boolean needsOffset() {
        return isEnabled() && isDrawLabelsEnabled() && getLabelPosition() == YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** Data range plus the top/bottom space in percent, unless bounds were set. */
    @Override
    public void calculate(float dataMin, float dataMax) {
        // Here the padding is always a percent of the data range. The library starts from a custom
        // minimum or maximum when one is set and takes the percent of that range instead.
        float min = dataMin;
        float max = dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        float bottomSpace = range / 100f * getSpaceBottom();
        float topSpace = range / 100f * getSpaceTop();
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : min - bottomSpace;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : max + topSpace;
        if (mAxisMaximum == mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
        mAxisRange = Math.abs(mAxisMinimum - mAxisMaximum);
    }
}
