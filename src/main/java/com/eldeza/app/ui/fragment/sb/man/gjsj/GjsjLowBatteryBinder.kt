/*
 * Builds the low-battery dialog from layout_custom_msg_but. It fills the title and message from
 * string resources and reduces the layout to a single acknowledge button.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 电量过低弹窗
 */
class GjsjLowBatteryBinder(private val activity: GjsjAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val txt_message =
            v.findViewById<View>(R.id.txt_dialog_title) as TextView
        txt_message.text = activity.resources.getString(R.string.gj_low_battery)

        val btnOk = v.findViewById<View>(R.id.tvGh) as TextView
        val btnCancel: TextView = v.findViewById<View>(R.id.btn_selection_cancel) as TextView
        val vLine = v.findViewById<View>(R.id.v_line)
        val tvMsg = v.findViewById<View>(R.id.tvMsg) as TextView
        tvMsg.text = activity.resources.getString(R.string.gj_low_battery_tip)

        btnOk.text = activity.resources.getString(R.string.common_know)
        // The cancel button and its divider line are hidden so that only one button shows.
        btnCancel.visibility = View.GONE
        vLine.visibility = View.GONE
        // Tapping it finishes the activity first and then dismisses the dialog.
        btnOk.setOnClickListener {
            activity.finish()
            dialog.dismiss()
        }
    }
}
