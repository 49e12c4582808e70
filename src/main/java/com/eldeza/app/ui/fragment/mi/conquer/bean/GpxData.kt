package com.eldeza.app.ui.fragment.mi.conquer.bean

import java.io.Serializable
import org.joda.time.DateTime

/**
 * Java serialization writes every property, so Detail, WayPoint and the Joda DateTime must all
 * stay Serializable or writing throws NotSerializableException. Only waypoints has no default, so
 * every constructor call must pass it, even as null.
 */
data class GpxData(
    var lineTempId: String = "",
    var version: Int = 0,
    var lineName: String = "",
    var fileUrl: String? = "",
    var imageUrl: String? = "",
    var lineId: String? = "",
    var distance: Double? = 0.0,
    val totalTime: Int? = 0,
    val totalClimb: Int = 0,
    val totalDescend: Int = 0,
    val maxAltitude: Int = 0,
    val minAltitude: Int = 0,
    var source: Int = 0,
    var lineModel: Int = 0,
    val issueStatus: Int = 0,
    val avatarUrl: String? = "",
    var city: String? = "",
    var startCityCode: String? = "",
    var endAddress: String? = "",
    val endAltitude: Double? = 0.0,
    val endLatitude: Double? = 0.0,
    val endLongitude: Double? = 0.0,
    var fileName: String? = "",
    val fileSize: Int? = 0,
    val memberAccountId: String? = "",
    val publishTime: String? = "",
    var startAddress: String? = "",
    val startAltitude: Double? = 0.0,
    val startLatitude: Double? = 0.0,
    val startLongitude: Double? = 0.0,
    var hasAltitude: Boolean = true,
    val status: Int? = 0,
    val syncStatus: Int? = 0,
    val uploadNickName: String? = "",
    val pullOffReason: String? = "",
    var details: List<Detail>? = listOf(),
    val waypoints: List<WayPoint>?
) : Serializable {

    /**
     * Must remain Serializable, as GpxData serializes its waypoints list.
     */
    data class WayPoint(
        val name: String,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val address: String? = "",
        val lineWaypointId: String? = "",
        val waypointIndex: Int? = 0
    ) : Serializable

    /**
     * Each point must have latitude, longitude and altitude, but time may be null.
     */
    data class Detail(
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val time: DateTime?,
        val lineDetailId: String? = "",
        val lineIndex: Int? = 0
    ) : Serializable

}
