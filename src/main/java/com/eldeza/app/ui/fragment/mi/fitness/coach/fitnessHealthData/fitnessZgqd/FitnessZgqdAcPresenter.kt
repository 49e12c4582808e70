/*
 * Sends three independent GET requests to the MediumHighStrength statistics endpoints. Each one
 * passes startDate, endDate and memberAccountId as query parameters. Each successful body is
 * parsed with the singleton Gson into ZgqdListByDay, ZgqdListByMonth or SummaryZgqd and handed to
 * the matching ZgqdActView method. Every callback touches baseView only while isAttach() is true,
 * so responses that arrive after the view has detached are only logged. Errors follow one shared
 * rule: offline gives the common_no_network string, and otherwise the view gets the exception's
 * message, or "" when that is null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessZgqd

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.SummaryZgqd
import com.eldeza.app.bean.health.ZgqdListByDay
import com.eldeza.app.bean.health.ZgqdListByMonth
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdActView
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessZgqdAcPresenter : BasePresenter<ZgqdActView>() {

    /***
     * 周或月中高强度活动数据*
     */
    fun zgqdDataByWeekOrMonth(startDate: String, endDate: String, memberAccountId: String) {
        // Both week and month ranges use this day endpoint. Only the startDate and endDate the
        // caller passes decide which span comes back.
        EasyHttp.get("diving-fitness/app/learner/health/MediumHighStrength/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId",memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "zgqdDataByWeekOrMonth " + "onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "zgqdDataByWeekOrMonth " + "onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "zgqdDataByWeekOrMonth " + "getError " + "e.code:"
                            + e.code + "e.message:" + e.message
                    )
                    // The view hears about an error when the device is offline with the
                    // no-network message, and about all other API errors with their own message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        ) else baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "zgqdDataByWeekOrMonth onSuccess json:$json")
                    // Parsing happens before the attach check, so it runs even when the view is
                    // gone. Gson returns null for a null json string, and that null is passed on
                    // to the view unchanged.
                    val jl = GsonFactory.getSingletonGson()
                        .fromJson(json, ZgqdListByDay::class.java)
                    if (isAttach()) {
                        baseView.zgqdDataByWeekOrMonth(jl)
                    }
                }
            })
    }

    /***
     * 年中高强度活动数据*
     */
    fun zgqdDataByYear(startDate: String, endDate: String, memberAccountId: String) {
        // Uses the year endpoint. Its body is parsed as ZgqdListByMonth instead of ZgqdListByDay.
        EasyHttp.get("diving-fitness/app/learner/health/MediumHighStrength/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId",memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "zgqdDataByYear " + "onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "zgqdDataByYear " + "onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "zgqdDataByYear " + "getError " + "e.code:"
                            + e.code + "e.message:" + e.message
                    )

                    if (isAttach()) {
                        // Same mapping as the day request: no connection reports
                        // common_no_network, and any other failure reports e.message, or an empty
                        // string when it is null.
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e, context.getString(R.string.common_no_network)
                        ) else baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "zgqdDataByYear onSuccess json:$json")
                    // A null json yields a null zgqd, which zgqdDataByYear receives unchanged if
                    // the view is attached.
                    val zgqd = GsonFactory.getSingletonGson().fromJson(
                        json, ZgqdListByMonth::class.java
                    )
                    if (isAttach()) {
                        baseView.zgqdDataByYear(zgqd)
                    }
                }
            })
    }

    /**
     * 周或月中高强度活动数据汇总*
     */
    fun zgqdSummaryData(startDate: String, endDate: String, memberAccountId: String) {
        // Fetches the summary for the same date range and member. It is separate from the
        // per-period lists, so a caller wanting both issues two requests.
        EasyHttp.get("diving-fitness/app/learner/health/MediumHighStrength/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId",memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "zgqdSummaryData " + "onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "zgqdSummaryData " + "onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG, "zgqdSummaryData getError " + "e.code:" + e.code + ","
                                + " e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e, context.getString(R.string.common_no_network)
                        ) else baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "zgqdSummaryData onSuccess json:$json")

                    // Parsed into SummaryZgqd before the attach check. A null body gives a null
                    // object here.
                    val zgqd = GsonFactory.getSingletonGson().fromJson(
                        json, SummaryZgqd::class.java
                    )

                    if (isAttach()) {
                        baseView.zgqdSummaryData(zgqd)
                    }
                }

            })
    }

}
