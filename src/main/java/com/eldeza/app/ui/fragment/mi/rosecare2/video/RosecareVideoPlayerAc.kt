/*
 * Plays one training video full screen in landscape and links it to a connected Bluetooth device.
 * loadData reads the cover, video path and course member id from the intent extras, then builds
 * the player controller from its overlay components and starts playback. The state listener opens
 * a completion dialog when playback ends. While the device is connected, a background task polls
 * heart rate and calories every 3 seconds. getHeartKcal and stopHeartRateMonitoring share the task
 * field, and a reported pause, a disconnect and onDestroy all stop the loop. Control codes
 * arriving in rouShapeControlState pause, resume, end or close the session, and the end and
 * completion dialogs use shared fields to decide whether to finish and report the course.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.video

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.fitness.student.video.VideoPlayerAcPresenter
import com.eldeza.app.ui.fragment.mi.fitness.student.video.VideoPlayerAcView
import com.eldeza.app.ui.fragment.mi.rosecare2.router.RouVideoSet
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

import java.util.concurrent.TimeUnit

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L

/**
 * The presenter created by initPresenter is used here only to report a completed course through
 * addCourseCompleteFinish.
 */
class RosecareVideoPlayerAc: BaseActivity<VideoPlayerAcPresenter>(), VideoPlayerAcView, RouVideoSet {

    var TAG = "RosecareVideoPlayerAc"

    /**
     * End-training confirmation built by rouStudentVideo. It is kept so that control code "02" can
     * close it and so that a repeated call replaces it instead of stacking a second one.
     */
    private var customDialog: CustomDialog? = null
    /**
     * Completion dialog built by rouStudentFinishVideo. The full-screen branch of the state
     * listener checks whether it is showing before it builds a landscape copy.
     */
    private var customFinishDialog: CustomDialog? = null
    /**
     * The end-training dialogs' buttons set this before dismissing. Their onDismiss callbacks read
     * it and finish the activity only when it is true.
     */
    var isBannerLoop = false
    /**
     * True only when onPause paused a playing video. onResume therefore restarts that case and
     * leaves alone a video the user paused.
     */
    private var resumeOnResume = false
    /**
     * Overwritten from the intent extras and may become null. A non-empty value makes closing the
     * completion dialog report the course through the presenter before finishing.
     */
    var courseMemberId: String? = ""

    /**
     * Bottom control overlay. Its mControlWrapper gives the control-code handlers pause and toggle
     * access to the player.
     */
    private lateinit var vodControlView: ShapeVideoControlView
    /**
     * Landscape copy of the completion dialog, rebuilt whenever full screen is entered while the
     * portrait one is showing.
     */
    private var customFinishLandscapeDialog: CustomDialog? = null
    /**
     * Fixed-rate polling task. Null means no poll loop is running, and getHeartKcal checks exactly
     * that before starting one.
     */
    private var task: ThreadUtils.Task<Int>? = null

