package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.bean.female.Music
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Notice dialog showing tips. Its single button stops the transfer and marks the queued items.
 */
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
        tvCountDown.visibility = View.VISIBLE
        // Cancel and the divider are hidden, leaving one confirm button.
        tvCancel.visibility = View.GONE
        view.visibility = View.GONE
        tvMulSet.setOnClickListener {
            ac.isTe = false
            val queueSize = ac.queue.size
            // Assumes the queued items are the first queue.size adapter rows. The adapter must
            // hold at least that many rows, or the index goes out of range.
            for (i in 0..<queueSize) {
                (ac.adapter.data[i] as Music).status = 4
                ac.adapter.notifyItemChanged(i)
            }
            // The queue is cleared only after the rows are marked, since the loop bound reads its
            // size.
            ac.queue.clear()
            dialog.dismiss()
        }

    }


}
