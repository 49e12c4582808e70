/*
 * Runs a guided action course one action at a time: each entry of fitnessTrainingActionList is
 * shown as a video, an image banner or a text prompt, chosen by its fileType (1, 2 or 3). Every
 * action goes through the same cycle: countdownStart shows the start countdown,
 * rouStudentCountDown calls indexView, indexView fills in the action and starts
 * startCustomCountdown, and when that timer reaches zero nextAction either opens the rest dialog
 * or returns to countdownStart. The timers share one Handler, the runnable field and
 * currentSecond, so only one countdown runs at a time and finishRunnable stops whichever one is
 * running. Pause, resume, stop and exit are each reported through BleUtils.controlFitnessPlan. The
 * same actions can also be triggered from outside through rouFitnessControlState.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.video

import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouStudentVideo
import com.eldeza.app.ui.fragment.mi.fitness.student.video.adapter.StudentActionBannerAdapter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ProgressButton
import com.eldeza.app.view.circleprogress.CircleProgress
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

import java.io.File
import java.util.LinkedList
import java.util.Queue

import kotlinx.android.synthetic.main.ac_fitness_student_video_player.*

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
 * The activity is also the RouStudentVideo callback target for the video control view and the
 * finish callback for the long-press end button.
 */
class StudentActionVideoPlayerAc : BaseActivity<VideoPlayerAcPresenter>(), VideoPlayerAcView, RouStudentVideo, ProgressButton.ProgressButtonFinishCallback {

    /**
     * True while the image or text timer is paused. controlTextOrImages flips it, and the cancel
     * path of the end dialog sets it back to false.
     */
    private var isPause: Boolean = false //true暂停

    //动作课视频列表
    var actionCourseInfo : CourseInfoBean? = null

    //文字图片播放的总时长
    private var totalTime: Int = 0

    //剩余秒数
    var currentSecond: Int = 0

    //单个动作的播放时长
    var singlePlayDuration: Int = 0

    //当前是第几个
    var index: Int = 0

    val queue: Queue<CourseActionBean> = LinkedList<CourseActionBean>()

    private var countdownSeconds = 3

    //倒计时
    val handler = Handler()

    /**
     * Repetitions still left for the current action. indexView sets it to actionNumber, and
     * startCustomCountdown lowers it but never below 1.
     */
    private var playIndex = 0

    /**
     * Holds whichever countdown is running, either the rest countdown or the play countdown. Each
     * start overwrites it, so finishRunnable can only cancel the most recent one.
     */
    var runnable: Runnable? = null

    /** 动作库控制视图 */
    private lateinit var vodControlView: StudentActionControlView

    /** 播放器底部组件淡入淡出动画 */
    private val mShowAnim = AlphaAnimation(0f, 1f)
    private val mHideAnim = AlphaAnimation(1f, 0f)

    /** 封面图 */
    private var thumb: ImageView? = null

    /**
     * True while action_bottom is shown by actionBottomIsVisibility; bottomVisible resets it.
     */
    private var isDisplay = false

    /**
     * Set by the end-training dialog's buttons and read in its onDismiss. True means the dialog
     * was closed with "end", so the activity finishes.
     */
    private var isBannerLoop = false

    private var customFinishDialog: CustomDialog? = null
    private var customFinishLandscapeDialog: CustomDialog? = null

    /**
     * Read from the intent extras; a missing extra reads as 0. It is passed with taskId to
     * addCourseCompleteCount.
     */
    private var learnerId: Long? = 0L
    private var taskId: Long? = 0L

    private var TAG = "StudentActionVideoPlayerAc"

