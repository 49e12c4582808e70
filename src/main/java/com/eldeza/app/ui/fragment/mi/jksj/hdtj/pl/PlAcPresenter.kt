/*
 * Fetches floor statistics for a date range from the server through three GET endpoints: per-day
 * values, per-month values on the year endpoint, and a summary total. Each method sends startDate
 * and endDate as query parameters, and all three handle the response the same way. Start and
 * completion are only logged. A success body is parsed with the shared Gson into its bean and
 * handed to the matching PlActView method, and a failure reaches the view only as a no-network
 * error. Every callback checks isAttach before touching baseView, so responses that arrive after
 * the view detaches are not delivered.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.FloorListByDay
import com.eldeza.app.bean.health.FloorListByMonth
import com.eldeza.app.bean.health.SummaryFloor
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PlAcPresenter : BasePresenter<PlActView>() {

    /**
     * 爬楼数据统计接口（日和月）
     * */
    fun floorDataByWeekOrMonth(startDate: String, endDate: String) {
        // The date strings are sent exactly as the caller passes them, and the body is received as
        // a raw String so that parsing happens in onSuccess.
        EasyHttp.get(
            "diving-sport/app/health/floor/statistics/day"
        )
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(
                object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "floorDataByWeekOrMonth onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "floorDataByWeekOrMonth onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(
                            TAG,
                            "floorDataByWeekOrMonth getError e.code:" + e.code + ", e.message:" + e.message
                        )
                        // Errors reach the view only while the device is offline, and then always
                        // with the no-network message; failures that happen while online are only
                        // logged.
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String?) {
                        LogUtils.i(TAG, "floorDataByWeekOrMonth onSuccess json:$json")
                        // The body is parsed into FloorListByDay before the attach check and
                        // forwarded through floorDataByWeekOrMonth only if the view is still
                        // attached.
                        val r =
                            GsonFactory.getSingletonGson().fromJson(json, FloorListByDay::class.java)
                        if (isAttach()) {
                            baseView.floorDataByWeekOrMonth(r)
                        }
                    }
                }
            )
    }

    /**
     * 年
     * */
    fun floorDataByYear(startDate: String, endDate: String) {
        // Same request shape as floorDataByWeekOrMonth but on the year endpoint, parsed into
        // FloorListByMonth and delivered through floorDataByYear.
        EasyHttp.get(
            "diving-sport/app/health/floor/statistics/year"
        )
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(
                object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "floorDataByYear onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "floorDataByYear onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(
                            TAG,
                            "floorDataByYear getError e.code:" + e.code + ", e.message:" + e.message
                        )
                        // As with the day endpoint, only an offline device produces a view error
                        // here; other failures are only logged.
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String?) {
                        LogUtils.i(TAG, "floorDataByYear onSuccess json:$json")
                        // The year response is parsed into FloorListByMonth before the view is
                        // checked.
                        val r =
                            GsonFactory.getSingletonGson().fromJson(json, FloorListByMonth::class.java)
                        if (isAttach()) {
                            baseView.floorDataByYear(r)
                        }
                    }
                }
            )
    }

    /**
     * 爬楼数据统计接口（某段时间内总数据）
     * */
    fun floorSummaryData(startDate: String, endDate: String) {
        // Summary endpoint: the response is parsed into a single SummaryFloor for the whole
        // startDate to endDate range and delivered through floorSummaryData.
        EasyHttp.get(
            "diving-sport/app/health/floor/statistics/summary"
        )
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(
                object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "floorSummaryData onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "floorSummaryData onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(
                            TAG,
                            "floorSummaryData getError e.code:" + e.code + ", e.message:" + e.message
                        )
                        // Same rule as the other endpoints: the no-network error is sent only when
                        // offline and attached.
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String?) {
                        LogUtils.i(TAG, "floorSummaryData onSuccess json:$json")
                        val r =
                            GsonFactory.getSingletonGson().fromJson(json, SummaryFloor::class.java)
                        // The summary reaches the view only while the presenter is still attached.
                        if (isAttach()) {
                            baseView.floorSummaryData(r)
                        }
                    }
                }
            )
    }
}
