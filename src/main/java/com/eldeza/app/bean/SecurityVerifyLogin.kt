package com.eldeza.app.bean

/**
 * 二次认证登录
 */
data class SecurityVerifyLogin(
    var code: Int?,
    var data: String?,
    var msg: String?
)
