/*
 * Models a response carrying one fitness record, with calorie, heart rate and time figures as
 * integers, and identifiers, day and time as strings.
 */
package com.eldeza.app.ui.fragment.mi.fitness.bean

data class RealTimeData(
    val code: Int,
    val `data`: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val calorie: Int,
        val fitnessTime: Int,
        val heartRate: Int,
        val id: String,
        val memberAccountId: String,
        val recordDay: String,
        val recordTime: String,
        val serialNumber: String,
        val strengthTime: Int
    )
}
