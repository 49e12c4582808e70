/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAStyle {
    public String color;
    public Number fontSize;

    public AAStyle color(String prop) { color = prop; return this; }
    public AAStyle fontSize(Number prop) { fontSize = prop; return this; }
}
