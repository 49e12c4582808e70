/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALegend;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotOptions;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis;

/** Everything the chart view draws. */
public class AAOptions {
    public AAChart chart;
    public AAXAxis xAxis;
    public AAYAxis yAxis;
    /**
     * Stored only: this stub's chart view never shows a tooltip, while the library's chart shows
     * one on touch.
     */
    public AATooltip tooltip;
    public AAPlotOptions plotOptions;
    public AALegend legend;
    public Object[] series;
    public Object[] colors;

    public AAOptions chart(AAChart prop) { chart = prop; return this; }
    public AAOptions xAxis(AAXAxis prop) { xAxis = prop; return this; }
    public AAOptions yAxis(AAYAxis prop) { yAxis = prop; return this; }
    public AAOptions tooltip(AATooltip prop) { tooltip = prop; return this; }
    public AAOptions plotOptions(AAPlotOptions prop) { plotOptions = prop; return this; }
    public AAOptions legend(AALegend prop) { legend = prop; return this; }
    public AAOptions series(Object[] prop) { series = prop; return this; }
    public AAOptions colors(Object[] prop) { colors = prop; return this; }
}
