/*
 * Connects the sleep-health screen to the server: each public method sends one HTTP request
 * through EasyHttp and hands the parsed reply to the attached SmActView. One method posts a
 * sleep-data payload. Four query sleep records or statistics for a day, a week or month range, a
 * year range and a summary range. One polls the state of earlier uploads by a list of indexes.
 * Every reply arrives as a raw String, is logged, is parsed with the shared Gson singleton into a
 * bean and is passed to the matching view callback; no state is kept between calls.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as JKSJ_TAG
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Bound to an SmActView through BasePresenter, which supplies the baseView, context and isAttach()
 * that every callback below relies on.
 */
class SmAcPresenter : BasePresenter<SmActView>() {

    /**
     * 同步睡眠数据
     */
    fun updateSleepData(healthSleepData: HealthSleepData) {
        // Posts the bean serialised with GsonUtils as the JSON body; the reply is parsed as a
        // NoDataResult and handed to updateSleepData.
        EasyHttp.post("diving-data/app/data/health-Sleep-data")
            .upJson(GsonUtils.toJson(healthSleepData))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "updateSleepData onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updateSleepData getError e.code:${e.code}, e.message:${e.message}")
                    // The view hears of a failure only when the device is offline, and then with
                    // the common no-network text; any other error is only logged, so the screen
                    // gets no callback at all for it.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(result: String?) {
                    LogUtils.i(TAG, "updateSleepData onSuccess json:$result")
                    // If Gson yields null, for instance for a null or empty body, the callback
                    // returns without calling the view.
                    val noDataResult: NoDataResult = GsonFactory.getSingletonGson().fromJson(result, NoDataResult::class.java) ?: return
                    // Delivers only while isAttach() is true, so a reply arriving when it is false
                    // is dropped rather than sent to baseView.
                    if (isAttach()) baseView.updateSleepData(noDataResult)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateSleepData onCompleted")
                }
            })
    }

    /**
     * 按天获取睡眠数据
     */
    fun sleepDataByDay(queryDate: String) {
        // queryDate is sent unchanged as a query parameter, in whatever format the caller passes;
        // the reply is parsed as SleepListByTime.
        EasyHttp.get("diving-sport/app/health/sleep/day")
            .params("queryDate", queryDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepDataByDay onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepDataByDay getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(result: String?) {
                    LogUtils.i(TAG, "sleepDataByDay onSuccess json:$result")
                    val sleepListByTime: SleepListByTime = GsonFactory.getSingletonGson().fromJson(result, SleepListByTime::class.java) ?: return
                    if (isAttach()) baseView.sleepDataByDay(sleepListByTime)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepDataByDay onCompleted")
                }
            })
    }

    /**
     * 按周、月获取睡眠数据
     */
    fun sleepDataByWeekOrMonth(startDate: String, endDate: String) {
        // Serves both the week and the month views: the caller sets the span through startDate and
        // endDate, and the result comes back as SleepListByDay.
        EasyHttp.get("diving-sport/app/health/sleep/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepDataByWeekOrMonth onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}")
                    // Same offline-only error reporting as the other requests.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(result: String?) {
                    LogUtils.i(TAG, "sleepDataByWeekOrMonth onSuccess json:$result")
                    val sleepListByDay: SleepListByDay = GsonFactory.getSingletonGson().fromJson(result, SleepListByDay::class.java) ?: return
                    if (isAttach()) baseView.sleepDataByWeekOrMonth(sleepListByDay)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepDataByWeekOrMonth onCompleted")
                }
            })
    }

    /**
     * 按年获取睡眠数据
     */
    fun sleepDataByYear(startDate: String, endDate: String) {
        // Same request shape as the week/month query but against the yearly statistics endpoint,
        // and the reply is parsed as SleepListByMonth instead.
        EasyHttp.get("diving-sport/app/health/sleep/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepDataByYear onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepDataByYear getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(result: String?) {
                    LogUtils.i(TAG, "sleepDataByYear onSuccess json:$result")
                    val sleepListByMonth: SleepListByMonth = GsonFactory.getSingletonGson().fromJson(result, SleepListByMonth::class.java) ?: return
                    if (isAttach()) baseView.sleepDataByYear(sleepListByMonth)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepDataByYear onCompleted")
                }
            })
    }

    /**
     * 总睡眠汇总数据
     */
    fun sleepSummaryData(startDate: String, endDate: String) {
        // Fetches totals for the given date range, parsed as SummarySleep and passed to
        // sleepSummaryData.
        EasyHttp.get("diving-sport/app/health/sleep/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sleepSummaryData onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sleepSummaryData getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(result: String?) {
                    LogUtils.i(TAG, "sleepSummaryData onSuccess json:$result")
                    val summarySleep: SummarySleep = GsonFactory.getSingletonGson().fromJson(result, SummarySleep::class.java) ?: return
                    if (isAttach()) baseView.sleepSummaryData(summarySleep)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sleepSummaryData onCompleted")
                }
            })
    }

    /**
     * 获取更新状态
     */
    fun getUpdateState(indexList: List<String>) {
        // Logs under the tag imported from the jksj package, not under this package's TAG used by
        // the other methods.
        LogUtils.i(JKSJ_TAG, "sleepData-----getUpdateState:" + GsonUtils.toJson(indexList))
        // The indexes are wrapped in an UpdateResultRes, and that bean, not the raw list, is
        // serialised as the request body.
        val updateResultRes = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(updateResultRes))
            .execute(object : SimpleCallBack<String>() {
                // Start and completion are ignored here, whereas the other requests log both.
                override fun onStart() {}

                override fun onError(e: ApiException) {
                    // Unlike the other methods, nothing is logged on error while the presenter is
                    // detached; when attached, offline failures go to the view and any other
                    // failure is logged with its message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(JKSJ_TAG, "sleepData-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(JKSJ_TAG, "sleepData-----getUpdateState-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(result: String?) {
                    LogUtils.i(JKSJ_TAG, "sleepData-----getUpdateState-----onSuccess:$result")
                    val updateResultData: UpdateResultData = GsonFactory.getSingletonGson().fromJson(result, UpdateResultData::class.java) ?: return
                    // Only updateResultData.data is handed on, and the view's parameter for it is
                    // a nullable List<UpdateResult>.
                    if (isAttach()) baseView.getUpdateStateSuccess(updateResultData.data)
                }

                override fun onCompleted() {}
            })
    }
}
