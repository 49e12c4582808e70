/*
 * Shows one video course's details and changes its behaviour by the "role" extra: "coach",
 * "student", or any other value for the managing view. getData fetches the course through the
 * presenter on every onResume and pull-to-refresh, and each success callback fills the same title,
 * duration, date, description and cover views. For students, playing means downloading the video
 * to a local file named after courseId. A per-course SPUtils flag records the finished download.
 * When the watch is connected, setFitnessPlan is sent and the screen waits for the RouFitnessVideo
 * callbacks, received while registered with Router. When it is not connected, a bottom dialog lets
 * the student go straight to the local player. A 60 second countdown covers the wait after a stop
 * command is sent to the watch.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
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
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentVideoPlayerAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.AddVideoCourseAc
import com.eldeza.app.ui.fragment.mi.fitness.video.VideoPlayerAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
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
 * Implements RouFitnessVideo so that watch command results come back through the rouFitness*
 * methods while the activity is registered with Router. Registration happens in getData's student
 * branch and is removed in skipToPlayerAc, delayToPlayerAc and onDestroy.
 */
class VideoCourseInfoAc : BaseActivity<VideoCourseInfoAcPresenter>(), VideoCourseInfoAcView, StatusAction, RouFitnessVideo {

    /**
     * Read from the extras in initView. Bundle.getLong gives 0 when the key is absent, so this is
     * null only when the intent has no extras at all. Its string form names the downloaded file
     * and suffixes the "video_download_complete" preference key.
     */
    var courseId: Long? = 0

    /**
     * Null until the first presenter callback arrives. skipToPlay, downloadVideo and the edit
     * action return early while it is null, so taps made before loading finishes do nothing.
     */
    private var videoInfo: CourseInfoBean? = null

    /**
     * Set only in the student branch of initView and forwarded to StudentVideoPlayerAc by
     * skipToPlayerAc when non-null.
     */
    private var learnerId: Long? = 0

    /**
     * Set only in the student branch, next to learnerId, and passed to both the detail request and
     * the player screen.
     */
    private var taskId: Long? = 0


    private var tips = "VIDEOTAPES"

    /**
     * Shared by every videoDownloadCompleteDialog. Each button sets it before dismissing, so the
     * onDismiss callback can tell "continue" from "cancel".
     */
    var isShowDialog = false

    /**
     * Holds at most one timer, because startCountdown cancels any earlier one before creating a
     * new one.
     */
    private var countdownTimer: CountDownTimer? = null

    /**
     * Read only in the non-coach, non-student branch. A value of "task" makes the action bar icon
     * delete the course directly instead of opening the edit/delete menu.
     */
    private var fromSource: String? = ""

