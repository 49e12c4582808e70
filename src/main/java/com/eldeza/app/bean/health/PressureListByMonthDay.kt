/*
 * Models a response envelope whose fields are all nullable and mutable, carrying a list of
 * per-date average pressure values.
 */
package com.eldeza.app.bean.health

data class PressureListByMonthDay(
    var code: Int?,
    var `data`: MutableList<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var avgPsychologicalPressureValue: Int
    )
}
