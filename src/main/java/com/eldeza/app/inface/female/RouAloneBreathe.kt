/*
 * Breathing callbacks that pass a nullable Temperature object, plus error and success strings.
 * Implementers must handle null.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.female.Temperature

interface RouAloneBreathe {
    fun rouAloneBreathe(temperature: Temperature?)

    fun rouBreatheErr(v: String)

    fun rouBreatheSec(v: String)
}
