/*
 * Shows a bottom sheet for picking a start time, the counterpart of the end-time dialog. The
 * activity's start-time picker is added to timeLayout. Saving passes picker's hour and minute and
 * the stored end time jssj to activity.isBetween. On success, kssj is updated, shown on setKssj
 * and sent with pushSm after isSm is set; otherwise a toast is shown. The sheet closes in both
 * cases.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class StartTimeDialogBinder(private val activity: HealthCheckActivity) :
    OnBindView<BottomDialog>(
        R.layout.layout_custom_dialog
    ) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
        val txQx: TextView = v.findViewById(R.id.txQx)
        val txBc: TextView = v.findViewById(R.id.txBc)
        val layout: LinearLayout = v.findViewById(R.id.timeLayout)
        layout.addView(activity.onSinglePickerKs())
        tvTitle.text = activity.resources.getString(R.string.rc_start_time)
        txBc.setOnClickListener {
            // The arguments go in the order start hour, start minute, end hour, end minute, the
            // same order EndTimeDialogBinder uses. jssj such as "22:00" splits into 22 and 0, and
            // a value without a colon throws.
            if (activity.isBetween(
                    activity.picker.selectedHour.toInt(),
                    activity.picker.selectedMinute.toInt(),
                    activity.jssj.split(":")[0].toInt(),
                    activity.jssj.split(":")[1].toInt()
                )
            ) {
                activity.isSm = true
                // kssj is written in the "hour:minute" form that EndTimeDialogBinder parses with
                // split(":"), so each dialog reads the other's output.
                activity.kssj = "${activity.picker.selectedHour}:${activity.picker.selectedMinute}"
                activity.findViewById<SkinCompatSettingBar>(R.id.setKssj)
                    .setRightText(activity.kssj)
                activity.pushSm()
            } else {
                ToastUtils.showShort(activity.getString(R.string.jk_start_time_ts))
            }
            dialog!!.dismiss()
        }
        txQx.setOnClickListener {
            dialog!!.dismiss()
        }
    }
}
