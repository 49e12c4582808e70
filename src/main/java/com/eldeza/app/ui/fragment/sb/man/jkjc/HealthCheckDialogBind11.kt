/*
 * Offers five interval strings in a single-choice picker inside a bottom dialog. Confirming copies
 * the picked string into owner.jcpl, sets owner.isBc, shows it on the setJcpl bar and calls
 * owner.pushXl. txQx only dismisses.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind11(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.onSinglePicker(arrayOf(
            owner.resources.getString(R.string.health_one_minute),
            owner.resources.getString(R.string.health_three_minute),
            owner.resources.getString(R.string.health_five_minute),
            owner.resources.getString(R.string.health_ten_minute),
            owner.resources.getString(R.string.health_thirty_minute)), "jcpl"))
        tvMsg.text = owner.resources.getString(R.string.heat_rate_monitor_frequency)
        tvBc.setOnClickListener {
            owner.isBc = true
            // This array must match the picker's list entry for entry and in order. selectedIndex
            // 2 gives the health_five_minute string, and an index of 5 or more makes elementAt
            // throw.
            val data = arrayOf(
                owner.resources.getString(R.string.health_one_minute),
                owner.resources.getString(R.string.health_three_minute),
                owner.resources.getString(R.string.health_five_minute),
                owner.resources.getString(R.string.health_ten_minute),
                owner.resources.getString(R.string.health_thirty_minute))
            owner.jcpl = data.elementAt(owner.pickerSing.selectedIndex)
            owner.findViewById<SkinCompatSettingBar>(R.id.setJcpl).setRightText(owner.jcpl)
            // pushXl runs only after jcpl and the bar text are updated, so any read of jcpl there
            // sees the new choice.
            owner.pushXl()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
