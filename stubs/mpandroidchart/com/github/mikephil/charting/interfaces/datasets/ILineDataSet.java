/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/** A line's data set. */
public interface ILineDataSet extends IDataSet<Entry> {
    LineDataSet.Mode getMode();
    float getCubicIntensity();
    float getLineWidth();
    boolean isDrawCirclesEnabled();
    float getCircleRadius();
    float getCircleHoleRadius();
    int getCircleColor(int index);
    int getCircleColorCount();
    boolean isDrawCircleHoleEnabled();
    int getCircleHoleColor();
    boolean isDrawFilledEnabled();
    Drawable getFillDrawable();
    int getFillColor();
    int getFillAlpha();
    DashPathEffect getDashPathEffect();
    boolean isDashedLineEnabled();
    int getHighLightColor();
    float getHighlightLineWidth();
}
