/*
 * Holds a route's summary (distance, time, climb and descent, altitudes, start and end points and
 * addresses, publishing state) together with its track points and waypoints, all Serializable so
 * the whole route can be serialized as one object. Each class has a second constructor that
 * accepts other field names and maps them onto the primary properties. Where several arguments can
 * fill one property, it takes the first non-null one, and otherwise falls back to zero, an empty
 * string or an empty list.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean

import java.io.Serializable
import org.joda.time.DateTime

/**
 * The primary constructor has no default for waypoints, so every caller must pass it, even as
 * null. In the secondary constructor, climb values are summed, not chosen: uphill 120,
 * elevationGain 0 and ascent 30 give totalClimb 150. Distance is chosen instead: distance null
 * with totalDis 5.2 gives 5.2. An empty lineName takes type, or "" when type is null. Speed,
 * heart-rate, minElevation and avgLatitude arguments are not stored, and hasAltitude stays true.
 * Only primary-constructor properties take part in equals, hashCode and copy.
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
     * The route builders (GpxHelper, CreateTeamAc, CustomRouteAc) name the fields otherwise; each
     * name is taken onto the field above that the readers and the server use. CustomRouteAc passes
     * the end point as maxElevation/minLongitude and the start as minLatitude/minTrackLon.
     */
    constructor(
        lineName: String = "", type: String? = null, id: String = "", lineId: String? = "",
        distance: Double? = null, totalDis: Double? = null, duration: Int? = 0,
        uphill: Int = 0, downhill: Int = 0, elevationGain: Int = 0, elevationLoss: Int = 0, ascent: Int = 0,
        avgSpeed: Int = 0, maxSpeed: Int = 0, maxHeartrate: Int = 0, averageHeartrate: Int = 0,
        minElevation: Double? = 0.0, maxElevation: Double? = null, minLongitude: Double? = null,
        avgLatitude: Double? = 0.0, minLatitude: Double? = null, minTrackLon: Double? = null,
        maxAltitude: Int = 0, minAltitude: Int = 0, source: Int = 0,
        endAltitude: Double? = 0.0, endLatitude: Double? = maxElevation, endLongitude: Double? = minLongitude,
        startAltitude: Double? = 0.0, startLatitude: Double? = minLatitude, startLongitude: Double? = minTrackLon,
        details: List<Detail>? = null, mainTrackpoints: List<Detail>? = null, wayPoints: List<WayPoint>?
    ) : this(
        lineTempId = id, lineName = lineName.ifEmpty { type ?: "" }, lineId = lineId,
        distance = distance ?: totalDis ?: 0.0, totalTime = duration,
        totalClimb = uphill + elevationGain + ascent, totalDescend = downhill + elevationLoss,
        maxAltitude = maxAltitude, minAltitude = minAltitude, source = source,
        endAltitude = endAltitude, endLatitude = endLatitude, endLongitude = endLongitude,
        startAltitude = startAltitude, startLatitude = startLatitude, startLongitude = startLongitude,
        details = details ?: mainTrackpoints ?: listOf(), waypoints = wayPoints
    )

    /**
     * In the secondary form, waypointIndex is index, else type, else 0: index null with type 3
     * gives 3. Address and lineWaypointId are always set to "".
     */
    data class WayPoint(
        val name: String,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val address: String? = "",
        val lineWaypointId: String? = "",
        val waypointIndex: Int? = 0
    ) : Serializable {
        /** The builders' form: elevation for altitude, index or type for waypointIndex. */
        constructor(name: String, latitude: Double, longitude: Double, altitude: Double? = null,
                    elevation: Double? = null, index: Int? = null, type: Int? = null) :
                this(name, latitude, longitude, altitude ?: elevation ?: 0.0, "", "", index ?: type ?: 0)
    }

    /**
     * The secondary form may still leave time null when all three time arguments are null. Passing
     * index as null keeps lineIndex null rather than 0, and lineDetailId is set to "".
     */
    data class Detail(
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val time: DateTime?,
        val lineDetailId: String? = "",
        val lineIndex: Int? = 0
    ) : Serializable {
        /** The builders' form: elevation for altitude, timeStamp/recordTime/date for time, index. */
        constructor(latitude: Double, longitude: Double, altitude: Double? = null, elevation: Double? = null,
                    timeStamp: DateTime? = null, recordTime: DateTime? = null, date: DateTime? = null, index: Int? = 0) :
                this(latitude, longitude, altitude ?: elevation ?: 0.0, timeStamp ?: recordTime ?: date, "", index)
    }

}
