/*
 * Presenter for the report screens. Each method sends one HTTP request through EasyHttp, parses
 * the raw JSON string with GsonUtils into a response bean, and hands its data to the attached
 * ReportView. Every callback checks isAttach first, so results that arrive after the view detaches
 * are dropped. Errors go to getError with a message chosen by connectivity, and getMedals reports
 * errors only while offline.
 */
package com.eldeza.app.ui.fragment.mi.report

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.reports.MedalsRes
import com.eldeza.app.bean.reports.ReportDetailRes
import com.eldeza.app.bean.reports.ReportsRes
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ReportContract : BasePresenter<ReportView>() {

    /**
     * Takes no parameters, fetches the latest reports and passes ReportsRes.data to onGetReports.
     */
    fun getReports() {
        EasyHttp.get("diving-sport/app/sport/report/lastest-reports")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // Errors reach the view; when the device is offline the no-network text is
                    // shown, otherwise the error's own message.
                    if (isAttach) {
                        baseView.getError(
                            e,
                            if (NetworkUtils.isConnected()) e.message ?: ""
                            else context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(t: String) {
                    // Parsing still runs after the view has detached; only the delivery is
                    // skipped.
                    val res = GsonUtils.fromJson(t, ReportsRes::class.java)
                    if (isAttach) {
                        baseView.onGetReports(res.data)
                    }
                }
            })
    }

    /**
     * Loads the detail of one report, sending reportId as a query parameter, and passes the result
     * to onReportDetail.
     */
    fun getReportDetail( reportId:String) {
        EasyHttp.get("diving-sport/app/sport/report/week-month-report")
            .params("reportId", reportId)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        baseView.getError(
                            e,
                            if (NetworkUtils.isConnected()) e.message ?: ""
                            else context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(t: String) {
                    val res = GsonUtils.fromJson(t, ReportDetailRes::class.java)
                    if (isAttach) {
                        baseView.onReportDetail(res.data)
                    }
                }
            })
    }

    /**
     * Unlike the GET calls, this sends the range as a JSON body with startTime and endTime keys,
     * serialized from a string map.
     */
    fun getMedals( startTime:String, endTime:String) {
        val map = HashMap<String, String>()
        map["startTime"] = startTime
        map["endTime"] = endTime
        EasyHttp.post("diving-member/app/memberBadge/bind/listRangeTime")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // The view hears of an error only when the device is offline, and then gets
                    // the no-network text; a failure while connected reaches no one.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(t: String) {
                    val res = GsonUtils.fromJson(t, MedalsRes::class.java)
                    if (isAttach) {
                        // A response without data is ignored, so onGetMedals never receives null.
                        if(res.data != null)
                        baseView.onGetMedals(res.data)
                    }
                }
            })
    }
}
