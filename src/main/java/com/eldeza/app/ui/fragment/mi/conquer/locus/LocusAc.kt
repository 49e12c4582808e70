/*
 * Runs the team adventure map. loadData fires the presenter requests, and each LocusAcView
 * callback redraws one group of markers; each group is kept in its own collection so it can be
 * cleared and redrawn alone. RouLocus callbacks either push watch data to the presenter (live
 * values, marks, new points, SOS) or move the camera. pickedLatLng ties together the map tap,
 * camera moves, search results and the add-point button. The MapView gets onCreate in initView and
 * its other lifecycle calls from the matching activity callbacks.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.PoiItem
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataList
import com.eldeza.app.ui.fragment.mi.conquer.bean.AdventureDataSync
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetPoints
import com.eldeza.app.ui.fragment.mi.conquer.bean.MarkPoint
import com.eldeza.app.ui.fragment.mi.conquer.bean.MarkPointList
import com.eldeza.app.ui.fragment.mi.conquer.bean.Points
import com.eldeza.app.ui.fragment.mi.conquer.bean.RealTimeData
import com.eldeza.app.ui.fragment.mi.conquer.bean.SOS
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocus
import com.eldeza.app.ui.fragment.mi.conquer.search.SearchPointAc
import com.eldeza.app.ui.fragment.mi.conquer.setPoint.SetPointAc
import com.eldeza.app.ui.fragment.mi.conquer.util.map.LocationUploader
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LocationUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog

/**
 * The live adventure map of a team (started by TeamDetailAc with teamId, teamMemberId,
 * memberAccountId, nickName, isLeader, isCaptain, isFriends). Shows the players, the team's
 * assembly points and the watch marks on the map; a tap on the map picks a place that can become
 * an assembly point (SetPointAc), the search icon picks one by name (SearchPointAc). The watch
 * and the location uploader reach it through RouLocus.
 */
class LocusAc : BaseActivity<LocusAcPresenter>(), LocusAcView, RouLocus {
    var TAG = "LocusAc"

    /**
     * Null until initView reads it from the MapView; every map call uses ?., so a call made before
     * then does nothing.
     */
    var aMap: AMap? = null
    /**
     * At most one bottom dialog is kept: showBottomDialog dismisses this one before building the
     * next.
     */
    var bottomDialog: BottomDialog? = null
    val mTabTitles = ArrayList<String>()
    val mFragments = ArrayList<Fragment>()
    /** memberAccountId → that member's marker */
    val markerPosition = HashMap<String?, Marker>()
    val adventureDataListMarkers = ArrayList<Marker>()
    /**
     * Maps every assembly point marker to its bean, including the member place held in
     * memberPointMarker; onMarkerClick only handles markers found here.
     */
    private val pointMarkers = HashMap<Marker, Points.CollectionPointsBean>()
    /**
     * Holds the watch marks, which markPointList removes and redraws as a whole.
     */
    private val markMarkers = ArrayList<Marker>()
    /**
     * The single marker for the member's shared place. It is also a key in pointMarkers, so both
     * must be cleared together.
     */
    private var memberPointMarker: Marker? = null

    var isLeader = false
    var isCaptain = false
    var isInitialLoad = true
    var teamName = ""
    var adventureDataList: AdventureDataList? = null
    /**
     * Null until the first location fix. locusLocationUploader uses that null to run its first-fix
     * steps once, and the ivLocal button does nothing before it.
     */
    var latLngLocal: LatLng? = null
    var cityName = ""
    var cityCode = ""
    var city = ""
    var fullAddress = ""
    /**
     * Set by onMarkerClick and read later by setDelete and deleteAssemblyPoint, so they refer to
     * the last tapped point.
     */
    var assemblyPointId = ""
    var assemblyPointName = ""

    private var teamId = ""
    private var teamMemberId = ""
    /**
     * The place picked by tap, search or camera move. Null means nothing is picked, which makes
     * btnAddPoint do nothing; a successful add clears it.
     */
    private var pickedLatLng: LatLng? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * Registered as the AMap location listener in startLocation; its nickName is set from the
     * intent in initView.
     */
    private val locationUploader = LocationUploader()

