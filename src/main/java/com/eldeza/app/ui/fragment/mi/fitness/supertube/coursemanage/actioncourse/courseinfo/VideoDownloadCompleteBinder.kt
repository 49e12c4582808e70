/*
 * Binds a bottom tips dialog whose message, and whether an extra line and image show, depend on a
 * type string. The continue and cancel buttons each record the user's choice in the activity's
 * isShowDialog before they close the dialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.eldeza.app.R
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class VideoDownloadCompleteBinder(private val type: String, private val activity: ActionCourseInfoAc?) :
    OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness_tips) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        val tvBc = v.findViewById<ShapeButton>(R.id.txBc)
        val tvQx = v.findViewById<ShapeButton>(R.id.txQx)
        val tvMessage = v.findViewById<TextView>(R.id.txtContent)
        val textLine2 = v.findViewById<TextView>(R.id.textLine2)
        // The image id comes from the shape library's R class, not the app's.
        val image = v.findViewById<ImageView>(com.hjq.shape.R.id.image)
        // "fitness" and "notWorn" both show the same tip with the extra line and image visible.
        // "motion" and "map" hide both, and any other type leaves the layout's defaults and text.
        when (type) {
            "motion" -> {
                textLine2.visibility = View.GONE
                image.visibility = View.GONE
                tvMessage.text = activity!!.getString(R.string.fitnessRecord_in_motion)
            }

            "fitness" -> {
                textLine2.visibility = View.VISIBLE
                image.visibility = View.VISIBLE
                tvMessage.text = activity!!.getString(R.string.action_fitness_tip)
            }

            "map" -> {
                textLine2.visibility = View.GONE
                image.visibility = View.GONE
                tvMessage.text = activity!!.getString(R.string.fitnessRecord_in_new_map)
            }

            "batteryLow" -> {
                textLine2.visibility = View.VISIBLE
                image.visibility = View.VISIBLE
                tvMessage.text = activity!!.getString(R.string.fitnessRecord_in_batteryLow)
            }

            "notWorn" -> {
                textLine2.visibility = View.VISIBLE
                image.visibility = View.VISIBLE
                tvMessage.text = activity!!.getString(R.string.action_fitness_tip)
            }
        }
        // The continue label is set the same way for every type.
        tvBc.setText(activity!!.getString(R.string.common_continue))
        // isShowDialog records the choice, true on continue and false on cancel, and is set before
        // the dialog is dismissed.
        tvBc.setOnClickListener {
            activity.isShowDialog = true
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener {
            activity.isShowDialog = false
            dialog!!.dismiss()
        }
    }
}
