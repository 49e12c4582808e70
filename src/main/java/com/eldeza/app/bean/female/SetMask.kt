/*
 * Packs a list of alarms into bytes. Each alarm joins its fields into one binary string and turns
 * it into hex, and the bytes getter joins every alarm's hex in list order before turning it into a
 * byte array.
 */
package com.eldeza.app.bean.female

import com.eldeza.app.util.HexUtil
import java.io.Serializable

class SetMask(value: List<Alarm>) : Serializable {
    var value: List<Alarm>? = value

    class Alarm(
        var id: Long = 0,
        var hour: Int = 0,
        var minute: Int = 0,
        var maskType: String? = null,
        var switch: Int = 0,
        var dayFlags: String? = null
    ) : Serializable {

        // Hour, minute and mask type as 8-bit binary, then the day flags and a 1-bit switch, converted to hex
        val itemHex: String
            get() {
                val stringBuilder = StringBuilder()
                stringBuilder
                        .append(HexUtil.toBinary(hour, 8))
                        .append(HexUtil.toBinary(minute, 8))
                        .append(HexUtil.toBinary(HexUtil.HexToInt(maskType), 8))
                        .append(dayFlags)
                        .append(HexUtil.toBinary(switch, 1))
                return HexUtil.binary2Hex(stringBuilder.toString())
            }
    }

    val bytes: ByteArray
        get() {
            val builder = StringBuilder()
            // value!! throws NullPointerException if value has been set to null after
            // construction.
            for (alarm in value!!) {
                builder.append(alarm.itemHex)
            }
            return HexUtil.hexStringToBytes(builder.toString())
        }
}
