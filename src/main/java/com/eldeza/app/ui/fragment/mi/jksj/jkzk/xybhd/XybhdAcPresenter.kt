/*
 * Loads blood oxygen data for a screen from five server endpoints and hands each parsed result to
 * the attached XybhdActView. Every public method fires one asynchronous GET through EasyHttp with
 * date query parameters, gets the body back as a raw JSON string, parses it with the shared Gson
 * instance into the matching bean, and calls the view method of the same purpose. The calls are
 * independent, so when several run at once their results can reach the view in any order. Results
 * and errors are both dropped once isAttach is false, so a response arriving after the view
 * detaches changes nothing on screen.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.BloodOxygenListByDay
import com.eldeza.app.bean.health.BloodOxygenListByMonth
import com.eldeza.app.bean.health.BloodOxygenListByTime
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryBloodOxygen
import com.eldeza.app.ui.fragment.mi.jksj.hrv.TAG as HrvTAG
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/*
血氧饱和度
 */
class XybhdAcPresenter : BasePresenter<XybhdActView>() {
    /*
    血氧-按日查询次数
     */

    fun bloodOxygenDay(queryDate: String) {
        // Asks for the day's count with the date under the key "day" (the list request below uses
        // "queryDate"), and this request logs under the tag imported from the hrv package rather
        // than this package's TAG.
        EasyHttp.get("diving-sport/app/health/bloodOxygen/count/day")
            .params("day", queryDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(HrvTAG, "bloodOxygen onStart")
                }

                // onStart and onCompleted only write log lines here; no loading state is shown or
                // cleared in the view.
                override fun onCompleted() {
                    LogUtils.i(HrvTAG, "bloodOxygen onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(HrvTAG, "bloodOxygen getError e.code:${e.code}, e.message:${e.message}")
                    // The log line comes before this check so failures are recorded even after the
                    // view has gone; baseView and context are touched only while attached.
                    if (!isAttach) return
                    // Only a lost connection reaches the view, with the shared no-network text; a
                    // server error while the device is online is only logged, so the view gets no
                    // callback for it.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(HrvTAG, "bloodOxygen onSuccess json:$json")
                    // Gson's fromJson gives null for an empty body, and the elvis return then ends
                    // the callback quietly without telling the view.
                    val res: HrvDay = GsonFactory.getSingletonGson().fromJson(json, HrvDay::class.java) ?: return
                    // Checked after parsing as well, so a response that arrives after detach is
                    // parsed but never delivered.
                    if (!isAttach) return
                    baseView.bloodOxygenByDay(res)
                }
            })
    }

    /*
    血氧-日内的血氧列表
    queryDate	查询日期
     */
    fun bloodOxygenDataByDay(queryDate: String) {
        // Same flow as bloodOxygenDay, but the date is sent as "queryDate" and the body is parsed
        // as BloodOxygenListByTime.
        EasyHttp.get("diving-sport/app/health/bloodOxygen/list/day")
            .params("queryDate", queryDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "bloodOxygenDataByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "bloodOxygenDataByDay onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "bloodOxygenDataByDay getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "bloodOxygenDataByDay onSuccess json:$json")
                    val res: BloodOxygenListByTime =
                        GsonFactory.getSingletonGson().fromJson(json, BloodOxygenListByTime::class.java) ?: return
                    if (!isAttach) return
                    baseView.bloodOxygenDataByDay(res)
                }
            })
    }

    /**
     * Serves both week and month views: the caller chooses the span through startDate and endDate,
     * the same statistics/day endpoint answers both, and the body is parsed as
     * BloodOxygenListByDay.
     */
    fun bloodOxygenDataByWeekOrMonth(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/bloodOxygen/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "bloodOxygenDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth onSuccess json:$json")
                    val res: BloodOxygenListByDay =
                        GsonFactory.getSingletonGson().fromJson(json, BloodOxygenListByDay::class.java) ?: return
                    if (!isAttach) return
                    baseView.bloodOxygenDataByWeekOrMonth(res)
                }
            })
    }

    /**
     * For a year span the statistics/year endpoint is used instead and the body is parsed as
     * BloodOxygenListByMonth; both dates are sent unchanged, in whatever format the caller passes.
     */
    fun bloodOxygenDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/bloodOxygen/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "bloodOxygenDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "bloodOxygenDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "bloodOxygenDataByYear getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "bloodOxygenDataByYear onSuccess json:$json")
                    val res: BloodOxygenListByMonth =
                        GsonFactory.getSingletonGson().fromJson(json, BloodOxygenListByMonth::class.java) ?: return
                    if (!isAttach) return
                    baseView.bloodOxygenDataByYear(res)
                }
            })
    }

    /*
    血氧饱和
    startDate	开始日期
    endDate	结束日期
     */
    fun bloodOxygenSummaryData(startDate: String, endDate: String) {
        // Fetches one summary over the startDate to endDate span, parsed as SummaryBloodOxygen; it
        // can run alongside a list request for the same range, and the two callbacks arrive
        // independently.
        EasyHttp.get("diving-sport/app/health/bloodOxygen/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "bloodOxygenSummaryData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "bloodOxygenSummaryData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "bloodOxygenSummaryData getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "bloodOxygenSummaryData onSuccess json:$json")
                    val res: SummaryBloodOxygen =
                        GsonFactory.getSingletonGson().fromJson(json, SummaryBloodOxygen::class.java) ?: return
                    if (!isAttach) return
                    baseView.bloodOxygenSummaryData(res)
                }
            })
    }

}
