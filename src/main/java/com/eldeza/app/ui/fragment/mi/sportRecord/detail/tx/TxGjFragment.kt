/*
 * Shows one recorded track on an AMap map with a summary panel, and lets the user save it as a
 * route or share it as a GPX file. The host passes the detail and the track points through setData
 * and setTrackData. loadData then converts each point with GpsCorrect, draws the line and any
 * point markers, fits the camera, and fills the text views from the detail's countVO. The fitted
 * bounds are kept so the reset button and share can frame the track again later. share stores a
 * callback and runs a two-step screenshot that adds the image bytes to Config.shareBitmapList
 * before calling back.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.tx

import android.content.Intent
import android.graphics.Bitmap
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
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerDetail
import com.eldeza.app.ui.fragment.mi.conquer.create.CreateTeamAc
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxFileUtils
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.BitmapUtils
import com.eldeza.app.util.GpsCorrect
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.MarkerUtils
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.io.Serializable
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Takes no presenter, since initPresenter returns null, and acts as its own map screenshot
 * listener.
 */
class TxGjFragment : BaseFragment<BasePresenter<BaseView>>(), AMap.OnMapScreenShotListener {
    /**
     * Taken from the layout's MapView in initView; the later !! uses depend on initView having
     * run.
     */
    private var aMap: AMap? = null
    /**
     * Stays null until setMapView gets at least one point; ivReset and share move the camera only
     * when it is set.
     */
    private var bounds: LatLngBounds? = null
    private var conquerDetail: ConquerDetail? = null
    /**
     * trackData and trackDataGps hold the same list from setTrackData. trackData is converted for
     * drawing, while trackDataGps goes unconverted to the GPX export and the route screen.
     */
    private var trackData: List<LatLng>? = null
    private var trackDataGps: List<LatLng>? = null
    private var startLatLng: LatLng? = LatLng(0.0, 0.0)
    private var distanceData: List<Double>? = null
    /**
     * Assigned in share before any screenshot is requested, so it is set when the second callback
     * invokes it.
     */
    private lateinit var shotGj: (() -> Unit)
    private var TAG = "TxGjFragment"
    /**
     * False before the first screenshot callback of a share, and true between the first and the
     * second.
     */
    private var isShot = false
    /**
     * true makes the dialog's confirm save a route; false makes it share a GPX file.
     */
    var isSelect: Boolean = true  //是否选中
    /**
     * The map view has its own lifecycle, so each fragment callback is forwarded to it; the safe
     * calls skip the forward when no view or map view is found.
     */
    override fun onDestroyView() {
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun onMapScreenShot(bitmap: Bitmap?) {

    }

    /**
     * The first callback after share only sets isShot and asks for a second shot, and its bitmap
     * is dropped. The second stores its bytes, runs the callback and clears the flag, so each
     * share call adds one image.
     */
    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
        if (!isShot) {
            isShot = true
            aMap?.getMapScreenShot(this)
            return
        } else {
            val byteArray = ImageUtils.bitmap2Bytes(bitmap)
            Config.shareBitmapList.add(byteArray)
            shotGj.invoke()
            isShot = false
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.fg_tx_gj
    }

    /**
     * loadData, initListen and share dereference aMap with !!, so this has to run before them.
     */
    override fun initView() {
        // onCreate has to reach the MapView before its map is read below.
        requireView().findViewById<MapView>(R.id.mapView)?.onCreate(getSavedInstanceState())
        if (aMap == null) {
            aMap = requireView().findViewById<MapView>(R.id.mapView).map
        }
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000)
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.isMyLocationEnabled = false
        aMap!!.uiSettings.setLogoBottomMargin(-100)
        aMap!!.uiSettings.isZoomControlsEnabled = false
        // Any locale other than the three listed falls back to zh-CN.
        aMap!!.setMapLanguage(
            when (LanguageUtil.getAppLocale()) {
                Locale.SIMPLIFIED_CHINESE -> "zh-CN"
                Locale.ENGLISH -> "en"
                Locale.TRADITIONAL_CHINESE -> "zh-TW"
                else -> "zh-CN"
            }
        )
    }

    override fun onVisible() {
        super.onVisible()
    }

    /**
     * processData needs trackData from setTrackData, and setDetailView needs the detail from
     * setData; if either is missing, that step shows nothing.
     */
    override fun loadData() {
        processData()
        setDetailView()
    }

