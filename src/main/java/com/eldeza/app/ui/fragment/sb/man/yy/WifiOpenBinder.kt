/*
 * Binds a two-button prompt shown when Wi-Fi is not on. The open button launches the system Wi-Fi
 * settings screen and closes the dialog, and cancel only closes it.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.Utils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * wifi未开启
 */
class WifiOpenBinder(private val yyAc: YyAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val tvResetWifi: TextView = v.findViewById(R.id.tvResetWifi)
        val tvGh: TextView = v.findViewById(R.id.tvGh)
        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        val vLine: View = v.findViewById(R.id.vLine)
        tvTitle.text = yyAc.resources.getString(R.string.IDS_map_warm_prompt)
        tvMsg.text = yyAc.resources.getString(R.string.yy_wifi_isOpen_tips)
        tvGh.text = yyAc.resources.getString(R.string.common_open)
        tvResetWifi.text = yyAc.resources.getString(R.string.common_cancel)
        tvMsg.visibility = View.VISIBLE
        // The cancel button and divider are made visible because the shared layout is also used
        // with them hidden.
        tvResetWifi.visibility = View.VISIBLE
        vLine.visibility = View.VISIBLE
        tvGh.setOnClickListener {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            // The activity is started from the application context rather than from an activity,
            // and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Utils.getApp().startActivity(intent)
            dialog.dismiss()
        }
        tvResetWifi.setOnClickListener {
            dialog.dismiss()
        }
    }
}
