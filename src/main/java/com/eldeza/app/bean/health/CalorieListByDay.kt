/*
 * Per-day calorie response with nullable status fields and one calorie value per date.
 */
package com.eldeza.app.bean.health

data class CalorieListByDay(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var calorie: Int
    )
}
