package com.eldeza.app.bean.bpsc

/**
 * 表盘内容
 */
data class DialBean(
    var imageUrl:String?=null,
    var dialNameCn:String?=null,
    var dialName:String?=null,
    var defaultImg:Int,
)
