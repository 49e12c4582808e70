/*
 * Defines the callbacks XybhdAcPresenter uses to hand parsed blood oxygen results to the screen,
 * one per request, plus getError, whose msg defaults to null though the presenter always passes
 * the no-network text.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.BloodOxygenListByDay
import com.eldeza.app.bean.health.BloodOxygenListByMonth
import com.eldeza.app.bean.health.BloodOxygenListByTime
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryBloodOxygen
import com.zhouyou.http.exception.ApiException

interface XybhdActView : BaseView {
    fun bloodOxygenByDay(v: HrvDay)
    fun bloodOxygenDataByDay(v: BloodOxygenListByTime)
    fun bloodOxygenDataByWeekOrMonth(v: BloodOxygenListByDay)
    fun bloodOxygenDataByYear(v: BloodOxygenListByMonth)
    fun bloodOxygenSummaryData(v: SummaryBloodOxygen)
    fun getError(e: ApiException, msg: String? = null)
}
