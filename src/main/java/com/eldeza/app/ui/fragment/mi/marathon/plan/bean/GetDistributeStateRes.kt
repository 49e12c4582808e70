/*
 * Response envelope whose data is a non-null distribution state.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class GetDistributeStateRes(
    var code: Int?,
    var data: DistributeStateData,
    var msg: String?,
    var success: Boolean?
)
