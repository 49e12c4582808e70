/*
 * Builds a byte payload of moon data: each MoonDayInfo encodes its date, rise and set times and
 * phase as hex text when constructed, and getBytes joins the items in list order, appends the city
 * position hex and converts the whole hex string to bytes.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil

class MoonPhaseInfo {
    fun setPosition(position:String){
        // Until this is called cityPosition stays empty, so getBytes then holds only the day
        // items.
        cityPosition = HexUtil.str2HexStr(position)
    }
    var cityPosition:String = ""
    var moonDayInfoList:List<MoonDayInfo>? = null

    class MoonDayInfo(
        year: Int,
        month: Int,
        day: Int,
        riseHour: Int,
        riseMinute: Int,
        setHour: Int,
        setMinute: Int,
        phase: String
    ){
        private fun getMoonPhaseCode(name: String): Int {
            // An unknown phase name throws, so constructing a MoonDayInfo with it fails.
            return when (name) {
                "新月" -> 1
                "蛾眉月" -> 2
                "上弦月" -> 3
                "盈凸月" -> 4
                "满月" -> 5
                "亏凸月" -> 6
                "下弦月" -> 7
                "残月" -> 8
                else -> throw IllegalArgumentException("未知月相: $name")
            }
        }
        /**
         * The year is encoded as an offset from 2000, so 2024 is sent as 24.
         */
        val yearHex: String = HexUtil.intToHex(year - 2000)
        val monthHex: String = HexUtil.intToHex(month)
        val dayHex: String = HexUtil.intToHex(day)
        val riseHourHex: String = HexUtil.intToHex(riseHour)
        val riseMinuteHex: String = HexUtil.intToHex(riseMinute)
        val setHourHex: String = HexUtil.intToHex(setHour)
        val setMinuteHex: String = HexUtil.intToHex(setMinute)
        val phaseHex: String = HexUtil.intToHex(getMoonPhaseCode(phase))
        val itemHex = "$yearHex$monthHex$dayHex$riseHourHex$riseMinuteHex$setHourHex$setMinuteHex$phaseHex"
    }

    fun getBytes():ByteArray{
        val str = StringBuilder()
        // A null list adds no day items.
        moonDayInfoList?.forEach { str.append(it.itemHex) }
        return HexUtil.hexStringToBytes(str.append(cityPosition).toString())
    }
}
