/*
 * Mutable, fully nullable response envelope around optional entries pairing a date string with a
 * weight.
 */
package com.eldeza.app.bean.health

data class WeightListByDay(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var weight: Float
    )
}
