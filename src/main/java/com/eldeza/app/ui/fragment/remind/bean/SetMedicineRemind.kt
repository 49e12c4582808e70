/*
 * Packs a list of medicine reminders into one byte array. Each MedicineRemind builds its own hex
 * string: hour, minute, a flags field, a length field, then the medicine text. getBytes joins
 * those strings in list order and converts the result to bytes in a single HexUtil call.
 */
package com.eldeza.app.ui.fragment.remind.bean

import com.eldeza.app.util.ChineseLengthUtil
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LogUtils
import java.io.Serializable

class SetMedicineRemind(
    value: List<SetMedicineRemind.MedicineRemind>
):Serializable {

    var value: List<SetMedicineRemind.MedicineRemind>? = value

    /**
     * The value list must be non-null here or the !! throws. Items are joined with no separator,
     * so only each item's length field shows where its medicine text ends.
     */
    fun getBytes():ByteArray{
        val sb = StringBuilder()
        value!!.forEach {
            sb.append(it.getItemHex())
        }
        return HexUtil.hexStringToBytes(sb.toString())
    }

    class MedicineRemind(
            var hour: String = "",
            var minute: String = "",
            var medicine:String?=null,
            var switch: Int=0,
            //n1:n2:n3  每天1为 提醒  0 为不提醒
            var dayFlags: String? = null

    ):Serializable {
        //获取到hex码
        fun getItemHex():String{

            // hour and minute must parse as whole numbers or toLong throws; each goes through an
            // 8-wide binary form before binary2Hex.
            val hourHex = HexUtil.binary2Hex(HexUtil.toBinary(hour.toLong(),8))
            val minuteHex = HexUtil.binary2Hex(HexUtil.toBinary(minute.toLong(),8))
            // switch is appended after the day flags, so "1111111" with switch 1 becomes
            // "11111111" before the 8-wide conversion.
            val flagsHex = HexUtil.binary2Hex(HexUtil.str2Binary(dayFlags+switch,8))
            //读取最后一字节 如果为0 则表示 不使用 1则表示 使用    00 01 11 10等
            val length = ChineseLengthUtil.getMixedStringLength(medicine)
            LogUtils.e("SetMedicineRemind", "length：$length")
            // The length comes from ChineseLengthUtil, not medicine.length, and uses the same
            // width of 8.
            val lengthHex = HexUtil.binary2Hex(HexUtil.toBinary(length.toLong(),8))
            LogUtils.e("SetMedicineRemind", "medicineLength：$lengthHex")
            val medicineHex = HexUtil.str2HexStr(medicine)
            LogUtils.e("SetMedicineRemind", "medicine：$medicineHex")
            val sb = StringBuilder()
            sb.append(hourHex)
                    .append(minuteHex)
                    .append(flagsHex)
                    .append(lengthHex)
                    .append(medicineHex)
            LogUtils.e("SetMedicineRemind", "重复：$sb")
            return sb.toString()
        }
    }
}