    override fun getLayoutId(): Int = R.layout.ac_locus

    override fun initPresenter(): LocusAcPresenter = LocusAcPresenter()

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        // getStringExtra may return null, and toString on a null String? gives the text "null", so
        // a missing extra becomes that text rather than an empty string.
        teamId = intent.getStringExtra("teamId").toString()
        teamMemberId = intent.getStringExtra("teamMemberId").toString()
        isLeader = intent.getBooleanExtra("isLeader", false)
        isCaptain = intent.getBooleanExtra("isCaptain", false)
        locationUploader.nickName = intent.getStringExtra("nickName").toString()
        // Only the leader ends the adventure for everyone; the others stop sharing their own place.
        findViewById<TextView>(R.id.btnConfirm).text = getString(
            if (isLeader) R.string.conquer_finish_team_sure else R.string.conquer_stop_location_sharing
        )
        val mapView = findViewById<MapView>(R.id.mapView)
        // The MapView must get onCreate before its map is read; a null bundle means no saved map
        // state is restored.
        mapView.onCreate(null)
        aMap = mapView.map
        aMap?.setOnMapClickListener { latLng ->
            pickedLatLng = latLng
            LocationUtils.reverseGeocode(this, latLng, LocusTeamPoiItemCallback(this, latLng))
        }
        // onMarkerClick returns false for member and mark markers, which leaves those taps to
        // AMap's default handling.
        aMap?.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {}
            override fun onCameraChangeFinish(position: CameraPosition?) {
                // Only a picked place follows the map centre; otherwise moving the map changes nothing.
                if (position != null && pickedLatLng != null && !isInitialLoad) {
                    pickedLatLng = position.target
                    // Looks up the address of the new centre, since the picked place has just
                    // moved to it.
                    locusTeamDialogDismiss()
                }
            }
        })
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.ivBack), 1000) { finish() }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.ivPlayers), 1000) { showClassDialog() }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.ivLocal), 1000) {
            latLngLocal?.let { moveToLocusPoint(it.latitude, it.longitude) }
        }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.ivSearch), 1000) {
            val intent = Intent(this, SearchPointAc::class.java)
            intent.putExtra("city", cityName)
            intent.putExtra("cityCode", cityCode)
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btnAddPoint), 1000) {
            val latLng = pickedLatLng ?: return@applySingleDebouncing
            val intent = Intent(this, SetPointAc::class.java)
            intent.putExtra("fullAddress", fullAddress)
            intent.putExtra("latitude", latLng.latitude)
            intent.putExtra("longitude", latLng.longitude)
            startActivity(intent)
        }
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.btnConfirm), 1000) {
            // The reply reaches startOrEndAdventure(TrainersDelete), which closes the screen on
            // success and shows the server message otherwise.
            presenter.startOrEndAdventure(false, teamMemberId)
        }
    }

    override fun loadData() {
        // Each request is answered through its own LocusAcView callback. The assemblyPointList
        // reply also asks for the member place again, so that place is requested twice at start.
        presenter.getTeamName(teamId)
        presenter.adventureDataList(teamId)
        presenter.assemblyPointList(teamId)
        presenter.getTeamMemberAssemblyPoint(teamId)
        presenter.markPointList(teamId)
        // Posted rather than run directly, so it runs only after loadData and the rest of the
        // current main-thread work have returned.
        Handler(Looper.getMainLooper()).post(LocusBackgroundLocationRunnable(this))
    }

    /**
     * Starts the AMap location client; each fix reaches locusLocationUploader and is shared with
     * the team over the WebSocket by LocationUploader.
     */
    fun startLocation() {
        try {
            // The AMap SDK needs both privacy calls before an AMapLocationClient is built; without
            // them the constructor throws, which the catch below would only log.
            AMapLocationClient.updatePrivacyShow(this, true, true)
            AMapLocationClient.updatePrivacyAgree(this, true)
            locationClient = AMapLocationClient(applicationContext).apply {
                // interval is in milliseconds: one fix about every 2 seconds.
                setLocationOption(AMapLocationClientOption().apply { interval = 2000 })
                setLocationListener(locationUploader)
                // Inside apply the client is the nearest receiver, so this calls
                // AMapLocationClient.startLocation, not this activity's method.
                startLocation()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "startLocation: ${e.message}")
        }
    }

    fun initViewPager(tabTitles: Array<String>, slidingTabLayout: SkinCompatSlidingTabLayout, viewPager: ViewPagerFixed) {
        viewPager.offscreenPageLimit = tabTitles.size
        viewPager.adapter = MainPageAdapter(supportFragmentManager, tabTitles, mFragments)
        slidingTabLayout.setViewPager(viewPager, tabTitles)
        slidingTabLayout.setCurrentTab(0)
    }

    private fun showClassDialog() {
        CustomDialog.build()
            .setCustomView(LocusClassDialogBinder(this))
            .setDialogLifecycleCallback(LocusClassDialogLifecycle(this))
            .show(this)
    }

    /**
     * type selects the dialog's content; the callers here use see, del, SOS and setLeader.
     * conquerSOS fills the fourth argument with the SOS time instead of a city name.
     */
    fun showBottomDialog(type: String, address: String, latLng: LatLng, cityName: String) {
        bottomDialog?.dismiss()
        bottomDialog = BottomDialog.build()
            .setCustomView(LocusBottomDialogBinder(type, this, address, latLng, cityName))
            .setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
        bottomDialog?.show()
    }

    private fun onMarkerClick(marker: Marker): Boolean {
        val point = pointMarkers[marker] ?: return false
        assemblyPointId = point.assemblyPointId.toString()
        assemblyPointName = point.assemblyPointName.toString()
        // The bean built by getTeamMemberAssemblyPoint has no assemblyTime, so its marker always
        // takes this branch.
        if (point.assemblyTime == null) {
            // A member's shared place: it can be seen and, by a leader, removed.
            showBottomDialog("see", point.assemblyPointName.toString(), marker.position, cityName)
        } else {
            BottomDialog.show(
                LocusPointDialogBinder(
                    point.assemblyPointName.toString(), point.assemblyTime, point.address.toString(),
                    marker.position, point.createTime.toString(), point.createUserName.toString(), this
                )
            )
        }
        // True consumes the tap, so AMap does not run its default marker handling.
        return true
    }

    /** Called from the assembly point dialog's delete button: asks before deleting. */
    fun setDelete(delete: Boolean) {
        // The dialog is given pickedLatLng, or 0.0, 0.0 when nothing is picked.
        if (delete) showBottomDialog("del", assemblyPointName, pickedLatLng ?: LatLng(0.0, 0.0), cityName)
    }

    fun deleteAssemblyPoint() {
        // Uses the id and name saved by the last marker tap; the reply handler reloads the point
        // list on success.
        presenter.assemblyPointDelete(assemblyPointId, teamId, assemblyPointName)
    }

    /**
     * Registers the new marker in pointMarkers so taps find its bean. Returns null, registering
     * nothing, when the map is not ready.
     */
    private fun pointMarker(bean: Points.CollectionPointsBean): Marker? {
        val marker = aMap?.addMarker(
            MarkerOptions().position(LatLng(bean.latitude, bean.longitude)).title(bean.assemblyPointName)
        ) ?: return null
        pointMarkers[marker] = bean
        return marker
    }

    // region LocusAcView
    override fun getTeamMemberAssemblyPoint(getPoints: GetPoints) {
        // Removes the previous member marker from both the map and pointMarkers first, so at most
        // one exists; a reply with null data leaves none.
        memberPointMarker?.let { it.remove(); pointMarkers.remove(it) }
        memberPointMarker = null
        val data = getPoints.data ?: return
        memberPointMarker = pointMarker(Points.CollectionPointsBean().apply {
            assemblyPointId = data.assemblyPointId
            assemblyPointName = data.assemblyPointName
            latitude = data.latitude
            longitude = data.longitude
        })
    }

    override fun marksAdd(trainersDelete: TrainersDelete) {
        // Reloads the marks from the server so the map shows what was stored.
        if (trainersDelete.isSuccess) presenter.markPointList(teamId)
    }

    override fun markPointList(markPointList: MarkPointList) {
        // Removes every drawn mark first, so the map ends up with exactly the entries of this
        // reply; null data leaves no marks.
        markMarkers.forEach { it.remove() }
        markMarkers.clear()
        markPointList.data?.forEach { mark ->
            aMap?.addMarker(MarkerOptions().position(LatLng(mark.latitude, mark.longitude)).title(mark.name))
                ?.let { markMarkers.add(it) }
        }
    }

    override fun assemblyPointList(points: Points) {
        // Removing every key also removes the member marker from the map. That is why
        // memberPointMarker is reset and the member place requested again; without that request it
        // would stay hidden.
        pointMarkers.keys.forEach { it.remove() }
        pointMarkers.clear()
        points.data?.forEach { pointMarker(it) }
        memberPointMarker = null
        presenter.getTeamMemberAssemblyPoint(teamId)
    }

    override fun assemblyPointAdd(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            // Clearing the pick and hiding the sllLocal panel ends the add flow before the list is
            // reloaded.
            pickedLatLng = null
            findViewById<SkinCompatShapeLinearLayout>(R.id.sllLocal).visibility = View.GONE
            presenter.assemblyPointList(teamId)
        } else {
            ToastUtils.showShort(trainersDelete.msg)
        }
    }

    override fun adventureDataDataSync(trainersDelete: TrainersDelete) {
        // Every successful live-data sync triggers a full reload of the member list.
        if (trainersDelete.isSuccess) presenter.adventureDataList(teamId)
    }

    override fun adventureDataListAll(adventureDataList: AdventureDataList) {
        this.adventureDataList = adventureDataList
        adventureDataList.data?.adventureDatas?.forEach { bean ->
            val latLng = LatLng(bean.latitude, bean.longitude)
            val statusIcon: Bitmap? = null
            // A member already on the map has its marker moved, shown or hidden by isHiddenFlag,
            // and its avatar loaded again. A new member is handed to LocusMarkerIconTarget with a
            // 1x1 placeholder bitmap.
            val old = markerPosition[bean.memberAccountId]
            if (old != null) {
                old.position = latLng
                old.isVisible = !bean.isHiddenFlag
                Glide.with(this).asBitmap().load(bean.avatar)
                    .into(LocusAdventureMarkerTarget(bean.role.toString(), bean, this, statusIcon, bean.memberAccountId))
            } else {
                // The own entry is labelled with the conquer_route_mi text followed by the nick
                // name in brackets, such as that text plus "(nick)"; others show the nick name
                // alone.
                val name = if (bean.isSelfFlag) getString(R.string.conquer_route_mi) + "(" + bean.nickName + ")" else bean.nickName.toString()
                Glide.with(this).asBitmap().load(bean.avatar)
                    .into(LocusMarkerIconTarget(bean.role.toString(), name,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), this, latLng, bean))
            }
        }
    }

    override fun startOrEndAdventure(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) finish() else ToastUtils.showShort(trainersDelete.msg)
    }

    override fun displaySettings(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) presenter.adventureDataList(teamId)
    }

    override fun delTeamMemberAssemblyPoint(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) presenter.assemblyPointList(teamId)
    }

    override fun assemblyPointDelete(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) presenter.assemblyPointList(teamId)
    }

    override fun getTeamName(response: TrainersDelete) {
        if (response.isSuccess) {
            teamName = response.data.toString()
            findViewById<TextView>(R.id.tvTitle).text = teamName
        }
    }

    override fun getError(error: String?) {
        error?.let { ToastUtils.showShort(it) }
    }
    // endregion

    // region RouLocus
    override fun conquerSOSAndPauseState(sos: String?, pause: String?) {
        LogUtils.d(TAG, "sos:$sos pause:$pause")
    }

    override fun conquerRealTimeData(realTimeData: RealTimeData) {
        // Each live frame becomes one sync request. memberAccountId is read from the intent each
        // time, and heartRate is not sent.
        presenter.adventureDataDataSync(AdventureDataSync().apply {
            teamId = this@LocusAc.teamId
            memberAccountId = intent.getStringExtra("memberAccountId")
            latitude = realTimeData.latitude
            longitude = realTimeData.longitude
            distance = realTimeData.distance
            costTime = realTimeData.costTime
            avgSpeed = realTimeData.avgSpeed
        })
    }

    override fun conquerSOS(sos: SOS) {
        val latLng = LatLng(sos.latitude, sos.longitude)
        // The position is sent before the address lookup starts; sendMsg takes longitude before
        // latitude.
        presenter.sendMsg(sos.longitude, sos.latitude)
        LocationUtils.reverseGeocode(this, latLng) { _, _, address ->
            showBottomDialog("SOS", address.toString(), latLng, sos.time.toString())
        }
    }

    override fun watch2ConquerState(socket: String?) {
        LogUtils.d(TAG, "watch2ConquerState:$socket")
        // "10": the watch has ended its adventure, so this map closes as well.
        if (socket == "10") finish()
    }

    override fun locusLocationUploader(position: LatLng) {
        // Read before latLngLocal is set, so first is true only for the first fix; that fix alone
        // zooms to 16 and looks up the city.
        val first = latLngLocal == null
        latLngLocal = position
        if (first) {
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f))
            LocationUtils.reverseGeocode(this, position, LocusCityPickCallback(this))
        }
    }

    override fun locusAdventureDataList() {
        presenter.adventureDataList(teamId)
    }

    override fun locusTeamPoiItem(poiItem: PoiItem?) {
        // A null item or a missing point leaves the current pick unchanged.
        val point = poiItem?.latLonPoint ?: return
        val latLng = LatLng(point.latitude, point.longitude)
        pickedLatLng = latLng
        // Moves the camera without changing zoom, then looks up the address the same way a map tap
        // does.
        aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        LocationUtils.reverseGeocode(this, latLng, LocusTeamPoiItemCallback(this, latLng))
    }

    override fun locusSetPoint(collectionPointsBean: Points.CollectionPointsBean) {
        // Overwrites any teamId from the caller with this screen's team; assemblyPointAdd handles
        // the reply.
        collectionPointsBean.teamId = teamId
        presenter.assemblyPointAdd(collectionPointsBean)
    }

    override fun locusMarkPoint(list: MutableList<MarkPoint.MarkersBean>?) {
        // Builds a body like {"teamId": "...", "markers": [...]} and posts it as JSON; marksAdd
        // reloads the marks on success.
        val body = HashMap<String, Any?>()
        body["teamId"] = teamId
        body["markers"] = list
        presenter.marksAdd(GsonUtils.toJson(body))
    }

    override fun moveToLocusPoint(latitude: Double, longitude: Double) {
        aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 17f))
    }

    override fun locusTeamDialogDel(leaderAccountId: String?, leaderName: String?) {
        LogUtils.d(TAG, "leader:$leaderAccountId $leaderName")
        // Shows the setLeader dialog at the own last position, or at 0.0, 0.0 before any fix.
        showBottomDialog("setLeader", fullAddress, latLngLocal ?: LatLng(0.0, 0.0), cityName)
    }

    override fun locusTeamDialogDismiss() {
        val center = pickedLatLng ?: return
        LocationUtils.reverseGeocode(this, center, LocusTeamDialogDismissCallback(this, center))
    }
    // endregion

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onDestroy() {
        // Stops location updates before the map is destroyed and before super.onDestroy runs.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
        super.onDestroy()
    }
}
