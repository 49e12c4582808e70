/*
 * Paged response wrapper holding status fields around one page of team records and its paging
 * counters.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class PageList(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
){
    data class Data(
        val current: Int,
        val records: MutableList<Record>,
        val size: Int,
        val total: Int
    ){
        data class Record(
            val captainId: String,
            val expiredFlag: Int,
            val leaderId: String,
            val memberNum: Int,
            val status: Int,
            val teamId: String,
            val teamMemberId: String,
            val teamName: String,
            val validTime: String
        )
    }
}
