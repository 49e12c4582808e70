/*
 * Holds one training action record with category, timing, media and audit fields; each property is
 * a mutable nullable var defaulting to empty string or zero, so a no-argument instance is
 * possible.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.bean

/**
 * Equality and hashCode cover all nineteen properties, so changing any var alters both.
 */
data class ActionCourseBean(
    var actionCategoryId: String? = "",
    var actionCategoryName: String? = "",
    var actionName: String? = "",
    var actionNumber: Int? = 0,
    var actionTime: Int? = 0,
    var createTime: String? = "",
    var createUser: Long? = 0,
    var createUserName: String? = "",
    var description: String? = "",
    var enterpriseId: Long? = 0,
    var fileType: Int? = 0,
    var fullName: String? = "",
    var isDeleted: Int? = 0,
    var mediaAddress: String? = "",
    var restTime: Int? = 0,
    var trainingActionId: Long? = 0,
    var updateTime: String? = "",
    var updateUser: Long? = 0,
    var updateUserName: String? = ""
)
