/*
 * Holds a response with a status code, message, success flag and an optional Data record
 * describing one bound device.
 */
package com.eldeza.app.bean

data class DeviceMenber(
    val code: Int,
    val `data`: Data?,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val bindId: Int,
        val bleMac: String,
        val btMac: String,
        val deviceModelName: String,
        val firmwareVersion: String,
        val memberAccountId: Int,
        val serialNumber: String,
        val deviceSerialValue: String,
        val firmwareArea:Int
    )
}
