/*
 * Binds the update progress layout for a CustomDialog. It publishes the circular bar to
 * MainActivity.progressBar, where download callbacks set its value, and colors the bar by device
 * model.
 */
package com.eldeza.app.ui.activity

import android.view.View
import com.eldeza.app.R
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class UpdateProgressView(
    private val activity: MainActivity
) : OnBindView<CustomDialog>(R.layout.layout_custom_dialog_update_progress) {

    override fun onBind(dialog: CustomDialog, v: View) {

        activity.progressBar = v.findViewById<SkinCompatCircleProgress>(R.id.circleProgress)
        // The eight model checks choose the color: a match uses app_cheng_fitness and anything
        // else uses app_cheng. Passing the same color for both gradient stops draws a solid ring.
        if (AllUtils.isFitness2() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isGolf2() || AllUtils.isDOF16() || AllUtils.isConquer2() || AllUtils.isWhistler2() || AllUtils.isCity2()) {
            activity.progressBar?.setGradientColors(
                intArrayOf(
                    activity.resources.getColor(R.color.app_cheng_fitness),
                    activity.resources.getColor(R.color.app_cheng_fitness)
                )
            )

        } else {
            activity.progressBar!!.setGradientColors(
                intArrayOf(
                    activity.resources.getColor(R.color.app_cheng),
                    activity.resources.getColor(R.color.app_cheng)
                )
            )
        }
    }
}
