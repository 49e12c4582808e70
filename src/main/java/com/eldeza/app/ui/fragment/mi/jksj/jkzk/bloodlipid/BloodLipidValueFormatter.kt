/*
 * Chart axis formatter that maps the exact values 0 to 3 to localized trend labels: decline,
 * stable, rise and fluctuation. Any other value, including fractions such as 1.5, gets an empty
 * label.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

import android.content.Context

import com.eldeza.app.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class BloodLipidValueFormatter(context: Context) : ValueFormatter() {
    var context: Context = context

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return when (value) {
            0f -> context.getString(R.string.heart_health_decline)                    //下降

            1f -> context.getString(R.string.heart_health_stable) //稳定

            2f -> context.getString(R.string.heart_health_rise) //上升

            3f -> context.getString(R.string.heart_health_fluctuation)   //显示波动数据

            else -> ""
        }
    }
}
