/*
 * Immutable data classes model a team-detail response: a code, message and success envelope
 * wrapping team data, which nests member entries with role and status fields.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class TeamDetail(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    /**
     * Of all fields, only memberVOList is nullable, so callers must handle its absence.
     */
    data class Data(
        val captainId: String,
        val expiredFlag: Int,
        val leaderId: String,
        val memberVOList: List<MemberVO>?,
        val status: Int,
        val teamId: String,
        val teamMemberId: String,
        val teamName: String,
        val validTime: String
    ) {
        data class MemberVO(
            val avatar: String,
            val memberAccountId: String,
            val nickName: String,
            val role: String,
            val roleDb: Int,
            val status: Int,
            val teamMemberId: String
        )
    }
}
