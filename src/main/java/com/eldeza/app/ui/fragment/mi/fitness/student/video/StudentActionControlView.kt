package com.eldeza.app.ui.fragment.mi.fitness.student.video

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Control bar of an action video: besides the plain bar it shows which repetition group is playing
 * and the action's total time, and greys the bar while the first action has no previous one.
 */
class StudentActionControlView(context: Context) : StudentVideoControlView(context) {

    private val tvIndex = TextView(context)
    private var totalTime: String? = null

    init {
        tvIndex.setTextColor(Color.WHITE)
        bottomBar.addView(tvIndex, 1)
    }

    /**
     * index: the group now playing (counted from 1); totalTime: the action's length in seconds.
     */
    fun setPlayIndex(index: Int, totalTime: Int) {
        tvIndex.text = " $index "
        this.totalTime = PlayerUtils.stringForTime(totalTime * 1000)
        tvTotalTime.text = this.totalTime
    }

    /** The clip's progress fills the bar and played time; the total time stays the action's. */
    override fun setProgress(duration: Int, position: Int) {
        super.setProgress(duration, position)
        totalTime?.let { tvTotalTime.text = it }
    }

    /** true on the first action: the skip-back control is shown greyed. */
    fun setImaNext(isFirst: Boolean) {
        tvIndex.alpha = if (isFirst) 0.4f else 1f
    }
}
