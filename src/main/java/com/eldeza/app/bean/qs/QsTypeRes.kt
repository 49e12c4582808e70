package com.eldeza.app.bean.qs

/**
 * 反馈类别
 */
data class QsTypeRes(
    var code: Int?,
    var data: List<QsTypeBean>,
    var msg: String?,
    var success: Boolean?
)
