/*
 * Request body that CompleteStudentInfoAcPresenter.addStudent serializes to JSON. Numeric fields
 * default to 0, and trainerIdList stays null unless the caller assigns coaches.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class AddStudentReq(
    /**
     * 当前分馆ID
     */
    var branchId: Long? = 0,
    /**
     * 学员id
     */
    var learnerId: Long? = 0,
    /**
     * 学员名称
     */
    var learnerName: String? = "",
    /**
     * 账号ID
     */
    var memberAccountId: Long? = 0,
    /**
     * 性别 0:男 1:女
     */
    var sex: Int? = 0,
    /**
     * 教练id数组
     */
    var trainerIdList: Array<Long>? = null,
)
