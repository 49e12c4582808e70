/*
 * Fills a bottom dialog with a fixed title, message and one acknowledge button, all taken from
 * string resources; tapping that button finishes the host BjrcAc and then dismisses the dialog.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

//日程异常弹窗
class AbnormalTipBinder(private val ac: BjrcAc) : OnBindView<BottomDialog>(R.layout.layout_custom_msg_woman) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
        val tvQx = v.findViewById<TextView>(R.id.tvMsg)
        val tvQd = v.findViewById<TextView>(R.id.sBtnQd)
        tvTitle.text=ac.resources.getString(R.string.rc_abnormal)
        tvQx.text=ac.resources.getString(R.string.rc_dis)
        tvQd.text=ac.resources.getString(R.string.common_known)
        // The activity is finished before the dialog is dismissed, so acknowledging this notice
        // always leaves the screen.
        tvQd.setOnClickListener {
            ac.finish()
            dialog!!.dismiss()
        }
    }
}
