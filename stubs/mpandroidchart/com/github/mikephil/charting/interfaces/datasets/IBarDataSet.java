/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A bar chart's data set. */
public interface IBarDataSet extends IDataSet<BarEntry> {
    boolean isStacked();
    int getStackSize();
    int getBarShadowColor();
    float getBarBorderWidth();
    int getBarBorderColor();
    int getHighLightAlpha();
    int getHighLightColor();
    String[] getStackLabels();
}
