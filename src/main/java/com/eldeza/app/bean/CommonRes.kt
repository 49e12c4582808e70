/*
 * Immutable result with numeric code, boolean data, message and success flag, all non-null.
 */
package com.eldeza.app.bean

data class CommonRes(
    val code: Int,
    val `data`: Boolean,
    val msg: String,
    val success: Boolean
)
