/*
 * Wraps a course list reply: a status code, a message, a success flag and one page of data.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean

class CourseListRes (
    var code: Int,
    var data: CourseListData,
    var msg: String?,
    var success: Boolean?
)