    /**
     * Back sends "04" and finishes, and the key event is consumed, so the superclass never handles
     * the back key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d(TAG, "--点击返回--")
            BleUtils.sIntance.controlFitnessPlan("04")
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initPresenter(): VideoPlayerAcPresenter = VideoPlayerAcPresenter()

    override fun getLayoutId(): Int = R.layout.ac_fitness_student_video_player

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        // A missing or wrongly typed "actionCourseInfo" extra leaves this null, and the later `!!`
        // on the action list then throws.
        actionCourseInfo = intent.getSerializableExtra("actionCourseInfo") as CourseInfoBean?
        learnerId = intent?.extras?.getLong("learnerId")
        taskId = intent?.extras?.getLong("taskId")

        // These durations apply to the fade-in and fade-out of action_bottom and the countdown
        // view.
        mShowAnim.duration = 500
        mHideAnim.duration = 500

        // The long-press end button reports completion through onFinish.
        iv_progressButtonEnd.setListener(this)

        rlExit.visibility = View.VISIBLE
    }

    override fun loadData() {
        // The controller, thumb and vodControlView must be set up before countdownStart, because
        // indexView and imsIndex use them later, and an unset lateinit would throw.
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(false)
        val prepareView = PrepareView(this) //准备播放界面
        prepareView.setClickStart()
        thumb = prepareView.findViewById(R.id.thumb) //封面图
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this)) //自动完成播放界面
        controller.addControlComponent(ErrorView(this)) //错误界面
        val titleView = TitleView(this) //标题栏
        controller.addControlComponent(titleView)
        vodControlView = StudentActionControlView(this) //点播控制条
        controller.addControlComponent(vodControlView)
        controller.addControlComponent(GestureView(this)) //滑动控制视图
        //设置是否可以拖动进度
        controller.setCanChangePosition(true)
        //是否开启双击播放/暂停的功能
        controller.setDoubleTapTogglePlayEnabled(false)
        titleView.setTitle(resources.getString(R.string.file_playback))
        player.setVideoController(controller)
        player.addOnStateChangeListener(mOnStateChangeListener)

        // Every course starts with the pre-action countdown at index 0.
        countdownStart()
    }

    override fun initListener() {
        //退出
        ClickUtils.applySingleDebouncing(rlExit, 1000) {
            BleUtils.sIntance.controlFitnessPlan("04")
            finish()
        }
        //下一首
        iv_x.setOnClickListener {
            LogUtils.d(TAG, "--图片/文字下一首--")
            //关闭当前文件类型
            closeCurrentFileType()

            finishRunnable()

            // `size!!` throws if the action list is null. At the last index the user is not moved
            // forward; the end-training dialog opens instead.
            if (index != actionCourseInfo?.fitnessTrainingActionList?.size!! - 1) {
                clearTime()
                index++
                nextAction("down")
            } else {
                LogUtils.d(TAG, "--图片/文字下一首结束--")
                BleUtils.sIntance.controlFitnessPlan("03")
                rouStudentVideo()
            }
        }

        //上一首
        iv_s.setOnClickListener {
            LogUtils.d(TAG, "--图片/文字上一首--")
            // At index 0 the tap does nothing; imsIndex greys this button to match.
            if (index != 0) {
                closeCurrentFileType()
                finishRunnable()
                clearTime()
                index--
                nextAction("up")
            }
        }

        //播放
        iv_progressButtonPlay.setOnClickListener() {
            LogUtils.d(TAG, "--点击图片/文字播放--")
            controlTextOrImages()
        }

        //暂停
        iv_progressButtonPause.setOnClickListener() {
            LogUtils.d(TAG, "--点击图片/文字暂停--")
            controlTextOrImages()
        }

        // Returning true consumes every touch, so the progress bars only show progress and cannot
        // be dragged.
        seekBar_s.setOnTouchListener { v, event -> true }
        //禁止点击
        seekBar_top.setOnTouchListener { v, event -> true }

        iv_j.setOnClickListener {    }
    }

    /**
     * Ends the session the same way the last "next" does: it shows the end-training dialog and
     * sends "03". Unlike "next", it does not stop the countdown first.
     */
    override fun onFinish() {
        LogUtils.d(TAG, "--长按图片/文字终止--")
        rouStudentVideo()
        BleUtils.sIntance.controlFitnessPlan("03")
    }

    //控制文字图片显示
    private fun controlTextOrImages() {
        // Toggles pause for image and text actions only. When paused it restarts the countdown
        // from the remaining currentSecond, restarts the banner loop for images, shows the
        // next/previous and pause buttons and sends "02". When running it does the reverse and
        // sends "01".
        if (isPause) {
            LogUtils.d(TAG, "--图片/文字播放--")
            startCustomCountdown()
            if (rtFileType() == 2) {
                banner_view.startLoopNow()
            }
            iv_x.visibility = View.VISIBLE
            iv_s.visibility = View.VISIBLE
            iv_progressButtonPlay.visibility = View.GONE
            iv_progressButtonEnd.visibility = View.GONE
            iv_progressButtonPause.visibility = View.VISIBLE
            BleUtils.sIntance.controlFitnessPlan("02")
        } else {
            LogUtils.d(TAG, "--图片/文字暂停--")
            finishRunnable()
            if (rtFileType() == 2) {
                banner_view.stopLoop()
            }
            iv_x.visibility = View.GONE
            iv_s.visibility = View.GONE
            iv_progressButtonPlay.visibility = View.VISIBLE
            iv_progressButtonEnd.visibility = View.VISIBLE
            iv_progressButtonPause.visibility = View.GONE
            BleUtils.sIntance.controlFitnessPlan("01")
        }
        // iv_bf becomes selected when playback resumes, so selected means running. It is set
        // before isPause flips, because it takes the old value.
        iv_bf.setSelected(isPause)
        isPause = !isPause
    }

