/*
 * Fetches medium-high intensity exercise statistics for a date range from three GET endpoints: per
 * day, per year and summary. Each request sends startDate and endDate and receives the raw
 * response body as a string. On success the body is parsed with a shared Gson into its bean, which
 * goes to the matching ZgqdActView callback only while the view is attached. Failures are always
 * logged, but the view hears about them only when the device has no network connection. The three
 * calls are independent and can be issued in any order.
 */
package com.eldeza.app.ui.fragment.mi.jksj.zgqd

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.SummaryZgqd
import com.eldeza.app.bean.health.ZgqdListByDay
import com.eldeza.app.bean.health.ZgqdListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ZgqdAcPresenter : BasePresenter<ZgqdActView>() {

    /**
     * @description 获取每日累计中高强度运动的时长数据
     * @param startDate 开始时间
     * @param endDate 结束时间
     * */
    fun zgqdDataByWeekOrMonth(startDate: String, endDate: String) {
        // Per-day endpoint; the same call serves both the week and month views, with the date
        // range alone setting how many days come back.
        EasyHttp.get("diving-sport/app/health/mediumHighStrength/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "zgqdDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "zgqdDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "zgqdDataByWeekOrMonth getError e.code:${e.code}" + "e.message:${e.message}")
                    // Only a lost connection reaches the view, with the common_no_network text;
                    // server or parse errors while online are only logged.
                    if (isAttach() && !NetworkUtils.isConnected())
                        baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "zgqdDataByWeekOrMonth onSuccess json:${json}")
                    // Gson yields null for an empty body, and in that case the method returns
                    // without notifying the view.
                    val bean: ZgqdListByDay = GsonFactory.getSingletonGson().fromJson(json, ZgqdListByDay::class.java) ?: return
                    // The response arrives asynchronously, so the view may have detached in the
                    // meantime; skipping the callback avoids touching a destroyed screen.
                    if (isAttach()) {
                        baseView.zgqdDataByWeekOrMonth(bean)
                    }
                }
            })
    }

    /**
     * @description 获取每月累计中高强度运动的时长数据
     * @param startDate 开始时间
     * @param endDate 结束时间
     * */
    fun zgqdDataByYear(startDate: String, endDate: String) {
        // Year endpoint, parsed into ZgqdListByMonth, so each entry covers a month rather than a
        // day.
        EasyHttp.get("diving-sport/app/health/mediumHighStrength/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "zgqdDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "zgqdDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "zgqdDataByYear getError e.code:${e.code}" + "e.message:${e.message}")
                    // Same rule as the daily call: the view is told only when there is no network.
                    if (isAttach() && !NetworkUtils.isConnected())
                        baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "zgqdDataByYear onSuccess json:${json}")
                    // A null parse result ends the callback here, and the view is not notified.
                    val bean: ZgqdListByMonth = GsonFactory.getSingletonGson().fromJson(json, ZgqdListByMonth::class.java) ?: return
                    if (isAttach()) {
                        baseView.zgqdDataByYear(bean)
                    }
                }
            })
    }

    /**
     * @description 获取合计中高强度运动值
     * @param startDate 开始时间
     * @param endDate 结束时间
     * */
    fun zgqdSummaryData(startDate: String, endDate: String) {
        // Returns a single total for the range instead of a list, parsed into SummaryZgqd.
        EasyHttp.get("diving-sport/app/health/mediumHighStrength/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "zgqdSummaryData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "zgqdSummaryData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "zgqdSummaryData getError e.code:${e.code}, e.message:${e.message}")
                    // As in the other two requests, online failures are only logged.
                    if (isAttach() && !NetworkUtils.isConnected())
                        baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "zgqdSummaryData onSuccess json:$json")
                    val bean: SummaryZgqd = GsonFactory.getSingletonGson().fromJson(json, SummaryZgqd::class.java) ?: return
                    if (isAttach()) {
                        baseView.zgqdSummaryData(bean)
                    }
                }
            })
    }

}
