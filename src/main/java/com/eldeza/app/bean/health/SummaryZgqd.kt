/*
 * Response wrapper whose non-null Data carries nullable total and average durations.
 */
package com.eldeza.app.bean.health

data class SummaryZgqd(
    var code: Int?,
    var data: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var totalDuration: Int?,
        var averageDuration: Int?
    )
}
