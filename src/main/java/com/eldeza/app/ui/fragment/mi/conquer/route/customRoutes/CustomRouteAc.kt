/*
 * Provides a map screen where the user builds a walking or riding route by tapping the map or
 * points of interest, or edits a route passed in through launchForEdit. Each tap adds to
 * naviPoints, where the first entry is the start, the last is the end and any between are via
 * points; wayMarkers holds one map marker per point, keyed by the same index. After every change
 * calcRoute asks AMapNavi for a route, and onCalculateRouteSuccess draws the polyline, keeps its
 * coordinates in lngs and writes the distance text that later code parses back into a number.
 * Location permission has to be granted before startLocation runs, and the first location fix
 * either loads the edit data or opens the travel mode dialog. Finishing either exports and uploads
 * a GPX file or opens CreateTeamAc with the points.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.addapp.pickers.picker.SinglePicker

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.enums.TravelStrategy
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.amap.api.services.route.RouteSearch
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.conquer.adapter.PoinsAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouConquerTeam
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxFileUtils
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxUploader
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LocationUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

import org.joda.time.DateTime

import skin.support.content.res.SkinCompatResources

import java.io.File
import java.util.Locale

/**
 * Implements AMapNaviListener so that route planning results reach onCalculateRouteSuccess and
 * onCalculateRouteFailure. Most other navigation callbacks are empty because the code here only
 * plans routes and never starts guidance. RouConquerTeam and CustomAcAcView deliver edited points
 * and presenter results back to this screen.
 */