    /**
     * Filled by rouShapeHeartKcal: tvHead gets the heart value and tvKcal the calories. These are
     * lateinit, so touching them before loadData throws.
     */
    private lateinit var tvHead: TextView
    private lateinit var tvKcal: TextView
    private lateinit var llKcalHead: LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.ac_rosecare_video_player
    }

    override fun initPresenter(): VideoPlayerAcPresenter {
        return VideoPlayerAcPresenter()
    }

    override fun initView() {
        // The exit row is shown here; its click, which asks for confirmation, is wired in
        // initListener.
        findViewById<RelativeLayout>(R.id.rlExit).visibility = View.VISIBLE
    }

    override fun loadData() {
        // If an extra is absent its value is null, and a null videoPath is passed to setUrl
        // unchanged.
        val videoCover = intent.extras?.getString("videoCover")
        val videoPath = intent.extras?.getString("videoPath")
        courseMemberId = intent.extras?.getString("courseMemberId")

        val controller = StandardVideoController(this)

        LogUtils.d(TAG, "videoCover：$videoCover  videoPath：$videoPath 课程id：$courseMemberId")

        // The controller's own orientation switching is off because this method forces landscape
        // itself further down.
        controller.setEnableOrientation(false)

        var prepareView = PrepareView(this)
        var thumb = prepareView.findViewById<ImageView>(R.id.thumb)
        prepareView.setClickStart()//点击屏幕开始播放
        Glide.with(this).load(videoCover).into(thumb) //封面图
        controller.addControlComponent(prepareView)

        controller.addControlComponent(CompleteView(this))

        // The error overlay shows its refresh layout with a network-failure message and hides the
        // status button. That leaves a tap on lineaRefresh, wired at the end of this method, as
        // the retry path.
        var errorView = ErrorView(this)
        var tvMessage = errorView.findViewById<TextView>(R.id.message)
        var btnError = errorView.findViewById<TextView>(R.id.status_btn)
        var lineaRefresh = errorView.findViewById<LinearLayout>(xyz.doikki.videocontroller.R.id.lineaRefresh)
        lineaRefresh.visibility = View.VISIBLE//显示错误页面的整个布局
        btnError.visibility = View.GONE
        tvMessage.text = resources.getString(R.string.common_net_fail)
        controller.addControlComponent(errorView)

        // Unlike rlExit, this back button finishes at once without the end-training dialog, and
        // the title text is hidden.
        var rosecareTitleView = RosecareTitleView(this)
        var back = rosecareTitleView.findViewById<ImageView>(R.id.back)//左上角返回按钮
        var title = rosecareTitleView.findViewById<TextView>(R.id.title)//标题
        title.visibility = View.INVISIBLE
        back.setImageResource(R.mipmap.icon_common_exit_white)
        back.setOnClickListener {
            finish()
        }
        controller.addControlComponent(rosecareTitleView)

        vodControlView = ShapeVideoControlView(this)
        controller.addControlComponent(vodControlView)

        // These lookups only work after the overlay is created above. They assign the lateinit
        // fields that rouShapeHeartKcal and the connection handler use.
        tvHead = vodControlView.findViewById<View>(R.id.tvHead) as TextView
        tvKcal = vodControlView.findViewById<View>(R.id.tvKcal) as TextView
        llKcalHead = vodControlView.findViewById<View>(R.id.llKcalHead) as LinearLayout

        // The readings area is shown and polling starts only if the device is already connected.
        // Later connects and disconnects are handled in onConnectionStateChanged.
        if (!AllUtils.isBleConnected()){
            llKcalHead.visibility = View.GONE
        }else{
            llKcalHead.visibility = View.VISIBLE
            getHeartKcal()
        }


        controller.addControlComponent(GestureView(this))//手势
        controller.setCanChangePosition(true)

        findViewById<VideoView>(R.id.player).setVideoController(controller)
        findViewById<VideoView>(R.id.player).setUrl(videoPath)

        findViewById<VideoView>(R.id.player).addOnStateChangeListener(mOnStateChangeListener)//播放监听器

        // The bottom progress bar is hidden, and the controls auto-hide after 5000 ms without
        // interaction.
        vodControlView.showBottomProgress(false)//隐藏化进度条
        vodControlView.mControlWrapper.setDismissTimeout(5000)
        LogUtils.d(TAG,"--锁--" + vodControlView.mControlWrapper.isLocked())

        // Landscape is requested, the wrapper enters full screen and playback starts, in that
        // order. The state listener was attached above, before these steps.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        vodControlView.mControlWrapper.startFullScreen()
        findViewById<VideoView>(R.id.player).start()

        BarUtils.setNavBarVisibility(this,false)//隐藏底部手机自身导航栏

        // Retry releases the player and starts it again from the URL already set in this method.
        lineaRefresh.setOnClickListener {
            findViewById<VideoView>(R.id.player).release()
            findViewById<VideoView>(R.id.player).start()
        }
    }



    override fun initListener() {
        // Debounced to one click per 1000 ms, so a quick double tap cannot open two end-training
        // dialogs.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlExit),1000) {

            // This dialog is shown at once and not stored in customDialog, so control code "02"
            // cannot close it, unlike the one from rouStudentVideo.
            var customEndDialog = CustomDialog.show(
                object : OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                    override fun onBind(dialog: CustomDialog?, v: View) {
                        val title = v.findViewById<TextView>(R.id.tvTiele)
                        val txQx = v.findViewById<ShapeTextView>(R.id.txQx)
                        val txBc = v.findViewById<ShapeTextView>(R.id.txBc)

                        title.setText(resources.getString(R.string.confirm_the_end_of_this_training))
                        txBc.setText(resources.getString(R.string.common_confirm))

                        txQx.setOnClickListener {
                            LogUtils.d(TAG,"--点击取消结束训练--")
                            // The flag must be set before dismiss, because dismissal runs
                            // onDismiss, which reads it.
                            isBannerLoop = false
                            dialog!!.dismiss()
                        }
                        txBc.setOnClickListener {
                            isBannerLoop = true
                            dialog!!.dismiss()
                        }
                    }
                })


                // Finishing happens in onDismiss and not in the button handler, so the activity
                // closes only once the dialog is gone.
                customEndDialog.setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {
                    override fun onDismiss(dialog: CustomDialog?) {
                        super.onDismiss(dialog)
                        if (isBannerLoop){
                            LogUtils.d(TAG,"--结束本次训练--")
                            finish()
                        }
                    }
                }).setCancelable(false).setOnBackPressedListener {
                    false
                }.setMaskColor(this.resources.getColor(R.color.color_transparent_50))

        }
    }

    /**
     * 播放监听回调
     */
    private val mOnStateChangeListener: BaseVideoView.OnStateChangeListener = object : BaseVideoView.SimpleOnStateChangeListener() {
        // Reacts to screen-mode changes. On entering full screen while the portrait completion
        // dialog is showing, a landscape copy is built and shown; PLAYER_NORMAL only logs.
        override fun onPlayerStateChanged(playerState: Int) {
            when (playerState) {
                VideoView.PLAYER_FULL_SCREEN -> {//全屏
                    LogUtils.d(TAG,"--全屏状态--")
                    // Any earlier landscape copy is dismissed and cleared first, so repeated
                    // full-screen changes leave at most one open.
                    if (customFinishDialog?.isShow() == true){
                        LogUtils.d(TAG,"--有竖屏结束弹窗--")
                        customFinishLandscapeDialog?.dismiss()
                        customFinishLandscapeDialog = null

                        customFinishLandscapeDialog = CustomDialog.build()
                            .setCustomView(object :
                                OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                                override fun onBind(dialog: CustomDialog, v: View) {
                                    val title = v.findViewById<TextView>(R.id.tvTiele)
                                    val imgWc = v.findViewById<ImageView>(R.id.imgWc)
                                    val txQx = v.findViewById<ShapeTextView>(R.id.txQx)
                                    val txBc = v.findViewById<ShapeTextView>(R.id.txBc)

                                    title.setText(resources.getString(R.string.congratulation_on_completing_the_training))
                                    txBc.setText(resources.getString(R.string.common_closed))
                                    txQx.visibility = View.GONE
                                    imgWc.visibility = View.VISIBLE

                                    txQx.setOnClickListener {
                                        dialog.dismiss()
                                    }
                                    // Unlike the portrait dialog, this copy reports completion
                                    // from the button click; its onDismiss adds nothing. The
                                    // finish callback runs whatever value success has.
                                    txBc.setOnClickListener {
                                        if (!courseMemberId.isNullOrEmpty()) {
                                            presenter.addCourseCompleteFinish(courseMemberId!!) { success ->
                                                finish()
                                            }
                                        } else {
                                            LogUtils.d(TAG, "--通用课程关闭--")
                                            finish()
                                        }
                                        dialog.dismiss()
                                    }
                                }
                            })
                            .setDialogLifecycleCallback(object :
                                DialogLifecycleCallback<CustomDialog?>() {
                                override fun onDismiss(dialog: CustomDialog?) {
                                    super.onDismiss(dialog)
                                }
                            }).setCancelable(false).setOnBackPressedListener {
                                false
                            }.setMaskColor(this@RosecareVideoPlayerAc.resources.getColor(R.color.color_transparent_50))

                        customFinishLandscapeDialog?.show(this@RosecareVideoPlayerAc)
                    }
                }
                VideoView.PLAYER_NORMAL -> {//竖屏
                    LogUtils.d(TAG,"--竖屏状态--")
                }
            }
        }

        // Only STATE_PLAYING and STATE_PLAYBACK_COMPLETED do more than log, and completion opens
        // the finish dialog.
        override fun onPlayStateChanged(playState: Int) {
            when (playState) {
                VideoView.STATE_IDLE -> {
                    LogUtils.d(TAG,"--静止状态--")
                }
                VideoView.STATE_PLAYING -> {
                    LogUtils.d(TAG,"--播放--")
                    // Reads the player's reported video size and logs its two entries.
                    val videoSize: IntArray = findViewById<VideoView>(R.id.player).videoSize
                    L.d("视频宽：" + videoSize[0])
                    L.d("视频高：" + videoSize[1])
                }
                VideoView.STATE_PAUSED -> {
                    LogUtils.d(TAG,"--暂停--")
                }
                VideoView.STATE_ERROR -> {
                    LogUtils.d(TAG,"--播放出错--")
                }
                VideoView.STATE_PREPARING -> {
                    LogUtils.d(TAG,"--正在准备播放--")
                }
                VideoView.STATE_PREPARED -> {
                    LogUtils.d(TAG,"--准备完成状态--")
                }
                VideoView.STATE_BUFFERING -> {
                    LogUtils.d(TAG,"--缓冲状态--")
                }
                VideoView.STATE_BUFFERED -> {
                    LogUtils.d(TAG,"--缓冲结束状态--")
                }
                VideoView.STATE_PLAYBACK_COMPLETED -> {
                    LogUtils.d(TAG,"--播放完成状态--")
                    rouStudentFinishVideo()
                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d(TAG,"--onPause--")
        // A player still preparing is released when the screen goes to the background. A playing
        // player is paused and resumed in onResume.
        if (findViewById<VideoView>(R.id.player).getCurrentPlayState() == VideoView.STATE_PREPARING) {
            findViewById<VideoView>(R.id.player).release()
        } else if (findViewById<VideoView>(R.id.player).isPlaying) {
            findViewById<VideoView>(R.id.player).pause()
            resumeOnResume = true
        }
    }

    /**
     * resumeOnResume is cleared before resuming, so a later onResume without a matching pause does
     * nothing.
     */
    override fun onResume() {
        super.onResume()
        if (resumeOnResume) {
            resumeOnResume = false
            findViewById<VideoView>(R.id.player).resume()
        }
    }

    /**
     * If the device is still connected, it is sent code "04" on the way out. The player is then
     * released and the poll loop cancelled so the task does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG,"--onDestroy--")
        if (AllUtils.isBleConnected()) {
            BleUtils.sIntance.controlShapPlan("04")
        }
        findViewById<VideoView>(R.id.player).release()
        //取消体感循环
        stopHeartRateMonitoring()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        when(device.connectionState){
            ConnectionState.DISCONNECTED -> {
                LogUtils.d(TAG, "--蓝牙已断开--")
                ToastUtils.showLong(resources.getString(R.string.rosecare_ble_disconnection))
                llKcalHead.visibility = View.GONE
                //取消体感循环
                stopHeartRateMonitoring()
            }
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d(TAG, "--蓝牙已连接--")
                ToastUtils.showLong(resources.getString(R.string.rosecare_ble_reconnect))
                llKcalHead.visibility = View.VISIBLE
                getHeartKcal()
            }
            else -> {
                LogUtils.d(TAG, "--蓝牙其他状态--")
            }
        }
    }


    /**
     * 获取心率、卡路里  3秒获取一次
     */
    private fun getHeartKcal() {
        // Playing, reconnecting and code "02" can all call this. The null check keeps them from
        // stacking a second loop.
        if (task == null) {
            task = object : ThreadUtils.Task<Int>() {
                // Each run asks BleUtils for heart rate and calories on a background thread.
                override fun doInBackground(): Int {
                  BleUtils.sIntance.getRoseHeartRateAndCalories()
                    return 0
                }

                override fun onSuccess(result: Int?) {

                }

                override fun onCancel() {

                }

                override fun onFail(t: Throwable?) {

                }

            }
            // Runs every 3000 ms on a single background thread, so 30 s of playback makes about
            // ten requests.
            ThreadUtils.executeBySingleAtFixRate(task, 3000, TimeUnit.MILLISECONDS)
            LogUtils.d(TAG,"开始获取心率卡路里-启动task")
        }
    }

    /**
     * 停止心率监测
     * */
    private fun stopHeartRateMonitoring() {
        // Cancelling and clearing the field lets the next getHeartKcal build a fresh task instead
        // of reusing the cancelled one.
        task?.cancel()//停止心率监测
        task = null
        LogUtils.d(TAG,"尝试停止心率监测任务")
    }

    private fun rouStudentFinishVideo() {
        LogUtils.d(TAG,"--恭喜完成视频训练--")
        // The old dialog's callback is swapped for an empty one before dismissal. Its onDismiss
        // therefore does not finish the activity or report completion a second time.
        customFinishDialog?.setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {})
        customFinishDialog?.dismiss()
        customFinishDialog = null
        val customShowHengDialog = CustomDialog.build()
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val title = v.findViewById<TextView>(R.id.tvTiele)
                    val imgWc = v.findViewById<ImageView>(R.id.imgWc)
                    val txQx = v.findViewById<ShapeTextView>(R.id.txQx)
                    val txBc = v.findViewById<ShapeTextView>(R.id.txBc)

                    title.setText(resources.getString(R.string.congratulation_on_completing_the_training))
                    txBc.setText(resources.getString(R.string.common_closed))
                    txQx.visibility = View.GONE
                    imgWc.visibility = View.VISIBLE

                    txQx.setOnClickListener {
                        dialog.dismiss()
                    }
                    txBc.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            })
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {
                // Completion is reported on dismissal, so either button leads here. The activity
                // finishes once the presenter's callback runs, whatever success holds, or at once
                // when courseMemberId is null or empty.
                override fun onDismiss(dialog: CustomDialog?) {
                    super.onDismiss(dialog)
                    LogUtils.d(TAG, "--恭喜完成视频训练关闭--")
                    if (!courseMemberId.isNullOrEmpty()) {
                        presenter.addCourseCompleteFinish(courseMemberId!!) { success ->
                            finish()
                        }
                    } else {
                        LogUtils.d(TAG, "--通用课程关闭--")
                        finish()
                    }
                }
            }).setCancelable(false).setOnBackPressedListener {
                false
            }.setMaskColor(resources.getColor(R.color.color_transparent_50))
        // Stored so the full-screen listener can see it showing and a later completion can replace
        // it.
        customFinishDialog = customShowHengDialog
        customFinishDialog?.show(this)

    }

    /**
     * Reached from control code "03" after the video is paused. Any previous end dialog is
     * dismissed first so that only one stays open.
     */
    override fun rouStudentVideo() {//终止训练
        customDialog?.dismiss()
        customDialog = null
        val customEndDialog = CustomDialog.build()
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                override fun onBind(dialog: CustomDialog?, v: View) {
                    val title = v.findViewById<TextView>(R.id.tvTiele)
                    val txQx = v.findViewById<ShapeTextView>(R.id.txQx)
                    val txBc = v.findViewById<ShapeTextView>(R.id.txBc)

                    title.setText(resources.getString(R.string.confirm_the_end_of_this_training))
                    txBc.setText(resources.getString(R.string.common_confirm))

                    txQx.setOnClickListener {
                        LogUtils.d(TAG,"--取消结束训练--")
                        // Cancelling sends "02" to the device and flips playback with togglePlay.
                        // After the pause done by "03", this restarts the video.
                        BleUtils.sIntance.controlShapPlan("02")
                        vodControlView.mControlWrapper.togglePlay()
                        isBannerLoop = false
                        dialog!!.dismiss()
                    }
                    // Confirming sets the flag to true, so the onDismiss below finishes the
                    // activity.
                    txBc.setOnClickListener {
                        isBannerLoop = true
                        dialog!!.dismiss()
                    }
                }
            })
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {
                override fun onDismiss(dialog: CustomDialog?) {
                    super.onDismiss(dialog)
                    if (isBannerLoop){
                        LogUtils.d(TAG,"--结束本次训练--")
                        finish()
                    }
                }
            }).setCancelable(false).setOnBackPressedListener {
                false
            }.setMaskColor(resources.getColor(R.color.color_transparent_50))
        // Kept so that a later "02" code can dismiss it.
        customDialog = customEndDialog
        customDialog?.show(this)
    }

    /**
     * These three RouVideoSet callbacks do no work on this screen.
     */
    override fun rouStudentCountDown() {

    }

    override fun rouStudentVideoDown() {

    }

    override fun rouStudentVideoUp() {

    }

    /**
     * Playing restarts polling only while the device is connected. Pausing stops polling whether
     * or not it is connected.
     */
    override fun rouStudentIsPlaying(play: Boolean) {
        if (play){
            LogUtils.d(TAG,"--视频播放--")

            if (AllUtils.isBleConnected()){
                getHeartKcal()//继续获取
            }

        }else{
            LogUtils.d(TAG,"--视频暂停--")

            //取消体感循环
            stopHeartRateMonitoring()
        }
    }

    /**
     * Any presenter error shows its message in a toast and closes the screen.
     */
    override fun getError(message: String?) {
        LogUtils.d(TAG,"--网络未打开，不保存次数--")
        ToastUtils.showShort(message)
        finish()
    }


    /**
     * "01" pauses, "02" toggles playback, "03" pauses and asks to end, and "04" closes; any other
     * code is ignored.
     */
    override fun rouShapeControlState(state: String) {
        when(state){
            "01" -> {
                // Polling stops along with the video, so no readings are requested while paused.
                LogUtils.d(TAG,"--手表暂停--")
                // pause() leaves the video paused whatever its state, so a repeated "01" does not
                // resume it.
                vodControlView.mControlWrapper.pause()
                //取消体感循环
                stopHeartRateMonitoring()
            }
            "02" -> {
                LogUtils.d(TAG,"--手表继续--")
                // togglePlay flips the current state, so this resumes only when the video is
                // paused, as after "01". An end dialog left open by "03" is then dismissed and
                // polling restarts.
                vodControlView.mControlWrapper.togglePlay()
                if (customDialog?.isShow() == true){
                    customDialog?.dismiss()
                    customDialog = null
                }
                getHeartKcal()//继续获取
            }
            "03" -> {
                LogUtils.d(TAG,"--手表终止--")
                // Paused before the dialog opens; cancelling that dialog toggles playback back on.
                vodControlView.mControlWrapper.pause()
                rouStudentVideo()
            }
            "04" -> {
                LogUtils.d(TAG,"--手表结束本地健身--")
                // Closes without the completion dialog. onDestroy then stops polling and sends
                // "04" back if the device is still connected.
                finish()
            }
        }
    }

    /**
     * Writes the latest readings into the overlay: kcal into tvKcal and heart into tvHead. For
     * example, (120, 85) shows 120 and 85.
     */
    override fun rouShapeHeartKcal(kcal: Int, heart: Int) {
        LogUtils.d(TAG,"--kal：$kcal,heart：$heart--")
        tvKcal.text = kcal.toString()
        tvHead.text = heart.toString()
    }

}
