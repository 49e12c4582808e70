/*
 * Holds a nullable status code, typed payload, message and success flag.
 */
package com.eldeza.app.ui.activity

data class CommonRsp<T>(
    var code: Int?,
    var data: T?,
    var msg: String?,
    var success: Boolean?
)
