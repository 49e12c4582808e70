/* Stand-in for the MPAndroidChart library (not served here): only what the app calls, drawn plainly. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Locale;

/** Values with one decimal and a percent sign (for pies drawn with percent values). */
public class PercentFormatter extends ValueFormatter {
    private PieChart pieChart;

    public PercentFormatter() {
    }

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f", value) + " %";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        if (pieChart != null && !pieChart.isUsePercentValuesEnabled()) {
            return String.format(Locale.US, "%.1f", value);
        }
        return getFormattedValue(value);
    }
}
