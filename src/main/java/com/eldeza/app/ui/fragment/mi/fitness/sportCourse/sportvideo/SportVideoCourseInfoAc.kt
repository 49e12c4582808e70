/*
 * Shows a fitness video course's details, downloads its video to local storage and starts a
 * training session on a paired watch before opening the video player. On each resume or
 * pull-to-refresh, getData registers with Router and asks the presenter for the course detail,
 * which fills the views and is kept in videoInfo. The download button's callbacks either download
 * the video through EasyHttp after a storage permission, or, once a per-course SPUtils flag marks
 * it downloaded, send setFitnessPlan over BLE when connected or show a tip dialog when not. Watch
 * replies arrive through the RouFitnessVideo callbacks, which open StudentVideoPlayerAc, show a
 * bottom dialog or run a 60-second countdown, while BLE connection changes rewrite the device name
 * label.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouFitnessVideo
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.QueryFitnessGeneralCourseDetail
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentVideoPlayerAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.DownloadProgressButton
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.silencedut.router.Router

import java.io.File

import per.goweii.actionbarex.common.ActionBarCommon

import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Implements ActionCourseInfoAcView for presenter results, StatusAction for the loading and
 * content states of the msv layout, and RouFitnessVideo for watch replies that reach it only while
 * registered with Router.
 */
