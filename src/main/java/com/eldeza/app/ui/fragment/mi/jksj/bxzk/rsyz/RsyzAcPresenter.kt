/*
 * Fetches lactic-acid-threshold statistics for heart rate and speed from the server and hands the
 * parsed results to an RsyzActView. Each of the four public methods sends one GET request with the
 * same startDate and endDate query parameters. It receives the body as a raw string, parses it
 * with the shared singleton Gson into a bean, and passes that bean to the matching view method.
 * The week-or-month methods call the day-level statistics endpoints and parse by-day lists, while
 * the year methods call the year-level endpoints and parse by-month lists. Every callback checks
 * isAttach() before touching baseView, and all logging uses the top-level TAG.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.LacticAcidHeartRateListByDay
import com.eldeza.app.bean.health.LacticAcidHeartRateListByMonth
import com.eldeza.app.bean.health.LacticAcidSpeedListByDay
import com.eldeza.app.bean.health.LacticAcidSpeedListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RsyzAcPresenter : BasePresenter<RsyzActView>() {
    /**
     * Requests per-day heart-rate threshold statistics between startDate and endDate. The caller
     * chooses the range, so a week and a month both go through this same endpoint. The dates are
     * sent as given, with no formatting or validation here.
     */
    fun heartRateDataByWeekOrMonth(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/performance/lacticAcidThresholdHearRate/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth onCompleted")
                }

                // Every failure is logged, but the view is told only when the device has no
                // network connection, and then it gets the no-network string. Any other error,
                // such as a server fault, reaches the view through no callback at all.
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth getError e.code:" + e.code + "e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "heartRateDataByWeekOrMonth onSuccess$json")
                    // Parsing uses GsonFactory's singleton instance, so the bean's field names
                    // must match the JSON keys for their values to be filled.
                    val lacticAcidHeartRateListByDay =
                        GsonFactory.getSingletonGson().fromJson(json, LacticAcidHeartRateListByDay::class.java)
                    // Parsing runs even when the view is detached; only the hand-off is skipped,
                    // so a response that arrives after detaching is dropped.
                    if (isAttach()) {
                        baseView.heartRateDataByWeekOrMonth(lacticAcidHeartRateListByDay)
                    }
                }
            })
    }

    /**
     * Same flow as heartRateDataByWeekOrMonth, but against the year endpoint, parsing into
     * LacticAcidHeartRateListByMonth and delivering to heartRateDataByYear.
     */
    fun heartRateDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/performance/lacticAcidThresholdHearRate/statistics/year")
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
                    LogUtils.i(TAG, "heartRateDataByYear getError e.code:" + e.code + "e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "heartRateDataByYear onSuccess json:$json")
                    val lacticAcidHeartRateListByMonth =
                        GsonFactory.getSingletonGson().fromJson(json, LacticAcidHeartRateListByMonth::class.java)
                    if (isAttach()) {
                        baseView.heartRateDataByYear(lacticAcidHeartRateListByMonth)
                    }
                }
            })
    }

    /**
     * Speed counterpart of heartRateDataByWeekOrMonth. It has the same parameters, error handling
     * and attach check, but calls the speed day endpoint and delivers to speedDataByWeekOrMonth.
     */
    fun speedDataByWeekOrMonth(startDate: String, endDate: String) {
        EasyHttp.get("/diving-sport/app/health/performance/lacticAcidThresholdSpeed/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "speedDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "speedDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "speedDataByWeekOrMonth getError e.code:" + e.code + "e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "speedDataByWeekOrMonth onSuccess json:$json")
                    val lacticAcidSpeedListByDay =
                        GsonFactory.getSingletonGson().fromJson(json, LacticAcidSpeedListByDay::class.java)
                    if (isAttach()) {
                        baseView.speedDataByWeekOrMonth(lacticAcidSpeedListByDay)
                    }
                }
            })
    }

    /**
     * Speed counterpart of heartRateDataByYear, delivering a LacticAcidSpeedListByMonth to
     * speedDataByYear.
     */
    fun speedDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/performance/lacticAcidThresholdSpeed/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "speedDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "speedDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "speedDataByYear getError e.code:" + e.code + "e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "speedDataByYear onSuccess json:$json")
                    val lacticAcidSpeedListByMonth =
                        GsonFactory.getSingletonGson().fromJson(json, LacticAcidSpeedListByMonth::class.java)
                    if (isAttach()) {
                        baseView.speedDataByYear(lacticAcidSpeedListByMonth)
                    }
                }
            })
    }
}
