/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/** A bar chart; the automatic y range always includes zero, where bars start. */
public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {
    protected boolean mHighlightFullBarEnabled = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mData == null || mData.getEntryCount() == 0) return;
        float half = mData.getBarWidth() / 2f;
        // The x range is always widened by half a bar width on each side; MPAndroidChart does this
        // only after setFitBars(true), and this stub stores mFitBars without ever reading it.
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        mAxisLeft.calculate(Math.min(0f, mData.getYMin(AxisDependency.LEFT)), Math.max(0f, mData.getYMax(AxisDependency.LEFT)));
        mAxisRight.calculate(Math.min(0f, mData.getYMin(AxisDependency.RIGHT)), Math.max(0f, mData.getYMax(AxisDependency.RIGHT)));
        startAtZero(mAxisLeft, mData.getYMin(AxisDependency.LEFT));
        startAtZero(mAxisRight, mData.getYMin(AxisDependency.RIGHT));
    }

    /** Bars of non-negative data start at the bottom edge. */
    private static void startAtZero(com.github.mikephil.charting.components.YAxis axis, float dataMin) {
        if (axis.isAxisMinCustom() || dataMin < 0f || axis.mAxisMaximum <= 0f) return;
        axis.mAxisMinimum = 0f;
        axis.mAxisRange = Math.abs(axis.mAxisMaximum);
    }

    @Override
    public BarData getBarData() { return mData; }

    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    @Override public boolean isDrawValueAboveBarEnabled() { return mDrawValueAboveBar; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    @Override public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    @Override public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }
    public void setFitBars(boolean enabled) { mFitBars = enabled; }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Without data this returns silently, whereas MPAndroidChart throws a RuntimeException
        // when bars are grouped before data is set.
        if (getBarData() == null) return;
        getBarData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }
}
