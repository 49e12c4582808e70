/*
 * Holds a monthly statistics response: a code, message and success flag wrap a Data record of
 * maximums and totals. Data also derives two pace strings in minute'second" form, both built by
 * splitting a decimal minutes value at its dot and turning the fraction into seconds.
 */
package com.eldeza.app.bean

import android.text.TextUtils
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

data class Monthcount(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val maxAltitude: Double?,
        val maxRunDistance: Double,
        val maxSpeed: Double,
        val maxSteps: Int,
        val maxSwimDistance: Double,
        val maxSwolf: Double,
        val maxWalkDistance: Double,
        val totalCalorie: Double,
        val totalDay: Int,
        val totalDistance: Double,
        val totalSteps: Int,
        val totalTime: Int
    ){
        //最大配速
        val maxSpeedConversion: String
            get() {
                val str = StringBuilder()
                val maxSpeedStr = maxSpeed.toString()
                // Only a value whose text holds a dot is formatted; otherwise the getter returns
                // an empty string.
                if (!TextUtils.isEmpty(maxSpeedStr) && maxSpeedStr.contains(".")) {
                    val avgSpeeds = maxSpeedStr.split(".")
                    // The fraction after the dot becomes seconds, e.g. 5.5 gives 0.5 * 60 = 30, so
                    // the result is 5'30".
                    var second =
                        AllUtils.roundDouble2(("0." + avgSpeeds[1]).toDouble() * 60, 2).roundToInt()
                    // A fraction close to 1 can round to 60 seconds; then the whole minutes gain
                    // one and the seconds print as 00.
                    str.append((if (second >= 60) (avgSpeeds[0].toLong() + 1).toString() else avgSpeeds[0]) + "'")
                    if (second >= 60) second = 0
                    // Seconds below 10 get a leading zero, so 5 seconds prints as 05.
                    str.append(if (second > 9) second.toString() else "0$second")
                    str.append("\"")
                }
                return str.toString()
            }

        //平均配速
        val avgSpeedConversion: String
            get() {
                val str = StringBuilder()
                // The average pace is the total time in minutes over the total distance in
                // kilometres, formatted with the maxSpeedConversion steps.
                val avgSpeedStr = (totalTime / 60.0 / (totalDistance / 1000)).toString()
                // When totalDistance is 0 the quotient is Infinity or NaN, whose text has no dot,
                // so the average pace is empty.
                if (!TextUtils.isEmpty(avgSpeedStr) && avgSpeedStr.contains(".")) {
                    val avgSpeeds = avgSpeedStr.split(".")
                    var second =
                        AllUtils.roundDouble2(("0." + avgSpeeds[1]).toDouble() * 60, 2).roundToInt()
                    str.append((if (second >= 60) (avgSpeeds[0].toLong() + 1).toString() else avgSpeeds[0]) + "'")
                    if (second >= 60) second = 0
                    str.append(if (second > 9) second.toString() else "0$second")
                    str.append("\"")
                }
                return str.toString()
            }
    }
}
