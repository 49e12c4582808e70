/*
 * Status envelope around an optional payload of input time plus maximum, minimum and average blood
 * oxygen.
 */
package com.eldeza.app.bean.health

data class SummaryBloodOxygen(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var inputTime: String,
        var maxBloodOxygen: Int,
        var minBloodOxygen: Int,
            var avgBloodOxygen:Int
    )
}
