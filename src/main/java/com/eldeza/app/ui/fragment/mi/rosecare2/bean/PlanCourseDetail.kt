package com.eldeza.app.ui.fragment.mi.rosecare2.bean

import java.io.Serializable

/**
 * 第几天，里面的某一个课程
 */
data class PlanCourseDetail(
    val planId: String,
    val planDayIndex: Int,
    val courseIndex: Int,
    val courseId: String,
    val courseNameCn: String,
    val courseDescCn: String,
    val imageUrlCn: String,
    val videoUrl: String,
    val videoTime: Int,
    val courseMemberId: String,
    val courseNameEn: String,
    val courseDescEn: String,
    val imageUrlEn: String,
    val planCourseId: String,
    val finishCount: Int,
    val finishFlag: Int,
    val updateTime: String,
    val segmentVOS: List<SegmentVO>,
    ) : Serializable
