/*
 * A course with bilingual names, a class type and its ordered groups.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

data class MarathonCourse(
    var cname_ch: String? = "",
    var cname_en: String? = "",
    var classType: Int = 0,
    var groups: List<MarathonCourseGroup>
)
