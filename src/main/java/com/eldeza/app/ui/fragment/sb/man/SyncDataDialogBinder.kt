/*
 * Shows the data-sync hint as a one-button dialog on the shared message layout. It hides the
 * title, the second button with its divider, the button separator and the alternate message view,
 * leaving tvMsg and the confirm button. Confirming only dismisses. SbFragment opens it from the
 * sync button of the connected-watch unbind dialog.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.view.View
import android.widget.TextView

import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class SyncDataDialogBinder(private val sbFragment: SbFragment) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {

    override fun onBind(dialog: CustomDialog, v: View) {
        val tv_title = v.findViewById<TextView>(R.id.tv_title)
        val messageTv = v.findViewById<TextView>(R.id.message_tv)
        val tvGh = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        val tvZj = v.findViewById<TextView>(R.id.tvZj)
        val viewZj = v.findViewById<View>(R.id.viewZj)
        val viewGh = v.findViewById<View>(R.id.viewGh)

        tv_title.visibility = View.GONE
        tvZj.visibility = View.GONE
        viewZj.visibility = View.GONE
        viewGh.visibility = View.GONE
        messageTv.visibility = View.GONE

        tvMsg.text = sbFragment.getString(R.string.watch_synchronous_data_hint)
        tvGh.text = sbFragment.getString(R.string.common_confirm)
        tvGh.setOnClickListener {
            dialog.dismiss()
        }

    }
}
