/*
 * Packs a list of alarms into one byte payload. Each Alarm builds a bit string from its fields and
 * turns it into hex. getBytes uses the older layout and getNewBytes the newer one; both join the
 * hex of all alarms in list order and convert the result to bytes. The value field must be
 * non-null when either method runs.
 */
package com.eldeza.app.bean

import com.eldeza.app.util.HexUtil
import java.io.Serializable

class SetAlarmBean(
    value: List<Alarm>
) : Serializable {

    /**
     * 设置数据
     */
    var value: List<Alarm>? = value

    /**
     * Joins itemHex for each alarm in list order. An empty list gives an empty hex string, and a
     * null value throws at the !! check.
     */
    fun getBytes(): ByteArray {
        val stringBuilder: StringBuilder = StringBuilder()
        for (item in value!!) {
            stringBuilder.append(item.itemHex)
        }
        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }

    /**
     * Does the same as getBytes but uses newItemHex, so each alarm takes the wider 25-byte layout.
     */
    fun getNewBytes(): ByteArray {
        val stringBuilder: StringBuilder = StringBuilder()
        for (item in value!!) {
            stringBuilder.append(item.newItemHex)
        }
        return HexUtil.hexStringToBytes(stringBuilder.toString())
    }

    class Alarm(
        //闹钟ID
        var id: Long,
        //闹钟时
        var hour: Int,
        //闹钟分
        var minute: Int,
        //闹钟开关
        var switch: Int,
        //闹钟模式 7位二进制 (0不重复 0-周日 0-周六 1-周五 1-周四 1-周三 1-周二 1-周一)
        var dayFlags: String,
        var repeatType: Int
) : Serializable {

        /**
         * The requested widths are hour 8 bits, minute 8 bits, dayFlags as given and switch 1 bit.
         * With a 7-character dayFlags this adds up to 24 bits, or 3 bytes per alarm.
         */
        val itemHex:String
            get(){
                val stringBuilder = StringBuilder()
                stringBuilder.append(HexUtil.toBinary(hour.toLong(), 8))
                        .append(HexUtil.toBinary(minute.toLong(), 8))
                        .append(dayFlags)
                        .append(HexUtil.toBinary(switch.toLong(), 1))
                return HexUtil.binary2Hex(stringBuilder.toString())
            }
        /**
         * The "0" prefix pads the 7 day bits to a full byte. The widths then total 8+8+8+8+8+160 =
         * 200 bits, or 25 bytes, and the last 160 bits are always zero.
         */
        val newItemHex:String
            get(){
                val stringBuilder=StringBuilder()
                stringBuilder.append(HexUtil.toBinary(hour.toLong(),8))
                        .append(HexUtil.toBinary(minute.toLong(),8))
                        .append(HexUtil.toBinary(switch.toLong(),8))
                        .append(HexUtil.toBinary(repeatType.toLong(),8))
                        .append("0"+dayFlags)
                        .append(HexUtil.toBinary(0,20*8))
                return  HexUtil.binary2Hex(stringBuilder.toString())
            }



    }

}
