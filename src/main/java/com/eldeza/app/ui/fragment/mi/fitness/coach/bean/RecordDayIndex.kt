/*
 * Wraps a reply's status code, message and success flag around a payload that groups session
 * summaries under one date-named list.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean

data class RecordDayIndex(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    /**
     * The only property is named after one literal date, so a payload maps here only when its key
     * is exactly that string.
     */
    data class Data(
        val `2024-07-10`: List<X20240710>
    ) {
        /**
         * Timestamps and identifiers are kept as String, so callers parse them themselves.
         */
        data class X20240710(
            val anaerobicTime: Int,
            val avgFrequency: Double,
            val avgHeartRate: Double,
            val countId: String,
            val dataNum: Int,
            val endTime: String,
            val fatTime: Int,
            val fitnessDay: String,
            val heartTime: Int,
            val maxHeartRate: Double,
            val maxTemperature: Double,
            val powerTime: Int,
            val relaxTime: Int,
            val serialNumber: String,
            val sportType: String,
            val sportTypeName: String,
            val startTime: String,
            val totalCalorie: Double,
            val totalCircleNum: Int,
            val totalStrengthTime: Double,
            val totalTime: Int
        )
    }
}
