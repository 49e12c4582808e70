/*
 * Fills a bottom dialog for picking one of five reminder offsets for the BjrcAc screen. On bind,
 * the dialog reads the text of the activity's tvReminderTime label, compares it with the localized
 * option strings, and marks the matching row. Tapping a row only records that option's string in
 * activity.dialogReminderTime as a pending choice, so the label stays as it is while the dialog is
 * open. Save copies a non-empty pending choice into the label and clears it. Cancel only clears
 * it. Both buttons dismiss the dialog.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * Keeps the host activity so the dialog can resolve strings, read and write the tvReminderTime
 * label, and share the pending choice through dialogReminderTime. The layout id goes to the
 * DialogX base class, which inflates it before onBind is called.
 */
class ReminderTimeBindView(private val activity: BjrcAc) :
    OnBindView<BottomDialog>(R.layout.layout_custom_remind_dialog) {
    /**
     * The view v is forced with !!, so the bound view must be non-null. The dialog is forced only
     * inside the button handlers, so it must be non-null by the time Save or Cancel is tapped.
     */
    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvTitle = v!!.findViewById<TextView>(R.id.ty_title)
        val txQx = v.findViewById<TextView>(R.id.txQx)
        val txBc = v.findViewById<TextView>(R.id.txBc)
        val ivZs = v.findViewById<ImageView>(R.id.ivZs)
        val ivTq5 = v.findViewById<ImageView>(R.id.ivTq5)
        val ivTq15 = v.findViewById<ImageView>(R.id.ivTq15)
        val ivTq30 = v.findViewById<ImageView>(R.id.ivTq30)
        val ivTq60 = v.findViewById<ImageView>(R.id.ivTq60)

        val llZs = v.findViewById<LinearLayout>(R.id.llZs)
        val llTq5 = v.findViewById<LinearLayout>(R.id.llTq5)
        val llTq15 = v.findViewById<LinearLayout>(R.id.llTq15)
        val llTq30 = v.findViewById<LinearLayout>(R.id.llTq30)
        val llTq60 = v.findViewById<LinearLayout>(R.id.llTq60)

        tvTitle.text = activity.resources.getString(R.string.rc_warn_time)
        // The selection comes from the label's displayed text, not a stored value, so it only
        // matches while the label holds one of these exact resource strings. The first equal
        // string wins. For example, a label equal to rc_advance_15 opens ivTq15 and closes the
        // other four icons. If nothing matches, for example on an empty label, no icon is set here
        // and the images keep whatever the layout defines.
        when {
            activity.findViewById<TextView>(R.id.tvReminderTime).text.toString() == activity.resources.getString(
                R.string.rc_on_time
            ) -> {
                ivZs.setImageResource(R.mipmap.icon_remid_open)
                ivTq5.setImageResource(R.mipmap.icon_remid_close)
                ivTq15.setImageResource(R.mipmap.icon_remid_close)
                ivTq30.setImageResource(R.mipmap.icon_remid_close)
                ivTq60.setImageResource(R.mipmap.icon_remid_close)
            }
            activity.findViewById<TextView>(R.id.tvReminderTime).text.toString() == activity.resources.getString(
                R.string.rc_advance_5
            ) -> {
                ivTq5.setImageResource(R.mipmap.icon_remid_open)
                ivZs.setImageResource(R.mipmap.icon_remid_close)
                ivTq15.setImageResource(R.mipmap.icon_remid_close)
                ivTq30.setImageResource(R.mipmap.icon_remid_close)
                ivTq60.setImageResource(R.mipmap.icon_remid_close)
            }
            activity.findViewById<TextView>(R.id.tvReminderTime).text.toString() == activity.resources.getString(
                R.string.rc_advance_15
            ) -> {
                ivTq15.setImageResource(R.mipmap.icon_remid_open)
                ivTq5.setImageResource(R.mipmap.icon_remid_close)
                ivZs.setImageResource(R.mipmap.icon_remid_close)
                ivTq30.setImageResource(R.mipmap.icon_remid_close)
                ivTq60.setImageResource(R.mipmap.icon_remid_close)
            }
            activity.findViewById<TextView>(R.id.tvReminderTime).text.toString() == activity.resources.getString(
                R.string.rc_advance_30
            ) -> {
                ivTq30.setImageResource(R.mipmap.icon_remid_open)
                ivTq5.setImageResource(R.mipmap.icon_remid_close)
                ivTq15.setImageResource(R.mipmap.icon_remid_close)
                ivZs.setImageResource(R.mipmap.icon_remid_close)
                ivTq60.setImageResource(R.mipmap.icon_remid_close)
            }
            activity.findViewById<TextView>(R.id.tvReminderTime).text.toString() == activity.resources.getString(
                R.string.rc_advance_60
            ) -> {
                ivTq60.setImageResource(R.mipmap.icon_remid_open)
                ivTq5.setImageResource(R.mipmap.icon_remid_close)
                ivTq15.setImageResource(R.mipmap.icon_remid_close)
                ivTq30.setImageResource(R.mipmap.icon_remid_close)
                ivZs.setImageResource(R.mipmap.icon_remid_close)
            }
        }

        // Every row handler follows the same steps. It opens its own icon, closes the other four
        // so only one row looks selected, then stores its own option string as the pending choice.
        llZs.setOnClickListener {
            ivZs.setImageResource(R.mipmap.icon_remid_open)
            ivTq5.setImageResource(R.mipmap.icon_remid_close)
            ivTq15.setImageResource(R.mipmap.icon_remid_close)
            ivTq30.setImageResource(R.mipmap.icon_remid_close)
            ivTq60.setImageResource(R.mipmap.icon_remid_close)
            // The pending value is the same localized string the matching block above compares
            // against. After it is saved, reopening the dialog marks this row again.
            activity.dialogReminderTime = activity.resources.getString(R.string.rc_on_time)
        }
        llTq5.setOnClickListener {
            ivTq5.setImageResource(R.mipmap.icon_remid_open)
            ivZs.setImageResource(R.mipmap.icon_remid_close)
            ivTq15.setImageResource(R.mipmap.icon_remid_close)
            ivTq30.setImageResource(R.mipmap.icon_remid_close)
            ivTq60.setImageResource(R.mipmap.icon_remid_close)
            activity.dialogReminderTime = activity.resources.getString(R.string.rc_advance_5)
        }
        llTq15.setOnClickListener {
            ivTq15.setImageResource(R.mipmap.icon_remid_open)
            ivTq5.setImageResource(R.mipmap.icon_remid_close)
            ivZs.setImageResource(R.mipmap.icon_remid_close)
            ivTq30.setImageResource(R.mipmap.icon_remid_close)
            ivTq60.setImageResource(R.mipmap.icon_remid_close)
            activity.dialogReminderTime = activity.resources.getString(R.string.rc_advance_15)
        }
        llTq30.setOnClickListener {
            ivTq30.setImageResource(R.mipmap.icon_remid_open)
            ivTq5.setImageResource(R.mipmap.icon_remid_close)
            ivTq15.setImageResource(R.mipmap.icon_remid_close)
            ivZs.setImageResource(R.mipmap.icon_remid_close)
            ivTq60.setImageResource(R.mipmap.icon_remid_close)
            activity.dialogReminderTime = activity.resources.getString(R.string.rc_advance_30)
        }
        llTq60.setOnClickListener {
            ivTq60.setImageResource(R.mipmap.icon_remid_open)
            ivTq5.setImageResource(R.mipmap.icon_remid_close)
            ivTq15.setImageResource(R.mipmap.icon_remid_close)
            ivTq30.setImageResource(R.mipmap.icon_remid_close)
            ivZs.setImageResource(R.mipmap.icon_remid_close)
            activity.dialogReminderTime = activity.resources.getString(R.string.rc_advance_60)
        }

        // Saving applies the pending selection, if any, to the reminder-time field
        txBc.setOnClickListener {
            // An empty pending value means no row was tapped since the last Save or Cancel, so the
            // label keeps its current text.
            if (activity.dialogReminderTime.isNotEmpty()) {
                activity.findViewById<TextView>(R.id.tvReminderTime).text =
                    activity.dialogReminderTime
                // Clearing the shared activity field stops this choice from being applied again by
                // a later Save on a dialog where no row was tapped.
                activity.dialogReminderTime = ""
            }
            dialog!!.dismiss()
        }
        txQx.setOnClickListener {
            // Cancel drops any pending row choice, so the label keeps the text it had before the
            // dialog opened.
            activity.dialogReminderTime = ""
            dialog!!.dismiss()
        }
    }
}
