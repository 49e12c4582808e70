/*
 * Models a response envelope whose data field holds a single notice, alongside code, message and
 * success flag.
 */
package com.eldeza.app.bean.reports

data class MsgDetailRes(
    val code: Int,
    val data: MsgDetailBean,
    val msg: String,
    val success: Boolean
) {
    /**
     * Title, content and image each come in base, En and Traditional fields, while the description
     * has only base and En fields.
     */
    data class MsgDetailBean(
        val createTime: String,
        val imageEnUrl: String,
        val imageTraditionalUrl: String,
        val imageUrl: String,
        val noticeContent: String,
        val noticeContentEn: String,
        val noticeContentTraditional: String,
        val noticeDesc: String,
        val noticeDescEn: String,
        val noticeId: Int,
        val noticeTitle: String,
        val noticeTitleEn: String,
        val noticeTitleTraditional: String
    )
}
