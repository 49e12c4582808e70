/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

/** What the line renderer reads. */
public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {
    LineData getLineData();
    YAxis getAxis(YAxis.AxisDependency dependency);
}
