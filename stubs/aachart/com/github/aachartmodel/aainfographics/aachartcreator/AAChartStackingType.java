/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aachartcreator;

public enum AAChartStackingType {
    False(""), Normal("normal"), Percent("percent");

    public final String value;

    AAChartStackingType(String value) {
        this.value = value;
    }
}
