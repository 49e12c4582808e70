/*
 * Carries a weight summary; the optional Data holds non-null Float average, maximum and minimum
 * weights.
 */
package com.eldeza.app.bean.health

data class SummaryWeight(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var averageWeight: Float,
        var maxWeight: Float,
        var minWeight: Float
    )
}
