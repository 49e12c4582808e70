/*
 * Wraps one page of course records with the total record count.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

data class MarathonCourseListData(var records: List<MarathonCourseBean>, var total: Int)
