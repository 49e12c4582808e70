/*
 * Models a serializable service response whose data maps string keys to lists of sport-history
 * records, alongside a status code, message and success flag. Each record holds one workout's
 * statistics, and its single method renders the average speed as a text string split at the
 * decimal point.
 */
package com.eldeza.app.bean

import android.text.TextUtils
import com.eldeza.app.util.AllUtils
import java.io.Serializable
import kotlin.math.roundToInt

data class SpoHistory(
    var code: Int,
    var data: Map<String, List<Data>>,
    var msg: String,
    var success: Boolean
) : Serializable {
    data class Data(
        var avgAltitude: Double,
        var avgFrequency: Double,
        var avgHeartRate: Int,
        var avgSpeed: Double,
        var avgStride: Double,
        var avgSwolf: Double,
        var avgTemperature: Double,
        var countId: String,
        var createDept: Int,
        var createTime: String,
        var createUser: Int,
        var dataNum: Int,
        var endTime: String,
        var id: Int,
        var isDeleted: Int,
        var item1Time: Int,
        var item2Time: Int,
        var maxAltitude: Double,
        var maxHeartRate: Double,
        var maxSpeed: Double,
        var maxSwolf: Double,
        var maxTemperature: Double,
        var memberAccountId: String,
        var mobileNumber: String,
        var nickName: String,
        var parentId: Int,
        var posture: Int,
        var serialNumber: String,
        var sex: String,
        var slope: Double,
        var sportDay: String,
        var sportType: String,
        var sportTypeName: String,
        var startTime: String,
        var totalAscend: Double,
        var totalCalorie: Double,
        var totalCircleNum: Int,
        var totalDescend: Double,
        var totalDistance: Double,
        var totalNum: Int,
        var totalSteps: Int,
        var totalTime: Int,
        var tripNum: Int,
        var updateTime: String,
        var updateUser: Int
    ) : Serializable {
        // Formats avgSpeed as integer part followed by ' and the fraction scaled by 60 followed by "
        public fun getAvgSpeedConversion(): String {
            var speed = ""
            // Double.toString gives text such as "5.5"; "NaN" and "Infinity" contain no dot, so
            // they leave the result empty.
            val speedString: String = avgSpeed.toString()
            if (!TextUtils.isEmpty(speedString) && speedString.contains(".")) {
                // A finite Double's text has one dot, so index 0 holds the integer digits and
                // index 1 holds the fraction digits.
                val speedSplit: List<String> = speedString.split(".")
                speed += speedSplit[0] + "'"
                // The fraction is rebuilt as a number and scaled by 60; for 5.5, "0.5" times 60
                // gives 30.0, so the result is 5'30".
                val speedDouble: Double = "0.${speedSplit[1]}".toDouble() * 60
                val speedTeNth: Int = AllUtils.roundDouble2(speedDouble, 2).roundToInt()
                // Values below 10 get a leading zero; for 5.05, 0.05 times 60 rounds to 3 and
                // renders as 5'03".
                speed += if (speedTeNth > 9) speedTeNth.toString() else "0${speedTeNth}"
                speed += "\""
            }
            return speed
        }
    }
}
