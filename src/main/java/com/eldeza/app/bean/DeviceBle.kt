/*
 * Pairs an optional Device with a nullable flag; two instances are equal when both fields match.
 */
package com.eldeza.app.bean

import com.eldeza.ble.Device

class DeviceBle {
    var device: Device? = null
    var isConnectedBySys: Boolean? = null
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        if (this === other)
            return true

        return if (other is DeviceBle)
            other.device == device && other.isConnectedBySys == isConnectedBySys
        else
            super.equals(other)
    }

    /**
     * Null fields hash to 0, so a null in either field makes the whole product 0.
     */
    override fun hashCode(): Int {
        return device.hashCode() * isConnectedBySys.hashCode()
    }
}