    /**
     * Called when the video's play state is toggled. It keeps the second-based countdown in step
     * with the player.
     */
    override fun rouStudentIsPlaying(play: Boolean) {
        if (play) {
            LogUtils.d(TAG, "--视频播放--")
            startCustomCountdown()
            BleUtils.sIntance.controlFitnessPlan("02")
        } else {
            LogUtils.d(TAG, "--视频暂停--")
            finishRunnable()
            BleUtils.sIntance.controlFitnessPlan("01")
        }
    }

    /**
     * Applies an external control code. For image and text actions, controlTextOrImages is called
     * only when the current state differs, because it is a toggle and would otherwise invert the
     * state. Any code other than "01", "02" or "03" finishes the activity.
     */
    override fun rouFitnessControlState(state: String) {
        when (state) {
            "01" -> {
                LogUtils.d(TAG, "--手表暂停--")
                if (rtFileType() != 1) {
                    if (!isPause) controlTextOrImages()
                } else {
                    // "01" only pauses, and "02" only resumes what is not playing.
                    vodControlView.mControlWrapper.pause()
                    finishRunnable()
                }
            }

            "02" -> {
                LogUtils.d(TAG, "--手表继续--")
                // Resuming also closes an open end-training dialog, so playback does not continue
                // behind it.
                if (fitnessFinishDialog != null && fitnessFinishDialog!!.isShow) {
                    fitnessFinishDialog?.dismiss()
                    fitnessFinishDialog = null
                }
                if (rtFileType() != 1) {
                    if (isPause) controlTextOrImages()
                } else if (!vodControlView.mControlWrapper.isPlaying) {
                    vodControlView.mControlWrapper.togglePlay()
                    startCustomCountdown()
                }
            }

            "03" -> {
                LogUtils.d(TAG, "--手表终止--")
                if (rtFileType() != 1) {
                    if (!isPause) controlTextOrImages()
                } else {
                    vodControlView.mControlWrapper.pause()
                    finishRunnable()
                }
                rouStudentVideo()
            }

            else -> {
                // Closes the activity without sending a code or showing a dialog.
                LogUtils.d(TAG, "--手表结束本地健身--")
                finish()
            }
        }
    }

    /**
     * Same as tapping iv_s, but for the video control view.
     */
    override fun rouStudentVideoUp() {
        LogUtils.d(TAG, "--视频上一首--")
        if (index != 0) {
            closeCurrentFileType()
            finishRunnable()
            clearTime()
            index--
            nextAction("up")
        }
    }

    /**
     * Same as tapping iv_x, but for the video control view.
     */
    override fun rouStudentVideoDown() {
        LogUtils.d(TAG, "--视频下一首--")
        //关闭当前文件类型
        closeCurrentFileType()

        finishRunnable()
        if (index != actionCourseInfo?.fitnessTrainingActionList?.size!! - 1) {
            clearTime()
            index++
            nextAction("down")
        } else {
            LogUtils.d(TAG, "--视频下一首结束--")
            BleUtils.sIntance.controlFitnessPlan("03")
            rouStudentVideo()
        }
    }

    //关闭当前文件类型
    private fun closeCurrentFileType() {
        // Text actions have no running media to stop, so only video and image actions are handled
        // here.
        when (rtFileType()) {
            1 -> player.pause()
            2 -> {
                banner_view.stopLoop()
            }
        }

    }

    /**
     * Gives the fileType of the action at index. It returns null when the course or the list is
     * null, and List.get throws when index is out of range.
     */
    fun rtFileType(): Int? {
        return actionCourseInfo?.fitnessTrainingActionList?.get(index)?.fileType
    }

    override fun onPause() {
        super.onPause()
        // Releases a player that was still preparing when the activity lost the foreground.
        if (player.currentPlayState == VideoView.STATE_PREPARING) {
            player.release()
        }
    }

