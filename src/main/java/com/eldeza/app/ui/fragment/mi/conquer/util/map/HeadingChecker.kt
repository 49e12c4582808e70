package com.eldeza.app.ui.fragment.mi.conquer.util.map

import com.amap.api.location.AMapLocation
import com.eldeza.app.util.LogUtils
import java.util.Queue
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object HeadingChecker {

    /**
     * @param history 历史 bearing 列表
     * @return true 表示确认为“折返”，false 表示正常
     */
    fun isReverse(current: AMapLocation, history: Queue<Float>): Boolean {
        // With fewer than two bearings this never reports a reversal.
        if (history.size < 2) return false
        val avg = ((Math.toDegrees(atan2(
            history.sumOf { sin(Math.toRadians(it.toDouble())) },
            history.sumOf { cos(Math.toRadians(it.toDouble())) }
        )) + 360.0) % 360.0).toFloat()
        // The average is circular, in 0~360. For example, history 10 and 20 gives 15, and a
        // current bearing of 200 gives diff 185, which counts as a reversal.
        val diff = abs(current.bearing - avg)
        val isRev = diff > 120f && diff < 240f  // 180±60 = 120~240
        if (isRev) {
            LogUtils.d("HeadingChecker", "折返角=$diff°")
        }
        return isRev
    }
}
