/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars, one per entry. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int mStackSize = 1;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0.0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;
    private int mHighLightColor = Color.BLACK;
    private String[] mStackLabels = new String[]{"Stack"};

    /**
     * This stub keeps DataSet's min/max, so a stacked entry spans only its summed y. The library's
     * BarDataSet makes it span from minus its negative sum up to its positive sum.
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        for (BarEntry e : mValues) {
            if (e != null && e.getYVals() != null && e.getYVals().length > mStackSize) mStackSize = e.getYVals().length;
        }
    }

    @Override public int getStackSize() { return mStackSize; }
    @Override public boolean isStacked() { return mStackSize > 1; }
    public void setBarShadowColor(int color) { mBarShadowColor = color; }
    @Override public int getBarShadowColor() { return mBarShadowColor; }
    public void setBarBorderWidth(float width) { mBarBorderWidth = width; }
    @Override public float getBarBorderWidth() { return mBarBorderWidth; }
    public void setBarBorderColor(int color) { mBarBorderColor = color; }
    @Override public int getBarBorderColor() { return mBarBorderColor; }
    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    @Override public int getHighLightAlpha() { return mHighLightAlpha; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    @Override public int getHighLightColor() { return mHighLightColor; }
    public void setStackLabels(String[] labels) { mStackLabels = labels; }
    @Override public String[] getStackLabels() { return mStackLabels; }
}
