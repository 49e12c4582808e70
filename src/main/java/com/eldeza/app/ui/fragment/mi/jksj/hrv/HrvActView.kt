/*
 * Callbacks through which HrvAcPresenter delivers results: the three count queries all arrive as
 * HrvDay, the summary as SummaryHrv, and failures through getError with an optional message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryHrv
import com.zhouyou.http.exception.ApiException

interface HrvActView : BaseView {
    fun hrvDataByDay(rigthDay: HrvDay)
    fun hrvDataByWeekOrMonth(rigthDay: HrvDay)
    fun hrvDataByYear(rigthDay: HrvDay)
    fun hrvSummaryData(hrvSummaryData: SummaryHrv)
    fun getError(e: ApiException, msg: String? = null)
}
