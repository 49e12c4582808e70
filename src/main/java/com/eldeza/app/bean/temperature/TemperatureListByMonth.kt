/*
 * Same shape as TemperatureListByDay: nullable status fields around a non-null Data payload of
 * points and summaries.
 */
package com.eldeza.app.bean.temperature

data class TemperatureListByMonth(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var detailList: List<Detail>,
        var maxValue: Float,
        var minValue: Float,
        var avgValue:Float,
    ) {
        /**
         * Each point pairs a string x label with a float y value.
         */
        data class Detail(
            var yvalue: Float,
            var xvalue: String
        )
    }
}
