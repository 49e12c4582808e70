/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAYAxis {
    public Boolean opposite;
    public Object[] tickPositions;
    public AALabels labels;
    public String title;
    public Boolean visible;
    public Number min;
    public Number max;

    public AAYAxis opposite(Boolean prop) { opposite = prop; return this; }
    public AAYAxis tickPositions(Object[] prop) { tickPositions = prop; return this; }
    public AAYAxis labels(AALabels prop) { labels = prop; return this; }
    public AAYAxis title(String prop) { title = prop; return this; }
    public AAYAxis visible(Boolean prop) { visible = prop; return this; }
    public AAYAxis min(Number prop) { min = prop; return this; }
    public AAYAxis max(Number prop) { max = prop; return this; }
}
