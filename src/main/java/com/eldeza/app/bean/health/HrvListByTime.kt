/*
 * Wraps nullable code, msg and success fields around a nullable list of non-null inputTime and
 * hrvValue entries.
 */
package com.eldeza.app.bean.health

data class HrvListByTime(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var inputTime: String,
        var hrvValue:Int,
    )
}
