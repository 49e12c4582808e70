/*
 * Builds the unit bottom sheet with two choices, metric and imperial, on a wheel from
 * SbFragment.onSinglePicker preselected from the fragment's dw field. On save, the picker index
 * selects the label, which is stored in dw, sent to the watch and written to the tv_dwsz row
 * before the dialog closes. Cancel only dismisses.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class UnitDialogBinder(private val sbFragment: SbFragment) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {

    override fun onBind(dialog: BottomDialog?, v: View?) {
        val title = v!!.findViewById<TextView>(R.id.tv_title)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        val timePicker = v.findViewById<LinearLayout>(R.id.timePicker)
        val msgArray = arrayOf(
            sbFragment.getString(R.string.watch_metric_system),
            sbFragment.getString(R.string.watch_british_system)
        )
        timePicker.addView(sbFragment.onSinglePicker(msgArray,"dw"))
        title.text = sbFragment.getString(R.string.watch_unit_setting)
        txBc.setOnClickListener {
            sbFragment.dw = arrayOf(
                sbFragment.getString(R.string.watch_metric_system),
                sbFragment.getString(R.string.watch_british_system)
            )[sbFragment.picker.selectedIndex]
            // The imperial label sends setDwsz(false); every other index, which here means metric,
            // sends true.
            if (sbFragment.dw == sbFragment.getString(R.string.watch_british_system)) {
                BleUtils.sIntance.setDwsz(false)
            } else {
                BleUtils.sIntance.setDwsz(true)
            }
            sbFragment.view!!.findViewById<TextView>(R.id.tv_dwsz).text = sbFragment.dw
            dialog!!.dismiss()
        }
        txQx.setOnClickListener { dialog!!.dismiss() }
    }
}
