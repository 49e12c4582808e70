/*
 * Declares the callbacks through which XlAcPresenter delivers parsed heart-rate results and
 * network errors to its screen.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.HeartRateListByDay
import com.eldeza.app.bean.health.HeartRateListByMonth
import com.eldeza.app.bean.health.HeartRateListByTime
import com.eldeza.app.bean.health.SummaryHeartRate
import com.zhouyou.http.exception.ApiException

interface XlActView : BaseView {
    /**
     * 获取心率按天信息成功
     */
    fun heartRateDataByDay(heartRateListByTime: HeartRateListByTime)

    /**
     * 获取心率某一周或某一月的信息成功
     */
    fun heartRateDataByWeekOrMonth(heartRateListByDay: HeartRateListByDay)

    /**
     * 获取心率某一年的信息成功
     */
    fun heartRateDataByYear(heartRateListByMonth: HeartRateListByMonth)

    /**
     * 获取心率汇总数据
     */
    fun heartRateSummaryData(summaryHeartRate: SummaryHeartRate)

    /**
     * XlAcPresenter calls this only when no network is connected, and it always passes the
     * localized no-network text as msg.
     */
    fun getError(e: ApiException, msg: String? = null)
}
