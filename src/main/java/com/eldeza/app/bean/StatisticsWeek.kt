/*
 * Holds a response envelope with a code, message and success flag around one week's average
 * calorie, floor, medium-high strength and step values, alongside last week's averages and their
 * differences.
 */
package com.eldeza.app.bean

data class StatisticsWeek(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) {

    data class Data(
        var differenceCalorie: Int?,
        var differenceFloor: Int?,
        var differenceMediumHighStrength: Int?,
        var differenceStep: Int?,
        var lastWeekAverageCalorie: Int?,
        var lastWeekAverageFloor: Int?,
        var lastWeekAverageMediumHighStrength: Int?,
        var lastWeekAverageStep: Int?,
        var weekAverageCalorie: Int?,
        var weekAverageFloor: Int?,
        var weekAverageMediumHighStrength: Int?,
        var weekAverageStep: Int?
    )
}
