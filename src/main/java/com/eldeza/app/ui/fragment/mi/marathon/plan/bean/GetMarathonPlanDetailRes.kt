/*
 * Response envelope for plan detail; here code is non-nullable.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class GetMarathonPlanDetailRes(
    var code: Int,
    var data: MarathonPlanDataBean,
    var msg: String?,
    var success: Boolean?
)
