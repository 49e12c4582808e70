/*
 * Holds one leg of a triathlon record with its totals, and turns the decimal average speed into a
 * pace text of minutes and zero-padded seconds.
 */
package com.eldeza.app.bean.sp

import android.text.TextUtils
import com.eldeza.app.util.AllUtils
import kotlin.math.roundToInt

/**
 * 三项数据-运动项实体类
 */
data class TriathlonItem(
    var countId: String?, // 记录ID

    val sportType: String?, // 运动类型
    val sportTypeName: String?, // 运动类型名称
    val totalDistance: Double, // 总距离
    val totalTime: Int, // 总时间
    val avgSpeed: Double, // 平均速度
    var item1Time: Int, // 切换1(t1)
    var item2Time: Int, // 切换2(t2)
    var totalCalorie: Int, // 总卡路里
    var avgHeartRate: Int // 平均心率
) {

    /**
     * 获取运动的平均配速(分'秒")
     */
    fun getAvgSpeedConversion(): String {
        val conversionValue = StringBuilder()
        val avgSpeedStr: String = avgSpeed.toString()
        if (!TextUtils.isEmpty(avgSpeedStr) && avgSpeedStr.contains(".")) {
            // The whole part becomes the minutes and the fractional part is scaled by 60 into
            // seconds, so 5.5 gives 5 minutes 30 seconds, shown as 5'30".
            val split = avgSpeedStr.split(".")
            var conversionSeconds =
                AllUtils.roundDouble2(("0." + split[1]).toDouble() * 60, 2).roundToInt()
            var conversionMinutes = split[0]
            // Seconds that round up to 60 are carried into the next minute, so the text never
            // shows 60 seconds.
            if (conversionSeconds >= 60) {
                conversionSeconds -= 60
                conversionMinutes = (split[0].toLong() + 1).toString()
            }
            conversionValue.append(conversionMinutes + "'")
            // Seconds below 10 get a leading zero, so 5 seconds shows as 05.
            conversionValue.append(if (conversionSeconds > 9) conversionSeconds else "0$conversionSeconds")
            conversionValue.append("\"")
        }
        // Stays empty when the speed text has no dot.
        return conversionValue.toString()
    }
}