    //释放
    override fun onDestroy() {
        // Removing every callback and message stops queued countdown ticks from running after the
        // views are gone.
        super.onDestroy()
        Glide.get(this).clearMemory()
        player.release()
        LogUtils.d(TAG, "--onDestroy--")
        finishRunnable()
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The end-training dialog. It is kept so that rouFitnessControlState code "02" can close it.
     */
    private var fitnessFinishDialog : CustomDialog? = null
    //结束训练
    override fun rouStudentVideo() {
        //关闭不点
        fitnessFinishDialog?.dismiss()
        fitnessFinishDialog = null

        // Any earlier dialog is dismissed first, so only one end-training dialog is open at a
        // time.
        fitnessFinishDialog = CustomDialog.build(object : OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvContent : TextView = v.findViewById(R.id.tv_content)
                val txQx : ShapeTextView = v.findViewById(R.id.txQx)
                val txBc : ShapeTextView = v.findViewById(R.id.txBc)

                tvContent.text = resources.getString(R.string.confirm_the_end_of_this_training)
                txBc.text = resources.getString(R.string.end_the_training_session)

                //取消
                txQx.setOnClickListener {
                    LogUtils.d(TAG, "--取消结束训练--")
                    // Cancel resumes only if the current action still has seconds left; the "02"
                    // code is sent either way.
                    if (currentSecond > 0) {
                        startCustomCountdown()
                        when (rtFileType()) {
                            1 -> { //视频
                                player.resume()
                            }

                            2, 3 -> { //图片/文字
                                // An unselected iv_bf means the image or text timer was paused, so
                                // the running controls and isPause are restored along with the
                                // banner loop.
                                if (!iv_bf.isSelected) {
                                    iv_x.visibility = View.VISIBLE
                                    iv_s.visibility = View.VISIBLE
                                    iv_progressButtonPlay.visibility = View.GONE
                                    iv_progressButtonEnd.visibility = View.GONE
                                    iv_progressButtonPause.visibility = View.VISIBLE
                                    iv_bf.setSelected(true)
                                    isPause = false
                                    banner_view.startLoopNow()
                                } else if (rtFileType() == 2) {
                                    banner_view.startLoopNow()
                                }
                            }
                        }
                    }
                    BleUtils.sIntance.controlFitnessPlan("02")
                    isBannerLoop = false
                    dialog.dismiss()
                }

                //结束训练
                txBc.setOnClickListener {
                    // Setting isBannerLoop before dismiss lets onDismiss tell "end" apart from
                    // "cancel".
                    isBannerLoop = true
                    index = 0
                    dialog.dismiss()
                }
            }
        })
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
                // Cancel also dismisses the dialog, so this callback only finishes the activity
                // when isBannerLoop is true.
                override fun onDismiss(dialog: CustomDialog?) {
                    super.onDismiss(dialog)
                    if (isBannerLoop) {
                        LogUtils.d(TAG, "--结束本次训练--")
                        BleUtils.sIntance.controlFitnessPlan("04")
                        finish()
                    }
                }
            })
            .setCancelable(false)
            .setMaskColor(resources.getColor(R.color.color_transparent_50))

        fitnessFinishDialog?.show()
    }

    //完成视频训练
    private fun rouStudentFinishVideo() {
        LogUtils.d(TAG, "--恭喜完成视频训练--")
        // Shown only after the last action's countdown reaches zero. It cannot be cancelled or
        // closed with back, and only the close button is visible.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvContent : TextView = v.findViewById(R.id.tv_content)
                val imgWc : ImageView = v.findViewById(R.id.imgWc)
                val txQx : ShapeTextView = v.findViewById(R.id.txQx)
                val txBc : ShapeTextView = v.findViewById(R.id.txBc)

                tvContent.text = resources.getString(R.string.congratulation_on_completing_the_training)
                txBc.text = resources.getString(R.string.common_closed)

                txQx.visibility = View.GONE
                imgWc.visibility = View.VISIBLE

                //关闭
                txQx.setOnClickListener {
                    dialog.dismiss()
                }

                //关闭
                txBc.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
                override fun onDismiss(dialog: CustomDialog?) {
                    super.onDismiss(dialog)
                    LogUtils.d(TAG, "--恭喜完成视频训练关闭--")
                    BleUtils.sIntance.controlFitnessPlan("04")

                    // The activity finishes only inside the presenter's completion callback, so it
                    // stays open until that call reports back.
                    presenter.addCourseCompleteCount(actionCourseInfo?.courseId,learnerId , taskId) {
                        finish()
                    }
                }
            })
            .setCancelable(false)
            .setOnBackPressedListener { false }
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
    }

    /** ---------------------------------------------- 休息倒计时-----------------------------------------------------------*/

    //显示休息倒计时Dialog
    private fun restDialog(upDown: String) {
        // Rest countdown between actions. Closing it by either button or by the timer runs
        // countdownStart for the next action.
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_action_rest) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val circleProgress: CircleProgress = v!!.findViewById(R.id.progress)
                val txQx: ShapeButton = v.findViewById(R.id.txQx)
                val txBc: ShapeButton = v.findViewById(R.id.txBc)
                val txJd: TextView = v.findViewById(R.id.txJd)
                // After a "down" move, index already points to the next action, so the rest time
                // comes from the action just finished. For example, moving from action 1 to action
                // 2 uses action 1's restTime.
                val index = if (upDown == "down") index.minus(1) else index
                val restTime = actionCourseInfo?.fitnessTrainingActionList?.get(index)?.restTime!!
                circleProgress.setMaxProgress(restTime)
                // Loading the rest seconds into the shared currentSecond replaces any play time
                // that was left.
                currentSecond = restTime
                startCountdown(circleProgress, dialog, txJd, upDown)

                //停止
                txBc.setOnClickListener {
                    // Both buttons stop the rest tick and dismiss; the next action's countdown
                    // starts from onDismiss either way.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable!!)
                    }
                    dialog!!.dismiss()
                }

                //继续
                txQx.setOnClickListener() {
                    finishRunnable()
                    dialog!!.dismiss()
                }
            }
        }).setAllowInterceptTouch(false)
            .setCancelable(false)
            .setOnBackPressedListener { false }
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog>() {
                override fun onDismiss(dialog: BottomDialog?) {
                    super.onDismiss(dialog)
                    countdownStart()
                }
            })
            .setTheme(DialogX.THEME.DARK)
            .show()
    }

    /**
     * Ticks once per second and fills the ring upward. With restTime 15, the first tick shows 1
     * and the last shows 15. At zero it dismisses the dialog.
     */
    fun startCountdown(circleProgress: CircleProgress, dialog: BottomDialog?, txJd: TextView, upDown: String) {
        runnable = Runnable {
            if (currentSecond > 0) {
                val index = if (upDown == "down") index.minus(1) else index
                val restTime = actionCourseInfo?.fitnessTrainingActionList?.get(index)?.restTime!!
                circleProgress.setProgress(restTime - currentSecond + 1, true)
                txJd.text = (restTime - currentSecond + 1).toString()
                runnable?.let { handler.postDelayed(it, 1000) } // 将 Runnable 设置为每秒执行一次
                currentSecond--
            } else {
                dialog!!.dismiss()
            }
        }
        // A delay of zero draws the first tick at once. Each tick posts the next one before
        // lowering currentSecond.
        handler.postDelayed(runnable!!, 0) // 立即执行一次
    }

    //手动取消倒计时
    private fun finishRunnable() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
    }

    /**
     * Resets the counters before a manual move, so the old action's remaining time cannot carry
     * over.
     */
    private fun clearTime() {
        currentSecond = 0
        totalTime = 0
        playIndex = 0
    }

    //倒计时播放
    private fun startCustomCountdown() {
        // Play countdown. Each second it moves progress by one; at zero it releases a video and,
        // one second later, either opens the completion dialog or moves on with
        // nextAction("down").
        runnable = Runnable {
            if (currentSecond > 0) {
                // Each time the remaining seconds reach a multiple of singlePlayDuration, one
                // repetition is taken off. With 3 repetitions of 10 s, totalTime is 30, and the
                // first tick, at 30, lowers playIndex from 3 to 2.
                if (currentSecond % singlePlayDuration == 0) {
                    // 判断 playIndex 是否为 1
                    if (playIndex != 1) {
                        playIndex--
                    }
                }
                // Image and text actions update seekBar_s and the elapsed-time label. With
                // totalTime 30, the first tick shows 1 s and the last shows 30 s.
                if (rtFileType() != 1) {
                    seekBar_s.max = totalTime //总时长
                    seekBar_s.setProgress(totalTime - currentSecond + 1, true)
                    curr_time_s.text = PlayerUtils.stringForTime((totalTime - currentSecond + 1) * 1000).toString()
                } else {
                    // 判断 playIndex 是否为 1
                    if (playIndex != 1) {
                        // Video progress goes to the control view together with the repetition
                        // count.
                        vodControlView.setPlayIndex(playIndex + 1, totalTime)
                    } else {
                        vodControlView.setPlayIndex(playIndex, totalTime)
                    }
                }
                runnable?.let { handler.postDelayed(it, 1000) } // 将 Runnable 设置为每秒执行一次
                currentSecond--
            } else {
                if (rtFileType() == 1) {
                    player.release()
                }
                finishRunnable()
                // The extra second before moving on lets the last tick finish showing.
                ThreadUtils.runOnUiThreadDelayed({
                    // `size!!` throws if the action list is null. Reaching the last index ends the
                    // course instead of moving on.
                    if (index == actionCourseInfo?.fitnessTrainingActionList?.size!! - 1) {
                        rouStudentFinishVideo()
                    } else {
                        LogUtils.d(TAG, "--下一个健身动作--")
                        index++
                        nextAction("down")
                    }
                }, 1000)
            }
        }
        handler.postDelayed(runnable!!, 0) // 立即执行一次
    }

    //下一个动作
    private fun nextAction(upDown: String) {
        // Skips the rest dialog when the relevant action's restTime is 0. As in restDialog, "down"
        // reads the previous action, and `!!` throws if restTime is null.
        val index = if (upDown == "down") index.minus(1) else index
        val restTime = actionCourseInfo?.fitnessTrainingActionList?.get(index)?.restTime!!
        if (restTime > 0) {
            restDialog(upDown)
        } else {
            countdownStart()
        }
    }

    /**
     * Hides action_bottom and keeps isDisplay in step, so the next tap shows the bar again.
     */
    private fun bottomVisible() {
        if (action_bottom.visibility == View.VISIBLE) {
            isDisplay = false
            action_bottom.visibility = View.GONE
        }
    }

    /**
     * Shows "GO" for one second, then swaps the countdown for the top bar and loads the current
     * action.
     */
    override fun rouStudentCountDown() {
        countdown.text = "GO"
        ThreadUtils.runOnUiThreadDelayed({
            countdown.visibility = View.GONE
            linTop.visibility = View.VISIBLE
            countdown.startAnimation(mHideAnim)
            indexView(index)
        }, 1000)
    }

    /**
     * Loads the action at index into whichever view its fileType needs and starts its countdown.
     * Its actionNumber must be non-zero, because singlePlayDuration is divided by it and later
     * used in a modulo.
     */
    private fun indexView(index: Int) {
        val actionInfoBean = actionCourseInfo?.fitnessTrainingActionList?.get(index)
        // The header joins position, count and category with no space; for example, the first of 5
        // actions in category Squat reads "1/5Squat".
        curr_time_top.text = StringBuilder().apply {
            append(index + 1)
            append("/")
            append(actionCourseInfo?.fitnessTrainingActionList?.size)
            append(actionInfoBean?.actionCategoryName)
        }.toString()
        // The top bar uses the course's actionTime in seconds, converted to milliseconds for
        // formatting. `!!` throws if it is null.
        total_time_top.text = PlayerUtils.stringForTime(actionCourseInfo?.actionTime!! * 1000) //总时长
        seekBar_top.max = actionCourseInfo?.actionTime!!

        when (actionInfoBean?.fileType) {
            1 -> { //视频
                //类型
                player.visibility = View.VISIBLE
                LogUtils.d(TAG, "--播放视频trainingActionId--${actionInfoBean?.trainingActionId}")
                // The video is read from Config.action plus the trainingActionId and ".mp4".
                player.setUrl(Config.action + File.separator + actionInfoBean?.trainingActionId + ".mp4") //视频路径
                //关闭底部
                action_bottom.visibility = View.GONE
                //文字
                tv_prompt.visibility = View.GONE
                //图片
                banner_view.visibility = View.GONE
                Glide.with(App.context).load(actionInfoBean?.imageUrl).into(thumb!!)

                //多次执行时间
                if (actionInfoBean?.actionType != 1) {
                    // Total time is repetitions times the per-repetition length. When actionType
                    // is not 1, actionTime is used; when it is 1, actionOnceTime is used. For
                    // example, 3 × 10 s gives 30 s.
                    playIndex = actionInfoBean?.actionNumber!!
                    totalTime = actionInfoBean?.actionTime!! * actionInfoBean?.actionNumber!!
                } else {
                    playIndex = actionInfoBean?.actionNumber!!
                    totalTime = actionInfoBean?.actionOnceTime!! * actionInfoBean?.actionNumber!!
                }

                // Looping keeps the video playing while more than one repetition remains in the
                // countdown.
                if (playIndex > 1) {
                    player.setLooping(true) //循环播放
                }
                vodControlView.setPlayIndex(playIndex, totalTime)
                currentSecond = totalTime
                seekBar_top.setProgress(totalTime, true)
                // Integer division: with totalTime 30 and 3 repetitions, each repetition lasts 10
                // s.
                singlePlayDuration = totalTime / playIndex

                //开始倒计时
                startCustomCountdown()
                // The control bar stays visible for 10 seconds before hiding.
                vodControlView.mControlWrapper.setDismissTimeout(10000)
                player.start()
            }
            2 -> { //图片
                iv_bf.setSelected(true)
                iv_progressButtonPlay.visibility = View.GONE
                iv_progressButtonEnd.visibility = View.GONE
                iv_progressButtonPause.visibility = View.VISIBLE
                //类型
                banner_view.visibility = View.VISIBLE
                tv_prompt.visibility = View.GONE
                player.visibility = View.GONE

                action_bottom.visibility = View.GONE

                // 创建自定义的 Adapter
                val customAdapter = StudentActionBannerAdapter(this)

                val myBannerAdapter = banner_view.setAdapter(customAdapter)

                // 设置 Adapter 的生命周期感知器
                myBannerAdapter.setLifecycleRegistry(lifecycle)
                banner_view.disallowParentInterceptDownEvent(true)
                    // 注册 ViewPager2 的页面切换回调
                    .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        // 在页面切换时的回调方法中，可以处理页面切换的逻辑
                    })
                    .create()
                if (!TextUtils.isEmpty(actionInfoBean?.mediaAddress)) {
                    // mediaAddress is a comma-separated list, with one banner page for each entry;
                    // for example, "a.jpg,b.jpg" gives two pages.
                    val mediaAddress = actionInfoBean?.mediaAddress!!.split(",").toMutableList()
                    banner_view.refreshData(mediaAddress) //刷新数据
                }

                // Swiping is turned off, and a tap toggles the bottom control bar instead of
                // changing the page.
                banner_view.setUserInputEnabled(false)
                banner_view.setOnPageClickListener { clickedView, position ->
                    actionBottomIsVisibility()
                }

                //多次执行时间
                if (actionInfoBean?.actionType != 1) {
                    playIndex = actionInfoBean?.actionNumber!!
                    totalTime = actionInfoBean?.actionTime!! * actionInfoBean?.actionNumber!!
                } else {
                    playIndex = actionInfoBean?.actionNumber!!
                    totalTime = actionInfoBean?.actionOnceTime!! * actionInfoBean?.actionNumber!!
                }
                currentSecond = totalTime
                seekBar_top.setProgress(totalTime, true)
                total_time_s.text = PlayerUtils.stringForTime(totalTime * 1000).toString()
                // Same integer division as the video branch; it gives the seconds per repetition
                // that startCustomCountdown checks.
                singlePlayDuration = totalTime / playIndex

                //开始倒计时
                startCustomCountdown()
            }
            3 -> { //文字
                iv_bf.setSelected(true)
                iv_progressButtonPlay.visibility = View.GONE
                iv_progressButtonEnd.visibility = View.GONE
                iv_progressButtonPause.visibility = View.VISIBLE
                //类型
                tv_prompt.visibility = View.VISIBLE
                banner_view.visibility = View.GONE
                player.visibility = View.GONE
                action_bottom.visibility = View.GONE
                //多次执行时间
                if (actionInfoBean?.actionType != 1) {
                    playIndex = actionInfoBean?.actionNumber!!
                    totalTime = actionInfoBean?.actionTime!! * actionInfoBean?.actionNumber!!
                } else {
                    playIndex = actionInfoBean?.actionNumber!!
                    totalTime = actionInfoBean?.actionOnceTime!! * actionInfoBean?.actionNumber!!
                }

                tv_prompt.setOnClickListener {
                    actionBottomIsVisibility()
                }

                currentSecond = totalTime
                seekBar_top.setProgress(totalTime, true)
                total_time_s.text = PlayerUtils.stringForTime(totalTime * 1000).toString()
                tv_prompt.text = actionInfoBean?.textDescription
                singlePlayDuration = totalTime / playIndex

                //开始倒计时
                startCustomCountdown()
            }
        }
    }

    //倒计时开始
    fun countdownStart() {
        // Hides every content view and shows the countdown view over them. It is the shared entry
        // point before each action.
        LogUtils.d(TAG, "--倒计时开始--")
        bottomVisible()
        tv_prompt.visibility = View.GONE //提示
        banner_view.visibility = View.GONE //图片
        player.visibility = View.GONE //视频
        linTop.visibility = View.GONE //顶部View
        countdown.visibility = View.VISIBLE //倒计时

        imsIndex()
        // The countdown view runs for 4 units before the current action is shown.
        countdown.setTotalTime(4)
        countdown.setMode(true)
        countdown.start()
    }

    /**
     * At the first action the "previous" control looks disabled: for video through setImaNext, and
     * for images and text by tinting iv_s app_hei_ab instead of white.
     */
    private fun imsIndex() {
        if (index == 0) {
            when (rtFileType()) {
                1 -> { //视频
                    vodControlView.setImaNext(true)
                }

                else -> { //图片/文字
                    iv_s.setColorFilter(resources.getColor(R.color.app_hei_ab))
                }
            }
        } else {
            when (rtFileType()) {
                1 -> { //视频
                    vodControlView.setImaNext(false)
                }

                else -> { //图片/文字
                    iv_s.setColorFilter(resources.getColor(R.color.white))
                }
            }
        }
    }

    /**
     * Toggles action_bottom with a fade. isDisplay flips only at the end, so it still holds the
     * old state during the checks above.
     */
    private fun actionBottomIsVisibility() {
        if (isDisplay) {
            action_bottom.visibility = View.GONE
            action_bottom.startAnimation(mHideAnim)
        } else {
            action_bottom.visibility = View.VISIBLE
            action_bottom.startAnimation(mShowAnim)
            // The 10-second auto-hide acts only if the bar is still shown at that moment, so
            // hiding it by hand earlier is not undone.
            ThreadUtils.runOnUiThreadDelayed({
                if (isDisplay) {
                    action_bottom.visibility = View.GONE
                    action_bottom.startAnimation(mHideAnim)
                    isDisplay = false
                }
            }, 10000)
        }

        // While the image timer is paused, a tap also stops the banner loop.
        if (!iv_bf.isSelected) {
            if (rtFileType() == 2) {
                banner_view.stopLoop()
            }
        }
        isDisplay = !isDisplay
    }

    /**
     * On an error, shows the message and closes the activity, so the completion count is not
     * saved.
     */
    override fun getError(message: String?) {
        LogUtils.d(TAG, "--网络未打开，不保存次数--")
        ToastUtils.showShort(message)
        finish()
    }

    /**
     * Mostly logs player state changes. It also reads the video size while playing and shows a
     * long toast when playback fails.
     */
    private val mOnStateChangeListener: BaseVideoView.OnStateChangeListener = object : BaseVideoView.SimpleOnStateChangeListener() {
        override fun onPlayerStateChanged(playerState: Int) {
            when (playerState) {
                BaseVideoView.PLAYER_NORMAL -> {
                    LogUtils.d(TAG, "--竖屏状态--")
                }

                BaseVideoView.PLAYER_FULL_SCREEN -> {
                    LogUtils.d(TAG, "--全屏状态--")

                    // When the player enters full screen while customFinishDialog is showing, the
                    // landscape dialog is dismissed and cleared.
                    if (customFinishDialog != null && customFinishDialog!!.isShow) {
                        LogUtils.d(TAG, "--有竖屏结束弹窗--")
                        customFinishLandscapeDialog?.dismiss()
                        customFinishLandscapeDialog = null
                    }
                }
            }
        }

        override fun onPlayStateChanged(playState: Int) {
            when (playState) {
                BaseVideoView.STATE_IDLE -> LogUtils.d(TAG, "--静止状态--")
                BaseVideoView.STATE_PREPARING -> LogUtils.d(TAG, "--正在准备播放--")

                BaseVideoView.STATE_PREPARED -> { LogUtils.d(TAG, "--准备完成状态--") }//准备好了播放器

                BaseVideoView.STATE_PLAYING -> { //播放
                    LogUtils.d(TAG, "--播放--")
                    // getVideoSize returns the width at position 0 and the height at position 1.
                    val playerContainer = findViewById<VideoView>(R.id.player)
                    val videoSize: IntArray = playerContainer.getVideoSize()
                    //视频宽
                    val videoWidth = videoSize[0]
                    //视频高
                    val videoHeight = videoSize[1]
                    L.d("视频宽：$videoWidth")
                    L.d("视频高：$videoHeight")
                }

                BaseVideoView.STATE_PAUSED -> {
                    LogUtils.d(TAG, "--暂停--")
                }

                BaseVideoView.STATE_ERROR -> {
                    ToastUtils.showLong("播放视频出错")
                    LogUtils.d(TAG, "--播放出错--")
                }

                BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                    LogUtils.d(TAG, "--播放完成状态--")
                }

                BaseVideoView.STATE_BUFFERING -> { LogUtils.d(TAG, "--缓冲状态--")}

                BaseVideoView.STATE_BUFFERED -> {
                    LogUtils.d(TAG, "--缓冲结束状态--")
                }
            }
        }
    }
}
