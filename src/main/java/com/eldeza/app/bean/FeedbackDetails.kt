/*
 * Holds an immutable result record whose data nests a single feedback entry, including its reply
 * fields and a list of attached files.
 */
package com.eldeza.app.bean

data class FeedbackDetails(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    /**
     * No field here accepts null, so every value must be supplied when an instance is built.
     */
    data class Data(
        val createTime: String,
        val feedbackTypeCode: String,
        val feedbackTypeCodeDesc: String,
        val fid: Int,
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
        val scanTime: String
    ) {
        /**
         * Pairs a file name with its URL string.
         */
        data class File(
            val fileName: String,
            val fileUrl: String
        )
    }
}
