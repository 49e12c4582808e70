/*
 * Holds one keyed day's mutable list of course details, plus lock and new-unlock flags.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.bean

data class RosecarePlanCourseDay(
    val key: String, // 键
    val appPlanCourseDetailVOS: MutableList<PlanCourseDetail>, // 课程详情列表
    val lockFlag: Int, // 锁定标志
    val newUnLockFlag: Boolean // 新解锁标志
)
