/*
 * Carries one non-nullable DrinkSummaryBean rather than a list, beside nullable status fields.
 */
package com.eldeza.app.bean.drink

data class DrinkSummaryRes(
    var code: Int?,
    var data: DrinkSummaryBean,
    var msg: String?,
    var success: Boolean?
)
