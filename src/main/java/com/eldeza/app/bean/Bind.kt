/*
 * Holds a bind response: a code, message and success flag wrapping a nested Data of device
 * identifiers, with every field nullable.
 */
package com.eldeza.app.bean

data class Bind(
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * deviceSerialValue is the only field with a default, so Data can be built without it.
     */
    data class Data(
        var bindId: String?,
        var bleMac: String?,
        var btMac: String?,
        var deviceModelId: String?,
        var deviceModelName: String?,
        var firmwareVersion: String?,
        var mapEngine: String?,
        var mapVersion: String?,
        var memberAccountId: String?,
        var serialNumber: String?,
        var wifiMac: String?,
        var deviceSerialValue:String?=null
    )
}
