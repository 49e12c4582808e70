/*
 * Shows one recorded outdoor sport session on an AMap map: it draws the corrected track with
 * start, end and per-kilometre markers, fills the summary text views, and lets the user save the
 * track as a route or export it as GPX. Callers hand in data through setData and setTrackData
 * before loadData runs, because processData, setDetailView and saveRoute read those fields and
 * setMapView indexes the first track point. loadData draws the map, fills the labels, then
 * requests a map screenshot. onMapScreenShot keeps the bytes in image, which shareImg later
 * appends to Config.shareBitmapList. The MapView lifecycle is forwarded by hand from the fragment
 * callbacks.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean.SportDetailData
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxFileUtils
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.BitmapUtils
import com.eldeza.app.util.GpsCorrect
import com.eldeza.app.util.LanguageUtil
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements the AMap screenshot listener so that getMapScreenShot(this) calls back into
 * onMapScreenShot.
 */
class CommonGjFragment : BaseFragment<BasePresenter<BaseView>>(), AMap.OnMapScreenShotListener {
    private var aMap: AMap? = null
    private var TAG = "CommonGjFragment"
    /**
     * Holds the same object as dataGpx; the labels and the GPX export read this one, and saveRoute
     * reads dataGpx.
     */
    private var data: SportDetailData? = null
    private var bounds: LatLngBounds? = null
    /**
     * Raw track points as passed to setTrackData; processData corrects a copy of them for drawing.
     */
    private var trackData: List<LatLng>? = null
    /**
     * The same uncorrected list as trackData, used for the GPX export and the route handed to
     * CreateTeamAc.
     */
    private var trackDataGps: List<LatLng>? = null
    /**
     * Read as cumulative distance per track point, index-aligned with trackData; addKmMarkers
     * takes differences between neighbours and places a marker every 1000 units.
     */
    private var distanceData: List<Double>? = null
    private var startLatLng = LatLng(0.0, 0.0)
    /**
     * PNG-style byte form of the last kept map screenshot, or null until onMapScreenShot has
     * delivered one.
     */
    private var image: ByteArray? = null
    private var dataGpx: SportDetailData? = null
    override fun onDestroy() {
        super.onDestroy()
        // 视图在 onDestroy 时可能已被释放
        val mapView = view?.findViewById<MapView?>(R.id.mapView)
        mapView?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing aMap below makes the next initView fetch the map of the newly created MapView
        // instead of reusing the destroyed one.
        val mapView = requireView().findViewById<MapView?>(R.id.mapView)
        mapView?.onDestroy()
        aMap = null
    }

