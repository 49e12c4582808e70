package com.eldeza.app.bean.qs

/**
 * 反馈类别对象
 */
data class QsTypeBean(
    var dictValue: String,
    var code: String,
    var isExpand: Boolean,
    var children: List<QsTypeBean>,
    var dictKey: String
)
