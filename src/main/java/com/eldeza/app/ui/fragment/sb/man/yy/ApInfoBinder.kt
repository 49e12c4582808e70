/*
 * Fills the shared message-and-buttons dialog layout with the hotspot name and password held by
 * yyAc, and leaves only the confirm button, which closes the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.TextView

import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 提示
 */
class ApInfoBinder(private val yyAc: YyAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val tvResetWifi: TextView = v.findViewById(R.id.tvResetWifi)
        val tvGh: TextView = v.findViewById(R.id.tvGh)
        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        val vLine: View = v.findViewById(R.id.vLine)
        tvTitle.text = yyAc.resources.getString(R.string.yy_ts)
        // The name and password go on separate lines and are read from yyAc when the view is
        // bound.
        tvMsg.text =
            "wifi名称：" + yyAc.apName + " \n" + "wifi密码：" + yyAc.apPass
        tvGh.text = yyAc.resources.getString(R.string.common_known)
        tvMsg.visibility = View.VISIBLE
        // Hiding this button and the divider turns the shared layout into its single-button form.
        tvResetWifi.visibility = View.GONE
        vLine.visibility = View.GONE
        tvGh.setOnClickListener {
            dialog.dismiss()
        }
    }
}
