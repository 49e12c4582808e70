/*
 * Wraps a nullable response status and a list of timestamped heart-rate readings held as floats.
 */
package com.eldeza.app.bean.health

data class HeartRateListByTime(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    data class Data(
        var inputTime: String,
        var heartRate: Float
    )
}
