/*
 * Models a report-list response: nullable envelope fields around a non-null list of reports.
 */
package com.eldeza.app.bean.reports

data class ReportsRes(
    val code: Int?,
    val data: List<ReportBean>,
    var msg: String?,

    var success: Boolean?

){
    data class ReportBean(
        val id: String,
        val reportType: String,
        val timeRange: TimeRange
    ){
        /**
         * Both bounds stay as raw strings.
         */
        data class TimeRange(
            val start: String,
            val end: String
        )
    }
}
