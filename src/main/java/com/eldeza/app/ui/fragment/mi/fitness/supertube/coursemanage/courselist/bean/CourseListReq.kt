/*
 * Sends the page number and size, plus optional name, time-range and account filters, for a course
 * list query.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean

class CourseListReq (
   private var current: Int?,
   private var size: Int?,
   private var courseName : String? = "",
   private var startTime : String? = "",
    private var endTime : String? = "",
    private var account: String? = ""
)
