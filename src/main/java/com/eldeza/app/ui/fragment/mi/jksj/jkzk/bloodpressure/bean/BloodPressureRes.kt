/*
 * Holds a blood pressure response: a code, message and success flag wrapping one Data with
 * whole-number averages, per-level counts and a list of readings.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean

data class BloodPressureRes(
    val code: Int,
    val data: Data,
    val msg: String,
    val success: Boolean
) {
    /**
     * The averages are Int, so they hold no fractional part.
     */
    data class Data(
        val datailList: List<Detail>,
        val highPressureAvg: Int,
        val lowPressureAvg: Int,
        val pulseAvg: Int,
        val highLevelCount: Int,
        val levelCount: Int,
        val lowLevelCount: Int,
        val middleLevelCount: Int,
        val mildLevelCount: Int,
        val normalLevelCount: Int,
        val seriousLevelCount: Int
    ) {
        /**
         * Unlike the outer classes, these fields are var, so a reading can be changed after it is
         * built.
         */
        data class Detail(
            //收缩压高压
            var hyValue: Int,
            //舒张压低压
            var lyValue: Int,
            //脉搏
            var pulse: Int,
            var xvalue: String
        )
    }
}
