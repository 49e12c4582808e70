/*
 * Lets the user choose owner.startTime from the shared Config.xs list in a picker made by
 * owner.showSitTimePicker under the key "kssj". Confirming records the entry, sets owner.mIsSitBc,
 * updates the longSittingStartTime bar and calls owner.pushJz.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind16(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.showSitTimePicker(Config.xs, "kssj"))
        tvMsg.text = owner.resources.getString(R.string.rc_start_time)
        tvBc.setOnClickListener {
            // The index comes from owner.mSitTimePicker and is applied to Config.xs, the same
            // array given to the picker. Entries line up as long as Config.xs is not changed while
            // the dialog is open.
            owner.startTime = Config.xs.elementAt(owner.mSitTimePicker.selectedIndex)
            owner.mIsSitBc = true
            owner.findViewById<SkinCompatSettingBar>(R.id.longSittingStartTime).setRightText(owner.startTime)
            owner.pushJz()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
