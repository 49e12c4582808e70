/*
 * Requests stamina (physical level) statistics from the server over a start and end date range,
 * from one endpoint for day-level figures and another for year-level figures. Each request parses
 * the JSON response into PhysicalLevelListByDayMonthYear and passes it to the matching view
 * callback. Failures go to the view's getError with a message chosen by network state. The view
 * receives nothing unless it is still attached.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.PhysicalLevelListByDayMonthYear
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TldjAcPresenter : BasePresenter<TldjActView>() {


    /**
     * Fetches per-day stamina statistics between startDate and endDate, both sent as query
     * parameters. The result goes to physicalLevelDataByWeekOrMonth, so week and month views both
     * use this endpoint.
     */
    fun physicalLevelByDayDataByWeekOrMonth(startDate: String, endDate: String) {
        val getRequest =
            EasyHttp.get("diving-sport/app/health/performance/physicalLevel/statistics/day")
                .params("startDate", startDate).params("endDate", endDate)
        getRequest.execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "TrainingStatusListByDay onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "TrainingStatusListByDay onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(
                    TAG, "TrainingStatusListByDay getError e.code:" + e.code + ", e.message:" + e.message
                )
                // Without network the view gets the no-network message; other errors pass on the
                // error's own message. isAttach keeps callbacks away from a detached view.
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else {
                        baseView.getError(e, e.message ?: "")
                    }
                }
            }

            // The raw string is parsed with the shared Gson instance before the attach check, so
            // parsing happens even for a detached view.
            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "TrainingStatusListByDay onSuccess json:${json}")
                //转成实体类
                val physicalLevelListByDayMonthYear =
                    GsonFactory.getSingletonGson().fromJson(json, PhysicalLevelListByDayMonthYear::class.java)
                if (isAttach) {
                    baseView.physicalLevelDataByWeekOrMonth(physicalLevelListByDayMonthYear)
                }
            }
        })
    }

    /**
     * Fetches year-level stamina statistics for the date range and delivers them through
     * physicalLevelDataByYear instead of the week/month callback.
     */
    fun physicalLevelDataByYear(startDate: String, endDate: String) {
        val getRequest =
            EasyHttp.get("diving-sport/app/health/performance/physicalLevel/statistics/year")
                .params("startDate", startDate).params("endDate", endDate)
        getRequest.execute(object : SimpleCallBack<String>() {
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
                // Same routing as the day request: without network the view gets the no-network
                // string, otherwise the exception message, or an empty string when it has none.
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else {
                        baseView.getError(e, e.message ?: "")
                    }
                }
            }

            // Parses into the same result type as the day request, so both callbacks receive one
            // shape of data.
            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "trainingStatusDataByYear onSuccess json:${json}")
                //转成实体类
                val physicalLevelListByDayMonthYear =
                    GsonFactory.getSingletonGson().fromJson(json, PhysicalLevelListByDayMonthYear::class.java)
                if (isAttach) {
                    baseView.physicalLevelDataByYear(physicalLevelListByDayMonthYear)
                }
            }
        })
    }

}
