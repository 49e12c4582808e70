/*
 * Labels only the x-axis ends: the axis minimum gets "00:00", the maximum gets the total time, and
 * every other position gets an empty string.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

import kotlin.math.roundToInt

class GolfXValueFormatter(val xValueMap: HashMap<Float, String>, val totalTime:String?) :
    ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        // Rounding lets a label at 39.0 on a 0 to 39 axis match the maximum and show totalTime.
        val dataValue = value.roundToInt()
        return if (axis != null && dataValue == axis.axisMinimum.roundToInt())
            "00:00"
        else if (axis != null && dataValue == axis.axisMaximum.roundToInt())
            totalTime
        else ""
    }
}
