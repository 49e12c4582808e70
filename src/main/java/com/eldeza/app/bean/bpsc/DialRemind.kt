package com.eldeza.app.bean.bpsc

/**
 * 表盘信息
 */
class DialRemind constructor(
    val dialName:String?="",
    val dialNameCn:String?="",
    val imageUrl:String?="",
    val serialNumber:String?="",
    val pushMsg:String?="",
)
