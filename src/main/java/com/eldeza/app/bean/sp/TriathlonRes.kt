/*
 * Response holding an integer code, message, success flag and a TriathlonBean payload.
 */
package com.eldeza.app.bean.sp

data class TriathlonRes(
    val code: Int,
    val `data`: TriathlonBean,
    val msg: String,
    val success: Boolean
)
