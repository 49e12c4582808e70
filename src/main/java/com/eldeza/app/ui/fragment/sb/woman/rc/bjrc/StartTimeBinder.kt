/*
 * Shows a bottom dialog holding BjrcAc's start-time picker view and, on save, writes the picked
 * time into tvStartTime. BjrcAc.dialogStartTime holds the pending pick; save checks it against now
 * and against tvEndTime on the tvScheduleDate day, and save and cancel both clear it.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 *设置计划执行开始时间弹窗
 */
class StartTimeBinder(private val ac: BjrcAc) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        val linearContainer = v.findViewById<LinearLayout>(R.id.linearContainer)
        linearContainer.addView(ac.onSingStartTime())
        tvTitle.text=ac.resources.getString(R.string.rc_start_time)
        txBc.setOnClickListener {
            // An empty pending value means nothing was picked, so save only closes the dialog and
            // tvStartTime keeps its text.
            if(ac.dialogStartTime.length>0){
                val starttime=ac.findViewById<TextView>(R.id.tvScheduleDate).text.toString()+" "+ac.dialogStartTime
                if(TimeUtils.getTimeSpanByNow(starttime, TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm"), TimeConstants.MIN)<0){
                    ToastUtils.showShort(ac.resources.getString(R.string.rc_ks_ts))
                    return@setOnClickListener
                }
                // The span is the shown end minus the picked start, in minutes: an end of 10:00
                // with a start of 10:15 gives -15 and is refused, while a start equal to the end
                // gives 0 and is accepted.
                if(TimeUtils.getTimeSpan(ac.findViewById<TextView>(R.id.tvScheduleDate).text.toString()+" "+ac.findViewById<TextView>(R.id.tvEndTime).text.toString()+":00", starttime+":00", TimeConstants.MIN)<0){
                    ToastUtils.showShort(ac.resources.getString(R.string.rc_start_time_ts))//开始时间必须早于结束时间
                    return@setOnClickListener
                }
                ac.findViewById<TextView>(R.id.tvStartTime).text=ac.dialogStartTime
                ac.dialogStartTime=""
            }
            dialog!!.dismiss()
        }
        txQx.setOnClickListener {
            ac.dialogStartTime=""
            dialog!!.dismiss()
        }
    }
}
