/*
 * Nullable, mutable status fields wrap average, maximum and minimum heart rate values.
 */
package com.eldeza.app.bean.health

data class SummaryHeartRate(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var avgRate: Int,
        var maxHeartRate: Int,
        var minHeartRate: Int
    )
}
