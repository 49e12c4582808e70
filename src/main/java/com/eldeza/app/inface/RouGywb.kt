/*
 * Gives implementers two pairs of strings and a no-argument rouPdFinish method.
 */
package com.eldeza.app.inface

interface RouGywb {
    fun rouGetDt(dtYq: String, dtBb: String)

    fun rouPdFinish()

    fun rouGetSbxh(firmwareVersion: String, deviceModelName: String)
}
