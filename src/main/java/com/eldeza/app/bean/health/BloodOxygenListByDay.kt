/*
 * Per-day blood oxygen response with nullable status fields and each date's minimum and maximum
 * reading.
 */
package com.eldeza.app.bean.health

data class BloodOxygenListByDay (
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var minBloodOxygen: Int,
        var maxBloodOxygen: Int
    )
}
