/*
 * One reading: integer high and low values defaulting to zero, plus time.
 */
package com.eldeza.app.bean.health

data class SyBloodPressure(
    var high: Int = 0,
    var low: Int = 0,
    var time: String = ""
)
