/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALegend;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotOptions;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AASeries;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis;

/** Turns a chart model into options. */
public final class AAOptionsConstructor {
    private AAOptionsConstructor() {
    }

    /**
     * The model's dataLabelsEnabled is not copied here, so data labels never appear, unlike the
     * library, where that flag turns them on.
     */
    public static AAOptions configureChartOptions(AAChartModel m) {
        AAStyle axisStyle = new AAStyle().color(m.axesTextColor);
        return new AAOptions()
                .chart(new AAChart().type(m.chartType == null ? null : m.chartType.value).backgroundColor(m.backgroundColor))
                .xAxis(new AAXAxis().categories(m.categories).labels(new AALabels().enabled(true).style(axisStyle)))
                .yAxis(new AAYAxis().opposite(false).title(m.yAxisTitle)
                        .labels(new AALabels().enabled(m.yAxisLabelsEnabled).style(axisStyle)))
                .tooltip(new AATooltip().enabled(true).shared(true))
                .plotOptions(new AAPlotOptions().series(new AASeries().stacking(m.stacking == null ? "" : m.stacking.value)))
                .legend(new AALegend().enabled(m.legendEnabled).itemStyle(axisStyle))
                .series(m.series)
                .colors(m.colorsTheme);
    }
}
