/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAPlotOptions {
    public AASeries series;
    public Boolean dataLabelsEnabled;

    public AAPlotOptions series(AASeries prop) { series = prop; return this; }
}
