/*
 * Labels chart axis values as MM/dd dates, reading each value as a number of days after the start
 * date given to the constructor.
 */
package com.eldeza.app.ui.fragment.mi.jksj.formatter

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.Date

/**
 * 周和月格式化工具
 */
class WeekAndMonthValueFormatter (
        /**
         * 起始日期，坐标值为相对它的天数
         */
        private val time: Date
):ValueFormatter(){

    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        // The float is truncated to whole days before being added, so a value of 2.7 gives the
        // label for the start date plus two days.
        return TimeUtils.date2String(TimeUtils.getDate(time, value.toLong(), TimeConstants.DAY), "MM/dd")
    }
}
