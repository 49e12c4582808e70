/*
 * Wraps a mutable list of DrinkChartBean; only data is non-nullable, unlike code, msg and success.
 */
package com.eldeza.app.bean.drink

data class DrinkChartRes(
    var code: Int?,
    var data: MutableList<DrinkChartBean>,
    var msg: String?,
    var success: Boolean?
)
