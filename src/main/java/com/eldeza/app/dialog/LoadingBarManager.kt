package com.eldeza.app.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A thin indeterminate bar across the top of a screen's decor view. Like LoadingDialog it counts
 * nested show() calls: the bar stays until every show() has a matching dismiss().
 */
class LoadingBarManager private constructor(private var parent: ViewGroup?) {

    companion object {
        @JvmStatic
        fun attach(decorView: View): LoadingBarManager {
            return LoadingBarManager(decorView as? ViewGroup)
        }
    }

    private var count = 0
    private var bar: ProgressBar? = null

    fun show() {
        val group = parent ?: return
        if (bar == null) {
            val view = ProgressBar(group.context, null, android.R.attr.progressBarStyleHorizontal)
            view.isIndeterminate = true
            val height = (4 * group.resources.displayMetrics.density).toInt()
            group.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP))
            bar = view
        }
        count++
        bar?.visibility = View.VISIBLE
    }

    fun dismiss() {
        count--
        if (count <= 0) {
            clear()
        }
    }

    /**
     * Hides the bar at once, whatever the count, and sets the count to zero.
     */
    fun clear() {
        count = 0
        bar?.visibility = View.GONE
    }

    /**
     * Takes the bar off the decor view; the manager is not used after this.
     */
    fun detach() {
        bar?.let { parent?.removeView(it) }
        bar = null
        parent = null
    }
}
