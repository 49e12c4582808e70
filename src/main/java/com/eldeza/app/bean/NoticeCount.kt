/*
 * Response envelope like MyFeedback, whose data payload is a single integer.
 */
package com.eldeza.app.bean

data class NoticeCount(
    val code: Int,
    val `data`: Int,
    val msg: String,
    val success: Boolean
)
