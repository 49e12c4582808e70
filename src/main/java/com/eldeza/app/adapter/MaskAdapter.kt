/*
 * Renders mask reminder alarms as rows with a zero-padded time, a summary line built from the mask
 * type and repeat days, and an on/off switch. The summary is assembled in a StringBuffer: first a
 * type label ending with a comma, then either one repeat label or a per-day list. Toggling the
 * switch writes the new state back into the adapter's data list, sets the "mask" flag in SPUtils,
 * and only then calls the onSwitch callback passed in by the owner.
 */
package com.eldeza.app.adapter

import android.widget.TextView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.female.SetMask
import com.eldeza.app.view.SwitchButton

/**
 * onSwitch is called with no arguments after every user toggle, once the list entry and the
 * SPUtils flag are updated; it receives no indication of which row changed.
 */
class MaskAdapter constructor(data: MutableList<SetMask.Alarm>?, var onSwitch: () -> Unit) :
    BaseQuickAdapter<SetMask.Alarm, BaseViewHolder>(R.layout.item_mask_remind, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SetMask.Alarm) {

        val tvTime: TextView = holder.getView<TextView>(R.id.tvTime)
        tvTime.setText(
            DateUtils.fillZero(item.hour).toString() + ":" + DateUtils.fillZero(item.minute)
        )
        val building = StringBuffer()

        // maskType codes "00" to "08" are compared ignoring case; "08", any other code and null
        // all get the normal-mask label. E.g. "03" appends the acne-treatment label followed by a
        // comma.
        if (item.maskType.equals("00", true)) {
            building.append(context.getString(R.string.facial_mask_cleansing_mask) + ",")
        } else if (item.maskType.equals("01", true)) {
            building.append(context.getString(R.string.facial_mask_hydrating_mask) + ",")
        } else if (item.maskType.equals("02", true)) {
            building.append(context.getString(R.string.facial_mask_sleeping_mask) + ",")
        } else if (item.maskType.equals("03", true)) {
            building.append(context.getString(R.string.facial_mask_acne_treatment_mask) + ",")
        } else if (item.maskType.equals("04", true)) {
            building.append(context.getString(R.string.facial_mask_whitening_mask) + ",")
        } else if (item.maskType.equals("05", true)) {
            building.append(context.getString(R.string.facial_mask_pore_reducing_mask) + ",")
        } else if (item.maskType.equals("06", true)) {
            building.append(context.getString(R.string.facial_mask_not_leave_in_mask) + ",")
        } else if (item.maskType.equals("07", true)) {
            building.append(context.getString(R.string.facial_mask_leave_in_mask) + ",")
        } else if (item.maskType.equals("08", true)) {
            building.append(context.getString(R.string.facial_mask_normal_mask) + ",")
        } else {
            building.append(context.getString(R.string.facial_mask_normal_mask) + ",")
        }

        // dayFlags is read as a string of seven 0/1 flags; the four exact patterns get a single
        // preset label, and anything else gets the every-week label plus one entry for each set
        // day.
        if (item.dayFlags == "0011111") {
            building.append(context.getString(R.string.alarm_clock_item_work_day))
        } else if (item.dayFlags == "1111111") {
            building.append(context.getString(R.string.alarm_clock_item_every_day))
        } else if (item.dayFlags == "0000000") {
            building.append(context.getString(R.string.alarm_clock_item_no_repeat))
        } else if (item.dayFlags == "1100000") {
            building.append(context.getString(R.string.alarm_clock_item_weekend))
        } else {
            building.append(context.getString(R.string.common_every_week))
            // Characters are read from last to first, so index 6 maps to common_one and index 0 to
            // common_day. E.g. "0100001" appends " one" then " six". A null dayFlags leaves only
            // the every-week label, while a non-null string shorter than 7 characters makes
            // substring throw.
            if (item.dayFlags?.substring(6, 7) == "1") {
                building.append(" " + context.getString(R.string.common_one))
            } else {
                building.append("")
            }
            if (item.dayFlags?.substring(5, 6) == "1") {
                building.append(" " + context.getString(R.string.common_two))
            } else {
                building.append("")
            }
            if (item.dayFlags?.substring(4, 5) == "1") {
                building.append(" " + context.getString(R.string.common_three))
            } else {
                building.append("")
            }
            if (item.dayFlags?.substring(3, 4) == "1") {
                building.append(" " + context.getString(R.string.common_four))
            } else {
                building.append("")
            }
            if (item.dayFlags?.substring(2, 3) == "1") {
                building.append(" " + context.getString(R.string.common_five))
            } else {
                building.append("")
            }
            if (item.dayFlags?.substring(1, 2) == "1") {
                building.append(" " + context.getString(R.string.common_six))
            } else {
                building.append("")
            }
            if (item.dayFlags?.substring(0, 1) == "1") {
                building.append(" " + context.getString(R.string.common_day))
            } else {
                building.append("")
            }
        }
        holder.getView<TextView>(R.id.tvMz).setText(building.toString())

        val swichButton = holder.getView<SwitchButton>(R.id.switchNz)

        // The bound state is applied before this binding's listener is attached below.
        swichButton.setChecked(item.switch == 1, false)
        swichButton.setOnCheckedChangeListener { buttonView, isChecked ->
            (data[holder.layoutPosition]).switch = if (isChecked) 1 else 0
            SPUtils.getInstance().put("mask", true)
            onSwitch()
        }
    }
}
