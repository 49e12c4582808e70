/*
 * Has the same fields as LacticAcidHeartRateListByDay: nullable status fields plus a nullable list
 * of date, minHeartRate and maxHeartRate entries.
 */
package com.eldeza.app.bean.health

data class LacticAcidHeartRateListByMonth(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var minHeartRate: Int,
        var maxHeartRate: Int
    )
}
