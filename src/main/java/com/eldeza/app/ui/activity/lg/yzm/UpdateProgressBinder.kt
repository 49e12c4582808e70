/*
 * Binds the update-progress dialog layout and stores its circular progress view on the YzmAc, so
 * download callbacks can set its value. It also tints the view from the stored label setting.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class UpdateProgressBinder(private val ac: YzmAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_dialog_update_progress) {
    override fun onBind(dialog: CustomDialog, v: View) {
        ac.progressBar = v.findViewById(R.id.circleProgress)
        // Both gradient stops use one color, so the bar has a solid tint; the fitness color is
        // used only when the stored laber equals one of the two listed labels.
        if (SPUtils.getInstance().getString("laber") != "Vinsbäh Fitness2" && SPUtils.getInstance().getString("laber") != "Vinsbäh Runner2") {
            ac.progressBar!!.setGradientColors(
                intArrayOf(
                    ac.resources.getColor(R.color.app_cheng),
                    ac.resources.getColor(R.color.app_cheng)
                )
            )
        } else {
            ac.progressBar!!.setGradientColors(
                intArrayOf(
                    ac.resources.getColor(R.color.app_cheng_fitness),
                    ac.resources.getColor(R.color.app_cheng_fitness)
                )
            )
        }
    }
}
