package com.eldeza.app.ui.fragment.mi.rosecare2.bean

import java.io.Serializable

/**
 * Serializable, so Java serialization also needs every value in planCourseMap to be serializable.
 * Each text and image field comes as a Chinese and English pair.
 */
data class PlanData(
    val planId: String, // 计划ID
    val planIndex: Int, // 计划索引
    val planNameCn: String, // 计划名称（中文）
    val planNameEn: String, // 计划名称（英文）
    val imageUrlCn: String, // 图片URL（中文）
    val imageUrlEn: String, // 图片URL（英文）
    val planIntroductionCn: String, // 计划介绍（中文）
    val planIntroductionEn: String, // 计划介绍（英文）
    val planDescCn: String, // 计划描述（中文）
    val planDescEn: String, // 计划描述（英文）
    val planDays: Int, // 计划天数
    val courseCount: Int, // 课程数量
    val totalTime: Int, // 总时间
    val status: Int, // 状态
    val sysPlanStatus: Int, // 系统计划状态
    val finishProceed: String, // 完成进度
    val planCourseMap: Map<String, PlanCourseDay> // 课程映射
) : Serializable
