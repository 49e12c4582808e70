/*
 * Wraps a mutable list of DrinkRecordBean alongside nullable code, msg and success fields.
 */
package com.eldeza.app.bean.drink

data class DrinkRecordRes(
    var code: Int?,
    var data: MutableList<DrinkRecordBean>,
    var msg: String?,
    var success: Boolean?
)
