/*
 * Wraps a code, message and success flag around a nullable list of date-value entries.
 */
package com.eldeza.app.bean.health

data class TrainingList(
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var date: String,
        var value: Float
    )
}
