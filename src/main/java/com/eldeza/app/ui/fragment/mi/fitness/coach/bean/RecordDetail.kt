/*
 * Wraps a reply's status code, message and success flag around a list of detail entries, each with
 * an id, a recordTime string and numeric effect, calorie and heart-rate values.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean

data class RecordDetail(
    val code: Int,
    val `data`: List<Data>,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val aerobicEffect: Double,
        val anaerobicEffect: Double,
        val calorie: Double,
        val detailId: String,
        val heartRate: Double,
        val recordTime: String,
        val recoveryTime: Int,
        val strengthTime: Double
    )
}
