/*
 * Holds a code, string data, a message and a success flag, none nullable.
 */
package com.eldeza.app.bean.qs

data class FeedbackAdd(
    val code: Int,
    val data: String,
    val msg: String,
    val success: Boolean
)
