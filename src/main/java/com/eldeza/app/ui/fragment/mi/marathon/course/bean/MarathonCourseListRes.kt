/*
 * Response envelope carrying status code, course list data, message and success flag.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

data class MarathonCourseListRes(var code: Int, var data: MarathonCourseListData, var msg: String?, var success: Boolean?)
