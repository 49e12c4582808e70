package com.eldeza.app.bean.bpsc

/**
 * ClassName :H5Req
 *
 * 页面通信协议
 *
 */
data class H5Req<T>(
    /** 调用协议名称 */
    var method: String? = null,
    /** 回调协议名称 */
    var callbackName: String? = null,
    /** 回调协议携带的数据 */
    var data: T
)
