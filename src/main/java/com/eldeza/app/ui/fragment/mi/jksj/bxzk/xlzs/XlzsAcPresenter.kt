/*
 * Fetches four performance statistics series for a startDate–endDate range and hands each parsed
 * result to the attached XlzsActView. Each public method sends one EasyHttp GET to its own
 * endpoint, passing both dates as query parameters, and supplies an anonymous SimpleCallBack that
 * logs onStart and onCompleted. On success, the raw JSON string is parsed with the shared Gson
 * singleton into the type for that endpoint and passed to the view method of the same name. On
 * error, the view is told only when the device has no network. The four calls are independent and
 * may run in any order.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.PhysicalStrengthListByDay
import com.eldeza.app.bean.health.PhysicalStrengthListByMonth
import com.eldeza.app.bean.health.TrainingEffectListByDay
import com.eldeza.app.bean.health.TrainingEffectListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Each method follows the same steps: request, parse, guard and deliver. A change to error
 * handling or parsing therefore has to be repeated in all four callbacks.
 */
class XlzsAcPresenter : BasePresenter<XlzsActView>() {
    /**
     * 体力值，按日统计
     */
    fun physicalStrengthDataByWeekOrMonth(startDate: String, endDate: String) {
        // Both dates are sent exactly as passed in, with no format check here, so callers decide
        // the date string format the endpoint receives.
        EasyHttp.get("diving-sport/app/health/performance/physicalStrength/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "physicalStrengthDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "physicalStrengthDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "physicalStrengthDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // Only a disconnected device reaches the view, with the localized no-network
                    // text; any other ApiException while online is only logged and no view
                    // callback runs. The isAttach() check comes first, so baseView and context are
                    // touched only when it returns true.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "physicalStrengthDataByWeekOrMonth onSuccess json:$json")
                    // Gson returns null for null or empty JSON, and the elvis return then drops
                    // the response without telling the view. Malformed JSON instead throws from
                    // fromJson inside this callback.
                    val result: PhysicalStrengthListByDay = GsonFactory.getSingletonGson().fromJson(json, PhysicalStrengthListByDay::class.java) ?: return
                    // Delivery is guarded by isAttach() because the response arrives
                    // asynchronously and may come after the view state has changed.
                    if (isAttach()) {
                        baseView.physicalStrengthDataByWeekOrMonth(result)
                    }
                }

            })

    }

    /**
     * 体力值，按月统计
     */
    fun physicalStrengthDataByYear(startDate: String, endDate: String) {
        // This takes the same range parameters as the daily request, but the year endpoint's JSON
        // is parsed as PhysicalStrengthListByMonth.
        EasyHttp.get("diving-sport/app/health/performance/physicalStrength/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "physicalStrengthDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "physicalStrengthDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "physicalStrengthDataByYear getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "physicalStrengthDataByYear onSuccess json:$json")
                    val result: PhysicalStrengthListByMonth = GsonFactory.getSingletonGson().fromJson(json, PhysicalStrengthListByMonth::class.java) ?: return
                    if (isAttach()) {
                        baseView.physicalStrengthDataByYear(result)
                    }
                }

            })

    }

    /**
     * 训练效果，按日统计
     */
    fun trainingEffectDataByWeekOrMonth(startDate: String, endDate: String) {
        // This is the training-effect counterpart of the daily physical-strength request; only the
        // endpoint path, log label, parse type and view callback differ.
        EasyHttp.get("diving-sport/app/health/performance/trainingEffect/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "trainingEffectDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "trainingEffectDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "trainingEffectDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "trainingEffectDataByWeekOrMonth onSuccess json:$json")
                    val result: TrainingEffectListByDay = GsonFactory.getSingletonGson().fromJson(json, TrainingEffectListByDay::class.java) ?: return
                    if (isAttach()) {
                        baseView.trainingEffectDataByWeekOrMonth(result)
                    }
                }

            })

    }

    /**
     * 训练效果，按月统计
     */
    fun trainingEffectDataByYear(startDate: String, endDate: String) {
        // TrainingEffectListByMonth has to match this endpoint's JSON. With Gson, a mismatch
        // leaves fields at their defaults instead of raising an error.
        EasyHttp.get("diving-sport/app/health/performance/trainingEffect/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "trainingEffectDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "trainingEffectDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "trainingEffectDataByYear getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // The same no-network-only error rule applies as in the other three requests.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "trainingEffectDataByYear onSuccess json:$json")
                    val result: TrainingEffectListByMonth = GsonFactory.getSingletonGson().fromJson(json, TrainingEffectListByMonth::class.java) ?: return
                    if (isAttach()) {
                        baseView.trainingEffectDataByYear(result)
                    }
                }

            })

    }
}
