/*
 * Shows a bottom dialog wrapping BjrcAc's date picker view; save copies the pending
 * BjrcAc.dialogScheduleDate into tvScheduleDate, and both buttons reset that field to empty before
 * closing.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 *设置计划执行日期弹窗
 */
class ScheduleDateBinder(private val ac: BjrcAc) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
        val txQx = v.findViewById<SkinCompatShapeButton>(R.id.txQx)
        val txBc = v.findViewById<SkinCompatShapeButton>(R.id.txBc)
        val linearContainer = v.findViewById<LinearLayout>(R.id.linearContainer)
        linearContainer.addView(ac.onSingScheduleDate())
        tvTitle.text=ac.resources.getString(R.string.rc_plan)
        txBc.setOnClickListener {
            // No check against the start or end times is made here. An empty pending value leaves
            // the shown date unchanged, and clearing the value keeps a stale pick from being
            // applied when the dialog opens again.
            if(ac.dialogScheduleDate.length>0){
                ac.findViewById<TextView>(R.id.tvScheduleDate).text=ac.dialogScheduleDate
                ac.dialogScheduleDate=""
            }
            dialog!!.dismiss()
        }
        txQx.setOnClickListener {
            ac.dialogScheduleDate=""
            dialog!!.dismiss()
        }
    }
}