    /**
     * Does nothing when the detail, its data or countVO is null.
     */
    private fun setDetailView() {
        conquerDetail?.data?.countVO?.let {
            requireView().findViewById<TextView>(R.id.tvSportName).text = it.sportTypeName
            requireView().findViewById<TextView>(R.id.tvEndTime).text = it.startTime
            // totalDistance is divided by 1000 to match the KM label, e.g. 12345 becomes 12.345
            // before rounding to two decimals.
            requireView().findViewById<TextView>(R.id.tvTotalDistance).text =
                AllUtils.roundDouble(it.totalDistance / 1000, 2)
            requireView().findViewById<TextView>(R.id.tvDistanceUnit).text = "KM"
            requireView().findViewById<TextView>(R.id.tvTotalTime).text =
                AllUtils.secondConvertHourMinSecond(it.totalTime.toLong())
            requireView().findViewById<TextView>(R.id.tvAvgSpeed).text =
                it.avgSpeed.toString()
            requireView().findViewById<TextView>(R.id.tvAvgSpeedUnit).text =
                getString(R.string.sportRecord_avg_speed_kilometre_hour)
            // Altitude is rounded to the nearest whole number, e.g. 152.6 shows as 153.
            requireView().findViewById<TextView>(R.id.tvMaxAltitude).text = it.maxAltitude.roundToInt().toString()
        }
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * Each non-null point goes through GpsCorrect.transform, which fills a two-element array read
     * back as latitude then longitude. Null points are dropped, so newList can be shorter than
     * trackData.
     */
    private fun processData() {
        val newList = java.util.ArrayList<LatLng>()
        trackData?.forEachIndexed { index, latLng: LatLng? ->
            latLng?.apply {
                val transInfo = DoubleArray(2)
                GpsCorrect.transform(latitude, longitude, transInfo)
                val newLatLng = LatLng(transInfo[0], transInfo[1])
                newList.add(newLatLng)
            }
        }
        setMapView(newList)
    }

    private fun setMapView(latLngs: MutableList<LatLng>) {
        // 没有轨迹点时无法计算起点和边界
        if (latLngs.isEmpty()) return
        startLatLng = LatLng(latLngs[0].latitude, latLngs[0].longitude)
        // 创建边界
        val boundsBuilder = LatLngBounds.Builder()
        // Every point is included, so the bounds cover the whole line; the camera then fits them
        // with 190 as the newLatLngBounds padding.
        latLngs.forEach { boundsBuilder.include(it) }
        // 构建边界
        bounds = boundsBuilder.build()
        // 移动摄像机以适应边界
        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 190))

