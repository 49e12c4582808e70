/*
 * Holds a response with the same shape as the by-day class, listing dated maximum oxygen uptake
 * values.
 */
package com.eldeza.app.bean.health

data class MaximumOxygenUptakeListByMonth(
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
