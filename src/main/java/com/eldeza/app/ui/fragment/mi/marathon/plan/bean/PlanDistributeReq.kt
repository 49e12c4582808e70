package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 计划分配 req
 */
data class PlanDistributeReq(
    /**
     * 计划开始时间 格式yyyy-MM-dd
     */
    var planStartDate: String? = "",

    /**
     * 计划ID
     */
    var planId: String? = ""
)
