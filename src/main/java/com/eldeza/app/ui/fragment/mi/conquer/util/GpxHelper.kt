/*
 * Turns a GPX file into a GpxData summary. Points come from every segment of the first track, or
 * from the first route when there are no tracks. Elevation extremes and the ascent and descent
 * totals are built from consecutive points that carry an elevation. Detail coordinates optionally
 * pass through GpsCorrect and may then be thinned by PolySimplify. Distance prefers the track's
 * extension total and otherwise sums Location.distanceBetween over the details.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util

import android.location.Location
import com.amap.api.maps.model.LatLng
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.util.GpsCorrect
import io.ticofab.androidgpxparser.parser.GPXParser
import io.ticofab.androidgpxparser.parser.domain.Point
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs
import kotlin.math.roundToInt

object GpxHelper {

    var TAG = "GpxHelper"

    /**
     * When need is false the coordinates come back unchanged; otherwise GpsCorrect.transform
     * writes the result into a fresh two-element array, which callers destructure as (latitude,
     * longitude).
     */
    private fun correct(need:Boolean,latitude: Double, longitude: Double):DoubleArray{
        return if(!need) doubleArrayOf(latitude,longitude) else {
            val ps = DoubleArray(2)
            GpsCorrect.transform(latitude, longitude,ps)
            ps
        }
    }

    /**
     * 解析GPX文件
     */
    fun parse(file: File, simplifyDeviationM:Double= 0.0,needCorrect:Boolean= true): GpxData {
        val parser = GPXParser()
        FileInputStream(file).use { inputStream ->
            val gpx = parser.parse(inputStream)
            // Elevation figures and details both use every segment of the first track.
            val points = when {
                gpx.tracks.size > 0 -> ArrayList<Point>().apply {
                    gpx.tracks[0].trackSegments.forEach {
                        addAll(it.trackPoints)
                    }
                }
                else -> gpx.routes[0].routePoints
            }

            // Both start at opposite extremes so the first elevation replaces them; they are
            // reported only if preElevation was ever set, otherwise as 0.
            var maxElevation = -Double.MAX_VALUE
            var minElevation = Double.MAX_VALUE
            var totalAscend = 0.0
            var totalDescend = 0.0

            // Only points that carry an elevation take part in the ascend/descend sums
            var preElevation:Double?= null
            points.forEach { point->
                point.elevation?.let { elevation ->
                    preElevation?.let { pre ->
                        val diff = elevation - pre
                        // For elevations 100, 110 and 105 this gives ascend 10 and descend 5;
                        // descend stays positive because the negative diff is subtracted.
                        if (diff > 0) totalAscend += diff
                        else if (diff < 0) totalDescend -= diff
                    }
                    minElevation = minElevation.coerceAtMost(elevation)
                    maxElevation = maxElevation.coerceAtLeast(elevation)
                    preElevation = elevation
                }
            }

            // Details are taken from every segment of the first track
            val detailPoints = if (gpx.tracks.isNotEmpty()) gpx.tracks[0].trackSegments.flatMap { it.trackPoints }
            else gpx.routes[0].routePoints

            // The index is the 1-based position in the full point list, so it survives the
            // thinning below and may then skip numbers.
            val details = detailPoints.mapIndexed { index, point->
                val (latitude, longitude) = correct(needCorrect, point.latitude, point.longitude)
                GpxData.Detail(
                    latitude = latitude,
                    longitude = longitude,
                    altitude = point.elevation ?: 0.0,
                    recordTime = point.time,
                    index = index + 1
                )
            }.run {
                // Simplified points are new LatLng values, so each is matched to the detail with
                // the smallest summed absolute latitude and longitude difference, which recovers
                // its altitude, time and index.
                if(simplifyDeviationM>0.0) {
                    val coordinates = map { LatLng(it.latitude, it.longitude) }
                    val simplifies = PolySimplify.simplify(coordinates, simplifyDeviationM)
                    simplifies.map { s->
                        minByOrNull { d->
                            abs(s.latitude - d.latitude) + abs(s.longitude - d.longitude)
                        }!!
                    }
                }else this
            }

            // An extension totalDistance takes priority; otherwise the distance is summed over the
            // details as they are after thinning.
            val distance = gpx.tracks?.firstOrNull()?.run {
                getmExtensions()?.totalDistance?.toDouble()
            } ?: calculateDistance(details)

            // Way point indexes are 1-based, and a way point without a name gets a fixed default
            // label.
            val wayPoints = gpx.wayPoints.mapIndexed { index, wayPoint->
                val (latitude, longitude) = correct(needCorrect, wayPoint.latitude, wayPoint.longitude)
                GpxData.WayPoint(
                    name = wayPoint.name ?: "未命名标记点",
                    latitude = latitude,
                    longitude = longitude,
                    altitude = wayPoint.elevation ?: 0.0,
                    index = index + 1
                )
            }

            // With no tracks and no routes, routes[0] throws; with no points, first() and last()
            // throw. The type falls back to the file name.
            return GpxData(
                type = gpx.tracks.firstOrNull()?.trackType ?: file.name,
                distance = distance,
                duration = gpx.tracks?.firstOrNull()?.getmExtensions()?.totalTime?.toInt() ?: 0,
                elevationGain = totalAscend.roundToInt(),
                elevationLoss = totalDescend.roundToInt(),
                maxAltitude = if (preElevation == null) 0 else maxElevation.roundToInt(),
                minAltitude = if (preElevation == null) 0 else minElevation.roundToInt(),
                source = 1,
                endAltitude = details.last().altitude,
                endLatitude = details.last().latitude,
                endLongitude = details.last().longitude,
                startAltitude = details.first().altitude,
                startLatitude = details.first().latitude,
                startLongitude = details.first().longitude,
                details = details,
                wayPoints = wayPoints
            )
        }
    }

    /**
     * Fewer than two details give 0.0. Otherwise the metre lengths of consecutive legs are added,
     * so three points 100 m and 50 m apart give 150.0.
     */
    private fun calculateDistance(list:List<GpxData.Detail>):Double{
        if(list.size<2) return 0.0
        var d = 0.0
        for(i in 0..< list.size -1){
            d += calculateDistance(
                list[i].latitude,list[i].longitude,
                list[i+1].latitude,list[i+1].longitude
            )
        }
        return d
    }

    private fun calculateDistance(lat1:Double,lon1:Double,lat2:Double,lon2:Double):Double{
        val results = FloatArray(1)
        // distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(lat1,lon1,lat2,lon2,results)
        return results.first().toDouble()
    }
}
