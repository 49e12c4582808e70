/*
 * Carries a sleep summary result: a nullable status code, message and success flag around an
 * optional nested Data.
 */
package com.eldeza.app.bean.health

data class SummarySleep(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Every field here is non-null, and each Int has a matching String form; the fall-asleep and
     * wake-up times come only as strings.
     */
    data class Data(
        var averageDeepSleep: Int,
        var averageDeepSleepStr: String,
        var averageDuration: Int,
        var averageDurationStr: String,
        var averageFallAsleepTimeStr: String,
        var averageShallowSleep: Int,
        var averageShallowSleepStr: String,
        var averageWakeUpTimeStr: String,
        var totalDuration: Int,
        var totalDurationStr: String
    )
}
