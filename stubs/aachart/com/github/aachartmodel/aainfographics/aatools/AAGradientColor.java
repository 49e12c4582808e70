/* Stand-in for the AAChartCore-Kotlin library (not served here): builds the chart model and draws it plainly on a Canvas (no WebView). */
package com.github.aachartmodel.aainfographics.aatools;

import java.util.HashMap;
import java.util.Map;

/** A linear gradient, as a map the chart view reads: direction, start colour, end colour. */
public final class AAGradientColor {
    private AAGradientColor() {
    }

    public static Map<String, Object> linearGradient(AALinearGradientDirection direction, String startColor, String endColor) {
        Map<String, Object> map = new HashMap<>();
        map.put("direction", direction);
        map.put("startColor", startColor);
        map.put("endColor", endColor);
        return map;
    }

    public static Map<String, Object> linearGradient(String startColor, String endColor) {
        return linearGradient(AALinearGradientDirection.ToBottom, startColor, endColor);
    }
}
