/*
 * Asks in a custom dialog whether an existing schedule should be overwritten, with the title
 * hidden and only the message shown. Cancel just closes it; the overwrite button points BjrcAc at
 * the given alarm's id, calls edit(), then dismisses.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.bean.female.SetSchedule
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

//日程覆盖确认弹窗
class ScheduleTipBinder(private val ac: BjrcAc,private val alarm:SetSchedule.Alarm) : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but_woman) {
    override fun onBind(dialog: CustomDialog, v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val tvQx = v.findViewById<TextView>(R.id.sBtnQx)
        val tvGh = v.findViewById<TextView>(R.id.tvGh)
        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
        tvMsg.text = ac.resources.getString(R.string.rc_sch_ts)
        tvMsg.visibility = View.VISIBLE
        // The layout's title view is hidden because this prompt carries all its text in tvMsg.
        tvTitle.visibility = View.GONE
        tvQx.text = ac.resources.getString(R.string.common_cancel)
        tvGh.text = ac.resources.getString(R.string.rc_cover)
        tvQx.setOnClickListener {
            dialog.dismiss()
        }
        tvGh.setOnClickListener {
            // scheduleId is assigned before edit() runs, so that call sees this alarm's id rather than
            // the previous value.
            ac.scheduleId=alarm.id
            ac.edit()
            dialog.dismiss()
        }
    }
}
