/*
 * Fetches step statistics for one member account from three GET endpoints, each taking the same
 * startDate, endDate and memberAccountId query parameters. Each request parses the response text
 * with the shared Gson instance into its own bean type. The result goes to the BsActView method of
 * the same name. The success and error callbacks check isAttach before touching the view, so a
 * response that arrives after the view detaches is only logged. Failures reach the view through
 * getError, with a message chosen by whether the device is connected.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessBs

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.StepListByDay
import com.eldeza.app.bean.health.StepListByMonth
import com.eldeza.app.bean.health.SummaryStep
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs.BsActView
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Desc: 步数
 */

class FitnessBsAcPresenter : BasePresenter<BsActView>() {
    /**
     * 按周或者月查询步数
     */
    fun stepDataByWeekOrMonth(startDate: String, endDate: String, memberAccountId: String) {
        // Week and month queries both use the per-day endpoint. The span returned depends only on
        // startDate and endDate, and the body is read as a StepListByDay.
        EasyHttp.get("diving-fitness/app/learner/health/step/statistics/day")
            .params("startDate", startDate).params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    // TAG here is the package-level value from FitnessBsContract.kt, because this
                    // class declares none.
                    LogUtils.i(TAG, "stepDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "stepDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "stepDataByWeekOrMonth getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // A failure reaches the view with the no-network message when the device is
                    // offline. Server errors while connected reach it with their own message.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach) {
                        // A null exception message becomes an empty string, so getError always
                        // receives text.
                        baseView.getError(e, e.message ?: "")
                    }
                }

                // The callback is typed to String, so onSuccess receives the raw response body and
                // parses it itself.
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "stepDataByWeekOrMonth onSuccess json:" + json)
                    // The body is parsed before the attach check, so parsing happens even when the
                    // result will be discarded.
                    val stepListByDay = GsonFactory.getSingletonGson().fromJson(json, StepListByDay::class.java)
                    if (isAttach) {
                        baseView.stepDataByWeekOrMonth(stepListByDay)
                    }
                }
            })
    }

    /**
     * 按年查询步数
     */
    fun stepDataByYear(startDate: String, endDate: String, memberAccountId: String) {
        // Year queries use the separate year endpoint and read the body as a StepListByMonth.
        EasyHttp.get("diving-fitness/app/learner/health/step/statistics/year")
            .params("startDate", startDate).params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "stepDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "stepDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "stepDataByYear getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Reported to the view as in the other requests.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach) {
                        baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "stepDataByYear onSuccess json:" + json)
                    val stepListByMonth = GsonFactory.getSingletonGson().fromJson(json, StepListByMonth::class.java)
                    if (isAttach) {
                        baseView.stepDataByYear(stepListByMonth)
                    }
                }
            })
    }
    /**
     * 按日期范围汇总步数数据
     */
    fun stepSummaryData(startDate: String, endDate: String, memberAccountId: String) {
        // Reads the range's summary as a single SummaryStep object rather than a list.
        EasyHttp.get("diving-fitness/app/learner/health/step/statistics/summary")
            .params("startDate", startDate).params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "stepSummaryData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "stepSummaryData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "stepSummaryData getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Offline failures get the no-network text; other failures get the exception's
                    // own message.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach) {
                        baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "stepSummaryData onSuccess json:" + json)
                    val bloodSummaryBean = GsonFactory.getSingletonGson().fromJson(json, SummaryStep::class.java)
                    if (isAttach) {
                        baseView.stepSummaryData(bloodSummaryBean)
                    }
                }
            })
    }
}
