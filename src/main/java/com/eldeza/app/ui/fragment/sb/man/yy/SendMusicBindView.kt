/*
 * Fills the shared message layout as a low-battery notice, with title and body taken from string
 * resources. The single acknowledge button only dismisses the dialog and changes no other state.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class SendMusicBindView(private val ac: YyAc) :
    OnBindView<CustomDialog>(
        R.layout.layout_custom_msg_but
    ) {

    override fun onBind(dialog: CustomDialog, v: View) {

        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
        val tvMulSet = v.findViewById<TextView>(R.id.tvGh)
        val tvCountDown = v.findViewById<TextView>(R.id.tvMsg)
        val view = v.findViewById<View>(R.id.view1)
        tvTitle.text = ac.resources.getString(R.string.gj_low_battery)
        tvCountDown.text = ac.resources.getString(R.string.yy_dl_ts)
        tvMulSet.text = ac.resources.getString(R.string.common_known)
        // Shows the message and hides both the cancel button and view1, so only one button
        // remains.
        tvCountDown.visibility = View.VISIBLE
        tvCancel.visibility = View.GONE
        view.visibility = View.GONE
        // The click only closes the dialog; no flags, queue or list rows are touched.
        tvMulSet.setOnClickListener {
            dialog.dismiss()
        }

    }


}
