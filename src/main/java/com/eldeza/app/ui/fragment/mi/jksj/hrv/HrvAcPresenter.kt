/*
 * Fetches HRV statistics from the server for a day, a date range, a year or a summary range, and
 * passes the parsed result to the attached HrvActView. Each public method builds one EasyHttp GET
 * with its query parameters. Its SimpleCallBack logs start and completion, parses the JSON string
 * with the shared Gson instance on success, and forwards the result to the matching view method.
 * The view is called only while isAttach() is true, and errors reach it only when the device has
 * no network connection.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryHrv
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Keeps no fields of its own; baseView, context and isAttach() come from BasePresenter, and each
 * call starts a separate request that reports back on its own.
 */
class HrvAcPresenter : BasePresenter<HrvActView>() {


    // 通过日期获取详细数据
    fun hrvDataByDay(queryDate: String) {
        // queryDate goes out unchanged as the day query parameter; nothing here checks its format.
        EasyHttp.get("diving-sport/app/health/hrv/count/day")
                .params("day", queryDate)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "hrvDataByDay onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "hrvDataByDay onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "hrvDataByDay getError e.code:${e.code}, e.message:${e.message}")
                        // Every error is logged, but the view only hears of it when it is still
                        // attached and NetworkUtils reports no connection; any other failure while
                        // connected is only logged, so the view gets no callback at all for it.
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "hrvDataByDay onSuccess json:${json}")
                        // Parsing runs before the attach check, so it happens even if the view has
                        // already gone.
                        var hrvDay = GsonFactory.getSingletonGson().fromJson(json, HrvDay::class.java)
                        // The response can arrive after the screen has closed, and this check
                        // keeps the result from reaching a detached view.
                        if (isAttach()) {
                            baseView.hrvDataByDay(hrvDay)
                        }
                    }
                })
    }

    // 通过开始时间和结束时间获取详细数据
    fun hrvDataByWeekOrMonth(startDate: String, endDate: String) {
        // Week and month share this endpoint; the caller picks the span through startDate and
        // endDate, and the result has the same HrvDay type as the single-day query.
        EasyHttp.get("diving-sport/app/health/hrv/count/days")
                .params("startDay", startDate)
                .params("endDay", endDate)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "hrvDataByWeekOrMonth onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "hrvDataByWeekOrMonth onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "hrvDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}")
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "hrvDataByWeekOrMonth onSuccess json:${json}")
                        var hrvDay = GsonFactory.getSingletonGson().fromJson(json, HrvDay::class.java)
                        if (isAttach()) {
                            baseView.hrvDataByWeekOrMonth(hrvDay)
                        }
                    }
                })
    }

    // 通过年份获取详细数据
    fun hrvDataByYear(year: String) {
        // year is sent as the year parameter exactly as the caller passes it.
        EasyHttp.get("diving-sport/app/health/hrv/count/year")
                .params("year", year)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "hrvDataByYear onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "hrvDataByYear onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "hrvDataByYear getError e.code:${e.code}, e.message:${e.message}")
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "hrvDataByYear onSuccess json:${json}")
                        // Yearly data is also parsed into HrvDay, so the view receives one type
                        // from all three count queries.
                        var hrvDay = GsonFactory.getSingletonGson().fromJson(json, HrvDay::class.java)
                        if (isAttach()) {
                            baseView.hrvDataByYear(hrvDay)
                        }
                    }
                })
    }

    // 通过开始时间和结束时间获取汇总数据
    fun hrvSummaryData(startDate: String, endDate: String) {
        // The parameter names here are startDate and endDate, while the days endpoint above uses
        // startDay and endDay.
        EasyHttp.get("diving-sport/app/health/hrv/statistics/summary")
                .params("startDate", startDate)
                .params("endDate", endDate)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        // Log lines in this callback carry the label bloodOxygenSummaryData, so
                        // that is the text to search for when tracing this request.
                        LogUtils.i(TAG, "bloodOxygenSummaryData onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "bloodOxygenSummaryData onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "bloodOxygenSummaryData getError e.code:${e.code}, e.message:${e.message}")
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "bloodOxygenSummaryData onSuccess json:${json}")
                        // Parsed into SummaryHrv rather than HrvDay and delivered through
                        // hrvSummaryData.
                        var summaryHrv = GsonFactory.getSingletonGson().fromJson(json, SummaryHrv::class.java)
                        if (isAttach()) {
                            baseView.hrvSummaryData(summaryHrv)
                        }
                    }
                })
    }
}
