/*
 * Shows a bottom dialog holding the end-time picker view built by BjrcAc and, on save, writes the
 * picked time into tvEndTime. BjrcAc.dialogEndTime holds the pending pick; save checks it against
 * now and against tvStartTime on the tvScheduleDate day, and save and cancel both clear it.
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
 *设置计划执行结束时间弹窗
 */
class EndTimeBinder(private val ac: BjrcAc) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        val linearContainer = v.findViewById<LinearLayout>(R.id.linearContainer)

        linearContainer.addView(ac.onSingEndTime())
        tvTitle.text=ac.resources.getString(R.string.rc_end_time)
        txBc.setOnClickListener {
            // An empty pending value means nothing was picked, so save only closes the dialog and
            // tvEndTime keeps its text.
            if(ac.dialogEndTime.length>0){
                val endtime=ac.findViewById<TextView>(R.id.tvScheduleDate).text.toString()+" "+ac.dialogEndTime
                if(TimeUtils.getTimeSpanByNow(endtime, TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm"), TimeConstants.MIN)<0){
                    ToastUtils.showShort(ac.resources.getString(R.string.rc_js_ts))
                    return@setOnClickListener
                }
                // getTimeSpan returns end minus start in minutes: with start 09:30 and end 09:00
                // it yields -30 and save is refused, while equal times give 0 and pass.
                if(TimeUtils.getTimeSpan(endtime+":00", ac.findViewById<TextView>(R.id.tvScheduleDate).text.toString()+" "+ac.findViewById<TextView>(R.id.tvStartTime).text.toString()+":00", TimeConstants.MIN)<0){
                    ToastUtils.showShort(ac.resources.getString(R.string.rc_start_time_ts))//开始时间必须早于结束时间
                    return@setOnClickListener
                }
                ac.findViewById<TextView>(R.id.tvEndTime).text=ac.dialogEndTime
                ac.dialogEndTime=""
            }
            dialog!!.dismiss()
        }
        txQx.setOnClickListener {
            ac.dialogEndTime=""
            dialog!!.dismiss()
        }
    }
}
