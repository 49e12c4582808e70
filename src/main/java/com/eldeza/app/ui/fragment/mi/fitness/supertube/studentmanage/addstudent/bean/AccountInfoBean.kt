/*
 * Holds an account's ID, nickname and avatar, each nullable with non-null defaults.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean

data class AccountInfoBean(

    /**
     * 用户账号ID
     */
    var memberAccountId: Long? = 0,
    /**
     * 昵称
     */
    var nickname: String? = "",
    /**
     * 头像
     */
    var avatar: String? = ""
)
