/*
 * Binds a two-button warning shown when the user leaves during a music transfer. The leave button
 * closes the dialog and finishes yyAc, while cancel only closes the dialog and the activity stays
 * open.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.TextView

import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 音乐传输中离开提示
 */
class MusicTransferBinder(private val yyAc: YyAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val tvResetWifi: TextView = v.findViewById(R.id.tvResetWifi)
        val tvGh: TextView = v.findViewById(R.id.tvGh)
        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        val vLine: View = v.findViewById(R.id.vLine)
        tvTitle.text = yyAc.resources.getString(R.string.yy_ts)
        tvMsg.text = yyAc.resources.getString(R.string.music_transferred_tips)
        tvResetWifi.text = yyAc.resources.getString(R.string.common_cancel)
        tvGh.text = yyAc.resources.getString(R.string.common_leave)
        tvMsg.visibility = View.VISIBLE
        // The cancel button and divider are shown here, unlike the single-button hotspot info
        // dialog that uses the same layout.
        tvResetWifi.visibility = View.VISIBLE
        vLine.visibility = View.VISIBLE
        tvGh.setOnClickListener {
            dialog.dismiss()
            yyAc.finish()
        }
        tvResetWifi.setOnClickListener {
            dialog.dismiss()
        }
    }
}
