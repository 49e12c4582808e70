/*
 * Callbacks through which ZgqdAcPresenter delivers parsed statistics beans and no-network errors
 * to its view.
 */
package com.eldeza.app.ui.fragment.mi.jksj.zgqd

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.SummaryZgqd
import com.eldeza.app.bean.health.ZgqdListByDay
import com.eldeza.app.bean.health.ZgqdListByMonth
import com.zhouyou.http.exception.ApiException

interface ZgqdActView : BaseView {


    /**
     * msg defaults to null; the presenter always passes the no-network string.
     */
    fun getError(e: ApiException, msg: String? = null)

    fun zgqdDataByWeekOrMonth(v: ZgqdListByDay)

    fun zgqdDataByYear(v: ZgqdListByMonth)

    fun zgqdSummaryData(v: SummaryZgqd)

}
