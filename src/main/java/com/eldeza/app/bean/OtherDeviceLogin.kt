package com.eldeza.app.bean

/**
 * 功能:
 * 其他地方登录回调
 */
data class OtherDeviceLogin(
    var code: Int?,
    var data: String?,
    var msg: String?
)
