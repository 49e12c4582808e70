/*
 * Callbacks the presenter uses to deliver per-day and per-month oxygen-uptake data, and errors
 * with an optional display message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.MaximumOxygenUptakeListByDay
import com.eldeza.app.bean.health.MaximumOxygenUptakeListByMonth
import com.zhouyou.http.exception.ApiException

interface ZdsylActView : BaseView {
    fun maximumOxygenUptakeDataByWeekOrMonth(data: MaximumOxygenUptakeListByDay)
    fun maximumOxygenUptakeDataByYear(data: MaximumOxygenUptakeListByMonth)
    /**
     * msg defaults to null; the presenter passes one on every call it makes.
     */
    fun getError(e: ApiException,msg: String? = null)
}
