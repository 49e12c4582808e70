/*
 * Wraps a response carrying a Base64 image string with its paired key.
 */
package com.eldeza.app.bean

class GvCode(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var success: Boolean?
) {
    data class Data(
        var imageBase64: String,
        var key: String
    )
}
