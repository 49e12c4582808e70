/*
 * Turns raw AMap fixes into filtered positions sent over the shared WebSocket. Every non-null fix
 * is first forwarded to the router receiver. The first successful fix is sent at once. After that,
 * each successful fix must pass several checks in order: location type, stillness, a two-fix
 * cluster, centroid accuracy and speed since the last send. lastSentLatLng and lastLocationTime
 * link each send to the next speed check.
 */
package com.eldeza.app.ui.fragment.mi.conquer.util.map

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.eldeza.app.ui.fragment.mi.conquer.bean.LocusWebSocket
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.app.util.LogUtils
import com.silencedut.router.Router
import java.util.LinkedList

class LocationUploader : AMapLocationListener {
    private var watchStatus = 0
    private var currentLat = 0.0
    private var currentLon = 0.0

    // 上次发送的位置
    private var lastSentLatLng: Pair<Double, Double>? = null
    /**
     * Fix time in milliseconds of the last sent position. It is the start of the interval in the
     * speed check.
     */
    private var lastLocationTime = 0L
    /**
     * Sliding window of the newest CLUSTER_COUNT accepted fixes.
     */
    private val clusterBuffer = LinkedList<AMapLocation>()
    private val kf = LocationKalmanFilter()
    var nickName: String = ""
    private val headingHistory = LinkedList<Float>()
    /**
     * Counts forced first sends; one send ends the first-fix path.
     */
    private var lowAccuracySendCount = 0

    override fun onLocationChanged(location: AMapLocation?) {
        if (location == null) {
            LogUtils.d("LocationUploader", "定位失败，loc is null")
            return
        }
        // Runs for failed fixes too, before any filtering.
        Router.instance().getReceiver(RouLocus::class.java).locusLocationUploader(LatLng(location.latitude, location.longitude))
        /* ---------- 1. 首次定位强制发送 ---------- */
        if (isFirstLowAccuracy && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            // Only the first successful fix is sent, whatever its accuracy. It seeds
            // lastSentLatLng and lastLocationTime for the speed check.
            if (lowAccuracySendCount < 1) {
                currentLat = location.latitude;
                currentLon = location.longitude
                LogUtils.d("LocationUploader", "首次定位，强制发送(${lowAccuracySendCount + 1}/3): lat:$currentLat lon:$currentLon")
                sendToServer(location)
                lastSentLatLng = currentLat to currentLon
                lastLocationTime = location.time
                lowAccuracySendCount++
                if (lowAccuracySendCount >= 1) isFirstLowAccuracy = false
                return
            } else {
                isFirstLowAccuracy = false
            }
        }
        val sb1 = StringBuilder()
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            sb1.append("定位成功 ").append("精度：").append(location.accuracy).append("米")
            LogUtils.d("LocationUploader", sb1.toString())
            if (location.locationType == AMapLocation.LOCATION_TYPE_CELL || location.locationType == AMapLocation.LOCATION_TYPE_FIX_CACHE) {
                LogUtils.d("LocationUploader", "丢弃：基站/被动定位")
                return
            }
            // This call is also what feeds AccelerometerHelper's sample window, so sampling
            // advances only on successful fixes.
            if (AccelerometerHelper.isStill(2000) && location.accuracy > 20f) {
                LogUtils.d("LocationUploader", "丢弃：静止且精度一般")
                return
            }
            clusterBuffer.offer(location)
            // With a count of 2, the first fix after the initial send only fills the buffer. The
            // second fix goes on, and a third makes the size 3, so the oldest is polled.
            if (clusterBuffer.size < CLUSTER_COUNT) {
                LogUtils.d("LocationUploader", "聚类点不足，继续缓冲")
                return
            }
            if (clusterBuffer.size > CLUSTER_COUNT) {
                clusterBuffer.poll()
            }
            val centroid = Cluster.centroid(clusterBuffer)
            val r = Cluster.radius(clusterBuffer)
            // Two fixes less than 0.4 m from their centroid are treated as no movement, and
            // nothing is sent.
            if (r < CLUSTER_RADIUS_THRESHOLD) {
                LogUtils.d("LocationUploader", "聚类半径:${r}<${CLUSTER_RADIUS_THRESHOLD}m，丢弃整簇")
                return
            }
            /* ---------- 5. 卡尔曼平滑 ---------- */
            kf.correct(centroid.latitude, centroid.longitude, centroid.accuracy)
            // The centroid accuracy is the plain mean of the buffered accuracies, so fixes of 20 m
            // and 45 m give 32.5 m and are dropped. The Kalman filter has already taken this
            // centroid, but its estimate is not what gets sent.
            if (centroid.accuracy >= 30f) {
                LogUtils.d("LocationUploader", "精度仍>30m，丢弃")
                return
            }
            /* ---------- 6. 异常速度 ---------- */
            lastSentLatLng?.let { (prevLat, prevLon) ->
                val dist = FloatArray(1)
                Location.distanceBetween(prevLat, prevLon, centroid.latitude, centroid.longitude, dist)
                // dt is in seconds. For example, 60 m in 1.5 s is 40 m/s, which is above 30 and is
                // dropped. A zero or negative dt counts as speed 0 and passes.
                val dt = (centroid.time - lastLocationTime) / 1000.0
                val speed = if (dt > 0) dist[0] / dt else 0.0
                if (speed > MAX_REASONABLE_SPEED) {
                    LogUtils.d("LocationUploader", "异常速度: ${"%.1f".format(speed)} m/s")
                    return
                }
            }
            /* ---------- 7. 发送 ---------- */
            currentLat = centroid.latitude
            currentLon = centroid.longitude

            // The centroid itself is sent, and only a send updates the speed reference.
            sendToServer(centroid)
            lastSentLatLng = currentLat to currentLon
            lastLocationTime = centroid.time
            /* ---------- 8. 记录 heading 历史 ---------- */
            headingHistory.add(centroid.bearing)
            // Keeps at most the three newest sent bearings.
            if (headingHistory.size > 3) headingHistory.poll()
        } else {
            LogUtils.d("LocationUploader", "定位失败 err=${location.errorCode} ${location.errorInfo}")
        }
    }

    /**
     * Cleared once the first successful fix has been sent, so the forced-send branch runs only
     * once.
     */
    private var isFirstLowAccuracy = true

    companion object {
        private const val MAX_DISTANCE_THRESHOLD = 10   // 米（防跳变）
        private const val MAX_REASONABLE_SPEED = 30.0   // m/s
        private const val MAX_LOW_ACCURACY_COUNT = 1
        /* 聚类配置 */
        private const val TAG = "LocationUploader"
        private const val CLUSTER_COUNT = 2
        /**
         * Metres; compared with the maximum distance of any buffered fix from the centroid.
         */
        private const val CLUSTER_RADIUS_THRESHOLD = 0.4 // 米
    }

    private fun sendToServer(loc: AMapLocation) {
        val message=LocusWebSocket().also {
            it.nickName = nickName
            it.msgType="position"
            it.msg=LocusWebSocket.MsgBean().also { msg ->
                msg.latitude=loc.latitude
                msg.longitude=loc.longitude
            }
        }
        // A message is sent only on an open socket. Otherwise reconnect is requested and this
        // message is dropped, not kept for later.
        WebSocketManager.webSocket?.takeIf { it.isOpen }?.let {
            it.send(GsonUtils.toJson(message))
            LogUtils.d(TAG, "↑ 发送定位：${GsonUtils.toJson(message)}")
        } ?: WebSocketManager.webSocket?.reconnect()
    }
}
