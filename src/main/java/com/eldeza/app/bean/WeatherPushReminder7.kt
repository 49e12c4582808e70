/*
 * Builds a byte payload from several days of weather entries. Each Reminder converts its eight
 * integer readings to hex text in its constructor. itemHex joins one entry's fields in a fixed
 * order. bytes then concatenates the entries of reminders in list order and converts the combined
 * hex string to bytes with HexUtil. reminders must be assigned before bytes is read.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil

class WeatherPushReminder7 {

    class Reminder {
        /***
         * 近期星期几天气
         */
        var day: String

        /**
         * 气象类型 天气类型
         */
        var type: String

        /***
         * 空气质量
         */
        var airQuality: String

        /**
         * 相对湿度
         */
        var relativeHumidity: String

        /***
         * 风向
         */
        var windDirection: String

        /***
         * 风力等级
         */
        var wind_scale: String

        /**
         * 当天最低温度
         */
        var lowestTemperature: String

        /**
         * 当天最高温度
         */
        var highestTemperature: String

        /**
         * The arguments are raw integers, but each one is kept only as its HexUtil hex text, so
         * reading a field returns hex rather than the number.
         */
        constructor(
            day: Int,
            type: Int,
            airQuality: Int,
            relativeHumidity: Int,
            windDirection: Int,
            wind_scale: Int,
            lowestTemperature: Int,
            highestTemperature: Int
        ) {
            this.day = HexUtil.intToHex(day)
            this.type = HexUtil.intToHex(type)
            this.airQuality = HexUtil.intToHex(airQuality)
            this.relativeHumidity = HexUtil.intToHex(relativeHumidity)
            this.windDirection = HexUtil.intToHex(windDirection)
            this.wind_scale = HexUtil.intToHex(wind_scale)
            this.lowestTemperature = HexUtil.intToHex(lowestTemperature)
            this.highestTemperature = HexUtil.intToHex(highestTemperature)
        }

        val itemHex: String
            get() {
                val hex = StringBuilder()
                // The append order sets where each field sits within the entry's bytes, so
                // reordering these calls changes the payload layout.
                hex.append(day)
                    .append(type)
                    .append(airQuality)
                    .append(relativeHumidity)
                    .append(windDirection)
                    .append(wind_scale)
                    .append(lowestTemperature)
                    .append(highestTemperature)

                return hex.toString()
            }

    }

    var reminders: List<Reminder>? = null
    val bytes: ByteArray
        get() {
            val hex = StringBuilder()
            // The non-null assertion throws a NullPointerException if reminders has not been set.
            for (reminder in reminders!!) {
                hex.append(reminder.itemHex)
            }
            return HexUtil.hexStringToBytes(hex.toString())
        }
}
