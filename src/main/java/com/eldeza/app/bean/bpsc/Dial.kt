package com.eldeza.app.bean.bpsc

/**
 *表盘信息
 */
class Dial(
    val dial_version:String?,//当前表盘版本
    val serialNumber:String?//当前序列号
)
