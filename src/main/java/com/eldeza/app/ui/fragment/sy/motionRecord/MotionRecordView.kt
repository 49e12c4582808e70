/*
 * Callbacks MotionRecordPresenter uses to deliver statistics, upload responses and errors to the
 * screen.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.StatisticsDay
import com.eldeza.app.bean.StatisticsWeek
import com.eldeza.app.bean.sp.UpdateResult
import com.zhouyou.http.exception.ApiException

interface MotionRecordView : BaseView {
    /**
     * msg defaults to null, but the presenter always passes a non-null string.
     */
    fun getError(e: ApiException, msg: String? = null)
    fun getStatisticsDay(statisticsDay: StatisticsDay)
    fun getStatisticsWeek(statisticsWeek: StatisticsWeek)
    fun updateHealthData(json: String?)
    fun getErrorUpdateState(e: ApiException, msg: String? = null)
    fun getUpdateStateSuccess(updateResult: List<UpdateResult>)
}