        // Point markers are drawn only when markerDataVOS has exactly one entry per drawn point,
        // paired by index. With any other size no point markers are added, but the line is still
        // drawn.
        conquerDetail?.data?.markerDataVOS?.let {
            if (it.size == latLngs.size) {
                latLngs.forEachIndexed { index, latLng ->
                    val markerRecord: ConquerDetail.Data.MarkerDataVO = it[index]
                    aMap?.addMarker(
                        MarkerOptions()
                            .position(LatLng(latLng.latitude, latLng.longitude))
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    MarkerUtils.createMarkerPointsBitmap(
                                        ActivityUtils.getTopActivity(),
                                        markerRecord.color,
                                        markerRecord.type
                                    )
                                )
                            )
                    )
                }
            }
        }
        aMap?.addPolyline(
            PolylineOptions().zIndex(0f).addAll(latLngs).width(15f)
                .color(resources.getColor(R.color.color_f68f29))
        )
    }

    private fun addKmMarkers(trackPoints: List<LatLng>) {
        var totalDistance = 0.0
        var currentKm = 1

        for (i in 1 until trackPoints.size) {
            val prevPoint = trackPoints[i - 1]
            val currentPoint = trackPoints[i]

            val distance = distanceData!![i - 1]
            val segmentDistance = distanceData!![i] - distance

            totalDistance += segmentDistance

            while (totalDistance >= currentKm * 1000) {
                val fraction =
                    ((currentKm * 1000) - (totalDistance - segmentDistance)) / segmentDistance
                val latLng = LatLng(
                    prevPoint.latitude + fraction * (currentPoint.latitude - prevPoint.latitude),
                    prevPoint.longitude + fraction * (currentPoint.longitude - prevPoint.longitude)
                )

                aMap!!.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .icon(
                            BitmapUtils.createNumberMarker(
                                requireContext(),
                                currentKm,
                                resources.getColor(R.color.seek_bar_fitness_6)
                            )
                        )
                        .title("${currentKm}公里")
                )

                currentKm++
            }
        }
    }

    override fun initListen() {
        // Fits the camera to the stored bounds again; a track with no points leaves bounds null,
        // and the tap does nothing.
        requireView().findViewById<ImageView>(R.id.ivReset).setOnClickListener {
            if (bounds != null) {
                aMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        190
                    )
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.ivRoute).setOnClickListener {
            showBottomDialog()
        }

    }

    /**
     * The choice is kept in the fragment's isSelect field, so it carries over between openings
     * until a confirm sets it back to true.
     */
    private fun showBottomDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_route) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val txQx = v!!.findViewById<ShapeButton>(R.id.txQx)
                val txBc = v.findViewById<ShapeButton>(R.id.txBc)
                val llSelected = v.findViewById<LinearLayout>(R.id.llSelected)
                val llUnSelected = v.findViewById<LinearLayout>(R.id.llUnSelected)
                val ivSelected = v.findViewById<ImageView>(R.id.ivSelected)
                val ivUnSelected = v.findViewById<ImageView>(R.id.ivUnSelected)
                llSelected.setOnClickListener {
                    isSelect = true
                    ivSelected.setImageResource(R.mipmap.conquer_selected)
                    ivUnSelected.setImageResource(R.mipmap.conquer_unselected)
                }
                llUnSelected.setOnClickListener {
                    isSelect = false
                    ivSelected.setImageResource(R.mipmap.conquer_unselected)
                    ivUnSelected.setImageResource(R.mipmap.conquer_selected)
                }
                txBc.setOnClickListener {
                    // The name is the first space-separated part of the tvEndTime text, a space,
                    // then the sport name; for text "A B" and sport "Run" it is "A Run".
                    val fileName = requireView().findViewById<TextView>(R.id.tvEndTime)
                        .text.toString().split(" ")[0] + " " +
                            requireView().findViewById<TextView>(R.id.tvSportName).text
                    if (isSelect) {
                        //保存
                        //跳转CreateTeamAc
                        saveRoute(fileName)
                    } else {
                        //分享
                        GpxFileUtils.exportAndShareGpx(
                            ActivityUtils.getTopActivity(),
                            trackDataGps,
                            trackDataGps,
                            emptyList(),
                            gpxFileName = fileName
                        )
                    }
                    // Reset after either action, so the next confirm defaults to saving.
                    isSelect = true
                    dialog!!.dismiss()
                }
                txQx.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * Hands the route to CreateTeamAc through extras; the distance sent is the formatted kilometre
     * text from tvTotalDistance, not the raw value.
     */
    private fun saveRoute(gpxFileName: String) {
        val intent = Intent(ActivityUtils.getTopActivity(), CreateTeamAc::class.java)
        intent.putExtra("type", "createRoute")
        intent.putExtra("routeName", gpxFileName)
        intent.putExtra("ty", "wd")
        intent.putExtra(
            "distance",
            requireView().findViewById<TextView>(R.id.tvTotalDistance).text.toString()
        )
        intent.putExtra("sportType", "conquer")
        // totalTime is multiplied by 60, e.g. 90 becomes 5400; a missing detail sends null.
        intent.putExtra(
            "totalTime",
            conquerDetail?.data?.countVO?.totalTime?.times((60)) as Serializable?
        )
        // Copies of the unconverted points go into both laths and conquerNaviPoints; both are null
        // when no track was set.
        intent.putParcelableArrayListExtra(
            "laths",
            trackDataGps?.let { ArrayList(it) }
        )
        // Altitude data is sent as an empty list.
        intent.putExtra(
            "trackAltitudeData",
            ArrayList<Int>() as Serializable
        )
        intent.putParcelableArrayListExtra(
            "conquerNaviPoints",
            trackDataGps?.let { ArrayList(it) }
        )
        startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun create(): TxGjFragment {
            return TxGjFragment()
        }
    }

    /**
     * Only stores the detail; it is shown when loadData calls setDetailView.
     */
    fun setData(detailData: ConquerDetail) {
        conquerDetail = detailData
    }

    /**
     * Stores the same list in both fields; call this before loadData for the track to be drawn.
     */
    fun setTrackData(list: List<LatLng>) {
        trackData = list
        this.trackDataGps = list
    }

    /**
     * Frames the track again if bounds exist, then starts the screenshot pair handled in
     * onMapScreenShot; the camera animation is started but not awaited before the first capture.
     */
    fun share(shotGj: () -> Unit) {
        if (bounds != null) {
            aMap!!.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    190
                )
            )
        }
        this.shotGj = shotGj
        aMap?.getMapScreenShot(this)

    }

}
