/*
 * Fetches heart-rate data for one screen from four server endpoints and hands each parsed result
 * to the attached view. Each public method builds an EasyHttp GET with its query parameters and
 * receives the body as a raw String. It parses that String with the shared Gson instance into the
 * bean that matches the endpoint, then calls the view method of the same name. Every callback
 * checks isAttach() before touching baseView, so results that arrive after the view detaches are
 * dropped. Failures are always logged, but they reach the view only when the device reports no
 * network connection.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.HeartRateListByDay
import com.eldeza.app.bean.health.HeartRateListByMonth
import com.eldeza.app.bean.health.HeartRateListByTime
import com.eldeza.app.bean.health.SummaryHeartRate
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class XlAcPresenter : BasePresenter<XlActView>() {

    /**
     * 获取心率按天信息
     */
    fun heartRateDataByDay(queryDate: String) {
        // Requests the readings of a single day; queryDate is sent unchanged, so its format must
        // be whatever the server expects.
        EasyHttp.get("diving-sport/app/health/heartRate/list")
            .params("queryDate", queryDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "heartRateDataByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "heartRateDataByDay onCompleted")
                }

                // Any error is logged with its code and message. The view is told only when
                // NetworkUtils reports no connection, and then with the common no-network string
                // instead of the server message. While a connection exists, the failure shows the
                // user nothing.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "heartRateDataByDay getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "heartRateDataByDay onSuccess json:$json")
                    // The callback's type is String, so parsing happens here, after the raw JSON
                    // is logged. The day endpoint is parsed into HeartRateListByTime, while the
                    // week/month and year endpoints use the ByDay and ByMonth beans.
                    val heartRateListByTime = GsonFactory.getSingletonGson().fromJson(json, HeartRateListByTime::class.java)
                    // The view may have been detached while the request was in flight; checking
                    // isAttach() keeps the result from being delivered to a view that is gone.
                    if (isAttach()) {
                        baseView.heartRateDataByDay(heartRateListByTime)
                    }
                }
            })
    }

    /**
     * 获取心率某一周或某一月的信息
     */
    fun heartRateDataByWeekOrMonth(startDate: String, endDate: String) {
        // One endpoint serves both week and month. The caller picks the range with startDate and
        // endDate, and the per-day statistics the server returns are parsed into
        // HeartRateListByDay.
        EasyHttp.get("diving-sport/app/health/heartRate/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "heartRateDataByWeekOrMonth getError e.code:" + e.code + ", e.message:" + e.message)
                    // Same error rule as the day request: only a missing connection is reported to
                    // the view.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth onSuccess json:$json")
                    val heartRateListByDay = GsonFactory.getSingletonGson().fromJson(json, HeartRateListByDay::class.java)
                    if (isAttach()) {
                        baseView.heartRateDataByWeekOrMonth(heartRateListByDay)
                    }
                }
            })
    }

    /**
     * 获取心率某一年的信息
     */
    fun heartRateDataByYear(startDate: String, endDate: String) {
        // Uses the year statistics endpoint over the given startDate/endDate range; the response
        // is parsed into HeartRateListByMonth.
        EasyHttp.get("diving-sport/app/health/heartRate/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "heartRateDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "heartRateDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "heartRateDataByYear getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "heartRateDataByYear onSuccess json:$json")
                    val heartRateListByMonth = GsonFactory.getSingletonGson().fromJson(json, HeartRateListByMonth::class.java)
                    if (isAttach()) {
                        baseView.heartRateDataByYear(heartRateListByMonth)
                    }
                }
            })
    }

    /**
     * 获取心率汇总数据
     */
    fun heartRateSummaryData(startDate: String, endDate: String) {
        // Summary figures for a startDate/endDate range, parsed into SummaryHeartRate. It shares
        // no state with the other three calls, so the screen can request it alongside any of them.
        EasyHttp.get("diving-sport/app/health/heartRate/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "heartRateSummaryData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "heartRateSummaryData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "heartRateSummaryData getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "heartRateSummaryData onSuccess json:$json")
                    val summaryHeartRate = GsonFactory.getSingletonGson().fromJson(json, SummaryHeartRate::class.java)
                    if (isAttach()) {
                        baseView.heartRateSummaryData(summaryHeartRate)
                    }
                }
            })
    }

}
