/*
 * Shows one saved route on a map with an elevation chart and drives syncing its GPX file to a
 * connected watch. A route comes either from a local import (type "local", points read from
 * RouteMiFragment.GpxHolder and drawn by processData) or from the server (presenter.lineDetail
 * answers in queryLineDetail, which loads or downloads the GPX file and configures the buttons for
 * the jumpMethod extra). Syncing runs as a chain of callbacks: pushFtpGpx opens a phone hotspot
 * and sends its credentials over BLE, rouSetWifiName requests the transfer, rouGetOtaIp uploads by
 * FTP, and rouSetOtaScu reports the result to the server through pushGpsSny. When sending the
 * phone hotspot keeps failing, phoneToWatch joins the watch's hotspot instead. The polling loops
 * share the task field, and gpxFilePath depends on lineId and the tvSportName text, so both must
 * be set before any file step.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.os.Build
import android.os.Bundle
import android.util.Xml
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.WatchAp
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.ui.fragment.mi.conquer.bean.LocusName
import com.eldeza.app.ui.fragment.mi.conquer.bean.MemberAccountgetByToken
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcPresenter
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcView
import com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes.CustomRouteAc
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiFragment
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocusDetail
import com.eldeza.app.ui.fragment.mi.conquer.router.RouSearch
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.XValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.FTPUtil
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LocationUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengClient
import com.hjq.umeng.UmengShare
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.ac_route_detail.*
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Receives presenter results through the RouteAcView overrides, route and watch events through the
 * rou* overrides, and share results through UmengShare.OnShareListener. Its loading, empty and
 * error views come from StatusAction.
 */
