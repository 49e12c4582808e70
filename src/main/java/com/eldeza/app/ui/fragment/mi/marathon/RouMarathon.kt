/*
 * Declares callbacks that all have empty default bodies, so an implementer overrides only those it
 * needs and any others do nothing. Several report an outcome as a Boolean or a String, one passes
 * a Short number and one an Int count.
 */
package com.eldeza.app.ui.fragment.mi.marathon

interface RouMarathon {

    fun rouMarathonPlanSuccess() {}

    fun rouMarathonPlanError() {}

    fun rouStopMarathonPlan(isSuccess: Boolean, value: String) {}

    fun rouMarathonPlanCompletion(completion: String) {}

    fun rouSendPlanFailed(value: String) {}

    /**
     * desc  同步获取马拉松计划序号
     * @param number
     */
    fun rouMarathonPlanNo(number: Short) {}

    fun rouMarathonCourseCount(count: Int) {}

    fun rouMarathonCourse(isSuccess: Boolean) {}

    fun rouMarathonCourseError() {}

    fun rouMarathonDate(isSuccess: Boolean){}
    fun rouMarathonSingleDay(isSuccess: Boolean){}
    fun rouMarathonRemindTime(isSuccess: Boolean){}
    fun deleteMarathonPlan(isSuccess: Boolean){}
}
