/*
 * Pairs a nullable statistic name with its count, which defaults to zero.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean

data class ElectrocardiogramStatisticsBean(
    var statisticsName:String? = "",
    var statisticsTimes:Int = 0
)
