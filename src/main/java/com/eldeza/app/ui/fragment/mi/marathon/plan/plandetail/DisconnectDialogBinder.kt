/*
 * Fills a bottom dialog's custom error-tip layout with a title and content, and makes its confirm
 * button close the dialog.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class DisconnectDialogBinder(private val title: String?, private val content: String?) : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_marathon_error_tip) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        // The view is force-unwrapped, so a null view throws here; the dialog is unwrapped only
        // when confirm is tapped.
        val tvTitle = v!!.findViewById<TextView>(R.id.tv_dialog_title)
        val tvContent = v.findViewById<TextView>(R.id.tv_content)
        val confirm = v.findViewById<ShapeButton>(R.id.sbConfirm)
        // A null or empty title hides the title view as GONE, so it takes no space; content is set
        // exactly as given.
        tvTitle.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
        tvTitle.text = title
        tvContent.text = content
        confirm.setOnClickListener { dialog!!.dismiss() }
    }
}
