/*
 * Mutable, fully nullable response wrapping one user's profile in a nested Data object; several
 * profile fields are typed Any?, so they accept any value type.
 */
package com.eldeza.app.bean

data class CurrentLoginUserInfo(
    var code: Int?,
    var `data`: Data?,
    var desc: Any?,
    var message: String?
) {
    data class Data(
        var email: Any?,
        var hasPassword: Boolean?,
        var headIcon: Any?,
        var id: String?,
        var name: String?,
        var nickName: Any?,
        var openId: String?,
        var phone: String?
    )
}