    override fun onResume() {
        super.onResume()
        // The !! makes this throw if the layout has no view with id mapView.
        requireView().findViewById<MapView?>(R.id.mapView)!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView?>(R.id.mapView)!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<MapView?>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun initView() {
        // The MapView needs onCreate with the saved state before getMap and any drawing are used.
        requireView().findViewById<MapView?>(R.id.mapView)?.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = requireView().findViewById<MapView?>(R.id.mapView)!!.getMap()
        }

        val myLocationStyle = MyLocationStyle()
        // Sets a 2000 ms location update interval, but the location layer is switched off two
        // lines below.
        myLocationStyle.interval(2000)

        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.setMyLocationEnabled(false)
        // A negative bottom margin of 100 moves the map logo downward past the bottom edge.
        aMap!!.getUiSettings().setLogoBottomMargin(-100)
        aMap!!.getUiSettings().setZoomControlsEnabled(false)
        val language = LanguageUtil.getAppLocale()
        // zh-CN is the default: the simplified Chinese branch keeps it, English gives "en",
        // traditional Chinese gives "zh-TW", and any other locale also falls back to zh-CN.
        var mapLanguage = "zh-CN"
        if (language == Locale.ENGLISH) {
            mapLanguage = "en"
        } else if (language == Locale.SIMPLIFIED_CHINESE) {
        } else if (language == Locale.TRADITIONAL_CHINESE) {
            mapLanguage = "zh-TW"
        }
        aMap!!.setMapLanguage(mapLanguage)
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun loadData() {
        // The order matters: processData sets bounds and draws the track, so share can recentre on
        // those bounds before it takes the screenshot.
        processData()
        setDetailView()
        share()
    }

    private fun setDetailView(){
        data?.sportCount?.let {
            requireView().findViewById<TextView>(R.id.tvSportName).text = it.sportTypeName
            requireView().findViewById<TextView>(R.id.tvEndTime).text = it.startTime

            // Swim types show total distance as-is in metres; others divide by 1000 and round to
            // two places, e.g. 5234.0 becomes 5.23 km. A null rounding result leaves the label
            // empty.
            requireView().findViewById<TextView>(R.id.tvTotalDistance).text =  if(it.sportType == "swim_outside" || it.sportType == "triation_swim"){
                it.totalDistance.toString()
            }else{
                AllUtils.roundDouble(it.totalDistance / 1000,2)?.toString()
            }

            requireView().findViewById<TextView>(R.id.tvDistanceUnit).text = if(it.sportType == "swim_outside" || it.sportType == "triation_swim"){
                getString(R.string.common_meter)
            }else{
                getString(R.string.sportRecord_kilometre)
            }

            requireView().findViewById<TextView>(R.id.tvTotalTime).text = AllUtils.secondConvertHourMinSecond(
                it.totalTime.toLong()
            )


            // Riding types show avgSpeed in km/h. All other types show avgSpeedConversion,
            // labelled as pace per 100 m for swims and pace per km otherwise.
            requireView().findViewById<TextView>(R.id.tvAvgSpeed).text = if(it.sportType == "rider_outside" || it.sportType == "triation_rider"){
                it.avgSpeed.toString()
            }else{
                it.avgSpeedConversion
            }

            requireView().findViewById<TextView>(R.id.tvAvgSpeedUnit).text = if(it.sportType == "rider_outside" || it.sportType == "triation_rider"){
                getString(R.string.sportRecord_avg_speed_kilometre_hour)
            }else{
                if(it.sportType == "swim_outside" || it.sportType == "triation_swim"){
                    getString(R.string.sportRecord_average_pace)+"(/100"+getString(R.string.common_meter)+")"
                }else{
                    getString(R.string.sportRecord_average_pace_kilometre)
                }
            }

            // Calories are rounded to the nearest whole number.
            requireView().findViewById<TextView>(R.id.tvCalorie).text = it.totalCalorie.roundToInt().toString()

            // The route button, which opens the save or export dialog, is shown only when
            // AllUtils.isConquer2() is true.
            requireView().findViewById<ImageView>(R.id.ivRoute).visibility = if (AllUtils.isConquer2()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Produces the list of points to draw. If trackData is null the list stays empty, and
     * setMapView, which reads the first point, needs at least one.
     */
    private fun processData() {
        val array = ArrayList<LatLng>()
        // Each point is run through GpsCorrect.transform, which writes [lat, lng] into corrected. Only
        // these corrected points are drawn. trackDataGps keeps the uncorrected list for GPX export
        // and route saving.
        if (trackData != null) {
            for (i in trackData!!.indices) {
                // A fresh array for each point, because transform writes its result into the array
                // passed to it.
                val corrected = DoubleArray(2)
                GpsCorrect.transform(
                    trackData!![i].latitude, trackData!![i].longitude, corrected
                )
                array.add(LatLng(corrected[0], corrected[1]))
            }
        }
        setMapView(array)
    }

    private fun setMapView(location: List<LatLng>) {
        startLatLng = LatLng(location[0].latitude, location[0].longitude)
        // The bounds enclose every corrected point; the reset button and share reuse them with the
        // same 190 px padding.
        val builder = LatLngBounds.Builder()
        for (point in location) {
            builder.include(point)
        }
        bounds = builder.build()
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 190))

        val startPoint = LatLng(location[0].latitude, location[0].longitude)
        val endPoint = LatLng(
            location[location.size - 1].latitude, location[location.size - 1].longitude
        )
        // The start and end markers use the first and last points, so a single-point track puts
        // both on the same spot.
        aMap!!.addMarker(
            MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.gj_start))
                )
        )
        aMap!!.addMarker(
            MarkerOptions()
                .position(endPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.mipmap.gj_end))
                )
        )

        addKmMarkers(location)

        // The polyline is 15 px wide with z-index 0 and joins the corrected points in list order.
        aMap?.addPolyline(
            PolylineOptions()
                .zIndex(0f)
                .addAll(location)
                .width(15f)
                .color(getResources().getColor(R.color.color_f68f29))
        )
    }

    /**
     * Walks the points and places numbered markers at each whole 1000 units of distance,
     * interpolating inside the segment that crosses the mark. Example: distances [0, 600, 1500].
     * Segment 1 adds 600, which is below 1000. Segment 2 adds 900 for a total of 1500, so the
     * offset is 1000 - 600 = 400 and the fraction is 400/900 ≈ 0.44. Marker 1 goes 44% of the way
     * from point 1 to point 2.
     */
    private fun addKmMarkers(
        trackPoints: List<LatLng>
    ) {
        var interval = 1
        var cumulativeDistance = 0.0
        var targetDistance = interval * 1000.0
        for (i in 1 until trackPoints.size) {
            val prevPoint = trackPoints[i - 1]
            val currPoint = trackPoints[i]
            // distanceData must hold at least as many entries as trackPoints, or this index goes
            // out of range.
            val segmentDistance = distanceData!![i] - distanceData!![i - 1]

            cumulativeDistance += segmentDistance
            // A loop rather than an if, so one long segment can carry several markers, e.g. a
            // segment crossing both 2000 and 3000 gets markers 2 and 3.
            while (cumulativeDistance >= targetDistance) {
                val distanceInSegment = targetDistance - (cumulativeDistance - segmentDistance)
                val fraction = distanceInSegment / segmentDistance

                // Linear interpolation in latitude and longitude between the two corrected points,
                // using the fraction computed from distanceData.
                val latitude = prevPoint.latitude + fraction * (currPoint.latitude - prevPoint.latitude)
                val longitude = prevPoint.longitude + fraction * (currPoint.longitude - prevPoint.longitude)

                aMap!!.addMarker(MarkerOptions()
                    .position(LatLng(latitude, longitude))
                    .icon(BitmapUtils.createNumberMarker(
                        requireContext(),
                        interval,
                        getResources().getColor(R.color.seek_bar_fitness_6)
                    ))
                    .title("$interval"+"公里")
                )
                interval++
                targetDistance = interval * 1000.0
            }
        }
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        // This screen uses no presenter.
        return null
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_swqx_gj
    }

    override fun initListen() {
        // Recentres on the whole track; before processData has set bounds, the tap does nothing.
        requireView().findViewById<ImageView>(R.id.ivReset).setOnClickListener {
            if (bounds != null) {
                aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 190))
            }
        }

        requireView().findViewById<ImageView>(R.id.ivRoute).setOnClickListener {
            showBottomDialog()
        }
    }

    /**
     * 设置运动数据
     * @param detailData 运动数据
     */
    fun setData(detailData: SportDetailData) {
        // Both fields point to the same object.
        this.data = detailData
        this.dataGpx = detailData
    }

    /**
     * 设置轨迹数据
     */
    fun setTrackData(list: List<LatLng>, distanceList: List<Double>) {
        // The same list is stored as trackData and trackDataGps; processData builds a separate
        // corrected list, so both keep the raw points.
        this.trackData = list
        this.distanceData = distanceList
        this.trackDataGps = list
    }

    // 分享
    fun share() {
        // Recentres on the track before the screenshot request; the result arrives later through
        // onMapScreenShot.
        if (bounds != null) {
            aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 190))
        }
        aMap?.getMapScreenShot(this)

    }

    // 分享图片
    fun shareImg(){
        // 得到返回的截屏图片后,存入数组用于分享
        if (image != null) {
            // Each call appends the current screenshot bytes again, so repeated calls add repeated
            // entries.
            val list = Config.shareBitmapList
            list.add(image!!)
        }
    }

    private var isShot = false
    /**
     * The first callback is ignored and a second screenshot is requested; only the bitmap from
     * that second callback is stored, and isShot is reset for the next share.
     */
    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
        if (!isShot) {
            isShot = true
            aMap?.getMapScreenShot(this@CommonGjFragment)
            return
        }
        // The status argument is not checked before the bitmap is converted.
        image = ImageUtils.bitmap2Bytes(bitmap)
        isShot = false
    }
    /**
     * Left empty; the capture is handled by the overload that also receives a status.
     */
    override fun onMapScreenShot(bitmap: Bitmap?) {

    }

    /**
     * true means save as route and false means export GPX. It is reset to true after confirming,
     * but cancelling keeps the last choice.
     */
    var isSelect = true
    private fun showBottomDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_route) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val txQx = v.findViewById<ShapeButton>(R.id.txQx)
                val txBc = v.findViewById<ShapeButton>(R.id.txBc)
                val llSelected = v.findViewById<LinearLayout>(R.id.llSelected)
                val llUnSelected = v.findViewById<LinearLayout>(R.id.llUnSelected)
                val ivSelected = v.findViewById<ImageView>(R.id.ivSelected)
                val ivUnSelected = v.findViewById<ImageView>(R.id.ivUnSelected)

                // 保存为路线
                llSelected.setOnClickListener {
                    this@CommonGjFragment.isSelect = true
                    ivSelected.setImageResource(R.mipmap.conquer_selected)
                    ivUnSelected.setImageResource(R.mipmap.conquer_unselected)
                }

                // 导出 GPX
                llUnSelected.setOnClickListener {
                    this@CommonGjFragment.isSelect = false
                    ivSelected.setImageResource(R.mipmap.conquer_unselected)
                    ivUnSelected.setImageResource(R.mipmap.conquer_selected)
                }

                txBc.setOnClickListener {
                    // The file name is the first space-separated part of the tvEndTime text plus
                    // the sport name, e.g. "A B" with "Run" gives "A Run".
                    val gpxFileName = requireView().findViewById<TextView>(R.id.tvEndTime).text.toString().split(
                        " "
                    )[0] + " " + requireView().findViewById<TextView>(R.id.tvSportName).text
                    if(isSelect){
                        saveRoute(gpxFileName)
                    }else{
                        val sportType = data?.sportCount?.sportType
                        val activity = ActivityUtils.getTopActivity()
                        if(sportType != null){
                            // The listed types export altitudes from sportDetailList together with
                            // the raw points. Other types, or a missing type, export points only.
                            if(sportType in listOf("skis_ski", "roller_skating", "mountain_ele_riding", "conquer_cross_running", "bmx_riding",
                                    "motor_cross", "motor_cycle", "skiing", "cross_country_skiing", "snow_mobile", "gravel_road_riding", "atv", "free_skiing",
                                    "commuting_riding", "climb", "triation_rider", "marathon_trail_run", "trail_run", "rider_outside", "off_road_riding",
                                    "travel_riding", "ele_riding", "road_riding", "mountain_riding", "mountain_skiing", "road_travel", "horse_riding", "hill_skiing")
                            ){
                                val sideHeightData = ArrayList<Double>()
                                data?.sportDetailList?.forEach {
                                    sideHeightData.add(it.altitude)
                                }

                                GpxFileUtils.exportAndShareGpx(
                                    activity,trackDataGps,null,sideHeightData,null, gpxFileName
                                )
                            }else{
                                GpxFileUtils.exportAndShareGpx(
                                    activity,trackDataGps,null,null,null, gpxFileName
                                )
                            }
                        }else{
                            GpxFileUtils.exportAndShareGpx(
                                activity,trackDataGps,null,null,null, gpxFileName
                            )
                        }
                    }
                    // Resets the choice so the next dialog opens with save as route selected,
                    // matching its default.
                    this@CommonGjFragment.isSelect = true
                    dialog!!.dismiss()
                }

                txQx.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    private fun saveRoute(gpxFileName: String){
        val topActivity = ActivityUtils.getTopActivity()
        // Hands the session to CreateTeamAc through extras so it can create a route.
        val intent = Intent(topActivity,CreateTeamAc::class.java)
        intent.putExtra("type", "createRoute")
        intent.putExtra("routeName", gpxFileName)
        intent.putExtra("ty", "wd")
        // Passes the distance text as shown, which is kilometres or, for swims, metres.
        intent.putExtra("distance",requireView().findViewById<TextView>(R.id.tvTotalDistance).text.toString())
        // Multiplies totalTime by 60, and passes null if the session data or its totalTime is
        // missing.
        intent.putExtra("totalTime", dataGpx?.sportCount?.totalTime?.times(60))
        intent.putExtra("sportType", "sport")
        // Copies the raw, uncorrected points into an ArrayList, as putParcelableArrayListExtra
        // requires; the value is null if there is no track.
        val list: ArrayList<LatLng>? = trackDataGps?.let { ArrayList(it) }
        intent.putParcelableArrayListExtra("laths", list)
        val sportType = dataGpx?.sportCount?.sportType

        if(sportType != null){
            // "adventure" and the listed types send altitudes and an empty list under
            // "naviPoints". All other cases send empty altitudes and an empty list under
            // "conquerNaviPoints".
            if(sportType == "adventure" ||
                sportType in listOf("skis_ski", "roller_skating", "mountain_ele_riding", "conquer_cross_running", "bmx_riding",
                    "motor_cross", "motor_cycle", "skiing", "cross_country_skiing", "snow_mobile", "gravel_road_riding", "atv", "free_skiing",
                    "commuting_riding", "climb", "triation_rider", "marathon_trail_run", "trail_run", "rider_outside", "off_road_riding",
                    "travel_riding", "ele_riding", "road_riding", "mountain_riding", "mountain_skiing", "road_travel", "horse_riding", "hill_skiing")
            ){
                val sideHeightData = ArrayList<Double>()
                dataGpx?.sportDetailList?.forEach {
                    sideHeightData.add(it.altitude)
                }
                intent.putExtra("trackAltitudeData", sideHeightData)

                val list: ArrayList<LatLng> = ArrayList()
                intent.putParcelableArrayListExtra("naviPoints", list)
                startActivity(intent)
            }else {
                intent.putExtra("trackAltitudeData", ArrayList<Double>())
                intent.putParcelableArrayListExtra("conquerNaviPoints", ArrayList<LatLng>())
                startActivity(intent)
            }
        }else{
            intent.putExtra("trackAltitudeData", ArrayList<Double>())
            intent.putParcelableArrayListExtra("conquerNaviPoints", ArrayList<LatLng>())
            startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun create(): CommonGjFragment {
            return CommonGjFragment()
        }
    }

}
