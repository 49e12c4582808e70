package com.eldeza.app.bean.bpsc

/**
 * 表盘信息
 */
data class DialReq(
    val deviceModelName:String?,
    val deviceSerialValue:String?,//设备型号
    val dialLocalDTOs:List<Dial>?)
