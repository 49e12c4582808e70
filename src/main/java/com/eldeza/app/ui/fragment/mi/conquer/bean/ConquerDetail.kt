/*
 * Models a status-wrapped response about one sport session, with code, msg and success beside a
 * Data payload that holds one summary, a list of timed samples and a list of located markers. No
 * property is nullable and all are declared val, so each data class compares by value and changes
 * only through copy.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

data class ConquerDetail(
    val code: Int,
    val data: Data,
    val msg: String,
    val success: Boolean
) {
    data class Data(
        val countVO: CountVO,
        val detailVOS: List<DetailVOS>,
        val markerDataVOS: List<MarkerDataVO>
    ) {
        /**
         * Summary figures for the whole session; start and end times are kept as strings, while
         * totalTime is an integer.
         */
        data class CountVO(
            val avgAltitude: Double,
            val avgHeartRate: Double,
            val avgSpeed: Double,
            val maxSpeed: Double,
            val countId: String,
            val dataNum: Int,
            val endTime: String,
            val maxAltitude: Double,
            val maxHeartRate: Double,
            val memberAccountId: String,
            val serialNumber: String,
            val sportType: String,
            val sportTypeName: String,
            val startTime: String,
            val totalCalorie: Double,
            val totalDistance: Double,
            val totalSteps: Int,
            val totalTime: Int
        )

        data class DetailVOS(
            val altitude: Double,
            val heartRate: Double,
            val recordTime: String
        )

        /**
         * One marker on the session track, with coordinates and distance plus display fields such
         * as color and name.
         */
        data class MarkerDataVO(
            val color: Int,
                val distance: Double,
            val latitude: Double,
            val longitude: Double,
            val markerIndex: Int,
            val name: String,
            val nameLength: Int,
            val timeStamp: String,
            val type: Int
        )
    }
}
