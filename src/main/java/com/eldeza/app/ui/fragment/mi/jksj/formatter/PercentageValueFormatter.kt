/*
 * Labels chart axis values as whole percentages.
 */
package com.eldeza.app.ui.fragment.mi.jksj.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/*** 百分比格式化工具
 */
class PercentageValueFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        // toInt truncates toward zero, so 42.9 is shown as "42%" and -0.5 as "0%".
        return value.toInt().toString() + "%"
    }
}
