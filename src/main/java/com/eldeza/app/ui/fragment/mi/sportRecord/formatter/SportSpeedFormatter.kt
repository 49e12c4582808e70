/*
 * Labels chart axis ticks by passing each raw value to AllUtils.getSpeedValue and returning its
 * result as the label text.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.formatter

import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class SportSpeedFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        return AllUtils.getSpeedValue(value)
    }
}
