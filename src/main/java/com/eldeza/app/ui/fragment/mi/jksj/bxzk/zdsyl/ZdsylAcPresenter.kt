/*
 * Fetches maximum-oxygen-uptake statistics for a date range and hands the parsed result to the
 * attached view. Each of the two methods issues one GET with startDate and endDate parameters. The
 * per-day endpoint's body is parsed into MaximumOxygenUptakeListByDay, and the per-year endpoint's
 * body into MaximumOxygenUptakeListByMonth. Every view call is guarded by isAttach(), so a
 * response that arrives after the view detaches is logged but not delivered. Errors are logged
 * first, then may be passed to the view's getError with a message.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.MaximumOxygenUptakeListByDay
import com.eldeza.app.bean.health.MaximumOxygenUptakeListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ZdsylAcPresenter : BasePresenter<ZdsylActView> (){
    /**
     * Requests per-day values between startDate and endDate. The two date strings are sent
     * unchanged as query parameters, so the caller must already format them the way the endpoint
     * reads them.
     */
    fun maximumOxygenUptakeDataByWeekOrMonth(startDate:String,endDate:String) {
        EasyHttp.get("diving-sport/app/health/performance/maxOxygenUptake/statistics/day")
            .params("startDate",startDate)
            .params("endDate",endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "maximumOxygenUptakeDataByWeekOrMonth onStart")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "maximumOxygenUptakeDataByWeekOrMonth getError e.code:" + e.code + ", e.message:" + e.message)
                    // Errors are always logged. The view gets a no-network message when the device
                    // is offline, and the server's message otherwise.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e,context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }
                override fun onSuccess(t: String) {
                    LogUtils.i(TAG, "maximumOxygenUptakeDataByWeekOrMonth onSuccess json:" +t)
                    // The callback type is String, so conversion to the bean happens here with the
                    // shared Gson instance rather than inside the HTTP layer.
                    val data = GsonFactory.getSingletonGson().fromJson<MaximumOxygenUptakeListByDay>(t, MaximumOxygenUptakeListByDay::class.java)
                    if (isAttach()) {
                        baseView.maximumOxygenUptakeDataByWeekOrMonth(data)
                    }
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "maximumOxygenUptakeDataByWeekOrMonth onCompleted")
                }
            })
    }
    /**
     * Same request flow against the per-year endpoint, with the body parsed as a per-month list.
     */
    fun maximumOxygenUptakeDataByYear(startDate:String,endDate:String) {
        EasyHttp.get("diving-sport/app/health/performance/maxOxygenUptake/statistics/year")
            .params("startDate",startDate)
            .params("endDate",endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "maximumOxygenUptakeDataByYear onStart")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "maximumOxygenUptakeDataByYear getError e.code:" + e.code + ", e.message:" + e.message)
                    // Unlike the per-day call, the view hears of an error here only when the
                    // device is offline; otherwise the error is only logged.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e,context.getString(R.string.common_no_network))
                        }
                    }
                }
                override fun onSuccess(t: String) {
                    LogUtils.i(TAG, "maximumOxygenUptakeDataByYear onSuccess json:" +t)
                    val data = GsonFactory.getSingletonGson().fromJson<MaximumOxygenUptakeListByMonth>(t, MaximumOxygenUptakeListByMonth::class.java)
                    if (isAttach()) {
                        baseView.maximumOxygenUptakeDataByYear(data)
                    }
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "maximumOxygenUptakeDataByYear onCompleted")
                }
            })
    }
}
