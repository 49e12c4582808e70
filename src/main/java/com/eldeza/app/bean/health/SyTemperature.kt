/*
 * Epidermal temperature, temperature and time, all strings defaulting to empty.
 */
package com.eldeza.app.bean.health

data class SyTemperature(

    var epidermalTemp: String = "",
    var temperature: String = "",
    var time: String = ""

)
