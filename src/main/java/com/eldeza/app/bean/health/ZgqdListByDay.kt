/*
 * Mutable, fully nullable response envelope around optional entries pairing a date string with an
 * integer activity time.
 */
package com.eldeza.app.bean.health

data class ZgqdListByDay(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var activityTime: Int
    )
}
