/*
 * Labels a chart's x axis only at its two ends: "00:00" at the rounded minimum, the given
 * totalTime text at the rounded maximum, and an empty string everywhere else.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRealTimeData.fitnessFormatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

class XValueFormatter(val totalTime:String):ValueFormatter(){
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // For example, with axisMaximum 60.2 a value of 59.6 rounds to 60 and gets totalTime; with
        // a null axis every label is empty.
        val i=value.roundToInt()
        return if (axis!=null && i==axis.axisMinimum.roundToInt()){
            "00:00"
        }else if (axis!=null && i==axis.axisMaximum.roundToInt()){
            totalTime
        }else{
            ""
        }
    }
}
