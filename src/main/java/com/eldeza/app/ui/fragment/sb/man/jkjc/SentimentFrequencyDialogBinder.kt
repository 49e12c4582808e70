/*
 * Shows a bottom sheet for picking a monitoring frequency from three fixed labels: ten, thirty and
 * sixty minutes. The labels are built once to fill the picker returned by activity.onSinglePicker
 * under the key "sentimentFrequency". They are built again on save to turn
 * pickerSing.selectedIndex back into text. The chosen label is stored in
 * activity.sentimentFrequencyStr, shown on the setSentimentFrequency bar and then sent with
 * pushQx.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class SentimentFrequencyDialogBinder(private val activity: HealthCheckActivity) :
    OnBindView<BottomDialog>(
        R.layout.layout_custom_dialog
    ) {
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
        val txQx: TextView = v.findViewById(R.id.txQx)
        val txBc: TextView = v.findViewById(R.id.txBc)
        val layout: LinearLayout = v.findViewById(R.id.timeLayout)
        layout.addView(
            activity.onSinglePicker(
                arrayOf(
                    activity.resources.getString(R.string.health_ten_minute),
                    activity.resources.getString(R.string.health_thirty_minute),
                    activity.resources.getString(R.string.health_sixty_minute)
                ), "sentimentFrequency"
            )
        )
        tvTitle.text = activity.resources.getString(R.string.health_monitoring_frequency)
        txBc.setOnClickListener {
            // This array must list the labels in the same order as the one passed to the picker
            // above, because the picker's index is looked up in it. Reordering only one of them
            // would save the wrong label. An index outside 0..2 would throw.
            val items = arrayOf(
                activity.resources.getString(R.string.health_ten_minute),
                activity.resources.getString(R.string.health_thirty_minute),
                activity.resources.getString(R.string.health_sixty_minute)
            )
            activity.sentimentFrequencyStr = items[activity.pickerSing.selectedIndex]
            activity.findViewById<SkinCompatSettingBar>(R.id.setSentimentFrequency)
                .setRightText(activity.sentimentFrequencyStr)
            // pushQx runs only after sentimentFrequencyStr and the bar text are updated.
            activity.pushQx()
            dialog!!.dismiss()
        }

        // Cancel closes the sheet and leaves sentimentFrequencyStr unchanged.
        txQx.setOnClickListener {
            dialog!!.dismiss()
        }
    }

}