class RouteLocusDetailAc : BaseActivity<RouteAcPresenter>(), RouteAcView, RouLocusDetail,
    UmengShare.OnShareListener, RouGjsj, StatusAction {
    /**
     * Created only by openHotAp, and only while it is null. closeWifi sets it back to null, so
     * each later sync starts a new hotspot. rouSetWifiName dereferences it with !! when it
     * retries.
     */
    private var wifiHotUtils: WifiHotUtils? = null

    //是否手机热点开启成功
    private var isOp: Boolean = false
    /**
     * Filled from the watch's answer in rouLocusIsSny and set to true after a successful FTP
     * upload or file receipt. txBcWatchClick reads it to choose between the synced and
     * sync-to-watch button states.
     */
    private var isSyncToWatch: Boolean = false
    var taskAp: ThreadUtils.Task<Int?>? = null

    //WiFi连接失败次数
    var connectWifiFailedCount: Int = 0

    //创建WiFi失败次数
    private var createWifiFailedCount = 0

    //上传失败次数
    private var upLoadFailedCount = 0

    /**
     * One slot shared by every polling loop: the hotspot wait in pushFtpGpx, the watch-SSID wait
     * in phoneToWatch and the Wi-Fi-enabled wait. Each loop overwrites it, so cancel() here, in
     * onDestroy or in rouWifiConnecting, reaches only the loop that assigned it last.
     */
    var task: ThreadUtils.Task<Int>? = null
    /**
     * Kept as a field so that the upload's error callback can raise the intercept flag on the same
     * FTPUtil instance that rouGetOtaIp created.
     */
    private var ftpUtil: FTPUtil? = null

    private var currentPosition: Int = 0
    /**
     * Set by the two buttons of the open-Wi-Fi dialog in phoneToWatch and read when that dialog is
     * dismissed, to decide whether to open Wi-Fi settings.
     */
    private var isOpenAp: Boolean = false
    private var reConnect: Int = 0
    private var cou: Int = 0
    /**
     * Built from every track point in setMapView and handed to the camera so that the whole route
     * fits on screen.
     */
    private var bounds: LatLngBounds? = null

    /**
     * Replaced by the first track point each time setMapView runs.
     */
    private var startLatLng: LatLng? = LatLng(0.0, 0.0)
    /**
     * Set only in local-import mode, from the static GpxHolder, which onDestroy clears.
     */
    private var gpxData: GpxData? = null
    private var aMap: AMap? = null
    private val markerMap = mutableMapOf<String, Marker>()
    private var mTabTitles: ArrayList<String> = ArrayList()
    private var mFragments: ArrayList<Fragment> = ArrayList()
    private var locationMarker: Marker? = null
    private var city: String? = ""
    private var latLngList: List<LatLng>? = null
    private var recordList: List<RosecareQueryPageList.Data.Record>? = null   //跟踪记录
    private var distanceData: List<Double>? = null    //距离
    private var trackData: List<LatLng>? = null
    /**
     * The single bottom dialog that showBottomDialog may show. onConnectionStateChanged dismisses
     * it when BLE reconnects.
     */
    private var btDialog: BottomDialog? = null
    /**
     * Path of the imported file in local mode, forwarded to CreateTeamAc when the user saves the
     * route.
     */
    private var filePath: String = ""
    private var customTeamDialog: CustomDialog? = null
    /**
     * Cleared when an FTP upload succeeds; it is only read by the error callback's log line.
     */
    private var isScu = true
    /**
     * Comes from the intent, or from rouLocusDetailSave after an upload. It forms part of the GPX
     * cache file name, so changing it points gpxFilePath at a different file.
     */
    var lineId: String = ""
    private var lineName: String? = ""
    /**
     * Route name the watch reports for the synced route. txBcWatchClick compares it with the
     * server name to decide whether to offer the update-name action.
     */
    private var watchName: String = ""
    /**
     * Password of the watch hotspot, written by rouWatchAp before ssid so that it is already in
     * place when phoneToWatch's loop sees a non-empty ssid.
     */
    var pwd: String = ""
    /**
     * SSID of the watch hotspot. phoneToWatch clears it and polls until rouWatchAp fills it. A
     * non-empty value also tells the FTP success callback that the watch-hotspot path is in use.
     */
    var ssid: String = ""
    private var taskPush: ThreadUtils.Task<Int>? = null
    /**
     * Held so that onDestroy can unregister the listener pushGpsSny added if the activity closes
     * before a connection arrives.
     */
    private var networkListener: NetworkUtils.OnNetworkStatusChangedListener? = null
    /**
     * The last server detail whose code was 200. Detail responses with any other code never
     * replace it.
     */
    var lineDetail: LineDetail? = null
    private var latLng: LatLng? = null
    /**
     * Counts 0, 1 and 2 each lead to another send in rouSetWifiName. The fourth consecutive
     * failure resets the count to 0 and switches to the watch hotspot.
     */
    private var pushWifiFailedCount: Int = 0             //推送本地WIFI失败次数 超过3次 停止重试并打开WIFI热点
    /**
     * Copied from the server detail in queryLineDetail and not otherwise read here.
     */
    var startAddress: String = ""
    var endAddress: String = ""

    /**
     * cityName, cityCode and fullAddress are written by both reverse-geocode callbacks in
     * processData, so they hold whichever answer arrived last.
     */
    var cityName = ""
    var cityCode = ""
    var fullAddress = ""
    /**
     * Maps each chart x index to its elevation rounded to a whole number as text. It is shared
     * with XValueFormatter and MyMarkerView, and setMapView overwrites it index by index instead
     * of clearing it.
     */
    private var xValueMap = HashMap<Float, String>()
    /**
     * Either "00:00" or the AllUtils.secondConvertHourMin text. changeHbLineChart passes it to the
     * x-axis formatter.
     */
    private var totalTime = "00:00"
    private val hbEntries = ArrayList<Entry>()
    /**
     * Start at the opposite extremes so that the first altitude replaces both. They are never
     * reset, so across several setMapView calls they hold the overall min and max.
     */
    private var minElevation = Int.MAX_VALUE
    private var maxElevation = Int.MIN_VALUE
    private var wifiName: String = ""
    private var wifiPass: String = ""
    /**
     * These lists are emptied by clearAllForMap before each reload. gpsCorrectList, wayPoints and
     * wayPointsName are passed to CustomRouteAc.launchForEdit when the route is edited.
     */
    var gpsCorrectList = arrayListOf<LatLng>()
    var elevationList = arrayListOf<Double>()
    var wayPoints = arrayListOf<LatLng>()
    var wayPointsElevation = arrayListOf<Double>()
    /**
     * For source-2 routes, holds one entry per server waypoint, possibly null, in server order.
     */
    private var wayPointsName = arrayListOf<String?>()
    var TAG = "RouteLocusDetailAc"

    /**
     * Each of these overrides forwards to the StatusAction default through super<StatusAction>.
     * The views they show live in the layout that getStatusLayout returns.
     */
    override fun setBackground(i: Int) {
        super<StatusAction>.setBackground(i)
    }

    override fun setRetryViewStr(s: String) {
        super<StatusAction>.setRetryViewStr(s)
    }

    override fun showComplete() {
        super<StatusAction>.showComplete()
    }

    override fun showEmpty() {
        super<StatusAction>.showEmpty()
    }

    override fun showEmpty(i: Int, i1: Int, onRetryListener: StatusLayout.OnRetryListener?) {
        super<StatusAction>.showEmpty(i, i1, onRetryListener)
    }

    override fun showEmpty(i: Int, i1: Int, i2: Int, onRetryListener: StatusLayout.OnRetryListener?) {
        super<StatusAction>.showEmpty(i, i1, i2, onRetryListener)
    }

    override fun showError(onRetryListener: StatusLayout.OnRetryListener?) {
        super<StatusAction>.showError(onRetryListener)
    }

    override fun showError(
        onRetryListener: StatusLayout.OnRetryListener?,
        errorMsg: CharSequence,
        retryViewStr: CharSequence
    ) {
        super<StatusAction>.showError(onRetryListener, errorMsg, retryViewStr)
    }

    override fun showLayout(drawable: Drawable?, hintStr: CharSequence?, onRetryListener: StatusLayout.OnRetryListener?) {
        super<StatusAction>.showLayout(drawable, hintStr, onRetryListener)
    }

    override fun showLayout(
        drawable: Drawable?,
        hintStr: CharSequence?,
        retryStr: CharSequence?,
        onRetryListener: StatusLayout.OnRetryListener?
    ) {
        super<StatusAction>.showLayout(drawable, hintStr, retryStr, onRetryListener)
    }

    override fun showLayout(
        drawable: Drawable?,
        hintStr: CharSequence?,
        onRetryListener: StatusLayout.OnRetryListener?,
        retryStr: String
    ) {
        super<StatusAction>.showLayout(drawable, hintStr, onRetryListener, retryStr)
    }

    override fun showLayout(
        icon: Int,
        hint: Int,
        retry: Int,
        onRetryListener: StatusLayout.OnRetryListener?
    ) {
        super<StatusAction>.showLayout(icon, hint, retry, onRetryListener)
    }

    override fun showLayout(
        icon: Int,
        hint: Int,
        onRetryListener: StatusLayout.OnRetryListener?,
        retryStr: String
    ) {
        super<StatusAction>.showLayout(icon, hint, onRetryListener, retryStr)
    }

    override fun showLayout(icon: Int, hint: Int, onRetryListener: StatusLayout.OnRetryListener?) {
        super<StatusAction>.showLayout(icon, hint, onRetryListener)
    }

    override fun showLoading(i: Int) {
        super<StatusAction>.showLoading(i)
    }

    override fun showLoading(i: Int, i1: Int) {
        super<StatusAction>.showLoading(i, i1)
    }

    /**
     * Status views are drawn into msv from the ac_route_detail layout.
     */
    override fun getStatusLayout(): StatusLayout {
        return msv
    }

    /**
     * Teardown restores the phone's networking by closing any hotspot and turning Wi-Fi back on.
     * It also drops the shared imported GPX so that a later screen cannot pick it up, and stops
     * the polling loops.
     */
    override fun onDestroy() {
        super.onDestroy()
        wifiHotUtils?.closeWifiAp()
        NetworkUtils.setWifiEnabled(true)
        RouteMiFragment.GpxHolder.gpx = null
        aMap?.setOnCameraChangeListener(null)
        // The taskPush task and the polling task kept in task are cancelled here.
        taskPush?.cancel()
        task?.cancel()
        // Covers the case where pushGpsSny is still waiting for a connection when the screen
        // closes. Without this, its listener would later call the presenter of a destroyed
        // activity.
        networkListener?.let { NetworkUtils.unregisterNetworkStatusChangedListener(it) }
        networkListener = null
        // The AMap MapView must receive each lifecycle event of its host. onResume, onPause and
        // onSaveInstanceState forward the others below.
        mapView?.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_route_detail
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }


    fun getMarkerMap(): Map<String, Marker> {
        return markerMap
    }

    /**
     * Shows the climb, descent and elevation-chart panels, which source-2 routes hide.
     */
    private fun allVisible() {
        llBottom.visibility = View.VISIBLE
        llTotalRouteUp.visibility = View.VISIBLE
        llTotalRouteDown.visibility = View.VISIBLE
        sllHb.visibility = View.VISIBLE
    }

    /**
     * llBottom stays visible. Climb and descent become INVISIBLE, so their space stays in the
     * layout, while sllHb becomes GONE and its space collapses.
     */
    private fun allGone() {
        llBottom.visibility = View.VISIBLE
        llTotalRouteUp.visibility = View.INVISIBLE
        llTotalRouteDown.visibility = View.INVISIBLE
        sllHb.visibility = View.GONE
    }

    /**
     * Sets up the screen in one of two modes, chosen by the "type" extra, and then configures the
     * map shared by both.
     */
    override fun initView() {
        if (intent.getStringExtra("type") == "local") {
            LogUtils.d(TAG, "本地导入")
            allVisible()
            txBcWatch.visibility = View.VISIBLE
            tvMiSelfTis.visibility = View.GONE
            // The caller must fill GpxHolder before starting this screen; a null value leaves
            // processData with no points.
            gpxData = RouteMiFragment.GpxHolder.gpx
            filePath = intent.getStringExtra("filePath").toString()
            txBcWatch.text = resources.getString(R.string.conquer_route_save)
            // In local mode the route is not on the server yet, so the more-actions icon and the
            // share icon are hidden.
            abc.rightIconView.visibility = View.GONE
            ivShare.visibility = View.GONE
            presenter.getById()
        } else {
            LogUtils.d(TAG, "路线adapter-从服务器中获取详情")
            showLoading(i1 = 7)
            lineId = intent.getStringExtra("lineId").toString()
            lineName = intent.getStringExtra("lineName").toString()
            LogUtils.d(TAG, "lineId: $lineId lineName: $lineName")
            // The server detail is fetched only while a watch is connected. For routeSearch and
            // routeMi the watch is first asked whether the route is synced, and the 1500 ms delay
            // gives that reply time to set isSyncToWatch before queryLineDetail calls
            // txBcWatchClick. A later reply would miss the button setup.
            if (AllUtils.isBleConnected()) {
                LogUtils.d(TAG, "手表已连接")
                txBcWatch.visibility = View.GONE
                if (intent.getStringExtra("jumpMethod") == "routeSearch" || intent.getStringExtra("jumpMethod") == "routeMi") {
                    BleUtils.getSIntance().getConquerIsSync(lineId)
                }
                ThreadUtils.runOnUiThreadDelayed({
                    presenter.lineDetail(lineId)
                },1500)
            } else {
                // No watch connected: the detail is never requested, so no map or chart is drawn,
                // and only the sync button is shown, together with a toast.
                showComplete()
                LogUtils.d(TAG, "手表未连接")
                txBcWatch.visibility = View.VISIBLE
                txBcWatch.text = resources.getString(R.string.marathon_course_sync_to_watch)
                ToastUtils.showLong(context.resources.getString(R.string.conquer_watch_no_connection))
            }
        }
        latLngList = ArrayList()
        // MapView.onCreate gets null instead of a saved state, so the map does not restore its
        // state after recreation.
        mapView?.onCreate(null)
        flMap.setScrollView(nsv)
        if (aMap == null) {
            aMap = mapView?.map
        }
        // The location style hides the blue dot (showMyLocation false) while location stays
        // enabled, with a 2000 ms interval.
        val myLocationStyle = MyLocationStyle() //初始化定位蓝点样式类
        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLocationStyle.showMyLocation(false)
        aMap?.let {
            it.setMyLocationStyle(myLocationStyle)
            it.isMyLocationEnabled = true
            val uiSettings = it.uiSettings
            uiSettings.setLogoBottomMargin(-100)
            uiSettings.isZoomControlsEnabled = false
            // Locales are matched with Locale.equals, so a locale with a country, such as en-US,
            // does not equal Locale.ENGLISH and falls to the zh-CN default.
            val language = when (LanguageUtil.getAppLocale()) {
                Locale.ENGLISH -> "en"
                Locale.SIMPLIFIED_CHINESE -> "zh-CN"
                Locale.TRADITIONAL_CHINESE -> "zh-TW"
                else -> "zh-CN" // 默认中文
            }
            it.setMapLanguage(language)
        }

    }

    /**
     * Only local mode builds the map here. Server mode waits for queryLineDetail, which shows the
     * right icon again where needed.
     */
    override fun loadData() {
        if (intent.getStringExtra("type") == "local") {
            processData()
            setDetailView()
        }
        abc.rightIconView.visibility = View.GONE
    }

    /**
     * Turns the imported GPX into map lists, computes the finish-time text and resolves the start
     * and end addresses. It needs at least one track point, because setMapView and both geocode
     * calls index the first and last points.
     */
    private fun processData() {
        //轨迹
        val mapLatLngList: MutableList<LatLng> = ArrayList()
        //海拔
        val altitude: MutableList<Double> = ArrayList()
        val wayLatLngList: ArrayList<LatLng> = ArrayList()
        val wayAltitude: MutableList<Double> = ArrayList()

        // A null gpxData or a null details list leaves these lists empty.
        gpxData?.details?.forEach {
            mapLatLngList.add(LatLng(it.latitude, it.longitude))
            altitude.add(it.altitude.toDouble())
        }
        gpxData?.waypoints?.forEach {
            wayLatLngList.add(LatLng(it.latitude, it.longitude))
            wayAltitude.add(it.altitude.toDouble())
        }
        //total_time 已完成时间
        var isTotalTime = false
        // Only an exact 0 gives "00:00". A null totalTime leaves isTotalTime false, so null is
        // passed to AllUtils.secondConvertHourMin.
        if (gpxData?.totalTime != null) {
            isTotalTime = gpxData?.totalTime == 0
        }
        totalTime = if (isTotalTime) {
            "00:00"
        } else {
            AllUtils.secondConvertHourMin(gpxData?.totalTime)
        }
        // The "dr" type makes setMapView write the min and max elevation labels, which server mode
        // fills from the detail instead.
        setMapView(mapLatLngList, altitude, wayLatLngList, wayAltitude, "dr")
        // Also writes the start address back into GpxHolder, so that a later save from this screen
        // can read it. The !! operators throw if the geocoder passes a null value.
        LocationUtils.reverseGeocode(context, LatLng(mapLatLngList[0].latitude, mapLatLngList[0].longitude)) { cityName, cityAdcode, fullAddress ->
            LogUtils.d(TAG, "开始位置: $cityName 编码: $cityAdcode 地址: $fullAddress")
            this.cityCode = cityAdcode!!;
            this.cityName = cityName!!
            this.fullAddress = fullAddress!!
            tvStartName.text = this.fullAddress
            val it = RouteMiFragment.GpxHolder.gpx
            it?.startAddress = this.fullAddress
        }
        // Same as the start lookup but for the last point. Its answer goes to the end label and to
        // GpxHolder's endAddress.
        LocationUtils.reverseGeocode(context, LatLng(mapLatLngList[mapLatLngList.size - 1].latitude, mapLatLngList[mapLatLngList.size - 1].longitude)) { cityName, cityAdcode, fullAddress ->
            LogUtils.d(TAG, "结束位置: $cityName 编码: $cityAdcode 地址: $fullAddress")
            this.cityCode = cityAdcode!!;
            this.cityName = cityName!!
            this.fullAddress = fullAddress!!
            tvEndName.text = this.fullAddress
            val it = RouteMiFragment.GpxHolder.gpx
            it?.endAddress = this.fullAddress
        }
    }

    /**
     * Draws the route and fills the elevation chart. latLng must not be empty. wayPoints and
     * wayPointElevation are paired by index, and altitude gives one chart entry per value.
     */
    fun setMapView(
        latLng: List<LatLng>,
        altitude: List<Double>,
        wayPoints: ArrayList<LatLng>,
        wayPointElevation: List<Double> = emptyList(),
        type: String = ""
    ) {
        startLatLng = LatLng(latLng[0].latitude, latLng[0].longitude)

        //计算轨迹边界
        val boundsBuilder = LatLngBounds.Builder()
        // Every track point is included, so the camera fit below shows the full route, with 300 px
        // padding on each side.
        latLng.forEach { position: LatLng -> boundsBuilder.include(position) }
        bounds = boundsBuilder.build()
        //绘制标记点
        addKmMarkers(wayPoints, wayPointElevation)
        aMap!!.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                300
            )
        )

        //起始点标志
        val startPoint = LatLng(latLng[0].latitude, latLng[0].longitude)
        val endPoint =
            LatLng(latLng[latLng.size - 1].latitude, latLng[latLng.size - 1].longitude)

        // Marker titles use the form label + "_" + altitude, and the marker click listener splits
        // titles on "_" to get the elevation back. For example, altitudes [0.0, 12.5] give the
        // no-altitude suffix for the start and "_12.5" for the end. An empty list gives the
        // no-altitude suffix for both.
        val startAltitude =
            if (altitude.isEmpty() || altitude[0] == 0.0) "_无海拔" else "_${altitude[0]}"
        val endAltitude =
            if (altitude.isEmpty() || altitude[altitude.size - 1] == 0.0) "_无海拔" else "_${altitude[altitude.size - 1]}"

        aMap!!.addMarker(
            MarkerOptions()
                .position(startPoint)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(resources, R.mipmap.gj_start)
                    )
                )
                .title(context.resources.getString(R.string.conquer_route_starting_point) + startAltitude)
        )
        aMap!!.addMarker(
            MarkerOptions().position(endPoint).icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.mipmap.gj_end)))
                .title(context.resources.getString(R.string.conquer_route_end_point) + endAltitude)
        )

        // 绘制轨迹线
        aMap?.addPolyline(
            PolylineOptions()
                .zIndex(0f)
                .addAll(latLng)
                .width(15f)
                .color(resources.getColor(R.color.color_ff3dbaf4))
        )
        // Each altitude becomes one entry, with its index as x. For example, [10.4, 12.6, 8.0]
        // gives entries (0, 10.4), (1, 12.6) and (2, 8.0), xValueMap {0: "10", 1: "13", 2: "8"}, a
        // minimum of 8 and a maximum of 13.
        var i = 0f
        hbEntries.clear()  // 初始化集合
        altitude.forEach {
            hbEntries.add(Entry(i, it.toFloat()))
            xValueMap.put(i, it.roundToInt().toString())
            // The raw value is compared with the stored rounded value, and the rounded value is
            // stored.
            if (it < minElevation) {
                minElevation = it.roundToInt()
            }
            if (it > maxElevation) {
                maxElevation = it.roundToInt()
            }
            i++
        }
        // Only the local-import path writes these labels. queryLineDetail sets them from the
        // server's minimum and maximum altitude.
        if (type == "dr") {
            tvLowhb.text = minElevation.toString()
            tvHighhb.text = maxElevation.toString()
        }
        changeHbLineChart(hbEntries)
    }

    //添加公里点坐标
    private fun addKmMarkers(latLng: ArrayList<LatLng>, altitude: List<Double>) {
        latLng.forEachIndexed { index: Int, point: LatLng ->
            var kmAltitude = ""
            // 记得加上超限判断
            kmAltitude = if (altitude.isNotEmpty() && index < altitude.size) {
                if (altitude[index] == 0.0) "_无海拔" else "_${
                    altitude[index].roundToInt()
                }"
            } else {
                "_无海拔"
            }
            aMap?.addMarker(
                MarkerOptions()
                    .position(LatLng(point.latitude, point.longitude))
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(resources, R.mipmap.gj_way)
                        )
                    )
                    .title(context.resources.getString(R.string.conquer_route_point) + (index + 1) + kmAltitude)
            )
        }
    }

    /**
     * The imported distance is divided by 1000 before AllUtils.roundDouble runs with 2 decimals,
     * so 12345 becomes 12.345 before rounding. The server path shows its distance without scaling.
     */
    private fun setDetailView() {
        gpxData?.let {
            tvSportName.text = it.lineName
            tvTotalDistance.text = AllUtils.roundDouble(it.distance?.div(1000), 2)
            tvTotalRouteUp.text = it.totalClimb.toString()
            tvTotalRouteDown.text = it.totalDescend.toString()
        }
    }

    override fun initPresenter(): RouteAcPresenter {
        return RouteAcPresenter()
    }

    /**
     * Wires the back, bottom, more, share and publish buttons and the marker taps.
     */
    override fun initListener() {
        abc.leftIconView.setOnClickListener {
            // finishToActivity with false closes every activity above RouteAc and keeps RouteAc
            // open. A plain finish() is used only for routes opened from elsewhere.
            if (intent.getStringExtra("type") == "local") {
                ActivityUtils.finishToActivity(RouteAc::class.java, false)
            } else if (intent.getStringExtra("createType") == "zdy") {
                ActivityUtils.finishToActivity(RouteAc::class.java, false)
            } else {
                finish()
            }
        }
        //底部按钮事件处理
        ClickUtils.applySingleDebouncing(txBcWatch, 1000) {
            // Local import: CreateTeamAc uploads the file, and the new id comes back through
            // rouLocusDetailSave.
            if (txBcWatch.text == resources.getString(R.string.conquer_route_save)) {
                val intent = Intent(this, CreateTeamAc::class.java)
                intent.putExtra("type", "createRoute")
                intent.putExtra("filePath", filePath)
                intent.putExtra("routeName", tvSportName.text.toString())
                intent.putExtra("ty", "dr")
                startActivity(intent)
            } else if (txBcWatch.text == resources.getString(R.string.marathon_course_sync_to_watch)) {
                // Syncing needs a BLE link to the watch and an internet connection. The sync then
                // continues in FtpPermissionCallback once the nearby-Wi-Fi and location
                // permissions are handled.
                if (!AllUtils.isBleConnected()) {
                    showBottomDialog("bleDisconnect")
                    return@applySingleDebouncing
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                    return@applySingleDebouncing
                }
                XXPermissions.with(this).permission("android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_FINE_LOCATION")
                    .request(FtpPermissionCallback(this))


            } else if (txBcWatch.text == resources.getString(R.string.conquer_route_update_watch)) {
                // Only the name is sent to the watch. Success or failure comes back through
                // rouEditLocusName.
                if (!AllUtils.isBleConnected()) {
                    showBottomDialog("bleDisconnect")
                    return@applySingleDebouncing
                }
                //写入路线名称
                val watchLineName = LocusName()
                watchLineName.setRoad_name(tvSportName.text.toString())
                watchLineName.setRoad_id(lineId)
                LogUtils.d(TAG, "写入路线名称: ${GsonUtils.toJson(watchLineName)}")
                BleUtils.getSIntance().setConquerModifyRouteName(GsonUtils.toJson(watchLineName))
            }

        }
        ClickUtils.applySingleDebouncing(abc.rightIconView, 1000) {
            //更多
            if (intent.getStringExtra("jumpMethod") == "routeWatch") {
                if (!AllUtils.isBleConnected()) {
                    ToastUtils.showShort(resources.getString(R.string.common_ble_tips))
                    return@applySingleDebouncing
                }
                showBottomDialog("delete", "腕表删除")
            } else if (intent.getStringExtra("createType") == "zdy") {
                //自定义可编辑
                val moreView: View = layoutInflater.inflate(R.layout.dialog_video_course_detail_control, null)
                val clControl = moreView.findViewById<ConstraintLayout>(R.id.clCourseDetailControl)
                val popupWindow = PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                val tvAdd = moreView.findViewById<TextView>(R.id.tvAdd)
                val tvDelete = moreView.findViewById<TextView>(R.id.tvDelete)
                tvDelete.setTextColor(resources.getColor(R.color.text_color_323333))
                tvAdd.setTextColor(resources.getColor(R.color.text_color_323333))
                clControl.setBackgroundResource(R.mipmap.icon_team_add_b)
                tvDelete.setText(resources.getString(R.string.conquer_route_delete))
                tvAdd.setText(resources.getString(R.string.conquer_route_edit))
                tvAdd.setOnClickListener {
                    popupWindow.dismiss()
                    CustomRouteAc.launchForEdit(
                        this,
                        gpsCorrectList,
                        wayPoints,
                        wayPointsName,
                        lineDetail?.data?.startAddress.toString(),
                        lineDetail?.data?.endAddress.toString(),
                        tvSportName.text.toString(),
                        lineDetail?.data?.lineId.toString()
                    )
                }
                tvDelete.setOnClickListener {
                    // Where RomUtils.isHuawei() is true and neither mobile data nor any other
                    // connection is up, the phone hotspot is closed and Wi-Fi turned on instead of
                    // deleting. On other ROMs without a network, the early return leaves the popup
                    // open.
                    if (RomUtils.isHuawei()) {
                        if (NetworkUtils.isMobileData()) {
                            showBottomDialog("delete")
                        } else {
                            if (NetworkUtils.isConnected()) {
                                showBottomDialog("delete")
                            } else {
                                wifiHotUtils?.closeWifiAp()
                                NetworkUtils.setWifiEnabled(true)
                                ToastUtils.showLong(resources.getString(R.string.conquer_wifi_opening))
                            }
                        }
                    } else {
                        if (NetworkUtils.isConnected()) {
                            showBottomDialog("delete")
                        } else {
                            ToastUtils.showLong(resources.getString(R.string.common_no_net_tips))
                            return@setOnClickListener
                        }
                    }
                    popupWindow.dismiss()
                }
                popupWindow.showAsDropDown(abc.rightIconView, 0, 0)
            } else {
                // Status 1 chooses the "snyDelete" dialog type and any other status the plain
                // "delete" type. BottomDialogBinder builds both.
                if (lineDetail?.data?.status == 1) {
                    //已同步的路线
                    showBottomDialog("snyDelete")
                } else {
                    //未同步的路线
                    showBottomDialog("delete")
                }
            }

        }

        ClickUtils.applySingleDebouncing(ivShare, 1000) {
            share("gpx")
        }
        ClickUtils.applySingleDebouncing(txFbWatch, 1000) {
            // The publish button's text decides between publishing and withdrawing.
            // queryLineDetail sets the text from issueStatus.
            if (txFbWatch.text == resources.getString(R.string.publish)) {
                showBottomDialog("publish")
            } else {
                showBottomDialog("cancelPublish")
            }
        }
        //地图标记点击事件
        aMap?.setOnMarkerClickListener { marker: Marker ->
            //这里设置点击事件
            val info = marker.title.split("_")
            val latLng = marker.position!!
            LocationUtils.reverseGeocode(context, latLng, MarkerCityCallback(this, info, marker))
            true
        }
    }


    //优先判断热点状态
    fun pushFtpGpx() {
        WaitDialog.show(resources.getString(R.string.conquer_route_gpx_syncing)).setCancelable(false)
        // openHotAp does nothing when a hotspot helper already exists, so a second sync reuses the
        // hotspot from the first until closeWifi runs.
        openHotAp()
        task = object : ThreadUtils.Task<Int>() {
            override fun doInBackground(): Int {
                //是否打开并且SSID和密码都不为空
                return if (isOp && wifiHotUtils!!.apWifiSSID?.isNotEmpty() == true && wifiHotUtils!!.apWifiPwd?.isNotEmpty() == true) {
                    //发送热点出去
                    1
                } else {
                    //热点打开失败
                    0
                }
            }

            override fun onCancel() {
                LogUtils.d(TAG, "--task完成--")
            }

            override fun onFail(t: Throwable?) {
                LogUtils.d(TAG, "--task失败--")
                WaitDialog.dismiss()
            }

            override fun onSuccess(result: Int?) {
                if (result == 1) {
                    LogUtils.d(
                        TAG,
                        "--热点打开成功--isOp：$isOp apWifiSSID:${wifiHotUtils!!.apWifiSSID}"
                    )
                    // The "00" argument marks this first send. The retries in rouSetWifiName pass
                    // "01". The watch answers in rouSetWifiName.
                    BleUtils.getSIntance().setWifiPassFtp(wifiHotUtils!!.apWifiSSID, wifiHotUtils!!.apWifiPwd, "00")
                    task?.cancel()
                } else if (!isOp) {
                    LogUtils.d(TAG, "--热点打开失败--")
                    task?.cancel()
                    WaitDialog.dismiss()
                    TipDialog.show(resources.getString(R.string.common_sync_failed), WaitDialog.TYPE.ERROR)
                }
            }
        }
        ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
    }


    /**
     * Fallback path: the phone joins the watch's own hotspot. With Wi-Fi on, it asks the watch for
     * hotspot details and polls every second until rouWatchAp fills ssid, then connects to the
     * scan result with that exact SSID using pwd. With Wi-Fi off, it asks the user to open Wi-Fi
     * settings, waits for Wi-Fi, and calls itself again.
     */
    fun phoneToWatch() {
        if (NetworkUtils.getWifiEnabled()) {
            LogUtils.d(TAG, "--网络已打开-开启手表热点--")
            BleUtils.getSIntance().getWatchApInfo()
            ToastUtils.make().setGravity(Gravity.CENTER_HORIZONTAL, 0, 1000)
                .show(resources.getString(R.string.yy_wifi_open_tips))
            // Cleared so that the loop waits for a fresh reply. rouSetWifiName sets a non-empty
            // value just before calling this method.
            ssid = ""
            task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    LogUtils.d(TAG, "--红米Note14Pro-task正在连接手表热点--")
                    //手表热点SSID是否已获取
                    return if (ssid.isNotEmpty()) {
                        1
                    } else {
                        0
                    }
                }

                override fun onCancel() {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task结束--")
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task失败--$t")
                }

                override fun onSuccess(result: Int?) {
                    if (result == 1) {
                        // The first scan result whose SSID equals ssid is chosen. With no match
                        // there is nothing to connect to, and failed() reports the error code.
                        WifiUtils.withContext(applicationContext)
                            .connectWithScanResult(pwd) { scanResults ->
                                scanResults.firstOrNull {
                                    it.SSID == ssid
                                }
                            }
                            .onConnectionResult(object : ConnectionSuccessListener {
                                override fun success() {
                                    LogUtils.d(TAG, "--连接手表热点成功--")
                                }

                                override fun failed(errorCode: ConnectionErrorCode) {
                                    LogUtils.d(TAG, "--连接手表热点失败--$errorCode")
                                }
                            })
                            .start()
                        task!!.cancel()
                    }
                }
            }
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else {
            LogUtils.d(TAG, "--网络未打开--")
            WaitDialog.dismiss()
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvMessage = v.findViewById<TextView>(R.id.title)
                    val cancelBut = v.findViewById<TextView>(R.id.tvQx)
                    val determineBut = v.findViewById<TextView>(R.id.tvGh)
                    val messageTv = v.findViewById<TextView>(R.id.tvMsg)
                    val viewView = v.findViewById<View>(R.id.view7)
                    tvMessage.text = resources.getString(R.string.IDS_map_warm_prompt)
                    messageTv.text = resources.getString(R.string.gjsj_wifi_isOpen_tips)
                    determineBut.text = resources.getString(R.string.common_open)
                    cancelBut.text = resources.getString(R.string.common_cancel)
                    messageTv.visibility = View.VISIBLE
                    cancelBut.visibility = View.VISIBLE
                    viewView.visibility = View.VISIBLE
                    determineBut.setOnClickListener {
                        isOpenAp = true
                        dialog.dismiss()
                    }
                    cancelBut.setOnClickListener {
                        isOpenAp = false
                        dialog.dismiss()
                    }
                }
            })
                .setCancelable(false)
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {
                    override fun onDismiss(dialog: CustomDialog?) {
                        if (isOpenAp) {
                            // Starting an activity from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK. The loop that follows re-enters phoneToWatch
                            // once Wi-Fi reports enabled, and runs until then if the user never
                            // enables it.
                            Utils.getApp()
                                .startActivity(Intent("android.settings.WIFI_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            task = object : ThreadUtils.Task<Int>() {
                                override fun doInBackground(): Int {
                                    return if (NetworkUtils.getWifiEnabled()) 1 else 0
                                }

                                override fun onSuccess(result: Int?) {
                                    if (result == 1) {
                                        task?.cancel()
                                        phoneToWatch()
                                    }
                                }

                                override fun onCancel() {}

                                override fun onFail(t: Throwable?) {}
                            }
                            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
                        }
                        super.onDismiss(dialog)
                    }
                })
        }
    }

    /**
     * The "wechat" type builds its file name without the "_" that gpxFilePath puts between lineId
     * and the name, so it points at a different file. Every other type shares the cached GPX,
     * downloading it first when it is missing.
     */
    private fun share(type: String) {
        if (type == "wechat") {
            val file = FileUtils.getFileByPath(
                this.filesDir.path + java.io.File.separator + "gpx" + java.io.File.separator + (lineId + tvSportName.text + ".gpx").replace(File.separatorChar, '_')
            )
            UmengClient.share(this, Platform.WECHAT,
                ShareAction(this).apply {
                    setPlatform(SHARE_MEDIA.WEIXIN)
                    withFile(file)
                }, this
            )
        } else {
            if (FileUtils.isFileExists(gpxFilePath())) {
                LogUtils.d(TAG, "分享-GPX文件已经存在本地")
                shareFile()
            } else {
                LogUtils.d(TAG, "分享-GPX文件不存在本地，开始下载")
                lineDetail?.let {
                    downloadGpxFile(it, "share")
                }
            }
        }
    }

    /**
     * The cached file is copied into cache/temp_share under the route name alone, so the recipient
     * sees a readable name. FileProvider needs an authority that matches a provider declared for
     * the package, and the read flag lets the receiving app open the URI.
     */
    fun shareFile() {
        val file = File(
            gpxFilePath()
        )
        val shareDir = File(context.cacheDir, "temp_share").apply { mkdirs() }
        // Path separators in the name become "_", so a route named "A/B" is shared as "A_B.gpx".
        val shareFile = File(shareDir, (tvSportName.text.toString() + ".gpx").replace(File.separatorChar, '_'))
        FileUtils.copy(file, shareFile)
        val uri: Uri = FileProvider.getUriForFile(
            context, context.packageName + ".provider", shareFile
        )
        val content: String = tvSportName.text.toString() + ".gpx"
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, content)
            type = "application/gpx+xml"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
    }

    /**
     * 手表连接状态改变
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        // A disconnect shows the BLE-disconnected dialog. Once services are discovered again, that
        // dialog is closed if it is still showing.
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                LogUtils.d(TAG, "蓝牙连接断开")
                showBottomDialog("bleDisconnect")
            }

            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "蓝牙已连接")
                if (btDialog != null && btDialog!!.isShow) {
                    btDialog?.dismiss()
                }
            }

            else -> {}
        }
    }

    /**
     * Only one bottom dialog is shown at a time. A call made while one is showing is dropped.
     * BottomDialogBinder builds the dialog and its confirm action for the type.
     */
    fun showBottomDialog(type: String, name: String? = "", elevation: String = "", address: String? = "", latLng: LatLng? = null) {
        if (btDialog == null || !btDialog!!.isShow) {
            // A null name or address becomes an empty string before it reaches BottomDialogBinder.
            btDialog = BottomDialog.build(BottomDialogBinder(type, this, name.orEmpty(), elevation, latLng, address.orEmpty()))
                .setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).setCancelable(true)
            btDialog?.show()
        }
    }

    /**
     * Handles the server detail. It hides loading, ignores any code other than 200, sets buttons
     * and panels by the jumpMethod extra, and fills the labels. tvSportName must receive the line
     * name before processLineDetailData runs, because gpxFilePath builds the cache path from that
     * text.
     */
    override fun queryLineDetail(lineDetail: LineDetail) {
        showComplete()
        if (lineDetail.code != 200) {
            return
        }
        this.lineDetail = lineDetail
        // Opened from search: the route can only be synced or shared. Status 0 replaces the sync
        // label with the shelves label and asks the search list to refresh through the router.
        if (intent.getStringExtra("jumpMethod") == "routeSearch") {
            abc.rightIconView.visibility = View.GONE
            ivShare.visibility = View.VISIBLE
            txFbWatch.visibility = View.GONE
            txBcWatchClick()
            tvMiSelfTis.visibility = View.GONE
            // Source-2 routes hide climb, descent and the elevation chart, and
            // processLineDetailData collects their waypoint names.
            if (lineDetail.data.source == 2) {
                allGone()
            } else {
                allVisible()
            }
            if (lineDetail.data.status == 0) {
                txBcWatch.text = resources.getString(R.string.conquer_route_shelves)
                txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.btn_unClick_start_color_fitness),
                    resources.getColor(R.color.btn_unClick_end_color_fitness)
                ).intoBackground()
                Router.instance().getReceiver(RouSearch::class.java).rouSearchQuery()
            }
        } else if (intent.getStringExtra("jumpMethod") == "routeMi") {
            txFbWatch.visibility = View.VISIBLE
            txBcWatchClick()
            abc.rightIconView.visibility = View.VISIBLE
            ivShare.visibility = View.VISIBLE
            tvMiSelfTis.visibility = View.VISIBLE

            //issueStatus 1：公开
            if (lineDetail.data.issueStatus == 1) {
                tvMiSelfTis.text = context.getString(R.string.conquer_route_open)
                tvMiSelfTis.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.conquer_shape_open_mi_b),
                    resources.getColor(R.color.conquer_shape_open_mi_b)
                ).intoBackground()
                tvMiSelfTis.setTextColor(ColorUtils.getColor(R.color.conquer_shape_open_mi_t))
                txFbWatch.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.btn_unClick_start_color_fitness),
                    resources.getColor(R.color.btn_unClick_end_color_fitness)
                ).intoBackground()
                txFbWatch.text = context.getString(R.string.conquer_route_cancel_publish)
                txFbWatch.setTextColor(ColorUtils.getColor(R.color.text_color_323333))
            } else {
                tvMiSelfTis.text = context.getString(R.string.conquer_route_only_me)
                tvMiSelfTis.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.conquer_shape_only_mi_b),
                    resources.getColor(R.color.conquer_shape_only_mi_b)
                ).intoBackground()
                tvMiSelfTis.setTextColor(ColorUtils.getColor(R.color.conquer_shape_only_mi_t))
                txFbWatch.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.conquer_shape_button_start_color),
                    resources.getColor(R.color.conquer_shape_button_end_color)
                ).intoBackground()
                txFbWatch.text = context.getString(R.string.publish)
                txFbWatch.setTextColor(ColorUtils.getColor(R.color.white))
            }
            //status 0：已下架
            if (lineDetail.data.status == 0) {
                txFbWatch.visibility = View.GONE
                txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.btn_unClick_start_color_fitness),
                    resources.getColor(R.color.btn_unClick_end_color_fitness)
                ).intoBackground()
                txBcWatch.text = context.getString(R.string.conquer_route_shelves)
                txBcWatch.setTextColor(ColorUtils.getColor(R.color.shapeButton_cancelTextColor))
                tvDownTis.visibility = View.GONE
                tvDownTis.text = context.resources.getString(R.string.conquer_route_removal_tis) + lineDetail.data.pullOffReason
                ivShare.visibility = View.GONE
            } else {
                tvDownTis.visibility = View.GONE
            }

            // Custom routes get the more icon, which opens the edit and delete popup. Other
            // source-2 routes get the delete icon. Both hide the elevation panels.
            if (intent.getStringExtra("createType") == "zdy" || lineDetail.data.source == 2) {
                if (intent.getStringExtra("createType") == "zdy") {
                    abc.rightIconView.setImageResource(R.mipmap.icon_course_more)
                } else {
                    abc.rightIconView.setImageResource(R.mipmap.icon_map_del)
                }

                allGone()
            } else {
                abc.rightIconView.setImageResource(R.mipmap.icon_map_del)
                allVisible()
            }
        } else if (intent.getStringExtra("jumpMethod") == "routeWatch") {
            //腕表的路线显示删除按钮
            abc.rightIconView.visibility = View.VISIBLE
            if (lineDetail.data.source == 2) {
                llTotalRouteUp.visibility = View.INVISIBLE
                llTotalRouteDown.visibility = View.INVISIBLE
                sllHb.visibility = View.GONE
            } else {
                llTotalRouteUp.visibility = View.VISIBLE
                llTotalRouteDown.visibility = View.VISIBLE
                sllHb.visibility = View.VISIBLE
            }
            llBottom.visibility = View.GONE
            txFbWatch.visibility = View.GONE
            tvMiSelfTis.visibility = View.GONE
            abc.rightIconView.setImageResource(R.mipmap.icon_map_del)
        }
        // The chart is cleared with no entries until the GPX file is processed.
        changeHbLineChart(ArrayList())
        tvSportName.text = lineDetail.data.lineName
        tvTotalDistance.text = lineDetail.data.distance.toString()
        tvTotalRouteUp.text = lineDetail.data.totalClimb.toString()
        tvTotalRouteDown.text = lineDetail.data.totalDescend.toString()
        tvLowhb.text = lineDetail.data.minAltitude.toString()
        tvHighhb.text = lineDetail.data.maxAltitude.toString()
        tvPlayerName.text = lineDetail.data.uploadNickName
        Glide.with(this).load(lineDetail.data.avatarUrl).into(ivHead)
        tvStartName.text = lineDetail.data.startAddress
        tvEndName.text = lineDetail.data.endAddress
        startAddress = lineDetail.data.startAddress.toString()
        endAddress = lineDetail.data.endAddress.toString()

        //total_time 已完成时间
        val isTotalTime = lineDetail.data != null && lineDetail.data?.totalTime != null && lineDetail.data?.totalTime == 0
        totalTime = if (isTotalTime) {
            "00:00"
        } else {
            AllUtils.secondConvertHourMin(lineDetail.data?.totalTime)
        }
        processLineDetailData()
    }

    //设置同步按钮状态
    private fun txBcWatchClick() {
        when (isSyncToWatch) {
            true -> {
                //检查路线名称有没有被编辑
                txBcWatch.text = resources.getString(R.string.conquer_route_watch_scu)
                txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.btn_unClick_start_color_fitness),
                    resources.getColor(R.color.btn_unClick_end_color_fitness)
                ).intoBackground()
                LogUtils.d(TAG, "watchName: $watchName, lineDetail?.data?.lineName: ${lineDetail?.data?.lineName}")
                if (watchName.isNotEmpty() && (lineDetail?.data?.lineName.toString() != watchName)) {
                    LogUtils.d(TAG, "--路线名称有修改--")
                    txBcWatch.text = resources.getString(R.string.conquer_route_update_watch)
                    txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                        resources.getColor(R.color.fitness_shape_button_end_color),
                        resources.getColor(R.color.fitness_shape_button_start_color)
                    ).intoBackground()
                }
            }

            false -> {
                txBcWatch.text = resources.getString(R.string.marathon_course_sync_to_watch)
                txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.fitness_shape_button_end_color),
                    resources.getColor(R.color.fitness_shape_button_start_color)
                ).intoBackground()
            }
        }
        llBottom.visibility = View.VISIBLE
        txBcWatch.visibility = View.VISIBLE
    }

    /**
     * Empties the lists that are refilled from the GPX file, so repeated reloads do not append
     * duplicate points or names.
     */
    private fun clearAllForMap() {
        gpsCorrectList.clear()
        elevationList.clear()
        wayPoints.clear()
        wayPointsElevation.clear()
        wayPointsName.clear()
    }

    /**
     * Gathers waypoint names for source-2 routes, then processes the route file. A local import
     * goes straight to LineDetailLoadTask, a cached server file goes to LineDetailReloadTask, and
     * a missing one is downloaded with type "http". After the download this method runs again and
     * finds the file.
     */
    private fun processLineDetailData() {
        clearAllForMap()
        if (lineDetail?.data != null && lineDetail?.data?.source == 2) {
            lineDetail?.data?.waypoints?.forEachIndexed { index, point ->
                wayPointsName.add(point.name)
            }
        }

        if (intent.getStringExtra("type") == "local") {
            LogUtils.d(TAG, "接口-本地导入-直接读取本地文件")
            val file = File(intent.getStringExtra("filePath").toString())
            ThreadUtils.executeBySingle(LineDetailLoadTask(file, this))
        } else {
            if (FileUtils.isFileExists(gpxFilePath())) {
                LogUtils.d(TAG, "接口-GPX文件已经存在本地")
                val file = File(
                    gpxFilePath()
                )
                ThreadUtils.executeBySingle(LineDetailReloadTask(file, this))
            } else {
                LogUtils.d(TAG, "接口-GPX文件不存在本地，开始下载")
                lineDetail?.let { downloadGpxFile(it, "http") }
            }
        }

    }

    /**
     * Deletes the cached GPX before closing. The path comes from the current lineId and name, so
     * it must run before either changes.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            FileUtils.delete(gpxFilePath())
            Router.instance().getReceiver(RouSearch::class.java).rouSearchQuery()
            ToastUtils.showLong(resources.getString(R.string.common_delete_success))
            finish()
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    override fun lineAdd(trainersDelete: TrainersDelete) {}

    /**
     * Re-fetches the detail so that the badge and publish button match the new state. Only
     * publishing shows a toast.
     */
    override fun issueOrCance(trainersDelete: TrainersDelete, isIssue: Boolean) {
        if (trainersDelete.isSuccess) {
            if (isIssue) {
                ToastUtils.showLong(resources.getString(R.string.conquer_route_publish_success))
            }
            presenter.lineDetail(lineId)
            Router.instance().getReceiver(RouSearch::class.java).rouSearchQuery()
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }

    override fun queryFitnessLearnerList(queryFitnessLearnerList: LinePageList, type: String) {}

    /**
     * Answers presenter.syncToWatch from pushGpsSny. Only success closes the waiting dialog.
     */
    override fun syncToWatch(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            LogUtils.d(TAG, "同步路线后台成功")
            WaitDialog.dismiss()
        }
    }

    override fun teamCreate(trainersDelete: TrainersDelete) {}

    /**
     * Shows the uploader's avatar and nickname once the account request returns code 200.
     */
    override fun memberAccountGetById(memberAccountDetail: MemberAccountgetByToken) {
        if (memberAccountDetail.code == 200) {
            Glide.with(this).load(memberAccountDetail.data.avatar).into(ivHead)
            tvPlayerName.text = memberAccountDetail.data.nickname
        }
    }

    /**
     * After an upload from the edit or import flow, a non-empty id becomes the new lineId and its
     * detail is loaded. An empty id leaves the screen unchanged, and routeName is only logged.
     */
    override fun rouLocusDetailSave(routeName: String, type: String, data: String) {
        LogUtils.d(TAG, "--保存路线名称--$routeName")
        if (type == "edit") {
            if (data.isNotEmpty()) {
                LogUtils.d(TAG, "--自定义导入上传后获取路线id--$data")
                lineId = data
                presenter.lineDetail(lineId)
            }
        } else {
            if (data.isNotEmpty()) {
                LogUtils.d(TAG, "--本地导入上传后获取路线id--$data")
                lineId = data
                presenter.lineDetail(lineId)
            }
        }
    }

    /**
     * The !! requires a non-null answer. A synced route also triggers a request for its id and
     * name on the watch.
     */
    override fun rouLocusIsSny(sny: Boolean?) {
        LogUtils.d(TAG, "--路线是否同步手表--$sny")
        isSyncToWatch = sny!!
        if (isSyncToWatch) {
            BleUtils.getSIntance().getConquerIdName(lineId)
        }
    }

    /**
     * On success the button switches to the greyed synced label, and the more and share icons come
     * back.
     */
    override fun rouEditLocusName(isEdit: Boolean?) {
        if (isEdit == true) {
            //修改路线成功后调整修改手表信息
            LogUtils.d(TAG, "--编辑路线名称成功--")
            ToastUtils.showLong(resources.getString(R.string.save_successful))
            txBcWatch.text = resources.getString(R.string.conquer_route_watch_scu)
            abc.rightIconView.visibility = View.VISIBLE
            ivShare.visibility = View.VISIBLE
            txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                resources.getColor(R.color.btn_unClick_start_color_fitness),
                resources.getColor(R.color.btn_unClick_end_color_fitness)
            ).intoBackground()
        } else {
            LogUtils.d(TAG, "--编辑路线名称失败--")
            ToastUtils.showLong(resources.getString(R.string.save_fail))
        }
    }

    /**
     * A null name leaves the previous watchName in place.
     */
    override fun rouSnyLocusName(routeName: String?) {
        LogUtils.d(TAG, "--已同步路线名称--$routeName")
        routeName?.let {
            watchName = it
        }
    }

    /**
     * The watch's answer to the hotspot credentials. True asks it to accept an FTP transfer of the
     * cached GPX, giving the file size, which java.io.File reports as 0 for a missing file. False
     * resends the credentials up to three times, then closes the phone hotspot and switches to
     * phoneToWatch.
     */
    override fun rouSetWifiName(w: Boolean) {
        LogUtils.d(TAG, "--推送wifi状态--$w")
        when (w) {
            true -> {
                LogUtils.d(TAG, "--文件传输请求--")
                BleUtils.getSIntance().setOtaFtp(
                    "GPX",
                    FileUtils.getFileByPath(
                        gpxFilePath()
                    ).length(), ""
                )
            }

            false -> {
                LogUtils.d(TAG, "--推送wifi失败--")
                if (pushWifiFailedCount < 3) {
                    pushWifiFailedCount++
                    BleUtils.getSIntance().setWifiPassFtp(wifiHotUtils!!.apWifiSSID, wifiHotUtils!!.apWifiPwd, "01")
                } else {
                    pushWifiFailedCount = 0
                    LogUtils.d(TAG, "--推送wifi失败超过3次--启动手表热点开启--")
                    closeWifi()
                    // Sets ssid to a non-empty value before the fallback. phoneToWatch clears it
                    // again when Wi-Fi is on.
                    ssid = "默认值"
                    phoneToWatch()
                }

            }
        }
    }

    override fun rouSetOtaRe() {}

    /**
     * Shows a one-button dialog whose message depends on the watch's status code. Each listed code
     * selects a string resource. "07" opens the "sport" bottom dialog instead and returns early. A
     * code not listed shows the dialog with an empty message.
     */
    override fun rouSetOtaTs(w: String) {
        WaitDialog.dismiss()
        var ts = ""
        var name = ""
        when (w) {
            "02" -> {
                name = resources.getString(R.string.yy_turnDown_receive)
            }

            "03" -> {
                name = resources.getString(R.string.gj_low_battery)
            }

            "05", "06", "08" -> {
                // The stored "laber" value decides the text used in the transmission-paused
                // message.
                if (SPUtils.getInstance().getString("laber") == "DOF6") {
                    name = String.format(resources.getString(R.string.conquer_gpx_transmission_pause), resources.getString(R.string.common_diving))
                } else {
                    name = String.format(resources.getString(R.string.conquer_gpx_transmission_pause), ts)
                }
            }

            "07" -> {
                showBottomDialog("sport")
                return
            }

            "09" -> {
                name = resources.getString(R.string.yy_space_insufficient)
            }
        }
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvMessage = v.findViewById<TextView>(R.id.title)
                val cancelBut = v.findViewById<TextView>(R.id.tvQx)
                val determineBut = v.findViewById<TextView>(R.id.tvGh)
                val messageTv = v.findViewById<TextView>(R.id.tvMsg)
                val viewView = v.findViewById<View>(R.id.view7)
                tvMessage.text = resources.getString(R.string.yy_ts)
                messageTv.text = name
                determineBut.text = resources.getString(R.string.common_known)
                messageTv.visibility = View.VISIBLE
                cancelBut.visibility = View.GONE
                viewView.visibility = View.GONE
                determineBut.setOnClickListener { dialog.dismiss() }
            }


        })
            .setCancelable(false)
    }

    /**
     * The phone hotspot is closed in both outcomes. On success the button changes to the synced
     * label, and the server is told once the tip closes. On failure the tip closes through
     * OtaDismissCallback.
     */
    override fun rouSetOtaScu(w: Boolean) {
        closeWifi()
        if (w) {
            LogUtils.d(TAG, "--接收文件成功--")
            txBcWatch.shapeDrawableBuilder.setSolidGradientColors(
                resources.getColor(R.color.btn_unClick_start_color_fitness),
                resources.getColor(R.color.btn_unClick_end_color_fitness)
            ).intoBackground()
            txBcWatch.text = resources.getString(R.string.conquer_route_watch_scu)
            isSyncToWatch = true
            TipDialog.show(resources.getString(R.string.common_sync_success), WaitDialog.TYPE.SUCCESS)
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                    override fun onDismiss(dialog: WaitDialog?) {
                        super.onDismiss(dialog)
                        pushGpsSny()
                    }
                })

        } else {
            LogUtils.d(TAG, "--接收文件失败--")
            //同步失败
            TipDialog.show(resources.getString(R.string.common_sync_failed), WaitDialog.TYPE.ERROR)
                .setDialogLifecycleCallback(OtaDismissCallback())

        }
    }

    /**
     * Reports the sync to the server. Where RomUtils.isHuawei() is true and there is no
     * connection, it shows a wait dialog, turns Wi-Fi on after 300 ms, and reports on the first
     * connection. The listener removes itself on that connection so that the report is made only
     * once.
     */
    private fun pushGpsSny() {
        if (RomUtils.isHuawei()) {
            LogUtils.d(TAG, "isHuawei")
            if (NetworkUtils.isMobileData()) {
                LogUtils.d(TAG, "流量")
                presenter.syncToWatch(lineId)
            } else {
                if (NetworkUtils.isConnected()) {
                    LogUtils.d(TAG, "WIFI连接")
                    presenter.syncToWatch(lineId)
                } else {
                    WaitDialog.show(resources.getString(R.string.conquer_sync_gpx_to_server)).setCancelable(false)
                    ThreadUtils.runOnUiThreadDelayed({
                        // The activity may close during the 300 ms delay. This guard stops a
                        // listener from being registered afterwards.
                        if (isDestroyed) return@runOnUiThreadDelayed
                        NetworkUtils.setWifiEnabled(true)
                        LogUtils.d(TAG, "WIFI正在打开")
                        val listener = object : NetworkUtils.OnNetworkStatusChangedListener {
                                override fun onDisconnected() {}

                                override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                                    NetworkUtils.unregisterNetworkStatusChangedListener(this)
                                    networkListener = null
                                    presenter.syncToWatch(lineId)
                                }
                            }
                        networkListener = listener
                        NetworkUtils.registerNetworkStatusChangedListener(listener)
                    }, 300)
                }
            }
        } else {
            presenter.syncToWatch(lineId)
        }
    }


    /**
     * The watch gives its IP once it accepts the transfer, and the cached GPX is uploaded by FTP
     * on port 21. Success tells the watch with setOtaSc. An error or break tells it with setOtaTe
     * and shows a failure tip.
     */
    override fun rouGetOtaIp(ip: String) {
        LogUtils.d(
            TAG,
            "--同步的GPX文件--" + gpxFilePath()
        )
        val ftpUtil = FTPUtil(
            ip,
            21,
            "admin",
            "YOUR_FTP_PASSWORD"
        )
        this.ftpUtil = ftpUtil
        ftpUtil.addUploadTask(
            gpxFilePath(),
            "/navione/trackers_gpx/import_track",
            object : FTPUtil.FtpListener {
                override fun start() {
                    LogUtils.d(TAG, "--ftp-start--")
                }

                override fun success() {
                    // On the watch-hotspot path, turning Wi-Fi off during the upload makes success
                    // return without notifying the watch or closing the dialog.
                    if (ssid.isNotEmpty() && !NetworkUtils.getWifiEnabled()) {
                        LogUtils.d(TAG, "--红米Note14Pro-ftp传输过程 wifi手动关闭--")
                        return
                    }

                    LogUtils.d(TAG, "--ftp-success--")
                    isScu = false
                    BleUtils.getSIntance().setOtaSc("09")
                    WaitDialog.dismiss()
                    isSyncToWatch = true
                }

                override fun error(msg: String?) {
                    LogUtils.d(TAG, "--ftp-error:$msg isScu:$isScu--")
                    BleUtils.getSIntance().setOtaTe()
                    // Raising the intercept flag on the stored FTPUtil stops its queued work after
                    // the failure.
                    this@RouteLocusDetailAc.ftpUtil?.setUploadInterceptFlag(true)
                    WaitDialog.dismiss()
                    //同步失败
                    TipDialog.show(
                        resources.getString(R.string.common_sync_failed),
                        WaitDialog.TYPE.ERROR)
                }

                override fun progress(
                    progress: Int,
                    totalProgress: Int,
                    path: String,
                    total: Int,
                    index: Int
                ) {
                    // A total of 0 gives no meaningful percentage, so no update is shown. For
                    // example, progress 45 shows the syncing text with "45%" and a dialog value of
                    // 0.45.
                    if (totalProgress == 0) {
                        return
                    }
                    if (progress > 0) {
                       WaitDialog.show(resources.getString(R.string.common_syncing) + "$progress%", progress / 100.0f).setCancelable(false)
                    }
                }

                override fun breakTask() {
                    LogUtils.d(TAG, "--breakTask--")
                    WaitDialog.dismiss()
                    //同步失败
                    TipDialog.show(
                        resources.getString(R.string.common_sync_failed),
                        WaitDialog.TYPE.ERROR)
                    BleUtils.getSIntance().setOtaTe()
                }
            })
    }

    override fun rouWatchDeleteLine(state: Boolean) {
        if (state) {
            LogUtils.d(TAG, "--删除线路成功--")
            finish()
        }
    }

    override fun rouWifiState(state: Boolean) {}
    /**
     * The watch reports it is connecting, so the current polling loop, such as the SSID wait, is
     * stopped.
     */
    override fun rouWifiConnecting() {
        task?.cancel()
    }

    /**
     * pwd is written before ssid because phoneToWatch's loop watches only ssid, and the password
     * must already be set when that loop fires.
     */
    override fun rouWatchAp(watchAp: WatchAp) {
        pwd = watchAp.pwd
        ssid = watchAp.ssid
        LogUtils.d(TAG, "--手表热点信息--$ssid")
    }

    //查找文件并传输GPX文件
    fun downLoadGpx(lineDetail: LineDetail) {
        // Both paths end in pushFtpGpx. The download path with type "push" reaches it after its
        // success tip closes.
        if (FileUtils.isFileExists(gpxFilePath())) {
            LogUtils.d(TAG, "--本地存在GPX文件--")
            pushFtpGpx()
        } else {
            downloadGpxFile(lineDetail, "push")
        }
    }

    /**
     * For example, lineId "42" with name "Lake/Run" gives filesDir/gpx/42_Lake_Run.gpx. Renaming
     * the route or changing lineId points to a different file.
     */
    private fun gpxFilePath(): String =
        this.filesDir.path + File.separator + "gpx" + File.separator +
            (lineId + "_" + tvSportName.text + ".gpx").replace(File.separatorChar, '_')

    /**
     * Downloads fileUrl to gpxFilePath without resuming. Progress shows a dialog that neither taps
     * nor the back key can close. After the success tip closes, the type picks the next step:
     * "share", "push" or "http". Any other type stops there, and a failure only shows a tip.
     */
    private fun downloadGpxFile(lineDetail: LineDetail, type: String) {
        LogUtils.i(
            TAG, "--开始下载GPX文件--" + gpxFilePath()
        )
        EasyHttp.download(this)
            .method(HttpMethod.GET)
            .file(gpxFilePath())
            .url(lineDetail.data.fileUrl)
            .resumableTransfer(false)
            .listener(object : OnDownloadListener {
                override fun onDownloadStart(file: File) {
                    LogUtils.i(TAG, "--GPX文件下载开始--")
                }

                override fun onDownloadProgressChange(file: File, progress: Int) {
                    WaitDialog.show(resources.getString(R.string.conquer_route_gpx_downloading) + "$progress%", progress / 100.0f)
                        .setCancelable(false).setOnBackPressedListener {
                            true
                        }
                }

                override fun onDownloadSuccess(file: File) {
                    LogUtils.i(TAG, "--GPX文件下载成功--")
                    WaitDialog.dismiss()
                    TipDialog.show(
                        resources.getString(R.string.conquer_route_gpx_download_success),
                        WaitDialog.TYPE.SUCCESS
                    ).setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                        override fun onDismiss(dialog: WaitDialog?) {
                            super.onDismiss(dialog)
                            when (type) {
                                "share" -> shareFile()
                                "push" -> pushFtpGpx()
                                "http" -> processLineDetailData()
                            }
                        }
                    })

                }

                override fun onDownloadFail(file: File, e: Throwable) {
                    LogUtils.i(TAG, "--GPX文件下载失败--")
                    TipDialog.show(resources.getString(R.string.conquer_route_gpx_download_failed), WaitDialog.TYPE.ERROR)
                }
            }).start()
    }

    /**
     * Rebuilds the elevation chart from entries, using xValueMap for labels and markers. clear()
     * comes first so that the old data does not stay visible while the axes are set again.
     */
    private fun changeHbLineChart(entries: ArrayList<Entry>) {
        hbLineChart.clear()
        hbLineChart.legend.isEnabled = false
        hbLineChart.description.isEnabled = false
        hbLineChart.setScaleEnabled(false)
        hbLineChart.setNoDataText(getString(R.string.common_no_data))
        hbLineChart.setNoDataTextColor(Color.GRAY)
        hbLineChart.setTouchEnabled(true)
        hbLineChart.setDragEnabled(true)
        val xAxis = hbLineChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTextColor(ColorUtils.getColor(AllUtils.switchLineTextColor()))
        xAxis.setGridColor(ColorUtils.getColor(AllUtils.switchGridColor()))
        // The label count is forced, capped at 7. For example, 3 entries give 3 labels and 120
        // entries give 7 evenly spaced labels.
        xAxis.setLabelCount(if (entries.size <= 7) entries.size else 7, true)
        xAxis.setValueFormatter(XValueFormatter(xValueMap, totalTime))
        hbLineChart.axisRight.isEnabled = false
        val axisLeft = hbLineChart.axisLeft
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        axisLeft.setTextColor(ColorUtils.getColor(AllUtils.switchLineTextColor()))
        axisLeft.setGridColor(ColorUtils.getColor(AllUtils.switchGridColor()))
        // 没有负值时纵轴从0开始
        if (!AllUtils.isHasNegative(entries)) {
            axisLeft.setAxisMinimum(0f)
        }
        val dataSet = LineDataSet(entries, null)
        dataSet.setDrawCircles(false)
        dataSet.setColor(ColorUtils.string2Int("#ffed6217"))
        dataSet.setDrawFilled(true)
        dataSet.setFillDrawable(
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(ColorUtils.string2Int("#fff79b33"), ColorUtils.string2Int("#00ed6217"))
            )
        )
        dataSet.setLineWidth(2f)
        dataSet.setDrawValues(false)
        val lineData = LineData(dataSet)
        hbLineChart.setData(lineData)
        val markerView = MyMarkerView(this)
        // The marker view is given the shared xValueMap, so tapping a point shows the same rounded
        // elevation as the axis label.
        markerView.setType("locus_hb2")
        markerView.setxValues(xValueMap)
        markerView.setChartView(hbLineChart)
        hbLineChart.setMarker(markerView)
    }

    override fun onSucceed(platform: Platform) {
        LogUtils.e(TAG, "onSucceed")
        WaitDialog.dismiss()
    }


    override fun onStart(platform: Platform) {
        LogUtils.e(TAG, "onStart")
    }


    override fun onError(platform: Platform, t: Throwable?) {
        LogUtils.e(TAG, "onError:" + t.toString())
        WaitDialog.dismiss()
        val msg: String?
        if (t?.message == "应用未安装") {
            msg = getString(R.string.common_app_uninstalled)
        } else msg = t?.message
        PopNotification.show(
            msg
        ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()

    }

    override fun onCancel(platform: Platform) {
        LogUtils.e(TAG, "onCancel")
        WaitDialog.dismiss()
    }

    /**
     * Creates the hotspot helper and starts a hotspot only when none exists. isOp first takes
     * startWifiAp's return value, and a listener clears it again on failure. The listener is
     * installed when AllUtils.isHarmonyOs() is true or on API 26 and above, so older versions rely
     * only on the return value.
     */
    private fun openHotAp() {
        if (wifiHotUtils == null) {
            wifiHotUtils = WifiHotUtils(this)
            val wifiConfiguration: WifiConfiguration =
                WifiHotUtils.createWifiConfigToAp("TrackWifi", "YOUR_AP_PASSWORD", 9)
            if (AllUtils.isHarmonyOs()) {
                wifiHotUtils!!.setOnWifiAPListener(object : WifiHotUtils.OnWifiAPListener {
                    override fun onStarted(wifiConfig: WifiConfiguration?) {
                        LogUtils.d(TAG, "--鸿蒙ftp start--")
                        wifiName = wifiHotUtils!!.apWifiSSID
                        wifiPass = wifiHotUtils!!.apWifiPwd
                    }

                    override fun onStopped() {
                        LogUtils.d(TAG, "ftp stop")
                    }

                    override fun onFailed(reason: Int) {
                        LogUtils.d(TAG, "ftp failed:$reason")
                        isOp = false
                    }
                })
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    wifiHotUtils!!.setOnWifiAPListener(object : WifiHotUtils.OnWifiAPListener {
                        override fun onStarted(wifiConfig: WifiConfiguration?) {
                            LogUtils.d(TAG, "ftp start")
                            wifiName = wifiHotUtils!!.apWifiSSID
                            wifiPass = wifiHotUtils!!.apWifiPwd
                        }

                        override fun onStopped() {
                            LogUtils.d(TAG, "ftp stop")
                        }

                        override fun onFailed(reason: Int) {
                            LogUtils.d(TAG, "ftp failed:$reason")
                            isOp = false
                        }
                    })
                }
            }
            isOp = wifiHotUtils!!.startWifiAp(wifiConfiguration)
        }
    }

    /**
     * Setting the helper to null makes the next openHotAp build and start a new hotspot.
     */
    private fun closeWifi(){
        wifiHotUtils?.closeWifiAp()
        this.wifiHotUtils = null
    }

    override fun getError(message: String?) {}

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
