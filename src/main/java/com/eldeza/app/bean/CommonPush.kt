/*
 * Immutable generic envelope carrying a business code, message, method name and typed payload.
 */
package com.eldeza.app.bean

data class CommonPush<T>(
    val bizCode: String,
    val bizMsg: String,
    val `data`: T,
    val method: String
)
