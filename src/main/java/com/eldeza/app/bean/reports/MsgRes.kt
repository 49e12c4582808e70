/*
 * Models a paged notice response: an envelope with code, msg and success wraps a page holding
 * current, size, total and the records list.
 */
package com.eldeza.app.bean.reports

data class MsgRes(
    val code: Int,
    val data: MsgBean,
    val msg: String,
    val success: Boolean
){
    data class MsgBean(
        val current: Int,
        val records: List<Records>,
        val size: Int,
        val total: Int
    ){
        /**
         * Each notice keeps title, description and image URL in three variants, plain, En and
         * Traditional, plus jump type and address.
         */
        data class Records(
            val createTime: String,
            val imageEnUrl: String,
            val imageTraditionalUrl: String,
            val imageUrl: String,
            val noticeDesc: String,
            val noticeDescEn: String,
            val noticeDescTraditional: String,
            val noticeId: Long,
            val noticeJumpAddress: String,
            val noticeJumpType: Int,
            val noticeMappingId: String,
            val noticeTitle: String,
            val noticeTitleEn: String,
            val noticeTitleTraditional: String,
            val noticeType: String,
            val status: Int
        )
    }
}
