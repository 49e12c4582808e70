/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

/** Axis labels: shown or not, every step-th one, with a "{value}" format. */
public class AALabels {
    public Boolean enabled;
    public String format;
    public Number step;
    public AAStyle style;

    public AALabels enabled(Boolean prop) { enabled = prop; return this; }
    public AALabels format(String prop) { format = prop; return this; }
    public AALabels step(Number prop) { step = prop; return this; }
    public AALabels style(AAStyle prop) { style = prop; return this; }
}
