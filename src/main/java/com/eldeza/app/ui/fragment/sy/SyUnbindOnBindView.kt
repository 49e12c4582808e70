/*
 * Fills the layout_custom_msg_but layout of a DialogX CustomDialog as a one-button notice. It
 * hides tvCancel, tvZj, viewZj, viewGh and tvContent, shows the synchronizing string as the
 * message, and labels tvGh with the confirm string.
 */
package com.eldeza.app.ui.fragment.sy

import android.view.View
import android.widget.TextView

import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

internal class SyUnbindOnBindView(private val fragment: SyFragment) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
        val tvContent = v.findViewById<TextView>(R.id.tvContent)
        val tvGh = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        val tvZj = v.findViewById<TextView>(R.id.tvZj)
        val viewZj = v.findViewById<View>(R.id.viewZj)
        val viewGh = v.findViewById<View>(R.id.viewGh)

        tvCancel.visibility = View.GONE
        tvZj.visibility = View.GONE
        viewZj.visibility = View.GONE
        viewGh.visibility = View.GONE
        tvContent.visibility = View.GONE

        // The strings are read through the fragment's resources, so onBind must run while the
        // fragment is attached to a context.
        tvMsg.text = fragment.resources.getString(R.string.sy_synchronizationing)
        tvGh.text = fragment.resources.getString(R.string.common_confirm)

        // Confirm only closes the dialog and starts no other action on the fragment.
        tvGh.setOnClickListener { dialog.dismiss() }
    }
}
