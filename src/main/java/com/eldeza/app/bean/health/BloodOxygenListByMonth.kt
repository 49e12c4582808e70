/*
 * Monthly blood oxygen response with nullable status fields and a minimum and maximum reading per
 * date.
 */
package com.eldeza.app.bean.health

data class BloodOxygenListByMonth (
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
