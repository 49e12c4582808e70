package com.eldeza.app.ui.fragment.mi.marathon.plan.bean

import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseGroup

/**
 * One course day of a plan; only the two weekly distances may be null or omitted, all other fields
 * are required.
 */
data class MarathonPlanClassBean(
    //课表类型
    var classType: Int,
    //课表总结中文
    var cname_ch: String,
    //课表总结英文
    var cname_en: String,
    //课表序号
    var courseIndex: Int,
    //课表ID
    var courseMemberId: String,
    //课表星期 【周日】
    var weekIndex: Int,
    //课表数据
    var groups: List<MarathonCourseGroup>,
    //本周完成距离
    var weekFinishDistance: Double? = 0.0,
    //课表日期 【8月7日】
    var courseDate: String,
    //1表示已完成  0表示未完成
    var finishFlag: Int,
    //周总结是否完成标记位 1已经填写总结
    var weekFinishFlag: Int,
    //周计划距离
    var weekPlanDistance: Double? = 0.0
)
