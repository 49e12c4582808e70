/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAXAxis {
    public String[] categories;
    public AALabels labels;
    public Boolean visible;

    public AAXAxis categories(String[] prop) { categories = prop; return this; }
    public AAXAxis labels(AALabels prop) { labels = prop; return this; }
    public AAXAxis visible(Boolean prop) { visible = prop; return this; }
}
