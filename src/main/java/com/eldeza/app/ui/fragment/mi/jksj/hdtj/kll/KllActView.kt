/*
 * Lists the callbacks KllAcPresenter invokes, one per endpoint with the parsed bean. It also
 * declares getError, which the presenter calls only when offline, passing the no-network string as
 * msg.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.CalorieListByDay
import com.eldeza.app.bean.health.CalorieListByMonth
import com.eldeza.app.bean.health.SummaryCalorie
import com.zhouyou.http.exception.ApiException

interface KllActView : BaseView {
    fun calorieDataByWeekOrMonth(calorieListByDay: CalorieListByDay)
    fun calorieDataByYear(calorieListByMonth: CalorieListByMonth)
    fun calorieSummaryData(calorie: SummaryCalorie)
    /**
     * 网络请求失败
     * @param msg
     */
    fun getError(e: ApiException, msg: String? = null)
}
