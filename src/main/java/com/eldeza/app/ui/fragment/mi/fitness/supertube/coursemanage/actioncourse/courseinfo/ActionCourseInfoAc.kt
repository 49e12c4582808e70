/*
 * Shows one fitness course's details, with the layout and data source chosen by the "role" extra:
 * "coach", "student", or any other value, which gets the admin-style view. onResume fetches the
 * course through the presenter and setData renders it. setData also queues the course's video
 * actions (fileType 1). For students, those videos download one by one into Config.action, and
 * completion is stored in SPUtils under "action_download_complete" plus courseId. The screen then
 * either sends setFitnessPlan("01") to the watch over BLE or shows a bottom dialog; the watch's
 * replies come back through the rouFitness callbacks, which open the student player or route to
 * videoDownloadCompleteDialog, whose dismissal can stop the watch's current activity and start a
 * 60-second countdown. onDestroy stops the download and countdown and unregisters the router and
 * BLE observers.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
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
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentActionVideoPlayerAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.ActionArrangeAc
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter.ActionCourseDetailListAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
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
import com.hjq.shape.view.ShapeImageView
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import per.goweii.actionbarex.common.ActionBarCommon
import java.io.File
import java.util.LinkedList
import java.util.Queue

class ActionCourseInfoAc : BaseActivity<ActionCourseInfoAcPresenter>(), ActionCourseInfoAcView,
    StatusAction, RouFitnessVideo {
    /**
     * Animation built by startAnimal and cancelled by endAnimal; null until startAnimal first
     * runs.
     */
    private var rotateAnimation: RotateAnimation? = null
    /**
     * initView replaces this instance with a new one before binding it to the RecyclerView, so the
     * list shows the instance that exists after initView.
     */
    private var adapter: ActionCourseDetailListAdapter = ActionCourseDetailListAdapter()
    /**
     * Read from the "courseId" extra and nullable when extras are missing; it is part of the SP
     * key "action_download_complete$courseId", so a null id gives the key
     * "action_download_completenull".
     */
    internal var courseId: Long? = 0L
    /**
     * Set only in the student branch of initView; for other roles it stays 0L, and because it is
     * non-null skipToPlayerAc still puts it into the player intent.
     */
    private var learnerId: Long? = 0L
    /**
     * Like learnerId, read only for the student role and otherwise left at 0L.
     */
    private var taskId: Long? = 0L
    /**
     * SPUtils key that skipToPlayerAc sets to false each time the student player is opened.
     */
    private var tips = "ACTIONTAPES"
    /**
     * Read only in the fallback (neither coach nor student) branch; the value "task" makes the
     * right icon a delete button instead of the edit/delete menu.
     */
    private var fromSource: String? = ""
    /**
     * Latest course returned by the presenter; setData renders it, skipToPlayerAc passes it as a
     * Serializable extra, and processEdit passes it as JSON.
     */
    internal var actionCourseInfo: CourseInfoBean? = null
    /**
     * Read only in videoDownloadCompleteDialog's dismiss callback, whose follow-up actions run
     * only while it is true; it is public and is not written inside this class.
     */
    var isShowDialog = false
    var TAG = "ActionCourseInfoAc"
    /**
     * FIFO of video actions still to download. The head is the file in progress and is removed
     * only in onDownloadSuccess, so after a failure the same item stays at the head and a resume
     * retries it.
     */
    val queue: Queue<CourseActionBean> = LinkedList()

    /**
     * Supplies the R.id.msv container that StatusAction's showLoading, showComplete and showEmpty
     * switch between loading, content and empty states.
     */
    override
    fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        val state = device.connectionState
        when (state) {
            ConnectionState.SERVICE_DISCOVERED -> {
                var tvDeviceName: TextView = findViewById(R.id.tvDeviceName);
                tvDeviceName.text =
                    resources.getString(R.string.watch_connected) + SPUtils.getInstance()
                        .getString("deviceName", "")
                LogUtils.d(TAG, "--蓝牙已连接--")
            }

            ConnectionState.CONNECTING -> {
                LogUtils.d(TAG, "--蓝牙正在连接--")
            }

            ConnectionState.DISCONNECTED -> {
                var tvDeviceName: TextView = findViewById(R.id.tvDeviceName);
                tvDeviceName.text =
                    resources.getString(R.string.watch_unconnected) + SPUtils.getInstance()
                        .getString("deviceName", "")
                LogUtils.d(TAG, "--蓝牙断开--")
            }


            else -> {
            }
        }
    }

    /**
     * Only logs adapter on/off; the device label is refreshed by bluetoothStatus and
     * onConnectionStateChanged, not here.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(newState: Int) {
        when (newState) {
            BluetoothAdapter.STATE_ON -> {
                LogUtils.d(TAG, "--手机蓝牙已打开--")

            }

            BluetoothAdapter.STATE_OFF -> {
                LogUtils.d(TAG, "--手机蓝牙已关闭--")

            }
        }
    }

    override fun initPresenter(): ActionCourseInfoAcPresenter {
        return ActionCourseInfoAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_super_tube_action_course_info
    }

    /**
     * Registers this activity as a BLE observer, paired with unregisterObserver in onDestroy, then
     * shows loading type 7 until setData or getError replaces it. The three role branches only set
     * view visibility and read ids; the data itself is fetched in onResume.
     */
    override fun initView() {
        EasyBLE.getInstance().registerObserver(this)
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
        courseId = intent.extras?.getLong("courseId")
        // Coach view hides the type tag, the right action icon, the download row "liner", the
        // completion count and the Bluetooth bar, leaving a read-only course view.
        if (intent.extras?.getString("role") == "coach") {
            findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE
            val rightIconView = findViewById<ActionBarCommon>(R.id.abc).rightIconView
            rightIconView.setVisibility(View.GONE)
            var linear = findViewById<LinearLayout>(R.id.liner);
            linear.setVisibility(View.GONE)
            var tvCompleteCount = findViewById<TextView>(R.id.tvCompleteCount);
            tvCompleteCount.setVisibility(View.GONE)
            var bluetooth_layout = findViewById<ShapeLinearLayout>(R.id.bluetooth_layout);
            bluetooth_layout.visibility = View.GONE
        } else if (intent.extras?.getString("role") == "student") {
            findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE
            learnerId = intent.extras?.getLong("learnerId")
            taskId = intent.extras?.getLong("taskId")
            LogUtils.d(TAG, "课程id：$courseId  学生id：$learnerId  任务id：$taskId")
            val rightIconView = findViewById<ActionBarCommon>(R.id.abc).rightIconView
            rightIconView.setVisibility(View.GONE)
            var bluetooth_layout = findViewById<ShapeLinearLayout>(R.id.bluetooth_layout);
            bluetooth_layout.visibility = View.VISIBLE
            bluetoothStatus()

        } else {
            findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE
            var bluetooth_layout = findViewById<ShapeLinearLayout>(R.id.bluetooth_layout);
            bluetooth_layout.visibility = View.GONE
            fromSource = intent.extras?.getString("fromSource")

            var linear = findViewById<LinearLayout>(R.id.liner);
            linear.setVisibility(View.GONE)
            var tvCompleteCount = findViewById<TextView>(R.id.tvCompleteCount);
            tvCompleteCount.setVisibility(View.GONE)
            val rightIconView = findViewById<ActionBarCommon>(R.id.abc).rightIconView
            rightIconView.visibility =
                if (SPUtils.getInstance().getString("ROLE") == "superAdmin") View.VISIBLE else View.GONE
            // The icon image chosen here matches the branch in initListener: the delete icon for
            // "task", the more icon that opens showControlCourseDialog otherwise.
            if ("task" == fromSource) {
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.setImageResource(R.mipmap.fitness_task_del)
            } else {
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.setImageResource(R.mipmap.icon_course_more)
            }
        }

        // A fresh adapter is bound to a vertical LinearLayoutManager; setData later fills it
        // through setList.
        adapter = ActionCourseDetailListAdapter()
        findViewById<RecyclerView>(R.id.rvAction).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvAction).adapter = adapter
    }

    /**
     * Chooses one of four label texts. If Bluetooth is off, the close message is shown. If it is
     * on and a watch is connected, the label is the connected prefix plus deviceName. If it is on
     * with no connection, the label is the add-watch tip when no deviceName is stored (empty
     * string), otherwise the unconnected prefix plus the name.
     */
    private fun bluetoothStatus() {
        if (EasyBLE.getInstance().isBluetoothOn) {
            LogUtils.d(TAG, "--手机蓝牙已打开--")
            if (AllUtils.isBleConnected()) {
                LogUtils.d(TAG, "--蓝牙已连接--")
                var tvDeviceName: TextView = findViewById(R.id.tvDeviceName);
                tvDeviceName.text =
                    resources.getString(R.string.watch_connected) + SPUtils.getInstance()
                        .getString("deviceName", "")
            } else {
                LogUtils.d(TAG, "--蓝牙未连接--")

                val deviceName = SPUtils.getInstance().getString("deviceName", "")
                if (deviceName.isEmpty()) {
                    var tvDeviceName: TextView = findViewById(R.id.tvDeviceName);
                    tvDeviceName.text = resources.getString(R.string.fitness_add_watch_tip)
                } else {
                    var tvDeviceName: TextView = findViewById(R.id.tvDeviceName);
                    tvDeviceName.text =
                        resources.getString(R.string.watch_unconnected) + SPUtils.getInstance()
                            .getString("deviceName", "")
                }
            }
        } else {
            LogUtils.d(TAG, "--手机蓝牙未打开--")
            var tvDeviceName: TextView = findViewById(R.id.tvDeviceName);
            tvDeviceName.text = resources.getString(R.string.rosecare_course_ble_close)
        }
    }

    /**
     * Attaches ExpandTextLayoutListener to the view's ViewTreeObserver so it runs after a layout
     * pass, when the text's line layout exists. The defaults are 2 lines, 4 as strNum, and an HTML
     * suffix of "..." followed by the green plan-detail string.
     */
    fun setOnGlobalLayout(
        it: TextView,
        maxLine: Int = 2,
        strNum: Int = 4,
        str: String = "...<font color='#22e1b6'>${this.getString(R.string.marathon_plan_detail)}</font>"

    ) {
        val vto: ViewTreeObserver = it.viewTreeObserver
        vto.addOnGlobalLayoutListener(
            ExpandTextLayoutListener(
                it,
                vto,
                maxLine,
                strNum,
                str
            )
        )
    }

    /**
     * Fetches on every resume, not once in initView, so returning from ActionArrangeAc after an
     * edit or from the player shows current data.
     */
    override fun onResume() {
        super.onResume()

        val role = intent?.extras?.getString("role")
        // Registered here so that the watch replies (rouFitness...) reach this screen; skipToPlayerAc unregisters.
        com.silencedut.router.Router.instance().register(this)
        if (role == "coach") {

            // Coach requests pass "task" or "course" as the second argument depending on the
            // "type" extra; both callbacks store the result and call setData.
            val type = intent?.extras?.getString("type")
            if (type == "task") {
                presenter.getCoachCourseInfo(
                    courseId,
                    "task"
                ) {
                    actionCourseInfo = it
                    setData()
                }
            } else {
                presenter.getCoachCourseInfo(
                    courseId,
                    "course"
                ) {
                    actionCourseInfo = it
                    setData()
                }
            }
        } else if (role == "student") {
            // The student callback reveals the download row and completion count. If the SP flag
            // says this course's videos are already downloaded, it puts the button into its
            // finished state before setData runs.
            presenter.getLearnerTaskQueryFitnessCourseDetail(
                courseId,
                learnerId,
                taskId
            ) {
                findViewById<LinearLayout>(R.id.liner).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCompleteCount).visibility = View.VISIBLE
                if (SPUtils.getInstance().getBoolean("action_download_complete$courseId",false)) {
                    findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
                }

                actionCourseInfo = it
                setData()
            }
        } else {
            // Any other role uses the plain course query with only courseId.
            presenter.getCourseInfo(courseId) {
                actionCourseInfo = it
                setData()
            }
        }
    }

    /**
     * Only resets the screen to loading on white; the actual request is made in onResume.
     */
    override fun loadData() {
        showLoading(type = 7)
        setBackground(getColor(R.color.white))
    }

    /**
     * showComplete switches the status layout to content before rendering. If the course is null,
     * nothing else happens.
     */
    fun setData() {
        showComplete()
        actionCourseInfo?.let {
            // The queue is cleared before refilling, so repeated resumes do not queue the same
            // video twice. For example, actions with fileTypes [1, 2, 1, 3] leave two items, the
            // first video at the head.
            queue.clear()
            it.fitnessTrainingActionList.forEach { it1 ->
                if (it1.fileType == 1) {
                    queue.offer(it1)
                }

            }
            // No video actions means nothing to download, so the button goes straight to its
            // finished state.
            if (queue.isEmpty()) {
                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()
            }

            // An empty imageUrl loads the placeholder drawable instead; center crop is applied
            // before rounding, with a 12px corner radius.
            Glide.with(applicationContext)
                .load(if (!TextUtils.isEmpty(it.imageUrl)) it.imageUrl else R.drawable.ps_image_placeholder)
                .transform(
                    CenterCrop(),
                    RoundedCorners(12)
                )
                .into(findViewById<ShapeImageView>(R.id.sivCover))
            findViewById<TextView>(R.id.tvTitle).text = it.courseName
            findViewById<TextView>(R.id.tvCreateTime).text = String.format(
                getString(R.string.course_create_time),
                it.createTime
            )
            findViewById<TextView>(R.id.tvDes).text = it.courseDescription
            val tvDes: TextView = findViewById(R.id.tvDes)
            setOnGlobalLayout(tvDes)
            // actionTime is converted to Long and formatted by
            // AllUtils.secondConvertHourMinSecond1; a null actionTime is passed on as null.
            findViewById<TextView>(R.id.tvCountUnit).text = String.format(
                getString(R.string.fitness_course_total_time),
                AllUtils.secondConvertHourMinSecond1(it.actionTime?.toLong())
            )
            // The completion text is built by concatenation: the "completed" string, then
            // completeCount, then the times unit string.
            if (intent.extras?.getString("role") == "student") {
                findViewById<TextView>(R.id.tvCompleteCount).text = getContext().resources.getString(R.string.common_completed)+it.completeCount+getContext().resources.getString(R.string.health_data_heart_rate_time)
            }
            // The adapter shows the list produced by presenter.getActionList from the raw action
            // list, not the raw list itself.
            val list =
                presenter.getActionList(it.fitnessTrainingActionList)
            adapter.setList(list)
        }
    }

    override fun initListener() {
        // Uses the same fromSource test as initView's icon choice: "task" asks to delete directly,
        // otherwise the edit/delete popup opens.
        findViewById<ActionBarCommon>(R.id.abc).setOnRightIconClickListener {
            if ("task" == fromSource) {
                showDeleteDialog()
            } else {
                showControlCourseDialog()
            }
        }
        // Taps on the description are debounced to one per 1000 ms and open the full description
        // in showDetailDialog.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvDes), 1000) {
            showDetailDialog()
        }
        // Only non-students get detail dialogs. fileType 1 opens the video dialog, 2 the image
        // dialog and 3 the text dialog; any other value does nothing.
        adapter.setOnItemClickListener { _, view, position ->

            if (intent.extras?.getString("role") != "student"){
                when (adapter.getItem(position).fileType) {
                    1 -> //视频
                        showVideoDetailDialog(adapter.getItem(position))

                    2 -> //图片
                        showImageDetailDialog(adapter.getItem(position))

                    3 -> showTextDetailDialog(adapter.getItem(position))//文本

                    else -> {}
                }
            }

        }
        findViewById<DownloadProgressButton>(R.id.download).setOnDownLoadClickListener(object :
            DownloadProgressButton.OnDownLoadClickListener {
            // Called when the button reports no network; "connected" shows a notice whose single
            // confirm button only closes it.
            override fun clickNoConnected() {

                showMobileDownDataDialog("connected")
            }

            // Downloads only while the SP flag is unset and videos are queued. Otherwise the
            // download step is skipped: without a connected watch the "fitness" dialog is shown,
            // and with one, setFitnessPlan("01") is sent and the watch's answer arrives in
            // rouFitnessVideoState.
            override fun clickDownload() {
                if (!SPUtils.getInstance()
                        .getBoolean("action_download_complete$courseId",false) && !queue.isEmpty()
                ) {
                    downloadVideo()
                } else {
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        //下发运动指令
                        BleUtils.getSIntance().setFitnessPlan("01")
                    }
                }
            }

            // Restarts from the queue head; with resumableTransfer enabled, a partially written
            // file is continued rather than fetched again.
            override fun clickResume() {
                downloadVideo()
            }

            override fun clickPause() {
            }

            // After downloads finish, follows the same watch-or-dialog step as clickDownload.
            override fun clickFinish() {

                if (!AllUtils.isBleConnected()) {
                    videoDownloadCompleteDialog("fitness")
                } else {
                    //下发运动指令
                    BleUtils.getSIntance().setFitnessPlan("01")
                }
            }

            // On mobile data, asks for confirmation only when there is still something to
            // download. An empty queue or a set SP flag goes straight to the watch-or-dialog step.
            override fun clickMobileDown() {
                if (queue.isEmpty()) {
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        //下发运动指令
                        BleUtils.getSIntance().setFitnessPlan("01")
                    }

                } else {
                    if (SPUtils.getInstance().getBoolean("action_download_complete$courseId",false)) {
                        if (!AllUtils.isBleConnected()) {
                            videoDownloadCompleteDialog("fitness")
                        } else {
                            //下发运动指令
                            BleUtils.getSIntance().setFitnessPlan("01")
                        }
                    } else {
                        showMobileDownDataDialog("mobile")
                    }
                }
            }
        })
    }

    /**
     * "connected" builds a single-button no-network notice. Any other type builds a mobile-data
     * warning with cancel and load, where load calls downloadVideo. The dialog is not cancelable
     * and intercepts background touches, so only its buttons close it.
     */
    private fun showMobileDownDataDialog(type: String) {
        com.kongzue.dialogx.dialogs.CustomDialog(object :
                com.kongzue.dialogx.interfaces.OnBindView<com.kongzue.dialogx.dialogs.CustomDialog>(
                    R.layout.layout_custom_msg_but
                ) {
                override fun onBind(dialog: com.kongzue.dialogx.dialogs.CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvNo = v.findViewById<TextView>(R.id.tvNo)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    shape.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white))
                        .intoBackground()
                    if (type == "connected") {
                        tvNo.visibility = View.GONE
                        tvMsg.text = getString(R.string.fitnessRecord_no_net_tips)
                        tvGh.text = getString(R.string.common_confirm)
                    } else {
                        tvNo.visibility = View.VISIBLE
                        tvMsg.text = getString(R.string.fitnessRecord_down_tips)
                        tvNo.text = getString(R.string.common_cancel)
                        tvGh.text = getString(R.string.common_load)
                    }
                    tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvNo.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                    tvTitle.visibility = View.GONE
                    tvNo.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvGh.setOnClickListener {
                        if (type != "connected") {
                            downloadVideo()
                        }
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setFullScreen(true).setTheme(DialogX.THEME.LIGHT)
            .setCancelable(false).setBkgInterceptTouch(true).show()
    }

    /**
     * Shows a non-cancelable bottom dialog whose content comes from VideoDownloadCompleteBinder
     * for the given type. The work happens on dismissal and only while isShowDialog is true: "map"
     * sends stopFitnessPlan("01") and puts the button in wait. "motion" does the same and then
     * starts the 60 s countdown that rouFitnessEnterState cancels. "fitness", "batteryLow" and
     * "notWorn" open the player directly. Any other type does nothing.
     */
    fun videoDownloadCompleteDialog(type: String) {
        com.kongzue.dialogx.dialogs.BottomDialog(
            VideoDownloadCompleteBinder(
                type,
                this
            )
        ).setAllowInterceptTouch(false)
            .setCancelable(false)
            .setTheme(DialogX.THEME.LIGHT).setDialogLifecycleCallback(object :
                com.kongzue.dialogx.interfaces.DialogLifecycleCallback<BottomDialog>() {
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    if (isShowDialog) {
                        when (type) {
                            "map" -> {
                                LogUtils.d(TAG, "--下发结束导航指令--")
                                BleUtils.getSIntance().stopFitnessPlan("01")
                                findViewById<DownloadProgressButton>(R.id.download).setWait()
                            }

                            "motion" -> {
                                LogUtils.d(TAG, "--下发结束运动指令，开启倒计时--")

                                BleUtils.getSIntance().stopFitnessPlan("01")
                                findViewById<DownloadProgressButton>(R.id.download).setWait()

                                startCountdown()
                            }

                            "fitness", "batteryLow", "notWorn" -> {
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
     * The cast requires CourseInfoBean to implement Serializable. Unregistering from the router
     * stops watch replies from reaching this screen while the player is open; onResume registers
     * again on return.
     */
    private fun skipToPlayerAc() {
        val intent = Intent(this, StudentActionVideoPlayerAc::class.java)
        intent.putExtra("actionCourseInfo", actionCourseInfo as java.io.Serializable?)
        taskId?.let { intent.putExtra("taskId", it) }
        learnerId?.let { intent.putExtra("learnerId", it) }
        startActivity(intent)
        SPUtils.getInstance().put(tips, false)
        com.silencedut.router.Router.instance().unregister(this)

    }

    /**
     * Returns at once when the queue is empty. Otherwise it requests MANAGE_EXTERNAL_STORAGE and,
     * only when all requested permissions are granted, starts the head item; later items are
     * chained from onDownloadSuccess, so one download runs at a time.
     */
    fun downloadVideo() {
        if (queue.isEmpty()) {
            return
        }
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                        Log.d("EVOC-", "授权部分的权限")
                        return
                    }
                    val courseActionBean = queue.peek()
                    courseActionBean?.let { downloadVideoHttp(it) }
                }
            })
    }

    /**
     * Creates Config.action if needed and writes to Config.action/<trainingActionId>.mp4; for
     * example, trainingActionId 42 gives ".../42.mp4". Reported progress is forwarded to the
     * button.
     */
    private fun downloadVideoHttp(courseActionBean: CourseActionBean) {
        FileUtils.createOrExistsDir(Config.action)
        EasyHttp.download(this)
            .method(HttpMethod.GET)
            .file(Config.action + File.separator + courseActionBean.trainingActionId + ".mp4")
            .url(courseActionBean.mediaAddress)
            .resumableTransfer(true) //是否开启断点续传下载功能
            .listener(object : OnDownloadListener {
                override fun onDownloadProgressChange(file: File, progress: Int) {
                    findViewById<DownloadProgressButton>(R.id.download).setProgress(progress)
                }

                // Removes the head, which is the item just downloaded, then either resets the
                // button and recurses on the new head or, when the queue is empty, sets the
                // course's SP flag and continues with the watch-or-dialog step.
                override fun onDownloadSuccess(file: File) {
                    queue.remove()
                    if (!queue.isEmpty()) {
                        findViewById<DownloadProgressButton>(R.id.download).reset()
                        val courseActionBean = queue.peek()
                        courseActionBean?.let { downloadVideoHttp(it) }
                    } else {
                        SPUtils.getInstance().put("action_download_complete$courseId", true)
                       if (!AllUtils.isBleConnected()) {
                            videoDownloadCompleteDialog("fitness")
                        } else {
                            //下发运动指令
                            BleUtils.getSIntance().setFitnessPlan("01")
                        }
                    }
                }

                // The toast text depends on whether any network is connected. The button is paused
                // and the item stays at the queue head, so clickResume retries the same file.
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


    /**
     * One full turn around the view's centre every 2500 ms, linear and repeating without end until
     * endAnimal cancels it.
     */
    private fun startAnimal(imageView: ImageView) {
        rotateAnimation = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation?.duration = 2500
        rotateAnimation?.repeatCount = Animation.INFINITE
        rotateAnimation?.repeatMode = Animation.RESTART
        rotateAnimation?.interpolator = LinearInterpolator()
        imageView.startAnimation(rotateAnimation)
    }

    private fun endAnimal() {
        rotateAnimation?.cancel()
    }

    /**
     * Bottom-aligned full-screen dialog for a video action. The tvSize text is videoSize followed
     * by "M"; for example, 12 shows "12M". An empty description falls back to the no-value string.
     */
    private fun showVideoDetailDialog(courseActionBean: CourseActionBean) {
        com.kongzue.dialogx.dialogs.CustomDialog.show(object :
            com.kongzue.dialogx.interfaces.OnBindView<com.kongzue.dialogx.dialogs.CustomDialog>(R.layout.dialog_action_course_detail_video) {
            override fun onBind(dialog: com.kongzue.dialogx.dialogs.CustomDialog, v: View) {

                val rlDialog = v.findViewById<RelativeLayout>(R.id.rlDialog)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvDes = v.findViewById<TextView>(R.id.tvDes)
                val ivPlay = v.findViewById<ImageView>(R.id.ivPlay)
                val cl = v.findViewById<ConstraintLayout>(R.id.cl)
                val clLoading = v.findViewById<ConstraintLayout>(R.id.clLoading)
                val ivLoading = v.findViewById<ImageView>(R.id.ivLoading)
                val tvMobile = v.findViewById<TextView>(R.id.tvMobile)
                val tvSize = v.findViewById<TextView>(R.id.tvSize)
                val ivCover = v.findViewById<ImageView>(R.id.ivCover)

                Glide.with(applicationContext)
                    .load(courseActionBean.imageUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(12)
                    )
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(ivCover)
                tvSize.text = courseActionBean.videoSize.toString() + "M"
                tvTitle.text = courseActionBean.actionName
                tvDes.text =
                    if (!TextUtils.isEmpty(courseActionBean.description)) courseActionBean.description else context.getString(
                        R.string.common_no_value
                    )
                // The mobile-data hint is shown only while the current connection is mobile data.
                if (NetworkUtils.isMobileData()) {
                    tvMobile.visibility = View.VISIBLE
                } else {
                    tvMobile.visibility = View.GONE
                }
                // Tapping the dialog's root layout closes it.
                rlDialog.setOnClickListener {
                    dialog.dismiss()
                }
                // On mobile data, playback first asks through showMobileDataDialog unless the SP
                // flag "fitnessMobileData" is true; on other connections it plays at once.
                ivPlay.setOnClickListener {
                    if (NetworkUtils.isMobileData() && !SPUtils.getInstance()
                            .getBoolean("fitnessMobileData")
                    ) {
                        showMobileDataDialog(courseActionBean)
                    } else {
                        skipToPlay(courseActionBean)
                    }
                }
                ivLoading.setOnClickListener {
                    endAnimal()
                }
            }
        }).setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM).setFullScreen(true)
    }

    /**
     * MobileDataDialogBinder receives this activity along with the action; the dialog is full
     * screen over a 50% transparent mask.
     */
    private fun showMobileDataDialog(courseActionBean: CourseActionBean) {
        CustomDialog.show(MobileDataDialogBinder(courseActionBean, this))
            .setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setFullScreen(true)
    }

    /**
     * Public and null-tolerant: a null action returns without doing anything. The player gets the
     * remote mediaAddress, not the file downloaded into Config.action.
     */
    fun skipToPlay(courseActionBean: CourseActionBean?) {
        if (courseActionBean == null) {
            return
        }
        val bundle = Bundle()
        bundle.putString("videoCover", courseActionBean.imageUrl)
        bundle.putString("videoPath", courseActionBean.mediaAddress)
        ActivityUtils.startActivity(bundle, VideoPlayerAc::class.java)
    }

    /**
     * Bottom-aligned full-screen dialog whose content comes from ImageDetailDialogBinder.
     */
    private fun showImageDetailDialog(courseActionBean: CourseActionBean) {
        CustomDialog.show(ImageDetailDialogBinder(courseActionBean, this))
            .setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM).setFullScreen(true)
    }

    /**
     * Same presentation as the image dialog, with content from TextDetailDialogBinder.
     */
    private fun showTextDetailDialog(courseActionBean: CourseActionBean) {
        CustomDialog.show(TextDetailDialogBinder(courseActionBean, this))
            .setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setAlignBaseViewGravity(Gravity.BOTTOM).setFullScreen(true)
    }

    /**
     * Shows the full courseDescription from actionCourseInfo under the course-explain title;
     * tapping the root layout closes it.
     */
    private fun showDetailDialog() {
        com.kongzue.dialogx.dialogs.BottomDialog(object :
            com.kongzue.dialogx.interfaces.OnBindView<com.kongzue.dialogx.dialogs.BottomDialog?>(R.layout.dialog_action_course_detail) {
            override fun onBind(dialog: com.kongzue.dialogx.dialogs.BottomDialog?, v: View) {

                val rlDialog = v.findViewById<RelativeLayout>(R.id.rlDialog)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvDes = v.findViewById<TextView>(R.id.tvDes)
                tvTitle.text = getString(R.string.course_explain)
                tvDes.text = actionCourseInfo?.courseDescription
                rlDialog.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false)
            .setTheme(DialogX.THEME.LIGHT).show()
    }

    /**
     * The popup is anchored directly below the action bar's right icon. Each option closes the
     * popup before acting: edit opens ActionArrangeAc, delete asks for confirmation.
     */
    private fun showControlCourseDialog() {
        val popupView: View =
            layoutInflater.inflate(R.layout.dialog_video_course_detail_control, null)
        val tvEdit = popupView.findViewById<TextView>(R.id.tvEdit)
        val tvDelete = popupView.findViewById<TextView>(R.id.tvDelete)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        tvEdit.setOnClickListener {
            popupWindow.dismiss()
            processEdit()
        }
        tvDelete.setOnClickListener {
            popupWindow.dismiss()
            showDeleteDialog()
        }
        popupWindow.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
    }

    /**
     * Sends the course as JSON with controlType "edit"; the edited result is seen because onResume
     * fetches the course again on return.
     */
    private fun processEdit() {
        val bundle = Bundle()
        bundle.putString("controlType", "edit")
        bundle.putString("actionCourseInfo", GsonUtils.toJson(actionCourseInfo))
        ActivityUtils.startActivity(bundle, ActionArrangeAc::class.java)
    }

    /**
     * The confirmation cannot be cancelled from outside; only the cancel or delete buttons close
     * it, and delete closes it before calling deleteCourse.
     */
    private fun showDeleteDialog() {
        com.kongzue.dialogx.dialogs.CustomDialog(object :
                com.kongzue.dialogx.interfaces.OnBindView<com.kongzue.dialogx.dialogs.CustomDialog>(
                    R.layout.layout_custom_msg_but
                ) {
                override fun onBind(dialog: com.kongzue.dialogx.dialogs.CustomDialog, v: View) {
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvNo = v.findViewById<TextView>(R.id.tvNo)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    tvTitle.text = getString(R.string.course_del_tip)
                    tvMsg.text = getString(R.string.course_del_tip1)
                    tvNo.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_delete)
                    shape.setSolidGradientColors(
                        R.color.white,
                        R.color.white
                    )
                    tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvNo.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.color_fff43d3d))
                    tvNo.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvGh.setOnClickListener {
                        dialog.dismiss()
                        deleteCourse()
                    }
                }
            }).setMaskColor(resources.getColor(com.eldeza.app.R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false).setBkgInterceptTouch(true)
            .show()
    }

    /**
     * Shows a wait dialog during the request. On success it closes the wait dialog, toasts and
     * finishes this activity; DismissWaitDialogAction is passed as the second callback.
     */
    private fun deleteCourse() {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.deleteCourse(
            courseId, {
                WaitDialog.dismiss()
                ToastUtils.showShort(getString(R.string.common_delete_success))
                finish()
            }, DismissWaitDialogAction
        )
    }

    /**
     * Shows the no-network empty state. Retry repeats the same role and type choice as onResume,
     * but passes CourseInfoRetry1 to CourseInfoRetry4, each constructed with this activity,
     * instead of the inline callbacks.
     */
    override fun getError(message: String?) {
        showEmpty(
            R.mipmap.marathon_no_network,
            R.string.common_data_fail,
            R.string.common_empty,
            object : StatusLayout.OnRetryListener {
                override fun onRetry(layout: StatusLayout?) {
                    if (intent.extras?.getString("role") == "coach") {
                        if (intent.extras?.getString("type") == "task") {
                            presenter.getCoachCourseInfo(
                                courseId,
                                "task",
                                CourseInfoRetry1(this@ActionCourseInfoAc)
                            )
                        } else {
                            presenter.getCoachCourseInfo(
                                courseId,
                                "course",
                                CourseInfoRetry2(this@ActionCourseInfoAc)
                            )
                        }

                    } else if (intent.extras?.getString("role") == "student") {
                        presenter.getLearnerTaskQueryFitnessCourseDetail(
                            courseId, learnerId, taskId,
                            CourseInfoRetry3(this@ActionCourseInfoAc)
                        )
                    } else {
                        presenter.getCourseInfo(
                            courseId,
                            CourseInfoRetry4(this@ActionCourseInfoAc)
                        )
                    }
                }
            })
    }

    /**
     * Stops the download tied to this activity and any countdown, then unregisters from the router
     * (registered in onResume) and from EasyBLE (registered in initView).
     */
    override fun onDestroy() {
        super.onDestroy()
        EasyHttp.download(this).stop() //暂停下载
        stopCountdown()
        com.silencedut.router.Router.instance().unregister(this)
        EasyBLE.getInstance().unregisterObserver(this)
    }

    /**
     *
     * 健身房课程状态
     */
    override fun rouFitnessVideoState(state: String) {
        // Replies that arrive after the activity is no longer alive are ignored. "01" opens the
        // player and "02" toasts failure. "03" (watch in a workout) and "04" (watch on the map)
        // open the dialog that stops that activity when dismissed. "05" and "06" open dialogs that
        // go straight to the player when dismissed. "07" only toasts; unknown codes are ignored.
        LogUtils.d(TAG, "--是否存活--" + ActivityUtils.isActivityAlive(this))
        if (!ActivityUtils.isActivityAlive(this)) {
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
     * 退出运动或者导航返回
     */
    override fun rouFitnessVideoStopState(state: String) {
        // Only logs: "01" means the stop command succeeded, and any other value is logged as a
        // failure.
        if (state == "01") {
            LogUtils.d(TAG, "--退出运动或者导航成功--")
        } else {
            LogUtils.d(TAG, "--退出运动或者导航失败--")
        }
    }


    /**
     *
     * 进入健身房
     */
    override fun rouFitnessEnterState(state: String) {
        // Reply that ends the "motion" flow. Success and failure both cancel the countdown and
        // leave the button finished; only success opens the player, while failure shows the
        // cancelled-training tip.
        if (state == "01") {
            LogUtils.d(TAG, "--进入健身房成功--")
            stopCountdown()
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

    // 用于跟踪 CountDownTimer 的对象
    private var countdownTimer: CountDownTimer? = null

    /**
     * Cancels any existing timer first, so at most one countdown runs. It lasts 60000 ms with a
     * tick every 1000 ms, printing whole seconds left (for example 59). If no enter reply has
     * cancelled it by then, onFinish shows the cancelled tip, finishes the button and clears the
     * reference.
     */
    fun startCountdown() {
        stopCountdown()
        // 创建一个倒计时器
        countdownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                println("剩余时间: ${millisUntilFinished / 1000} 秒")
            }

            override fun onFinish() {
                // 倒计时结束后的操作
                LogUtils.d(TAG, "--倒计时结束--")
                TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
                findViewById<DownloadProgressButton>(R.id.download).finish()
                findViewById<DownloadProgressButton>(R.id.download).downloadFinish()

                stopCountdown()
            }
        }
        // 启动倒计时器
        countdownTimer?.start()
    }

    /**
     * Can be called with no timer running, since cancel is skipped on null; it still logs. Called
     * from startCountdown, onFinish, rouFitnessEnterState and onDestroy.
     */
    fun stopCountdown() {
        // 停止倒计时
        countdownTimer?.cancel()
        countdownTimer = null
        LogUtils.d(TAG, "--倒计时已停止--")
    }
}
