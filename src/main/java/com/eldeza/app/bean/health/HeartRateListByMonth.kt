/*
 * Wraps a nullable response status and a list of per-date minimum and maximum heart rates.
 */
package com.eldeza.app.bean.health

data class HeartRateListByMonth(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    data class Data(
        var date: String,
        var minHeartRate: Int,
        var maxHeartRate: Int
    )
}
