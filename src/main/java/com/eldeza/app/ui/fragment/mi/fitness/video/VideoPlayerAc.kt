/*
 * Plays one video from a path passed in the launching intent, showing a cover image until playback
 * begins. loadData builds a StandardVideoController stacked with prepare, complete, error, title,
 * bottom-bar and gesture components, binds it to the VideoView and starts playback at once.
 * onPause and onResume share the resumeOnResume flag: onPause sets it only when it pauses a
 * playing video, and onResume resumes only when it is set, so a video that was not playing is not
 * resumed. onDestroy releases the player.
 */
package com.eldeza.app.ui.fragment.mi.fitness.video

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L

/**
 * 预览视频播放
 */
class VideoPlayerAc : BaseActivity<VideoPlayerAcPresenter>(), VideoPlayerAcView {

    private var resumeOnResume = false

    override fun initPresenter(): VideoPlayerAcPresenter {
        return VideoPlayerAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_video_player
    }

    override fun initView() {

    }

    override fun loadData() {
        // Either extra is null if the intent lacks it, and both are passed on as they are.
        val url = intent.extras?.getString("videoCover")
        val path = intent.extras?.getString("videoPath")
        val controller = StandardVideoController(this)
        controller.setEnableOrientation(true)
        val prepareView = PrepareView(this) //准备播放界面
        prepareView.setClickStart() //点击开始播放
        // The thumb view belongs to the PrepareView's own layout, so it can be looked up only
        // after that view is created.
        val thumb = prepareView.findViewById<ImageView>(R.id.thumb)
        Glide.with(this).load(url).into(thumb)
        //控制器中加入顶部标题和底部栏
        controller.addControlComponent(prepareView)
        //播放结束界面
        controller.addControlComponent(CompleteView(this))
        //错误信息显示界面
        controller.addControlComponent(ErrorView(this))
        // Kept in a variable so its title can still be set after it is added to the controller.
        val titleView = TitleView(this) //标题
        controller.addControlComponent(titleView)
        //正常播放时底部栏
        controller.addControlComponent(VodControlView(this))
        //触摸滑动界面
        controller.addControlComponent(GestureView(this))
        controller.setCanChangePosition(true) //是否可以滑动调整进度
        titleView.setTitle("")
        val player = findViewById<VideoView>(R.id.player)
        player.setVideoController(controller) //设置控制器
        player.setUrl(path) //设置视频地址
        player.addOnStateChangeListener(mOnStateChangeListener)
        // Playback starts right away, without waiting for the prepare view's start click.
        player.start()
    }

    override fun initListener() {
        // Taps within 1000 ms of the last accepted one are ignored, so a double tap calls finish
        // only once.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlExit), 1000L) {
            finish()
        }
    }

    /**
     * 监听播放状态
     */
    private val mOnStateChangeListener: BaseVideoView.OnStateChangeListener =
        object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayerStateChanged(playerState: Int) {}
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // When playback enters the playing state, videoSize is read from the player,
                    // and index 0 is logged as the width and index 1 as the height.
                    VideoView.STATE_PLAYING -> {
                        val rotation = findViewById<VideoView>(R.id.player).videoSize
                        L.d("视频宽：" + rotation[0])
                        L.d("视频高：" + rotation[1])
                    }
                }
            }
        }

    override fun onPause() {
        super.onPause()
        // A player still preparing is released on pause; a playing one is paused here and
        // resumed in onResume.
        if (findViewById<VideoView>(R.id.player).currentPlayState == VideoView.STATE_PREPARING) {
            findViewById<VideoView>(R.id.player).release()
        } else if (findViewById<VideoView>(R.id.player).isPlaying) {
            findViewById<VideoView>(R.id.player).pause()
            resumeOnResume = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before resuming, so a later onResume with no pause in between does
        // nothing.
        if (resumeOnResume) {
            resumeOnResume = false
            findViewById<VideoView>(R.id.player).resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released whatever state it is in, so its resources are freed when the
        // activity is destroyed.
        findViewById<VideoView>(R.id.player).release()
    }
}
