/*
 * Turns a chart axis value into an hour label by truncating it to an Int, passing it through
 * DateUtils.fillZero and appending ":00".
 */
package com.eldeza.app.ui.fragment.mi.jksj.formatter

import cn.addapp.pickers.util.DateUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class DayValueFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String?{
        return DateUtils.fillZero(value.toInt()) + ":00"
    }
}
