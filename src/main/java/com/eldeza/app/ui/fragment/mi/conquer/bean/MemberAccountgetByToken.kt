/*
 * Response wrapper whose payload carries only a member's avatar and nickname strings.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class MemberAccountgetByToken(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
){
    data class Data(
        val avatar: String,
        val nickname: String
    )
}
