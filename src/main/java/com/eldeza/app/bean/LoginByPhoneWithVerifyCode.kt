/*
 * Wraps a phone login response whose nullable data holds access and refresh tokens, token type and
 * expiry.
 */
package com.eldeza.app.bean

data class LoginByPhoneWithVerifyCode(
    var code: Int?,
    var data: Data?,
    var desc: Any?,
    var message: String?
) {
    data class Data(
        var accessToken: String?,
        var expiresIn: Int?,
        var refreshToken: String?,
        var tokenType: String?
    )
}
