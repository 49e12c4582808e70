/*
 * Models a sport-detail server response: a wrapper with a status code, message and success flag
 * carries one SportDetailData payload. The payload holds two parallel groups of lists and totals,
 * sport* and runner*, which reuse the same SportCircle, SportCount and SportDetail types. Several
 * speed getters turn a decimal speed into a minutes'seconds" string. They do this by splitting the
 * number's text at the dot, scaling the fraction by 60 and rounding, and they carry a minute when
 * the seconds reach 60.
 */
package com.eldeza.app.bean

import android.text.TextUtils
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

/**
 * Success and msg travel beside data, so callers read success or code before trusting the payload.
 */
data class SportDetailBean(
    val code: Int,
    val `data`: SportDetailData,
    val msg: String,
    val success: Boolean
) {
    /**
     * The sport fields are var and can be reassigned after parsing, while the runner fields are
     * val and fixed once built.
     */
    data class SportDetailData(
        var sportCircleList: List<SportCircle>,
        var sportCount: SportCount,
        var sportDetailList: List<SportDetail>,
        val runnerCircleList: List<SportCircle>,
        val runnerCount: SportCount,
        val runnerDetailList: List<SportDetail>
    ) {
        /**
         * One lap or segment in a session. Its single* fields describe only that lap, and its
         * index and time ranges mark where it sits in the session's records.
         */
        data class SportCircle(
            val autoCount: Int,
            val circleId: String,
            val countId: String,
            val createDept: Int,
            val createTime: String,
            val createUser: Int,
            val endIndex: Int,
            val endTime: String,
            val id: Int,
            val isDeleted: Int,
            val memberAccountId: String,
            val orderNum: Int,
            val serialNumber: String,
            val singleDistance: Double,
            val singleFrequency: Int,
            val singlePosture: Int,
            val singleSpeed: Double,
            val singleStrokeNum: Int,
            val singleSwolf: Double,
            val singleTime: Int,
            val sportType: String,
            val sportTypeName: String,
            val startIndex: Int,
            val startTime: String,
            val updateTime: String,
            val updateUser: Int,
            //步频 ` 心率`
            val avgFrequency: Int,
            val avgHeartRate: Int
        ){
            // Speed value formatted as minutes'seconds"
            val avgSpeedConversion: String
                get() {
                    // The builder stays empty when the speed text has no dot, so the getter
                    // returns an empty string in that case.
                    val sb = StringBuilder()
                    val s = singleSpeed.toString()
                    if (!TextUtils.isEmpty(s)) {
                        if (s.contains(".")) {
                            val strings = s.split(".")
                            // The fraction is rebuilt as a decimal by putting a dot before the
                            // digits after the dot. For 5.5 this gives .5, and 0.5 × 60 = 30.0.
                            // That value is rounded by AllUtils.roundDouble2 with 2 as its second
                            // argument, then rounded to a whole number.
                            val roundDouble2 = AllUtils.roundDouble2(".${strings[1]}".toDouble() * 60, 2)
                            val seconds = roundDouble2.roundToInt()
                            // If the seconds round up to 60, the minute part is raised by one. For
                            // 5.999, 0.999 × 60 = 59.94, which rounds to 60, so the output becomes
                            // 6'00" rather than 5'60".
                            sb.append((if (seconds >= 60) (strings[0].toLong() + 1).toString() else strings[0]) + "'")
                            // This pads the seconds to two digits: 7 becomes 07, 30 stays 30, and
                            // the 60 case from the carry is written as 00.
                            sb.append(if (seconds >= 60) "00" else if (seconds > 9) seconds else "0" + seconds)
                            sb.append("\"")
                        }
                    }
                    // A zero speed yields 0'00" here. Unlike SportCount, this getter does not swap
                    // it for "--".
                    return sb.toString()
                }
        }
        /**
         * Totals, averages and maxima for a whole session, such as heart-rate zone times, climb
         * heights and altitude. Its two speed getters share the same steps as SportCircle's
         * getter.
         */
        data class SportCount(
            val aerobicEffect: Double,
            val aerobicPower: Double,
            val anaerobicEffect: Double,
            val anaerobicPower: Double,
            val avgAltitude: Double,
            //步频`心率
            val avgFrequency: Int,
            val avgHeartRate: Int,
            val avgSpeed: Double,
            val avgStride: Double,
            val avgSwolf: Double,
            val avgTemperature: Double,
            val countId: String,
            val createDept: Int,
            val createTime: String,
            val createUser: Int,
            val dataNum: Int,
            val endTime: String,
            val id: Int,
            val isDeleted: Int,
            val item1Time: Int,
            val item2Time: Int,
            val maxAltitude: Double,
            val maxFrequency: Int,
            val maxHeartRate: Int,
            val maxSpeed: Double,
            val maxSwolf: Double,
            val maxTemperature: Double,
            val memberAccountId: String,
            val parentId: Int,
            val posture: Int,
            val serialNumber: String,
            val slope: Double,
            val sportType: String,
            val sportTypeName: String,
            val startTime: String,
            val totalAscend: Double,
            val totalCalorie: Double,
            val totalCircleNum: Int,
            val totalDescend: Double,
            val totalDistance: Double,
            val totalNum: Int,
            val totalSteps: Int,
            val totalTime: Int,
            val tripNum: Int,
            val updateTime: String,
            val updateUser: Int,
            //----- 健身 -----
            val relaxTime: Int,//放松区间
            val fatTime: Int,//燃烧脂肪区间
            val heartTime: Int,//有氧提升区间
            val powerTime: Int,//体力强化区间
            //----- 无氧 -----
            val anaerobicTime: Int,
            val recoveryTime: Int,//恢复区间
            val sportNum: Int,// 无氧项目
            //----- 攀爬 -----
            val maxClimbHeight:Int,
            val avgClimbHeight:Int,
        ){
            // Speed values formatted as minutes'seconds", "--" when zero
            val maxSpeedConversion: String
                get() {
                    // This is the same conversion as SportCircle.avgSpeedConversion, applied to
                    // maxSpeed. For 4.25, 0.25 × 60 = 15, so the result is 4'15".
                    val sb = StringBuilder()
                    val s = maxSpeed.toString()
                    if (!TextUtils.isEmpty(s)) {
                        if (s.contains(".")) {
                            val strings = s.split(".")
                            val roundDouble2 = AllUtils.roundDouble2(".${strings[1]}".toDouble() * 60, 2)
                            val seconds = roundDouble2.roundToInt()
                            sb.append((if (seconds >= 60) (strings[0].toLong() + 1).toString() else strings[0]) + "'")
                            sb.append(if (seconds >= 60) "00" else if (seconds > 9) seconds else "0" + seconds)
                            sb.append("\"")
                        }
                    }
                    val builder = sb.toString()
                    // A zero speed, 0.0, converts to 0'00" and is shown as "--" instead. Any other
                    // value, including an empty result, is returned as built.
                    return if ("0'00\"" == builder) {
                        "--"
                    } else {
                        sb.toString()
                    }
                }
            // This repeats the maxSpeedConversion steps on avgSpeed, with the same "--" rule for
            // 0'00".
            val avgSpeedConversion: String
                get() {
                    val sb = StringBuilder()
                    val s = avgSpeed.toString()
                    if (!TextUtils.isEmpty(s)) {
                        if (s.contains(".")) {
                            val strings = s.split(".")
                            val roundDouble2 = AllUtils.roundDouble2(".${strings[1]}".toDouble() * 60, 2)
                            val seconds = roundDouble2.roundToInt()
                            sb.append((if (seconds >= 60) (strings[0].toLong() + 1).toString() else strings[0]) + "'")
                            sb.append(if (seconds >= 60) "00" else if (seconds > 9) seconds else "0" + seconds)
                            sb.append("\"")
                        }
                    }
                    val builder = sb.toString()
                    return if ("0'00\"" == builder) {
                        "--"
                    } else {
                        sb.toString()
                    }
                }
        }
        /**
         * One recorded sample in a session, carrying position, altitude, heart rate, speed and
         * step data, with climbHeight and totalTime for climbing. Unlike the other two types, it
         * has no derived getters.
         */
        data class SportDetail(
            val aerobicEffect: Double,
            val aerobicPower: Double,
            val altitude: Double,
            val anaerobicEffect: Double,
            val anaerobicPower: Double,
            val avgStride: Double,
            val calorie: Double,
            val countId: String,
            val createDept: Int,
            val createTime: String,
            val createUser: Int,
            val detailId: String,
            val distance: Double,
            val heartRate: Double,
            val id: Int,
            val isDeleted: Int,
            val latitude: Double,
            val longitude: Double,
            val memberAccountId: String,
            val posture: Int,
            val recordTime: String,
            val recoveryTime: Int,
            val serialNumber: String,
            val slope: Double,
            val speed: Double,
            val sportFrequency: Double,
            val sportNum: Int,
            val sportType: String,
            val sportTypeName: String,
            val steps: Int,
            val swolf: Double,
            val temperature: Double,
            val tripNum: Int,
            val updateTime: String,
            val updateUser: Int,
            //攀爬
            val climbHeight: Int,
            val totalTime: Int
        )
    }
}
