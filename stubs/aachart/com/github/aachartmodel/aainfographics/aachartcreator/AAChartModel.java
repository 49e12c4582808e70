/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

/** The simple chart description the app fills in; aa_toAAOptions turns it into AAOptions. */
public class AAChartModel {
    public AAChartType chartType = AAChartType.Line;
    public AAChartStackingType stacking = AAChartStackingType.False;
    public Object backgroundColor = "#ffffff";
    public String axesTextColor;
    public Boolean yAxisLabelsEnabled = true;
    public String yAxisTitle;
    public Boolean legendEnabled = true;
    public String[] categories;
    public Boolean dataLabelsEnabled = false;
    public Object[] colorsTheme = new Object[]{"#fe117c", "#ffc069", "#06caf4", "#7dffc0"};
    public Object[] series;

    public AAChartModel chartType(AAChartType prop) { chartType = prop; return this; }
    public AAChartModel stacking(AAChartStackingType prop) { stacking = prop; return this; }
    public AAChartModel backgroundColor(Object prop) { backgroundColor = prop; return this; }
    public AAChartModel axesTextColor(String prop) { axesTextColor = prop; return this; }
    public AAChartModel yAxisLabelsEnabled(Boolean prop) { yAxisLabelsEnabled = prop; return this; }
    public AAChartModel yAxisTitle(String prop) { yAxisTitle = prop; return this; }
    public AAChartModel legendEnabled(Boolean prop) { legendEnabled = prop; return this; }
    public AAChartModel categories(String[] prop) { categories = prop; return this; }
    public AAChartModel dataLabelsEnabled(Boolean prop) { dataLabelsEnabled = prop; return this; }
    public AAChartModel colorsTheme(Object[] prop) { colorsTheme = prop; return this; }
    public AAChartModel series(Object[] prop) { series = prop; return this; }
}
