package com.eldeza.app.bean.bpsc

/**
 * 表盘提醒: the dial the server suggests for the watch.
 */
data class DialRemindRes(
    var code: Int?,
    var data: DialRemind?,
    var msg: String?,
    var success: Boolean?
)
