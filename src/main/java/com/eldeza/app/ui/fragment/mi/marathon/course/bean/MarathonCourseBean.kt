/*
 * List entry for a course, holding identifiers, bilingual titles and creation and update
 * timestamps.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

data class MarathonCourseBean(
    var courseId: String = "",
    var courseThirdId: Long = 0,
    var courseTitle: String? = "",
    var courseTitleCn: String? = "",
    var createTime: String? = "",
    var updateTime: String? = ""
)
