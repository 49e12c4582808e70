/*
 * Carries a nullable status code, message and success flag around nested token data; any level may
 * be null.
 */
package com.eldeza.app.bean

data class Token(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var evocData: EvocData?,
        var evocOpenId: String?,
        var token: String?
    ) {
        /**
         * Every member is nullable, so expiresIn may be absent.
         */
        data class EvocData(
            var accessToken: String?,
            var expiresIn: Int?,
            var refreshToken: String?
        )
    }
}
