/*
 * Simplifies a LatLng polyline by recursive splitting: the interior point farthest from the
 * segment joining the ends is kept and each half is simplified again, while runs of points within
 * tolerance collapse to their two ends. Tolerance is in meters, since every distance comes from
 * Location.distanceBetween.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util

import android.location.Location
import com.amap.api.maps.model.LatLng

//线路简化算法
object PolySimplify {

    // 简化方法（对点列表进行简化）
    fun simplify(points: List<LatLng>, tolerance: Double): List<LatLng> {
        // 如果点的数量小于等于2，直接返回原列表
        if (points.size <= 2) {
            // Lists of zero, one or two points come back as the same instance, unchanged.
            return points
        }
        // 查找离第一点和最后一点连线的最远点索引
        val index = maxDistanceIdx(points)
        // 计算最远点与线段的垂直距离
        val distance = perpendicularDistance(points[index], points.first(), points.last())
        return if (distance > tolerance) {
            // 将点列表分成两部分
            val leftPoints = points.subList(0, index + 1)
            // Both halves share the split point, e.g. index 3 of 7 points gives indices 0–3 and
            // 3–6, so dropLast(1) below keeps that point only once.
            val rightPoints = points.subList(index, points.size)

            // 递归简化左右两部分
            val leftSimplified = simplify(leftPoints, tolerance)
            val rightSimplified = simplify(rightPoints, tolerance)

            // 合并简化结果，并去掉重复点
            leftSimplified.dropLast(1) + rightSimplified
        } else {
            // 如果最远点距离小于容差值，只保留起点和终点
            listOf(points.first(), points.last())
        }
    }

    // 查找最远点之间的索引
    private fun maxDistanceIdx(points: List<LatLng>): Int {
        var maxDistance = 0.0
        var index = 0
        // Only interior points are scanned, and index stays 0 when no interior point lies farther
        // than 0 from the segment.
        for (i in 1 until points.size - 1) {
            // 计算每个点到首尾两点连线的垂直距离
            val distance = perpendicularDistance(points[i], points.first(), points.last())
            if (distance > maxDistance) {
                maxDistance = distance
                index = i
            }
        }
        return index
    }

    // 计算点到线段的垂直距离
    private fun perpendicularDistance(p: LatLng, a: LatLng, b: LatLng): Double {
        // 线段的参数化，计算点 p 在线段 ab 上的投影点 t
        val abDx = b.longitude - a.longitude
        val abDy = b.latitude - a.latitude
        if (abDx == 0.0 && abDy == 0.0) {
            // 如果起点和终点重合，直接返回 p 和 a 之间的距离
            return distance(p, a)
        }
        // t projects p onto ab in raw degree space, treating longitude and latitude as flat axes;
        // clamping t to 0..1 below measures to the segment, not the infinite line.
        val t = ((p.longitude - a.longitude) * abDx + (p.latitude - a.latitude) * abDy) / (abDx * abDx + abDy * abDy)

        // 根据 t 的值确定投影点在线段上的位置
        val projection = when {
            t < 0 -> a // 投影点在起点上
            t > 1 -> b // 投影点在终点上
            else -> LatLng(a.latitude + t * abDy, a.longitude + t * abDx) // 返回投影点
        }
        // 返回点 p 到投影点的距离
        return distance(p, projection)
    }

    // 计算两点之间的距离
    private fun distance(a: LatLng, b: LatLng): Double {
        // 使用 Location 类计算两点间的距离
        val result = FloatArray(1)
        // The result is in meters, so it is compared straight against the tolerance.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
        return result.first().toDouble() // 返回计算出的距离
    }
}
