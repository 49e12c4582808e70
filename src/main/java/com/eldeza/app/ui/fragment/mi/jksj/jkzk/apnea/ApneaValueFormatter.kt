/*
 * Labels the apnea chart's axis with localized severity words, which are normal, mild, moderate
 * and severe for the values 1 to 4.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea

import android.content.Context
import com.eldeza.app.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class ApneaValueFormatter(context: Context) : ValueFormatter() {
    var context = context

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Matching uses exact float equality, so any other value, such as 0, 5 or 2.5, gets an
        // empty string and no label is drawn at that position.
        return when (value) {
            1F -> {
                context.getString(R.string.menstrual_cycle_bloodshed_normal)
            }
            2F -> {
                context.getString(R.string.heart_health_blood_pressure_mild)
            }
            3F -> {
                context.getString(R.string.heart_health_blood_pressure_moderate)
            }
            4F -> {
                context.getString(R.string.heart_health_blood_pressure_severe)
            }

            else -> ""
        }
    }
}
