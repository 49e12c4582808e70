/*
 * Holds one report-detail response: a nullable status code and message, a success flag, and one
 * non-null report body whose nested classes group the time range, daily averages, trends, sleep
 * figures and sport totals.
 */
package com.eldeza.app.bean.reports

data class ReportDetailRes(
    val code: Int?,
    val `data`: ReportDetailBean,
    val success: Boolean,
    val msg: String?
) {
    /**
     * Every field here is non-nullable, unlike code and msg on the wrapper, so callers read values
     * without null checks.
     */
    data class ReportDetailBean(
        val id: String,
        val memberAccountId: String,
        val reportType: String,
        val timeRange: TimeRange,
        val validDays: Int,
        val avgData: AvgDate,
        val trendData: TrendDate,
        val sleepData: SleepDate,
        val stepLevel: Int,
        val createTime: String,
        val sportReportData: SportReportData,
    ) {
        /**
         * Start and end stay as plain strings; no date format is checked here.
         */
        data class TimeRange(
            val start: String,
            val end: String
        )

        data class AvgDate(
            val steps: Int,
            val calorie: Double,
            val floor: Int,
            val activityCount: Int,
            val totalActivityDuration: Int
        )

        data class TrendDate(
            val stepsTrend: Int,
            val calorieTrend: Double,
            val floorTrend: Int,
            val activityCountTrend: Int,
            val sportCountTrend: Int,
            val sportDurationTrend: Int,
            val sportCalorieTrend: Double
        )

        /**
         * The first and last sleep times are strings, while the durations are integers.
         */
        data class SleepDate(
            val avgScore: Double,
            val avgTotalSleep: Int,
            val avgDeepSleep: Int,
            val avgRemSleep: Int,
            val avgLightSleep: Int,
            val avgWakeUp: Int,
            val firstSleepTime: String,
            val lastSleepTime: String
        )

        /**
         * Sport totals sit apart from avgData, which has no sport fields.
         */
        data class SportReportData(
            val sportCount: Int,
            val sportDuration: Int,
            val sportCalorie: Double,
        )
    }
}
