package com.eldeza.app.ui.fragment.mi.rosecare2.video

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.mi.fitness.student.video.StudentVideoControlView

/**
 * Control bar of the rosecare (shaping) videos: the plain bar plus a heart-rate / calorie panel at
 * the top left (llKcalHead with tvHead and tvKcal), hidden until the screen fills it from the
 * watch.
 */
class ShapeVideoControlView(context: Context) : StudentVideoControlView(context) {

    init {
        val panel = LinearLayout(context)
        panel.id = R.id.llKcalHead
        panel.orientation = LinearLayout.VERTICAL
        panel.visibility = View.GONE
        val pad = resources.displayMetrics.density.times(12).toInt()
        panel.setPadding(pad, pad * 4, pad, pad)
        val tvHead = TextView(context)
        tvHead.id = R.id.tvHead
        tvHead.setTextColor(Color.WHITE)
        val tvKcal = TextView(context)
        tvKcal.id = R.id.tvKcal
        tvKcal.setTextColor(Color.WHITE)
        panel.addView(tvHead)
        panel.addView(tvKcal)
        addView(panel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }
}
