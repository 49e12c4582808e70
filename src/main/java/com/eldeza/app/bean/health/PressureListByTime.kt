/*
 * Models a nullable, mutable response envelope whose list pairs each input time string with one
 * integer pressure value.
 */
package com.eldeza.app.bean.health

data class PressureListByTime(
    var code: Int?,
    var `data`: MutableList<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var inputTime: String,
        var psychologicalPressureValue: Int
    )
}
