/*
 * Shows one course passed in as a PlanCourseDetail intent extra, reports the watch's Bluetooth
 * link in a label, and lets the user preview segment videos in a bottom dialog before starting a
 * workout. initView reads the extra and registers for EasyBLE events, and onResume refills the
 * views through getData and asks the presenter for the completion count. Both start buttons run
 * the same checks in the same order: network, then the stored mobile-data consent flag, then the
 * BLE link. When all of these pass, a Shaping JSON is stored in BleUtils.sIntance.enterTheShaping.
 * Replies then arrive through the RouShapeVideo callbacks, which are active after getData
 * registers with Router and stop after skipToPlayerAc unregisters. These replies either open
 * RosecareVideoPlayerAc or show a prompt. The fields isClose and isShowDialog pass the button that
 * closed a dialog to that dialog's onDismiss handler, and countdownTimer links the "motion" path
 * to rouShapeEnterState.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.coursedes

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.rosecare2.adapter.RosecarePlansDetailCourseSublevelAdapter
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.PlanCourseDetail
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.Shaping
import com.eldeza.app.ui.fragment.mi.rosecare2.router.RouShapeVideo
import com.eldeza.app.ui.fragment.mi.rosecare2.video.RosecareVideoPlayerAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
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

import java.util.Locale

import per.goweii.actionbarex.common.ActionBarCommon

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * The class implements RosecareInfoAcView so the presenter can report errors, StatusAction so the
 * layout from getStatusLayout drives the loading and empty states, and RouShapeVideo for the
 * shaping state callbacks near the end of the class.
 */