    var TAG = "VideoCourseInfoAc"

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): VideoCourseInfoAcPresenter {
        return VideoCourseInfoAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_video_course_info
    }

    /**
     * The observer is registered only for students, so only that role gets these events. RunOn
     * MAIN lets the label be written directly. Only SERVICE_DISCOVERED and DISCONNECTED change the
     * text, each prefixing the saved "deviceName".
     */
    @RunOn(ThreadMode.MAIN)
    @Observe
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        when (device.connectionState) {
            ConnectionState.SCANNING_FOR_RECONNECTION -> {
                LogUtils.d(TAG, "--蓝牙正在重新连接--")
            }
            ConnectionState.CONNECTING -> {
                LogUtils.d(TAG, "--蓝牙正在连接--")
            }
            ConnectionState.SERVICE_DISCOVERED -> {
                findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_connected) + SPUtils.getInstance().getString("deviceName", "")
                LogUtils.d(TAG, "--蓝牙已连接--")
            }
            ConnectionState.DISCONNECTED -> {
                findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_unconnected) + SPUtils.getInstance().getString("deviceName", "")
                LogUtils.d(TAG, "--蓝牙断开--")
            }
            else -> {
            }
        }
    }

    /**
     * Adapter on/off changes are only logged here. The device label keeps its last text until a
     * connection state change or the next bluetoothStatus call.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(bluetoothState: Int) {
        when (bluetoothState) {
            BluetoothAdapter.STATE_ON -> {
                LogUtils.d(TAG, "--手机蓝牙已打开--")
            }
            BluetoothAdapter.STATE_OFF -> {
                LogUtils.d(TAG, "--手机蓝牙已关闭--")
            }
        }
    }

    /**
     * Sets visibility once per role from the "role" extra. Students get the bottom download bar
     * and the watch status row, coaches get only the play button, and every other role gets the
     * action bar icon as well.
     */
    override fun initView() {
        // The same courseId is later used as the request id, the file name and the preference key
        // suffix, so all three stay consistent for one course.
        courseId = intent.extras?.getLong("courseId")
        if ("coach" == intent.extras?.getString("role")) {
            findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE
            findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
            findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility = View.GONE
        } else if ("student" == intent.extras?.getString("role")) {
            findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE
            findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility = View.VISIBLE

            //广播监听
            EasyBLE.getInstance().registerObserver(this)
            learnerId = intent.extras?.getLong("learnerId")
            taskId = intent.extras?.getLong("taskId")

            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
            findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE

            // Sets the initial watch label, since the observer only reports changes that happen
            // after registration.
            bluetoothStatus()
            LogUtils.d(TAG, "课程id：$courseId" + "  学生id：$learnerId" + "  任务id：$taskId")
        } else {
            findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE

            fromSource = intent.extras?.getString("fromSource")

            // The right icon is shown only when the stored "ROLE" is "superAdmin". The icon image
            // chosen below matches the action that initListener picks for the same fromSource
            // value.
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = if ("superAdmin" == SPUtils.getInstance().getString("ROLE")) View.VISIBLE else View.GONE
            if ("task" == fromSource) {
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.setImageResource(R.mipmap.fitness_task_del)
            } else {
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.setImageResource(R.mipmap.icon_course_more)
            }
            findViewById<LinearLayout>(R.id.llBottom).visibility = View.GONE
            findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
            findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility = View.GONE

        }
        // Only pull-to-refresh is used; the page has no paging.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
    }

    /**
     * Shows the loading state only; the actual fetch runs in onResume, so the details reload after
     * returning from the edit screen.
     */
    override fun loadData() {
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * 蓝牙连接情况
     */
    private fun bluetoothStatus() {
        if (EasyBLE.getInstance().isBluetoothOn) {
            LogUtils.d(TAG, "--手机蓝牙已打开--")
            if (AllUtils.isBleConnected()) {
                LogUtils.d(TAG, "--蓝牙已连接--")
                findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_connected) + SPUtils.getInstance().getString("deviceName", "")
            } else {
                LogUtils.d(TAG, "--蓝牙未连接--")
                val deviceName = SPUtils.getInstance().getString("deviceName", "")
                if (deviceName.isEmpty()) {
                    findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.fitness_add_watch_tip)
                } else {
                    findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.watch_unconnected) + SPUtils.getInstance().getString("deviceName", "")
                }
            }
        } else {
            LogUtils.d(TAG, "--手机蓝牙未打开--")
            findViewById<TextView>(R.id.tvDeviceName).text = resources.getString(R.string.rosecare_course_ble_close)
        }
    }

    /**
     * Dispatches on role to one of three presenter requests. Every success callback calls
     * showComplete, keeps the bean in videoInfo and fills the shared views.
     */
    private fun getData() {
        when {
            "coach" == intent.extras?.getString("role") -> {
                // Coaches pass "task" or "course" to the same presenter call, depending on the
                // "type" extra.
                if ("task" == intent.extras?.getString("type")) {
                    presenter.getTrainersCourseInfo(courseId, "task") {
                        showComplete()
                        videoInfo = it
                        // stringForTime works in milliseconds, so actionTime is treated as seconds
                        // and multiplied by 1000; for example, 95 becomes 95000 and shows as
                        // 01:35.
                        findViewById<TextView>(R.id.tvTime).text = PlayerUtils.stringForTime(it.actionTime!! * 1000)
                        findViewById<TextView>(R.id.tvTitle).text = it.courseName
                        findViewById<TextView>(R.id.tvCreateTime).text = String.format(getString(R.string.course_create_time), it.createTime)
                        findViewById<TextView>(R.id.tvDes).text = it.courseDescription
                        // An empty imageUrl falls back to the placeholder drawable. The cover is
                        // centre-cropped and then given 12 px rounded corners.
                        Glide.with(applicationContext)
                            .load(if (!TextUtils.isEmpty(it.imageUrl)) it.imageUrl else R.drawable.ps_image_placeholder)
                            .transform(CenterCrop(), RoundedCorners(12))
                            .into(findViewById<ImageView>(R.id.ivVideoCover))
                    }
                } else {
                    presenter.getTrainersCourseInfo(courseId, "course") {
                        showComplete()
                        videoInfo = it
                        findViewById<TextView>(R.id.tvTime).text = PlayerUtils.stringForTime(it.actionTime!! * 1000)
                        findViewById<TextView>(R.id.tvTitle).text = it.courseName
                        findViewById<TextView>(R.id.tvCreateTime).text = String.format(getString(R.string.course_create_time), it.createTime)
                        findViewById<TextView>(R.id.tvDes).text = it.courseDescription
                        Glide.with(applicationContext)
                            .load(if (!TextUtils.isEmpty(it.imageUrl)) it.imageUrl else R.drawable.ps_image_placeholder)
                            .transform(CenterCrop(), RoundedCorners(12))
                            .into(findViewById<ImageView>(R.id.ivVideoCover))
                    }
                }
            }
            "student" == intent.extras?.getString("role") -> {
                // Registers for the RouFitnessVideo callbacks. This runs on every student refresh
                // and resume, which re-registers after skipToPlayerAc has unregistered.
                Router.instance().register(this)
                presenter.getLearnerTaskQueryFitnessCourseDetail(courseId, learnerId, taskId) {
                    showComplete()
                    // Restores the finished look of the download button from the flag written in
                    // onDownloadSuccess, so a course downloaded earlier is not offered for
                    // download again.
                    if (SPUtils.getInstance().getBoolean("video_download_complete" + courseId, false)) {
                        findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                    }
                    videoInfo = it
                    findViewById<TextView>(R.id.tvTime).text = PlayerUtils.stringForTime(it.actionTime!! * 1000)
                    findViewById<TextView>(R.id.tvTitle).text = it.courseName
                    findViewById<TextView>(R.id.tvCreateTime).text = String.format(getString(R.string.course_create_time), it.createTime)
                    findViewById<TextView>(R.id.tvDes).text = it.courseDescription
                    Glide.with(applicationContext)
                        .load(if (!TextUtils.isEmpty(it.imageUrl)) it.imageUrl else R.drawable.ps_image_placeholder)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .into(findViewById<ImageView>(R.id.ivVideoCover))
                    // The completed count is placed between two localized strings.
                    findViewById<TextView>(R.id.tvCompleteCount).text = context.resources.getString(R.string.common_completed) + it.completeCount + context.resources.getString(R.string.health_data_heart_rate_time)
                }
            }
            else -> {
                // Any role other than coach or student loads through getCourseInfo with the course
                // id only.
                presenter.getCourseInfo(courseId) {
                    showComplete()
                    videoInfo = it
                    findViewById<TextView>(R.id.tvTime).text = PlayerUtils.stringForTime(it.actionTime!! * 1000)
                    findViewById<TextView>(R.id.tvTitle).text = it.courseName
                    findViewById<TextView>(R.id.tvCreateTime).text = String.format(getString(R.string.course_create_time), it.createTime)
                    findViewById<TextView>(R.id.tvDes).text = it.courseDescription
                    Glide.with(applicationContext)
                        .load(if (!TextUtils.isEmpty(it.imageUrl)) it.imageUrl else R.drawable.ps_image_placeholder)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .into(findViewById<ImageView>(R.id.ivVideoCover))
                }
            }
        }
    }

    /**
     * Opens a light bottom sheet with a fixed title and the loaded course description; the close
     * area dismisses it.
     */
    private fun showDetailDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.dialog_action_course_detail) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val rlClose = v.findViewById<RelativeLayout>(R.id.rlClose)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvContent = v.findViewById<TextView>(R.id.tvContent)
                tvTitle.text = getString(R.string.course_explain)
                tvContent.text = videoInfo?.courseDescription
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
        // With fromSource "task" the icon goes straight to the delete confirmation; otherwise it
        // opens the edit/delete popup menu.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            if ("task" == fromSource) {
                showDeleteDialog()
            } else {
                showControlCourseDialog()
            }
        }
        // A 1000 ms single-click debounce stops a double tap from starting two downloads or two
        // player screens.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivPlay), 1000) {
            // Students play only from the local file. If it is already downloaded, the connection
            // check decides between the watch command and the dialog. If not, no network shows an
            // info dialog, mobile data asks for confirmation, and any other connection downloads
            // right away.
            if ("student" == intent.extras?.getString("role")) {
                if (SPUtils.getInstance().getBoolean("video_download_complete" + courseId, false)) {
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        BleUtils.getSIntance().setFitnessPlan("01")
                    }
                } else {
                    when {
                        !NetworkUtils.isConnected() -> {
                            showMobileDownDataDialog("connected")
                        }
                        NetworkUtils.isMobileData() -> {
                            showMobileDownDataDialog("mobile")
                        }
                        else -> {
                            downloadVideo()
                        }
                    }
                }
            } else {
                // Other roles stream the remote URL. The mobile data warning is skipped once the
                // user has ticked the box that stores "fitnessMobileData".
                if (NetworkUtils.isMobileData() && !SPUtils.getInstance().getBoolean("fitnessMobileData")) {
                    showMobileDataDialog()
                } else {
                    skipToPlay()
                }
            }
        }

        // A refresh reruns the same role-based request as onResume.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            getData()
        }

        findViewById<DownloadProgressButton>(R.id.download).setOnDownLoadClickListener(object : DownloadProgressButton.OnDownLoadClickListener {

            // Repeats the play button's downloaded check, but starts the download without any
            // network check.
            override fun clickDownload() {
                if (SPUtils.getInstance().getBoolean("video_download_complete" + courseId, false)) {
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        BleUtils.getSIntance().setFitnessPlan("01")
                    }
                } else {
                    downloadVideo()
                }
            }

            // Restarts downloadVideo. The request enables resumableTransfer, so the existing
            // partial file at the same path can be continued.
            override fun clickResume() {
                downloadVideo()
            }

            override fun clickPause() {

            }

            // A finished button only branches on the watch connection: the watch command when
            // connected, the continue dialog when not.
            override fun clickFinish() {
                if (!AllUtils.isBleConnected()) {
                    videoDownloadCompleteDialog("fitness")
                } else {
                    BleUtils.getSIntance().setFitnessPlan("01")
                }
            }

            // A tap while on mobile data still goes to the watch flow if the file exists;
            // otherwise it asks before downloading.
            override fun clickMobileDown() {
                if (SPUtils.getInstance().getBoolean("video_download_complete" + courseId, false)) {
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        BleUtils.getSIntance().setFitnessPlan("01")
                    }
                } else {
                    showMobileDownDataDialog("mobile")
                }

            }

            // With no network, the "connected" dialog type only informs and never starts a
            // download.
            override fun clickNoConnected() {
                showMobileDownDataDialog("connected")
            }

        })

    }


    /**
     * Opens the streaming player with the remote cover and video URLs, unlike skipToPlayerAc,
     * which passes the local file path.
     */
    private fun skipToPlay() {
        videoInfo ?: return
        ActivityUtils.startActivity(Bundle().apply {
            putString("videoCover", videoInfo?.imageUrl)
            putString("videoPath", videoInfo?.videoUrl)
        }, VideoPlayerAc::class.java)
    }

    /**
     * The popup is built on every tap. Edit sends the whole bean as JSON with controlType "edit"
     * to AddVideoCourseAc, and Delete reuses the confirmation dialog.
     */
    private fun showControlCourseDialog() {
        val popContent = layoutInflater.inflate(R.layout.dialog_video_course_detail_control, null)
        val tvEdit = popContent.findViewById<TextView>(R.id.tvEdit)
        val tvDelete = popContent.findViewById<TextView>(R.id.tvDelete)
        val mPopupWindow = PopupWindow(popContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        tvEdit.setOnClickListener {
            mPopupWindow.dismiss()
            videoInfo ?: return@setOnClickListener
            ActivityUtils.startActivity(Bundle().apply {
                putString("controlType", "edit")
                putString("videoInfo", GsonUtils.toJson(videoInfo))
            }, AddVideoCourseAc::class.java)
        }
        tvDelete.setOnClickListener {
            mPopupWindow.dismiss()
            showDeleteDialog()
        }
        // Anchored just below the action bar's right icon with no offset.
        mPopupWindow.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
    }

    /**
     * The checkbox writes "fitnessMobileData" as soon as it is toggled, so ticking it and then
     * pressing cancel still suppresses future warnings. Confirm streams the video through
     * skipToPlay.
     */
    private fun showMobileDataDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_mobile_data) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val box = v.findViewById<CheckBox>(R.id.checkBox)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                box.setOnCheckedChangeListener { _, isChecked ->
                    SPUtils.getInstance().put("fitnessMobileData", isChecked)
                }
                tvCancel.setOnClickListener { dialog.dismiss() }
                tvConfirm.setOnClickListener {
                    skipToPlay()
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * The type "connected" gives a single-button notice with no download. Any other type shows
     * cancel and load buttons, and load starts downloadVideo.
     */
    private fun showMobileDownDataDialog(type: String) {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val shapeLinearLayout: SkinCompatShapeLinearLayout = v.findViewById(R.id.shape)
                val tvQX: TextView = v.findViewById(R.id.tvQX)
                val tvGh: TextView = v.findViewById(R.id.tvGh)
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                // Forces a white card background on the shared message layout.
                shapeLinearLayout.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                if ("connected" == type) {
                    tvQX.visibility = View.GONE
                    tvMsg.text = getString(R.string.fitnessRecord_no_net_tips)
                    tvGh.text = getString(R.string.common_confirm)
                } else {
                    tvQX.visibility = View.VISIBLE
                    tvMsg.text = getString(R.string.fitnessRecord_down_tips)
                    tvQX.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_load)
                }

                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvQX.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                // The title is hidden in both modes, so only the message text is shown.
                tvTitle.visibility = View.GONE
                tvQX.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    if ("connected" != type) {
                        downloadVideo()
                    }
                    dialog.dismiss()
                }
            }
        }
        )
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    /**
     * 下载视频
     */

    private fun downloadVideo() {

        // With no video URL the method returns silently, leaving the button in its current state.
        if (videoInfo?.videoUrl.isNullOrEmpty()) {
            return
        }

        // Requests MANAGE_EXTERNAL_STORAGE. The download starts only when the grant covers
        // everything, and a partial grant is just logged.
        XXPermissions.with(this)
            // 申请单个权限
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (!allGranted) {
                        Log.d("EVOC-", "授权部分的权限")
                        return
                    }

                    LogUtils.d(TAG, "--下载课程id--：$courseId")

                    // Makes sure the target directory exists before the download writes into it.
                    FileUtils.createOrExistsDir(Config.video)

                    // Writes to Config.video/<courseId>.mp4, for example courseId 42 gives
                    // ".../42.mp4", the same path that skipToPlayerAc and delayToPlayerAc pass on.
                    // The request is bound to this activity, and onDestroy stops it.
                    EasyHttp.download(this@VideoCourseInfoAc)
                        .method(HttpMethod.GET)
                        .file(Config.video + File.separator + courseId + ".mp4")
                        .url(videoInfo?.videoUrl)
                        .resumableTransfer(true)
                        .listener(object : OnDownloadListener {
                            // Mirrors each progress update onto the download button.
                            override fun onDownloadProgressChange(file: File, progress: Int) {
                                findViewById<DownloadProgressButton>(R.id.download).setProgress(progress)
                            }

                            // Persists the per-course completion flag first, so later taps and
                            // reloads treat the file as present. Then it takes the same watch
                            // branch as the play button.
                            override fun onDownloadSuccess(file: File) {
                                SPUtils.getInstance().put("video_download_complete" + courseId, true)
                                if (!AllUtils.isBleConnected()) {
                                    videoDownloadCompleteDialog("fitness")
                                } else {
                                    BleUtils.getSIntance().setFitnessPlan("01")
                                }
                            }

                            // The toast depends on whether the network is still up. Pausing the
                            // button lets the user resume through clickResume.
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
     * 视频下载完成
     */

    fun videoDownloadCompleteDialog(type: String) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness_tips) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvQd = v!!.findViewById<ShapeButton>(R.id.txBc)
                val tvQx = v.findViewById<ShapeButton>(R.id.txQx)
                val title = v.findViewById<TextView>(R.id.title)
                val goTitle = v.findViewById<TextView>(R.id.tvTitle)
                val image = v.findViewById<ImageView>(R.id.image)
                when (type) {
                    "fitness" -> {  //蓝牙未连接，点击开始直接进入，点击取消
                        goTitle.visibility = View.VISIBLE
                        image.visibility = View.VISIBLE
                        title.text = getString(R.string.action_fitness_tip)
                    }
                    "map" -> {
                        goTitle.visibility = View.GONE
                        image.visibility = View.GONE
                        title.text = getString(R.string.fitnessRecord_in_new_map)
                    }
                    "motion" -> {
                        goTitle.visibility = View.GONE
                        image.visibility = View.GONE
                        title.text = getString(R.string.fitnessRecord_in_motion)
                    }
                    "batteryLow" -> {
                        goTitle.visibility = View.VISIBLE
                        image.visibility = View.VISIBLE
                        title.text = getString(R.string.fitnessRecord_in_batteryLow)
                    }
                    "notWorn" -> {
                        goTitle.visibility = View.VISIBLE
                        image.visibility = View.VISIBLE
                        title.text = getString(R.string.action_fitness_tip)
                    }
                }
                // The confirm button always reads "continue", whatever the type.
                tvQd.text = getString(R.string.common_continue)

                tvQd.setOnClickListener {
                    isShowDialog = true
                    dialog!!.dismiss()
                }

                tvQx.setOnClickListener {
                    isShowDialog = false
                    dialog!!.dismiss()
                }

            }
        })
            .setAllowInterceptTouch(false)
            .setCancelable(false)
            .setTheme(DialogX.THEME.LIGHT)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
                // Runs only after "continue". "motion" sends the stop command, puts the button in
                // the wait state and starts the 60 s countdown. "map" sends the same command and
                // waits without a countdown. The remaining three types open the local player
                // directly. Any other type does nothing.
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    if (isShowDialog) {
                        when (type) {
                            "motion" -> {//下发停止运动指令 ，开启倒计时
                                LogUtils.d(TAG, "--下发结束运动指令，开启倒计时--")
                                BleUtils.getSIntance().stopFitnessPlan("01")
                                findViewById<DownloadProgressButton>(R.id.download).setWait()
                                startCountdown()
                            }

                            "map" -> {
                                LogUtils.d(TAG, "--下发结束导航指令--")
                                BleUtils.getSIntance().stopFitnessPlan("01")
                                findViewById<DownloadProgressButton>(R.id.download).setWait()
                            }

                            "notWorn", "batteryLow", "fitness" -> {
                                LogUtils.d(TAG, "--蓝牙未连接/电量低/未佩戴直接进入--")
                                skipToPlayerAc()
                            }

                        }
                    }
                }
            })
            .show()
    }

    /**
     * 删除课程dialog
     */
    private fun showDeleteDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shapeLinearLayout: SkinCompatShapeLinearLayout = v.findViewById(R.id.shape)
                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                val tvQX: TextView = v.findViewById(R.id.tvQX)
                val tvGh: TextView = v.findViewById(R.id.tvGh)
                val tvMsg: TextView = v.findViewById(R.id.tvMsg)
                tvTitle.text = getString(R.string.course_del_tip)
                tvMsg.text = getString(R.string.course_del_tip1)
                tvQX.text = getString(R.string.common_cancel)
                tvGh.text = getString(R.string.common_delete)

                // Uses white at both gradient ends, which gives a plain white card.
                shapeLinearLayout.setSolidGradientColors(R.color.white, R.color.white)

                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvQX.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_fff43d3d))

                tvQX.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    deleteCourse()
                    dialog.dismiss()
                }
            }
        }
        )
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
            .setBkgInterceptTouch(true)
            .show()
    }

    /**
     * Blocks with a WaitDialog until the presenter answers. On success it shows a toast and closes
     * the screen; on failure it only removes the WaitDialog.
     */
    private fun deleteCourse() {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.deleteCourse(
            videoInfo?.courseId,
            {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(R.string.common_delete_success))
                finish()
            }
        ) {
            WaitDialog.dismiss()
        }
    }

    /**
     * A null message is ignored, so no empty toast appears.
     */
    override fun getError(message: String?) {
        message?.let {
            ToastUtils.showShort(message)
        }
    }

    /**
     * Shows the empty state with a retry action that reruns getData.
     */
    override fun showError() {
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty
        ) {
            getData()
        }
    }

    override fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    /**
     * Stops any running download, unregisters from Router, cancels the countdown, and removes the
     * BLE observer only for students, the only role that registered it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EasyHttp.download(this).stop()
        Router.instance().unregister(this)
        stopCountdown()
        if ("student" == intent.extras?.getString("role")) {
            EasyBLE.getInstance().unregisterObserver(this)
        }
    }


    /**
     * 蓝牙指令回调
     */
    override fun rouFitnessVideoState(state: String) {
        LogUtils.d(TAG, "--是否存活--" + ActivityUtils.isActivityAlive(this))
        if (!ActivityUtils.isActivityAlive(this)) { //判断activity是否销毁
            return
        }
        when (state) {
            "01" -> {
                LogUtils.d(TAG, "--成功--")
                skipToPlayerAc()
            }
            "02" -> {
                LogUtils.d(TAG, "--失败--")
                ToastUtils.showShort(getString(R.string.fitnessRecord_failed))
            }

            "03" -> {
                LogUtils.d(TAG, "--运动中--")
                videoDownloadCompleteDialog("motion")
            }

            "04" -> {
                LogUtils.d(TAG, "--地图中--")
                videoDownloadCompleteDialog("map")
            }

            "05" -> {
                LogUtils.d(TAG, "--电量低--")
                videoDownloadCompleteDialog("batteryLow")
            }

            "06" -> {
                LogUtils.d(TAG, "--未佩戴--")
                videoDownloadCompleteDialog("notWorn")
            }

            "07" -> {
                LogUtils.d(TAG, "--手表正在保存记录--")
                ToastUtils.showLong(getString(R.string.workout_data_save))
            }
        }
    }

    /**
     * Only logged. Continuing after a stop depends on rouFitnessEnterState or on the countdown
     * ending.
     */
    override fun rouFitnessVideoStopState(state: String) {
        if ("01" == state) {
            LogUtils.d(TAG, "--退出运动或者导航成功--")
        } else {
            LogUtils.d(TAG, "--退出运动或者导航失败--")
        }

    }

    /**
     * Both outcomes cancel the countdown and reset the button through finish and then
     * downloadFinish. Only "01" opens the player; any other state shows the cancelled tip.
     */
    override fun rouFitnessEnterState(state: String) {
        if ("01" == state) {
            LogUtils.d(TAG, "--进入健身房成功--")
            stopCountdown() //停止倒计时
            skipToPlayerAc()
            findViewById<DownloadProgressButton>(R.id.download).finish()
            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        } else {
            LogUtils.d(TAG, "--进入健身房失败--")
            stopCountdown()
            TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
            findViewById<DownloadProgressButton>(R.id.download).finish()
            findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
        }
    }


    /**
     * Passes the local file path, not videoUrl, and adds each id only when it is non-null.
     * Unregistering from Router afterwards stops watch callbacks from acting while the player is
     * in front; getData registers again on resume.
     */
    fun skipToPlayerAc() {
        ActivityUtils.startActivity(Bundle().apply {
            putString("videoCover", videoInfo?.imageUrl)
            putString("videoPath", Config.video + File.separator + courseId + ".mp4")
            courseId?.let {
                putLong("courseId", it)
            }
            learnerId?.let {
                putLong("learnerId", it)
            }
            taskId?.let {
                putLong("taskId", it)
            }
        }, StudentVideoPlayerAc::class.java)
        Router.instance().unregister(this)
    }

    /**
     * 课程描述展示 都使用一致
     */
    fun setOnGlobalLayout(view: TextView, maxLine: Int = 2, strNum: Int = 4, str: String = "...<font color='#22e1b6'>" + getString(R.string.marathon_plan_detail) + "</font>") {
        val viewTreeObserver = view.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // lineCount and layout are only meaningful once the view has been measured, which
                // is why the check waits for a non-zero size.
                if (view.width > 0 && view.height > 0) {
                    view.visibility = View.VISIBLE
                    if (viewTreeObserver.isAlive) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (view.lineCount > maxLine) {
                        val sub = view.text.subSequence(0, view.layout.getLineEnd(maxLine - 1) - strNum)
                        view.text = AllUtils.fromHtml("$sub$str")
                    }
                }
            }
        })
    }

    /**
     * Runs 60 s in 1 s steps. The ticks only print the seconds left. On finish, the cancelled tip
     * is shown and the button is reset the same way rouFitnessEnterState resets it.
     */
    fun startCountdown() {
        stopCountdown()
        // 设置倒计时总时间为60秒
        val totalTimeMillis = 60 * 1000L
        val countdownInterval = 1000L // 每秒更新一次

        countdownTimer = object : CountDownTimer(totalTimeMillis, countdownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsUntilFinished = (millisUntilFinished / 1000).toInt()
                println("剩余时间: $secondsUntilFinished 秒")
            }

            override fun onFinish() {
                LogUtils.d(TAG, "--倒计时结束--")
                TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
                findViewById<DownloadProgressButton>(R.id.download).finish()
                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                stopCountdown()
            }
        }
        countdownTimer?.start()

    }

    /**
     * Can be called with no timer running. Clearing the field lets startCountdown and onDestroy
     * call this without checks.
     */
    fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
        LogUtils.d(TAG, "--倒计时已停止--")
    }

    /**
     * After 5000 ms on the UI thread, opens the student player with only the cover and the local
     * path, without the ids, and unregisters from Router.
     */
    fun delayToPlayerAc() {
        ThreadUtils.runOnUiThreadDelayed({
            ActivityUtils.startActivity(Bundle().apply {
                putString("videoCover", videoInfo?.imageUrl)
                putString("videoPath", Config.video + File.separator + courseId + ".mp4")
            }, StudentVideoPlayerAc::class.java)
            Router.instance().unregister(this)
        }, 5000)

    }


}
