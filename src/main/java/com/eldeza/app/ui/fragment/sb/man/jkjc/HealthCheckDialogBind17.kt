/*
 * Picks owner.endTime from Config.xs through owner.showSitTimePicker with the key "jssj". On txBc
 * it stores the entry, sets owner.mIsSitBc, writes it to the longSittingEndTime bar and calls
 * owner.pushJz. txQx closes without saving.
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

class HealthCheckDialogBind17(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.showSitTimePicker(Config.xs, "jssj"))
        tvMsg.text = owner.resources.getString(R.string.rc_end_time)
        tvBc.setOnClickListener {
            // mSitTimePicker's selectedIndex is looked up in Config.xs, the list the picker was
            // built from. elementAt throws if the index falls outside that array.
            owner.endTime = Config.xs.elementAt(owner.mSitTimePicker.selectedIndex)
            owner.mIsSitBc = true
            owner.findViewById<SkinCompatSettingBar>(R.id.longSittingEndTime).setRightText(owner.endTime)
            owner.pushJz()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
