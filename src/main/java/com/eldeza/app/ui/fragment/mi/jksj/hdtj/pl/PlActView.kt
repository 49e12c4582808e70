/*
 * Declares the callbacks that a floor-data screen receives: day-level lists for week or month
 * views, a summary, month-level lists for a year view, and API errors with an optional message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.FloorListByDay
import com.eldeza.app.bean.health.FloorListByMonth
import com.eldeza.app.bean.health.SummaryFloor
import com.zhouyou.http.exception.ApiException

interface PlActView : BaseView {
    fun floorDataByWeekOrMonth(dataResult: FloorListByDay)

    fun floorSummaryData(data: SummaryFloor)

    fun floorDataByYear(dataResult: FloorListByMonth)

    fun getError(e: ApiException, msg: String? = null)
}
