/*
 * Response envelope whose data is a non-null reminder state.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class GetRemindStateRes(
    var code: Int?,
    var data: RemindStateData,
    var msg: String?,
    var success: Boolean?
)
