/*
 * Response wrapper carrying a status code, message, success flag and one team's identifiers.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class GetProgressTeam(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
){
    data class Data(
        val teamId: String,
        val teamMemberId: String,
        val teamName: String? = null
    )
}
