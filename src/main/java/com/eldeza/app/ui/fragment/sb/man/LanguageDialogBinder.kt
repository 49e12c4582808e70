/*
 * Builds the watch-language bottom sheet. A single-column wheel from SbFragment.onSinglePicker
 * shows the display names. On save, the selected index picks the entry at the same position in a
 * parallel code array. That entry is stored in the fragment's yy field, sent to the watch through
 * one of two BleUtils calls depending on AllUtils.isSFLI(), and shown in the tv_yysz row before
 * the dialog closes. Cancel only dismisses.
 */
package com.eldeza.app.ui.fragment.sb.man

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.AllUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class LanguageDialogBinder(private val sbFragment: SbFragment) : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {

    override fun onBind(dialog: BottomDialog?, v: View?) {
        val title = v!!.findViewById<TextView>(R.id.tv_title)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        val timePicker = v.findViewById<LinearLayout>(R.id.timePicker)
        // Display names for the wheel. The order must match the code array built on save, because
        // the two arrays are joined only by the picker index.
        val msgArray = arrayOf(
            sbFragment.getString(R.string.watch_chinese),
            sbFragment.getString(R.string.watch_chinese_tw),
            sbFragment.getString(R.string.watch_english),
            "русский",
            "Deutsch",
            "Italiano",
            "Français",
            "Polski",
            "Português",
            "Idioma español",
            " हंद ",
            "العربية ",
            "ภาษาไทย "
        )
        // onSinglePicker also replaces sbFragment.picker and preselects the entry equal to the
        // current yy, so the save handler reads this wheel through that field.
        timePicker.addView(sbFragment.onSinglePicker(msgArray,"yy"))
        title.text = sbFragment.getString(R.string.watch_language_setting)
        txBc.setOnClickListener {
            // Indexes 0 to 2 map back to the localized names and 3 to 12 to two-letter codes; for
            // example, index 4 gives "DE".
            sbFragment.yy = arrayOf(
                sbFragment.getString(R.string.watch_chinese),
                sbFragment.getString(R.string.watch_chinese_tw),
                sbFragment.getString(R.string.watch_english),
                "RU",
                "DE",
                "IT",
                "FR",
                "PL",
                "PT",
                "ES",
                "HI",
                "AR",
                "TH"
            )[sbFragment.picker.selectedIndex]
            if (AllUtils.isSFLI()) {
                // SFLI watches take a language code instead of the display name
                val code = when (sbFragment.yy) {
                    sbFragment.getString(R.string.watch_chinese) -> "ZH"
                    sbFragment.getString(R.string.watch_chinese_tw) -> "HK"
                    sbFragment.getString(R.string.watch_english) -> "EN"
                    else -> sbFragment.yy
                }
                BleUtils.sIntance.setSFLIYy(code)
            } else {
                // Only the first three entries produce a setYysz command; any other choice is
                // stored and shown, but nothing is sent in this branch.
                when (sbFragment.yy) {
                    sbFragment.getString(R.string.watch_english) -> BleUtils.sIntance.setYysz("01")
                    sbFragment.getString(R.string.watch_chinese) -> BleUtils.sIntance.setYysz("02")
                    sbFragment.getString(R.string.watch_chinese_tw) -> BleUtils.sIntance.setYysz("03")
                }
            }
            sbFragment.view!!.findViewById<TextView>(R.id.tv_yysz).text = sbFragment.yy
            dialog!!.dismiss()
        }
        txQx.setOnClickListener { dialog!!.dismiss() }
    }
}
