/*
 * Status envelope with a non-null payload holding optional total and average calorie values.
 */
package com.eldeza.app.bean.health

data class SummaryCalorie(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var totalCalorie: Int?,
        var averageCalorie: Int?

    )
}
