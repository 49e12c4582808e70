/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.interfaces.dataprovider;

import android.graphics.RectF;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

/** What renderers read from any chart. */
public interface ChartInterface {
    float getXChartMin();
    float getXChartMax();
    float getXRange();
    float getYChartMin();
    float getYChartMax();
    int getWidth();
    int getHeight();
    MPPointF getCenterOfView();
    MPPointF getCenterOffsets();
    RectF getContentRect();
    ValueFormatter getDefaultValueFormatter();
    ChartData getData();
    int getMaxVisibleCount();
}
