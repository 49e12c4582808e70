/*
 * Wraps one non-null UploadBean with a nullable code, message and success flag.
 */
package com.eldeza.app.bean.qs

data class UploadRes(
    var code: Int?,
    var data: UploadBean,
    var msg: String?,
    var success: Boolean?
)
