package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

/**
 * Describes one coach, as delivered in the records list of the coach-list response and bound by
 * ChooseCoachAdapter. The adapter reads trainerName, avatar, sex and trainerTag for display.
 * isChoose is a mutable flag, false by default, that decides whether the adapter shows the
 * selected or unselected icon. Other fields, such as goodAtList, labelList and courseList, are
 * carried as received.
 */
class CoachBean(

    /**
     * 头像
     */
    val avatar: String? = "",
    /**
     * 分馆名称
     */
    val branchName: String? = "",
    /**
     * 全名
     */
    val fullName: String? = "",
    /**
     * 用户账号ID
     */
    var memberAccountId: Long? = 0,
    /**
     * 简介
     */
    val profile: String? = "",
    /**
     * 注册的课程
     */
    val registrationCourse: String? = "",
    /**
     * 性别 0:男 1:女
     */
    var sex: Int? = 0,
    /**
     * 教练ID
     */
    var trainerId: Long = 0L,
    /**
     * 教练名称
     */
    val trainerName: String? = "",
    /**
     * 擅长标签
     */
    val trainerTag: String? = "",

    /**
     * 是否被选中
     */
    var isChoose: Boolean = false,
    var branchId: Long = 0L,
    var isAdmin: Int = 0,
    var companyId: Long? = 0L,
    val goodAtList: List<CoachGoodAtBean>? = null,
    val labelList: List<CoachLabelBean>? = null,
    val courseList: List<CoachCourseBean>? = null,
    var userStatus: Int = 0
)
