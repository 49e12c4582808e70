/*
 * Sends sentiment health data to the server and fetches sentiment records by day, by a date range
 * or by year, then hands the parsed results to a SentimentActView. Every method follows one
 * pattern: it builds an EasyHttp request, logs in its callbacks, parses the response string with
 * the shared Gson into a bean in onSuccess, and calls the matching view method only while
 * isAttach() is true. A failure reaches the view through getError with the no-network string only
 * when the device reports no connection. When a connection is present, the error is only logged.
 * The requests run independently, so their results may arrive in any order.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as JksjTAG
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentDay
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentWeekOrMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * The class keeps no state of its own: baseView and context come from BasePresenter, and each call
 * starts a fresh request whose callback checks attachment before it touches the view.
 */
class SentimentAcPresenter : BasePresenter<SentimentActView>() {
    /**
     * Posts the HealthData, serialized by GsonUtils, as the JSON body, reads the reply as
     * NoDataResult and passes it to the view's updateSleepData.
     */
    fun updateSentimentData(data: HealthData) {
        EasyHttp.post("diving-data/app/data/health-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "updateSentimentData onStart")
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "updateSleepData onSuccess json:$t")
                    // Gson yields null for a null or empty body, and the elvis return then drops
                    // the reply, so the view gets no callback for this request.
                    val data: NoDataResult =
                        GsonFactory.getSingletonGson().fromJson(t, NoDataResult::class.java) ?: return
                    // The check runs after parsing, so a reply that lands once the view has
                    // detached is thrown away rather than delivered.
                    if (isAttach()) {
                        baseView.updateSleepData(data)
                    }
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "updateSentimentData getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach()) {
                        // Only the offline case is reported; with a connection present, a server
                        // or parse error is just logged above and the view receives no callback
                        // for this request.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e,context.getString(R.string.common_no_network) )
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateSentimentData onCompleted")
                }
            })
    }


    /**
     * queryDate is sent as given, as a query parameter, with no formatting or validation here.
     */
    fun sentimentDataByDay(queryDate: String) {
        EasyHttp.get("diving-sport/app/health/emotion/day")
            .params("queryDate", queryDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "emotionDataByDay onStart")
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "emotionDataByDay onSuccess json:$t")
                    val data: SentimentDay =
                        GsonFactory.getSingletonGson().fromJson(t, SentimentDay::class.java) ?: return
                    if (isAttach()) {
                        baseView.sentimentDataByDay(data)
                    }
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "emotionDataByDay getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e,context.getString(R.string.common_no_network) )
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "emotionDataByDay onCompleted")
                }
            })
    }
    /**
     * The endpoint is the per-day statistics path. startDate and endDate bound the range, so a
     * week and a month differ only in the dates the caller passes.
     */
    fun sentimentDataByWeekOrMonth(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/emotion/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sentimentDataByWeekOrMonth onStart")
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "sentimentDataByWeekOrMonth onSuccess json:$t")
                    val data: SentimentWeekOrMonth =
                        GsonFactory.getSingletonGson().fromJson(t, SentimentWeekOrMonth::class.java) ?: return
                    if (isAttach()) {
                        baseView.sentimentDataByWeekOrMonth(data)
                    }
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "sentimentDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e,context.getString(R.string.common_no_network) )
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sentimentDataByWeekOrMonth onCompleted")
                }
            })
    }

    /**
     * Follows the same flow as the week/month query but against the yearly statistics path. The
     * reply reuses the SentimentWeekOrMonth bean and is delivered through sentimentDataByYear.
     */
    fun sentimentDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/emotion/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sentimentDataByYear onStart")
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "sentimentDataByYear onSuccess json:$t")
                    val data: SentimentWeekOrMonth =
                        GsonFactory.getSingletonGson().fromJson(t, SentimentWeekOrMonth::class.java) ?: return
                    if (isAttach()) {
                        baseView.sentimentDataByYear(data)
                    }
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "sentimentDataByYear getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e,context.getString(R.string.common_no_network) )
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sentimentDataByYear onCompleted")
                }
            })
    }

    /**
     * Wraps the index list in UpdateResultRes and posts it to the async-result endpoint. Its logs
     * go under the parent package's tag, imported as JksjTAG, not this package's TAG.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(JksjTAG, "sleepData-----getUpdateState:" + GsonUtils.toJson(indexList))
        val updateResultRes = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(updateResultRes))
            .execute(object : SimpleCallBack<String>() {
                // onCompleted and onStart are left empty, so this request writes no start or end
                // log.
                override fun onCompleted() {
                }

                override fun onStart() {
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(
                        JksjTAG,
                        "sleepData-----getUpdateState-----onSuccess:$t"
                    )

                    val data: UpdateResultData =
                        GsonFactory.getSingletonGson().fromJson(t, UpdateResultData::class.java) ?: return
                    if (isAttach()) {
                        // Only the inner data list is passed on. It may be null, which matches the
                        // nullable parameter of getUpdateStateSuccess.
                        baseView.getUpdateStateSuccess(data.data)
                    }
                }

                override fun onError(e: ApiException) {
                    // Unlike the other requests, logging happens inside the attach check, so an
                    // error that arrives after the view detaches is not logged at all.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                e,context.getString(R.string.common_no_network) )
                            LogUtils.e(
                                JksjTAG,
                                "sleepData-----getUpdateState-----onError:noNetwork"
                            )
                        } else {
                            LogUtils.e(
                                JksjTAG,
                                "sleepData-----getUpdateState-----onError:" + e.message
                            )
                        }
                    }

                }
            })
    }

}
