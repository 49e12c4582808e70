/*
 * Blood oxygen response listing single readings with their input time, plus nullable status
 * fields.
 */
package com.eldeza.app.bean.health

data class BloodOxygenListByTime (
    var code: Int?,
    var data: List<Data>?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var inputTime: String,
        var bloodOxygen: Int
    )
}
