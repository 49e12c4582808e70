/*
 * Holds one breathing-rate chart point: a text x label and an integer y value.
 */
package com.eldeza.app.bean.breath

data class BreathingRateBean(
    var xvalue: String,
    var yvalue: Int,
)
