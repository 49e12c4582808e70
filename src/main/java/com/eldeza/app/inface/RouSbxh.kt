/*
 * rouGetSbxh here matches RouGywb's signature; RouSys's version adds a type string.
 */
package com.eldeza.app.inface

interface RouSbxh {
    fun rouGetSbxh(firmwareVersion: String, deviceModelName: String)
}
