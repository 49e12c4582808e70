/*
 * Holds a response envelope: nullable code, message and success flag around a non-null
 * CourseInfoBean.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean

data class GetCourseDetailRes(
    var code: Int?,
    var `data`: CourseInfoBean,
    var msg: String?,
    var success: Boolean?
)
