/*
 * Binds a separate single-button dialog layout that shows the rc_abnormal title and the rc_dis
 * message; its only button closes the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.TextView

import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 异常说明
 */
class WomanMsgBinder(private val yyAc: YyAc) :
    OnBindView<CustomDialog>(R.layout.layout_custom_msg_woman) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        val sBtnQd: TextView = v.findViewById(R.id.sBtnQd)
        tvTitle.text = yyAc.resources.getString(R.string.rc_abnormal)
        tvMsg.text = yyAc.resources.getString(R.string.rc_dis)
        sBtnQd.text = yyAc.resources.getString(R.string.common_known)
        // Confirm takes no other action, so the dialog only informs the user.
        sBtnQd.setOnClickListener {
            dialog.dismiss()
        }
    }
}
