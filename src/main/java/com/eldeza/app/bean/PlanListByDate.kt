/*
 * Holds a response envelope of code, msg and success whose data splits plan entries into completed
 * and uncompleted lists.
 */
package com.eldeza.app.bean

data class PlanListByDate (
    var code: Int?,
    var msg: String?,
    var success: Boolean?,
    var data: Data?
) {
    data class Data(
        var completeList: List<PlanInfo>,
        var unCompleteList: List<PlanInfo>
    ) {
        /**
         * Only sid, sportTypeName and scheduleDate are non-null; every other entry field may be
         * null.
         */
        data class PlanInfo (
            var completeStatus: Int?,
            var isOpen: Int?,
            var remindTime: String?,
            var sid: String,
            var sportTypeName: String,
            var scheduleDate: String,
            var icon: Int?,
            var code: String?
        )
    }
}
