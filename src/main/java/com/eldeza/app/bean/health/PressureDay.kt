/*
 * Models an immutable response envelope with non-null code, message and success flag, wrapping one
 * day's pressure average, minimum, maximum and detail points.
 */
package com.eldeza.app.bean.health

data class PressureDay(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val avgValue: Int,
        val detailList: List<Detail>,
        val maxValue: Int,
        val minValue: Int
    ) {
        /**
         * One detail point: a string x value, an integer y value and a status string.
         */
        data class Detail(
            val status: String,
            val xvalue: String,
            val yvalue: Int
        )
    }
}
