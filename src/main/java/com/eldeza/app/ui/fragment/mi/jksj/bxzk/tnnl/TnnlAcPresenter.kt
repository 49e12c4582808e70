/*
 * Fetches fitness-age statistics for a date range from the server and passes the parsed result to
 * the attached view. One endpoint serves the day-level series for the week or month views, and the
 * other serves the year view. Both requests parse the JSON into the same
 * PhysicalAgeStatusListByMonth type and differ only in endpoint and in the view method that
 * receives the result. Responses that arrive after the view has detached are dropped.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.PhysicalAgeStatusListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TnnlAcPresenter : BasePresenter<TnnlActView>() {

    /**
     * 根据周或月展示体能年龄
     */
    fun physicalAgeListByDayDataByWeekOrMonth(startDate: String, endDate: String) {
        // Both dates are sent unchanged as query parameters.
        EasyHttp.get("diving-sport/app/health/performance/physicalAge/statistics/day")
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
                    LogUtils.e(TAG, "TrainingStatusListByDay getError e.code:${e.code}, e.message:${e.message}")
                    // An error reaches the view only while the view is attached and the device has
                    // no network. With a network up, a server failure is only logged and the view
                    // gets no callback.
                    if (this@TnnlAcPresenter.isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "TrainingStatusListByDay onSuccess json:${json}")
                    // A null parse result, which Gson returns for a null or empty body, ends the
                    // callback without touching the view.
                    val month: PhysicalAgeStatusListByMonth =
                        GsonFactory.getSingletonGson().fromJson(json, PhysicalAgeStatusListByMonth::class.java) ?: return
                    if (this@TnnlAcPresenter.isAttach()) {
                        baseView.physicalAgeDataByWeekOrMonth(month)
                    }
                }
            })
    }


    /**
     * 展示体能年龄
     */
    fun physicalAgeDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/health/performance/physicalAge/statistics/year")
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
                    LogUtils.e(TAG, "trainingStatusDataByYear getError e.code:${e.code}, e.message:${e.message}")
                    // Same rule as the week or month request: the view hears of an error only when
                    // the device is offline.
                    if (this@TnnlAcPresenter.isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "trainingStatusDataByYear onSuccess json:${json}")
                    // Year data uses the same type as the week or month data but goes to
                    // physicalAgeDataByYear.
                    val year: PhysicalAgeStatusListByMonth =
                        GsonFactory.getSingletonGson().fromJson(json, PhysicalAgeStatusListByMonth::class.java) ?: return
                    if (this@TnnlAcPresenter.isAttach()) {
                        baseView.physicalAgeDataByYear(year)
                    }
                }
            })
    }
}
