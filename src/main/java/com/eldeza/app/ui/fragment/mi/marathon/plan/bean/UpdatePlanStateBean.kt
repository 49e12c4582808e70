package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 更新课程状态
 */
data class UpdatePlanStateBean(
    /**
     * 课程所在数组角标
     */
    private var courseIndex: Int,

    /**
     * 完成状态
     */
    private var finishFlag: Int,

    /**
     * 计划ID
     */
    private var planId: Long
)
