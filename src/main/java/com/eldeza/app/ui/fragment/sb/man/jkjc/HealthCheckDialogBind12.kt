/*
 * Lets the user pick xlbj from eleven fixed values, 100 to 200 in steps of 10, in a bottom-dialog
 * picker. Confirming stores the string, sets owner.isBc, shows it on the setXlgg bar and calls
 * owner.pushXl.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind12(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.onSinglePicker(arrayOf(
            "100", "110", "120", "130", "140", "150", "160", "170", "180", "190", "200"), "xlbj"))
        tvMsg.text = owner.resources.getString(R.string.heat_rate_call_police)
        tvBc.setOnClickListener {
            // These are the same eleven strings as the picker's list, so index 0 gives "100" and
            // index 10 gives "200".
            val data = arrayOf("100", "110", "120", "130", "140", "150", "160", "170", "180", "190", "200")
            owner.xlbj = data.elementAt(owner.pickerSing.selectedIndex)
            owner.isBc = true
            // owner.xlbj holds only the number; the bpm suffix is added for display alone, for
            // example "150bpm".
            owner.findViewById<SkinCompatSettingBar>(R.id.setXlgg).setRightText(owner.xlbj + "bpm")
            owner.pushXl()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
