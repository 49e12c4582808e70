/*
 * Requests calorie statistics from three GET endpoints under
 * diving-sport/app/health/calorie/statistics (day, year, summary) and passes the parsed beans to a
 * KllActView. Each public method sends startDate and endDate unchanged as query parameters and
 * receives the body as a raw String. It decodes that String with the shared singleton Gson into
 * the matching bean, then calls the view method of the same name. The three calls share no state
 * beyond the base presenter's view attachment, so they can be issued in any order or together. All
 * callbacks log under the package-level TAG.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.CalorieListByDay
import com.eldeza.app.bean.health.CalorieListByMonth
import com.eldeza.app.bean.health.SummaryCalorie
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class KllAcPresenter : BasePresenter<KllActView>() {

    /**
     * Fetches per-day figures for the given range and delivers them as one CalorieListByDay. The
     * dates go to the server as given, with no format check here.
     */
    fun calorieDataByWeekOrMonth(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/calorie/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "calorieDataByWeekOrMonth onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "calorieDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}")
                    // The view is told of a failure only when it is still attached and the device
                    // is offline, and then with the generic no-network string instead of
                    // e.message. A failure while connected ends at the log line above.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "calorieDataByWeekOrMonth onSuccess json:${json}")
                    // Gson returns null for a null or empty body, and the elvis return then drops
                    // the response without notifying the view.
                    val calorieListByDay: CalorieListByDay = GsonFactory.getSingletonGson().fromJson(
                        json,
                        CalorieListByDay::class.java
                    ) ?: return
                    // The response arrives asynchronously, so the view may have detached in the
                    // meantime; this check keeps getBaseView from being called then.
                    if (isAttach()) {
                        getBaseView().calorieDataByWeekOrMonth(calorieListByDay)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "calorieDataByWeekOrMonth onCompleted")
                }
            })
    }

    /**
     * Follows the same flow as calorieDataByWeekOrMonth, but the year endpoint answers with
     * per-month figures parsed into a CalorieListByMonth.
     */
    fun calorieDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/calorie/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "calorieDataByYear onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "calorieDataByYear getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "calorieDataByYear onSuccess json:${json}")
                    val calorieListByMonth: CalorieListByMonth = GsonFactory.getSingletonGson().fromJson(
                        json,
                        CalorieListByMonth::class.java
                    ) ?: return
                    if (isAttach()) {
                        getBaseView().calorieDataByYear(calorieListByMonth)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "calorieDataByYear onCompleted")
                }
            })
    }

    /**
     * Follows the same flow again and returns one SummaryCalorie aggregate for the range; its
     * error handling matches the two calls above.
     */
    fun calorieSummaryData(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/calorie/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "calorieSummaryData onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "calorieSummaryData getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "calorieSummaryData onSuccess json:${json}")
                    val calorie: SummaryCalorie = GsonFactory.getSingletonGson().fromJson(
                        json,
                        SummaryCalorie::class.java
                    ) ?: return
                    if (isAttach()) {
                        getBaseView().calorieSummaryData(calorie)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "calorieSummaryData onCompleted")
                }
            })
    }
}
