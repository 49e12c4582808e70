/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** A pie chart's data set. */
public interface IPieDataSet extends IDataSet<PieEntry> {
    float getSliceSpace();
    boolean isAutomaticallyDisableSliceSpacingEnabled();
    float getSelectionShift();
    PieDataSet.ValuePosition getXValuePosition();
    PieDataSet.ValuePosition getYValuePosition();
    int getValueLineColor();
    boolean isUsingSliceColorAsValueLineColor();
    float getValueLineWidth();
    float getValueLinePart1OffsetPercentage();
    float getValueLinePart1Length();
    float getValueLinePart2Length();
    Integer getHighlightColor();
}
