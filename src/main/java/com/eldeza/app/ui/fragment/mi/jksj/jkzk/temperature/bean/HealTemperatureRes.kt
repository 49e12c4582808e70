/*
 * Holds a response with a code, message and success flag around temperature points and their
 * minimum and maximum values.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean

data class HealTemperatureRes(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val datailList: List<Detail>,
        val maxSkinTemperature: Int,
        val maxValue: Int,
        val minSkinTemperature: Int,
        val minValue: Int
    ) {
        /**
         * Each point pairs a string x value with integer y and skin-temperature values; the fields
         * are var, so points can be changed in place.
         */
        data class Detail(
            var yvalue: Int,
            var skinTemperature: Int,
            var xvalue: String
        )
    }
}
