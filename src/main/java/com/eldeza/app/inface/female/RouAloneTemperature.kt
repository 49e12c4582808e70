/*
 * Temperature callbacks with a nullable Temperature result and error and success strings. All
 * three must be implemented.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.Temperature

interface RouAloneTemperature {
    fun rouAloneTemperature(temperature: Temperature?)

    fun rouTemperatureErr(v: String)

    fun rouTemperatureSec(v: String)
}
