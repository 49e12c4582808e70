/*
 * Fills a reusable confirm/cancel dialog with the HotApi_open_music message. Confirm opens the
 * system wireless settings for a result with request code 1001. Cancel finishes the activity. Both
 * buttons also dismiss the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class OpenWifiDialogBinder(val yyAc: YyAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {

    override fun onBind(dialog: CustomDialog, v: View?) {
        val tvtitle = v!!.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        val viewGone = v.findViewById<View>(R.id.viewGone)
        val viewZj = v.findViewById<View>(R.id.viewZj)
        tvtitle!!.text = yyAc.getString(R.string.yy_ts)
        tvMsg.text = yyAc.getString(R.string.HotApi_open_music)
        tvConfirm.text = yyAc.getString(R.string.common_confirm)
        tvCancel.text = yyAc.getString(R.string.common_cancel)
        // The layout serves several dialogs, so this one turns on the message, the cancel button
        // and viewZj, and hides viewGone.
        tvMsg.visibility = View.VISIBLE
        tvCancel.visibility = View.VISIBLE
        viewZj.visibility = View.VISIBLE
        viewGone.visibility = View.GONE
        tvConfirm.setOnClickListener {
            val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
            // The settings screen's result comes back to the activity's onActivityResult with code
            // 1001.
            yyAc.startActivityForResult(intent, 1001)
            dialog.dismiss()
        }
        tvCancel.setOnClickListener {
            // Cancel closes the whole screen, not just the dialog.
            yyAc.finish()
            dialog.dismiss()
        }
    }
}
