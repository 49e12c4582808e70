/*
 * Mirrors a daily statistics response, with status fields around a nested Data that holds the
 * day's summed totals.
 */
package com.eldeza.app.bean

data class StatisticsDay(
        var code: Int?,
        var `data`: Data?,
        var msg: String?,
        var success: Boolean?
) {
    /**
     * Every total may be null, so callers must handle missing values.
     */
    data class Data(
            var totalCalorie: Int?,
            var totalFloor: Int?,
            var totalMediumHighStrength: Int?,
            var totalSedentaryTime: Int?,
            var totalStep: Int?,
            var totalTime: Int?
    )
}
