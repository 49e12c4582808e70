/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

/** Settings for all series: stacking and script events. */
public class AASeries {
    public String stacking;
    public AASeriesEvents events;
    public Object borderRadius;

    public AASeries stacking(String prop) { stacking = prop; return this; }
    public AASeries events(AASeriesEvents prop) { events = prop; return this; }
    public AASeries borderRadius(Object prop) { borderRadius = prop; return this; }
}
