/*
 * Builds a byte payload of sunrise and sunset data. Each DayInfo converts its date and times to
 * hex strings when constructed; the bytes getter joins every day's hex in list order, appends the
 * city position and converts the result to bytes.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil

class SunriseSunsetInfo {
    var dayInfoList: List<DayInfo>? = null
    var cityPosition = ""

    /**
     * Stores the position already converted by HexUtil, so bytes appends it without converting
     * again.
     */
    fun setPosition(position: String) {
        cityPosition = HexUtil.str2HexStr(position)
    }

    val bytes: ByteArray
        get() {
            val dayStr = StringBuilder()
            dayInfoList?.apply {
                for (item in this) {
                    dayStr.append(item.itemHex)
                }
            }
            dayStr.append(cityPosition)
            return HexUtil.hexStringToBytes(dayStr.toString())
        }

    class DayInfo {
        val yearHex: String
        val monthHex: String
        val dayHex: String
        val sunriseHourHex: String
        val sunriseMinuteHex: String
        val sunsetHourHex: String
        val sunsetMinuteHex: String

        constructor(
            year: Int,
            month: Int,
            day: Int,
            sunriseHour: Int,
            sunriseMinute: Int,
            sunsetHour: Int,
            sunsetMinute: Int
        ) {
            // Year is stored as an offset from 2000: 2024 becomes 24 before conversion.
            yearHex = HexUtil.intToHex(year - 2000)
            monthHex = HexUtil.intToHex(month)
            dayHex = HexUtil.intToHex(day)
            sunriseHourHex = HexUtil.intToHex(sunriseHour)
            sunriseMinuteHex = HexUtil.intToHex(sunriseMinute)
            sunsetHourHex = HexUtil.intToHex(sunsetHour)
            sunsetMinuteHex = HexUtil.intToHex(sunsetMinute)
        }

        /**
         * This concatenation order fixes each day's field layout inside the payload.
         */
        val itemHex: String
            get() = "" + yearHex + monthHex + dayHex + sunriseHourHex + sunriseMinuteHex + sunsetHourHex + sunsetMinuteHex
    }
}
