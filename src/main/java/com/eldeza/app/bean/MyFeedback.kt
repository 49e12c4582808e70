/*
 * Models a response holding a status code, a message and a success flag around one page of
 * feedback records, each record carrying its reply state and attached files.
 */
package com.eldeza.app.bean

data class MyFeedback(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    /**
     * Page position and totals sit beside the records list as plain integers, and nothing here
     * checks them against each other.
     */
    data class Data(
        val current: Int,
        val hitCount: Boolean,
        val pages: Int,
        val records: List<Record>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
    ) {
        /**
         * All fields are non-null, including the reply and scan fields.
         */
        data class Record(
            val createTime: String,
            val feedbackTypeCode: String,
            val fid: String,
            val files: List<File>,
            val memberAccountId: Int,
            val phone: String,
            val problemDescription: String,
            val replyBy: Int,
            val replyContent: String,
            val replyStatus: Int,
            val replyTime: String,
            val replyUserName: String,
            val scan: Boolean,
            val scanTime: String,
        ) {
            data class File(
                val fileName: String,
                val fileUrl: String
            )
        }
    }
}
