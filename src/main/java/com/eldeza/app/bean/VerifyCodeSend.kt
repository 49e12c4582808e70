/*
 * Holds a nullable code, message and success flag, plus data of any type.
 */
package com.eldeza.app.bean

data class VerifyCodeSend(
        var code: Int?,
        var `data`: Any?,
        var message: String?,
        var success: Boolean?
) {
}
