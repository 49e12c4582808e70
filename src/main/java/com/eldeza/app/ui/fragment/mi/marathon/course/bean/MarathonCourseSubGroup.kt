/*
 * Holds one training segment's targets (time, distance, heart-rate and pace bounds) and formats
 * its lower and upper pace bounds as minute'second" text for display; both formatters run the same
 * steps on different fields.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

import android.text.TextUtils
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

data class MarathonCourseSubGroup(
    var gname_ch: String? = "",
    var gname_en: String? = "",
    var targetType: Int = 0,
    var time: Int = 0,
    var strengthType: Int = 0,
    var distance: Int = 0,
    var heartH: Int = 0,
    var heartL: Int = 0,
    var paceH: Double = 0.0,
    var paceL: Double = 0.0
) {
    // Formats the pace (whole minutes plus decimal fraction) as m'ss"
    fun getMinSpeedConversion(): String {
        val sb = StringBuilder()
        val text = paceL.toString()
        // Double.toString gives a dot for finite values, so only NaN or Infinity skip this and
        // return an empty string.
        if (!TextUtils.isEmpty(text) && text.contains(".")) {
            val split = text.split(".")
            // The digits after the dot become a fraction of a minute, so 5.5 gives 0.5 × 60 = 30,
            // shown as 5'30".
            var sec = AllUtils.roundDouble2("0.${split[1]}".toDouble() * 60, 2).roundToInt()
            // Rounding can reach 60 seconds, for example 5.999 gives about 59.94, which rounds to
            // 60; that carries one minute and shows 6'00".
            sb.append((if (sec >= 60) (split[0].toLong() + 1).toString() else split[0]) + "'")
            if (sec >= 60) sec = 0
            sb.append(if (sec > 9) sec else "0$sec").append("\"")
        }
        return sb.toString()
    }

    // Formats the pace (whole minutes plus decimal fraction) as m'ss"
    fun getMaxSpeedConversion(): String {
        val sb = StringBuilder()
        val text = paceH.toString()
        if (!TextUtils.isEmpty(text) && text.contains(".")) {
            val split = text.split(".")
            var sec = AllUtils.roundDouble2("0.${split[1]}".toDouble() * 60, 2).roundToInt()
            sb.append((if (sec >= 60) (split[0].toLong() + 1).toString() else split[0]) + "'")
            if (sec >= 60) sec = 0
            sb.append(if (sec > 9) sec else "0$sec").append("\"")
        }
        return sb.toString()
    }


}
