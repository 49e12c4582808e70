package com.eldeza.app.ui.fragment.mi.rosecare2.bean

import java.io.Serializable

/**
 * 第几天，数据结构
 */
data class PlanCourseDay(
    val appPlanCourseDetailVOS: MutableList<PlanCourseDetail>,
    val lockFlag: Int,
    val newUnLockFlag: Boolean
) : Serializable
