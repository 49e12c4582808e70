/*
 * Gives an error flag and message plus an account id, nickname and avatar; every field has a
 * default, so it can be built empty.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

class ValidateAccountInfoBean(
    var isError: Boolean = false,
    var errorMsg: String? = "",
    var memberAccountId: String? = "",
    var nickname: String? = "",
    var avatar: String? = "",
)
