/*
 * Response wrapper for a course detail request, with a status code and its payload.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

data class GetMarathonCourseDetailRes(
    var code: Int,
    var `data`: MarathonCourseData,
    var msg: String?,
    var success: Boolean?
)
