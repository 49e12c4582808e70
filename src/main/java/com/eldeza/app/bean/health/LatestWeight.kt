/*
 * Holds a response with nullable code, message and success flag, plus one weight reading.
 */
package com.eldeza.app.bean.health

data class LatestWeight(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
){
    data class Data(
        var inputTime: String,
        var weight: String
    )
}
