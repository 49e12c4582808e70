/*
 * Two abstract callbacks with boolean flags, one for reading and one for setting the temperature
 * option.
 */
package com.eldeza.app.inface.female

interface RouTemperature {
    fun rouGetTemperature(isCheck:Boolean)

    fun rouSetTemperature(isSet:Boolean)
}
