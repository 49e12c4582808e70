/*
 * Runs a guided workout made of a list of course actions, showing each one in turn as a video, an
 * image carousel or a text prompt, with a countdown screen before each and an optional rest dialog
 * between them. The course comes from the intent. countdownStart, rouStudentCountDown and
 * indexView then prepare the current action, and startCustomCountdown ticks once per second on the
 * shared handler until the action's time runs out, after which the next action or a completion
 * dialog follows. Pause, skip, end and exit requests arrive from on-screen controls and from
 * rouFitnessControlState, and the handlers send status codes through BleUtils. Rest and action
 * countdowns share the runnable and currentSecond fields, so only one tick chain is meant to be
 * pending, and each path cancels the old one before starting another.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo

import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.QueryFitnessGeneralCourseDetail
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouStudentVideo
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentActionControlView
import com.eldeza.app.ui.fragment.mi.fitness.student.video.adapter.StudentActionBannerAdapter
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.CountdownView
import com.eldeza.app.view.ProgressButton
import com.eldeza.app.view.ProgressButtonPlay
import com.eldeza.app.view.ProgressButtonPuase
import com.eldeza.app.view.circleprogress.CircleProgress
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhpan.bannerview.BannerViewPager

import java.io.File
import java.util.LinkedList
import java.util.Queue

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Implements the RouStudentVideo callbacks (play state, previous, next, countdown end, end dialog
 * and external control state) and ProgressButtonFinishCallback, whose onFinish is registered on
 * iv_progressButtonEnd in loadData.
 */
