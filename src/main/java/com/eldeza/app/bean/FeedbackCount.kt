/*
 * Holds an immutable result record whose data is a non-null integer.
 */
package com.eldeza.app.bean

data class FeedbackCount(
    val code: Int,
    val data: Int,
    val msg: String,
    val success: Boolean
)
