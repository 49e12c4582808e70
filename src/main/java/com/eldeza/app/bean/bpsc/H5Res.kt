package com.eldeza.app.bean.bpsc

/**
 * 页面通信协议响应
 *
 */
data class H5Res<T>(
    /** message */
    var message: String? = "",
    /** 响应协议携带的数据 */
    var data: T
)
