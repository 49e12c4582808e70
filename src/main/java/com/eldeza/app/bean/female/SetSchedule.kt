/*
 * Holds a list of schedule entries and turns them into one byte array. Each Alarm builds a hex
 * string from its date, its hex-encoded name and description, and its start, end and reminder
 * times. getBytes joins these strings in list order and converts the joined string once through
 * HexUtil.
 */
package com.eldeza.app.bean.female

import com.eldeza.app.util.HexUtil
import java.io.Serializable

class SetSchedule : Serializable {
    var value: List<Alarm>?

    constructor(value: List<Alarm>) {
        this.value = value
    }

    fun getBytes(): ByteArray {
        val sb = StringBuilder()
        // The list must be non-null by this point, since a null value makes the !! throw.
        for (alarm in value!!) {
            sb.append(alarm.itemHex)
        }
        return HexUtil.hexStringToBytes(sb.toString())
    }

    class Alarm : Serializable {
        var id: Long
        var year: Int
        var month: Int
        var day: Int
        var schedule_name: String
        var start_describe: String
        var start_Hour: Int
        var start_Minute: Int
        var end_Hour: Int
        var end_Minute: Int
        var reminder_Hour: Int
        var reminder_Minute: Int

        constructor(
            id: Long,
            year: Int,
            month: Int,
            day: Int,
            Schedule_name: String,
            Start_describe: String,
            start_Hour: Int,
            start_Minute: Int,
            end_Hour: Int,
            end_Minute: Int,
            reminder_Hour: Int,
            reminder_Minute: Int
        ) {
            this.id = id
            // Stored as an offset from 2000, so 2024 becomes 24 before itemHex encodes it, and the
            // field no longer holds the full year after construction.
            this.year = year - 2000
            this.month = month
            this.day = day
            this.schedule_name = Schedule_name
            this.start_describe = Start_describe
            this.start_Hour = start_Hour
            this.start_Minute = start_Minute
            this.end_Hour = end_Hour
            this.end_Minute = end_Minute
            this.reminder_Hour = reminder_Hour
            this.reminder_Minute = reminder_Minute
        }

        /**
         * Fields go in a fixed order: year, month and day, then the name padded and cut to 64 hex
         * characters, then the description padded and cut to 200, then the start, end and reminder
         * hour and minute. The id is not part of the encoded record.
         */
        val itemHex: String
            get() = "" +
                    HexUtil.intToHex(year) +
                    HexUtil.intToHex(month) +
                    HexUtil.intToHex(day) +
                    HexUtil.addZeroForNum(HexUtil.str2HexStr(schedule_name), 64).substring(0, 64) +
                    HexUtil.addZeroForNum(HexUtil.str2HexStr(start_describe), 200).substring(0, 200) +
                    HexUtil.intToHex(start_Hour) +
                    HexUtil.intToHex(start_Minute) +
                    HexUtil.intToHex(end_Hour) +
                    HexUtil.intToHex(end_Minute) +
                    HexUtil.intToHex(reminder_Hour) +
                    HexUtil.intToHex(reminder_Minute)
    }
}
