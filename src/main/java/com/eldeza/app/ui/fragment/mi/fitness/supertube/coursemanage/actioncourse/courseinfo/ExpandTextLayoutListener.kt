/*
 * Global-layout listener that waits until a TextView has a real size, shows it, unregisters
 * itself, and cuts text longer than maxLine lines, appending str in its place.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.eldeza.app.util.AllUtils

class ExpandTextLayoutListener( private val view: TextView,  private val observer: ViewTreeObserver,  private val maxLine: Int,  private val strNum: Int,  private val str: String) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Layout passes can run before measuring, and lineCount and layout are only usable once
        // the view has a size.
        if(view.width > 0 && view.height > 0) {
            view.visibility = View.VISIBLE
            if(observer.isAlive) view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if(view.lineCount > maxLine) {
                // Example: if getLineEnd(2) is 120 and strNum is 5, the first 115 characters are
                // kept; the floor at 0 keeps the end index from going negative.
                view.text = AllUtils.fromHtml(view.text.substring(0, (view.layout.getLineEnd(maxLine - 1) - strNum).coerceAtLeast(0)) + str)
            }
        }
    }
}
