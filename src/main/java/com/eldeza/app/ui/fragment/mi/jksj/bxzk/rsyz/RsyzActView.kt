/*
 * Declares the callbacks RsyzAcPresenter uses to deliver results: one error hook plus one method
 * per statistic. Heart rate and speed each have a by-day result for week or month ranges and a
 * by-month result for a year.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.LacticAcidHeartRateListByDay
import com.eldeza.app.bean.health.LacticAcidHeartRateListByMonth
import com.eldeza.app.bean.health.LacticAcidSpeedListByDay
import com.eldeza.app.bean.health.LacticAcidSpeedListByMonth
import com.zhouyou.http.exception.ApiException

interface RsyzActView : BaseView {
    /**
     * 错误的回调
     */
    fun getError(e: ApiException, msg: String? = null)

    fun heartRateDataByWeekOrMonth(lacticAcidHeartRateListByDay: LacticAcidHeartRateListByDay)
    fun heartRateDataByYear(lacticAcidHeartRateListByMonth: LacticAcidHeartRateListByMonth)

    fun speedDataByWeekOrMonth(lacticAcidSpeedListByDay: LacticAcidSpeedListByDay)
    fun speedDataByYear(lacticAcidSpeedListByMonth: LacticAcidSpeedListByMonth)
}
