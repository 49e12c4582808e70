/*
 * Lists the callbacks BsAcPresenter calls on its attached view. There is one success method for
 * each step-statistics request, and getError is shared by all three requests.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.StepListByDay
import com.eldeza.app.bean.health.StepListByMonth
import com.eldeza.app.bean.health.SummaryStep
import com.zhouyou.http.exception.ApiException

interface BsActView : BaseView {

    fun stepDataByWeekOrMonth(stepList: StepListByDay)

    fun stepDataByYear(stepList: StepListByMonth)

    fun stepSummaryData(stepList: SummaryStep)

    /**
     * msg defaults to null; BsAcPresenter always passes the no-network text.
     */
    fun getError(e: ApiException, msg: String? = null)
}
