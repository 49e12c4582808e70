/*
 * Shows four duration strings through owner.showSitTimePicker with the key "jzsj" in a bottom
 * dialog. Confirming sets owner.mIsSitBc, copies owner.sitTime onto the longSittingTime bar and
 * calls owner.pushJz. txQx only dismisses.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind15(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.showSitTimePicker(arrayOf(
            owner.resources.getString(R.string.health_thirty_minute),
            owner.resources.getString(R.string.health_sixty_minute),
            owner.resources.getString(R.string.health_ninety_minute),
            owner.resources.getString(R.string.health_one_hundred_twenty_minute)), "jzsj"))
        tvMsg.text = owner.resources.getString(R.string.long_sitting_time)
        tvBc.setOnClickListener {
            owner.mIsSitBc = true
            // Nothing in this handler reads the picker's index. The bar shows whatever
            // owner.sitTime holds when txBc is tapped, and pushJz is called only after that text
            // is set.
            owner.findViewById<SkinCompatSettingBar>(R.id.longSittingTime).setRightText(owner.sitTime)
            owner.pushJz()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
