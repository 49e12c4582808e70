/*
 * Lets the user either create a team or name and save a route; the intent extra "type" picks
 * which. In route mode the extra "ty" picks the flow. With "edit", the name goes to the
 * RouLocusDetail receiver. With "dr", an existing GPX file is uploaded. With "zdy" and "wd", a GPX
 * file is first written under filesDir/gpx and uploaded 1000 ms later. After a successful upload,
 * gpxUpload fills a GpxData, looks up the city through presenter.getCityCodeCityNames and calls
 * presenter.lineAdd. The lineAdd callback then renames the local file with the returned id and
 * navigates on. In team mode, presenter.teamCreate is called and TeamDetailAc opens on success.
 * Fields filled from the intent in initView are read later by the click handler and the upload
 * chain.
 */
package com.eldeza.app.ui.fragment.mi.conquer.create

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.NaviPoi
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData
import com.eldeza.app.ui.fragment.mi.conquer.bean.LineDetail
import com.eldeza.app.ui.fragment.mi.conquer.bean.LinePageList
import com.eldeza.app.ui.fragment.mi.conquer.bean.MemberAccountgetByToken
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcPresenter
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAcView
import com.eldeza.app.ui.fragment.mi.conquer.route.detail.RouteLocusDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.route.fg.RouteMiFragment
import com.eldeza.app.ui.fragment.mi.conquer.router.RouLocusDetail
import com.eldeza.app.ui.fragment.mi.conquer.teamDetail.TeamDetailAc
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxFileUtils
import com.eldeza.app.ui.fragment.mi.conquer.util.GpxUploader
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.GpsCorrect
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.silencedut.router.Router
import io.jenetics.jpx.GPX
import io.jenetics.jpx.Track
import io.jenetics.jpx.TrackSegment
import io.jenetics.jpx.WayPoint
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.math.roundToInt
import org.joda.time.DateTime
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * 创建小队 / 保存路线
 */
class CreateTeamAc : BaseActivity<RouteAcPresenter>(), RouteAcView {

    /**
     * Set only in the "dr" branch of initView from the "filePath" extra; in every other flow it
     * stays empty and is not read.
     */
    private var filePath: String = ""
    /**
     * Nothing shown ever changes this from 1, so the empty-name check in the confirm handler runs
     * on every tap.
     */
    private var currentState = 1
    /**
     * Returns a fresh RouteAcPresenter, the presenter this class uses for teamCreate,
     * getCityCodeCityNames and lineAdd.
     */
    override fun initPresenter(): RouteAcPresenter {

        return RouteAcPresenter()
    }


    /**
     * Inflates the single layout whose views (etSearch, btnConfirm, tvSearch, rlClosed) both modes
     * reuse.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_conquer_create_team
    }

    /**
     * Nothing is fetched here; all inputs come from the intent that initView reads.
     */
    override fun loadData() {

    }


