/*
 * Builds a bottom control bar in code and plugs it into the player as a control component: the
 * player calls attach, onPlayStateChanged, setProgress and onVisibilityChanged, and the bar
 * answers by updating its views and calling back through mControlWrapper. Dragging the seek bar
 * sets isDragging, which stops setProgress from moving the bar until the seek is sent on release.
 * VideoControlWrapper adds setDismissTimeout by reaching the controller that holds this view as
 * its parent.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.video

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Bottom control bar of the course videos: play/pause, played time, seek bar and total time, with
 * a thin progress line while the bar is hidden. The screens drive the player through the public
 * mControlWrapper.
 */
open class StudentVideoControlView(context: Context) : FrameLayout(context), IControlComponent,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Set only in attach, and reading it earlier throws UninitializedPropertyAccessException, so
     * play clicks and seeks need the bar attached first.
     */
    lateinit var mControlWrapper: VideoControlWrapper

    protected val bottomBar = LinearLayout(context)
    protected val ivPlay = ImageView(context)
    protected val tvCurrTime = TextView(context)
    protected val tvTotalTime = TextView(context)
    protected val seekBar = SeekBar(context)
    private val bottomProgress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    /**
     * True while the user holds the seek bar, so that player updates do not fight the thumb.
     */
    private var isDragging = false
    /**
     * Read only in onVisibilityChanged, so a change takes effect the next time the bar is shown or
     * hidden.
     */
    private var showBottomProgress = true

    init {
        // Starts hidden; in onPlayStateChanged only STATE_PLAYING makes it visible.
        visibility = View.GONE
        val pad = PlayerUtils.dp2px(context, 10f)
        bottomBar.orientation = LinearLayout.HORIZONTAL
        bottomBar.gravity = Gravity.CENTER_VERTICAL
        bottomBar.setPadding(pad, pad, pad, pad)
        // An ARGB colour of black with alpha 0x66, about 40% opaque, so the video shows through
        // the bar.
        bottomBar.setBackgroundColor(0x66000000)
        ivPlay.setImageResource(android.R.drawable.ic_media_play)
        ivPlay.setOnClickListener { mControlWrapper.togglePlay() }
        tvCurrTime.setTextColor(Color.WHITE)
        tvTotalTime.setTextColor(Color.WHITE)
        seekBar.setOnSeekBarChangeListener(this)
        bottomBar.addView(ivPlay)
        bottomBar.addView(tvCurrTime)
        // Width 0 with weight 1 lets the seek bar take all the space the play icon and the two
        // time labels leave.
        bottomBar.addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bottomBar.addView(tvTotalTime)
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        bottomProgress.visibility = View.GONE
        // Has the same bottom gravity as the bar, so the 2dp line sits where the bar was, and
        // onVisibilityChanged shows one or the other.
        addView(bottomProgress, LayoutParams(LayoutParams.MATCH_PARENT, PlayerUtils.dp2px(context, 2f), Gravity.BOTTOM))
    }

    fun showBottomProgress(isShow: Boolean) {
        showBottomProgress = isShow
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = VideoControlWrapper(controlWrapper, this)
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        bottomBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The thin line shows only while the bar is hidden and showBottomProgress is true.
        bottomProgress.visibility = if (!isVisible && showBottomProgress) View.VISIBLE else View.GONE
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            // Idle and completed also reset both progress values to 0, so a replay starts from an
            // empty bar.
            VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED -> {
                visibility = View.GONE
                bottomProgress.progress = 0
                seekBar.progress = 0
            }
            VideoView.STATE_START_ABORT, VideoView.STATE_PREPARING, VideoView.STATE_PREPARED, VideoView.STATE_ERROR ->
                visibility = View.GONE
            VideoView.STATE_PLAYING -> {
                ivPlay.setImageResource(android.R.drawable.ic_media_pause)
                visibility = View.VISIBLE
                // Asks the controller to resume its progress updates, which arrive here through
                // setProgress.
                mControlWrapper.startProgress()
            }
            VideoView.STATE_PAUSED -> ivPlay.setImageResource(android.R.drawable.ic_media_play)
            // While buffering, the icon follows whether the player still reports itself as
            // playing.
            VideoView.STATE_BUFFERING, VideoView.STATE_BUFFERED ->
                ivPlay.setImageResource(if (mControlWrapper.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun setProgress(duration: Int, position: Int) {
        // Skipped while dragging, so the thumb stays where the finger put it.
        if (isDragging) return
        if (duration > 0) {
            seekBar.isEnabled = true
            // Scales position to the seek bar's range in double, so position times max cannot
            // overflow int: with duration 200000, position 50000 and max 100, pos is 25.
            val pos = (position * 1.0 / duration * seekBar.max).toInt()
            seekBar.progress = pos
            bottomProgress.progress = pos
        } else {
            // A duration of 0 or less, such as before the length is known, disables seeking and
            // leaves both progress values as they were, so no division by zero happens.
            seekBar.isEnabled = false
        }
        tvTotalTime.text = PlayerUtils.stringForTime(duration)
        tvCurrTime.text = PlayerUtils.stringForTime(position)
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        // Locking hides the bar and may show the thin line, and unlocking shows the bar again.
        onVisibilityChanged(!isLocked, null)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // setProgress also fires this callback, so only user drags update the time label.
        if (!fromUser) return
        // Maps the thumb back to a time, multiplying before dividing to keep precision: duration
        // 200000 at progress 25 of 100 gives 50000, shown before any seek is sent.
        val newPosition = mControlWrapper.duration * progress / seekBar.max
        tvCurrTime.text = PlayerUtils.stringForTime(newPosition.toInt())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Stopping progress and fade-out while the thumb is held keeps the bar on screen and
        // unmoved during the drag.
        isDragging = true
        mControlWrapper.stopProgress()
        mControlWrapper.stopFadeOut()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The seek is sent once, on release, with the same scaling as onProgressChanged, and
        // isDragging is cleared only after it.
        mControlWrapper.seekTo(mControlWrapper.duration * seekBar.progress / seekBar.max)
        isDragging = false
        mControlWrapper.startProgress()
        mControlWrapper.startFadeOut()
    }
}

/**
 * The player's ControlWrapper, plus the hide delay of the controls, which DKPlayer keeps on the
 * controller view that holds this bar.
 */
class VideoControlWrapper(wrapper: ControlWrapper, private val bar: View) : ControlWrapper(wrapper, wrapper) {
    /**
     * as? gives null when the bar's direct parent is not a BaseVideoController, and the call then
     * does nothing.
     */
    fun setDismissTimeout(timeout: Int) {
        (bar.parent as? BaseVideoController)?.setDismissTimeout(timeout)
    }
}