class CustomRouteAc : BaseActivity<CustomAcPresenter>(), AMapNaviListener ,RouConquerTeam,CustomAcAcView{
    /**
     * Set in initView from the AMapNavi singleton and used by calcRoute for every route request.
     * onDestroy stops navigation and destroys the singleton, so no request should be made through
     * it after that.
     */
    private var mAMapNavi: AMapNavi? = null
    var TAG = "CustomRouteAc"
    private var aMap: AMap? = null
    private var mRouteSearch: RouteSearch? = null
    var cityName = ""
    var fullAddress = ""
    var cityCode = ""
    private var btDialog: BottomDialog? = null
    private var poinsDialog: CustomDialog? = null
    var gpxAdapter: PoinsAdapter? = null
    private lateinit var pickerSing: SinglePicker<String>
    private var latLngLocal: LatLng? = null
    /**
     * Set to true by the first location fix, so the one-time load or mode dialog runs once per
     * activity instance, even though fixes keep arriving about every 2000 ms.
     */
    private var firstFixHandled = false
    /**
     * Zoom used only for the first camera move to the user's position in create mode.
     */
    private val zoomLevel = 12f
    /**
     * Holds the permissions denied in the last request, so onActivityResult can check the same
     * list again after the user returns from the settings page.
     */
    private var pers: List<String> = ArrayList()
    private val STROKE_COLOR = Color.argb(180, 3, 145, 255)
    private val FILL_COLOR = Color.argb(10, 0, 0, 180)
    private var gvCodeDialog: CustomDialog? = null
    /**
     * Label of the travel mode shown in the picker. onSinglePicker preselects the ride entry only
     * when this equals the ride string resource, and the walk entry in every other case, including
     * the initial value.
     */
    private var snyStr = "步行"
    private val wayPointList: MutableList<NaviPoi> = ArrayList() // 途径点列表
    private var currentPolyline: Polyline? = null // 存储当前折线
    private var startPoint: NaviPoi? = null
    private var endPoint: NaviPoi? = null
    private var startMarker: Marker? = null // 始点标记
    private var endMarker: Marker? = null// 终点标记
    var lineTempId = ""
    /**
     * Travel mode for calcRoute: 2 requests a walking route and any other value a riding route. It
     * starts as walking and is set to 1 or 2 when the mode dialog is confirmed.
     */
    private var lineModel = 2
    /**
     * Coordinates of the most recently drawn route, set only by drawRouteLine. It is null until a
     * route has been calculated, and the complete button, CreateTeamAc extras and getGpxData all
     * read it.
     */
    private var lngs: List<LatLng>? = null
    /**
     * Ordered route points: index 0 is the start, the last index is the end, and all entries
     * between are via points passed to the route request. Every add, remove or edit of this list
     * has to keep wayMarkers in step.
     */
    val naviPoints = mutableListOf<NaviPoi>()
    /**
     * Map markers keyed by the index of their point in naviPoints. Code that shortens naviPoints
     * removes the marker under the dropped index and re-adds the new end marker under its index.
     */
    var wayMarkers = mutableMapOf<Int, Marker>() // 索引对应Marker
    /**
     * Via points built by the most recent getGpxData call. lineAdd sends this list, so it stays
     * empty unless getGpxData ran earlier.
     */
    private var wayPoints: List<GpxData.WayPoint> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView needs the activity lifecycle forwarded to it. This class also forwards onResume,
        // onPause, onSaveInstanceState and onDestroy.
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)
    }

    override fun initPresenter(): CustomAcPresenter {
        return CustomAcPresenter()
    }

    companion object{
        /**
         * Opens the screen in edit mode. Track points give the start and end coordinates, and
         * wayPoints and wayPointNames are two parallel lists read by index in loadExternalData.
         * Null lists are sent as empty lists, so the receiving side never sees a missing extra for
         * them.
         */
        fun launchForEdit(
            context: Context,
            trackPoints: List<LatLng>,
            wayPoints: List<LatLng>? = null,
            wayPointNames: List<String?>? = null,
            startAddress: String = "",
            endAddress: String = "",
            routeName: String = "",
            lineId: String = ""
        ) {
            val intent = Intent(context, CustomRouteAc::class.java)
            intent.putExtra("mode", "edit")
            intent.putExtra("startAddress", startAddress)
            intent.putExtra("endAddress", endAddress)
            intent.putExtra("mode", "edit")
            intent.putExtra("lineId", lineId)
            // The track list has to be non-empty for the edit to load: loadExternalData returns
            // when the extra is missing and reads the first and last elements for the start and
            // end.
            intent.putParcelableArrayListExtra("track", ArrayList(trackPoints))
            intent.putParcelableArrayListExtra("way", ArrayList(wayPoints ?: emptyList()))
            // The name list is read with the same index as the way list, so it needs at least as
            // many entries as there are way points.
            intent.putStringArrayListExtra("wayName", ArrayList(wayPointNames ?: emptyList()))
            intent.putExtra("routeName", routeName)
            context.startActivity(intent)
        }
    }

    /**
     * Asks for coarse and fine location. Only when all of them are granted does location start.
     * Any denial saves the denied list and shows a dialog that points to the system settings.
     */
    private fun getBackgroundLocation() {
        XXPermissions.with(this)
            .permission(
                *arrayOf(
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION
                )
            ).request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        LogUtils.d(TAG, "getBackgroundLocation: 授权了")
                        // Location starts 500 ms after the grant, on the UI thread, instead of
                        // inside the permission callback.
                        ThreadUtils.runOnUiThreadDelayed(Runnable {
                            startLocation()
                        }, 500)
                    }
                }

                override fun onDenied(
                    permissions: MutableList<String>,
                    never: Boolean
                ) {
                    LogUtils.d(TAG, "getBackgroundLocation: 拒绝")
                    super.onDenied(permissions, never)
                    pers = permissions
                    showSettingDialog(permissions)
                }
            })
    }

    /**
     * Builds a full-screen dialog that cannot be cancelled. The title view acts as the confirm
     * action and the tvGh view as cancel, while the tvTitle view is hidden.
     */
    private fun showSettingDialog(permissions: List<String>) {
        gvCodeDialog= CustomDialog.build()
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvSure: TextView = v.findViewById(R.id.tvTitle)
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val txTitle: TextView = v.findViewById(R.id.txTitle)
                    val txQx: TextView = v.findViewById(R.id.tvGh)
                    val txMsg = v.findViewById<TextView>(R.id.tvMsg)
                    txMsg.text = getString(R.string.conquer_locus_loc_team)
                    shape.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                    txTitle.text = getString(R.string.setting_title)
                    txQx.text = getString(R.string.common_cancel)
                    tvSure.setTextColor(resources.getColor(R.color.app_hei_333))
                    txMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    txTitle.setTextColor(resources.getColor(R.color.color_blue_light))
                    txQx.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvSure.visibility = View.GONE
                    // Opens the permission settings page for the denied permissions. The result
                    // comes back through onActivityResult, which rechecks pers.
                    txTitle.setOnClickListener {
                        XXPermissions.startPermissionActivity(
                            ActivityUtils.getTopActivity(),
                            permissions
                        )
                        dialog.dismiss()
                    }
                    // Cancelling shows the llLocation panel. A click on tvLocation then runs the
                    // permission request again. Repeat taps within 3000 ms are ignored.
                    ClickUtils.applySingleDebouncing(txQx, 3000) {
                        findViewById<ShapeLinearLayout>(R.id.llLocation).visibility = View.VISIBLE
                        dialog.dismiss()
                    }
                }
            })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false).setBkgInterceptTouch(true).show()

        gvCodeDialog?.show()
    }

    /**
     * Gets the navigation instance and the map before the permission request, because
     * startLocation, which can run after the grant, uses both.
     */
    override fun initView() {
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.transparent))
        mAMapNavi = AMapNavi.getInstance(applicationContext)
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.mapView).map
        }
        getBackgroundLocation()
    }

    /**
     * Registers this activity for navigation callbacks and turns on the map's location layer. It
     * refreshes about every 2000 ms and, in edit mode, hides the position dot. After that it sets
     * the UI controls and the map language. Because it can run again after a later grant, the
     * listener registration and style setup may happen more than once.
     */
    fun startLocation() {
        mAMapNavi?.addAMapNaviListener(this)
        //地图需要设置定位监听，这里设置了定位初始化
        val myLocationStyle = MyLocationStyle() // 声明定位蓝点属性
        myLocationStyle.interval(2000) // 连续定位时间间隔
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
        if (this.intent.getStringExtra("mode").equals("edit")) {
            myLocationStyle.showMyLocation(false)
        } else {
            myLocationStyle.showMyLocation(true)
        }
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.conquer_loc));
        aMap?.let {
            it.setMyLocationStyle(myLocationStyle) // 设置定位蓝点属性
            it.isMyLocationEnabled = true // 设置是否可触发定位并显示定位层

            // This runs on every location fix, about every 2000 ms. Only the first fix loads the
            // route from the intent in edit mode, or opens the mode dialog and recenters the
            // camera in create mode.
            it.setOnMyLocationChangeListener { location ->
                latLngLocal = (LatLng(location.latitude, location.longitude))
                LogUtils.d(TAG, "当前位置: $latLngLocal")
                if (!firstFixHandled) {
                    firstFixHandled = true
                    if (this.intent.getStringExtra("mode").equals("edit")) {
                        loadExternalData()
                    } else {
                        showChooseStatusDialog()
                        it.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngLocal, zoomLevel))
                    }
                }
                // Every fix is reverse geocoded, but the address is only logged.
                LocationUtils.reverseGeocode(context, latLngLocal!!) { address, _, _ ->
                    LogUtils.d(TAG, "address: $address")
                }
            }
            var uiSettings = it.uiSettings
            uiSettings.setLogoBottomMargin(-100)
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isCompassEnabled = true
            uiSettings.isRotateGesturesEnabled = true

            val localLanguage = LanguageUtil.getAppLocale()
            // Maps the app locale to a map language code. English gives "en", simplified Chinese
            // "zh-CN", traditional Chinese "zh-TW", and any other locale also falls back to
            // "zh-CN".
            val mapLanguage = when {
                localLanguage == Locale.ENGLISH -> "en"
                localLanguage == Locale.SIMPLIFIED_CHINESE -> "zh-CN"
                localLanguage == Locale.TRADITIONAL_CHINESE -> "zh-TW"
                else -> "zh-CN"
            }
            it.setMapLanguage(mapLanguage)

            // 步行
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On result code 1025, location starts if the saved pers list is now fully granted.
        // Otherwise the llLocation panel is shown so the user can retry.
        if (requestCode == 1025) {
            if (XXPermissions.isGranted(App.context, pers)) {
                startLocation()
            } else {
                findViewById<ShapeLinearLayout>(R.id.llLocation).visibility = View.VISIBLE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun hideCross() {
    }

    override fun hideLaneInfo() {
    }

    override fun hideModeCross() {
    }

    /**
     * Returning true asks BaseActivity to register this screen on the event bus.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_custom_route
    }

    @Deprecated("Deprecated in Java")
    override fun notifyParallelRoad(p0: Int) {
    }

    override fun onArriveDestination() {
    }

    override fun onArrivedWayPoint(p0: Int) {
    }

    @Deprecated("Deprecated in Java")
    override fun onCalculateRouteFailure(p0: Int) {
    }

    @Deprecated("Deprecated in Java")
    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun onEndEmulatorNavi() {
    }

    override fun onGetNavigationText(p0: Int, p1: String?) {
    }

    @Deprecated("Deprecated in Java")
    override fun onGetNavigationText(p0: String?) {
    }

    override fun onGpsOpenStatus(p0: Boolean) {
    }

    override fun onGpsSignalWeak(p0: Boolean) {
    }

    override fun onInitNaviFailure() {
        LogUtils.d(TAG, "初始化失败")
    }

    override fun onInitNaviSuccess() {
        LogUtils.d(TAG, "初始化成功")
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun onNaviInfoUpdate(p0: NaviInfo?) {
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    override fun onPlayRing(p0: Int) {
    }

    override fun onReCalculateRouteForTrafficJam() {
    }

    override fun onReCalculateRouteForYaw() {
    }

    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {
    }

    override fun onStartNavi(p0: Int) {
    }

    override fun onTrafficStatusUpdate() {
    }

    @Deprecated("Deprecated in Java")
    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo?) {
    }

    @Deprecated("Deprecated in Java")
    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {
    }

    override fun showCross(p0: AMapNaviCross?) {
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
    }

    @Deprecated("Deprecated in Java")
    override fun showLaneInfo(
        p0: Array<out AMapLaneInfo>?,
        p1: ByteArray?,
        p2: ByteArray?
    ) {
    }

    override fun showModeCross(p0: AMapModelCross?) {
    }

    @Deprecated("Deprecated in Java")
    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {
    }

    @Deprecated("Deprecated in Java")
    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {
    }

    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {
    }

    override fun updateIntervalCameraInfo(
        p0: AMapNaviCameraInfo?,
        p1: AMapNaviCameraInfo?,
        p2: Int
    ) {
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        aMap?.setOnCameraChangeListener(null)
        findViewById<MapView>(R.id.mapView)?.onDestroy()
        mAMapNavi?.let {
            it.stopNavi()
            AMapNavi.destroy()
        }
    }

    /**
     * Wires the back icon, retry, undo, edit and complete buttons, and the map, marker and POI
     * taps. The map listeners are set on aMap, so this has to run after initView has obtained the
     * map, or they are silently skipped.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Leaving with any point placed asks for confirmation first. With no points the screen
            // closes at once, the same as the hardware back key in onKeyDown.
            if (naviPoints.size > 0) {
                showBottomDialog("creation")
            } else {
                finish()
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeTextView>(R.id.tvLocation), 1000) {
            getBackgroundLocation()
        }
        // Undo button: removes the most recent point. It is blocked offline because the shorter
        // route has to be recalculated.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivWith), 300) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(resources.getString(R.string.IDS_map_no_net_content))
                return@applySingleDebouncing
            }
            // 核心清除逻辑
            when (naviPoints.size) {
                0 -> { /* 无点不操作 */
                }

                // Only the start exists: its marker and all state are cleared, the undo button is
                // disabled and the distance is hidden. There is no polyline to clear because a
                // route needs two points.
                1 -> {
                    // 清除起点
                    wayMarkers[0]?.remove()
                    wayMarkers.clear()
                    naviPoints.clear()
                    startMarker = null
                    endMarker = null
                    setBtnState(false)
                    tvDistanceViewGone()
                }

                // Start and end exist: the end is dropped, only the start remains, and the route
                // line and distance disappear with no new route request.
                2 -> {
                    // 清除终点
                    wayMarkers[1]?.remove()
                    wayMarkers.remove(1)
                    naviPoints.removeAt(naviPoints.lastIndex)
                    endMarker = null
                    setBtnState(true)
                    tvDistanceViewGone()
                    clearPolyline() // 清除折线
                }

                else -> {
                    // 清除最后一个途径点
                    val lastIndex = naviPoints.lastIndex
                    // Three or more points: the last point and its marker are removed and the
                    // previous point becomes the end. Example: [S, W1, E] drops E at index 2, then
                    // index 1 loses its via marker, gets an end marker and the route is
                    // recalculated for [S, W1].
                    val lastMarker = wayMarkers.remove(lastIndex)
                    lastMarker?.remove()
                    naviPoints.removeAt(lastIndex)

                    // 将倒数第二个点转为终点
                    val newEndIndex = lastIndex - 1
                    // Rebuilds the point with the same name and coordinate but an empty id, the
                    // same form replaceEndPoint gives a demoted end.
                    val preLatLng = naviPoints[newEndIndex].coordinate
                    val it = wayMarkers.remove(newEndIndex)
                    it?.remove()      // 移除倒数第二个Marker
                    naviPoints[newEndIndex] = NaviPoi(naviPoints[newEndIndex].name, preLatLng, "")
                    endMarker = addMarker(preLatLng, "终点", R.mipmap.gj_end)
                    wayMarkers[newEndIndex] = endMarker!!
                    calcRoute()
                }
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.txBj), 1000) {
            LogUtils.d(TAG, "点击编辑")
            // The points dialog opens only when a start and an end exist.
            if (naviPoints.size > 1) { // 至少有起点和终点时才显示对话框
                showPointsDialog()
            }
        }

        // Complete button: needs at least a start and end. Edit mode writes and uploads a GPX
        // file. Create mode hands the route to CreateTeamAc.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.txWc), 1000) {
            if (naviPoints.size > 1) {
                if (this.intent.getStringExtra("mode").equals("edit")) {
                    LogUtils.d(TAG, "编辑自定义路线")
                    val mList: List<LatLng>
                    // Via points are all entries except the first and last. With exactly two
                    // points the list is empty.
                    if (naviPoints.size > 2) {
                        mList = naviPoints.subList(1, naviPoints.size - 1)
                            .map { LatLng(it.coordinate.latitude, it.coordinate.longitude) }
                    } else {
                        mList = emptyList<LatLng>()
                    }

                    GpxFileUtils.exportAndShareGpx(
                        this,
                        lngs?.toMutableList(),
                        mList,
                        null, null, intent.getStringExtra("routeName").toString(), false, true
                    )
                    // Path of the GPX file named after routeName in the app's gpx directory. The
                    // upload starts 1000 ms later on the UI thread instead of right after the
                    // export call.
                    val path =
                        filesDir.path + File.separator + "gpx" + File.separator + this.intent.getStringExtra(
                            "routeName"
                        ) + ".gpx"
                    ThreadUtils.runOnUiThreadDelayed({
                        GpxUploader.upload(this, File(path)) { response ->
                            LogUtils.d(TAG, "GPX Upload: $response")
                        }
                    }, 1000)
                } else {
                    LogUtils.d(TAG, "创建自定义路线")
                    // Creates the route in CreateTeamAc. Start and end names come from the first
                    // and last points, and the full point list and route coordinates go as
                    // parcelable lists. lngs is null when no route has been drawn.
                    startActivity(Intent(this, CreateTeamAc::class.java).apply {
                        putExtra("type", "createRoute")
                        putExtra("routeName", "")
                        putExtra("ty", "zdy")
                        putExtra("startAddress", naviPoints.first().name)
                        putExtra("endAddress", naviPoints.last().name)
                        // Sends the number before the first space of the distance text. For "12.35
                        // 公里" that is "12.35".
                        putExtra(
                            "distance",
                            findViewById<TextView>(R.id.tvDistance).text.toString().split(" ")
                                .get(0)
                        )
                        LogUtils.d(
                            TAG,
                            "距离: ${
                                findViewById<TextView>(R.id.tvDistance).text.toString().split(" ")
                                    .get(0)
                            }"
                        )
                        putParcelableArrayListExtra("laths", lngs?.let { it -> ArrayList(it) })
                        putParcelableArrayListExtra("naviPoints", ArrayList(naviPoints))
                    })
                }
            }
        }


        // Map tap: reverse geocodes the tapped spot, then uses the street name as the point title.
        // The first tap places the start. Each later tap becomes the new end and triggers a route
        // request.
        aMap?.setOnMapClickListener { lng ->
            LogUtils.d(TAG, "onMapClick: ${lng.latitude},${lng.longitude}")
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(resources.getString(R.string.IDS_map_no_net_content))
                return@setOnMapClickListener
            }
            // New points are refused once the list holds more than 16 entries. A tap at 16 points
            // still adds one, so 17 is the largest count.
            if (naviPoints.size > 16) {
                ToastUtils.showLong(resources.getString(R.string.conquer_route_point_limit))
                return@setOnMapClickListener
            }

            // The address fields are stored even when the tap only replaces the end. The point is
            // added inside this callback, so it appears after geocoding returns.
            LocationUtils.reverseGeocodeV2(context, lng) { street, address, city, code ->
                LogUtils.d(TAG, "street: $street")
                fullAddress = address.orEmpty()
                cityName = city.orEmpty()
                cityCode = code.orEmpty()
                if (naviPoints.isEmpty()) {
                    addPoint(0, lng, street.orEmpty(), R.mipmap.gj_start)
                    setBtnState(true)
                } else {
                    replaceEndPoint(lng, street.orEmpty())
                    calcRoute()
                }
            }


        }
        // Returning true consumes marker taps, so the map's default marker tap handling does not
        // run and only the title is logged.
        aMap?.setOnMarkerClickListener { marker ->
            LogUtils.d(TAG, "onMarkerClick: ${marker.title}")
            true // 拦截默认点击事件
        }

        // POI tap: same rules as a map tap, but the POI's own name and coordinate are used
        // directly with no reverse geocoding.
        aMap?.setOnPOIClickListener { poi ->
            LogUtils.d(TAG, "onPOIClick: ${poi.name}")
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showLong(resources.getString(R.string.IDS_map_no_net_content))
                return@setOnPOIClickListener
            }
            if (naviPoints.size > 16) {
                ToastUtils.showLong(resources.getString(R.string.conquer_route_point_limit))
                return@setOnPOIClickListener
            }
            when {
                naviPoints.isEmpty() -> {
                    addPoint(0, poi.coordinate, poi.name, R.mipmap.gj_start)
                    setBtnState(true)
                }

                else -> {
                    replaceEndPoint(poi.coordinate, poi.name)
                    calcRoute()
                }
            }
        }

    }

    /**
     * Appends a new end. Does nothing with no start. With only a start it adds the first end and
     * hides llPoint. Otherwise the old end becomes a via point and the new point is appended.
     * Example: [S, E] plus a tap at X gives [S, E as via, X]. The caller recalculates the route.
     */
    fun replaceEndPoint(newLatLng: LatLng, street: String) {
        val newPoi = NaviPoi(street, newLatLng, "")
        when {
            naviPoints.size == 0 -> return // 没有起点不操作
            naviPoints.size == 1 -> {
                // 首次添加终点
                naviPoints.add(newPoi)
                endMarker = addMarker(newLatLng, street, R.mipmap.gj_end)
                // The first end always sits at index 1, because this branch runs only when the
                // start alone is at index 0.
                wayMarkers[1] = endMarker!!
                setBtnState(true)
                findViewById<LinearLayout>(R.id.llPoint).visibility = View.GONE
            }

            else -> {
                // 处理原有终点
                val oldEndIndex = naviPoints.lastIndex
                // The old end keeps its name and coordinate. Its marker is reused and restyled
                // instead of being removed, so its wayMarkers key stays the same.
                naviPoints[oldEndIndex] = NaviPoi(naviPoints[oldEndIndex].name, naviPoints[oldEndIndex].coordinate,"")

                // 转换为途径点样式
                convertMarkerToWay(wayMarkers[oldEndIndex], oldEndIndex)

                // 添加新终点
                naviPoints.add(newPoi)
                endMarker = addMarker(newLatLng, street, R.mipmap.gj_end)
                wayMarkers[naviPoints.lastIndex] = endMarker!!
                setBtnState(true)

            }
        }
    }

    /**
     * Rebuilds the route from the launchForEdit extras on the first location fix in edit mode. The
     * start and end coordinates are the first and last track points, the via points come from the
     * way lists, then markers are redrawn, the route is requested and the camera fits all points.
     */
    private fun loadExternalData() {
        // This local list only supplies coordinates. The lngs field stays unchanged until the
        // recalculated route is drawn.
        val lngs = intent.getParcelableArrayListExtra<LatLng>("track") ?: return
        val way = intent.getParcelableArrayListExtra<LatLng>("way") ?: emptyList()
        val wayName = intent.getStringArrayListExtra("wayName") ?: emptyList()
        val endPoint = intent.getStringExtra("endAddress")
        val startPoint = intent.getStringExtra("startAddress")
        naviPoints.clear()

        // Clears any markers and line from earlier state, so the rebuilt indices start again at 0.
        wayMarkers.forEach { (_, marker) -> marker.remove() }
        wayMarkers.clear()
        clearPolyline()

        // 重建数据模型
        // 加载起点
        naviPoints.add(NaviPoi(startPoint, lngs.first(), ""))

        // 加载途径点
        way.forEachIndexed { i, latLng ->
            naviPoints.add(NaviPoi(wayName[i], latLng, ""))
        }
        // 加载终点
        naviPoints.add(NaviPoi(endPoint, lngs.last(), ""))
        // 批量添加Marker
        naviPoints.forEachIndexed { index, poi ->
            val markerRes = when (index) {
                0 -> R.mipmap.gj_start
                naviPoints.lastIndex -> R.mipmap.gj_end
                else -> R.mipmap.gj_way
            }
            // Icon follows position: index 0 gets the start icon, the last index the end icon, and
            // all others the via icon.
            wayMarkers[index] = addMarker(poi.coordinate, poi.name, markerRes)
        }
        calcRoute()
        setBtnState(true)

        // 视角优化（自动聚焦所有标记点）
        moveCameraToTrackBounds()
    }

    /**
     * Restyles a marker in place as a via point and titles it with its index, for example "途径2"
     * for index 2. Null markers are ignored.
     */
    private fun convertMarkerToWay(oldMarker: Marker?, index: Int) {
        oldMarker?.apply {
            setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gj_way))
            title = "途径$index"
        }
    }

    /**
     * Adds a marker and returns it. This requires aMap to be set; a null map throws.
     */
    private fun addMarker(latLng: LatLng, title: String, iconRes: Int): Marker {
        return aMap?.addMarker(
            MarkerOptions()
                .position(latLng)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(iconRes))
        )!!
    }

    /**
     * Inserts a point and its marker at index. Keys of later markers are not shifted. In the code
     * here it is only called with index 0 on an empty list, so no shift is needed.
     */
    fun addPoint(index: Int, latLng: LatLng, title: String, icon: Int) {
        val newPoi = NaviPoi(title, latLng, "")
        naviPoints.add(index, newPoi)
        var addMarker = aMap?.addMarker(
            MarkerOptions()
                .position(latLng)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(icon))
        )!!
        wayMarkers[index] = addMarker
    }

    override fun conquerTeamName(teamId: String?) {

    }

    override fun getError(message: String?) {

    }

    /**
     * Applies edited points back to this screen. Names and coordinates are copied by position into
     * the existing entries, then every marker is redrawn and the route recalculated.
     */
    override fun conquerNaviPoi(naviPois: MutableList<NaviPoi>?) {
        if (naviPois == null) return

        // 1. 更新数据模型
        val newSize = naviPoints.size
        // Loops over the current size, so naviPois must hold at least as many entries as
        // naviPoints, or the index read throws. Extra entries are ignored.
        for (i in 0 until newSize) {
            naviPoints[i].coordinate = naviPois[i].coordinate
            naviPoints[i].name = naviPois[i].name
        }

        // 2. 更新标记图标
        wayMarkers.forEach { (_, marker) ->
            marker.remove()
        }
        wayMarkers.clear()
        // Markers are rebuilt from scratch so that the icons match the new order of start, via and
        // end.
        naviPoints.forEachIndexed { index, poi ->
            val markerRes = when (index) {
                0 -> R.mipmap.gj_start
                naviPoints.lastIndex -> R.mipmap.gj_end
                else -> R.mipmap.gj_way
            }
            val marker = addMarker(poi.coordinate, poi.name, markerRes)
            wayMarkers.put(index, marker)
        }
        // 重新计算路线
        calcRoute()
        // 更新按钮状态
        setBtnState(naviPoints.size > 0)
    }

    /**
     * Needs a start and an end. With fewer than two points it hides the distance and returns.
     * Otherwise it shows a blocking wait dialog and requests a single walking or riding route
     * through AMapNavi, with any middle points as via points.
     */
    fun calcRoute() {
        if (naviPoints.size < 2) {
            tvDistanceViewGone()
            return
        }

        val startPoi = naviPoints.first()
        val endPoi = naviPoints.last()
        // subList is a view of naviPoints, not a copy. With [S, A, B, E] the via points are [A,
        // B].
        val waypoints = if (naviPoints.size > 2) {
            naviPoints.subList(1, naviPoints.size - 1) // 中间点作为途径点
        } else null

        // The dialog cannot be cancelled. onCalculateRouteSuccess dismisses it.
        WaitDialog.show(resources.getString(R.string.conquer_route_calculating))
            .setCancelable(false)


        // 调用骑行路径规划（使用单一策略）
        if (lineModel == 2) mAMapNavi?.calculateWalkRoute(startPoi, waypoints, endPoi, TravelStrategy.SINGLE)
        else mAMapNavi?.calculateRideRoute(
            startPoi,
            waypoints,
            endPoi,
            TravelStrategy.SINGLE
        )
    }

    /**
     * Uses the first route id of the result, looks up its path, redraws the line and shows the
     * distance. If the result or path is missing, the old line is cleared and nothing new is
     * drawn.
     */
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        WaitDialog.dismiss()
        clearPolyline() // 清除旧路线

        result?.routeid?.let { ids ->
            val routeId = ids[0]
            AMapNavi.getInstance(this).naviPaths[routeId]?.let { path ->
                drawRouteLine(path)
                findViewById<TextView>(R.id.tvDistance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDistanceTip).visibility = View.VISIBLE
                val distance = path.allLength.toDouble() / 1000 // 米转公里
                findViewById<TextView>(R.id.tvDistance).text = "${String.format(Locale.US, "%.2f", distance)} 公里"
            }
        }
    }

    fun tvDistanceViewGone() {
        findViewById<TextView>(R.id.tvDistance).visibility = View.GONE
        findViewById<TextView>(R.id.tvDistanceTip).visibility = View.GONE
    }

    private fun clearPolyline() {
        currentPolyline?.remove()
        currentPolyline = null
    }

    /**
     * Converts the path's coordinates to map LatLngs, stores them in lngs for export and creation,
     * and draws one 15 px line that replaces the one clearPolyline removed.
     */
    private fun drawRouteLine(path: AMapNaviPath) {
        val lngs: List<LatLng> = path.coordList.map { LatLng(it.latitude, it.longitude) }
        this.lngs = lngs
        val polylineOptions = PolylineOptions()
            .addAll(lngs)
            .width(15f)
            .color(Color.parseColor("#ff3dbaf4"))
            .useGradient(false)

        currentPolyline = aMap?.addPolyline(polylineOptions)

    }

    /**
     * Animates the camera to fit two points with 100 px padding. It returns early when the start
     * or map is null, and logs any exception from building the bounds.
     */
    private fun zoomToSpan(mStartPoint: NaviLatLng?, mEndPoint: NaviLatLng) {
        if (mStartPoint == null) {
            return
        }
        if (aMap == null) {
            return
        }
        try {
            val boundsBuilder: LatLngBounds.Builder = LatLngBounds.builder()
            boundsBuilder.include(LatLng(mStartPoint.latitude, mStartPoint.longitude))
            boundsBuilder.include(LatLng(mEndPoint.latitude, mEndPoint.longitude))
            aMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the SDK's error description as an error tip. The points and the previous line are left
     * unchanged.
     */
    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {
        TipDialog.show(p0?.errorDescription, WaitDialog.TYPE.ERROR)
    }

    /**
     * The undo icon is blue when any point exists and grey otherwise, and enable only controls
     * whether it can be pressed. The complete and edit buttons take the active gradient and white
     * text at two or more points, and grey colours otherwise, whatever enable is.
     */
    fun setBtnState(enable: Boolean) {
        var iv=findViewById<ImageView>(R.id.ivWith)
        if (naviPoints.size > 0) {
            iv.setImageResource(R.mipmap.conquer_route_with_blue)
        } else {
            iv.setImageResource(R.mipmap.conquer_route_with_gray)
        }
        findViewById<ImageView>(R.id.ivWith).isEnabled = enable
        if (naviPoints.size > 1) {
            findViewById<ShapeButton>(R.id.txWc).shapeDrawableBuilder
                .setSolidGradientColors(
                    ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                    ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                )
                .intoBackground()
            findViewById<ShapeButton>(R.id.txBj).shapeDrawableBuilder
                .setSolidGradientColors(
                    ColorUtils.getColor(R.color.conquer_shape_button_start_color),
                    ColorUtils.getColor(R.color.conquer_shape_button_end_color)
                )
                .intoBackground()
            findViewById<ShapeButton>(R.id.txBj).setTextColor(ColorUtils.getColor(R.color.white))
            findViewById<ShapeButton>(R.id.txWc).setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            findViewById<ShapeButton>(R.id.txWc).shapeDrawableBuilder
                .setSolidGradientColors(
                    ColorUtils.getColor(R.color.shapeButton_cancelBgColor),
                    ColorUtils.getColor(R.color.shapeButton_cancelBgColor)
                )
                .intoBackground()
            findViewById<ShapeButton>(R.id.txBj).shapeDrawableBuilder
                .setSolidGradientColors(
                    ColorUtils.getColor(R.color.shapeButton_cancelBgColor),
                    ColorUtils.getColor(R.color.shapeButton_cancelBgColor)
                )
                .intoBackground()
            findViewById<ShapeButton>(R.id.txBj).setTextColor(ColorUtils.getColor(R.color.color_ABABAB))
            findViewById<ShapeButton>(R.id.txWc).setTextColor(ColorUtils.getColor(R.color.color_ABABAB))
        }
    }


    /**
     * Mode dialog shown on the first fix in create mode. Cancel is hidden and the dialog cannot be
     * cancelled, so the user has to confirm a mode before llPoint is shown.
     */
    private fun showChooseStatusDialog() {
        var btDialog = BottomDialog(object :
            OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog, v: View) {
                v.apply {
                    val tvTitle = findViewById<TextView>(R.id.tvTitle)
                    val txQx = findViewById<TextView>(R.id.txQx)
                    val pickerView = findViewById<TextView>(R.id.txBc)
                    val container = findViewById<android.widget.LinearLayout>(R.id.containerPicker)
                    val mode: Array<String> =
                        arrayOf(
                            resources.getString(R.string.conquer_route_ride),
                            resources.getString(R.string.conquer_route_walk)
                        )
                    container.addView(onSinglePicker(mode))
                    // 设置标题
                    tvTitle.text = resources.getString(R.string.conquer_route_choose_mode)

                    txQx.visibility = View.GONE
                    // 确认按钮
                    pickerView.text = resources.getString(R.string.common_confirm)
                    pickerView.setOnClickListener {
                        val mode: Array<String> =
                            arrayOf(
                                resources.getString(R.string.conquer_route_ride),
                                resources.getString(R.string.conquer_route_walk)
                            )
                        // Reads the picker position, not the scrolled text. Index 0 is the ride
                        // entry, so lineModel becomes 1, and index 1 is walk, giving 2. pickerSing
                        // exists here because onSinglePicker ran earlier in this same bind.
                        val selectedItem = mode[pickerSing.selectedIndex]
                        snyStr = selectedItem
                        if (snyStr == resources.getString(R.string.conquer_route_ride)) {
                            lineModel = 1
                            // 骑行
                        } else {
                            lineModel = 2
                            // 步行
                        }

                        this@CustomRouteAc.findViewById<LinearLayout>(R.id.llPoint).visibility = View.VISIBLE
                        dialog.dismiss()
                    }


                    txQx.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }
        }).setAllowInterceptTouch(false)
            .setCancelable(false)
        btDialog.show()


    }


    /**
     * Lists the current points in a draggable list. Dragging starts only on a long press. The
     * title shows the point count.
     */
    private fun showPointsDialog() {
        var bottomDialog = BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_add_plan) {
            override fun onBind(dialog: BottomDialog, v: View) {
                v.apply {
                    val tvTitle = findViewById<TextView>(R.id.tvTitle)
                    val qxTv = findViewById<ShapeTextView>(R.id.txQx)
                    val ivClose = findViewById<ImageView>(R.id.ivClose)
                    tvTitle.visibility = View.VISIBLE
                    ivClose.visibility = View.VISIBLE
                    qxTv.visibility = View.GONE
                    qxTv.text = resources.getString(R.string.common_cancel)
                    qxTv.shapeDrawableBuilder
                        .setSolidGradientColors(
                            ColorUtils.getColor(R.color.btn_click_start_color_fitness),
                            ColorUtils.getColor(R.color.btn_click_end_color_fitness)
                        )
                        .intoBackground()
                    qxTv.setTextColor(ColorUtils.getColor(R.color.white))

                    tvTitle.text =
                        resources.getString(R.string.conquer_route_edit_point) + "(${naviPoints.size})"
                    val recyclerView = findViewById<RecyclerView>(R.id.rvPlanList)
                    val dragDropManager = RecyclerViewDragDropManager()
                    dragDropManager.setInitiateOnMove(false)
                    dragDropManager.setInitiateOnLongPress(true)
                    // naviPoints itself is passed to the adapter, not a copy made here.
                    gpxAdapter = PoinsAdapter(App.context, naviPoints)
                    recyclerView.layoutManager = LinearLayoutManager(this@CustomRouteAc.getContext())
                    val wrappedAdapter = dragDropManager.createWrappedAdapter(gpxAdapter!!)
                    recyclerView.adapter = wrappedAdapter
                    dragDropManager.attachRecyclerView(recyclerView)
                    ivClose.setOnClickListener {
                        dialog.dismiss()
                    }
                    // After an item action the title shows the current size of naviPoints, and the
                    // dialog closes when fewer than two points remain.
                    gpxAdapter?.setOnItemClickListener(object : PoinsAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            tvTitle.text =
                                resources.getString(R.string.conquer_route_edit_point) + "(${naviPoints.size})"
                            if (naviPoints.size < 2) {
                                dialog.dismiss()
                            }
                        }
                    })

                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
            override fun onShow(dialog: BottomDialog?) {
                super.onShow(dialog)
            }

            override fun onDismiss(dialog: BottomDialog?) {
                super.onDismiss(dialog)
            }
        })
        bottomDialog.show()
    }

    /**
     * Consumes the back key: asks for confirmation when points exist, otherwise closes. Returning
     * true stops the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d(TAG, "--点击返回--")
            if (naviPoints.size > 0) {
                showBottomDialog("creation")
            } else {
                finish()
            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows a confirmation to leave. A second call while it is visible returns without building
     * another dialog. Confirming with type "creation" closes the activity; cancel only dismisses.
     */
    private fun showBottomDialog(type: String) {
        // 已在显示时不重复弹出
        if (btDialog != null && btDialog!!.isShow) {
            return
        }
        btDialog = BottomDialog.build(object : OnBindView<BottomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: BottomDialog, v: View) {
                v.findViewById<TextView>(R.id.txTitle).text = getString(R.string.conquer_route_quit_creation)
                v.findViewById<TextView>(R.id.tvGh).text = getString(R.string.common_cancel)
                v.findViewById<TextView>(R.id.txTitle).setOnClickListener {
                    dialog.dismiss()
                    if (type == "creation") {
                        finish()
                    }
                }
                v.findViewById<TextView>(R.id.tvGh).setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT) // 若应用支持深色模式，可选择自动或强制浅色/深色主题
            .setCancelable(true)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {})
        btDialog?.show()
    }

    /**
     * Builds the non-looping mode wheel, stores it in pickerSing and returns its view for the
     * dialog.
     */
    private fun onSinglePicker(strings: Array<String>): View? {
        pickerSing = SinglePicker<String>(this, strings)
        pickerSing.setCanLoop(false)
        pickerSing.setLineVisible(true)
        pickerSing.setLineColor(SkinCompatResources.getColor(getContext(), R.color.dialogLineColor))
        pickerSing.setSelectedTextColor(
            SkinCompatResources.getColor(
                getContext(),
                R.color.defaultTextColor
            )
        )
        pickerSing.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                getContext(),
                R.color.shallowTextColor
            )
        )
        // Preselects ride at index 0 only when snyStr equals the ride string. Walk at index 1 is
        // the default otherwise.
        if (snyStr == resources.getString(R.string.conquer_route_ride)) {
            pickerSing.setSelectedIndex(0)
        } else if (snyStr == resources.getString(R.string.conquer_route_walk)) {
            pickerSing.setSelectedIndex(1)
        } else {
            pickerSing.setSelectedIndex(1)
        }
        // Scrolling updates snyStr at once. The confirm handler then sets snyStr again from the
        // selected index.
        pickerSing.setOnSingleWheelListener { index, item ->
            run {
                snyStr = item
            }
        }
        return pickerSing.getContentView()
    }

    /**
     * Fits the camera to every route point with 300 px padding. It does nothing when there are no
     * points.
     */
    private fun moveCameraToTrackBounds() {
        if (naviPoints.isEmpty()) return

        val boundsBuilder = LatLngBounds.Builder()
        naviPoints.forEach { poi ->
            boundsBuilder.include(poi.coordinate)
        }

        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 300)
        )
    }

    /**
     * Builds upload data from the drawn route. Track points get elevation 0 and the current time.
     * Via points are numbered from 1. The distance is read back from the text view. mainPoints is
     * null when no route is drawn.
     */
    fun getGpxData(): GpxData {
        // 主轨迹点
        val mainPoints = lngs?.map { latLng ->
            GpxData.Detail(
                latitude = latLng.latitude,
                longitude = latLng.longitude,
                elevation = 0.0,
                date = DateTime.now()
            )
        }

        // 途径点
        val wayPoints = naviPoints.let { poiList ->
            if (poiList.size > 2) {
                // Example: [S, A, B, E] gives A with index 1 and B with index 2. The start and end
                // are left out.
                val wayPoints = poiList.subList(1, poiList.size - 1)
                wayPoints.mapIndexed { index, poi ->
                    val name = poi.name ?: "中间标记点"
                    GpxData.WayPoint(
                        name = name,
                        latitude = poi.coordinate.latitude,
                        longitude = poi.coordinate.longitude,
                        elevation = 0.0,
                        index = index+1
                    )
                }
            } else emptyList()
        }

        // Stored so that lineAdd can send the same via points later.
        this.wayPoints = wayPoints
        val distance = findViewById<TextView>(R.id.tvDistance).text.toString().split(" ")[0].toDouble()
        return GpxData(
            totalDis = distance,
            ascent = 0,
            avgSpeed = 0,
            maxSpeed = 0,
            maxHeartrate = 0,
            averageHeartrate = 0,
            minElevation = 0.0,
            maxElevation = mainPoints?.last()?.latitude,
            minLongitude = mainPoints?.last()?.longitude,
            avgLatitude = 0.0,
            minLatitude = mainPoints?.first()?.latitude,
            minTrackLon = mainPoints?.first()?.longitude,
            mainTrackpoints = mainPoints,
            wayPoints = this.wayPoints
        )

    }

    /**
     * After a successful line add, sends an edit with lineTempId, the intent's lineId and the
     * stored via points. If that succeeds it renames the local GPX file and shows a toast.
     */
    override fun lineAdd(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            val lineId = intent.getStringExtra("lineId").toString()
            val gpxData = GpxData(
                id = lineTempId,
                lineId = lineId,
                mainTrackpoints = emptyList(),
                wayPoints = this.wayPoints
            )
            presenter.edit(gpxData) {
                if (it.isSuccess) {
                    val oldName =
                        filesDir.path + File.separator + "gpx" + File.separator + this.intent.getStringExtra(
                            "routeName"
                        ) + ".gpx"
                    // The new name joins the server data and the etSearch text with an underscore.
                    // For data 42 and text "River" it is "42_River.gpx".
                    val newName = it.data.toString() + "_" + findViewById<EditText>(R.id.etSearch).text + ".gpx"
                    val result = FileUtils.rename(oldName, newName)
                    ToastUtils.showLong(getContext().resources.getString(R.string.conquer_route_edit_success))

                    // The screen closes only when the rename succeeded. Otherwise it stays open
                    // after the toast.
                    if (result) {
                        finish()
                    }
                }
            }
        }
    }

}
