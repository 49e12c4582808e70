/*
 * Replays a recorded sport track on a satellite map while the screen is captured into a video.
 * initView reads the track points and per-point arrays from intent extras, sets up the map, and
 * hands the points to setMapView. That method draws the start marker, builds the playback Runnable
 * and asks for storage permission. Once every permission is granted, screen-capture consent is
 * requested; its result starts the recording service if accepted and then starts playback either
 * way. Playback grows a polyline one point at a time on the main-thread handler, then adds the end
 * and kilometre markers, fits the whole track, and stops recording one second later.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.share

import android.content.Intent
import android.graphics.BitmapFactory
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.service.RecordingService
import com.eldeza.app.util.BitmapUtils
import com.eldeza.app.util.LanguageUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.util.Locale

class ShareTrackVideoAc : BaseActivity<BasePresenter<BaseView>>() {
    private var latlngs: ArrayList<LatLng>? = null
    /**
     * Read as cumulative distance in metres at each track point, index-aligned with latlngs;
     * addKmMarkers subtracts neighbours to get segment lengths.
     */
    private var distances: DoubleArray? = null
    private var times: ArrayList<String>? = null
    private var speeds: DoubleArray? = null
    private var calories: DoubleArray? = null
    private var aMap: AMap? = null
    /**
     * Main-thread handler that runs every playback step and the delayed stop; onDestroy clears all
     * of its pending callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Assigned inside setMapView before the permission request, so it already exists when the
     * capture result posts it.
     */
    private lateinit var playback: Runnable

    //录屏
    private lateinit var mediaProjectionManager: MediaProjectionManager
    private var mediaProjection: MediaProjection? = null
    /**
     * Guards startRecording and stopRecording so each acts once per cycle, since stop is reached
     * both from playback's end and from onDestroy.
     */
    private var isRecording = false
    /**
     * Index of the last point drawn on the walked polyline; reset to 0 when playback reaches the
     * last point.
     */
    var currentIndex = 0
    var isPlaying = false


    override fun getLayoutId(): Int {
        return R.layout.ac_share_video
    }

    override fun loadData() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initListener() {
    }

    override fun initView() {
        latlngs = intent.getParcelableArrayListExtra<LatLng>("trackList")
        distances = intent.getDoubleArrayExtra("distanceList")
        times = intent.getStringArrayListExtra("timeList")
        speeds = intent.getDoubleArrayExtra("speedList")
        calories = intent.getDoubleArrayExtra("calorieList")

        mediaProjectionManager = getSystemService(MediaProjectionManager::class.java)

        //创建地图视图
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
        //初始化地图控制器对象
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.mapView).map
        }
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000) //可以控制画面内更新的频率
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.isMyLocationEnabled = false // 隐藏定位层
        aMap!!.uiSettings.setLogoBottomMargin(-100)
        aMap!!.uiSettings.isZoomControlsEnabled = false
        aMap!!.setMapLanguage(
            when (LanguageUtil.getAppLocale()) {
                Locale.ENGLISH -> "en"
                Locale.SIMPLIFIED_CHINESE -> "zh-CN"
                Locale.TRADITIONAL_CHINESE -> "zh-TW"
                else -> "zh-CN" // 默认语言，如果没有匹配项
            }
        )
        aMap?.mapType = AMap.MAP_TYPE_SATELLITE

        setMapView(latlngs)
    }

    //绘制轨迹并准备回放
    private fun setMapView(latlngs: ArrayList<LatLng>?) {
        // A null track draws nothing and never requests permission, so playback never starts; the
        // list must hold at least one point, because track[0] throws on an empty list.
        latlngs?.let { track ->
            val polylineOptions = PolylineOptions()
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .width(10f)
                .color(resources.getColor(R.color.color_f68f29))
            //已走过的轨迹线
            val walkedPolyline = aMap?.addPolyline(polylineOptions)

            // 计算边界
            val boundsBuilder = LatLngBounds.Builder()
            // Bounds are collected now but only applied when playback finishes, to fit the whole
            // route on screen.
            for (point in track) {
                boundsBuilder.include(point)
            }

            val start = LatLng(track[0].latitude, track[0].longitude)
            val end = LatLng(
                track[track.size - 1].latitude,
                track[track.size - 1].longitude
            )

            aMap!!.addMarker(
                MarkerOptions().position(start).icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.gj_start
                        )
                    )
                )
            )


            aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 18f))
            // Gestures stay off during playback so the camera follows only the animation, and are
            // re-enabled at the end.
            aMap?.uiSettings?.setAllGesturesEnabled(false)


            // 整段回放约 15 秒，按点数平分间隔
            val delayTime = 15.0 / track.size * 1000
            playback = object : Runnable {
                override fun run() {
                    // The else branch runs when the last point is reached and also whenever run
                    // executes with isPlaying false; only the first case resets currentIndex.
                    if (isPlaying && currentIndex < track.size - 1) {
                        currentIndex++
                        val subTrack = track.subList(0, currentIndex + 1)
                        aMap?.animateCamera(
                            CameraUpdateFactory.changeLatLng(
                                track[currentIndex]
                            )
                        )
                        walkedPolyline?.points = subTrack
                        // Reposts itself; the chain ends only when the else branch runs, since
                        // that branch does not repost.
                        handler.postDelayed(this, delayTime.toLong())
                    } else {
                        if (currentIndex >= track.size - 1) {
                            //播放结束
                            isPlaying = false
                            //重置索引
                            currentIndex = 0
                        }

                        // 绘制终点
                        aMap!!.addMarker(
                            MarkerOptions().position(end).icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(
                                        resources,
                                        R.mipmap.gj_end
                                    )
                                )
                            )
                        )

                        // 添加公里标记
                        addKmMarkers(track)

                        // 调整地图以显示完整轨迹
                        aMap?.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                boundsBuilder.build(),
                                100
                            )
                        )
                        aMap?.getUiSettings()?.setAllGesturesEnabled(true)

                        // 延时停止录屏
                        handler.postDelayed({
                            // Runs one second after the final camera fit starts, so the recording
                            // continues past it.
                            stopRecording()
                        }, 1000L)
                    }
                }
            }

            // Screen capture is requested only if all requested permissions are granted; otherwise
            // playback is never posted from here.
            XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>, all: Boolean) {
                        if (all) {
                            requestScreenCapture()
                        }
                    }
                })


        }
    }

    /**
     * Places a numbered marker at each whole kilometre by interpolating between the two track
     * points whose distances straddle it. A while loop is used so one long segment can yield
     * several markers.
     */
    private fun addKmMarkers(track: List<LatLng>) {
        var accumulatedDistance = 0.0
        var kmCount = 1

        for (i in 1 until track.size) {
            val prevPoint = track[i - 1]
            val currPoint = track[i]

            // Requires distances to be non-null and to hold at least as many entries as the track.
            val segmentDistance = distances!![i] - distances!![i - 1]
            accumulatedDistance += segmentDistance

            while (accumulatedDistance >= kmCount * 1000) {
                // 在线段上按比例插值出整公里点
                val ratio = (kmCount * 1000 - (accumulatedDistance - segmentDistance)) / segmentDistance
                val lat = prevPoint.latitude + (currPoint.latitude - prevPoint.latitude) * ratio
                val lng = prevPoint.longitude + (currPoint.longitude - prevPoint.longitude) * ratio
                val kmPoint = LatLng(lat, lng)

                val markerOptions = MarkerOptions()
                    .position(kmPoint)
                    .icon(
                        BitmapUtils.createNumberMarker(
                            getContext(), kmCount, resources.getColor(R.color.seek_bar_fitness_6)
                        )
                    )
                    .title(kmCount.toString() + "公里")

                aMap!!.addMarker(
                    markerOptions
                )

                kmCount++
            }
        }
    }


    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    private val screenCaptureLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->

        if (result.resultCode == RESULT_OK && result.data != null) {
            // Passes the consent result code and data intent to the service along with the start
            // action.
            val serviceIntent = Intent(this, RecordingService::class.java).apply {
                putExtra("action", "start")
                putExtra("result_code", result.resultCode)
                putExtra("data_intent", result.data)
            }

            startRecording(serviceIntent)
        } else {
            ToastUtils.showLong("拒绝录屏权限将无法生成轨迹视频")
        }
        // Playback starts whether or not consent was given; after a refusal the track replays
        // without a video.
        this.isPlaying = true
        handler.post(playback)
    }

    private fun requestScreenCapture() {
        val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
        screenCaptureLauncher.launch(captureIntent)
    }

    private fun startRecording(serviceIntent: Intent) {
        if (isRecording) return
        isRecording = true

        // Handed to the service through a static setter before the service is started.
        RecordingService.setMediaProjection(mediaProjection)

        startForegroundService(serviceIntent)

    }

    private fun stopRecording() {
        if (!isRecording) return
        isRecording = false

        val intent = Intent(this, RecordingService::class.java).apply {
            putExtra("action", "stop")
        }
        // Stopping is requested as an action delivered through startService, so the service
        // performs its own shutdown.
        startService(intent)
    }


    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView)!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView)!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView)!!.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        isPlaying = false
        // Cancelled before the map is destroyed so that no playback step or delayed stop touches
        // it afterwards; recording is stopped directly on the next line instead.
        handler.removeCallbacksAndMessages(null)
        stopRecording()
        super.onDestroy()
        findViewById<MapView>(R.id.mapView)?.onDestroy()
        aMap = null

        mediaProjection?.stop()
        mediaProjection = null
    }
}
