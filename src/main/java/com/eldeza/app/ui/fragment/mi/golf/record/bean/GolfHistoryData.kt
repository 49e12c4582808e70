/*
 * Models a response whose map groups lists of exercise-session records under string keys,
 * alongside a status code, message and success flag. Both classes are Serializable data classes,
 * so they compare by value and can go through Java serialization.
 */
package com.eldeza.app.ui.fragment.mi.golf.record.bean

import java.io.Serializable

/**
 * The data map is declared var, so the grouped records can be replaced after construction.
 */
data class GolfHistoryData (

    val code: Int,
    var data: Map<String,List<GolfHistoryData.Data>>,
    val msg: String,
    val success: Boolean

) : Serializable {

    /**
     * This class must be Serializable too, because serializing the outer object also writes these
     * records. Callers that leave out totalStrokes or totalPar get 0.
     */
    data class Data (

        val anaerobicTime: Int,
        val avgFrequency: Double,
        val avgHeartRate: Int,
        val countId: String,
        val dataNum: Int,
        val endTime: String,
        val fatTime: Int,
        val sportDay: String,
        val fitnessDay: String,
        val heartTime: Int,
        val maxHeartRate: Int,
        val maxTemperature: Double,
        val powerTime: Int,
        val relaxTime: Int,
        val serialNumber: String,
        val sportType: String,
        val sportTypeName: String,
        val startTime: String,
        val totalCalorie: Double,
        val totalCircleNum: Int,
        val totalStrengthTime: Int,
        val totalTime: Int,
        val aerobicEffect: Double,
        val anaerobicEffect: Double,
        val totalStrokes: Int = 0,
        val totalPar: Int = 0

    ):Serializable
}
