/*
 * Holds a code and message; data and desc accept any nullable value.
 */
package com.eldeza.app.bean

data class UpdatePasswordByPhone(
        var code: Int?,
        var `data`: Any?,
        var desc: Any?,
        var message: String?
) {
}