class SportActionVideoPlayerAc : BaseActivity<BasePresenter<BaseView>>(), RouStudentVideo,
    ProgressButton.ProgressButtonFinishCallback {
    /**
     * The course being played, read from the intent in initView; its generalCourseActionVOS list
     * is indexed by index, and most methods assert it is non-null with !!.
     */
    var actionCourseInfo: QueryFitnessGeneralCourseDetail.DataBean? = null
    /**
     * True while an image or text action is paused; controlTextOrImages reads it to choose the
     * direction of the toggle and then flips it.
     */
    private var isPause = false
    /**
     * Set to true only by the end-training dialog's confirm button; that dialog's onDismiss
     * finishes the activity only when it is true, so cancelling keeps the session running.
     */
    private var isBannerLoop = false
    /**
     * Whether the action_bottom panel is shown; actionBottomIsVisibility flips it and
     * bottomVisible clears it.
     */
    private var isDisplay = false
    private lateinit var vodControlView: StudentActionControlView
    private var customDialog: CustomDialog? = null

    val queue: Queue<QueryFitnessGeneralCourseDetail.DataBean> = LinkedList()
    private var countdownSeconds = 3
    /**
     * Seconds left in whichever countdown is running: the action time set by indexView or the rest
     * time set by restDialog. Ticks decrement it until it reaches zero.
     */
    var currentSecond = 0
    /**
     * Position of the current action in generalCourseActionVOS; it moves by one on previous, next
     * or automatic advance, and confirming the end resets it to 0.
     */
    var index = 0
    /**
     * The single pending one-second tick, shared by startCountdown and startCustomCountdown;
     * whichever started last overwrites it, and finishRunnable cancels only that one.
     */
    var runnable: Runnable? = null
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the activity; every countdown tick goes through it, and onDestroy clears it.
     */
    val handler = Handler()

    private var thumb: ImageView? = null
    /**
     * Fade-in and fade-out used on action_bottom and on the countdown view; initView sets both to
     * 500 ms.
     */
    private val mShowAnim = AlphaAnimation(0f, 1f)
    private val mHideAnim = AlphaAnimation(1f, 0f)
    /**
     * Length of the current action in seconds, actionTime times groupNumber, set by indexView and
     * zeroed by clearTime.
     */
    private var totalTime = 0
    /**
     * Groups still to play in the current action; it starts at groupNumber, and
     * startCustomCountdown lowers it at group boundaries.
     */
    private var playIndex = 0
    /**
     * Seconds per group, totalTime divided by playIndex, used to find group boundaries during the
     * countdown.
     */
    var singlePlayDuration = 0
    private var TAG = "StudentActionVideoPlayerAc"

    override fun getLayoutId(): Int = R.layout.ac_fitness_student_video_player
    override fun initPresenter(): BasePresenter<BaseView>? = null
    override fun isRegisterEventBus(): Boolean = true

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back sends code 04 and finishes, the same as the exit button, and returns true so the
        // default back handling does not also run; other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d(TAG, "--点击返回--")
            BleUtils.getSIntance().controlFitnessPlan("04")
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView() {
        // The cast targets a nullable type, so a missing extra leaves actionCourseInfo null, and
        // the later !! accesses on it throw.
        actionCourseInfo =
            intent.getSerializableExtra("actionCourseInfo") as QueryFitnessGeneralCourseDetail.DataBean?
        mShowAnim.duration = 500
        mHideAnim.duration = 500
        findViewById<RelativeLayout>(R.id.rlExit).visibility = View.VISIBLE
    }


    /**
     * Assembles the player controller from the library's stock components plus
     * StudentActionControlView. That view is kept in vodControlView because later code pauses and
     * toggles playback through its mControlWrapper. The method ends with countdownStart, so the
     * first action opens with the countdown screen instead of playing at once.
     */
    override fun loadData() {

        //创建控制器
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false)

        //根据控制器需要切换不一样的交互视图，内置开始播放按钮，自定义视图可通过继承BasePrepareView实现
        val prepareView = PrepareView(this) //准备播放界面
        prepareView.setClickStart()
        // The cover ImageView is kept so indexView can load the stored cover image into it for
        // video actions.
        thumb = prepareView.findViewById(R.id.thumb) //封面图
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this)) //自动完成播放界面

        controller.addControlComponent(ErrorView(this)) //错误界面
        val titleView = TitleView(this) //标题栏
        controller.addControlComponent(titleView)
        vodControlView = StudentActionControlView(this) //点播控制条
        controller.addControlComponent(vodControlView)
        controller.addControlComponent(GestureView(this)) //滑动控制视图
        controller.setCanChangePosition(true)
        // Double tap does not toggle playback, so playback changes only through the explicit
        // controls.
        controller.setDoubleTapTogglePlayEnabled(false)
        // Registers this activity as the finish callback of the end button, which leads to
        // onFinish.
        findViewById<ProgressButton>(R.id.iv_progressButtonEnd).setListener(this)

        titleView.setTitle(resources.getString(R.string.file_playback))
        findViewById<VideoView>(R.id.player).setVideoController(controller) //设置控制器

        // Apart from an error toast, state changes are only logged; the countdown, not playback
        // completion, drives advancing to the next action.
        findViewById<VideoView>(R.id.player).addOnStateChangeListener(mOnStateChangeListener)

        countdownStart()

    }

    override fun initListener() {

        // Debounced to one click per second, so a quick double tap does not send the exit code
        // twice.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlExit), 1000) {

            BleUtils.getSIntance().controlFitnessPlan("04")
            finish()
        }

        findViewById<ImageView>(R.id.iv_x).setOnClickListener {
            LogUtils.d(TAG, "--图片/文字下一首--")

            // For image and text actions, the next button stops the current media and tick first;
            // on the last action it does not advance but sends 03 and opens the end-training
            // dialog.
            closeCurrentFileType()
            finishRunnable()

            // size minus 1 is the last valid index; the !! throws if the course or its action list
            // is missing.
            if (index != actionCourseInfo?.generalCourseActionVOS?.size!!.minus(1)) {
                // clearTime runs before the index moves, so the rest dialog and the next action
                // start from zeroed counters.
                clearTime()
                index++
                nextAction("down")
            } else {
                LogUtils.d(TAG, "--图片/文字下一首结束--")
                BleUtils.getSIntance().controlFitnessPlan("03")
                rouStudentVideo()
            }
        }

        findViewById<ImageView>(R.id.iv_s).setOnClickListener {
            LogUtils.d(TAG, "--图片/文字上一首--")
            // On the first action the previous button does nothing at all, not even pause.
            if (index != 0) {

                closeCurrentFileType()
                finishRunnable()
                clearTime()
                index--
                nextAction("up")
            }
        }

        findViewById<ProgressButtonPlay>(R.id.iv_progressButtonPlay).setOnClickListener {
            LogUtils.d(TAG, "--点击图片/文字播放--")

            controlTextOrImages()
        }

        findViewById<ProgressButtonPuase>(R.id.iv_progressButtonPause).setOnClickListener {
            LogUtils.d(TAG, "--点击图片/文字暂停--")

            controlTextOrImages()
        }

        // Both seek bars consume every touch, so they only display progress and cannot be dragged.
        findViewById<SeekBar>(R.id.seekBar_s).setOnTouchListener { _, _ -> true }
        findViewById<SeekBar>(R.id.seekBar_top).setOnTouchListener { _, _ -> true }
        findViewById<ImageView>(R.id.iv_j).setOnClickListener { }


    }

    /**
     * Called when the end button's progress completes, which the log calls a long press; it opens
     * the end-training confirmation and sends 03.
     */
    override fun onFinish() {
        LogUtils.d(TAG, "--长按图片/文字终止--")

        rouStudentVideo()
        BleUtils.getSIntance().controlFitnessPlan("03")
    }

    /**
     * Receives the video's play state. Resuming restarts the tick from the current currentSecond,
     * so the remaining time carries over; pausing only cancels the pending tick.
     */
    override fun rouStudentIsPlaying(play: Boolean) {
        if (play) {
            LogUtils.d(TAG, "--视频播放--")
            startCustomCountdown()
            BleUtils.getSIntance().controlFitnessPlan("02")
        } else {
            LogUtils.d(TAG, "--视频暂停--")
            finishRunnable()
            BleUtils.getSIntance().controlFitnessPlan("01")
        }
    }

    /**
     * Toggles an image or text action between running and paused. When isPause is true, it
     * restarts the tick, restarts the banner loop for type 2, shows the skip buttons and the pause
     * button, and sends 02. Otherwise it cancels the tick, stops the banner, hides the skip
     * buttons, shows the play and end buttons, and sends 01.
     */
    private fun controlTextOrImages() {
        if (isPause) {
            LogUtils.d(TAG, "--图片/文字播放--")
            startCustomCountdown()

            if (rtFileType() == 2) {
                findViewById<BannerViewPager<*>>(R.id.banner_view).startLoopNow()
            }
            findViewById<ImageView>(R.id.iv_x).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_s).visibility = View.VISIBLE
            findViewById<ProgressButtonPlay>(R.id.iv_progressButtonPlay).visibility = View.GONE
            findViewById<ProgressButton>(R.id.iv_progressButtonEnd).visibility = View.GONE
            findViewById<ProgressButtonPuase>(R.id.iv_progressButtonPause).visibility = View.VISIBLE
            BleUtils.getSIntance().controlFitnessPlan("02")
        } else {
            LogUtils.d(TAG, "--图片/文字暂停--")
            finishRunnable()

            if (rtFileType() == 2) {
                findViewById<BannerViewPager<*>>(R.id.banner_view).stopLoop()
            }
            findViewById<ImageView>(R.id.iv_x).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_s).visibility = View.GONE
            findViewById<ProgressButtonPlay>(R.id.iv_progressButtonPlay).visibility = View.VISIBLE
            findViewById<ProgressButton>(R.id.iv_progressButtonEnd).visibility = View.VISIBLE
            findViewById<ProgressButtonPuase>(R.id.iv_progressButtonPause).visibility = View.GONE
            BleUtils.getSIntance().controlFitnessPlan("01")
        }
        // iv_bf is selected using the old isPause value, so selected means running after a resume
        // and unselected means paused; other methods read this flag as the running state.
        findViewById<ImageView>(R.id.iv_bf).isSelected = isPause
        isPause = !isPause
    }

    /**
     * Applies a control state string from outside the screen. The 01 and 02 handlers both use
     * toggles, so each assumes the action is currently in the opposite state.
     */
    override fun rouFitnessControlState(state: String) {
        when (state) {
            "01" -> {
                LogUtils.d(TAG, "--手表暂停--")

                if (rtFileType() != 1) {
                    controlTextOrImages()
                } else {
                    // For video, the wrapper's togglePlay flips playback, and the tick is
                    // cancelled directly here.
                    vodControlView.mControlWrapper.togglePlay()
                    finishRunnable()
                }
            }
            "02" -> {
                LogUtils.d(TAG, "--手表继续--")

                if (rtFileType() != 1) {
                    controlTextOrImages()
                } else {
                    vodControlView.mControlWrapper.togglePlay()
                    startCustomCountdown()
                }

                // A resume also closes any open end-training dialog and drops the reference to it.
                if (customDialog?.isShow == true) {
                    customDialog?.dismiss()
                    customDialog = null
                }
            }
            "03" -> {
                LogUtils.d(TAG, "--手表终止-运动不足一分钟-")

                if (rtFileType() != 1) {
                    // Only a running image or text action is toggled, so it ends up paused either
                    // way before the end dialog opens.
                    if (!isPause) controlTextOrImages()
                } else {
                    vodControlView.mControlWrapper.pause()
                    finishRunnable()
                }

                rouStudentVideo()
            }
            else -> {
                // Any other state closes the screen without sending a code.
                LogUtils.d(TAG, "--手表结束本地健身--")

                finish()
            }
        }
    }

    /**
     * Previous for videos; ignored on the first action. It stops the media and tick, clears the
     * counters and steps back, then nextAction decides whether a rest comes first.
     */
    override fun rouStudentVideoUp() {
        if (index != 0) {
            LogUtils.d(TAG, "--视频上一首--")

            closeCurrentFileType()



            finishRunnable()
            clearTime()
            index--

            nextAction("up")
        }
    }

    override fun rouStudentVideoDown() {
        LogUtils.d(TAG, "--视频下一首--")

        // Unlike previous, this stops the media and tick before checking the position, so on the
        // last action playback stays stopped while the end-training dialog shows and code 03 is
        // sent.
        closeCurrentFileType()

        finishRunnable()
        if (index != actionCourseInfo?.generalCourseActionVOS?.size!!.minus(1)) {
            clearTime()
            index++
            nextAction("down")
        } else {
            LogUtils.d(TAG, "--视频下一首结束--")

            BleUtils.getSIntance().controlFitnessPlan("03")
            rouStudentVideo()
        }
    }

    private fun closeCurrentFileType() {
        // Text actions have no media to stop; finishRunnable cancels their tick separately.
        if (rtFileType() == 1) {
            findViewById<VideoView>(R.id.player).pause()
        } else if (rtFileType() == 2) {
            findViewById<BannerViewPager<*>>(R.id.banner_view).stopLoop()
        }
    }

    private val mOnStateChangeListener: BaseVideoView.OnStateChangeListener =
        object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayerStateChanged(playerState: Int) {}
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_IDLE -> {
                        LogUtils.d(TAG, "--静止状态--")
                    }
                    VideoView.STATE_PREPARING -> {
                        LogUtils.d(TAG, "--正在准备播放--")
                    }
                    VideoView.STATE_PREPARED -> {
                        LogUtils.d(TAG, "--准备完成状态--")
                    }
                    VideoView.STATE_PLAYING -> {
                        LogUtils.d(TAG, "--播放--")

                        // videoSize holds width then height, logged each time playback enters the
                        // playing state.
                        val videoSize = findViewById<VideoView>(R.id.player).videoSize
                        L.d("视频宽：" + videoSize[0])
                        L.d("视频高：" + videoSize[1])
                    }
                    VideoView.STATE_PAUSED -> {
                        LogUtils.d(TAG, "--暂停--")
                    }
                    VideoView.STATE_BUFFERING -> {
                        LogUtils.d(TAG, "--缓冲状态--")
                    }
                    VideoView.STATE_BUFFERED -> {
                        LogUtils.d(TAG, "--缓冲结束状态--")
                    }
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        LogUtils.d(TAG, "--播放完成状态--")
                    }
                    VideoView.STATE_ERROR -> {
                        // An error only shows a toast; the countdown keeps running, so the action
                        // still advances when its time is up.
                        ToastUtils.showLong("播放视频出错")
                        LogUtils.d(TAG, "--播放出错--")
                    }
                }
            }
        }

    // 1：视频 2：图片轮播 3：文字提示
    fun rtFileType(): Int? {
        // Returns the fileType of the action at index, or null when the course, the list or the
        // item is null; a null matches none of the 1, 2 or 3 checks elsewhere. An index past the
        // end makes get throw.
        val dataBean = actionCourseInfo?.generalCourseActionVOS?.get(index)
        return dataBean?.fileType
    }

    override fun onPause() {
        super.onPause()
        // The player is released only if it is still preparing when the activity pauses; a playing
        // or paused video is left as is.
        if (findViewById<VideoView>(R.id.player).currentPlayState == VideoView.STATE_PREPARING) {
            findViewById<VideoView>(R.id.player).release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Glide.get(this).clearMemory();//清理内存缓存  可以在UI主线程中进行
        // Releases the player, and the removeCallbacksAndMessages(null) below drops every pending
        // post on handler, covering both kinds of countdown tick.
        findViewById<VideoView>(R.id.player).release()
        LogUtils.d(TAG, "--onDestroy--")

        finishRunnable()
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Shows the end-training confirmation and stores it in customDialog, so a later resume state
     * can close it; any dialog already stored is dismissed first. Cancel resumes and keeps the
     * session. Confirm sets isBannerLoop and index 0, and onDismiss then sends 04 and finishes.
     */
    override fun rouStudentVideo() {
        customDialog?.dismiss()
        customDialog = null
        customDialog = CustomDialog.build()
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val textView = v.findViewById<TextView>(R.id.tv_data)
                    val btnCancel =
                        v.findViewById<ShapeTextView>(R.id.txQx)
                    val btnOk =
                        v.findViewById<ShapeTextView>(R.id.txBc)
                    textView.text = resources.getString(R.string.confirm_the_end_of_this_training)
                    btnOk.text = resources.getString(R.string.end_the_training_session)

                    btnCancel.setOnClickListener {
                        LogUtils.d(TAG, "--取消结束训练--")

                        // Nothing restarts when currentSecond is zero; only the flag reset, code
                        // 02 and the dismissal run.
                        if (currentSecond > 0) {
                            startCustomCountdown()
                            if (rtFileType() == 2 || rtFileType() == 3) {

                                // An unselected iv_bf means the action was paused, so the
                                // running-state buttons and isPause are restored here directly
                                // instead of through controlTextOrImages, and the banner loop
                                // restarts.
                                if (!findViewById<ImageView>(R.id.iv_bf).isSelected) {

                                    findViewById<ImageView>(R.id.iv_x).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.iv_s).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.iv_bf).isSelected = true
                                    findViewById<ProgressButtonPlay>(R.id.iv_progressButtonPlay).visibility =
                                        View.GONE
                                    findViewById<ProgressButton>(R.id.iv_progressButtonEnd).visibility =
                                        View.GONE
                                    findViewById<ProgressButtonPuase>(R.id.iv_progressButtonPause).visibility =
                                        View.VISIBLE
                                    isPause = false
                                    findViewById<BannerViewPager<*>>(R.id.banner_view).startLoopNow()
                                } else if (rtFileType() == 2) {
                                    findViewById<BannerViewPager<*>>(R.id.banner_view).startLoopNow()
                                }

                            } else if (rtFileType() == 1) {
                                // Videos resume through the player directly.
                                findViewById<VideoView>(R.id.player).resume()

                            }

                        }
                        // Cleared so the onDismiss callback below keeps the activity open.
                        isBannerLoop = false
                        BleUtils.getSIntance().controlFitnessPlan("02")
                        dialog.dismiss()
                    }

                    btnOk.setOnClickListener {
                        // Must be set before dismiss, because onDismiss reads it to decide whether
                        // to finish.
                        isBannerLoop = true
                        index = 0
                        dialog.dismiss()
                    }
                }
            }).setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {


                override fun onDismiss(dialog: CustomDialog?) {
                    super.onDismiss(dialog)
                    if (isBannerLoop) {
                        LogUtils.d(TAG, "--结束本次训练--")


                        BleUtils.getSIntance().controlFitnessPlan("04")
                        finish()
                    }
                }
            }).setCancelable(false)
            .setOnBackPressedListener { false }
            .setMaskColor(resources.getColor(R.color.color_transparent_50))

        customDialog?.show(this)

    }


    /**
     * Completion dialog shown when the last action's countdown ends. Only the close button is
     * visible, and dismissing it sends 04 and finishes the activity.
     */
    private fun rouStudentFinishVideo() {
        CustomDialog.show(object :
            OnBindView<CustomDialog?>(R.layout.layout_fitness_studnet_end_task) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val textView = v!!.findViewById<TextView>(R.id.tv_data)
                val txQx = v.findViewById<ShapeTextView>(R.id.txQx)
                val txBc = v.findViewById<ShapeTextView>(R.id.txBc)
                val imgWc = v.findViewById<ImageView>(R.id.imgWc)

                textView.text =
                    resources.getString(R.string.congratulation_on_completing_the_training)
                txBc.text = resources.getString(R.string.common_closed)
                txQx.visibility = View.GONE
                imgWc.visibility = View.VISIBLE
                txQx.setOnClickListener { dialog!!.dismiss() }
                txBc.setOnClickListener { dialog!!.dismiss() }
            }
        }).setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog?>() {
            override fun onDismiss(dialog: CustomDialog?) {
                super.onDismiss(dialog)
                LogUtils.d(TAG, "--恭喜完成视频训练关闭--")

                BleUtils.getSIntance().controlFitnessPlan("04")
                finish()
            }
        })
            .setCancelable(false)
            .setOnBackPressedListener { false }
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
    }

    /**
     * Rest screen between actions, with a circular progress that counts the rest seconds. For
     * down, the rest belongs to the action just left, at index - 1 because index was already
     * incremented; for up, it belongs to the action now at index. Both buttons stop the tick and
     * dismiss, and every dismissal, including the automatic one at zero, leads to countdownStart.
     */
    private fun restDialog(upDown: String) {
        BottomDialog(object :
            OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_action_rest) {
            override fun onBind(dialog: BottomDialog?, v: View?) {

                val countdownView = v!!.findViewById<CircleProgress>(R.id.countdownView)

                val btnCancel = v.findViewById<ShapeButton>(R.id.txQx)
                val btnOk = v.findViewById<ShapeButton>(R.id.txBc)
                val txJd = v.findViewById<TextView>(R.id.txJd)

                if (upDown == "down") {
                    val restTime =
                        actionCourseInfo?.generalCourseActionVOS!![index - 1]?.restTime!!
                    countdownView.maxProgress = restTime!!
                    // currentSecond is reused as the rest counter; indexView later overwrites it
                    // with the action time.
                    currentSecond = restTime
                } else {
                    val restTime =
                        actionCourseInfo?.generalCourseActionVOS!![index]?.restTime!!
                    countdownView.maxProgress = restTime!!
                    currentSecond = restTime
                }

                startCountdown(countdownView, dialog!!, txJd, upDown)

                btnCancel.setOnClickListener {
                    finishRunnable()
                    dialog.dismiss()
                }

                btnOk.setOnClickListener {
                    // Same effect as finishRunnable; either button skips what is left of the
                    // break.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable!!)
                    }
                    dialog.dismiss()
                }
            }
        })
            .setCancelable(false)
            .setAllowInterceptTouch(false)
            .setOnBackPressedListener { false }
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog?>() {
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    // Whichever way the rest dialog closes, the next action's countdown screen
                    // follows.
                    countdownStart()
                }
            }).show()

    }


    /**
     * Ticks the rest dialog once per second, re-reading the rest time with the same index rule as
     * restDialog. With restTime 10, the first tick has currentSecond 10 and shows 1, the last has
     * currentSecond 1 and shows 10, and the following tick finds zero and dismisses the dialog.
     */
    fun startCountdown(
        circleProgress: CircleProgress,
        dialog: BottomDialog,
        txJd: TextView,
        upDown: String
    ) {
        runnable = Runnable {
            if (currentSecond > 0) {
                var restTime: Int

                if (upDown == "down") {
                    restTime =
                        actionCourseInfo?.generalCourseActionVOS!![index - 1]?.restTime!!
                } else {
                    restTime = actionCourseInfo?.generalCourseActionVOS!![index]?.restTime!!
                }
                val i = restTime - currentSecond + 1

                circleProgress.setProgress(i, true)
                txJd.text = i.toString()
                // The runnable reposts itself before decrementing, so removing the stored runnable
                // from handler is what stops the chain.
                runnable?.let { handler.postDelayed(it, 1000) }
                currentSecond--
            } else {
                dialog.dismiss()
            }
        }
        // The first tick runs without delay.
        handler.postDelayed(runnable!!, 0)
    }

    /**
     * Removes only the runnable currently stored; a chain whose runnable was overwritten by a
     * newer start is not reached through this call.
     */
    private fun finishRunnable() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
    }

    private fun clearTime() {
        // Zeroes the action counters before the index changes; indexView or restDialog set fresh
        // values afterwards.
        currentSecond = 0
        totalTime = 0
        playIndex = 0
    }

    /**
     * Ticks the current action once per second from currentSecond down to zero. It updates the
     * bottom seek bar and time for image and text actions, and the group indicator for videos. At
     * zero it releases a video, waits one second, then shows the completion dialog on the last
     * action or advances with nextAction("down"). It replaces runnable, so callers cancel any
     * older tick first.
     */
    private fun startCustomCountdown() {
        runnable = Runnable {
            if (currentSecond > 0) {
                // A group boundary is a multiple of singlePlayDuration. For example, with
                // totalTime 90 and 3 groups, singlePlayDuration is 30, and the first tick at 90
                // lowers playIndex from 3 to 2.
                if (currentSecond % singlePlayDuration == 0 && playIndex != 1) {
                    playIndex--
                }
                if (rtFileType() != 1) {
                    // Progress counts up: with totalTime 60, currentSecond 60 gives progress 1 and
                    // one second elapsed, and currentSecond 1 gives 60.
                    findViewById<SeekBar>(R.id.seekBar_s).max = totalTime
                    findViewById<SeekBar>(R.id.seekBar_s).setProgress(
                        totalTime - currentSecond + 1,
                        true
                    )
                    findViewById<TextView>(R.id.curr_time_s).text = PlayerUtils.stringForTime(
                        (totalTime - currentSecond + 1) * 1000
                    )
                } else {
                    // The control view gets playIndex + 1 while more than one group remains,
                    // otherwise 1, together with totalTime.
                    vodControlView.setPlayIndex(
                        if (playIndex == 1) playIndex else playIndex + 1
                        , totalTime
                    )
                }
                runnable?.let { handler.postDelayed(it, 1000) }
                currentSecond--
            } else {
                if (rtFileType() == 1) {
                    // Releasing the player also stops a looping video, since indexView turns
                    // looping on for more than one group.
                    findViewById<VideoView>(R.id.player).release()
                }

                finishRunnable()
                ThreadUtils.runOnUiThreadDelayed({
                    // On the last index the session is complete; otherwise the next action starts,
                    // with a rest first if the finished action has one.
                    if (index == actionCourseInfo?.generalCourseActionVOS?.size!!.minus(1)) {
                        rouStudentFinishVideo()
                    } else {
                        index++
                        nextAction("down")
                    }
                }, 1000)
            }
        }
        handler.postDelayed(runnable!!, 0)
    }

    /**
     * Called after index has moved. It shows the rest dialog when the relevant rest time is
     * positive and otherwise goes straight to the countdown screen, using the same index rule as
     * restDialog. A null restTime makes the as Int cast throw.
     */
    private fun nextAction(upDown: String) {
        val restTime: Int
        if (upDown == "down") {
            restTime =
                actionCourseInfo?.generalCourseActionVOS!![index - 1]?.restTime as Int
        } else {
            restTime =
                actionCourseInfo?.generalCourseActionVOS!![index]?.restTime as Int
        }


        if (restTime > 0) {
            restDialog(upDown)
        } else {
            countdownStart()
        }
    }

    private fun bottomVisible() {
        // Hides action_bottom and clears isDisplay, so the next toggle shows the panel again.
        if (findViewById<FrameLayout>(R.id.action_bottom).visibility == View.VISIBLE) {
            isDisplay = false

            findViewById<FrameLayout>(R.id.action_bottom).visibility = View.GONE
        }
    }

    /**
     * Shows GO for one second, then hides the countdown, shows the top bar and sets up the current
     * action through indexView, which also starts its timer.
     */
    override fun rouStudentCountDown() {

        findViewById<CountdownView>(R.id.countdown).setText("GO")
        ThreadUtils.runOnUiThreadDelayed({
            findViewById<CountdownView>(R.id.countdown).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linTop).visibility = View.VISIBLE
            findViewById<CountdownView>(R.id.countdown).startAnimation(mHideAnim)
            indexView(index)
        }, 1000)

    }

    /**
     * Sets the header, then configures the screen for the action's type. For each handled type,
     * playIndex is groupNumber, totalTime is actionTime times groupNumber, and singlePlayDuration
     * is their quotient; for example, actionTime 20 and groupNumber 3 give 60 seconds and 20 per
     * group. A zero groupNumber makes that integer division throw.
     */
    private fun indexView(index: Int) {
        val dataBean = actionCourseInfo?.generalCourseActionVOS?.get(index)
        // Header text is the one-based position, a slash and the count, followed directly by the
        // action name, e.g. 2/5 and then the name.
        findViewById<TextView>(R.id.curr_time_top).text =
            (index + 1).toString() + "/" + actionCourseInfo?.generalCourseActionVOS?.size + dataBean?.actionName
        // The top total time and seek bar maximum come from the course's expectTime, while the
        // progress set below is this action's totalTime.
        findViewById<TextView>(R.id.total_time_top).text = PlayerUtils.stringForTime(
            actionCourseInfo?.expectTime!! * 1000
        )

        findViewById<SeekBar>(R.id.seekBar_top).max = actionCourseInfo?.expectTime!!
        // A missing action leaves only the header updated.
        if (dataBean == null) {
            return
        }
        when (dataBean.fileType) {
            // Text prompt: shows the remark with the pause button and hides the other media.
            3 -> {
                findViewById<ImageView>(R.id.iv_bf).isSelected = true

                findViewById<ProgressButtonPlay>(R.id.iv_progressButtonPlay).visibility = View.GONE
                findViewById<ProgressButton>(R.id.iv_progressButtonEnd).visibility = View.GONE
                findViewById<ProgressButtonPuase>(R.id.iv_progressButtonPause).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_prompt).visibility = View.VISIBLE
                findViewById<BannerViewPager<*>>(R.id.banner_view).visibility = View.GONE
                findViewById<VideoView>(R.id.player).visibility = View.GONE
                findViewById<FrameLayout>(R.id.action_bottom).visibility = View.GONE
                // Both actionType branches assign the same values, so actionType does not change
                // the timing.
                if (dataBean.actionType == 1) {
                    playIndex = dataBean.groupNumber
                    totalTime = dataBean.actionTime * dataBean.groupNumber
                } else {
                    playIndex = dataBean.groupNumber
                    totalTime = dataBean.actionTime * dataBean.groupNumber
                }
                // Tapping the prompt toggles the bottom panel.
                findViewById<TextView>(R.id.tv_prompt).setOnClickListener {
                    actionBottomIsVisibility()
                }
                currentSecond = totalTime

                findViewById<SeekBar>(R.id.seekBar_top).setProgress(totalTime, true)

                findViewById<TextView>(R.id.total_time_s).text =
                    PlayerUtils.stringForTime(totalTime * 1000)
                findViewById<TextView>(R.id.tv_prompt).text = dataBean.remark
                singlePlayDuration = totalTime / playIndex

                startCustomCountdown()
            }
            // Image carousel: shows the banner with the pause button and hides the other media.
            2 -> {

                findViewById<ImageView>(R.id.iv_bf).isSelected = true

                findViewById<ProgressButtonPlay>(R.id.iv_progressButtonPlay).visibility = View.GONE
                findViewById<ProgressButton>(R.id.iv_progressButtonEnd).visibility = View.GONE
                findViewById<ProgressButtonPuase>(R.id.iv_progressButtonPause).visibility =
                    View.VISIBLE
                val bannerViewPager = findViewById<BannerViewPager<String>>(R.id.banner_view)
                findViewById<BannerViewPager<*>>(R.id.banner_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_prompt).visibility = View.GONE
                findViewById<VideoView>(R.id.player).visibility = View.GONE
                findViewById<FrameLayout>(R.id.action_bottom).visibility = View.GONE

                // The adapter and lifecycle are attached before data is set, and create() builds
                // the banner.
                bannerViewPager.setAdapter(StudentActionBannerAdapter(this))
                    .setLifecycleRegistry(lifecycle)
                    .disallowParentInterceptDownEvent(true)
                    .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){})
                    .create()

                if (!TextUtils.isEmpty(dataBean.actionUrl)) {
                    val actionUrl = dataBean.actionUrl
                    val imageUrls: List<String>
                    // actionUrl holds either one image URL or several separated by commas.
                    imageUrls = if (actionUrl!!.contains(",")) {
                        actionUrl.split(",")
                    } else {
                        listOf(actionUrl)
                    }
                    findViewById<BannerViewPager<String>>(R.id.banner_view).refreshData(imageUrls)
                }
                // Swiping is disabled, so pages move only through the automatic loop.
                findViewById<BannerViewPager<String>>(R.id.banner_view).setUserInputEnabled(false)

                findViewById<BannerViewPager<String>>(R.id.banner_view).setOnPageClickListener { view, position ->
                    actionBottomIsVisibility()
                }
                if (dataBean.actionType == 1) {
                    playIndex = dataBean.groupNumber
                    totalTime = dataBean.actionTime * dataBean.groupNumber
                } else {
                    playIndex = dataBean.groupNumber
                    totalTime = dataBean.actionTime * dataBean.groupNumber
                }
                currentSecond = totalTime

                findViewById<SeekBar>(R.id.seekBar_top).setProgress(totalTime, true)

                findViewById<TextView>(R.id.total_time_s).text =
                    PlayerUtils.stringForTime(totalTime * 1000)

                singlePlayDuration = totalTime / playIndex
                startCustomCountdown()

            }
            // Video: shows the player and hides the prompt, the banner and the bottom panel.
            1 -> {

                findViewById<VideoView>(R.id.player).visibility = View.VISIBLE
                LogUtils.d(TAG, "--播放课程动作ID--" + dataBean.actionId)

                // The video path is Config.action, a path separator, then actionId with .mp4.
                findViewById<VideoView>(R.id.player).setUrl(Config.action + File.separator + dataBean.actionId + ".mp4") //设置视频地址

                findViewById<FrameLayout>(R.id.action_bottom).visibility = View.GONE
                findViewById<TextView>(R.id.tv_prompt).visibility = View.GONE
                findViewById<BannerViewPager<*>>(R.id.banner_view).visibility = View.GONE
                // The cover comes from the coverUrl value stored in SPUtils, not from the action,
                // and thumb must already have been set by loadData.
                Glide.with(App.context)
                    .load(
                        SPUtils.getInstance().getString("coverUrl")
                    )
                    .into((thumb)!!)

                if (dataBean.actionType == 1) {
                    playIndex = dataBean.groupNumber
                    totalTime = dataBean.actionTime * dataBean.groupNumber
                } else {
                    playIndex = dataBean.groupNumber
                    totalTime = dataBean.actionTime * dataBean.groupNumber
                }

                // With several groups the video loops, and the countdown, not the end of the clip,
                // decides when the action is over.
                if (playIndex > 1) {
                    findViewById<VideoView>(R.id.player).setLooping(true)
                }

                vodControlView.setPlayIndex(playIndex, totalTime)
                currentSecond = totalTime
                findViewById<SeekBar>(R.id.seekBar_top).setProgress(totalTime, true)

                singlePlayDuration = totalTime / playIndex

                startCustomCountdown()

                // Sets the control view's dismiss timeout to ten seconds.
                vodControlView.mControlWrapper.setDismissTimeout(1000 * 10)
                findViewById<VideoView>(R.id.player).start()

            }
            else -> {
            }
        }
    }

    /**
     * Shows the pre-action countdown: hides the bottom panel, all media and the top bar, updates
     * the previous button's look for the current index, and starts the countdown view with total 4
     * in the mode set by setMode(true).
     */
    fun countdownStart() {

        LogUtils.d(TAG, "--倒计时开始--")

        bottomVisible()
        findViewById<TextView>(R.id.tv_prompt).visibility = View.GONE
        findViewById<BannerViewPager<*>>(R.id.banner_view).visibility = View.GONE
        findViewById<VideoView>(R.id.player).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linTop).visibility = View.GONE
        findViewById<CountdownView>(R.id.countdown).visibility = View.VISIBLE
        imsIndex()

        findViewById<CountdownView>(R.id.countdown).setTotalTime(4)
        findViewById<CountdownView>(R.id.countdown).setMode(true)
        findViewById<CountdownView>(R.id.countdown).start()

    }

    /**
     * Dims the previous control on the first action and shows it white elsewhere; for videos,
     * setImaNext on the control view receives the state instead of iv_s being tinted.
     */
    private fun imsIndex() {
        if (index == 0) {
            if (rtFileType() != 1) {
                findViewById<ImageView>(R.id.iv_s).setColorFilter(resources.getColor(R.color.app_hei_ab))
            } else {
                vodControlView.setImaNext(true)
            }
        } else {
            if (rtFileType() != 1) {
                findViewById<ImageView>(R.id.iv_s).setColorFilter(resources.getColor(R.color.white))
            } else {
                vodControlView.setImaNext(false)
            }
        }
    }

    /**
     * Toggles action_bottom with a fade. When the panel is shown, a check ten seconds later hides
     * it if isDisplay is still true; isDisplay is flipped at the end of this call, so that check
     * sees the state after this and any later toggles.
     */
    private fun actionBottomIsVisibility() {
        if (isDisplay) {
            findViewById<FrameLayout>(R.id.action_bottom).visibility = View.GONE
            findViewById<FrameLayout>(R.id.action_bottom).startAnimation(mHideAnim)
        } else {
            findViewById<FrameLayout>(R.id.action_bottom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.action_bottom).startAnimation(mShowAnim)

            ThreadUtils.runOnUiThreadDelayed({
                if (isDisplay) {
                    findViewById<FrameLayout>(R.id.action_bottom).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.action_bottom).startAnimation(mHideAnim)
                    isDisplay = false
                }
            }, 1000 * 10)
        }

        // While paused, a banner action's loop is also stopped here.
        if (!findViewById<ImageView>(R.id.iv_bf).isSelected){
            if (rtFileType() == 2) {
                findViewById<BannerViewPager<*>>(R.id.banner_view).stopLoop()
            }
        }

        isDisplay = !isDisplay
    }

}