class RosecareCourseInfoAc: BaseActivity<RosecareAcPresenter>(), RosecareInfoAcView , StatusAction,
    RouShapeVideo {
    /**
     * Copied from data.courseMemberId in initView, so it stays null when the "data" extra is
     * missing. The presenter uses it in onResume to fetch the finish count.
     */
    private var courseId: String? = ""
    var TAG = "RosecareCourseInfoAc"
    @JvmField
    var data: PlanCourseDetail?= null
    /**
     * Holds the localized description chosen in getData, kept so showDetailDialog can show the
     * full text after tvDes2 has been shortened.
     */
    var planDes = ""
    @JvmField
    var isClose=""
    @JvmField
    var courseAdapter: RosecarePlansDetailCourseSublevelAdapter?= null
    /**
     * Points at the VideoView inside whichever preview dialog was bound most recently. It is
     * reassigned on every bind, and it is released on dismiss, when switching videos, on retry and
     * in onDestroy.
     */
    var playerView: VideoView?=null
    @JvmField
    var currentVideoPosition: Int = 0 // 当前播放视频的位置
    /**
     * Non-null only while a countdown started by startCountdown is running. stopCountdown sets it
     * back to null.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int  = R.layout.ac_rosecare_course_info

    override fun initPresenter(): RosecareAcPresenter {
        return RosecareAcPresenter()
    }

    /**
     * StatusAction's showLoading and showEmpty draw into this view, so R.id.msv must exist in
     * ac_rosecare_course_info.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        // Only SERVICE_DISCOVERED and DISCONNECTED change the label. Each one prefixes the stored
        // "deviceName", which is "" if nothing is stored. CONNECTING and SCANNING_FOR_RECONNECTION
        // are only logged, and any other state is ignored.
        when (device.connectionState) {
            ConnectionState.SERVICE_DISCOVERED -> {
                findViewById<TextView>(R.id.tvDeviceName).text =
                    resources.getString(R.string.watch_connected) + SPUtils.getInstance()
                        .getString("deviceName", "")
                LogUtils.d(TAG,"--蓝牙已连接--")
            }
            ConnectionState.CONNECTING ->{
                LogUtils.d(TAG,"--蓝牙正在连接--")
            }

            ConnectionState.DISCONNECTED -> {
                findViewById<TextView>(R.id.tvDeviceName).text =
                    resources.getString(R.string.watch_unconnected) + SPUtils.getInstance()
                        .getString("deviceName", "")
                LogUtils.d(TAG,"--蓝牙断开--")
            }
            ConnectionState.SCANNING_FOR_RECONNECTION->{
                LogUtils.d(TAG,"--蓝牙正在重新连接--")
            }

            else -> {}
        }
    }
    /**
     * Adapter on/off changes are only logged here. The label keeps its previous text until a
     * connection state event arrives.
     */
    @RunOn(ThreadMode.MAIN)
    override fun onBluetoothAdapterStateChanged(state: Int) {
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                LogUtils.d(TAG,"--手机蓝牙已打开--")
            }

            BluetoothAdapter.STATE_OFF -> {
                LogUtils.d(TAG,"--手机蓝牙已关闭--")

            }
        }
    }
    /**
     * Runs the one-time setup: it reads the extra, binds the list and registers the BLE observer.
     * onDestroy removes that observer. The list comes entirely from the intent extra, so
     * pull-to-refresh and load-more are switched off.
     */
    override fun initView() {
        // The cast is to a nullable type, so a missing extra gives null here instead of throwing.
        data =intent.getSerializableExtra("data") as PlanCourseDetail?
        courseId =data?.courseMemberId
        LogUtils.d(TAG,"courseId = $courseId")
        findViewById<ShapeTextView>(R.id.tvFitnessType).visibility = View.GONE
        findViewById<ShapeLinearLayout>(R.id.bluetooth_layout).visibility= View.VISIBLE
        EasyBLE.getInstance().registerObserver(this)
        findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility=View.GONE
        findViewById<LinearLayout>(R.id.llBottom).visibility=View.VISIBLE
        // 显示蓝牙状态
        bluetoothStatus()
        //配置Recyclerview
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        courseAdapter = RosecarePlansDetailCourseSublevelAdapter()
        findViewById<RecyclerView>(R.id.rvCourse).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCourse).adapter = courseAdapter
        // Without this registration, taps on llCourseItem would not reach the
        // setOnItemChildClickListener added in initListener.
        courseAdapter!!.addChildClickViewIds(R.id.llCourseItem)
    }

    /**
     * Fetches nothing. The page content is filled in onResume through getData.
     */
    override fun loadData() {
        showLoading(type = View.GONE)
        setBackground(getColor(R.color.white))

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so the views are rebuilt and Router registration is
        // repeated after skipToPlayerAc has unregistered it.
        getData()
        presenter.getFinishCount(courseId){
            // SpanUtils applies setForegroundColor to the segment appended just before it, so only
            // the count is coloured. For example, a count of 3 gives the completed label, then "3"
            // in app_cheng, then the suffix.
            SpanUtils.with(findViewById(R.id.tvCompleteCount))
                .append(resources.getString(R.string.common_completed))
                .append(it.data.toString())
                .setForegroundColor(ColorUtils.getColor(R.color.app_cheng))
                .append(resources.getString(R.string.heart_rate_time))
                .create()
        }
    }
    /**
     * The label text follows four cases. With the adapter off, it shows rosecare_course_ble_close.
     * With the adapter on and connected, it shows the connected text plus the name. With the
     * adapter on, not connected and no stored name, it shows the add-watch tip. Otherwise it shows
     * the unconnected text plus the name.
     */
    private fun bluetoothStatus() {
        if (EasyBLE.getInstance().isBluetoothOn) {
            LogUtils.d(TAG,"--手机蓝牙已打开--")
            if (AllUtils.isBleConnected()) {
                LogUtils.d(TAG,"--蓝牙已连接--")
                findViewById<TextView>(R.id.tvDeviceName).text =
                    resources.getString(R.string.watch_connected) + SPUtils.getInstance()
                        .getString("deviceName", "")
            } else {
                LogUtils.d(TAG,"--蓝牙未连接--")
                val deviceName = SPUtils.getInstance().getString("deviceName", "")
                if (deviceName.isEmpty()) {
                    findViewById<TextView>(R.id.tvDeviceName).text =
                        resources.getString(R.string.fitness_add_watch_tip)
                } else {
                    findViewById<TextView>(R.id.tvDeviceName).text =
                        resources.getString(R.string.watch_unconnected) + SPUtils.getInstance()
                            .getString("deviceName", "")
                }

            }
        } else {
            LogUtils.d(TAG,"--手机蓝牙未打开--")
            findViewById<TextView>(R.id.tvDeviceName).text =
                resources.getString(R.string.rosecare_course_ble_close)

        }

    }

    /**
     * Builds the page from data alone and makes no network request. onResume calls it, and so does
     * the retry in showError. When data is null, only the Router registration and showComplete
     * run.
     */
    private fun getData() {
        //注册蓝牙接口监听
        Router.instance().register(this)
        showComplete()
        data?.apply {
            // Locale.equals compares language, country and variant. Only a locale equal to
            // Locale.ENGLISH (language "en" with no country) picks the En fields, so "en_US" falls
            // through to the Cn fields.
            if (LanguageUtil.getAppLocale()==Locale.ENGLISH){
                findViewById<TextView>(R.id.tvTitle).text = courseNameEn
                findViewById<TextView>(R.id.tvDes).text = courseDescEn
                findViewById<TextView>(R.id.tvDes2).text = courseDescEn
                planDes = courseDescEn
                // RoundedCorners takes its radius in pixels, so the corner size does not scale
                // with screen density.
                Glide.with(applicationContext)
                    .load(imageUrlEn)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(findViewById<ImageView>(R.id.ivVideoCover))
            }else{
                findViewById<TextView>(R.id.tvTitle).text = courseNameCn
                findViewById<TextView>(R.id.tvDes).text = courseDescCn
                findViewById<TextView>(R.id.tvDes2).text = courseDescCn
                planDes = courseDescCn
                Glide.with(applicationContext)
                    .load(imageUrlCn)
                    .transform(CenterCrop(), RoundedCorners(12))
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(findViewById<ImageView>(R.id.ivVideoCover))
            }

            // With no segments the page shows the single-course scroll view. With segments it
            // shows the list and the collapsible tvDes2 instead.
            if (segmentVOS.isEmpty()){//子级列表为空，显示父级内容
                findViewById<NestedScrollView>(R.id.scrollView).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.llList).visibility=View.GONE
                findViewById<TextView>(R.id.tvDes2).visibility=View.GONE
            } else{
                findViewById<NestedScrollView>(R.id.scrollView).visibility=View.GONE
                findViewById<LinearLayout>(R.id.llList).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvDes2).visibility=View.VISIBLE
                courseAdapter!!.setList(segmentVOS)
                // tvDes2 can only be shortened after it has been measured, so the trimming is
                // deferred to the next layout pass.
                setOnGlobalLayout(findViewById(R.id.tvDes2))//判断tvDes2是否要折叠
            }
            //子级标题总时长
            val totalTime = PlayerUtils.stringForTime(videoTime * 1000)
            findViewById<TextView>(R.id.tvCreateTime).text = totalTime

        }

    }
    // 更新导航按钮的状态
    fun updateNavigationButtons(ivBackLeft: ImageView, ivBackRight: ImageView) {
        // ivBackLeft对应上一首
        if (currentVideoPosition == 0) {
            ivBackLeft.setColorFilter(ColorUtils.string2Int(
                    "#C8C8C8"))
            ivBackLeft.isEnabled = false
        } else {
            ivBackLeft.setColorFilter(
                ContextCompat.getColor(this, R.color.app_hei_333))
            ivBackLeft.isEnabled = true
        }

        // ivBackRight对应下一首
        if (currentVideoPosition == courseAdapter!!.itemCount - 1) {
            ivBackRight.setColorFilter(
                ColorUtils.string2Int("#C8C8C8"))
            ivBackRight.isEnabled = false
        } else {
            ivBackRight.setColorFilter(ContextCompat.getColor(this, R.color.app_hei_333))
            ivBackRight.isEnabled = true
        }
    }

    // 播放指定位置的视频
    fun playVideoAtPosition(position: Int, tvCourseName: TextView, player: VideoView?) {
        val video = courseAdapter!!.getItem(position)
        player?.setUrl(video.videoUrl) // 设置新视频
        if (LanguageUtil.getAppLocale()==Locale.ENGLISH){
            tvCourseName.text=video.segmentNameEn
        }else{
            tvCourseName.text=video.segmentNameCn
        }
        player?.start() // 开始播放
    }
    /**
     * Wires three handlers: the segment preview dialog, the debounced main start button, and the
     * debounced tap on the description.
     */
    override fun initListener() {
        courseAdapter!!.setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.llCourseItem -> {
                            //无网ble手机。。。。。。。。。。
                            if (!NetworkUtils.isConnected()) {
                                LogUtils.d(TAG, "--App点击没有网络--")
                                showMobileDownDataDialog("connected")
                                return@setOnItemChildClickListener
                            }
                            CustomDialog.show(
                                object : OnBindView<CustomDialog?>(R.layout.dialog_rosecare_course_video) {
                                    override fun onBind(
                                        dialog: CustomDialog?,
                                        v: View?
                                    ) {
                                        val btnStart =
                                            v?.findViewById<ShapeButton>(R.id.btnStart)
                                        val ivClose =
                                            v?.findViewById<ImageView>(R.id.ivClose)
                                        val tvCourseName =
                                            v?.findViewById<TextView>(R.id.tvCourseName)
                                        val ivBackLeft =
                                            v?.findViewById<ImageView>(R.id.ivBackLeft)
                                        val ivBackRight =
                                            v?.findViewById<ImageView>(R.id.ivBackRight)
                                        // Rebinding the activity-level field is what lets
                                        // playVideoAtPosition, the retry handler and onDismiss all
                                        // act on this dialog's player.
                                        playerView = v?.findViewById(R.id.player)
                                        playerView?.setUrl(courseAdapter!!.getItem(position).videoUrl)
                                        if (LanguageUtil.getAppLocale()==Locale.ENGLISH){
                                            tvCourseName!!.setText(courseAdapter!!.getItem(position).segmentNameEn)
                                        }else{
                                            tvCourseName!!.setText(courseAdapter!!.getItem(position).segmentNameCn)
                                        }
                                        //控制器 VideoController
                                        val controller =
                                            StandardVideoController(this@RosecareCourseInfoAc)
                                        // Orientation follow and double-tap pause are disabled, so
                                        // the preview stays inside the bottom dialog and a double
                                        // tap does not pause it.
                                        controller.setEnableOrientation(false)
                                        controller.setDoubleTapTogglePlayEnabled(false)//取消双击暂停播放功能
                                        //在控制器上显示封面
                                        val prepareView = PrepareView(this@RosecareCourseInfoAc)
                                        //准备开始的UI
                                        prepareView.setClickStart()
                                        val thumb = prepareView.findViewById<ImageView>(R.id.thumb)
                                        //封面图
                                        Glide.with(this@RosecareCourseInfoAc).load(courseAdapter!!.getItem(position).imageUrl).into(thumb)
                                        controller.addControlComponent(prepareView)

                                        controller.addControlComponent(CompleteView(this@RosecareCourseInfoAc))
                                        //自定义播放失败的界面
                                        val errorView = ErrorView(this@RosecareCourseInfoAc)
                                        val message = errorView.findViewById<TextView>(R.id.message)
                                        val refresh = errorView.findViewById<TextView>(R.id.status_btn)
                                        val lineaRefresh = errorView.findViewById<LinearLayout>(xyz.doikki.videocontroller.R.id.lineaRefresh)
                                        lineaRefresh.visibility=View.VISIBLE
                                        refresh.visibility=View.GONE
                                        message.text=resources.getString(R.string.common_net_fail)
                                        controller.addControlComponent(errorView)
                                        playerView?.setVideoController(controller)
                                        playerView?.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT)
                                        playerView?.setLooping(true) // 设置视频循环播放
                                        playerView?.start()

                                        // Setting "ivClose" before dismissing makes onDismiss skip
                                        // the start flow.
                                        ivClose!!.setOnClickListener{
                                            isClose="ivClose"
                                            dialog!!.dismiss()
                                        }
                                        // 初始化界面
                                        currentVideoPosition = position // 初始化当前视频位置
                                        updateNavigationButtons(ivBackLeft!!, ivBackRight!!)
                                        // 上一个视频
                                        ivBackLeft.setOnClickListener {
                                            // The guard repeats the disabled-button rule, so the
                                            // index cannot go below 0. Releasing before
                                            // playVideoAtPosition stops the old stream before a
                                            // new URL is set on the same VideoView.
                                            if (currentVideoPosition > 0) {
                                                playerView?.release()
                                                currentVideoPosition--
                                                playVideoAtPosition(currentVideoPosition, tvCourseName, playerView)
                                                updateNavigationButtons(ivBackLeft, ivBackRight)
                                            }
                                        }

                                        // 下一个视频
                                        ivBackRight.setOnClickListener {
                                            // This mirrors the left button with the upper bound
                                            // itemCount - 1, so the index cannot go past the last
                                            // segment.
                                            if (currentVideoPosition < courseAdapter!!.itemCount - 1) {
                                                playerView?.release()
                                                currentVideoPosition++
                                                playVideoAtPosition(currentVideoPosition, tvCourseName, playerView)
                                                updateNavigationButtons(ivBackLeft, ivBackRight)
                                            }
                                        }
                                        // Setting "btnStart" makes onDismiss run the start flow
                                        // once the dialog has closed.
                                        btnStart!!.setOnClickListener {
                                            isClose="btnStart"
                                            dialog!!.dismiss()
                                        }
                                        //播放失败去控制器监听
                                        lineaRefresh.setOnClickListener(View.OnClickListener {
                                            playerView?.release()
                                            playVideoAtPosition(currentVideoPosition, tvCourseName, playerView)
                                        })
                                    }
                                }
                            ).setAlign(CustomDialog.ALIGN.BOTTOM).setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>(){
                                // Always releases the preview player. Only a close through
                                // btnStart goes on to the same network, consent and BLE checks as
                                // the main start button.
                                override fun onDismiss(dialog: CustomDialog?) {
                                    super.onDismiss(dialog)
                                    playerView?.release()
                                    if (isClose=="btnStart"){
                                        isClose=""
                                        // On mobile data, the stored "rose_course_checkbox" flag
                                        // decides the path. When it is true, the BLE check runs
                                        // directly. When it is false, the "mobile" dialog asks
                                        // first, and its confirm button continues the same flow.
                                        if (NetworkUtils.isMobileData()) {
                                            LogUtils.d(TAG,"--App点击手机流量--")
                                            val roseCourseCheckBox = SPUtils.getInstance().getBoolean("rose_course_checkbox", false)
                                            if (roseCourseCheckBox){
                                                if (!AllUtils.isBleConnected()) {
                                                    videoDownloadCompleteDialog("fitness")
                                                } else {
                                                    // The Shaping holds the course duration, a fixed 1
                                                    // and the localized course name. Its JSON is stored
                                                    // on the shared BleUtils instance.
                                                    val shaping = Shaping(data?.videoTime!!,1,if (LanguageUtil.getAppLocale()==Locale.ENGLISH) data?.courseNameEn!! else data?.courseNameCn!!)
                                                    BleUtils.sIntance.enterTheShaping  = GsonUtils.toJson(shaping)
                                                }
                                            }else{
                                                showMobileDownDataDialog("mobile")
                                            }
                                        } else {
                                            if (!AllUtils.isBleConnected()) {
                                                videoDownloadCompleteDialog("fitness")
                                            } else {
                                                val shaping = Shaping(data?.videoTime!!,1,if (LanguageUtil.getAppLocale()==Locale.ENGLISH) data?.courseNameEn!! else data?.courseNameCn!!)
                                                BleUtils.sIntance.enterTheShaping  = GsonUtils.toJson(shaping)
                                            }
                                            isClose=""
                                        }
                                    }
                                }
                            })
                                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        }
                    }

                }
        // Debounced by 1000 ms, so extra taps within a second are ignored. It uses the same
        // decision order as the preview's onDismiss. With no network it shows the "connected"
        // dialog. On mobile data without consent it shows the "mobile" dialog. Without a BLE link
        // it shows the "fitness" sheet. Otherwise it stores the Shaping JSON.
        ClickUtils.applySingleDebouncing(
            findViewById<ShapeButton>(R.id.btnStart),
            1000
        ) {
            //无网ble手机。。。。。。。。。。
            if (!NetworkUtils.isConnected()) {
                LogUtils.d(TAG, "--App点击没有网络--")
                showMobileDownDataDialog("connected")
                return@applySingleDebouncing
            }
            if (NetworkUtils.isMobileData()) {
                LogUtils.d(TAG, "--App点击手机流量--")
                val roseCourseCheckBox =
                    SPUtils.getInstance().getBoolean("rose_course_checkbox", false)
                if (roseCourseCheckBox) {
                    if (!AllUtils.isBleConnected()) {
                        videoDownloadCompleteDialog("fitness")
                    } else {
                        val shaping = Shaping(
                            data?.videoTime!!,
                            1,
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) data?.courseNameEn!! else data?.courseNameCn!!
                        )
                        BleUtils.sIntance.enterTheShaping = GsonUtils.toJson(shaping)
                    }
                } else {
                    showMobileDownDataDialog("mobile")
                }
            } else {
                if (!AllUtils.isBleConnected()) {
                    videoDownloadCompleteDialog("fitness")
                } else {
                    val shaping = Shaping(
                        data?.videoTime!!,
                        1,
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) data?.courseNameEn!! else data?.courseNameCn!!
                    )
                    BleUtils.sIntance.enterTheShaping = GsonUtils.toJson(shaping)
                }
            }
        }
        ClickUtils.applySingleDebouncing(
            findViewById<TextView>(R.id.tvDes2),
            1000
        ) {
            LogUtils.d(TAG, "--App点击查看详情--" + findViewById<TextView>(R.id.tvDes2).text)
            // 判断是否显示dialog
            val text = findViewById<TextView>(R.id.tvDes2).text.toString()
            // The detail label is only present after setOnGlobalLayout has shortened the text, so
            // the dialog opens only when the description was cut off.
            if (text.contains(resources.getString(R.string.marathon_plan_detail))) {
                // 包含关键词
                showDetailDialog()
            }
        }

    }

    // 无网络或使用手机流量时的提示弹窗
    private fun showMobileDownDataDialog(type: String, isWatch: Boolean = false) {
        if (type == "connected") {
            CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvMode = v.findViewById<TextView>(R.id.tvMode)
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    shape.shapeDrawableBuilder
                        .setSolidColor(resources.getColor(R.color.white))
                        .intoBackground()
                    when (type) {
                        "connected" -> {
                            tvMode.visibility = View.GONE
                            tvCancel.visibility = View.GONE
                            tvMsg.text = getString(R.string.fitnessRecord_no_net_tips)
                            tvGh.text = getString(R.string.rosecare_know)
                        }
                        "watchConnected" -> {
                            tvCancel.visibility = View.VISIBLE
                            tvMode.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvMsgTis).visibility = View.VISIBLE
                            tvMode.text = getString(R.string.common_prompt)
                            tvMsg.text = getString(R.string.rosecare_no_network)
                            tvCancel.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.rosecare_know)
                        }
                        else -> {
                            tvCancel.visibility = View.VISIBLE
                            tvMode.visibility = View.GONE
                            tvMsg.text = getString(R.string.common_mobile_data_tip)
                            tvCancel.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.common_confirm)
                        }
                    }
                    tvMode.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                    tvGh.setTextColor(resources.getColor(R.color.app_cheng))
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvGh.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setTheme(DialogX.THEME.LIGHT)
                .setCancelable(false)
                .setBkgInterceptTouch(true)
                .show()
        } else {
            CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_rosecare_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvMode = v.findViewById<TextView>(R.id.tvMode)
                    val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    val tvNetTips = v.findViewById<TextView>(R.id.tvNetTips)
                    val llTs = v.findViewById<LinearLayout>(R.id.llTs)
                    val checkBox = v.findViewById<CheckBox>(com.hjq.shape.R.id.checkbox)
                    shape.shapeDrawableBuilder
                        .setSolidColor(resources.getColor(R.color.white))
                        .intoBackground()
                    // The "watchConnected" variant hides both cancel and the checkbox row, so its
                    // only button acknowledges the prompt and no consent is stored.
                    if (type == "watchConnected") {
                        tvCancel.visibility = View.GONE
                        tvMode.visibility = View.VISIBLE
                        tvNetTips.visibility = View.VISIBLE
                        llTs.visibility = View.GONE
                        tvMode.text = getString(R.string.common_prompt)
                        tvMsg.text = getString(R.string.rosecare_no_network)
                        tvNetTips.text = "· " + getString(R.string.rosecare_no_network_tips)
                        tvCancel.text = getString(R.string.common_cancel)
                        tvGh.text = getString(R.string.rosecare_know)
                    } else {
                        llTs.visibility = View.VISIBLE
                        tvCancel.visibility = View.VISIBLE
                        tvMode.visibility = View.GONE
                        tvNetTips.visibility = View.GONE
                        tvMsg.text = getString(R.string.common_mobile_data_tip)
                        tvCancel.text = getString(R.string.common_cancel)
                        tvGh.text = getString(R.string.common_confirm)
                    }
                    // Cancelling the mobile-data prompt clears the stored consent, so the next
                    // start on mobile data asks again.
                    tvCancel.setOnClickListener {
                        if (type != "watchConnected") {
                            SPUtils.getInstance().put("rose_course_checkbox", false)
                        }
                        dialog.dismiss()
                    }
                    // Confirming stores the checkbox state. For example, ticking it and confirming
                    // saves true, and later starts on mobile data skip this dialog. With isWatch
                    // the player opens directly. Otherwise the BLE check runs as for the start
                    // button.
                    tvGh.setOnClickListener {
                        if (type != "watchConnected") {
                            // 记住是否允许手机流量播放视频
                            SPUtils.getInstance().put("rose_course_checkbox", checkBox.isChecked)
                            if (isWatch) {
                                skipToPlayerAc()
                            } else if (!AllUtils.isBleConnected()) {
                                videoDownloadCompleteDialog("fitness")
                            } else {
                                val shaping = Shaping(
                                    data?.videoTime!!,
                                    1,
                                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) data?.courseNameEn!! else data?.courseNameCn!!
                                )
                                BleUtils.sIntance.enterTheShaping = GsonUtils.toJson(shaping)
                            }
                        }
                        dialog.dismiss()
                    }
                    checkBox.setOnCheckedChangeListener { _, _ -> }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setTheme(DialogX.THEME.LIGHT)
                .setCancelable(false)
                .setBkgInterceptTouch(true)
                .show()
        }
    }

    /**
     * Set by the sheet's continue (true) or cancel (false) button and read in its onDismiss. Only
     * true runs the follow-up action for the sheet's type.
     */
    var isShowDialog=false
    /**
     * Shows a bottom sheet whose text and icon depend on type. Continuing leads to one of three
     * actions. "fitness", "notWorn", "batteryLow" and "map" open the player. "motion" calls
     * stopShapPlan and starts the 60-second countdown. Cancelling does nothing further. A type
     * outside these cases keeps the layout's defaults and has no follow-up.
     */
    fun videoDownloadCompleteDialog(type: String?) {
        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_tips) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val txqd = v?.findViewById<ShapeButton>(R.id.txBc)
                val txQx = v?.findViewById<ShapeButton>(R.id.txQx)
                val tvTips = v?.findViewById<TextView>(R.id.tvTips)
                val tvMode = v?.findViewById<TextView>(R.id.tvMode)
                val ivRight = v?.findViewById<ImageView>(com.hjq.shape.R.id.image)
                when (type) {
                    "fitness","notWorn"-> {
                        tvMode!!.visibility = View.VISIBLE
                        ivRight!!.visibility = View.VISIBLE
                        ivRight.setImageResource(R.mipmap.icon_shou)
                        tvTips?.text = getString(R.string.action_shap_tip)
                    }
                    "motion"-> {
                        tvMode!!.visibility = View.GONE
                        ivRight!!.visibility = View.GONE
                        tvTips?.text = getString(R.string.fitnessRecord_in_motion)
                    }
                    "map"-> {
                        tvMode!!.visibility = View.GONE
                        ivRight!!.visibility = View.GONE
                        tvTips?.text = getString(R.string.rosecare_plan_map_tips)
                    }
                    "batteryLow"-> {
                        tvMode!!.visibility = View.VISIBLE
                        ivRight!!.visibility = View.VISIBLE
                        ivRight.setImageResource(R.mipmap.icon_rose_batter)
                        tvTips?.text = getString(R.string.rosecare_plan_batteryLow_tips)
                    }
                }
                txqd!!.text = getString(R.string.common_continue)
                txqd.setOnClickListener {
                    isShowDialog=true
                    dialog!!.dismiss()
                }
                txQx!!.setOnClickListener {
                    isShowDialog=false
                    dialog!!.dismiss()
                }
            }

        }).setAllowInterceptTouch(false)
            .setCancelable(false)
            .setTheme(DialogX.THEME.LIGHT)
            .setDialogLifecycleCallback(object :DialogLifecycleCallback<BottomDialog?>(){
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    if (isShowDialog){
                        when (type) {
                            "fitness","notWorn","batteryLow"-> {
                                LogUtils.d(TAG, "--蓝牙未连接/电量低/未佩戴直接进入--")
                                skipToPlayerAc()
                            }
                            "motion"-> {
                                LogUtils.d(TAG, "--下发结束运动指令，开启倒计时--")
                                // After stopShapPlan, the countdown ends in one of two ways.
                                // rouShapeEnterState stops it, or onFinish shows the cancelled tip
                                // after 60 seconds.
                                BleUtils.sIntance.stopShapPlan("01")
                                startCountdown()
                            }
                            "map"-> {
                                LogUtils.d(TAG, "--下发结束导航指令--")
                                skipToPlayerAc()
                            }

                        }
                    }

                }
            }).show()

    }

    /**
     * A null message shows no toast.
     */
    override fun getError(message: String?) {
        if (message != null) {
            ToastUtils.showShort(message)
        }
    }

    /**
     * The empty-state retry calls getData, which rebuilds the page from the same intent data and
     * makes no new request.
     */
    override fun showError() {
        showEmpty(R.mipmap.marathon_no_network, R.string.common_data_fail, R.string.common_empty, object : StatusLayout.OnRetryListener {
            override fun onRetry(layout: StatusLayout) {
                getData()
            }
        })
    }

    override fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }
    /**
     * Releasing the player, cancelling the countdown and removing the BLE observer ensures that no
     * playback, timer tick or BLE callback touches this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerView?.release()
        stopCountdown()
        EasyBLE.getInstance().unregisterObserver(this)
    }

    /**
     * Replies are dropped once the activity is no longer alive, so no dialog is shown on a
     * finishing screen. "01" opens the player. "02" and "07" show toasts. "03" to "06" open the
     * sheet for motion, map, batteryLow and notWorn. Any other code is ignored.
     */
    override fun rouShapeVideoState(state: String) {
        LogUtils.d(TAG,"--是否存活--" + ActivityUtils.isActivityAlive(this))
        if (!ActivityUtils.isActivityAlive(this)) return
        when(state){
            "01"->{
                LogUtils.d(TAG,"--成功--")
                // 处理成功逻辑
                skipToPlayerAc()
            }
            "02"->{
                LogUtils.d(TAG,"--失败--")
                ToastUtils.showShort(getString(R.string.fitnessRecord_failed))
            }
            "03"->{
                LogUtils.d(TAG,"--运动中--")
                videoDownloadCompleteDialog("motion")
            }
            "04"->{
                LogUtils.d(TAG,"--地图中--")
                videoDownloadCompleteDialog("map")
            }
            "05"->{
                LogUtils.d(TAG,"--电量低--")
                videoDownloadCompleteDialog("batteryLow")
            }
            "06"->{
                LogUtils.d(TAG,"--未佩戴--")
                videoDownloadCompleteDialog("notWorn")
            }
            "07"->{
                LogUtils.d(TAG,"--手表正在保存记录--")
                ToastUtils.showLong(getString(R.string.rosecare_workout_data_save))
            }
        }
    }

    /**
     * Only logs the result. The countdown is stopped by rouShapeEnterState, not here.
     */
    override fun rouShapeVideoStopState(state: String) {
        if (state=="01"){
            LogUtils.d(TAG,"--退出运动或者导航成功--")
        }else{
            LogUtils.d(TAG,"--退出运动或者导航失败--")
        }
    }

    /**
     * The countdown is stopped on both outcomes, so onFinish cannot later show a second cancelled
     * tip. Only "01" opens the player, and every other value shows the cancelled tip.
     */
    override fun rouShapeEnterState(state: String) {
        if (state=="01"){
            LogUtils.d(TAG,"--进入塑形成功--")
            stopCountdown()
            skipToPlayerAc()
        }else{
            LogUtils.d(TAG,"--进入塑形失败--")
            stopCountdown()
            TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
        }
    }

    /**
     * Applies the network checks when this callback arrives. With no network it shows the
     * "watchConnected" prompt. On mobile data with stored consent it opens the player. On mobile
     * data without consent it asks with isWatch = true, so confirming goes straight to the player
     * without a BLE check. On any other connection it opens the player directly.
     */
    override fun rouRoseShapeEnterState() {
        LogUtils.d(TAG,"--手表进入塑形成功-控制App--")
        LogUtils.d(TAG,"--是否存活--" + ActivityUtils.isActivityAlive(this))
        if (!ActivityUtils.isActivityAlive(this)) return
        if (!NetworkUtils.isConnected()) {
            LogUtils.d(TAG,"--没有网络--")
            //网络没有开
            showMobileDownDataDialog("watchConnected")
            return
        }
        if (NetworkUtils.isMobileData()) {
            LogUtils.d(TAG,"--手机流量--")
            //手机开网络了
            val roseCourseCheckBox =
                SPUtils.getInstance().getBoolean("rose_course_checkbox", false)
            if (roseCourseCheckBox) {
                //允许手机流量播放视频
                skipToPlayerAc()
            } else {
                showMobileDownDataDialog("mobile", true)
            }
        } else {
            skipToPlayerAc()
        }
    }

    /**
     * Sends the localized cover, the course video URL and courseMemberId, read through !!, to the
     * player screen. Unregistering from Router stops the shaping callbacks while the player is
     * shown, and the next onResume registers again.
     */
    fun skipToPlayerAc() {
        val bundle = Bundle()
        bundle.putString("videoCover", if (LanguageUtil.getAppLocale()==Locale.ENGLISH) data?.imageUrlEn else data?.imageUrlCn)
        bundle.putString("videoPath", data?.videoUrl)
        bundle.putString("courseMemberId", data?.courseMemberId!!)
        ActivityUtils.startActivity(bundle, RosecareVideoPlayerAc::class.java)
        Router.instance().unregister(this)
    }

    /**
     * Cancelling any previous timer first ensures only one countdown runs. The timer lasts 60000
     * ms with ticks every 1000 ms. Each tick prints the whole seconds left using integer division,
     * so 59999 ms prints 59.
     */
    fun startCountdown() {
        countdownTimer?.cancel()
        countdownTimer = object : CountDownTimer(60000, 1000) { // 60秒，间隔1秒
            override fun onTick(millisUntilFinished: Long) {
                println("剩余时间: ${millisUntilFinished / 1000} 秒")
            }

            // If no enter-state reply stops the countdown first, the user sees the cancelled tip
            // when the time runs out.
            override fun onFinish() {
                LogUtils.d(TAG,"--倒计时结束--")
                TipDialog.show(resources.getString(R.string.training_has_been_canceled), WaitDialog.TYPE.ERROR)
                stopCountdown()
            }
        }.apply { start() }
    }
    // 停止倒计时
    fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
        LogUtils.d(TAG,"--倒计时已停止--")
    }

    /**
     * Shows the full planDes, which holds the untruncated text even after tvDes2 has been
     * shortened.
     */
    private fun showDetailDialog(){
        BottomDialog(object: OnBindView<BottomDialog?>(R.layout.dialog_plans_course_detail){
            override fun onBind(dialog: BottomDialog?, v: View) {

                val rlClose = v.findViewById<RelativeLayout>(R.id.rlClose)
                val tvFunctionDesc=v.findViewById<TextView>(R.id.tvFunctionDesc)
                val tvFunction=v.findViewById<TextView>(R.id.tvFunction)
                tvFunctionDesc.text=planDes
                tvFunction.text=getString(R.string.course_des)

                rlClose.setOnClickListener {
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()

    }

    private fun setOnGlobalLayout(view: TextView, maxLine: Int =2, strNum: Int=4, str: String="..."+"<font color='#FFA500'>" + getString(R.string.marathon_plan_detail) +
            "</font>"){
        val viewTreeObserver = view.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.width > 0 && view.height > 0) {
                    view.visibility = View.VISIBLE
                    if (view.viewTreeObserver.isAlive()) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                    if (view.lineCount > maxLine) {
                        val s = view.text.toString().subSequence(0, (view.layout.getLineEnd(maxLine - 1)-strNum).coerceAtLeast(0)).toString()
                        // Only str goes through fromHtml so the font tag in str shows as a
                        // colour and not as literal markup, while s keeps its plain characters.
                        view.text = SpannableStringBuilder(s).append(fromHtml(str))
                    }
                }
            }
        })
    }

    /**
     * API 24 and above take an explicit mode, and FROM_HTML_MODE_LEGACY keeps the same parsing as
     * the single-argument call used on older versions.
     */
    private fun fromHtml(source: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }



}
