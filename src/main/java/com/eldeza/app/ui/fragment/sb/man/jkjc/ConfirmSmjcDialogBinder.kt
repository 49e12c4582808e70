/*
 * Shows a confirmation dialog that decides whether the activity's switchSmjc ends up checked or
 * unchecked. The cancel button clears the switch and hides the setKssj and setJssj bars. The
 * confirm button checks the switch, shows both bars, sets isSm and calls pushSm. The binder keeps
 * no state of its own: it reads and writes the HealthCheckActivity's views and fields directly, so
 * that activity's layout must contain these ids.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.SwitchButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ConfirmSmjcDialogBinder(private val activity: HealthCheckActivity) :
    OnBindView<CustomDialog>(
        R.layout.layout_custom_msg_but
    ) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val tvQx: TextView = v.findViewById(R.id.tvQx)
        val tvGh: TextView = v.findViewById(R.id.tvGh)
        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        tvTitle.text = activity.resources.getString(R.string.common_reminder)
        tvMsg.text = activity.resources.getString(R.string.health_function_desc)
        tvQx.text = activity.resources.getString(R.string.common_cancel)
        tvGh.text = activity.resources.getString(R.string.common_opened)
        // Cancel forces the switch off whatever its earlier state was, and leaves isSm and pushSm
        // untouched, so nothing is sent.
        tvQx.setOnClickListener {
            dialog.dismiss()
            activity.findViewById<SwitchButton>(R.id.switchSmjc).isChecked = false
            activity.findViewById<SkinCompatSettingBar>(R.id.setKssj).visibility = View.GONE
            activity.findViewById<SkinCompatSettingBar>(R.id.setJssj).visibility = View.GONE
        }

        // isSm is set to true before pushSm is called. The dialog is dismissed last here, whereas
        // the cancel path dismisses first.
        tvGh.setOnClickListener {
            activity.findViewById<SwitchButton>(R.id.switchSmjc).isChecked = true
            activity.findViewById<SkinCompatSettingBar>(R.id.setKssj).visibility = View.VISIBLE
            activity.findViewById<SkinCompatSettingBar>(R.id.setJssj).visibility = View.VISIBLE
            activity.isSm = true
            activity.pushSm()
            dialog.dismiss()
        }
    }

}
