package com.eldeza.app.ui.fragment.mi.marathon.course.bean

// 课程数据
data class MarathonCourseData(var cname_ch: String? = "",
                              var cname_en: String? = "",
                              var cdesc_ch: String? = "",
                              var cdesc_en: String? = "",
                              var courseId: String? = "",
                              var classType: Int? = 0,
                              var groups: List<MarathonCourseGroup>?)
