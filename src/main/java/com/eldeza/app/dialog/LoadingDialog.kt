/*
 * Shows one centered loading dialog that the back key and outside touches cannot close, and counts
 * nested show and dismiss calls on it. show builds and displays the AnyDialog only when count is
 * zero, dismiss hides it once the count drops back to zero, and clear hides it at once and resets
 * the count.
 */
package com.eldeza.app.dialog

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.eldeza.app.R
import per.goweii.anydialog.AnimHelper
import per.goweii.anydialog.AnyDialog
import per.goweii.anydialog.IAnim

class LoadingDialog(private var context: Context) {
    companion object {
        private const val ANIM_DURATION = 200L
        /**
         * Each call makes a new instance, so the count is shared only by callers holding the same
         * object.
         */
        @JvmStatic
        fun with(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }
    }
    /**
     * Number of pending show calls; e.g. show, show, dismiss leaves 1, so the dialog stays up
     * until one more dismiss.
     */
    private var count = 0
    private var mAnyDialog: AnyDialog? = null

    fun show() {
        if (count <= 0){
            count = 0
            mAnyDialog = AnyDialog.with(context)
                .contentView(R.layout.basic_ui_dialog_loading)
                .backgroundColorInt(Color.TRANSPARENT)
                .cancelableOnClickKeyBack(false)
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.CENTER)
                .contentAnim(object : IAnim {
                    override fun inAnim(target: View): Animator {
                        return AnimHelper.createZoomInAnim(target)
                            .setDuration(ANIM_DURATION)
                    }

                    override fun outAnim(target: View): Animator {
                        return AnimHelper.createZoomOutAnim(target)
                            .setDuration(ANIM_DURATION)
                    }
                })
            mAnyDialog!!.show()
        }
        count++
    }

    fun dismiss() {
        count--
        if (count <= 0) {
            clear()
        }
    }

    fun clear() {
        if (mAnyDialog != null) {
            mAnyDialog?.dismiss()
            mAnyDialog = null
        }
        count = 0
    }
}
