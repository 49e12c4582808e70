/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

public enum AAChartType {
    Column("column"), Bar("bar"), Area("area"), Areaspline("areaspline"), Line("line"), Spline("spline"),
    Scatter("scatter"), Pie("pie"), Columnrange("columnrange"), Arearange("arearange");

    public final String value;

    AAChartType(String value) {
        this.value = value;
    }
}
