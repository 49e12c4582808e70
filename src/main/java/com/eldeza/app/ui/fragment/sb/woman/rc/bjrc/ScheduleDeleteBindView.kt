/*
 * Binds a two-button confirmation bottom dialog and relabels its buttons as Cancel and Delete.
 * Confirming stores true under the "schedule" key through SPUtils and passes activity.scheduleId
 * to the RouSchedule receiver from Router. It then dismisses the dialog and finishes the activity.
 * Cancelling only dismisses it.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.inface.female.RouSchedule
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.silencedut.router.Router

/**
 * Bottom-dialog content that asks whether to delete the schedule held in activity.scheduleId.
 */
class ScheduleDeleteBindView(private val activity: BjrcAc) :
    OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle = v!!.findViewById<TextView>(R.id.ty_title)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        tvTitle.text = activity.resources.getString(R.string.rc_or_delete)
        txQx.text = activity.resources.getString(R.string.common_cancel)
        txBc.text = activity.resources.getString(R.string.common_delete)

        // The preference flag is written before the delete request is sent. Finishing the activity
        // afterwards closes the screen for the schedule that was just deleted.
        txBc.setOnClickListener {
            SPUtils.getInstance().put("schedule", true)
            Router.instance().getReceiver(RouSchedule::class.java)
                .rouScheduleDelete(activity.scheduleId)
            dialog!!.dismiss()
            activity.finish()
        }
        txQx.setOnClickListener { dialog!!.dismiss() }
    }
}
