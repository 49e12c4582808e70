/*
 * Shows a confirm dialog with the given tips and no title. Cancel only closes it. Confirm opens
 * the url with an ACTION_VIEW intent through the host's context, then closes.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class InstallDialogBinder(private val tips:String, private val host: CommonH5Ac, private val url:String): OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvT)
        val tvCancel = v.findViewById<TextView>(R.id.tvCl)
        val tvConfirm = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        // The title view is hidden, so tips is the only text shown.
        tvTitle.visibility = View.GONE
        tvMsg.text = tips
        tvCancel.text = host.getString(R.string.common_cancel)
        tvConfirm.text = host.getString(R.string.common_install_at_once)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            // Uri.parse does not validate the string. If no app can handle the intent,
            // startActivity throws ActivityNotFoundException before dismiss runs.
            val uri: Uri = Uri.parse(url)
            var intent = Intent(Intent.ACTION_VIEW, uri)
            host.context.startActivity(intent)
            dialog.dismiss()
        }
    }
}