class SportVideoCourseInfoAc : BaseActivity<SportActionCourseInfoAcPresenter>(), ActionCourseInfoAcView,
    StatusAction,
    RouFitnessVideo {
    override fun initPresenter(): SportActionCourseInfoAcPresenter = SportActionCourseInfoAcPresenter()

    override fun getLayoutId() = R.layout.ac_super_tube_video_course_info

    private lateinit var mSmartRefreshUtils: SmartRefreshUtils
    /**
     * Set once in initView from the intent. It also keys the SPUtils download flag and names the
     * local video file, so both stay per course.
     */
    var courseId: String = ""
    /**
     * Stays null until the first successful getCourseInfo callback. downloadVideo and
     * skipToPlayerAc read the URL and cover from it.
     */
    private var videoInfo: QueryFitnessGeneralCourseDetail.DataBean? = null
    var TAG: String = "SportVideoCourseInfoAc"

    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        when (device.connectionState) {
            ConnectionState.CONNECTING ->
                LogUtils.d(TAG, "--蓝牙正在连接--")
            ConnectionState.SERVICE_DISCOVERED -> {
                findViewById<TextView>(R.id.tvDeviceName).text =
                    resources.getString(R.string.watch_connected) + SPUtils.getInstance().getString("deviceName", "")
                LogUtils.d(TAG, "--蓝牙已连接--")
            }

            ConnectionState.DISCONNECTED -> {
                findViewById<TextView>(R.id.tvDeviceName).text =
                    resources.getString(R.string.watch_unconnected) + SPUtils.getInstance().getString("deviceName", "")
                LogUtils.d(TAG, "--蓝牙断开--")
            }

            else -> {}
        }
    }

    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_OFF ->
                LogUtils.d(TAG, "--手机蓝牙已关闭--")

            BluetoothAdapter.STATE_ON ->
                LogUtils.d(TAG, "--手机蓝牙已打开--")
        }
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // When the extra is absent, calling toString on the null result gives the text "null",
        // which then flows into the flag key, the file name and the Long parse in skipToPlayerAc.
        courseId = intent.extras?.getString("courseId").toString()
        findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = GONE
        // Needed for onConnectionStateChanged to be called at all. onDestroy unregisters the same
        // instance.
        EasyBLE.getInstance().registerObserver(this)
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = GONE
        findViewById<LinearLayout>(R.id.llBottom).visibility = VISIBLE //是否显示底部开始训练
        findViewById<ImageView>(R.id.ivPlay).visibility = GONE //播放键
        findViewById<TextView>(R.id.tvCompleteCount).visibility = GONE //完成次数

        findViewById<ShapeConstraintLayout>(R.id.clNormal).visibility = GONE
        findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility = VISIBLE

        // Sets the initial label, because the observer callbacks fire only on later changes.
        bluetoothStatus()

        LogUtils.d(TAG, "课程id：$courseId")
        // initListener attaches the refresh listener to this lateinit field, so initListener
        // relies on initView having run first.
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        mSmartRefreshUtils.pureScrollMode()
        mSmartRefreshUtils.setEnableLoadMore(false)
    }

    override fun loadData() {
        // The loading state stays until getCourseInfo's callback calls showComplete.
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen. This refreshes the course and registers with Router
        // again after skipToPlayerAc has unregistered.
        getData()
    }

    /**
     * Picks one of four label texts. Adapter off gives the BLE-closed text. Adapter on and
     * connected gives the connected prefix plus the saved name. Not connected with no saved
     * deviceName gives the add-watch tip, otherwise the unconnected prefix plus the name.
     */
    private fun bluetoothStatus() {
        if (EasyBLE.getInstance().isBluetoothOn()) {
            LogUtils.d(TAG, "--手机蓝牙已打开--")
            if (AllUtils.isBleConnected()) {
                LogUtils.d(TAG, "--蓝牙已连接--")
                findViewById<TextView>(R.id.tvDeviceName).text =
                    resources.getString(R.string.watch_connected) + SPUtils.getInstance().getString("deviceName", "")
            } else {
                LogUtils.d(TAG, "--蓝牙未连接--")
                val deviceName = SPUtils.getInstance().getString("deviceName", "")
                if (deviceName.isEmpty()) {
                    findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.fitness_add_watch_tip)
                } else {
                    findViewById<TextView>(R.id.tvDeviceName).text =
                        resources.getString(R.string.watch_unconnected) + SPUtils.getInstance()
                            .getString("deviceName", "")
                }
            }
        } else {
            LogUtils.d(TAG, "--手机蓝牙未打开--")
            findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.rosecare_course_ble_close)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        // getData runs on every resume and refresh, so registration is repeated. Registration lets
        // the rouFitness* callbacks reach this activity. skipToPlayerAc and onDestroy
        // unregister.
        Router.instance().register(this)
        // The lambda receives the course detail. It ends a running refresh and switches to content
        // before filling the views.
        presenter.getCourseInfo(courseId) {
            mSmartRefreshUtils.success()
            showComplete()

            // The flag is written only in onDownloadSuccess. When it is set, the button is moved
            // to its finished state, so a cached video is not fetched again.
            if (SPUtils.getInstance()
                    .getBoolean("sport_video_download_complete$courseId", false)
            ) {//是否缓存过视频

                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
            }

            videoInfo = it
            // expectTime is treated as seconds and scaled to milliseconds for the formatter, so 90
            // becomes 90000.
            findViewById<TextView>(R.id.tvTime).text = PlayerUtils.stringForTime(it.expectTime * 1000)

            findViewById<TextView>(R.id.tvTitle).text = it.courseName
            findViewById<TextView>(R.id.tvCreateTime).text =
                String.format(getString(R.string.course_create_time), it.createTime)
            findViewById<TextView>(R.id.tvDes).text = it.remark

            // Loads through the application context, so the request is not tied to this activity's
            // lifecycle. The 12-pixel corner radius is applied after the center crop.
            Glide.with(applicationContext)
                .load(it.coursePictureUrl)
                .transform(CenterCrop(), RoundedCorners(12))
                .into(findViewById<ImageView>(R.id.ivVideoCover))
        }
    }

    private fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.dialog_action_course_detail) {
            override fun onBind(dialog: BottomDialog?, v: View) {

                val rlClose: RelativeLayout = v.findViewById(R.id.rlClose)
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val tvDetail: TextView = v.findViewById(R.id.tvDetail)
                tvTitle.text = getString(R.string.course_explain)
                tvDetail.text = videoInfo?.remark
                rlClose.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT)
            .show()
    }

    override fun initListener() {
        mSmartRefreshUtils.setRefreshListener(object : SmartRefreshUtils.RefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
        findViewById<DownloadProgressButton>(R.id.download).setOnDownLoadClickListener(object :
            DownloadProgressButton.OnDownLoadClickListener {
            // A cached video skips the download. With a watch connected, the training request is
            // sent and no player opens here; without one, the "fitness" dialog lets the user go
            // straight to the player.
            override fun clickDownload() {
                if (SPUtils.getInstance()
                        .getBoolean("sport_video_download_complete$courseId", false)
                ) {//判断是否已下载视频
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        BleUtils.sIntance.setFitnessPlan("01")
                    }
                } else {
                    downloadVideo()
                }
            }

            // resumableTransfer in downloadVideo lets the same target file continue from where it
            // stopped.
            override fun clickResume() {
                downloadVideo()
            }

            // Same decision as the cached branch of clickDownload, without checking the flag.
            override fun clickFinish() {
                if (!AllUtils.isBleConnected()) {
                    videoDownloadCompleteDialog("fitness")
                } else {
                    BleUtils.sIntance.setFitnessPlan("01")
                }
            }

            override fun clickPause() {

            }

            // Reached when downloading over mobile data. A cached video behaves like clickFinish;
            // otherwise the user must confirm in the "mobile" dialog before downloadVideo runs.
            override fun clickMobileDown() {//流量下载

                if (SPUtils.getInstance()
                        .getBoolean("sport_video_download_complete$courseId", false)
                ) {

                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        BleUtils.sIntance.setFitnessPlan("01")
                    }
                } else {
                    showMobileDownDataDialog("mobile")
                }
            }

            // Shows the "connected" dialog, whose only button dismisses without downloading.
            override fun clickNoConnected() {//没有网络
                showMobileDownDataDialog("connected")
            }

        })
    }

    @SuppressLint("ResourceAsColor")
    private fun showMobileDownDataDialog(type: String) {
        CustomDialog(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val shape: SkinCompatShapeLinearLayout = v.findViewById(R.id.shape)
                val tvQx: TextView = v.findViewById(R.id.tvQx)
                val tvGh: TextView = v.findViewById(R.id.tvGh)
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)

                shape.shapeDrawableBuilder
                    .setSolidColor(resources.getColor(R.color.white))
                    .intoBackground()

                when (type) {
                    "connected" -> {//没有网络
                        tvQx.visibility = GONE
                        tvMsg.text = getString(R.string.fitnessRecord_no_net_tips)
                        tvGh.text = getString(R.string.common_confirm)
                    }

                    else -> {
                        tvQx.visibility = VISIBLE
                        tvMsg.text = getString(R.string.fitnessRecord_down_tips)
                        tvQx.text = getString(R.string.common_cancel)
                        tvGh.text = getString(R.string.common_load)
                    }
                }

                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvQx.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                // The title is hidden in both modes, so only the message and buttons show.
                tvTitle.visibility = GONE

                tvQx.setOnClickListener {
                    dialog.dismiss()
                }

                tvGh.setOnClickListener {//流量下载继续下载
                    // Only the mobile-data dialog downloads from this button; in the no-network
                    // dialog it just closes.
                    if (type != "connected") {
                        downloadVideo()
                    }
                    dialog.dismiss()
                }


            }

        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    private fun downloadVideo() {
        // Returns only for a present but empty URL. A null videoInfo or null videoUrl makes the
        // comparison false and falls through.
        if (videoInfo?.videoUrl?.isEmpty() == true) {
            return
        }
        // The download starts only when every requested permission is granted. A partial grant
        // logs and stops, leaving the button as it was.
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (!allGranted) {
                        Log.d("EVOC-", "授权部分的权限")

                        return
                    }

                    LogUtils.d(TAG, "--下载课程id--：$courseId")

                    // The target directory must exist before EasyHttp writes. The path
                    // Config.video/<courseId>.mp4 is the same one skipToPlayerAc passes to the
                    // player.
                    FileUtils.createOrExistsDir(Config.video)
                    // Tied to this activity so that onDestroy can stop it with
                    // EasyHttp.download(this).stop().
                    EasyHttp.download(this@SportVideoCourseInfoAc)
                        .method(HttpMethod.GET)
                        .file(Config.video + File.separator + "$courseId.mp4")
                        .url(videoInfo?.videoUrl)
                        .resumableTransfer(true)
                        .listener(object : OnDownloadListener {

                            override fun onDownloadProgressChange(file: File, progress: Int) {
                                findViewById<DownloadProgressButton>(R.id.download).setProgress(progress)
                            }

                            override fun onDownloadSuccess(file: File) {
                                // Persisting the flag first means later visits and button clicks
                                // take the cached path. The rest repeats the clickFinish decision.
                                SPUtils.getInstance().put("sport_video_download_complete$courseId", true)

                                if (!AllUtils.isBleConnected()) {
                                    videoDownloadCompleteDialog("fitness")
                                } else {
                                    BleUtils.sIntance.setFitnessPlan("01")
                                }
                            }

                            // Tells offline apart from a server failure in the toast. pause
                            // returns the button to a state from which clickResume can retry.
                            override fun onDownloadFail(file: File, throwable: Throwable) {
                                if (!NetworkUtils.isConnected()) {
                                    ToastUtils.showShort(resources.getString(R.string.IDS_map_no_net_content))
                                } else {
                                    ToastUtils.showShort(resources.getString(R.string.gj_server_exception))
                                }
                                findViewById<DownloadProgressButton>(R.id.download).pause()
                            }

                        })
                        .start()

                }
            })


    }

    /**
     * Written by the dialog buttons just before dismissal and read in onDismiss. Continue sets
     * true and cancel sets false. Because the dialog is not cancelable, one of the two buttons
     * always sets it before onDismiss runs.
     */
    var isShowDialog = false
    /**
     * At most one timer exists, because startCountdown cancels any previous timer first.
     */
    private var countdownTimer: CountDownTimer? = null

    /**
     * Expects one of "fitness", "motion", "map", "batteryLow" or "notWorn". Any other type leaves
     * the layout's default texts and visibility, and onDismiss then does nothing.
     */
    fun videoDownloadCompleteDialog(type: String) {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_tips) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val txBc: ShapeButton = v!!.findViewById(R.id.txBc)
                val txQx: ShapeButton = v.findViewById(R.id.txQx)
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val ivIcon: ImageView = v.findViewById(com.hjq.shape.R.id.image)
                when (type) {
                    "fitness" -> {
                        tvTitle.visibility = VISIBLE
                        ivIcon.visibility = VISIBLE
                        tvMsg.text = getString(R.string.action_fitness_tip)
                    }

                    "motion" -> {//运动中
                        tvTitle.visibility = GONE
                        ivIcon.visibility = GONE
                        tvMsg.text = getString(R.string.fitnessRecord_in_motion)
                    }

                    "map" -> {//地图中
                        tvTitle.visibility = GONE
                        ivIcon.visibility = GONE
                        tvMsg.text = getString(R.string.fitnessRecord_in_new_map)
                    }


                    "batteryLow" -> {//电量低
                        tvTitle.visibility = VISIBLE
                        ivIcon.visibility = VISIBLE
                        tvMsg.text = getString(R.string.fitnessRecord_in_batteryLow)
                    }

                    "notWorn" -> {//未佩戴
                        tvTitle.visibility = VISIBLE
                        ivIcon.visibility = VISIBLE
                        tvMsg.text = getString(R.string.action_fitness_tip)
                    }
                }
                // The confirm button reads "continue" for every type. What it triggers depends on
                // type in onDismiss.
                txBc.text = getString(R.string.common_continue)

                txBc.setOnClickListener {//继续
                    isShowDialog = true
                    dialog!!.dismiss()
                }

                txQx.setOnClickListener {//取消
                    isShowDialog = false
                    dialog!!.dismiss()
                }
            }
        })
            .setAllowInterceptTouch(false)
            .setCancelable(false)
            .setTheme(DialogX.THEME.LIGHT)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog?>() {
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    // Runs only after continue. "motion" and "map" both send stopFitnessPlan and
                    // put the button in its waiting state, but only "motion" starts the 60-second
                    // countdown. The other three types open the player directly, without a watch
                    // session.
                    if (isShowDialog) {
                        when (type) {

                            "motion",
                            "map" -> {
                                if (type == "motion") {
                                    LogUtils.d(TAG, "--下发结束运动指令，开启倒计时--")
                                    BleUtils.sIntance.stopFitnessPlan("01")//结束运动
                                    // The waiting state lasts until rouFitnessEnterState or the
                                    // countdown's onFinish resets the button with finish and
                                    // downloadFinish.
                                    findViewById<DownloadProgressButton>(R.id.download).setWait()

                                    startCountdown()
                                } else {
                                    LogUtils.d(TAG, "--下发结束导航指令--")
                                    BleUtils.sIntance.stopFitnessPlan("01")//结束地图
                                    findViewById<DownloadProgressButton>(R.id.download).setWait()
                                }
                            }

                            "fitness",
                            "batteryLow",
                            "notWorn" -> {//蓝牙未连接、电量低、未佩戴
                                LogUtils.d(TAG, "--蓝牙未连接/电量低/未佩戴直接进入--")
                                skipToPlayerAc()
                            }
                        }
                    }

                }
            })
            .show()

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getError(message: String?) {
        if (message != null) {
            ToastUtils.showShort(message)
        }
    }


    override fun onDestroy() {
        // Releases everything this screen registered: the download, Router, the BLE observer and
        // the countdown, so no callback runs against destroyed views.
        super.onDestroy()
        EasyHttp.download(this).stop()
        Router.instance().unregister(this)
        EasyBLE.getInstance().unregisterObserver(this)
        stopCountdown()
    }

    /**
     * Dispatches on the reply codes marked in the branches below. Unlisted codes are ignored.
     */
    override fun rouFitnessVideoState(state: String) {
        LogUtils.d(TAG, "--是否存活--" + ActivityUtils.isActivityAlive(this))
        // Returns early once the activity is finishing or destroyed, so no dialog is shown or
        // activity started from a dead screen.
        if (!ActivityUtils.isActivityAlive(this)) {//Activity是否存活
            return
        }
        when (state) {
            "01" -> {//成功
                LogUtils.d(TAG, "--成功--")
                skipToPlayerAc()
            }

            "02" -> {//失败
                LogUtils.d(TAG, "--失败--")
                ToastUtils.showShort(getString(R.string.fitnessRecord_failed))
            }

            "03" -> {//运动中
                LogUtils.d(TAG, "--运动中--")
                videoDownloadCompleteDialog("motion")
            }

            "04" -> {//地图中
                LogUtils.d(TAG, "--地图中--")
                videoDownloadCompleteDialog("map")
            }


            "05" -> {//电量低
                LogUtils.d(TAG, "--电量低--")
                videoDownloadCompleteDialog("batteryLow")
            }

            "06" -> {//未佩戴
                LogUtils.d(TAG, "--未佩戴--")
                videoDownloadCompleteDialog("notWorn")
            }

            "07" -> {//手表正在保存记录
                LogUtils.d(TAG, "--手表正在保存记录--")
                ToastUtils.showLong(getString(R.string.workout_data_save))
            }

        }
    }

    override fun rouFitnessVideoStopState(state: String) {
        // Only logs. The button and countdown are reset later by rouFitnessEnterState or by the
        // countdown's end.
        if (state == "01") {//退出运动成功
            LogUtils.d(TAG, "--退出运动或者导航成功--")
        } else {
            LogUtils.d(TAG, "--退出运动或者导航失败--")
        }
    }

    /**
     * Both outcomes reset the button through finish() and then downloadFinish() and cancel the
     * countdown. Only success opens the player.
     */
    override fun rouFitnessEnterState(state: String) {
        if (state == "01") {//成功
            LogUtils.d(TAG, "--进入健身房成功--")
            // Cancelling first keeps the countdown's onFinish from later showing the canceled tip
            // over a session that did start.
            stopCountdown()
            skipToPlayerAc()
            findViewById<DownloadProgressButton>(R.id.download).finish()
            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        } else {//失败
            LogUtils.d(TAG, "--进入健身房失败--")
            stopCountdown()
            TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
            findViewById<DownloadProgressButton>(R.id.download).finish()
            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        }
    }

    /**
     * Opens the player with the cover, the local file path and the id. courseId must parse as a
     * Long here; a non-numeric id throws NumberFormatException.
     */
    fun skipToPlayerAc() {
        val mBundle = Bundle()
        mBundle.putString("videoCover", videoInfo?.coursePictureUrl)
        mBundle.putString(
            "videoPath",
            Config.video + File.separator + "$courseId.mp4"
        )
        mBundle.putLong("courseId", courseId.toLong())
        ActivityUtils.startActivity(mBundle, StudentVideoPlayerAc::class.java)
        // After this, further watch replies no longer reach this activity while the player is in
        // front; the next onResume registers again.
        Router.instance().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    fun setOnGlobalLayout(
        view: TextView,
        maxLine: Int = 2,
        strNum: Int = 4,
        str: String = "...<font color='#22e1b6'>" + getString(R.string.marathon_plan_detail) + "</font>"
    ) {
        val observer: ViewTreeObserver = view.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.width > 0 && view.height > 0) {
                    view.visibility = VISIBLE
                    // Removing a listener from an observer that is no longer alive throws
                    // IllegalStateException, so removal goes through the view's current observer
                    // only after this check.
                    if (observer.isAlive) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (view.lineCount > maxLine) {
                        val subSequence = view.text.toString().subSequence(
                            0,
                            view.layout.getLineEnd(maxLine - 1) - strNum
                        ).toString()
                        view.text = AllUtils.fromHtml(subSequence + str)
                    }
                }
            }
        })
    }

    /**
     * Started only from the "motion" dismissal. Ticks just print the remaining seconds. When 60
     * seconds pass with no rouFitnessEnterState reply, onFinish shows the canceled tip and resets
     * the button like the failure branch there.
     */
    fun startCountdown() {
        stopCountdown()
        countdownTimer = object : CountDownTimer(60000, 1000) { // 总时间60秒，间隔1秒
            override fun onTick(millisUntilFinished: Long) {
                // 输出剩余时间
                val secondsLeft = (millisUntilFinished / 1000).toInt()
                println("剩余时间: $secondsLeft 秒")
            }

            override fun onFinish() {
                // 倒计时结束后的处理
                LogUtils.d(TAG, "--倒计时结束--")
                TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
                findViewById<DownloadProgressButton>(R.id.download).finish()
                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                stopCountdown()
            }
        }.start()
    }

    /**
     * Can be called with no timer running. Nulling the field lets later startCountdown and
     * onDestroy calls skip the cancel.
     */
    fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
        LogUtils.d(TAG, "--倒计时已停止--")
    }

}
