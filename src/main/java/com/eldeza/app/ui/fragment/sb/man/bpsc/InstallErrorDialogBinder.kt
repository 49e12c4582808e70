/*
 * Shows a one-button notice for CommonH5Ac. The title is chosen from the code, and the message
 * text is shown as given. The only action closes the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class InstallErrorDialogBinder(private val code:String,private val host: CommonH5Ac,private val message:String): OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvT)
        val tvCancel = v.findViewById<TextView>(R.id.tvCl)
        val tvConfirm = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        val vw = v.findViewById<View>(R.id.vw)
        // Only a code exactly equal to "03" selects the low-battery title. Every other code,
        // including an empty one, gets the yy_ts title.
        tvTitle.text = if(code == "03") host.resources.getString(R.string.gj_low_battery) else host.resources.getString(R.string.yy_ts)
        tvMsg.text = message
        tvConfirm.text = host.resources.getString(R.string.common_known)
        // Visibility is set for each view here. The message is shown, while cancel and the vw view
        // are hidden, so confirm is the single action.
        tvMsg.visibility = View.VISIBLE
        tvCancel.visibility = View.GONE
        vw.visibility = View.GONE
        tvConfirm.setOnClickListener {
            dialog.dismiss()
        }
    }
}
