/*
 * Holds the code, desc and message of a response, and every field may be null.
 */
package com.eldeza.app.bean

data class SetPassword(
        var code: Int?,
        var desc: String?,
        var message: String?
)
