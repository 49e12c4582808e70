/*
 * Fills a one-button message dialog whose body is the given tips text. Pressing the button stops
 * the transfer, marks every adapter row still in the queue with status 4, empties the queue and
 * closes the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.bean.female.Music
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class RouSetOtaTsBindView(private val ac: YyAc, private val tips: String) :
    OnBindView<CustomDialog>(
        R.layout.layout_custom_msg_but
    ) {

    override fun onBind(dialog: CustomDialog, v: View) {

        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
        val tvMulSet = v.findViewById<TextView>(R.id.tvGh)
        val tvCountDown = v.findViewById<TextView>(R.id.tvMsg)
        val view = v.findViewById<View>(R.id.view1)
        tvTitle.text = ac.resources.getString(R.string.yy_ts)
        tvCountDown.text = tips
        tvMulSet.text = ac.resources.getString(R.string.common_known)
        // Shows the message and hides the cancel button and view1, leaving only the acknowledge
        // button.
        tvCountDown.visibility = View.VISIBLE
        tvCancel.visibility = View.GONE
        view.visibility = View.GONE
        tvMulSet.setOnClickListener {
            // The transfer flag is cleared before any row is marked.
            ac.isTe = false
            // Marks every adapter row whose item is still in the queue.
            ac.adapter.data.forEachIndexed { i, item ->
                if (item is Music && ac.queue.contains(item)) {
                    // Each matching row is redrawn with its own notifyItemChanged call; rows whose
                    // item is not Music are skipped.
                    item.status = 4
                    ac.adapter.notifyItemChanged(i)
                }
            }
            // The queue is cleared only after the rows are marked, since the loop reads its
            // contents.
            ac.queue.clear()
            dialog.dismiss()
        }

    }


}
