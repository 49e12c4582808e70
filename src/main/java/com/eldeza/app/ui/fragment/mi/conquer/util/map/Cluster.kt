/*
 * Reduces a short list of fixes to one point weighted by inverse squared accuracy, and measures
 * how far the fixes spread from it. radius calls centroid itself, so both use the same weights.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util.map

import android.location.Location
import com.amap.api.location.AMapLocation

object Cluster {

    /**
     * 可信度 1/(accuracy²).coerceAtLeast(1.0)
     * 返回值字段：
     *   latitude / longitude / accuracy / time / bearing
     */
    fun centroid(list: List<AMapLocation>): AMapLocation {
        var latSum = 0.0
        var lonSum = 0.0
        var weightSum = 0.0

        list.forEach { loc ->
            val w = 1.0 / (loc.accuracy * loc.accuracy).coerceAtLeast(1.0f)
            latSum += loc.latitude * w
            lonSum += loc.longitude * w
            weightSum += w
        }

        val out = AMapLocation("centroid").apply {
            latitude = latSum / weightSum
            longitude = lonSum / weightSum
            accuracy = list.map { it.accuracy }.average().toFloat()
            // Time and bearing come from the newest fix; an empty list makes last() throw.
            time = list.last().time
            bearing = list.last().bearing
        }
        return out
    }

    /**
     * 聚类半径（米）——最大距离
     */
    fun radius(list: List<AMapLocation>): Float {
        val center = centroid(list)
        var max = 0f
        list.forEach { loc ->
            val dist = FloatArray(1)
            Location.distanceBetween(
                center.latitude, center.longitude,
                loc.latitude, loc.longitude, dist
            )
            // Keeps the largest distance in metres from the centroid to any fix.
            if (dist[0] > max) max = dist[0]
        }
        return max
    }
}
