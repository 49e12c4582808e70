package com.eldeza.app.bean.bpsc

/**
 * 表盘信息
 */
data class DialRes(
    var code:Int?,
    var data: DialData,
    var message:String?,
    var success:Boolean?
)
