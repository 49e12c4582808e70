/*
 * Labels a chart axis only at its ends: the minimum tick shows 00:00, the maximum shows totalTime,
 * and every other tick stays blank.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

class XValueFormatter(
    val xValueMap: HashMap<Float, String>,
    val totalTime: String?,
) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        // Rounding lets a tick match a bound despite float drift, so a tick of 119.6 and a maximum
        // of 120.0 both give 120.
        val xValue = value.roundToInt()

        return when {
            // With a null axis, neither bound can be checked, so every label is blank.
            axis != null && (axis.axisMinimum.roundToInt() == xValue) -> "00:00"
            axis != null && (axis.axisMaximum.roundToInt() == xValue) -> totalTime
            else -> ""
        }
    }
}
