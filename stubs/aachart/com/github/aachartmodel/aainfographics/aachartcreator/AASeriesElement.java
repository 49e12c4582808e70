/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

/** One series: a name, its data (numbers, or [low, high] pairs for range charts) and its look. */
public class AASeriesElement {
    public String name;
    public Object[] data;
    public Object color;
    public Number borderRadius;
    public Object borderRadiusTopLeft;
    public Object borderRadiusTopRight;
    public Boolean allowPointSelect;
    public String type;

    public AASeriesElement name(String prop) { name = prop; return this; }
    public AASeriesElement data(Object[] prop) { data = prop; return this; }
    public AASeriesElement color(Object prop) { color = prop; return this; }
    public AASeriesElement borderRadius(Number prop) { borderRadius = prop; return this; }
    public AASeriesElement borderRadiusTopLeft(Object prop) { borderRadiusTopLeft = prop; return this; }
    public AASeriesElement borderRadiusTopRight(Object prop) { borderRadiusTopRight = prop; return this; }
    public AASeriesElement allowPointSelect(Boolean prop) { allowPointSelect = prop; return this; }
    public AASeriesElement type(AAChartType prop) { type = prop == null ? null : prop.value; return this; }
}
