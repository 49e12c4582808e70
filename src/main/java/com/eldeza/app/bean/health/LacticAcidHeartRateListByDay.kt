/*
 * Wraps nullable code, msg and success fields around a nullable list of entries, each a date
 * string with non-null minHeartRate and maxHeartRate integers.
 */
package com.eldeza.app.bean.health

data class LacticAcidHeartRateListByDay(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var minHeartRate: Int,
        var maxHeartRate: Int
    )
}
