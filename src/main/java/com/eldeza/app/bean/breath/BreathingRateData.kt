/*
 * Summarizes breathing rates as average, maximum and minimum values, plus the individual detail
 * points.
 */
package com.eldeza.app.bean.breath

data class BreathingRateData(
    var avgValue: Int,
    var maxValue: Int,
    var minValue: Int,
    var detailList: MutableList<BreathingRateBean>,
)
