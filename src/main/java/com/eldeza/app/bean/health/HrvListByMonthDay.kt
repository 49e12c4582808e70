/*
 * Wraps a nullable response status and a list pairing each date with an integer average.
 */
package com.eldeza.app.bean.health

data class HrvListByMonthDay(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    data class Data(
        var date: String,
        var avgHrv: Int
    )

}
