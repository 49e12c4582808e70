/*
 * Has the same fields as LacticAcidSpeedListByDay: nullable status fields plus a nullable list of
 * date and averageSpeed pairs.
 */
package com.eldeza.app.bean.health

data class LacticAcidSpeedListByMonth(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var averageSpeed: Int
    )
}
