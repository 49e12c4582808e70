/*
 * Serializable response wrapper holding a status code, message and success flag, plus a map from
 * string keys to lists of workout records, each carrying times, heart-rate, calorie, zone-duration
 * and effect values.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean

import java.io.Serializable

/**
 * data is a var, so the whole map can be replaced after construction; Java serialization of this
 * object needs every nested Data to be Serializable too.
 */
data class FitnessHistoryData (val code:Int,var data:Map<String,List<Data>>,val msg:String,val success:Boolean) :Serializable {
    /**
     * Days and start/end times stay strings, so callers must parse them.
     */
    data class Data(val anaerobicTime: Int,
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
                    val serialNumber: String, //流水号
                    val sportType: String,
                    val sportTypeName: String,
                    val startTime: String,
                    val totalCalorie: Double,
                    val totalCircleNum: Int,
                    val totalStrengthTime: Int,
                    val totalTime: Int,
                    val aerobicEffect:Double,
                    val anaerobicEffect:Double,
                    ):Serializable

}
