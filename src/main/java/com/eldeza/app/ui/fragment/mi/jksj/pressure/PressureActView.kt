/*
 * Screen-side callbacks the presenter drives: one per request for its parsed result, plus
 * getError, which the shown presenter calls only with a no-network message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.PressureDay
import com.eldeza.app.bean.health.SummaryPressure
import com.zhouyou.http.exception.ApiException

interface PressureActView : BaseView {

    fun getError(e: ApiException, msg: String? = null)

    fun pressureDataByDay(v: PressureDay)

    fun pressureDataByWeekOrMonth(v: PressureDay)

    fun pressureSummaryData(v: SummaryPressure)

    fun pressureDataByYear(v: PressureDay)
}
