/*
 * Turns each chart axis value into a whole-number label by dividing it by 12 and rounding up.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.ceil

class MinValueFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // For example, 25 gives 25 / 12 ≈ 2.08, shown as 3, while 24 gives exactly 2.
        return ceil(value / 12).toInt().toString()
    }
}
