/*
 * Wraps one GetCoachListData page with a code, message and success flag; data cannot be null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

data class GetCoachListRes(
    //错误码
    var code: Int,
    //数据
    var data: GetCoachListData,
    var msg: String?,
    var success: Boolean?,
)
