/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** An axis: its range, its label positions and how it is drawn. */
public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = 1f;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    /** Label values, filled when the axis is computed before drawing. */
    public float[] mEntries = new float[]{};
    public int mEntryCount;
    public int mDecimals;
    private int mLabelCount = 6;
    protected float mGranularity = 1.0f;
    protected boolean mGranularityEnabled = false;
    protected boolean mForceLabels = false;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected boolean mCenterAxisLabels = false;
    private DashPathEffect mGridDashPathEffect = null;
    protected List<LimitLine> mLimitLines = new ArrayList<>();
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    public float mAxisRange = 0f;
    protected float mSpaceMin = 0f;
    protected float mSpaceMax = 0f;

    public AxisBase() {
        mTextSize = com.github.mikephil.charting.utils.Utils.convertDpToPixel(10f);
        mXOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
        mYOffset = com.github.mikephil.charting.utils.Utils.convertDpToPixel(5f);
    }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return mCenterAxisLabels && mEntryCount > 0; }
    public void setGridColor(int color) { mGridColor = color; }
    public int getGridColor() { return mGridColor; }
    /**
     * Stores the width as given, while the library converts it from dp to pixels here.
     */
    public void setAxisLineWidth(float width) { mAxisLineWidth = width; }
    public float getAxisLineWidth() { return mAxisLineWidth; }
    /**
     * Also stored unconverted, whereas the library converts this width from dp to pixels.
     */
    public void setGridLineWidth(float width) { mGridLineWidth = width; }
    public float getGridLineWidth() { return mGridLineWidth; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public int getAxisLineColor() { return mAxisLineColor; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    /** At most 25 and at least 2 labels; the count is a hint unless forced. */
    public void setLabelCount(int count) {
        if (count > 25) count = 25;
        if (count < 2) count = 2;
        mLabelCount = count;
        mForceLabels = false;
    }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        mForceLabels = force;
    }

    public boolean isForceLabelsEnabled() { return mForceLabels; }
    public int getLabelCount() { return mLabelCount; }
    public boolean isGranularityEnabled() { return mGranularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public float getGranularity() { return mGranularity; }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }
    public void removeLimitLine(LimitLine l) { mLimitLines.remove(l); }
    public void removeAllLimitLines() { mLimitLines.clear(); }
    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f == null ? new DefaultAxisValueFormatter(mDecimals) : f;
    }

    public ValueFormatter getValueFormatter() {
        // Built once and then kept. The library also rebuilds its default formatter whenever
        // mDecimals no longer matches that formatter's digit count, which this stub does not do.
        if (mAxisValueFormatter == null) mAxisValueFormatter = new DefaultAxisValueFormatter(mDecimals);
        return mAxisValueFormatter;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        return getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < mEntries.length; i++) {
            String text = getFormattedLabel(i);
            if (text != null && longest.length() < text.length()) longest = text;
        }
        return longest;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableGridDashedLine() { mGridDashPathEffect = null; }
    public DashPathEffect getGridDashPathEffect() { return mGridDashPathEffect; }

    public float getAxisMaximum() { return mAxisMaximum; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public void resetAxisMaximum() { mCustomAxisMax = false; }
    public boolean isAxisMaxCustom() { return mCustomAxisMax; }
    public void resetAxisMinimum() { mCustomAxisMin = false; }
    public boolean isAxisMinCustom() { return mCustomAxisMin; }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    /** Deprecated names kept by the library. */
    public void setAxisMinValue(float min) { setAxisMinimum(min); }
    public void setAxisMaxValue(float max) { setAxisMaximum(max); }

    /** Takes the data range unless the user set a bound; adds the space below/above. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : (dataMin - mSpaceMin);
        float max = mCustomAxisMax ? mAxisMaximum : (dataMax + mSpaceMax);
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - min);
    }

    public float getSpaceMin() { return mSpaceMin; }
    public void setSpaceMin(float spaceMin) { mSpaceMin = spaceMin; }
    public float getSpaceMax() { return mSpaceMax; }
    public void setSpaceMax(float spaceMax) { mSpaceMax = spaceMax; }
}
