/*
 * Waits until the text view has a non-zero size, then makes it visible and unregisters itself. If
 * the text runs past maxLine lines, it cuts the text at the end of the last allowed line minus
 * strNum characters, appends str and renders the result as HTML.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.eldeza.app.util.AllUtils

class MaxLineGlobalLayoutListener(private val textView: TextView, private val observer: ViewTreeObserver, private val maxLine: Int, private val strNum: Int, private val str: String) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // While the width or height is zero, the listener stays registered and runs again on the
        // next layout pass.
        if (textView.width > 0 && textView.height > 0) {
            textView.visibility = View.VISIBLE
            if (observer.isAlive) {
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            if (textView.lineCount > maxLine) {
                val line = textView.layout
                val indexEnd = line.getLineEnd(maxLine - 1)
                var strContent = textView.text.toString().subSequence(0, (indexEnd - strNum).coerceAtLeast(0)).toString()
                strContent += str
                textView.text = AllUtils.fromHtml(strContent)
            }
        }
    }
}
