/*
 * Wraps a ValidateAccountInfoBean with code, msg and success; data is required and non-null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class ValidateAccountRes(
    var code: Int,
    var data: ValidateAccountInfoBean,
    var msg: String?,
    var success: Boolean?,
)
