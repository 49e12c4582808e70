/*
 * Asks the server for sleep data through four independent GET requests, each sending startDate,
 * endDate and memberAccountId as query parameters. On success each request parses the response
 * string with the shared Gson singleton into its own bean and passes it to the matching SmActView
 * method. On failure every request logs the error and, if a view is attached, calls getError with
 * either the no-network text or the exception message. Callbacks arrive asynchronously and reach
 * baseView only if isAttach() is true at that moment, so a view that detaches in between receives
 * nothing.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmActView
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessSmAcPresenter : BasePresenter<SmActView>() {

    /**
     * Requests the sleep/day endpoint and delivers the parsed SleepListByTime to the view's
     * sleepDataByDay.
     */
    public fun sleepDataByDay(startDate:String, endDate:String, memberAccountId:String) {
        EasyHttp.get("diving-fitness/app/learner/health/sleep/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepDataByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepDataByDay onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepDataByDay getError e.code:${e.code}, e.message:${e.message}")
                    // The view hears about a failure only when it is attached. With no network it
                    // gets the no-network text; otherwise it gets the exception's own message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "sleepDataByDay onSuccess json:$json")
                    // Parsing runs before the attach check, so the body is parsed even when no
                    // view will receive it.
                    val time: SleepListByTime =
                        GsonFactory.getSingletonGson().fromJson(
                            json, SleepListByTime::class.java)
                    if(isAttach()){
                        baseView.sleepDataByDay(time)
                    }
                }

            })
    }

    /**
     * Serves both week and month through one endpoint, statistics/day; only the startDate and
     * endDate the caller passes tell the two apart. The result is a SleepListByDay.
     */
    public fun sleepDataByWeekOrMonth(startDate:String, endDate:String, memberAccountId:String) {
        EasyHttp.get("diving-fitness/app/learner/health/sleep/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepDataByWeekOrMonth onCompleted")
                }

                // Same error routing as sleepDataByDay: the view is reached only if attached, with
                // the no-network string when offline and otherwise the exception message, or an
                // empty string when that message is null.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "sleepDataByWeekOrMonth onSuccess json:$json")
                    val day: SleepListByDay =
                        GsonFactory.getSingletonGson().fromJson(
                            json, SleepListByDay::class.java)
                    if(isAttach()){
                        baseView.sleepDataByWeekOrMonth(day)
                    }
                }

            })
    }

    /**
     * Requests statistics/year and parses the body as SleepListByMonth before handing it to
     * sleepDataByYear.
     */
    public fun sleepDataByYear(startDate:String, endDate:String, memberAccountId:String) {
        EasyHttp.get("diving-fitness/app/learner/health/sleep/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepDataByYear onCompleted")
                }

                // Follows the same attach check and offline-or-message choice as the other
                // requests.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepDataByYear getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                // The year response is delivered as a SleepListByMonth.
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "sleepDataByYear onSuccess json:$json")
                    val month: SleepListByMonth =
                        GsonFactory.getSingletonGson().fromJson(
                            json, SleepListByMonth::class.java)
                    if(isAttach()){
                        baseView.sleepDataByYear(month)
                    }
                }

            })
    }


    /**
     * Requests statistics/summary for the same date range and member and delivers a SummarySleep
     * to sleepSummaryData.
     */
    public fun sleepSummaryData(startDate:String, endDate:String, memberAccountId:String) {
        EasyHttp.get("diving-fitness/app/learner/health/sleep/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepSummaryData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepSummaryData onCompleted")
                }

                // Reports failures to the view the same way as the three requests above.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepSummaryData getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "sleepSummaryData onSuccess json:$json")
                    // Parsed before the attach check, like the other responses.
                    val sleep: SummarySleep =
                        GsonFactory.getSingletonGson().fromJson(
                            json, SummarySleep::class.java)
                    if(isAttach()){
                        baseView.sleepSummaryData(sleep)
                    }
                }

            })
    }
}
