/*
 * Wraps a plan response: a nullable status code, message and success flag around non-null data.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

data class MarathonPlanRes(
    var code: Int?,
    var data: MarathonPlanData,
    var msg: String?,
    var success: Boolean?
)
