/*
 * Callback that stores a delivered CourseInfoBean in the activity's actionCourseInfo field, then
 * calls setData so the screen redraws from it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean

class CourseInfoRetry4(private val activity: ActionCourseInfoAc) : (CourseInfoBean) -> Unit {
    override fun invoke(it: CourseInfoBean) {
        activity.actionCourseInfo = it
        activity.setData()
    }

}
