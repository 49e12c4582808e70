/*
 * Same fields as ZgqdListByDay: nullable code, message and success flag around optional date and
 * activity-time entries.
 */
package com.eldeza.app.bean.health

data class ZgqdListByMonth(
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
