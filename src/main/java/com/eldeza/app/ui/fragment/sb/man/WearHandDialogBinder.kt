/*
 * Builds the wearing-hand bottom sheet: a left/right wheel from SbFragment.onSinglePicker,
 * preselected from the fragment's pdfs field through the "pdfs" type key. Saving reads
 * sbFragment.picker's index, stores the label in pdfs, sends it to the watch, shows it in tv_pdfs
 * and closes. Cancel only dismisses.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class WearHandDialogBinder(private val sbFragment: SbFragment) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {

    override fun onBind(dialog: BottomDialog?, v: View?) {
        val title = v!!.findViewById<TextView>(R.id.tv_title)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        val timePicker = v.findViewById<LinearLayout>(R.id.timePicker)
        val msgArray = arrayOf(
            sbFragment.getString(R.string.watch_left_hand),
            sbFragment.getString(R.string.watch_right_hand)
        )
        timePicker.addView(sbFragment.onSinglePicker(msgArray,"pdfs"))
        title.text = sbFragment.getString(R.string.watch_way_of_wearing)
        txBc.setOnClickListener {
            sbFragment.pdfs = arrayOf(
                sbFragment.getString(R.string.watch_left_hand),
                sbFragment.getString(R.string.watch_right_hand)
            )[sbFragment.picker.selectedIndex]
            // Left hand sends setPdsf(true) and right hand false, so the boolean's meaning is tied
            // to the label order in this array.
            if (sbFragment.pdfs == sbFragment.getString(R.string.watch_left_hand)) {
                BleUtils.sIntance.setPdsf(true)
            } else {
                BleUtils.sIntance.setPdsf(false)
            }
            sbFragment.view!!.findViewById<TextView>(R.id.tv_pdfs).text = sbFragment.pdfs
            dialog!!.dismiss()
        }
        txQx.setOnClickListener { dialog!!.dismiss() }
    }
}
