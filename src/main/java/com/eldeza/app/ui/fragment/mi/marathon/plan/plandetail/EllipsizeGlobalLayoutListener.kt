/*
 * Runs after the text view is laid out and either shows the full text or cuts it to fit about
 * minLines lines with a colored suffix. It then unregisters itself, so it runs only once. It has
 * to be registered on the text view's tree observer before layout, because it reads the measured
 * width.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView

class EllipsizeGlobalLayoutListener(
    private val isExpand: Boolean,
    private val textView: TextView,
    private val originText: String,
    private val endText: String,
    private val minLines: Int,
    private val context: Context,
    private val endColorId: Int
) : ViewTreeObserver.OnGlobalLayoutListener
{
    override fun onGlobalLayout() {
        if (isExpand) {
            textView.text = originText
        } else {
            val textPaddingLeft = textView.paddingLeft
            val textPaddingRight = textView.paddingRight
            val textPaint: TextPaint = textView.paint
            // The suffix width is estimated as one textSize per character rather than measured
            // with the paint.
            val suffixWidth = (endText.length * textView.textSize)
            // Example: width 300, padding 10 and 10, minLines 2 and a 4-character suffix at
            // textSize 20 give 280 * 2 - 80 = 480 pixels for the text.
            val availableTextWidth = (textView.width
                    - textPaddingLeft
                    - textPaddingRight
                    ) * minLines - suffixWidth
            val  ellipsizeText: CharSequence =
                TextUtils.ellipsize(originText, textPaint, availableTextWidth, TextUtils.TruncateAt.END)
            // ellipsize returns the text unchanged when it fits, so a shorter result means it was
            // cut; the suffix is then appended and colored from its first character to the end.
            if (ellipsizeText.length < originText.length) {
                val ellipsizeText2 = ellipsizeText.toString() + endText
                val spannableStringBuilder = SpannableStringBuilder(ellipsizeText2)
                spannableStringBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(endColorId)),
                    ellipsizeText2.length - endText.length,
                    ellipsizeText2.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                textView.text = spannableStringBuilder
            } else {
                textView.text = originText
            }
        }
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } else {
            textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
        }
    }
}
