package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

/**
 * 计划详情中每个星期对应的数据结构
 *
 */

data class MarathonPlanDetailBean(
    var week: String? = "",
    var complete: String? = "",
    var dayList: MutableList<DayPlanBean>,
    var isExpand: Boolean = false
)
