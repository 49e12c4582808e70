/*
 * Status envelope with a non-null payload holding optional total and average floor counts.
 */
package com.eldeza.app.bean.health

data class SummaryFloor(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var totalFloor: Int?,
        var averageFloor: Int?
    )
}
