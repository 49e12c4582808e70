/*
 * Plays one video whose cover and URL come from intent extras, using a StandardVideoController
 * that carries prepare, complete, error, title, StudentVideoControlView and gesture components on
 * the layout's VideoView. A state listener watches playback, and when it completes a
 * congratulation dialog opens. Closing that dialog either finishes at once or, when learnerId,
 * taskId and courseId are all non-zero, asks the presenter to add a completion count and finishes
 * in its callback. Watch commands arriving through rouFitnessControlState pause the video, resume
 * it, ask to end the training or close the screen. onPause and onResume share two flags so that a
 * preparing player is restarted and a playing one is resumed.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.video

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.fitness.student.rour.RouStudentVideo
import com.eldeza.app.util.LogUtils
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L

/**
 * 播放视频
 *
 */
class StudentVideoPlayerAc : BaseActivity<VideoPlayerAcPresenter>(), VideoPlayerAcView,
    RouStudentVideo {

    /**
     * End-training confirmation built by rouStudentVideo. It is kept so that a new call replaces
     * the old dialog and a watch "02" can dismiss it.
     */
    private var customDialog: CustomDialog? = null
    /**
     * Completion dialog from rouStudentFinishVideo. The full-screen branch of the listener reads
     * its isShow to decide whether to build the landscape copy.
     */
    private var customFinishDialog: CustomDialog? = null
    /**
     * Copy of the completion dialog, built only when the player enters full screen while
     * customFinishDialog is showing.
     */
    private var customFinishLandscapeDialog: CustomDialog? = null
    /**
     * Assigned in loadData. rouFitnessControlState and the cancel button of rouStudentVideo use
     * its mControlWrapper, so reaching them before loadData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vodControlView: StudentVideoControlView
    /**
     * Set true by the confirm button and false by the cancel button of the end dialog. That
     * dialog's onDismiss reads it to decide whether to leave the screen.
     */
    private var isBannerLoop = false
    /**
     * Set in onPause and cleared in onResume. A single pause sets at most one of the two flags.
     */
    private var restartOnResume = false
    private var resumeOnResume = false

    var TAG: String = "StudentVideoPlayerAc"

    /**
     * Bundle.getLong reads a missing key as 0. A zero in any of the three ids picks the close path
     * that skips the presenter.
     */
    private var learnerId: Long? = 0L
    private var taskId: Long? = 0L
    private var courseId: Long? = 0L

    /**
     * The back key sends "04" and finishes. Returning true consumes the event, so super.onKeyDown
     * never sees it.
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

    override fun initPresenter(): VideoPlayerAcPresenter {
        return VideoPlayerAcPresenter()
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rlExit).visibility = View.VISIBLE
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        // Both strings may be null when the extras or keys are absent. They are passed to Glide
        // and setUrl unchanged.
        val videoCover = intent.extras?.getString("videoCover")
        val videoPath = intent.extras?.getString("videoPath")
        learnerId = intent.extras?.getLong("learnerId")
        taskId = intent.extras?.getLong("taskId")
        courseId = intent.extras?.getLong("courseId")

        val controller = StandardVideoController(this)

        LogUtils.d(TAG, "课程id：$courseId  学生id：$learnerId  任务id：$taskId")
        LogUtils.d(TAG, "videoCover：$videoCover  videoPath：$videoPath")

        //根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(true)

        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        // The thumb ImageView inside PrepareView receives the cover loaded by Glide.
        val thumb = prepareView.findViewById<ImageView>(com.eldeza.app.R.id.thumb)

        Glide.with(this)
            .load(videoCover)
            .into(thumb)

        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        val titleView = TitleView(this)
        controller.addControlComponent(titleView)
        vodControlView = StudentVideoControlView(this)
        controller.addControlComponent(vodControlView)
        controller.addControlComponent(GestureView(this))
        // Lets the controller change the playback position.
        controller.setCanChangePosition(true)
        //关闭双击播放/暂停
        controller.setDoubleTapTogglePlayEnabled(false)

        val title = resources.getString(R.string.file_playback)
        titleView.setTitle(title)

        // Each findViewById call resolves the same VideoView from the layout. Controller, URL and
        // listener must be set before start below.
        findViewById<VideoView>(R.id.player).setVideoController(controller)
        findViewById<VideoView>(R.id.player).setUrl(videoPath)
        findViewById<VideoView>(R.id.player).addOnStateChangeListener(mOnStateChangeListener)

        // The control bar waits 10000 ms before hiding on its own.
        vodControlView.mControlWrapper.setDismissTimeout(10000)

        //开始播放，不调用则不自动播放
        findViewById<VideoView>(R.id.player).start()
    }


    @SuppressLint("CheckResult")
    override fun initListener() {
        //退出
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlExit), 1000) {
            // Debounced to 1000 ms, so a double tap on exit sends "04" and finishes only once.
            BleUtils.sIntance.controlFitnessPlan("04")
            finish()
        }
    }

    /**
     * Reacts to two streams. Screen mode changes may rebuild the completion dialog for full
     * screen, and play state changes open that dialog when playback completes.
     */
    private val mOnStateChangeListener: BaseVideoView.OnStateChangeListener =
        object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayerStateChanged(playerState: Int) {
                when (playerState) {
                    VideoView.PLAYER_NORMAL -> LogUtils.d(TAG, "--竖屏状态--")
                    // Only acts when the portrait completion dialog is showing. It dismisses any
                    // earlier landscape copy and shows a new one on top, with the same layout and
                    // texts.
                    VideoView.PLAYER_FULL_SCREEN -> {
                        LogUtils.d(TAG, "--全屏状态--")
                        if (customFinishDialog?.isShow == true) {
                            LogUtils.d(TAG, "--有竖屏结束弹窗--")
                            customFinishLandscapeDialog?.dismiss()
                            customFinishLandscapeDialog = null
                            customFinishLandscapeDialog = CustomDialog.build()
                                .setCustomView(object :
                                    OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                                    @SuppressLint("SetTextI18n")
                                    override fun onBind(dialog: CustomDialog, v: View) {
                                        val txContent: TextView = v.findViewById(R.id.txContent)
                                        val imgWc: ImageView = v.findViewById(R.id.imgWc)
                                        val txQx: ShapeTextView = v.findViewById(R.id.txQx)
                                        val txBc: ShapeTextView = v.findViewById(R.id.txBc)
                                        txContent.text =
                                            resources.getString(R.string.congratulation_on_completing_the_training)
                                        txBc.text = resources.getString(R.string.common_closed)

                                        // The cancel button is hidden and the done image shown, so
                                        // txBc is the only visible way out.
                                        txQx.visibility = View.GONE
                                        imgWc.visibility = View.VISIBLE

                                        txQx.setOnClickListener { dialog.dismiss() }

                                        // Same id check as the portrait dialog. For example,
                                        // learnerId 5 with taskId 0 finishes at once. Here "04" is
                                        // sent and the dialog dismissed right after the request is
                                        // started, without waiting for the presenter callback.
                                        txBc.setOnClickListener {
                                            //通用课程独立保存完成次数
                                            if (learnerId == 0L) {
                                                LogUtils.d(TAG, "--通用课程关闭--")
                                                finish()
                                            } else if (taskId == 0L) {
                                                LogUtils.d(TAG, "--通用课程关闭--")
                                                finish()
                                            } else if (courseId == 0L) {
                                                LogUtils.d(TAG, "--通用课程关闭--")
                                                finish()
                                            } else {
                                                presenter.addCourseCompleteCount(
                                                    courseId,
                                                    learnerId,
                                                    taskId
                                                ) {
                                                    finish()
                                                }
                                            }
                                            BleUtils.sIntance.controlFitnessPlan("04")
                                            dialog.dismiss()
                                        }
                                    }
                                })
                                .setDialogLifecycleCallback(object :
                                    DialogLifecycleCallback<CustomDialog>() {
                                    // Only calls super. Unlike the portrait dialog, closing this
                                    // copy does not save or finish by itself.
                                    override fun onDismiss(dialog: CustomDialog) {
                                        super.onDismiss(dialog)
                                    }
                                })
                                .setCancelable(false)
                                .setOnBackPressedListener {
                                    false
                                }
                                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                            customFinishLandscapeDialog?.show(this@StudentVideoPlayerAc)
                        }
                    }
                }
            }

            // STATE_PLAYBACK_COMPLETED has no branch in the when, so it falls into else. The
            // separate check below opens the completion dialog.
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_IDLE -> {
                        LogUtils.d(TAG, "--静止状态--")
                    }
                    VideoView.STATE_PLAYING -> {
                        LogUtils.d(TAG, "--播放--")
                        // videoSize holds width at index 0 and height at index 1. It is read once
                        // playing starts, and only logged.
                        val videoSize = findViewById<VideoView>(R.id.player)!!.videoSize
                        L.d("视频宽：" + videoSize[0])
                        L.d("视频高：" + videoSize[1])
                    }
                    VideoView.STATE_PAUSED -> LogUtils.d(TAG, "--暂停--")
                    VideoView.STATE_PREPARING -> LogUtils.d(TAG, "--正在准备播放--")
                    VideoView.STATE_PREPARED -> LogUtils.d(TAG, "--准备完成状态--")
                    VideoView.STATE_BUFFERING -> LogUtils.d(TAG, "--缓冲状态--")
                    VideoView.STATE_BUFFERED -> LogUtils.d(TAG, "--缓冲结束状态--")
                    VideoView.STATE_ERROR -> LogUtils.d(TAG, "--播放出错--")
                    else -> {}
                }
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    LogUtils.d(TAG, "--播放完成状态--")
                    rouStudentFinishVideo()
                }
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_video_player
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d(TAG, "--onPause--")
        // A player still preparing is released here and started again in onResume. A playing
        // video is paused and resumed in onResume.
        if (findViewById<VideoView>(R.id.player)!!.currentPlayState == VideoView.STATE_PREPARING) {
            findViewById<VideoView>(R.id.player)!!.release()
            // release drops the half-prepared player, so onResume has to call start rather than
            // resume.
            restartOnResume = true
        } else if (findViewById<VideoView>(R.id.player)!!.isPlaying) {
            findViewById<VideoView>(R.id.player)!!.pause()
            resumeOnResume = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Restart is checked first. Each flag is cleared before use, so one pause leads to a
        // single start or resume.
        if (restartOnResume) {
            restartOnResume = false
            findViewById<VideoView>(R.id.player)!!.start()
        } else if (resumeOnResume) {
            resumeOnResume = false
            findViewById<VideoView>(R.id.player)!!.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG, "--onDestroy--")
        // The player is released after super.onDestroy on every way the activity ends.
        findViewById<VideoView>(R.id.player)!!.release()
    }

    /**
     * 恭喜完成视频训练
     *
     */
    private fun rouStudentFinishVideo() {
        LogUtils.d(TAG, "--恭喜完成视频训练--")
        // Any earlier completion dialog is dismissed, which runs its onDismiss, before a new one
        // replaces it.
        customFinishDialog?.dismiss()
        customFinishDialog = null
        customFinishDialog = CustomDialog.build()
            .setCustomView(object :
                OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                @SuppressLint("SetTextI18n")
                override fun onBind(dialog: CustomDialog, v: View) {
                    val txContent: TextView = v.findViewById(R.id.txContent)
                    val imgWc: ImageView = v.findViewById(R.id.imgWc)
                    val txQx: ShapeTextView = v.findViewById(R.id.txQx)
                    val txBc: ShapeTextView = v.findViewById(R.id.txBc)
                    txContent.text =
                        resources.getString(R.string.congratulation_on_completing_the_training)
                    txBc.text = resources.getString(R.string.common_closed)

                    txQx.visibility = View.GONE
                    imgWc.visibility = View.VISIBLE

                    txQx.setOnClickListener { dialog.dismiss() }

                    // This button only dismisses. Saving the count, sending "04" and finishing all
                    // happen in onDismiss, so every dismissal of this dialog takes that path.
                    txBc.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            })
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
                override fun onDismiss(dialog: CustomDialog) {
                    super.onDismiss(dialog)
                    LogUtils.d(TAG, "--恭喜完成视频训练关闭--")
                    // The first zero id wins. For example, learnerId 3, taskId 7 and courseId 0
                    // finishes without the presenter, while 3, 7 and 12 calls
                    // addCourseCompleteCount and finishes in its callback.
                    if (learnerId == 0L) {
                        LogUtils.d(TAG, "--通用课程关闭--")
                        finish()
                    } else if (taskId == 0L) {
                        LogUtils.d(TAG, "--通用课程关闭--")
                        finish()
                    } else if (courseId == 0L) {
                        LogUtils.d(TAG, "--通用课程关闭--")
                        finish()
                    } else {
                        presenter.addCourseCompleteCount(courseId, learnerId, taskId) {
                            finish()
                        }
                    }
                    // Sent on both paths, right after the finish call or the count request has
                    // started.
                    BleUtils.sIntance.controlFitnessPlan("04")
                }
            })
            .setCancelable(false)
            .setOnBackPressedListener { false }
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
        customFinishDialog?.show(this)
    }

    /**
     * 结束视频训练
     */
    override fun rouStudentVideo() {
        // Dismissing the old dialog runs its onDismiss, which finishes only if isBannerLoop is
        // still true.
        customDialog?.dismiss()
        customDialog = null
        customDialog = CustomDialog.build()
            .setCustomView(object :
                OnBindView<CustomDialog>(R.layout.layout_fitness_studnet_end_task) {
                @SuppressLint("SetTextI18n")
                override fun onBind(dialog: CustomDialog?, v: View) {
                    val txContent: TextView = v.findViewById(R.id.txContent)
                    val txQx: ShapeTextView = v.findViewById(R.id.txQx)
                    val txBc: ShapeTextView = v.findViewById(R.id.txBc)
                    txContent.text = resources.getString(R.string.confirm_the_end_of_this_training)
                    txBc.text = resources.getString(R.string.end_the_training_session)
                    // Cancel sends "02" and toggles play to restart the video paused before this
                    // dialog. It clears the flag so that onDismiss keeps the screen open.
                    txQx.setOnClickListener {
                        LogUtils.d(TAG, "--取消结束训练--")
                        BleUtils.sIntance.controlFitnessPlan("02")
                        vodControlView.mControlWrapper.togglePlay()
                        isBannerLoop = false
                        dialog!!.dismiss()
                    }
                    // Confirm only sets the flag and dismisses. onDismiss then sends "04" and
                    // finishes.
                    txBc.setOnClickListener {
                        isBannerLoop = true
                        dialog!!.dismiss()
                    }
                }
            })
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
                override fun onDismiss(dialog: CustomDialog) {
                    super.onDismiss(dialog)
                    // Runs for every dismissal, including the watch "02" path, which leaves
                    // isBannerLoop as last set, so the screen closes only after a confirm.
                    if (isBannerLoop) {
                        LogUtils.d(TAG, "--结束本次训练--")
                        BleUtils.sIntance.controlFitnessPlan("04")
                        finish()
                    }
                }
            })
            .setCancelable(false)
            .setOnBackPressedListener { false }
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
        customDialog?.show(this)
    }

    /**
     * Intentionally empty for this screen, like the other empty RouStudentVideo overrides below.
     */
    override fun rouStudentVideoUp() {}

    override fun rouStudentVideoDown() {}

    override fun rouStudentCountDown() {}

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Shows the message and finishes without sending "04" and without saving the count.
     */
    override fun getError(message: String?) {
        LogUtils.d(TAG, "--网络未打开，不保存次数--")
        ToastUtils.showShort(message)
        finish()
    }

    /**
     * 接收对应指令的控制状态
     *
     * @param state 控制指令
     */
    override fun rouFitnessControlState(state: String) {
        // Codes from the watch. "01" pauses whatever the state. "02" resumes only what is not
        // playing.
        when (state) {
            "01" -> {
                LogUtils.d(TAG, "--手表暂停--")
                vodControlView.mControlWrapper.pause()
            }
            "02" -> {
                LogUtils.d(TAG, "--手表继续--")
                // togglePlay is called only when not playing, so a repeated "02" never pauses. An
                // open end dialog is closed, and its onDismiss keeps the screen unless confirm was
                // tapped.
                if (!vodControlView.mControlWrapper.isPlaying) vodControlView.mControlWrapper.togglePlay()
                if (customDialog?.isShow == true) {
                    customDialog?.dismiss()
                    customDialog = null
                }
            }
            "03" -> {
                // Pauses first, then shows the same end dialog as rouStudentVideo. The user's
                // choice there decides whether to finish.
                LogUtils.d(TAG, "--手表终止--")
                vodControlView.mControlWrapper.pause()
                rouStudentVideo()
            }
            "04" -> {
                // Finishes without sending "04" back, unlike the local exit paths.
                LogUtils.d(TAG, "--手表结束本地健身--")
                finish()
            }
        }
    }

    override fun rouStudentIsPlaying(play: Boolean) {}
}
