/*
 * Fetches calorie statistics for a member over a date range from three endpoints: daily values for
 * a week or month, monthly values for a year, and a summary. Each method sends startDate, endDate
 * and memberAccountId as query parameters through EasyHttp and takes the body as a raw string. On
 * success the string is parsed with the shared Gson into CalorieListByDay, CalorieListByMonth or
 * SummaryCalorie and passed to the matching KllActView method; on failure getError receives either
 * the no-network text or the exception's message. The view is called only while isAttach() holds,
 * so responses arriving after it detaches are only logged.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessKll

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.CalorieListByDay
import com.eldeza.app.bean.health.CalorieListByMonth
import com.eldeza.app.bean.health.SummaryCalorie
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll.KllActView
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * @desc 卡路里
 */
class FitnessKllAcPresenter : BasePresenter<KllActView>() {
    /**
     * 周/月 卡路里数据
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    fun calorieDataByWeekOrMonth(startDate: String, endDate: String, memberAccountId: String) {
        // Day-level endpoint; one call serves both week and month, which differ only in the date
        // range the caller passes.
        EasyHttp.get("diving-fitness/app/learner/health/calorie/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                // onStart and onCompleted only log; nothing is sent to the view here, so any
                // loading state is up to the caller.
                override fun onStart() {
                    LogUtils.i(TAG, "calorieDataByWeekOrMonth onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "calorieDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "calorieDataByWeekOrMonth getError e.code:" + e.code.toString() + ", e.message:" + e.message
                    )
                    // A lost connection reaches the view with the no-network string, other
                    // failures with their own message. Failures after the view detaches are only
                    // logged.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "calorieDataByWeekOrMonth onSuccess json:$json")
                    // Parsing runs before the attach check, so a response for a detached view is
                    // still parsed and then dropped.
                    val data: CalorieListByDay = GsonFactory.getSingletonGson()
                        .fromJson(json, CalorieListByDay::class.java)
                    if (isAttach()) baseView.calorieDataByWeekOrMonth(data)
                }
            })
    }

    /**
     * 年 卡路里数据
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    fun calorieDataByYear(startDate: String, endDate: String, memberAccountId: String) {
        // Year endpoint; its result is read as per-month values rather than per-day ones.
        EasyHttp.get("diving-fitness/app/learner/health/calorie/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "calorieDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "calorieDataByYear onCompleted")
                }

                // Same routing as the week/month request: the no-network string when disconnected,
                // otherwise the exception message, or an empty string when it has none.
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "calorieDataByYear getError e.code:" + e.code.toString() + ", e.message:" + e.message
                    )
                    // Connectivity is checked when the failure arrives, not when the request was
                    // sent.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "calorieDataByYear onSuccess json:$json")
                    val data: CalorieListByMonth = GsonFactory.getSingletonGson().fromJson(
                        json,
                        CalorieListByMonth::class.java
                    )
                    if (isAttach()) baseView.calorieDataByYear(data)
                }
            })
    }

    /**
     * 总 卡路里数据
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    fun calorieSummaryData(startDate: String, endDate: String, memberAccountId: String) {
        // Summary endpoint, given the same three parameters; its parsed totals go to
        // calorieSummaryData.
        EasyHttp.get("diving-fitness/app/learner/health/calorie/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "calorieSummaryData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "calorieSummaryData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "calorieSummaryData getError e.code:" + e.code.toString() + ", e.message:" + e.message
                    )
                    // Same error routing as the other two requests, again guarded by isAttach() on
                    // both branches.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "calorieSummaryData onSuccess json:$json")
                    // Parsed the same way as the other responses, into a SummaryCalorie, before
                    // the attach check.
                    val data: SummaryCalorie = GsonFactory.getSingletonGson().fromJson(
                        json, SummaryCalorie::class.java
                    )
                    if (isAttach()) baseView.calorieSummaryData(data)
                }
            })
    }
}
