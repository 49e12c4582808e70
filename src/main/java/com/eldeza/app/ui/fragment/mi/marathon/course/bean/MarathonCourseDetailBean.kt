/*
 * Holds one step of a marathon course schedule, with distance, duration, heart-rate range,
 * strength and a speed range, and formats each speed bound as minutes'seconds", such as 5'00".
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.bean

import android.text.TextUtils
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

// 课程表
data class MarathonCourseDetailBean(var actionTypeName: String? = "",
                                    var actionDistance: Int = 0,// 距离
                                    var actionDuration: Int = 0,// 时间
                                    var heartRateMax: Int = 0,
                                    var heartRateMin: Int = 0,
                                    var actionStrength: String? = "",
                                    var actionStrengthName: String? = "",
                                    var actionSpeedMax: Int,
                                    var actionSpeedMin: Int) {

    // 速度换算成分秒
    fun getMinSpeedConversion(): String {
        val sb = StringBuilder()
        // The Int speed becomes a decimal string, e.g. 5 gives "5.0", so the part before the point
        // is the minutes.
        val minSpeed = actionSpeedMin.toDouble().toString()
        if (!TextUtils.isEmpty(minSpeed) && minSpeed.contains(".")) {
            val split = minSpeed.split(".")
            val s = split[0]
            sb.append("$s'")
            val s1 = split[1]
            // The digits after the point are read as 0.x minutes and multiplied by 60; for "5.0"
            // this is 0.0 × 60 = 0.
            val second = AllUtils.roundDouble2("0.$s1".toDouble() * 60, 2).roundToInt()
            // Seconds under 10 are zero-padded, so 0 becomes "00".
            sb.append(if (second > 9) second.toString() else "0$second")
            sb.append("\"")
        }
        return sb.toString()
    }

    fun getMaxSpeedConversion(): String {
        val sb = StringBuilder()
        // Same conversion as the minimum, applied to actionSpeedMax.
        val maxSpeed = actionSpeedMax.toDouble().toString()
        if (!TextUtils.isEmpty(maxSpeed) && maxSpeed.contains(".")) {
            val split = maxSpeed.split(".")
            val s = split[0]
            sb.append("$s'")
            val s1 = split[1]
            val second = AllUtils.roundDouble2("0.$s1".toDouble() * 60, 2).roundToInt()
            sb.append(if (second > 9) second.toString() else "0$second")
            sb.append("\"")
        }
        return sb.toString()
    }

}
