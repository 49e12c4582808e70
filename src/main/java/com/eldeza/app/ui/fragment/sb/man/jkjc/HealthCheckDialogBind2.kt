/*
 * Shows a two-choice picker keyed "sentimentModel" in a bottom dialog. On txBc the chosen entry
 * goes into owner.sentimentModelStr, appears on the setSentimentModel bar, and owner.pushQx is
 * called before dismissing. txQx only dismisses.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class HealthCheckDialogBind2(private val owner: HealthCheckActivity) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog?, v: View) {
        var tvMsg = v.findViewById<TextView>(R.id.listTitle)
        val tvQx = v.findViewById<TextView>(R.id.txQx)
        val tvBc = v.findViewById<TextView>(R.id.txBc)
        val llPicker = v.findViewById<LinearLayout>(R.id.pickerView)
        llPicker.addView(owner.onSinglePicker(arrayOf(
            owner.resources.getString(R.string.health_daily_activities_model_mod),
            owner.resources.getString(R.string.common_closed)), "sentimentModel"))

        tvMsg.text = owner.resources.getString(R.string.health_monitoring_mod)

        tvBc.setOnClickListener {
            // The picker shows health_daily_activities_model_mod at index 0, but this array holds
            // health_daily_activities_model there, so choosing index 0 stores that string rather
            // than the displayed label. Index 1 yields common_closed in both lists.
            val data = arrayOf(
                owner.resources.getString(R.string.health_daily_activities_model),
                owner.resources.getString(R.string.common_closed))
            owner.sentimentModelStr = data.elementAt(owner.pickerSing.selectedIndex)
            owner.findViewById<SkinCompatSettingBar>(R.id.setSentimentModel).setRightText(owner.sentimentModelStr)
            owner.pushQx()
            dialog!!.dismiss()
        }
        tvQx.setOnClickListener { dialog!!.dismiss()}
    }
}
