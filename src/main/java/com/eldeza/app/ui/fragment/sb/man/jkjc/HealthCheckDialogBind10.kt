/*
 * Shows a bottom dialog with a single-choice picker of two mode strings. On txBc it stores the
 * chosen string in owner.jcms, sets owner.isBc, shows the value on the setJcms bar and calls
 * owner.pushXl before closing. On txQx it closes without changes.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind10(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.onSinglePicker(arrayOf(
            owner.resources.getString(R.string.health_all_day_model),
            owner.resources.getString(R.string.health_night_model)), "jcms"))
        tvMsg.text = owner.resources.getString(R.string.heat_rate_monitor_model)
        tvBc.setOnClickListener {
            // This rebuilds the same two strings in the same order as the picker's list, so the
            // picker's selectedIndex maps onto it. For example, index 1 yields the
            // health_night_model string.
            val data = arrayOf(
                owner.resources.getString(R.string.health_all_day_model),
                owner.resources.getString(R.string.health_night_model))

            owner.jcms = data.elementAt(owner.pickerSing.selectedIndex)
            owner.isBc = true
            owner.findViewById<SkinCompatSettingBar>(R.id.setJcms).setRightText(owner.jcms)
            owner.pushXl()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
