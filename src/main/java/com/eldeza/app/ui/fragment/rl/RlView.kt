/*
 * Declares the callbacks RlPresenter uses to return results: one for each request, named after it,
 * plus getError, whose msg defaults to null.
 */
package com.eldeza.app.ui.fragment.rl

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.SportTypeList
import com.zhouyou.http.exception.ApiException

interface RlView : BaseView {
    fun getError(e: ApiException, msg: String? = null)
    fun addPlan(v: PlanResponse)
    fun getPlanByDate(v: PlanListByDate)
    fun updatePlan(v: PlanResponse, completeStatus: Int)
    fun deletePlan(v: PlanResponse)
    fun getPlanByMonth(v: PlanListByMonth)
    fun editPlan(v: PlanResponse)
    fun getSportTypeList(v: SportTypeList)


}
