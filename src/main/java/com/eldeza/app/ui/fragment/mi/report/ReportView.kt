/*
 * Callbacks ReportContract uses to deliver results: one per request plus getError, whose msg
 * defaults to null and carries the text the presenter chose.
 */
package com.eldeza.app.ui.fragment.mi.report

import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.reports.MedalsRes
import com.eldeza.app.bean.reports.ReportDetailRes
import com.eldeza.app.bean.reports.ReportsRes
import com.zhouyou.http.exception.ApiException

interface ReportView : BaseView {
    fun onGetReports(reports: List<ReportsRes.ReportBean>)

    fun onReportDetail(reportDetail: ReportDetailRes.ReportDetailBean)
    fun onGetMedals(medals: List<MedalsRes.MedalData>)

    fun getError(e: ApiException, msg: String? = null)

}
