/*
 * Holds a code, msg and success envelope whose data maps string keys to lists of plan entries.
 */
package com.eldeza.app.bean

data class PlanListByMonth (
    var code: Int?,
    var msg: String?,
    var success: Boolean?,
    var data: Map<String, List<Data>>
) {
    data class Data(
        var completeStatus: Int?,
        var isOpen: Int?,
        var remindTime: String?,
        var sid: String,
        var sportTypeName: String,
        var scheduleDate: String
    )
}
