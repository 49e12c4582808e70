/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAChart {
    public String type;
    public Object backgroundColor;

    public AAChart type(String prop) { type = prop; return this; }
    public AAChart backgroundColor(Object prop) { backgroundColor = prop; return this; }
}
