/*
 * Function object whose invoke returns a newly constructed BleUtils.
 */
package com.eldeza.app.ble

/**
 * @Des:单例BleUtils
 */
object BleUtilsFactory : () -> BleUtils {
    override fun invoke() = BleUtils()
}
