/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AALegend {
    public Boolean enabled;
    public AAStyle itemStyle;

    public AALegend enabled(Boolean prop) { enabled = prop; return this; }
    public AALegend itemStyle(AAStyle prop) { itemStyle = prop; return this; }
}
