/*
 * Turns chart axis values into labels with AllUtils.seconds2MinSecond.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz

import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class RsfzSpeedFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // The float is truncated to an Int first, so 90.7 is passed as 90, and any result
        // containing "-" becomes an empty label.
        if (AllUtils.seconds2MinSecond(value.toInt()).contains("-")) return ""
        else return AllUtils.seconds2MinSecond(value.toInt())
    }
}
