/*
 * Declares the callbacks that SentimentAcPresenter uses to hand parsed sentiment replies, upload
 * results and errors back to the screen.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentDay
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentWeekOrMonth
import com.zhouyou.http.exception.ApiException

interface SentimentActView : BaseView {
    fun updateSleepData(data: NoDataResult?)
    fun sentimentDataByDay(data: SentimentDay)
    fun sentimentDataByWeekOrMonth(data: SentimentWeekOrMonth)
    fun sentimentDataByYear(data: SentimentWeekOrMonth)
    /**
     * errorStr defaults to null, but the presenter always passes the no-network string.
     */
    fun getError(e: ApiException, errorStr: String? = null)
    fun getUpdateStateSuccess(data: List<UpdateResult>?)
}
