/*
 * Response envelope wrapping a non-null PlanDistributeData with nullable code, message and
 * success.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class PlanDistributeRes(
    var code: Int?,

    var data: PlanDistributeData,

    var msg: String?,

    var success: Boolean?,
)
