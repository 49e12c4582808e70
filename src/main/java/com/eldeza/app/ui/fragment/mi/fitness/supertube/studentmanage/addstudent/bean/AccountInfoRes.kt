package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

/**
 * Wraps one AccountInfoBean together with a response code, a message and a success flag.
 */
class AccountInfoRes(var code: Int, var data: AccountInfoBean, var msg: String?, var success: Boolean?)
