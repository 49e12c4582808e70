/*
 * Mutable, fully nullable response envelope around optional entries pairing a month string with an
 * average weight.
 */
package com.eldeza.app.bean.health

data class WeightListByMonth(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var month: String,
        var averageWeight: Float
    )
}
