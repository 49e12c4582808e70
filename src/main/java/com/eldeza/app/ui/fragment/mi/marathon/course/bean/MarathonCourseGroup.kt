package com.eldeza.app.ui.fragment.mi.marathon.course.bean

// 课程分组
data class MarathonCourseGroup(var repeatTimes: Int = 0, var subGroups: List<MarathonCourseSubGroup>)