    /**
     * Configures the shared layout for one of the two modes and copies the route inputs from the
     * intent into fields for later steps.
     */
    override fun initView() {
        // Route mode: the same EditText holds the route name instead of a team name.
        if (intent.getStringExtra("type") == "createRoute") {
            SpanUtils.with(this@CreateTeamAc.findViewById<TextView>(R.id.tvTeamName))
                .append(getString(R.string.conquer_route_name))
                .append("*")
                .setForegroundColor(ColorUtils.getColor(R.color.color_red))
                .create()
            // The time view and the character counter are hidden, since the counter is only
            // updated in team mode.
            findViewById<TextView>(R.id.tvTime).visibility = View.GONE
            findViewById<TextView>(R.id.tvSearch).visibility = View.GONE
            findViewById<EditText>(R.id.etSearch).setText(intent.getStringExtra("routeName"))
            // Route names are capped at 20 characters, against 10 for team names in the other
            // branch.
            findViewById<EditText>(R.id.etSearch)
                .setFilters(arrayOf(InputFilter.LengthFilter(20)))
            // For "dr" the parsed GPX comes from the static RouteMiFragment.GpxHolder, not from
            // the intent. gpxUpload later dereferences its start and end coordinates with !!, so
            // it must hold them by the time the upload succeeds.
            if (intent.getStringExtra("ty") == "dr") {
                filePath = intent.getStringExtra("filePath").toString()
                gpxData = RouteMiFragment.GpxHolder.gpx
                findViewById<EditText>(R.id.etSearch)
                    .setHint(getString(R.string.conquer_input_create_route_name))
                findViewById<EditText>(R.id.etSearch)
                    .setText(intent.getStringExtra("routeName"))
            } else if (intent.getStringExtra("ty") == "zdy" || intent.getStringExtra("ty") == "wd") {
                if (intent.getStringExtra("ty") == "zdy") {
                    findViewById<EditText>(R.id.etSearch)
                        .setHint(getString(R.string.conquer_input_create_route_name))
                } else {
                    // Only the "wd" flow reads "trackAltitudeData". The cast is to a non-null
                    // type, so the extra must be present; getWdGpxData takes the altitude per
                    // point from this list by index.
                    altitudeData =
                        intent.getSerializableExtra("trackAltitudeData") as java.util.ArrayList<Double>
                    findViewById<EditText>(R.id.etSearch)
                        .setText(intent.getStringExtra("routeName"))
                }
                // These three lists are null when the extras are missing; the save methods and the
                // GpxData builders read them.
                naviPoints = intent.getParcelableArrayListExtra("naviPoints")
                conquerNaviPoints =
                    intent.getParcelableArrayListExtra("conquerNaviPoints")
                laths =
                    intent.getParcelableArrayListExtra("laths")
                // Makes sure filesDir/gpx exists before saveNaviPointsAsGpx or the "wd" export
                // writes a file into it.
                FileUtils.createOrExistsDir(filesDir.path + File.separator + "gpx")
            } else if (intent.getStringExtra("ty") == "edit") {
                findViewById<EditText>(R.id.etSearch).setText(intent.getStringExtra("routeName"))
            }
            // In route mode the button starts in the active colors because the name field may
            // already be prefilled.
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                .setSolidGradientColors(
                    resources.getColor(R.color.fitness_shape_button_start_color),
                    resources.getColor(R.color.fitness_shape_button_end_color)
                )
                .intoBackground()
            findViewById<ActionBarCommon>(R.id.abc).titleTextView.text =
                resources.getString(R.string.conquer_route_name)
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).text =
                getString(R.string.common_save)
        } else {
            //判断状态
            findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSearch).visibility = View.VISIBLE
            // Team mode: the red asterisk marks the name as required, as in route mode.
            SpanUtils.with(this@CreateTeamAc.findViewById<TextView>(R.id.tvTeamName))
                .append(getString(R.string.conquer_create_team_name))
                .append("*")
                .setForegroundColor(ColorUtils.getColor(R.color.color_red))
                .create()
            findViewById<EditText>(R.id.etSearch)
                .setHint(getString(R.string.conquer_input_create_team_name))
            this@CreateTeamAc.findViewById<ActionBarCommon>(R.id.abc).titleTextView.text =
                resources.getString(R.string.conquer_create_team)
            findViewById<EditText>(R.id.etSearch)
                .setFilters(arrayOf(InputFilter.LengthFilter(10)))
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm)
                .text = getString(R.string.conquer_create_team)
            // The button starts greyed out; AccountTextWatcher switches it to the active colors
            // once non-blank text is typed.
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                .setSolidGradientColors(
                    resources.getColor(R.color.btn_unClick_start_color_fitness),
                    resources.getColor(R.color.btn_unClick_end_color_fitness)
                )
                .intoBackground()
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setTextColor(resources.getColor(R.color.text_color_323333))
        }

    }

    /**
     * Wires the name field's watcher, the confirm button and the clear button.
     */
    override fun initListener() {
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(AccountTextWatcher())
        // With a 5000 ms debounce, taps within 5 s of an accepted tap are ignored, so one upload
        // or team creation runs per press.
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatShapeButton>(R.id.btnConfirm),
            5000
        ) {
            // Blank or whitespace-only names do nothing, matching the trimmed check
            // AccountTextWatcher uses for the button colors.
            if (currentState == 1) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text.toString().trim()))
                    return@applySingleDebouncing
            }
            if (intent.getStringExtra("type") == "createRoute") {
                // "edit" needs no network here. It hands the name to the RouLocusDetail receiver
                // with "edit" and an empty id, then closes at once.
                if (intent.getStringExtra("ty") == "edit") {
                    val rouLocusDetail = Router.instance().getReceiver(
                        RouLocusDetail::class.java
                    ) as RouLocusDetail
                    rouLocusDetail.rouLocusDetailSave(
                        findViewById<EditText>(R.id.etSearch).text.toString(),
                        "edit",
                        ""
                    )
                    finish()
                } else if (intent.getStringExtra("ty") == "dr") {
                    // Every upload flow checks connectivity first and stops with a toast, so no
                    // file is written or sent offline.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(resources.getString(R.string.common_no_net_tips))
                        return@applySingleDebouncing
                    }
                    // "dr" uploads the file it was given as is; no new GPX is built.
                    gpxUpload(File(filePath))
                } else if (intent.getStringExtra("ty") == "zdy") {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(resources.getString(R.string.common_no_net_tips))
                        return@applySingleDebouncing
                    }
                    saveNaviPointsAsGpx()
                } else if (intent.getStringExtra("ty") == "wd") {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(resources.getString(R.string.common_no_net_tips))
                        return@applySingleDebouncing
                    }
                    saveWdNaviPointsAsGpx()
                }
            } else {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(resources.getString(R.string.common_no_net_tips))
                    return@applySingleDebouncing
                }
                // Team creation sends the untrimmed text; the result comes back through teamCreate
                // or getError.
                presenter.teamCreate(findViewById<EditText>(R.id.etSearch).text.toString())
            }

        }

        // Clears the name, which fires the watcher and returns the button to its greyed-out state.
        ClickUtils.applySingleDebouncing(
            findViewById<RelativeLayout>(R.id.rlClosed),
            1000
        ) { findViewById<EditText>(R.id.etSearch).setText("") }
    }

    /**
     * Builds the "wd" GPX through GpxFileUtils.exportAndShareGpx. Waypoints are passed only when
     * sportType is "conquer". The upload path is then rebuilt from filesDir/gpx and the raw name.
     */
    private fun saveWdNaviPointsAsGpx() {
        GpxFileUtils.exportAndShareGpx(
            this,
            laths,
            if (intent.getStringExtra("sportType") == "conquer") conquerNaviPoints else emptyList(),
            altitudeData,
            null,
            findViewById<EditText>(R.id.etSearch).text.toString(),
            false
        )
        // The name is used without the separator replacement that saveNaviPointsAsGpx applies, the
        // same form lineAdd's "wd" branch renames.
        val filePath =
            filesDir.path + File.separator + "gpx" + File.separator + findViewById<EditText>(R.id.etSearch).text.toString() + ".gpx"
        // The upload is posted to the main thread 1000 ms later instead of starting straight away.
        ThreadUtils.runOnUiThreadDelayed({ gpxUpload(File(filePath)) }, 1000)
    }


    /**
     * Builds the "zdy" GPX: laths become one track segment, the intermediate navigation points
     * become waypoints, and the file is written locally before the upload.
     */
    private fun saveNaviPointsAsGpx() {
        // An empty track list returns silently, so no file is written and no upload starts.
        if (laths?.isEmpty() == true) {
            return
        }
        // Each track point is passed through GpsCorrect.gcj2wgs into a new two-element array;
        // index 0 is written as latitude and index 1 as longitude.
        val trackPoints = laths?.map { point ->
            val correctedCoordinates = DoubleArray(2)
            GpsCorrect.gcj2wgs(
                point.latitude, point.longitude,
                correctedCoordinates
            )
            WayPoint.of(correctedCoordinates[0], correctedCoordinates[1])
        }
        // The first and last navigation points are dropped. With 4 points only indices 1 and 2
        // become waypoints; with 2 or fewer, none do.
        val wayPoints = naviPoints?.let {
            if (it.size > 2) {
                it.subList(1, it.size - 1).map { navi ->
                    val correctedCoordinates = DoubleArray(2)
                    GpsCorrect.gcj2wgs(
                        navi.coordinate.latitude + 0.0,
                        navi.coordinate.longitude + 0.0,
                        correctedCoordinates
                    )
                    WayPoint.of(correctedCoordinates[0], correctedCoordinates[1])
                }
            } else emptyList()
        } ?: emptyList()
        // 构建 GPX 文件
        val gpx: GPX = GPX.builder(findViewById<EditText>(R.id.etSearch).text.toString()) // 设置 GPX 文件的名称
            .addTrack { track: Track.Builder ->
                track.addSegment { segment: TrackSegment.Builder ->
                    segment.points(trackPoints)
                }
            }.wayPoints(wayPoints) // 添加路径点
            .build()
        // 写入 GPX 文件
        val filePath =
            filesDir.path + File.separator + "gpx" + File.separator + findViewById<EditText>(R.id.etSearch).text.toString().replace(File.separatorChar, '_') + ".gpx"
        val path: Path = Paths.get(filePath)
        // Writes on the calling thread, so the file is on disk before the delayed upload is
        // scheduled.
        GPX.write(gpx, path)
        ThreadUtils.runOnUiThreadDelayed({ gpxUpload(File(filePath)) }, 1000)
    }

    /**
     * Navigation points for "zdy"; only entries between the first and the last become waypoints.
     */
    private var naviPoints: ArrayList<NaviPoi>? = null
    /**
     * Conquer markers for "wd", used only when sportType is "conquer".
     */
    private var conquerNaviPoints: ArrayList<LatLng>? = null
    /**
     * The track polyline shared by both save flows and both GpxData builders.
     */
    private var laths: ArrayList<LatLng>? = null
    /**
     * Filled by getWdGpxData from conquerNaviPoints and returned as that GpxData's waypoints.
     */
    private var wayPointsConquer: List<GpxData.WayPoint>? = null

    /**
     * For "dr" this is the holder's parsed GPX from initView. For "zdy" and "wd", gpxUpload
     * replaces it with a freshly built object after the upload.
     */
    private var gpxData: GpxData? = null
    private var altitudeData: ArrayList<Double>? = null
    /**
     * These totals live as long as the activity; getWdGpxData resets them before summing, so
     * each call starts from zero.
     */
    private var lastElevation: Double? = null
    private var totalClimb: Double = 0.0
    private var totalDescent: Double = 0.0
    /**
     * Both extremes start at the far ends of the double range, so the first detail's altitude
     * replaces both. With altitudes 5 then 3, min ends at 3 and max at 5.
     */
    private var minElevation: Double = Double.MAX_VALUE  // 用最大值初始化
    private var maxElevation: Double = -Double.MAX_VALUE  // 用最小值初始化

    /**
     * Keeps the clear button, the counter and the confirm button's colors in step with the name
     * field as the user types.
     */
    inner class AccountTextWatcher : TextWatcher {
        override fun onTextChanged(city: CharSequence?, start: Int, before: Int, count: Int) {
            if (intent.getStringExtra("type") == "createRoute") {
                // In route mode the clear button shows only while the field holds any text, spaces
                // included.
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = if (
                    city != null && city.isNotEmpty()
                )
                    View.VISIBLE else View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rlClosed)?.visibility = View.GONE
                // The counter counts trimmed characters, so "  ab " shows "2/10".
                findViewById<TextView>(R.id.tvSearch).text = "${city.toString().trim().length}/10"
            }
            //判断是否选择
            if (city.toString().trim().isNotEmpty()) {
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                    .setSolidGradientColors(
                        resources.getColor(R.color.fitness_shape_button_start_color),
                        resources.getColor(R.color.fitness_shape_button_end_color)
                    )
                    .intoBackground()
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setTextColor(resources.getColor(R.color.white))
            } else {
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).getShapeDrawableBuilder()
                    .setSolidGradientColors(
                        resources.getColor(R.color.btn_unClick_start_color_fitness),
                        resources.getColor(R.color.btn_unClick_end_color_fitness)
                    )
                    .intoBackground()
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).setTextColor(resources.getColor(R.color.text_color_323333))
            }
        }

        /**
         * Unused; all updates happen in onTextChanged.
         */
        override fun afterTextChanged(city: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    /**
     * Shows the presenter's error message if there is one, and always dismisses any wait dialog.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }
        WaitDialog.dismiss()
    }

    /**
     * On success the returned data is passed as "teamId" to TeamDetailAc and this screen closes;
     * on failure only the server message is shown.
     */
    override fun teamCreate(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            ToastUtils.showLong(resources.getString(R.string.common_create_success))
            val intent = Intent(this, TeamDetailAc::class.java)
            intent.putExtra("teamId", trainersDelete.data)
            startActivity(intent)
            finish()
        } else {
            ToastUtils.showLong(trainersDelete.msg)
        }
    }


    /**
     * Log tag for the upload and rename messages.
     */
    var TAG:String="CreateTeamAc"
    /**
     * Uploads the GPX file through GpxUploader. On success it fills the GpxData for the current
     * "ty", resolves the city from the start and end points, then calls presenter.lineAdd. Any
     * "ty" other than "dr" or "zdy" takes the "wd" branch.
     */
    private fun gpxUpload(files:File) {
        GpxUploader.upload(this,
            files)
        {
            if (it.success){
                if(intent.getStringExtra("ty")=="dr"){
                    // The "dr" start and end points go through GpsCorrect.transform before the
                    // lookup. The arrays are read as index 1 then index 0, so a corrected start of
                    // (30.1, 120.2) is sent as "120.2,30.1".
                    val correctedStartCoordinates = DoubleArray(2)
                    GpsCorrect.transform(gpxData!!.startLatitude!!, gpxData!!.startLongitude!!, correctedStartCoordinates)
                    val correctedEndCoordinates = DoubleArray(2)
                    GpsCorrect.transform(gpxData!!.endLatitude!!, gpxData!!.endLongitude!!, correctedEndCoordinates)
                    val points = "${correctedStartCoordinates[1]},${correctedStartCoordinates[0]};${correctedEndCoordinates[1]},${correctedEndCoordinates[0]}"
                    // Fields are filled only after the city lookup returns, so lineAdd always
                    // carries the city name and city code.
                    presenter.getCityCodeCityNames(points) { cityCodeACityName ->
                        gpxData?.let { gpxData ->
                            gpxData.apply {
                                fileUrl = it.data.fileUrl
                                fileName = it.data.fileName
                                lineName = findViewById<EditText>(R.id.etSearch).text.toString()
                                // The source code marks the flow: 1 for "dr", 2 for "zdy" and 3
                                // for "wd".
                                source = 1
                                imageUrl = files.path
                                lineId = it.data.lineId
                                // City and city code come from the first lookup result, which
                                // belongs to the start point.
                                city = cityCodeACityName.regeocodes[0].addressComponent.cityName
                                startCityCode = cityCodeACityName.regeocodes[0].addressComponent.citycode
                                // Distance is divided by 1000 and passed to AllUtils.roundDouble
                                // with 2, so 12345 becomes 12.345 before rounding; a null distance
                                // stays null through div.
                                distance = AllUtils.roundDouble(distance?.div(1000), 2).toDouble()
                            }
                            presenter.lineAdd(gpxData)  //开始添加轨迹点
                        }
                    }
                }else if(intent.getStringExtra("ty")=="zdy"){
                    // "zdy" rebuilds the GpxData from laths and naviPoints. Its coordinates go to
                    // the lookup as they are, without the transform used for "dr".
                    gpxData = getGpxData()
                    presenter.getCityCodeCityNames(
                        "${gpxData?.startLongitude},${gpxData?.startLatitude};${gpxData?.endLongitude},${gpxData?.endLatitude}"
                    ) { cityCodeACityName ->
                        gpxData?.let { gpxData ->
                            gpxData.apply {
                                fileUrl = it.data.fileUrl
                                fileName = it.data.fileName
                                lineName = findViewById<EditText>(R.id.etSearch).text.toString()
                                source = 2
                                imageUrl =
                                    filesDir.path + File.separator + "gpx" + File.separator + findViewById<EditText>(
                                        R.id.etSearch
                                    ).text.toString() + ".gpx"
                                lineId = it.data.lineId
                                city = cityCodeACityName.regeocodes[0].addressComponent.cityName
                                // Start and end addresses come from the intent here, not from the
                                // lookup.
                                startAddress = intent.getStringExtra("startAddress")
                                endAddress = intent.getStringExtra("endAddress")
                                startCityCode = cityCodeACityName.regeocodes[0].addressComponent.citycode
                            }
                            presenter.lineAdd(gpxData)  //开始添加轨迹点
                        }
                    }
                }else{
                    // "wd" builds its GpxData with elevation totals from altitudeData.
                    gpxData = getWdGpxData()
                    presenter.getCityCodeCityNames(
                        "${gpxData?.startLongitude},${gpxData?.startLatitude};${gpxData?.endLongitude},${gpxData?.endLatitude}"
                    ) { cityCodeACityName ->
                        gpxData?.let { gpxData ->
                            gpxData.apply {
                                fileUrl = it.data.fileUrl
                                fileName = it.data.fileName
                                lineName = findViewById<EditText>(R.id.etSearch).text.toString()
                                source = 3
                                imageUrl =
                                    filesDir.path + File.separator + "gpx" + File.separator + findViewById<EditText>(
                                        R.id.etSearch
                                    ).text.toString()+ ".gpx"
                                lineId = it.data.lineId
                                city = cityCodeACityName.regeocodes[0].addressComponent.cityName
                                // Start and end addresses are read from lookup results 0 and 1, so
                                // the lookup must return one entry for each of the two points
                                // sent.
                                startAddress = cityCodeACityName.regeocodes[0].formatted_address
                                endAddress = cityCodeACityName.regeocodes[1].formatted_address
                                startCityCode = cityCodeACityName.regeocodes[0].addressComponent.citycode
                            }
                            presenter.lineAdd(gpxData)  //开始添加轨迹点
                        }
                    }
                }
            }else{
                //上传gpx到服务器失败
                LogUtils.d(TAG,"上传服务器失败")
                // A failed upload shows an error tip and stops; gpxData and the local file stay as
                // they were.
                TipDialog.show(resources.getString(R.string.conquer_route_gpx_failed), WaitDialog.TYPE.ERROR)
            }
        }

    }


    /**
     * Builds the "wd" GpxData. It sums climb and descent from altitudeData, makes one detail per
     * track point, records the altitude range and takes the start and end from the first and last
     * detail.
     */
    private fun getWdGpxData(): GpxData {

        // 处理海拔数据
        lastElevation = null
        totalClimb = 0.0
        totalDescent = 0.0
        // Each step adds its rise or fall. Altitudes 10, 15, 12, 20 give a climb of 5 + 8 = 13 and
        // a descent of 3; equal neighbours add nothing.
        altitudeData?.takeIf { it.isNotEmpty() }?.forEach { altitude ->
            lastElevation?.let {
                when {
                    altitude > it -> totalClimb += (altitude - it)
                    altitude < it -> totalDescent += (it - altitude)
                }
            }
            lastElevation = altitude
        }

        //转换轨迹坐标
        val gdLatLngList = ArrayList<LatLng>()
        laths?.forEach {
            val correctedCoordinatesStart = DoubleArray(2)
            GpsCorrect.transform(
                it.latitude,
                it.longitude,
                correctedCoordinatesStart
            )
            gdLatLngList.add(
                LatLng(
                    correctedCoordinatesStart[0],
                    correctedCoordinatesStart[1]
                )
            )
        }

        val conquerLatLngList = ArrayList<LatLng>()
        // Waypoints exist only for sportType "conquer". Each marker keeps its raw coordinates, a
        // fixed name and altitude 0.0.
        val waypoints = when (intent.getStringExtra("sportType") == "conquer") {
            true -> {
                //转换轨迹坐标
                conquerNaviPoints?.forEach {
                    val correctedCoordinatesEnd = DoubleArray(2)
                    GpsCorrect.transform(
                        it.latitude + 0.0,
                        it.longitude + 0.0,
                        correctedCoordinatesEnd
                    )
                    conquerLatLngList.add(
                        LatLng(
                            correctedCoordinatesEnd[0],
                            correctedCoordinatesEnd[1]
                        )
                    )
                }
                wayPointsConquer = conquerNaviPoints?.map { navi ->
                    val point = com.eldeza.app.ui.fragment.mi.conquer.bean.GpxData.WayPoint(
                        "未命名标记点",  // 可根据需要更改名称
                        navi.latitude,
                        navi.longitude,
                        0.0  // 如果有海拔数据可替换
                    )
                    point
                }
                wayPointsConquer
            }

            else -> {
                emptyList()
            }
        }

        // 生成 Details 列表
        val details = laths?.mapIndexed { index, it ->
            altitudeData?.takeIf { it.isNotEmpty() }?.let { elevations ->
                GpxData.Detail(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    altitude = elevations[index],  // 使用提供的海拔数据
                    timeStamp = DateTime.now()  // 当前时间
                )
            } ?: GpxData.Detail(
                latitude = it.latitude,
                longitude = it.longitude,
                altitude = 0.0,  // 默认海拔值
                timeStamp = DateTime.now()
            )
        }
// 计算最小和最大海拔
        details?.forEach { detail ->
            if (detail.altitude < minElevation) {
                minElevation = detail.altitude
            }
            if (detail.altitude > maxElevation) {
                maxElevation = detail.altitude
            }
        }


        val lineName = findViewById<EditText>(R.id.etSearch).text.toString()
        // Both are null when the extra is absent; a present value must parse as a number.
        val distance = intent.getStringExtra("distance")?.toDouble()
        val duration = intent.getStringExtra("totalTime")?.toInt()

        // roundToInt rounds half away from zero, so a climb of 12.5 is sent as 13.
        val climb = totalClimb.roundToInt()//总爬升
        val descent = totalDescent.roundToInt()//总下降
        val maxAltitude = maxElevation.roundToInt()//最大海拔
        val minAltitude = minElevation.roundToInt()//最小海拔

        // details must be non-empty here, since first() and last() throw on an empty list.
        val startLatitude = details?.first()?.latitude
        val startLongitude = details?.first()?.longitude
        val endLatitude = details?.last()?.latitude
        val endLongitude = details?.last()?.longitude
        val endLAltitude = details?.last()?.altitude
        val firstAltitude = details?.first()?.altitude

        // Source 3 matches the value gpxUpload sets again for this flow.
        val source = 3


        return GpxData(
            lineName = lineName,
            endAltitude = endLAltitude,
            endLatitude = endLatitude,
            endLongitude = endLongitude,
            distance = distance,
            duration = duration,
            uphill = climb,
            downhill = descent,
            maxAltitude = maxAltitude,
            minAltitude = minAltitude,
            source = source,
            details = details,
            wayPoints = if (intent.getStringExtra("sportType") == "conquer") waypoints else emptyList(),
            startLongitude = startLongitude,
            startLatitude = startLatitude,
            startAltitude = firstAltitude
        )
    }

    /**
     * Builds the "zdy" GpxData with no elevation data. Every altitude, climb, descent, extreme and
     * the duration is 0, and the start and end come from the first and last track point.
     */
    private fun getGpxData(): GpxData {

        // 生成 Details 列表
        val details = laths?.map {
            GpxData.Detail(
                latitude = it.latitude,
                longitude = it.longitude,
                altitude = 0.0,  // 默认海拔值
                timeStamp = DateTime.now()
            )
        }


// 生成 WayPoints 列表
        val waypoints = naviPoints?.let { list ->
            // 将所有的 NaviPoi 提取到一个变量中
            val naviPois = list
            // 提取第二个点到倒数第二个点的部分
            val subList = when {
                // As in saveNaviPointsAsGpx, only the points between the first and the last become
                // waypoints.
                naviPois.size > 2 -> {
                    naviPois.subList(1, naviPois.size - 1)
                }
                else -> emptyList() // 如果只有两个点，返回空列表
            }
            // 生成 WayPoints
            subList.mapIndexed { index, navi ->
                val name = navi.name ?: "中间标记点" // 自定义标记点
                // The type is a 1-based position, so with 4 navigation points the two middle ones
                // get types 1 and 2. A NaviPoi without a name gets the default label.
                GpxData.WayPoint(
                    name = name,
                    latitude = navi.coordinate.latitude + 0.0,
                    longitude = navi.coordinate.longitude + 0.0,
                    altitude = 0.0,  // 如果有海拔数据可替换
                    type = index + 1,  // 给每个标记点分配一个序号
                )
            }
        } ?: emptyList()

        val lineName = findViewById<EditText>(R.id.etSearch).text.toString()
        val distance = intent.getStringExtra("distance")?.toDouble()

        // No timing or elevation is known for this flow, so every total is sent as 0.
        val duration = 0 //总耗时
        val climb = 0//总爬升
        val descent = 0//总下降
        val maxAltitude = 0//最大海拔
        val minAltitude = 0//最小海拔

        val startLatitude = details?.first()?.latitude
        val startLongitude = details?.first()?.longitude
        val endLatitude = details?.last()?.latitude
        val endLongitude = details?.last()?.longitude
        val endLAltitude = 0.0
        val firstAltitude = 0.0

        return GpxData(
            lineName = lineName,
            endAltitude = endLAltitude,
            endLatitude = endLatitude,
            endLongitude = endLongitude,
            distance = distance,
            duration = duration,
            uphill = climb,
            downhill = descent,
            maxAltitude = maxAltitude,
            minAltitude = minAltitude,
            details = details,
            wayPoints = waypoints,
            startLongitude = startLongitude,
            startLatitude = startLatitude,
            startAltitude = firstAltitude
        )
    }

    /**
     * queryLineDetail, issueOrCance, trainersDelete and syncToWatch take no action on this screen.
     */
    override fun queryLineDetail(lineDetail: LineDetail) {

    }

    override fun issueOrCance(trainersDelete: TrainersDelete, isIssue: Boolean) {
    }

    override fun trainersDelete(trainersDelete: TrainersDelete) {
    }

    override fun syncToWatch(trainersDelete: TrainersDelete) {
    }

    /**
     * Handles the result of presenter.lineAdd. On success it shows a tip and, once the tip is
     * dismissed, finishes the flow for the current "ty"; on failure it shows the server message.
     */
    override fun lineAdd(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess) {
            WaitDialog.dismiss()
            // Everything after a success waits for the tip to close, so the user sees the message
            // before this screen leaves.
            TipDialog.show(resources.getString(R.string.conquer_route_gpx_success), WaitDialog.TYPE.SUCCESS)
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog?>() {
                    override fun onDismiss(waitDialog: WaitDialog?) {
                        super.onDismiss(waitDialog)
                        if(intent.getStringExtra("ty") == "zdy"){
                            // The file is renamed in place from "<name>.gpx" to "<id>_<name>.gpx"
                            // using the returned line id. The separator replacement matches the
                            // name saveNaviPointsAsGpx wrote.
                            val oldPath = filesDir.path + File.separator + "gpx" + File.separator + findViewById<EditText>(R.id.etSearch).text.toString().replace(File.separatorChar, '_') + ".gpx"
                            val newPath = trainersDelete.data + "_" + findViewById<EditText>(R.id.etSearch).text.toString().replace(File.separatorChar, '_') + ".gpx"
                            // 将 oldPath 重命名为 newPath
                            val renameSuccess = FileUtils.rename(oldPath, newPath)
                            if (renameSuccess) {
                                LogUtils.d(TAG,"自定义修改名称成功")
                                val intent = Intent(this@CreateTeamAc, RouteLocusDetailAc::class.java)
                                intent.putExtra("lineId", trainersDelete.data)
                                intent.putExtra("type", "adapter")
                                intent.putExtra("createType","zdy")
                                intent.putExtra("jumpMethod","routeMi")
                                this@CreateTeamAc.startActivity(intent)
                                // Opens the new route's detail page and finishes the activities
                                // above RouteAc, keeping RouteAc.
                                ActivityUtils.finishToActivity(RouteAc::class.java, false)
                            } else {
                                // 修改名称失败
                                LogUtils.d(TAG, "修改名称失败")
                            }
                        }else if(intent.getStringExtra("ty") == "dr"){
                            // "dr" creates no new file; it passes the name, "dr" and the new line
                            // id to the RouLocusDetail receiver.
                            val rouLocusDetail = Router.instance().getReceiver(
                                RouLocusDetail::class.java
                            ) as RouLocusDetail
                            rouLocusDetail.rouLocusDetailSave(
                                findViewById<EditText>(R.id.etSearch).text.toString(),
                                "dr",
                                trainersDelete.data
                            )
                            finish()
                        } else if (intent.getStringExtra("ty") == "wd"){
                            //服务器返回创建成功的结果后，本地文件名(lineId_name.gpx)中的lineId是服务器返回的lineId
                            ToastUtils.showLong(this@CreateTeamAc.context.resources.getString(R.string.conquer_route_import_success))
                            // The raw name matches the path saveWdNaviPointsAsGpx uploaded, so the
                            // same file gets the "<id>_" prefix.
                            val oldPath = filesDir.path + File.separator + "gpx" + File.separator + findViewById<EditText>(R.id.etSearch).text.toString() + ".gpx"
                            val newPath = trainersDelete.data + "_" + findViewById<EditText>(R.id.etSearch).text.toString() + ".gpx"
                            // 将 oldPath 重命名为 newPath
                            val renameSuccess = FileUtils.rename(oldPath, newPath)
                            if (renameSuccess) {
                                ActivityUtils.startActivity(RouteAc::class.java)
                                // Only after a successful rename, it opens RouteAc and finishes
                                // the stack down to MainActivity, keeping MainActivity.
                                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                            }
                        }
                    }
                })

        } else {
            // The wait dialog is dismissed here as well, so a failed save never leaves it on
            // screen.
            WaitDialog.dismiss()
            ToastUtils.showLong(trainersDelete.msg)

        }
    }

    /**
     * Account details are not used on this screen.
     */
    override fun memberAccountGetById(memberAccountDetail: MemberAccountgetByToken) {
    }

    /**
     * The line list result is not used on this screen.
     */
    override fun queryFitnessLearnerList(
        queryFitnessLearnerList: LinePageList,
        type: String
    ) {

    }
}
