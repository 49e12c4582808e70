/*
 * Holds a nullable code, message and success flag, with no data payload.
 */
package com.eldeza.app.bean

data class VerifyCodeCheck(
        var code: Int?,
        var message: String?,
        var success: Boolean?
) {
}
