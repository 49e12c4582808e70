/*
 * Binds the custom message dialog used to ask the user to turn on GPS. It hides the sync message
 * line, fills the prompt and both buttons with localized text, and wires cancel to close the
 * dialog and confirm to open the system location settings before closing.
 */
package com.eldeza.app.util

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class GpsOnBindView constructor() : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tv_sync_msg: TextView = v.findViewById<TextView>(R.id.tv_sync_msg)
        val tv_cancel: TextView = v.findViewById<TextView>(R.id.tv_cancel)
        val tv_do = v.findViewById<TextView>(R.id.tvGh)
        val tv_msg = v.findViewById<TextView>(R.id.tvMsg)
        tv_sync_msg.visibility = View.GONE
        // Strings come from the top activity's resources, so that activity's locale is used.
        tv_msg.text = ActivityUtils.getTopActivity().resources.getString(R.string.common_gps_tips)
        tv_cancel.text = ActivityUtils.getTopActivity().resources.getString(R.string.common_cancel)
        tv_do.text = ActivityUtils.getTopActivity().resources.getString(R.string.common_confirm)
        tv_cancel.setOnClickListener { dialog.dismiss()}
        tv_do.setOnClickListener {
            // Opens the system location source settings screen, then closes the dialog.
            ActivityUtils.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
    }
}
