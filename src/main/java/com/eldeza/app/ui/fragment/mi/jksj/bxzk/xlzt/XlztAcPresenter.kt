/*
 * Fetches training-status statistics for a date range from the server and passes the parsed result
 * to the attached view. The week and month ranges share the day statistics endpoint, while the
 * year range uses its own endpoint and its reply is parsed as TrainingStatusListByMonth. Both
 * methods follow the same steps: log each stage, parse with the shared Gson instance and deliver
 * only while a view is attached.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.TrainingStatusListByDay
import com.eldeza.app.bean.health.TrainingStatusListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class XlztAcPresenter : BasePresenter<XlztActView>(){
    /**
     * Only the dates passed in tell a week query from a month query; both go to the same endpoint.
     */
    fun trainingStatusListByDayDataByWeekOrMonth(startDate: String, endDate: String) { //按周或按月统计
        EasyHttp.get("diving-sport/app/health/performance/trainingStatus/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "TrainingStatusListByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "TrainingStatusListByDay onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "TrainingStatusListByDay getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // An error reaches the view only when a view is attached and the device is
                    // offline. Any other failure is only logged, so the view gets no callback.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "TrainingStatusListByDay onSuccess json:$json")
                    // A null or empty body parses to null, and the method then returns without
                    // telling the view.
                    val r: TrainingStatusListByDay = GsonFactory.getSingletonGson()
                        .fromJson(json, TrainingStatusListByDay::class.java) ?: return
                    // The attach check keeps the callback from reaching a view that has already
                    // been detached.
                    if (isAttach) {
                        baseView.trainingStatusDataByWeekOrMonth(r)
                    }
                }
            })
    }

    /**
     * Same request pattern as above, against the year endpoint, with the result delivered to
     * trainingStatusDataByYear.
     */
    fun trainingStatusDataByYear(startDate: String, endDate: String) { //按年统计
        EasyHttp.get("diving-sport/app/health/performance/trainingStatus/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "trainingStatusDataByYear onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "trainingStatusDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "trainingStatusDataByYear getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // The same rule applies: the view hears of an error only while attached and
                    // offline.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "trainingStatusDataByYear onSuccess json:$json")
                    // A null parse result ends the callback without notifying the view.
                    val r: TrainingStatusListByMonth = GsonFactory.getSingletonGson()
                        .fromJson(json, TrainingStatusListByMonth::class.java) ?: return
                    if (isAttach) {
                        baseView.trainingStatusDataByYear(r)
                    }
                }
            })
    }
}
