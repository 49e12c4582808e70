/*
 * Wraps nullable code, msg and success fields around a nullable list of date strings paired with
 * non-null integer averageSpeed values.
 */
package com.eldeza.app.bean.health

data class LacticAcidSpeedListByDay(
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
