/*
 * Callbacks the sleep presenter invokes with each parsed bean on success, plus getError for
 * failures, which SmAcPresenter calls only when offline with the common no-network text.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface SmActView : BaseView {
    //同步睡眠数据
    fun updateSleepData(noDataResult: NoDataResult?)

    //按天获取睡眠数据
    fun sleepDataByDay(sleepListByTime: SleepListByTime)

    //按周、月获取睡眠数据
    fun sleepDataByWeekOrMonth(sleepListByDay: SleepListByDay)

    //按年获取睡眠数据
    fun sleepDataByYear(sleepListByMonth: SleepListByMonth)

    //总睡眠汇总数据
    fun sleepSummaryData(summarySleep: SummarySleep)

    //获取更新状态
    fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?)

    /**
     * msg defaults to null, so callers may pass only the exception.
     */
    fun getError(e: ApiException, msg: String? = null)
}
