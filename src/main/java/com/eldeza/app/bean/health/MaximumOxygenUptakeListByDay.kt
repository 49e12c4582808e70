/*
 * Holds a response whose optional data lists maximum oxygen uptake values, each paired with a date
 * string.
 */
package com.eldeza.app.bean.health

data class MaximumOxygenUptakeListByDay(
    var code: Int?,
    var `data`: List<Data>?,
    var msg: String?,
    var success: Boolean?
){
    data class Data(
        var date: String,
        var maximumOxygenUptake: Float
    )
}
