/*
 * Shows a bottom sheet for picking an end time. The activity's end-time picker view goes into
 * timeLayout, and saving checks the stored start time kssj against picker2's hour and minute
 * through activity.isBetween. If the check passes, the time is written to activity.jssj as
 * "hour:minute", shown on the setJssj bar, and sent with pushSm after isSm is set. Otherwise only
 * a toast appears and nothing is stored.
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

class EndTimeDialogBinder(private val activity: HealthCheckActivity) :
    OnBindView<BottomDialog>(
        R.layout.layout_custom_dialog
    ) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        // dialog and v are nullable in this override, and the !! throws NullPointerException if
        // either one arrives null.
        val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
        val txQx: TextView = v.findViewById(R.id.txQx)
        val txBc: TextView = v.findViewById(R.id.txBc)
        val layout: LinearLayout = v.findViewById(R.id.timeLayout)
        layout.addView(activity.onSinglePickerJs())
        tvTitle.text = activity.resources.getString(R.string.rc_end_time)
        txBc.setOnClickListener {
            // kssj must be "hour:minute" with integer parts. For example, "8:30" gives startHour 8
            // and startMin 30. A value without a colon throws an index error, and a non-numeric
            // part throws NumberFormatException.
            val startHour=activity.kssj.split(":")[0].toInt()
            val startMin=activity.kssj.split(":")[1].toInt()
            val endHour=activity.picker2.selectedHour.toInt()
            val endMin=activity.picker2.selectedMinute.toInt()
            if (activity.isBetween(
                    startHour,
                    startMin,
                    endHour,
                    endMin
                )
            ) {
                activity.isSm = true

                // The stored text uses picker2's values exactly as returned, so any padding such
                // as leading zeros depends on the picker.
                activity.jssj = "${activity.picker2.selectedHour}:${activity.picker2.selectedMinute}"

                activity.findViewById<SkinCompatSettingBar>(R.id.setJssj)
                    .setRightText(  "${activity.picker2.selectedHour}:${activity.picker2.selectedMinute}")
                activity.pushSm()
            } else {
                ToastUtils.showShort(activity.getString(R.string.jk_start_time_ts))
            }
            // Dismissal runs on both branches, so a rejected time closes the sheet instead of
            // letting the user pick again.
            dialog!!.dismiss()
        }
        txQx.setOnClickListener {
            dialog!!.dismiss()
        }
    }
}
