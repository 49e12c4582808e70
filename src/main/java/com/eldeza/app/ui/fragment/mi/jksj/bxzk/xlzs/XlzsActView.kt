/*
 * Declares the callbacks the presenter uses to deliver its four parsed statistics results, plus an
 * error hook whose message defaults to null when the caller omits it.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.PhysicalStrengthListByDay
import com.eldeza.app.bean.health.PhysicalStrengthListByMonth
import com.eldeza.app.bean.health.TrainingEffectListByDay
import com.eldeza.app.bean.health.TrainingEffectListByMonth
import com.zhouyou.http.exception.ApiException

interface XlzsActView : BaseView {
    fun physicalStrengthDataByWeekOrMonth(result: PhysicalStrengthListByDay)//体力值，按日统计
    fun physicalStrengthDataByYear(result: PhysicalStrengthListByMonth)//体力值，按月统计
    fun trainingEffectDataByWeekOrMonth(result: TrainingEffectListByDay)//训练效果，按日统计
    fun trainingEffectDataByYear(result: TrainingEffectListByMonth)//训练效果，按月统计
    fun getError(e: ApiException, msg: String? = null)
}
