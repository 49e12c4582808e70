/*
 * Response with nullable status fields around a non-null Data payload of chart points and their
 * summary values.
 */
package com.eldeza.app.bean.temperature

data class TemperatureListByDay(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Max, min and average are plain floats stored alongside the points; nothing here computes
     * them from detailList.
     */
    data class Data(
        var detailList: List<Detail>,
        var maxValue: Float,
        var minValue: Float,
        var avgValue:Float,
    ) {
        data class Detail(
            var yvalue: Float,
            var xvalue: String
        )
    }
}
