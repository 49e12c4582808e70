/*
 * Fills the shared two-button message layout as a failure dialog for CommonH5Ac. The title depends
 * on type. Cancel moves the host on to its next install, and Retry calls startMyService again.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class FailedDialogBinder(private val type: Int,private val host: CommonH5Ac) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvT)
        val tvCancel = v.findViewById<TextView>(R.id.tvCl)
        val tvConfirm = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        // Type 0 gives the load string and 1 gives the install string. Type 2 puts the literal
        // "ftp" before the join string. Any other type gives an empty prefix.
        val title = if(type == 0) {
            host.getString(R.string.common_load)
        }else if(type == 1) {
            host.getString(R.string.common_install)
        }else if(type == 2) {
            val ftp = "ftp"
            ftp+host.getString(R.string.tj_join)
        }else{
            ""
        }
        // The prefix and the failed string are joined with no separator. For example, type 1 shows
        // the install string directly followed by the failed string.
        tvTitle.text = title+host.getString(R.string.common_failed)
        tvMsg.text = host.getString(R.string.watch_error_count)
        tvCancel.text = host.getString(R.string.common_cancel)
        tvConfirm.text = host.getString(R.string.common_retry)
        // Each button calls the host first and then closes the dialog.
        tvCancel.setOnClickListener {
            host.installNext()
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            host.startMyService()
            dialog.dismiss()
        }
    }
}
