package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 计划停止 req
 */
data class PlanStopReq(
    var planMemberId: String? = ""
)
