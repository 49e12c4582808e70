/*
 * Fetches psychological pressure statistics from the backend and hands the parsed results to a
 * PressureActView. Each of the four public methods issues one GET request through EasyHttp with
 * its own query parameters. Its anonymous SimpleCallBack logs the request lifecycle, parses the
 * JSON body with the shared Gson instance and forwards the object to the matching view method.
 * Results reach the view only while isAttach() is true, and each callback delivers on its own, so
 * callers can fire several requests in any order.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.PressureDay
import com.eldeza.app.bean.health.SummaryPressure
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Keeps no state of its own; baseView and context come from BasePresenter and are only touched
 * after isAttach() returns true.
 */
class PressureAcPresenter : BasePresenter<PressureActView>() {
    /**
     * Requests one day of pressure data, sending queryDate unchanged as the day parameter; the
     * result goes to pressureDataByDay on the view.
     */
    fun pressureDataByDay(queryDate: String) {
        EasyHttp.get("diving-sport/app/health/psychologicalPressure/count/day")
                .params("day", queryDate)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "pressureDataByDay onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "pressureDataByDay onCompleted")
                    }

                    // Failures are always logged, but the view hears about one only when it is
                    // attached and the device reports no network connection, and then with the
                    // common no-network string; any other error leaves the view untouched.
                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "pressureDataByDay getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "pressureDataByDay onSuccess json:$json")
                        // If Gson yields null, the callback returns before touching the view, so
                        // the screen keeps whatever it showed before.
                        val pressureDay: PressureDay = GsonFactory.getSingletonGson().fromJson(json, PressureDay::class.java) ?: return
                        if (isAttach()) {
                            baseView.pressureDataByDay(pressureDay)
                        }
                    }
                })
    }

    /**
     * Fetches a range of days through startDay and endDay; the response shares the PressureDay
     * type with the day and year requests, so callers choose a week or month span purely through
     * the two dates.
     */
    fun pressureDataByWeekOrMonth(startDate: String, endDate: String) {
        EasyHttp
                .get("diving-sport/app/health/psychologicalPressure/count/days")
                .params("startDay", startDate)
                .params("endDay", endDate)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "psychologicalPressureDays onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "psychologicalPressureDays onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "psychologicalPressureDays getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "psychologicalPressureDays onSuccess json:$json")
                        val pressureDay: PressureDay = GsonFactory.getSingletonGson().fromJson(json, PressureDay::class.java) ?: return
                        if (isAttach()) {
                            baseView.pressureDataByWeekOrMonth(pressureDay)
                        }
                    }
                })
    }

    /**
     * Asks for yearly data with a single year parameter, passed through as given, and parses the
     * body into PressureDay like the other count requests.
     */
    fun pressureDataByYear(year: String) {
        EasyHttp
                .get("diving-sport/app/health/psychologicalPressure/count/year")
                .params("year", year)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "psychologicalPressureByYear onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "psychologicalPressureByYear onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "psychologicalPressureByYear getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "psychologicalPressureByYear onSuccess json:$json")
                        val pressureDay: PressureDay = GsonFactory.getSingletonGson().fromJson(json, PressureDay::class.java) ?: return
                        if (isAttach()) {
                            baseView.pressureDataByYear(pressureDay)
                        }
                    }
                })
    }

    /**
     * Loads summary statistics for a date span; unlike the week or month call, the parameters are
     * named startDate and endDate, and the body parses into SummaryPressure.
     */
    fun pressureSummaryData(startDate: String, endDate: String) {
        EasyHttp
                .get("diving-sport/app/health/psychologicalPressure/statistics/summary")
                .params("startDate", startDate)
                .params("endDate", endDate)
                .execute(object : SimpleCallBack<String>() {
                    // Log lines for this request carry the bloodOxygenSummaryData label, so search
                    // the logs for that text when tracing it.
                    override fun onStart() {
                        LogUtils.i(TAG, "bloodOxygenSummaryData onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "bloodOxygenSummaryData onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "bloodOxygenSummaryData getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "bloodOxygenSummaryData onSuccess json:$json")
                        val pressureDay: SummaryPressure = GsonFactory.getSingletonGson().fromJson(json, SummaryPressure::class.java) ?: return
                        if (isAttach()) {
                            baseView.pressureSummaryData(pressureDay)
                        }
                    }
                })
    }
}
