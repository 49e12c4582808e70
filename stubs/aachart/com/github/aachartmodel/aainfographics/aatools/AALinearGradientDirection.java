/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aatools;

public enum AALinearGradientDirection {
    ToTop, ToBottom, ToLeft, ToRight, ToTopLeft, ToTopRight, ToBottomLeft, ToBottomRight
}
