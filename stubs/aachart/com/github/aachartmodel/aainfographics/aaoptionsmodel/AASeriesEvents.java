/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

/** Script handlers of a series (kept; this plain view runs no script). */
public class AASeriesEvents {
    public String legendItemClick;

    public AASeriesEvents legendItemClick(String prop) { legendItemClick = prop; return this; }
}
