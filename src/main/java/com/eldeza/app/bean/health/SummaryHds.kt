/*
 * Status envelope with a non-null payload holding optional average and total time values.
 */
package com.eldeza.app.bean.health

data class SummaryHds(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var averageTime: Int?,
        var totalTime: Int?
    )
}
