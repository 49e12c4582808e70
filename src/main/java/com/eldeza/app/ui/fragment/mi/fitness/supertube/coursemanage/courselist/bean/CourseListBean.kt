package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean

import java.io.Serializable

/**
 * Every property has a default, so an empty instance can be built. As a data class, equals and
 * hashCode include isSelected, so toggling selection changes equality between otherwise identical
 * courses.
 */
data class CourseListBean(
    // 课程名称
    var courseName: String? = "",
    // 动作次数
    var actionTime: Int? = 0,
    // 单位id
    var companyId: Long? = 0,
    // 动作简介
    var courseDescription: String? = "",
    // 动作id
    var courseId: Long = 0,
    // 动作类型
    var courseType: Int? = 0,
    // 创建时间
    var createTime: String? = "",
    // 创建者
    var createUser: Int? = 0,
    // 创建者姓名
    var createUserName: String? = "",
    // 单位名称
    var fullName: String? = "",
    // 图片url
    var imageUrl: String? = "",
    // 删除
    var isDeleted: Int? = 0,
    // 备注
    var remarks: String? = "",
    // 教练
    var trainerName: String? = "",
    // 更新时间
    var updateTime: String? = "",
    // 更新者
    var updateUser: Int? = 0,
    // 更新者名字
    var updateUserName: String? = "",
    // 视频url
    var videoUrl: String? = "",
    // 是否被选中
    var isSelected:Boolean = false,
) : Serializable
