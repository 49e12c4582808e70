/*
 * Shows one golf club's course detail and pushes updated course maps to a BLE-connected watch.
 * Course data comes from a local JSON file cache or from paged presenter requests; the screen then
 * shows the club name, the address and a row of hole images. The server CRC32 values are compared
 * with the watch's list to fill updateIdQueue. On update, each queued course's files are fetched
 * and written locally. A phone hotspot is then started and its credentials sent to the watch; the
 * IP the watch reports opens an FTP session that uploads upLoadFileQueue one file at a time, and
 * repeated hotspot failures fall back to joining the watch's own access point. The queues, byte
 * counters and failure counters are shared across these callbacks, and resetUpdate returns all of
 * them to the idle state.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.WatchAp
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouGjsj
import com.eldeza.app.inface.spo.RouAloneGolf
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.task.receiver.WifiChangedReceiver
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.adapter.FairwayChartAdapter
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GetMapFileRes
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfClubBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.fragment.bean.GolfMapListBean
import com.eldeza.app.ui.fragment.mi.golf.map.maplist.guide.userguide.GolfUseGuideAc
import com.eldeza.app.ui.fragment.sb.man.map.util.FTPManager
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.FileUtil
import com.eldeza.app.util.HexUtil
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.WifiHotUtils
import com.eldeza.app.view.GradientProgressBar
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionErrorCode
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import per.goweii.actionbarex.common.ActionBarCommon

class GolfMapDetailAc : BaseActivity<GolfMapDetailAcPresenter>(), GolfMapDetailActView, RouAloneGolf, RouGjsj, StatusAction {
    internal val TAG = "GolfMapDetailAc"
    private var data: GolfCourseDetailBean? = null
    /**
     * Ids of courses the watch lacks or holds with a different CRC32, in server order.
     * rouCrc32List rebuilds it, the update button reads the head with peek, and showData removes
     * one id for each file response.
     */
    private val updateIdQueue = LinkedList<String>()
    /**
     * Files still to be uploaded, in the order jpg then json for each course, followed by the
     * course-list file. The head is the file currently on the FTP link; only a successful upload
     * polls it.
     */
    private val upLoadFileQueue = LinkedList<GetMapFileRes.MapFilBean.GolfMapData>()
    /**
     * Mirrors whether updateIdQueue was non-empty at the last setUpdateState; a BLE disconnect
     * only counts as a failed update while this is true and isUploadSuccess is false.
     */
    private var isHasData = false
    private var isCollect = false
    /**
     * Becomes true only after the last queued file uploads, so a disconnect after that point is
     * not reported as a failure.
     */
    private var isUploadSuccess = false
    /**
     * Counts failed attempts by the watch to join the phone hotspot; rouSetWifiName resends the
     * credentials up to three times.
     */
    private var pushWifiFailedCount = 0
    /**
     * Counts hotspot start failures in createWifi; above three it resets and switches to openHot.
     */
    var createWifiFailedCount = 0
    /**
     * One encode_line per fetched course, written as the lines of courseListUpdate.evoc, the last
     * file uploaded.
     */
    private val courseListInfoList = mutableListOf<String>()
    private var clubId: String? = ""
    var ftpManager: FTPManager? = null
    private var fairwayChartAdapter: FairwayChartAdapter? = null
    /**
     * Bytes of files already fully uploaded; divided by mTotalLength, the byte sum of the whole
     * queue, to drive the progress bar.
     */
    private var mCurrentTotalLength: Long = 0
    internal var mTotalLength: Long = 0
    /**
     * Next page number to request; onSuccess increments it after every response, and a retry
     * resets it to 1.
     */
    var page = 1
    var progress = 10f
    /**
     * Holds the hotspot name read from apWifiSSID, paired with mPwd; both are cleared after a
     * successful update.
     */
    private var mBssid: String? = ""
    private var mPwd: String? = ""

    /**
     * Initialized only on the two device models checked in initView; onDestroy unregisters it
     * under the same model check.
     */
    private lateinit var wifiStateReceiver: WifiChangedReceiver
    /**
     * Credentials of the watch's own access point, set by rouWatchAp; openHot clears ssid so its
     * polling task waits for a fresh value.
     */
    var pwd = ""
    var ssid = ""

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): GolfMapDetailAcPresenter {
        return GolfMapDetailAcPresenter()
    }

    override fun initView() {
        // The right action-bar icon is the collect toggle; it starts grey and hidden until
        // processData has course data to act on.
        findViewById<ActionBarCommon>(R.id.abc).rightIconView
            .setColorFilter(resources.getColor(R.color.color_ABABAB))
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE

        // Only these two device models get a Wi-Fi state receiver.
        if (DeviceUtils.getModel() == "24115RA8EC" ||DeviceUtils.getModel() == "SM-A155F") {
            LogUtils.d(TAG, "--红米Note14Pro-开启wifi广播监听--")
            wifiStateReceiver = WifiChangedReceiver()
            registerReceiver(wifiStateReceiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
        }


    }

    /**
     * Requires extras carrying courseId and isCollected. The retry in showError calls this again
     * after resetting page to 1.
     */
    override fun loadData() {
        showLoading()
        setBackground(getColor(R.color.white))
        clubId = intent.extras?.getString("courseId")
        isCollect = intent.extras?.getBoolean("isCollected")!!
        setCollectState(0)
        getCourseDetail()
    }

    /**
     * Uses two cache keys: clubId maps to the path of the saved JSON file, and "time_" + clubId
     * maps to the midnight stamp of the day it was saved.
     */
    private fun getCourseDetail() {
        // Expires the cache once a whole day has passed since the stored midnight stamp. For
        // example, a read 23 hours after that midnight gives a span of 0 and keeps the file, while
        // a read 30 hours after gives 1 and deletes it.
        if (SPUtils.getInstance().getString("time_" + clubId).isNotEmpty()
            && TimeUtils.getTimeSpan(
                TimeUtils.getNowDate(),
                TimeUtils.string2Date(SPUtils.getInstance().getString("time_" + clubId)),
                TimeConstants.DAY
            ).toInt() >= 1
        ) {
            val file = File(SPUtils.getInstance().getString(clubId!!))
            if (file.exists()) {
                file.delete()
            }
            // Blanking the path makes the check below fall through to a network request.
            SPUtils.getInstance().put(clubId!!, "")
        }
        val string = SPUtils.getInstance().getString(clubId!!)
        if (string.isNotEmpty()) {
            //使用本地缓存的球场数据
            GlobalScope.launch(Dispatchers.Main) {

                val json = async(Dispatchers.IO) {
                    FileUtil.readTxtToJson(string)

                }
                data = GsonUtils.fromJson(json.await(), GolfCourseDetailBean::class.java)

                showComplete()
                processData()
            }
        } else {
            // Starts paging from the current page; each response re-enters onSuccess, which asks
            // for the next page itself.
            presenter.getCourseDetail(clubId, page)
        }
    }

    override fun onFailed() {
        showError()
    }

    /**
     * Called once per page. Only the first response is stored whole; later pages append their
     * course_list to it. With num_pages = 3, responses arrive while page becomes 2, 3 and 4, and
     * paging stops at 4 > 3. With num_pages = 1, the first response already gives 2 > 1.
     */
    override fun onSuccess(it: GolfCourseDetailBean) {
        // A persistent flag limits the guide dialog to the first successful load after install.
        if (!SPUtils.getInstance().getBoolean("isShowMapGuide")) {
            SPUtils.getInstance().put("isShowMapGuide", true)
            showMapGuideDialog()
        }
        if (data == null) {
            data = it
        }
        page++
        if (page > 2) {
            it.results?.course_list?.let { newCourseList ->
                data?.results?.course_list?.addAll(newCourseList)
            }
            LogUtils.e(TAG, "添加后的球场长度：" + data?.results?.course_list?.size)

        }


        // After the last page, the merged data is written to disk and its path and day stamp
        // saved, so the next visit on the same day skips the network.
        if (page > it.results?.page!!.num_pages) {
            showComplete()
            val filePath = FileUtil.writeDataToFile(
                context, GsonUtils.toJson(data), "/golf",
                data?.club_id, ".txt"
            )
            SPUtils.getInstance().put(clubId!!, filePath.absolutePath)
            SPUtils.getInstance().put(
                "time_" + clubId!!,
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )

            processData()
        } else {
            presenter.getCourseDetail(clubId, page)
        }


    }

    /**
     * Presenter callback for one hole image. currentPosition is the hole's index in the flat list
     * built in processData, which is also its adapter position.
     */
    override fun showHoleImageData(inputStream: ByteArray, currentPosition: Int) {
        data?.run {
            val mapHoleImage = fairwayChartAdapter?.getItem(currentPosition)
            mapHoleImage?.imageByte = inputStream
            fairwayChartAdapter?.notifyItemChanged(currentPosition)
        }

    }

    /**
     * Builds HTML whose img source is a drawable resource id written as text, which the image
     * getter turns back into a drawable. The dialog is anchored below the collect icon.
     */
    private fun showMapGuideDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_map_collect) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                val source = "<font color='#333333'>${getString(R.string.common_click)}</font> " +
                        "<img src=\"" + R.mipmap.ic_golf_guide + "\"/>" +
                        "<font color='#333333'>${getString(R.string.common_click_1)}</font>"
                // From API 24 on, fromHtml needs an explicit mode flag; older versions use the
                // deprecated overload.
                val htmlContent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        source,
                        Html.FROM_HTML_MODE_LEGACY,
                        GolfUseGuideAc.LocalImageGetter(applicationContext),
                        null
                    )
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(
                        source,
                        GolfUseGuideAc.LocalImageGetter(applicationContext),
                        null
                    )
                }
                tvContent.text = htmlContent
            }
        })
            .setAlignBaseViewGravity(
                findViewById<ActionBarCommon>(R.id.abc).rightIconView,
                Gravity.BOTTOM
            )
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(true)
            .setBkgInterceptTouch(true)

    }


    /**
     * Shows the collect icon and asks the watch for its CRC32 list, then fills the name and
     * address by app locale. It flattens every course's holes into one list, labels each hole with
     * course name plus hole index and stores its course id, then issues one image request per
     * hole.
     */
    private fun processData() {
        data?.let {
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE
           getWatchData(data!!)
            val mapName =
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) it.clubNameENStr else it.clubNameStr
            findViewById<TextView>(R.id.tvMapName).text = mapName
            findViewById<TextView>(R.id.tvAddress).text =
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) it.courseAddressEnStr else it.courseAddressStr
            findViewById<ImageView>(R.id.ivAddress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvFairwayChart).visibility = View.VISIBLE
            val allHoleList = mutableListOf<GolfCourseDetailBean.MapHoleImage>()
            it.results.course_list?.forEach { item ->
                item.holes?.let { holes ->
                    holes.forEach { holeImage ->
                        val name =
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) item.courseNameENStr else item.courseNameStr
                        holeImage.hole_name = name + holeImage.index
                        holeImage.courseId = item.course_id
                    }
                    allHoleList.addAll(holes)
                }
            }
            // The chart is skipped when no course has holes, which also avoids a grid span count
            // of zero.
            if (allHoleList.isNotEmpty()) {
                initFairwayChart(allHoleList)
                // The list index is passed through the presenter and returns in showHoleImageData
                // as the adapter position to update.
                allHoleList.forEachIndexed { index, mapHoleImage ->
                    presenter.getHoleImg(
                        this, mapHoleImage.courseId, mapHoleImage.index, index
                    )
                }
            }
        }


    }


    /**
     * Picks the no-network text when the device is offline, otherwise the generic failure text.
     */
    fun showError() {
        showEmpty(
            R.mipmap.marathon_no_network,
            if (!NetworkUtils.isConnected()) R.string.common_no_net_content else R.string.common_no_network,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout) {
                    page = 1
                    loadData()
                }
            })

    }

    /**
     * Works only while BLE is connected. It sends a one-club JSON with just the id and
     * coordinates; the watch's answer arrives in rouCrc32List. course_lat and course_lon must be
     * non-null.
     */
    private fun getWatchData(data: GolfCourseDetailBean?) {
        if(data ==null){
            return
        }
        if (AllUtils.isBleConnected()) {
            val club = GolfClubBean(
                clubId = data.club_id, courseLat = data.course_lat!!,
                courseLon = data.course_lon!!
            )
            val golfListBean = GolfMapListBean(
                mutableListOf(club)
            )
            val valueJson = GsonUtils.toJson(golfListBean)
            LogUtils.e(TAG, "获取手表球场：$valueJson")
            BleUtils.sIntance.getGolfCourseCrc32List(valueJson)
        }
    }

    /**
     * Rebuilds updateIdQueue from the watch's reply. An empty watch list queues every server
     * course and shows the sync label. Otherwise missing courses are queued only when the server
     * has more, and any course whose CRC32 differs is queued. Example: server A, B, C against
     * watch A (same CRC) and B (different CRC) queues B, then C.
     */
    override fun rouCrc32List(watchGolfMapListBean: GolfMapListBean?) {
        data?.run {
            //目前服务器球场列表
            val serviceCourses = results.course_list
            if (watchGolfMapListBean != null) {
                updateIdQueue.clear()
                //手表球场可收藏的列表
                val watchCourses =
                    watchGolfMapListBean.golfClubList.get(0).courseList
                findViewById<ShapeButton>(R.id.sbUpdate).text =
                    getString(if (watchCourses != null && watchCourses.isEmpty()) R.string.golf_map_sync else R.string.golf_map_update)
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility =
                    if (watchCourses != null && watchCourses.isEmpty()) View.GONE else View.VISIBLE
                serviceCourses?.forEach { serverCourse ->
                    val serverCrc32 = serverCourse.crc32
                    val cId = serverCourse.course_id
                    if (watchCourses != null && watchCourses.isEmpty()) {
                        updateIdQueue.offer(cId)
                    } else {
                        if (serviceCourses.size > watchCourses!!.size) {
                            if (watchCourses.none { it.courseId == cId }) {
                                updateIdQueue.offer(cId)
                            }
                        }
                        watchCourses?.forEach { watchCourse ->
                            if (cId == watchCourse.courseId && serverCrc32 != watchCourse.crc32) {
                                updateIdQueue.offer(cId)
                            }
                        }
                    }

                }
            }

            // Runs even when the reply is null, so the button reflects whatever the queue still
            // holds.
            setUpdateState()
        }
    }

    private fun setUpdateState() {
        // The update button is visible exactly when at least one course is queued.
        isHasData = updateIdQueue.isNotEmpty()
        findViewById<ShapeButton>(R.id.sbUpdate).visibility =
            if (updateIdQueue.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun initFairwayChart(holesList: MutableList<GolfCourseDetailBean.MapHoleImage>) {
        fairwayChartAdapter = FairwayChartAdapter()
        findViewById<RecyclerView>(R.id.rvFairwayChart).layoutManager =
            GridLayoutManager(context, holesList.size, GridLayoutManager.VERTICAL, true)
        findViewById<RecyclerView>(R.id.rvFairwayChart).adapter = fairwayChartAdapter
        fairwayChartAdapter?.setList(holesList)
    }


    /**
     * The watch's reply to the add or remove request sent from the collect icon. "01" refreshes
     * the shared common list and toasts the new state. The other listed codes toast and undo the
     * toggle made before sending; the tint was never changed, so it already matches. Any other
     * code only dismisses the wait dialog.
     */
    override fun rouControlCourse(result: String) {
        WaitDialog.dismiss()
        when (result) {
            "01" -> {
                Router.instance().getReceiver(RouAloneGolf::class.java).getCommonList()
                setCollectState(1)
            }

            "02" -> {
                ToastUtils.showShort("操作失败")
                isCollect = !isCollect
            }

            "03" -> {
                ToastUtils.showShort("运动中...")
                isCollect = !isCollect
            }

            "04" -> {
                ToastUtils.showShort(getString(R.string.golf_map_more_than_20))
                isCollect = !isCollect
            }
        }
    }

    /**
     * Yellow tint means collected, grey means not. Type 1 also shows the success or failure toast,
     * while type 0 is the silent initial paint.
     */
    private fun setCollectState(type: Int) {
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.setColorFilter(
            resources.getColor(if (!isCollect) R.color.color_ABABAB else R.color.color_f2cd13)
        )
        if (type == 1) {
            ToastUtils.showShort(
                getString(if (isCollect) R.string.golf_collect_common_map_success else R.string.golf_collect_common_map_failed)
            )
        }

    }


    override fun initListener() {
        // Toggles isCollect before the watch answers. addFlag is 1 to add and 2 to remove, and
        // updateFlag is "1" while courses are still queued for update.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            data?.run {
                if (!AllUtils.isBleConnected()) {
                    showDisconnectDialog("", getString(R.string.marathon_course_disconnect_hint))
                    return@setOnRightIconClickListener
                }
                WaitDialog.show(getString(R.string.common_commiting))
                isCollect = !isCollect
                val newGolfMapList = results?.course_list?.map { c ->

                    GolfMapBean(
                        courseName = c.courseNameStr, courseId = c.course_id,
                        coursePath = c.course_path, crc32 = c.crc32,
                        courseNameEN = c.courseNameENStr,
                        holeNumbers = c.hole_numbers
                    )
                }


                val golfDataBean = GolfClubBean(
                    clubId = club_id,
                    clubName = clubNameStr!!,
                    clubNameEN = clubNameENStr,
                    courseLat = course_lat!!,
                    courseLon = course_lon!!,
                    addFlag = if (isCollect) 1 else 2,
                    courseNum = newGolfMapList?.size.toString(),
                    updateFlag = if (updateIdQueue.isNotEmpty()) "1" else "0",
                    courseList = newGolfMapList
                )
                val newGolfList = mutableListOf<GolfClubBean>(golfDataBean)
                val clubJson = GsonUtils.toJson(
                    GolfMapListBean(
                        newGolfList
                    )
                )
                LogUtils.e(TAG, "增删俱乐部：$clubJson")
                BleUtils.sIntance.controlGolfCourse(clubJson)
            }

        }


        // A one-second debounce stops double taps from starting two transfers. The flow needs BLE
        // and a non-empty queue. The head id is only peeked here because showData polls it once
        // its files arrive.
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.sbUpdate), 1000L) {
            if (!AllUtils.isBleConnected()) {
                showDisconnectDialog("", getString(R.string.marathon_course_disconnect_hint))
                return@applySingleDebouncing
            }
            if (updateIdQueue.isEmpty()) return@applySingleDebouncing
            isUploadSuccess = false
            findViewById<ShapeButton>(R.id.sbUpdate).visibility = View.GONE
            findViewById<GradientProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            WaitDialog.show(getString(R.string.IDS_map_updating))
            //获取地图数据
            presenter.getFileByCourseId(updateIdQueue.peek())
        }

    }

    /**
     * The active hotspot helper; closeWifi stops it and nulls it so createWifi always starts from
     * a fresh instance.
     */
    private var mWifiHotUtils: WifiHotUtils? = null
    /**
     * The one-second polling task from openHot; it is cancelled when the connection starts, when
     * rouWifiConnecting fires and in onDestroy.
     */
    internal var task: ThreadUtils.Task<Int>? = null
    /**
     * Counts failed attempts to join the watch access point; above three the update is reset.
     */
    internal var connectWifiFailedCount = 0
    /**
     * Without fine location permission this returns without starting a hotspot. The listener is
     * only attached on API 26 and up. onStarted sends the hotspot name and password to the watch
     * over BLE, and the watch's result comes back in rouSetWifiName.
     */
    private fun createWifi() {
        mWifiHotUtils = WifiHotUtils();
        mWifiHotUtils?.getWifiApConfiguration()
        val config = WifiHotUtils.createWifiConfigToAp(
            "GolfMapWifi",
            "YOUR_HOTSPOT_PASSWORD",
            9
        )
        val hasPermissionAll = (ActivityCompat.checkSelfPermission(
            App.context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
        if (!hasPermissionAll) {
            LogUtils.w(TAG, "createWifi the ACCESS_FINE_LOCATION permission is DENIED")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWifiHotUtils?.setOnWifiAPListener(object : WifiHotUtils.OnWifiAPListener {
                override fun onStarted(wifiConfig: WifiConfiguration) {
                    if (mWifiHotUtils != null) {
                        mBssid = mWifiHotUtils?.apWifiSSID
                        mPwd = mWifiHotUtils?.apWifiPwd
                        LogUtils.w(TAG, "createWifi onStarted mBssid:$mBssid")
                        if (!TextUtils.isEmpty(mBssid) && !TextUtils.isEmpty(mPwd)) {
                            // Clears the shared hex builder before the credential command is
                            // assembled.
                            HexUtil.clearStringBuilder()
                            BleUtils.sIntance.setWifiPassFtp(mBssid!!, mPwd!!, "00")

                        }
                    }
                }

                override fun onStopped() {
                    LogUtils.w(TAG, "createWifi onStopped")
                }

                // Retries the hotspot while the counter is 1 to 3; the fourth failure resets the
                // counter and switches to joining the watch's access point.
                override fun onFailed(reason: Int) {
                    LogUtils.i(TAG, "createWifi onFailed")
                    createWifiFailedCount++
                    if (createWifiFailedCount <= 3) {
                        closeWifi()
                        createWifi()
                    } else {
                        createWifiFailedCount = 0

                        closeWifi()
                        openHot()

                    }
                }


            })
        }
        // An exception from startWifiAp follows the same three-retry policy as the onFailed
        // callback.
        try{
            mWifiHotUtils?.startWifiAp(config, "")

        }catch (e:Exception){
            LogUtils.i(TAG, "createWifi hot failed:${e.message}")
            createWifiFailedCount++
            if (createWifiFailedCount <=3){
                closeWifi()
                createWifi()
            }else{
                createWifiFailedCount = 0
                closeWifi()
                openHot()
            }

        }

    }

    /**
     * Success starts the FTP transfer request, passing the size of the head file. On failure the
     * counter is incremented before the check, so credentials are resent while it reads 1 to 3.
     * The fourth failure, or a missing hotspot name or password, resets the counter and falls back
     * to the watch access point.
     */
    override fun rouSetWifiName(isWifiSuccess: Boolean) {
        LogUtils.i(TAG, "rouSetWifiName==isWifiSuccess:" + isWifiSuccess)
        if (isWifiSuccess) {
            BleUtils.sIntance
                .setOtaFtp(
                    "GOLF",
                    upLoadFileQueue.peek().size, ""
                )
        } else if (++pushWifiFailedCount <= 3 && !TextUtils.isEmpty(mBssid) && !TextUtils.isEmpty(mPwd)) {
            BleUtils.sIntance.setWifiPassFtp(mBssid!!, mPwd!!, "00")
        } else {
            pushWifiFailedCount = 0
            LogUtils.i(TAG, "手表连接手机热点3次失败，开始连接手表热点...")
            closeWifi()
            openHot()

        }
    }


    /**
     * The watch rejected or paused the transfer. Known codes pick a message and any other code
     * leaves the text empty; every code ends in the failure dialog and a full reset.
     */
    override fun rouSetOtaTs(w: String) {
        LogUtils.i(TAG, "rouSetOtaTs" + w)
        val errorStr = when (w) {
            "02" -> {
                resources.getString(R.string.yy_turnDown_receive)
            }

            "03" -> {
                resources.getString(R.string.watch_low_battery)
            }

            "05", "06", "07", "08" -> {
                resources.getString(R.string.golf_map_transmission_Pause)
            }

            else -> {
                ""
            }
        }
        showDisconnectDialog(getString(R.string.IDS_update_fail), errorStr)
        resetUpdate(false)
    }
    /**
     * Aborts or finishes a transfer: it tells the watch to end it, flags the FTP manager to stop
     * uploading and closes the hotspot. The button stays hidden only after success. Queues, byte
     * counters and the create-hotspot counter are cleared, and the watch is queried again so
     * updateIdQueue is rebuilt from fresh CRC32 values.
     */
    internal fun resetUpdate(isUploadSuc: Boolean) {
        WaitDialog.dismiss()
        BleUtils.sIntance.setOtaTe()
        ftpManager?.let {
            it.setUploadInterceptFlag(true)
        }
        closeWifi()
        findViewById<ShapeButton>(R.id.sbUpdate).visibility =
            if (isUploadSuc) View.GONE else View.VISIBLE
        isUploadSuccess = false
        findViewById<GradientProgressBar>(R.id.progressBar).progress = 0
        findViewById<GradientProgressBar>(R.id.progressBar).visibility = View.GONE
        updateIdQueue.clear()
        upLoadFileQueue.clear()
        mCurrentTotalLength = 0
        createWifiFailedCount = 0
        mTotalLength = 0
        courseListInfoList.clear()
        getWatchData(data)

    }

    override fun rouSetOtaRe() {
        LogUtils.i(TAG, "rouSetOtaRe")
    }



    /**
     * Reports whether the watch accepted the uploaded files; false is only logged. On success
     * Wi-Fi is re-enabled after the hotspot closes, and the new CRC32 list is pushed to the watch.
     */
    override fun rouSetOtaScu(w: Boolean) {
        LogUtils.i(TAG, "rouSetOtaScu==w:" + w)
        if (w) {
            closeWifi()
            if (!NetworkUtils.getWifiEnabled()) {
                NetworkUtils.setWifiEnabled(true)
            }
            ToastUtils.showShort(getString(R.string.golf_map_update_success))
            sendUpdatedGolfClub(data)

            mBssid = ""
            mPwd = ""
            findViewById<GradientProgressBar>(R.id.progressBar).visibility = View.GONE
        }


    }

    /**
     * The watch reports its IP once it is on the shared network; this opens the FTP session and
     * starts the upload chain.
     */
    override fun rouGetOtaIp(ip: String) {
        ftpManager = FTPManager(ip, "admin", "YOUR_FTP_PASSWORD")
        uploadFtp(ftpManager)
    }

    /**
     * Does nothing when no hotspot helper exists, so it can be called freely before createWifi and
     * in every reset path.
     */
    private fun closeWifi() {
        if (mWifiHotUtils != null) {
            LogUtils.i(TAG, "closeWifi")
            mWifiHotUtils?.closeWifiAp()
            mWifiHotUtils = null
        }
    }

    /**
     * Each call opens a connection, and connected() adds an upload task for the head file. On
     * success the file's length is added to the done counter, the file is polled, and the next
     * file starts with another call. After the last file, isUploadSuccess is set and
     * setOtaSc("08") is sent to the watch. The error callbacks only log.
     */
    private fun uploadFtp(manager: FTPManager?) {
        if (manager != null) {
            manager.connect(object : FTPManager.FtpListener {
                override fun start() {
                    LogUtils.w(TAG, "uploadFtp start install")
                }

                override fun success() {
                    LogUtils.i(TAG, "uploadFtp install success")
                    // The length must be read before poll removes the head entry.
                    mCurrentTotalLength += FileUtils.getLength(upLoadFileQueue.peek().localPath)
                    upLoadFileQueue.poll()
                    if (upLoadFileQueue.isNotEmpty()) {
                        LogUtils.i(TAG, "开始下发下一个文件:"+upLoadFileQueue.peek().filename)
                        uploadFtp(ftpManager)
                    } else {
                        isUploadSuccess = true
                        BleUtils.sIntance.setOtaSc("08")
                    }
                }

                override fun sizeError() {
                    LogUtils.i(TAG, "sizeError")
                }

                override fun error(msg: String) {
                    LogUtils.i(TAG, "uploadFtp error msg:$msg")
                }

                override fun progress(
                    progress: Int,
                    totalProgress: Int,
                    path: String,
                    total: Int,
                    index: Int
                ) {
                    LogUtils.i(
                        TAG,
                        "uploadFtp progress total:$total, index:$index, progress:$progress, totalProgress:$totalProgress"
                    )
                    LogUtils.i(TAG, "uploadFtp progress path:$path")
                    // Overall percent equals finished bytes plus this file's share, divided by the
                    // total. Example: 600 done, a 400-byte head at 50 percent and a 2000 total
                    // give (600 + 200) / 2000 × 100 = 40.
                    val mProgress = ((mCurrentTotalLength + progress * FileUtils.getFileLength(
                        upLoadFileQueue.peek().localPath
                    ) / 100) / mTotalLength.toDouble() * 100)
                        .toInt()
                        .toLong()
                    LogUtils.i(TAG, "uploadFtp mProgress:$mProgress")
                    findViewById<GradientProgressBar>(R.id.progressBar).progress = mProgress.toInt()

                }

                override fun breakTask() {
                    LogUtils.i(TAG, "uploadFtp breakTask")
                    LogUtils.w(TAG, "uploadFtp breakTask mCacheQueue is null or size<= 0 ");
                }

                override fun connected() {
                    LogUtils.i(
                        TAG,
                        "本地路径:" + upLoadFileQueue.peek().localPath + "====远程路径：" + upLoadFileQueue.peek().remotePath
                    )
                    manager.addUploadTask(upLoadFileQueue.peek().localPath,
                        upLoadFileQueue.peek().remotePath,
                        null)
                }
            })
        }
    }



    /**
     * Sends only each course's id and current CRC32 with updateFlag "0", so the watch stores the
     * values that rouCrc32List will later compare against.
     */
    private fun sendUpdatedGolfClub(data: GolfCourseDetailBean?) {

        val newCourses = data?.results?.course_list?.map {
            GolfMapBean(courseId = it.course_id, crc32 = it.crc32)
        }
        val newClub = GolfClubBean(data?.club_id, updateFlag = "0", courseNum = newCourses?.size.toString(), courseList = newCourses)
        val newGolfList = mutableListOf<GolfClubBean>(newClub)

        val clubJson = GsonUtils.toJson(
            GolfMapListBean(
                newGolfList
            )
        )

        LogUtils.e(TAG, "下发更新后的球场信息：$clubJson")
        BleUtils.sIntance.sendUpdatedGolfCourseInfo(clubJson)
    }

    /**
     * Stops polling, ends any transfer and closes the hotspot. On the two checked models it also
     * unregisters the receiver and disconnects from the watch access point when still joined to
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        task?.cancel()
        BleUtils.sIntance.setOtaTe();
        closeWifi();

        //红米Note14Pro-退出取消热点连接
        if (DeviceUtils.getModel() == "24115RA8EC" || DeviceUtils.getModel() == "SM-A155F") {
            unregisterReceiver(wifiStateReceiver)
            if (ssid.isNotEmpty() && pwd.isNotEmpty() && WifiUtils.withContext(applicationContext)
                    .isWifiConnected(ssid)
            ) {
                WifiUtils.withContext(applicationContext)
                    .disconnect(object : DisconnectionSuccessListener {
                        override fun success() {
                            LogUtils.d(TAG, "--wifi断开成功--")
                        }

                        override fun failed(errorCode: DisconnectionErrorCode) {
                            LogUtils.d(TAG, "--wifi断开移除成功--")
                        }
                    })

            }
        }
    }

    private fun showDisconnectDialog(title: String, content: String) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_marathon_error_tip) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                val sbConfirm = v.findViewById<ShapeButton>(R.id.sbConfirm)
                // An empty title hides the title view, so a dialog can show content alone.
                tvTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
                tvTitle.text = title
                tvContent.text = content
                sbConfirm.setOnClickListener {
                    dialog.dismiss()
                }
            }

        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    /**
     * Presenter error text, shown as a toast only when present.
     */
    override fun getError(message: String?) {
        message?.let { ToastUtils.showShort(it) }

    }

    /**
     * Handles one course's files. The id requested by peek is polled first, so a null response
     * drops that course. The jpg is written under /Image2/<course_path> and the json under
     * /Database/<course_path>, and both are queued with their local paths. Then the next id is
     * requested, or, when none remain, the course-list file is queued, total bytes summed and the
     * hotspot started.
     */
    override fun showData(data: GetMapFileRes.MapFilBean?) {
        updateIdQueue.poll()
        data?.run {

            courseListInfoList.add(this.encode_line)
            this.jpg?.remotePath = "/Image2/${data.course_path}"
            val jpgFile = FileUtil.writeListToFile(
                applicationContext, listOf(this.jpg?.content),
                this.jpg?.remotePath,
                this.jpg?.filename
            )
            this.jpg?.localPath = jpgFile.path
            this.json?.remotePath = "/Database/${data.course_path}"
            val jsonFile = FileUtil.writeListToFile(
                applicationContext, listOf(this.json?.content),
                this.json?.remotePath,
                this.json?.filename
            )
            this.json?.localPath = jsonFile.path
            upLoadFileQueue.offer(data.jpg)
            upLoadFileQueue.offer(data.json)
        }

        if (updateIdQueue.isNotEmpty()) {
            presenter.getFileByCourseId(updateIdQueue.peek())
        } else {
            // courseListInfo
            val listInfo =
                GetMapFileRes.MapFilBean.GolfMapData(
                    "",
                    "courseListUpdate.evoc",
                    0,
                    "/map",
                    ""
                )
            val writeListToFile =
                FileUtil.writeListToFile(applicationContext, courseListInfoList, "/map", "courseListUpdate.evoc")
            listInfo.localPath = writeListToFile.path
            listInfo.size = writeListToFile.length()
            upLoadFileQueue.offer(listInfo)

            // Sums every queued file's length into mTotalLength, the denominator of the progress
            // formula; resetUpdate returns it to zero.
            upLoadFileQueue.forEach {
                mTotalLength += FileUtils.getFileLength(it.localPath)
            }
            WaitDialog.dismiss()

            // Closing first makes sure a hotspot left from an earlier attempt is stopped before a
            // new one starts.
            closeWifi()
            createWifi()
        }

    }

    /**
     * The watch's access point credentials; a non-empty ssid is what lets the polling task in
     * openHot proceed.
     */
    override fun rouWatchAp(watchAp: WatchAp) {
        pwd = watchAp.pwd
        ssid = watchAp.ssid

        LogUtils.d(TAG, "--手表热点信息--\$ssid:$ssid")
    }

    override fun rouWifiState(state: Boolean) {
    }

    /**
     * The watch reports it is connecting, so further polling is stopped.
     */
    override fun rouWifiConnecting() {
        task?.cancel()
    }

    /**
     * Runs only while phone Wi-Fi is enabled; otherwise it does nothing. It asks the watch for its
     * access point info and clears ssid, then polls once a second. Each empty poll returns 0 and
     * repeats. Once rouWatchAp fills ssid, the phone joins the scan result whose SSID matches
     * case-insensitively, using pwd.
     */
    internal fun openHot() {
        if (NetworkUtils.getWifiEnabled()) {
            LogUtils.d(TAG, "--网络已打开-开启手表热点--")

            BleUtils.sIntance.getWatchApInfo()
            ssid = ""

            //红米Note14Pro-连接手表热点
            val hotTask = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    LogUtils.d(TAG, "--红米Note14Pro-task正在连接手表热点--")
                    return if (ssid.isNotEmpty()) {
                        1
                    } else {
                        0
                    }
                }

                override fun onCancel() {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task结束--")
                }

                override fun onFail(t: Throwable) {
                    LogUtils.d(TAG, "--红米Note14Pro-连接手表热点task失败--$t")
                    connectWifiFailedCount++
                    if (connectWifiFailedCount <= 3) {
                        openHot()
                    } else {
                        connectWifiFailedCount = 0
                        cancel()
                        resetUpdate(false)
                    }
                }

                override fun onSuccess(result: Int) {
                    if (result == 1) {
                        WifiUtils.withContext(ActivityUtils.getTopActivity())
                            .connectWithScanResult(pwd) { scanResults: List<ScanResult> ->
                                scanResults.forEach { scan ->
                                    LogUtils.d(TAG, "--scan.SSID-" + scan.SSID)
                                    // Returns the first scan result whose name matches, or null
                                    // when none does.
                                    if (scan.SSID.equals(ssid, ignoreCase = true)) {
                                        return@connectWithScanResult scan

                                    }
                                }
                                return@connectWithScanResult null
                            }
                            .onConnectionResult(object : ConnectionSuccessListener {
                                override fun success() {
                                    LogUtils.d(TAG, "--wifi-连接成功-文件传输请求-")
                                    // Joined the watch access point, so the FTP transfer is
                                    // requested for the full queue's byte total.
                                    BleUtils.sIntance
                                        .setOtaFtp("GOLF", mTotalLength, "")
                                }

                                override fun failed(errorCode: ConnectionErrorCode) {
                                    LogUtils.d(TAG, "--wifi-连接失败-手动拒绝连接wifi-")
                                    // Forgets the failed network before retrying, so the next
                                    // attempt does not reuse a rejected saved configuration.
                                    WifiUtils.withContext(ActivityUtils.getTopActivity())
                                        .remove(
                                            ssid,
                                            object : RemoveSuccessListener {
                                                override fun success() {
                                                    LogUtils.d(TAG, "--wifi热点移除成功--")
                                                }

                                                override fun failed(errorCode: RemoveErrorCode) {
                                                    LogUtils.d(TAG, "--wifi热点移除失败--")
                                                }
                                            })

                                    LogUtils.i(TAG, "createWifi onFailed")
                                    // Retries openHot while the counter is 1 to 3; the fourth
                                    // failure resets it and aborts the update.
                                    connectWifiFailedCount++
                                    if (connectWifiFailedCount <= 3) {
                                        openHot()
                                    } else {
                                        connectWifiFailedCount = 0
                                        cancel()
                                        resetUpdate(false)
                                    }
                                }
                            })
                            .start()
                        // Stops the periodic task once a connection attempt has started.
                        task?.cancel()
                    }
                }
            }
            task = hotTask
            ThreadUtils.executeBySingleAtFixRate(hotTask, 1000, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * A failed file fetch shows the connectivity-based toast and aborts the whole update.
     */
    override fun showErrorState() {
        ToastUtils.showShort(getString(if (!NetworkUtils.isConnected()) R.string.common_no_net_content else R.string.common_no_network))
        resetUpdate(false)
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                if (isHasData && !isUploadSuccess) {
                    showDisconnectDialog(
                        getString(R.string.IDS_update_fail),
                        getString(R.string.marathon_course_disconnect_hint)
                    )
                    resetUpdate(false)
                }
            }
            ConnectionState.SERVICE_DISCOVERED->{
                getWatchData(data)
            }
            else -> {}
        }
    }

    class LocalImageGetter(private val context: Context) : Html.ImageGetter {
        /**
         * The source must be an integer resource id written as text, as built in
         * showMapGuideDialog; non-numeric text throws. Bounds are set to the intrinsic size
         * because Html draws nothing for a drawable without bounds.
         */
        override fun getDrawable(source: String): Drawable {
            val resId = source.toInt()
            val drawable = context.resources.getDrawable(resId)
            drawable.setBounds(
                0, 0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            return drawable
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_golf_map_detail
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}
