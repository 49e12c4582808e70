/*
 * Packs a list of entries (day, hour, wind direction and temperature) into one byte array. Each
 * Reminder24 converts its integers to hex text in its constructor, itemHex joins that text, and
 * bytes concatenates every entry in list order before HexUtil turns it into bytes.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil

class WeatherPushReminder24 {

    class Reminder24 {

        var day: String
        var hour: String
        var windDirection: String
        var temperature: String


        /**
         * Each argument is converted once here and stored only as hex text, so the fields and
         * itemHex never hold the raw numbers.
         */
        constructor(
            day: Int,
            hour: Int,
            windDirection: Int,
            temperature: Int
        ) {
            this.day = HexUtil.intToHex(day)
            this.hour = HexUtil.intToHex(hour)
            this.windDirection = HexUtil.intToHex(windDirection)
            this.temperature = HexUtil.intToHex(temperature)
        }

        val itemHex: String
            get() {
                val hex = StringBuilder()
                hex.append(day)
                    .append(hour)
                    .append(windDirection)
                    .append(temperature)

                return hex.toString()
            }

    }

    var reminder24List: List<Reminder24>? = null
    val bytes: ByteArray
        get() {
            val hex = StringBuilder()
            // reminder24List must be assigned before bytes is read, because the non-null assertion
            // throws a NullPointerException otherwise.
            for (reminder24 in reminder24List!!) {
                hex.append(reminder24.itemHex)
            }
            return HexUtil.hexStringToBytes(hex.toString())
        }
}
