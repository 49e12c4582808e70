/*
 * Binds each alarm to a row showing its time, a text summary of its repeat days and an on/off
 * switch. convert turns the seven-character dayFlags string into a preset label or a list of
 * weekday names, unless repeatType replaces it with a fixed label. A toggle is accepted only while
 * AllUtils reports a Bluetooth connection. When connected, the item's switch field is written into
 * the adapter's data list, a preference flag is stored and onSwitch runs. When disconnected, a
 * blocking bottom dialog appears and its button puts the switch back.
 */
package com.eldeza.app.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.SetAlarmBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.SwitchButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources

/**
 * onSwitch takes no arguments, so the owner must read the changed alarm back from the adapter's
 * data list after it fires.
 */
open class NzAdapter(
        private val activity: Activity,
        data: MutableList<SetAlarmBean.Alarm>?,
        var onSwitch: () -> Unit
) :
        BaseQuickAdapter<SetAlarmBean.Alarm, BaseViewHolder>(R.layout.item_nz, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SetAlarmBean.Alarm) {
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        // fillZero pads each field, so hour 7 and minute 5 show as 07:05.
        tvTime.text = "${DateUtils.fillZero(item.hour)}:${DateUtils.fillZero(item.minute)}"
        val stringBuffer = StringBuffer()
        // Whole patterns are matched before the per-day branch. For example, 0011111 (Sunday and
        // Saturday off, Monday to Friday on) gives the work-day label, and 1100000 gives the
        // weekend label.
        if (item.dayFlags == "0011111") {
            stringBuffer.append("${activity.resources.getString(R.string.alarm_clock_item_work_day)}")
        } else if (item.dayFlags == "1111111") {
            stringBuffer.append("${activity.resources.getString(R.string.alarm_clock_item_every_day)}")
        } else if (item.dayFlags == "0000000") {
            stringBuffer.append("${activity.resources.getString(R.string.alarm_clock_item_no_repeat)}")
        } else if (item.dayFlags == "1100000") {
            stringBuffer.append("${activity.resources.getString(R.string.alarm_clock_item_weekend)}")
        } else {
            // dayFlags holds one flag per weekday, Monday at index 6 down to Sunday at index 0
            val mondayFlag: String = item.dayFlags!!.substring(6, 7)
            if (mondayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_monday)}")
            } else {
                stringBuffer.append("")
            }
            val tuesdayFlag: String = item.dayFlags!!.substring(5, 6)
            if (tuesdayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_tuesday)}")
            } else {
                stringBuffer.append("")
            }
            val wednesdayFlag: String = item.dayFlags!!.substring(4, 5)
            if (wednesdayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_wednesday)}")
            } else {
                stringBuffer.append("")
            }
            val thursdayFlag: String = item.dayFlags!!.substring(3, 4)
            if (thursdayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_thursday)}")
            } else {
                stringBuffer.append("")
            }
            val fridayFlag: String = item.dayFlags!!.substring(2, 3)
            if (fridayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_friday)}")
            } else {
                stringBuffer.append("")
            }
            val saturdayFlag: String = item.dayFlags!!.substring(1, 2)
            if (saturdayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_saturday)}")
            } else {
                stringBuffer.append("")
            }
            val sundayFlag: String = item.dayFlags!!.substring(0, 1)
            if (sundayFlag == "1") {
                stringBuffer.append(" ${activity.resources.getString(R.string.alarm_clock_item_sunday)}")
            } else {
                stringBuffer.append("")
            }
        }

        val tvRepeat = holder.getView<TextView>(R.id.tvMz)
        // A repeatType of 1 replaces the day summary built above with a fixed label, whatever
        // dayFlags holds.
        if (item.repeatType==1){
            tvRepeat.text = "法定工作日"
        }else{
            tvRepeat.text = stringBuffer.toString()
        }
        holder.getView<SwitchButton>(R.id.switchNz).apply {

            // The switch starts from item.switch, where 1 means on and any other value means off.
            setChecked(item.switch == 1, false)
            setOnCheckedChangeListener { _, isChecked ->
                if (!AllUtils.isBleConnected()) {
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_msg_woman) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            val tvTitle = v!!.findViewById<TextView>(R.id.title)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            val tvQd = v.findViewById<TextView>(R.id.sBtnQd)
                            tvTitle.text = ActivityUtils.getTopActivity().resources
                                    .getString(R.string.rc_abnormal)

                            tvMsg.text = ActivityUtils.getTopActivity().resources
                                    .getString(R.string.rc_dis)
                            tvQd.text = ActivityUtils.getTopActivity().resources
                                    .getString(R.string.common_known)


                            tvQd.setOnClickListener {
                                // Passing !isChecked restores the state the switch had before the
                                // tap. The dialog is not cancelable, so this button is the way to
                                // close it.
                                this@apply.setChecked(!isChecked, false)
                                dialog!!.dismiss()
                            }

                        }

                    }).setAllowInterceptTouch(false).setCancelable(false).show()
                    // Returning here leaves the data list, the preference and onSwitch untouched.
                    return@setOnCheckedChangeListener
                }
                // The new value is written into the list before onSwitch runs, so the callback
                // sees it. layoutPosition gives the row's position at tap time rather than at bind
                // time.
                data[holder.layoutPosition].switch = if (isChecked) 1 else 0

                SPUtils.getInstance().put("NZ", true)
                onSwitch.invoke()
            }
            // Both colours are read through the skin library, so the switch follows the active
            // skin.
            setColor(
                SkinCompatResources.getColor(this@NzAdapter.context, R.color.app_cheng),
                SkinCompatResources.getColor(this@NzAdapter.context, R.color.app_cheng)
            )

        }

    }

}
