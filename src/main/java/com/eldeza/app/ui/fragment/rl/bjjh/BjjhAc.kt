/*
 * Screen that creates, edits or deletes one plan, filled in from intent extras. initView fills the
 * title, plan date, reminder time and switch from those extras. The presence of the "sid" extra
 * puts the screen into edit mode. Two bottom dialogs hold a date picker and a time picker. Their
 * wheel listeners write into dialogSelectTime and dialogReminderTime, and only each dialog's
 * confirm button copies those strings into the setting bars. The confirm action reads the bars
 * back and calls the presenter's addPlan or editPlan, and the results return through the RlView
 * callbacks, which show a notice and close the screen on code 200.
 */
package com.eldeza.app.ui.fragment.rl.bjjh

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.picker.DatePicker
import cn.addapp.pickers.picker.TimePicker
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.PlanListByDate
import com.eldeza.app.bean.PlanListByMonth
import com.eldeza.app.bean.PlanResponse
import com.eldeza.app.bean.SportTypeList
import com.eldeza.app.ui.fragment.rl.RlPresenter
import com.eldeza.app.ui.fragment.rl.RlView
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.SwitchButton
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import skin.support.content.res.SkinCompatResources

/**
 * Acts both as the Activity and as the RlView that the RlPresenter from initPresenter reports back
 * to.
 */
class BjjhAc : BaseActivity<RlPresenter>(), RlView {

    /**
     * Log tag used by initView.
     */
    var TAG = "BjjhAc"
    /**
     * Holds the date chosen on the plan-date wheels while that dialog is open; empty means no
     * wheel moved, so confirming leaves the bar as it was.
     */
    private var dialogSelectTime = ""
    /**
     * Same role for the reminder-time dialog, written by the time-picker listeners.
     */
    private var dialogReminderTime = ""

    override fun getLayoutId(): Int {
        return R.layout.ac_bjjh;
    }

    override fun initPresenter(): RlPresenter {
        return RlPresenter()
    }

    override fun initView() {
        LogUtils.d(TAG, "initView");
        // The icon is a drawable resource id passed in the "icon" extra, with -1 as the default
        // when it is absent.
        findViewById<SkinCompatSettingBar>(R.id.sbTitle).setLeftDrawable(
            SkinCompatResources.getDrawable(this, intent.getIntExtra("icon", -1))
        )
        findViewById<SkinCompatSettingBar>(R.id.sbTitle)
            .setLeftText(intent.getStringExtra("name"))
        // 确定按钮的颜色
        findViewById<SkinCompatActionBar>(R.id.abc).rightTextView
            .setTextColor(SkinCompatResources.getColor(this, R.color.btn_click_end_color))
        // switch开关
        findViewById<SwitchButton>(R.id.switchReminder).setColor(
            SkinCompatResources.getColor(context, R.color.app_cheng),
            SkinCompatResources.getColor(context, R.color.app_cheng)
        )
        // 初始化选择的时间
        findViewById<SkinCompatSettingBar>(R.id.sbPlanTime)
            .setRightText(intent.getStringExtra("selectTime"))
        // 初始化提醒时间
        if (intent.getStringExtra("remindTime") != null) {
            if (intent.getStringExtra("remindTime")!!.isNotEmpty()) {
                // Keeps the first five characters, the HH:mm part, so a stored "08:30:00" shows as
                // "08:30"; the extra must be at least five characters long or substring throws.
                findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).setRightText(
                    intent.getStringExtra("remindTime")?.substring(0, 5)
                )
                // The switch is only set from "isOpen" when a reminder time exists; 1 means on,
                // and any other value or a missing extra means off.
                findViewById<SwitchButton>(R.id.switchReminder)
                    .setChecked(intent.getIntExtra("isOpen", 0) == 1)
            } else {
                // With an empty or missing reminder time the bar shows the current clock time, so
                // the remindTime check in the confirm action finds text.
                findViewById<SkinCompatSettingBar>(R.id.sbReminderTime)
                    .setRightText(
                        TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("HH:mm")
                        )
                    )
            }
        } else {
            findViewById<SkinCompatSettingBar>(R.id.sbReminderTime)
                .setRightText(
                    TimeUtils.getNowString(
                        TimeUtils.getSafeDateFormat("HH:mm")
                    )
                )
        }
        // 初始化是否显示计划删除按钮
        intent.getStringExtra("sid")?.let {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView
                .text = getString(R.string.plan_plan_edit)
            findViewById<SkinCompatShapeButton>(R.id.planDel).visibility = View.VISIBLE
        } ?: kotlin.run {
            findViewById<SkinCompatActionBar>(R.id.abc).titleTextView
                .text = getString(R.string.plan_plan_add)
            findViewById<SkinCompatShapeButton>(R.id.planDel).visibility = View.GONE
        }
    }

    override fun initListener() {
        // 删除计划点击事件
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.planDel), 1000) {
            // Opens a confirmation dialog; taps within one second of the last are ignored by the
            // debounce, so it cannot open twice from quick taps.
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                    val tvGh = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                    tvTitle.text = resources.getString(R.string.plan_delete_dialog_title)
                    tvMsg.visibility = View.GONE
                    tvCancel.text = resources.getString(R.string.plan_finish_dialog_cancel)
                    tvGh.text = resources.getString(R.string.plan_delete_dialog_confirm)
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvGh.setOnClickListener {
                        // Deletion is requested only if a "sid" extra exists; the dialog closes
                        // either way, and the outcome arrives later in deletePlan.
                        intent.getStringExtra("sid")?.let {
                            presenter.deletePlan(it)
                        }
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
        }
        // 确定添加计划点击事件
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatActionBar>(R.id.abc).rightTextView,
            5000
        ) {
            // The five-second debounce keeps repeated taps from sending the same request several
            // times. The "code" extra is required here, and a missing one throws.
            val sportTypeId = intent.getStringExtra("code")!!
            // Switch on maps to 1, off to 0.
            val isReminder = if (findViewById<SwitchButton>(R.id.switchReminder).isChecked) 1 else 0
            // The bar shows HH:mm, so seconds are appended: "08:30" becomes "08:30:00"; an empty
            // bar sends null instead.
            val remindTime =
                if (findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.isNotEmpty())
                    findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.toString() + ":00"
                else null
            // The same "sid" test as in initView picks edit over add, so the title shown and the
            // request sent agree.
            intent.getStringExtra("sid")?.let {
                presenter.editPlan(
                    it,
                    sportTypeId,
                    findViewById<SkinCompatSettingBar>(R.id.sbPlanTime).rightText.toString(),
                    isReminder,
                    remindTime
                )
            } ?: kotlin.run {
                presenter.addPlan(
                    sportTypeId,
                    findViewById<SkinCompatSettingBar>(R.id.sbPlanTime).rightText.toString(),
                    isReminder,
                    remindTime
                )
            }
        }
        // 计划时间点击事件
        findViewById<SkinCompatSettingBar>(R.id.sbPlanTime).setOnClickListener {
            // Plans flagged by the "isComplete" extra keep their date: the dialog is skipped and a
            // notice is shown instead.
            if (!intent.getBooleanExtra("isComplete", false)) {
                // Cleared before opening so a value left from an earlier dialog cannot be applied.
                dialogSelectTime = ""
                BottomDialog(object :
                    OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                        val txQx = v.findViewById<TextView>(R.id.txQx)
                        val txBc = v.findViewById<TextView>(R.id.txBc)
                        // The picker view is built fresh on each bind and placed into the dialog's
                        // ll container.
                        v.findViewById<LinearLayout>(R.id.ll).addView(onSingPlanTime())
                        tvTitle.text = getString(R.string.plan_time)
                        txBc.setOnClickListener {
                            // Only a value produced by wheeling is written back; confirming
                            // without moving a wheel keeps the current date.
                            if (dialogSelectTime.isNotEmpty()) {
                                findViewById<SkinCompatSettingBar>(R.id.sbPlanTime)
                                    .setRightText(dialogSelectTime)
                                dialogSelectTime = ""
                            }
                            dialog!!.dismiss()
                        }
                        txQx.setOnClickListener {
                            // Cancel discards the wheeled value.
                            dialogSelectTime = ""
                            dialog!!.dismiss()
                        }
                    }
                }).setAllowInterceptTouch(false).show()
            } else {
                PopNotification.show(getString(R.string.plan_time_can_not_be_changed))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            }
        }
        // 提醒时间点击事件
        findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).setOnClickListener {
            // Reset for the same reason as dialogSelectTime before the date dialog.
            dialogReminderTime = ""
            BottomDialog(object :
                OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                    val txQx = v.findViewById<TextView>(R.id.txQx)
                    val txBc = v.findViewById<TextView>(R.id.txBc)
                    v.findViewById<LinearLayout>(R.id.ll).addView(onSingReminderTime())
                    tvTitle.text = getString(R.string.plan_remind_time)
                    txBc.setOnClickListener {
                        // Confirm writes the wheeled hour:minute only when a wheel moved.
                        if (dialogReminderTime.isNotEmpty()) {
                            findViewById<SkinCompatSettingBar>(R.id.sbReminderTime)
                                .setRightText(dialogReminderTime)
                            dialogReminderTime = ""
                        }
                        dialog!!.dismiss()
                    }
                    txQx.setOnClickListener {
                        dialogReminderTime = ""
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }
    }

    /**
     * 计划时间dialog
     */
    private fun onSingPlanTime(): View {
        // Builds the date wheels tied to dialogSelectTime and returns their view for the bottom
        // dialog.
        val picker = DatePicker(this)
        picker.setCanLinkage(true)
        picker.setTopPadding(15)
        // Calendar months start at zero, so one is added; the earliest selectable day is today.
        picker.setRangeStart(
            TimeUtils.getValueByCalendarField(Calendar.YEAR),
            TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1,
            TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)
        )
        picker.setRangeEnd(2099, 12, 31)
        // The bar holds a yyyy-MM-dd date; appending midnight gives the full yyyy-MM-dd HH:mm:ss
        // form that TimeUtils parses by default.
        val planDate = findViewById<SkinCompatSettingBar>(R.id.sbPlanTime).rightText.toString() + " 00:00:00"
        // getTimeSpanByNow is positive for future times, so a plan date of today or later is
        // preselected; a past date would lie before the range start, so today is preselected
        // instead.
        if (TimeUtils.isToday(planDate) || TimeUtils.getTimeSpanByNow(planDate, TimeConstants.SEC) > 0) {
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(planDate, Calendar.YEAR),
                TimeUtils.getValueByCalendarField(planDate, Calendar.MONTH) + 1,
                TimeUtils.getValueByCalendarField(planDate, Calendar.DAY_OF_MONTH)
            )
        } else {
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(Calendar.YEAR),
                TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1,
                TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)
            )
        }
        picker.setLabel(
            getString(R.string.plan_common_date_year),
            getString(R.string.plan_common_date_month),
            getString(R.string.plan_common_date_day)
        )
        picker.setWeightEnable(false)
        picker.setTopPadding(10)
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(context, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        )
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // Index 0 is the range's first year, the current one, whose earliest allowed day
                // is today, so today's date is used; any later year starts on January 1.
                dialogSelectTime = if (index == 0) {
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                } else {
                    "${year}-01-01"
                }
            }

            override fun onMonthWheeled(index: Int, month: String) {
                // When the wheels show the current year and month, today is used because earlier
                // days of this month are out of range; other months start on day one.
                dialogSelectTime =
                    if (picker.selectedYear.toInt() == TimeUtils.getValueByCalendarField(Calendar.YEAR)
                        && month.toInt() == TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1
                    ) {
                        TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                        )
                    } else {
                        "${picker.selectedYear}-$month-01"
                    }
            }

            override fun onDayWheeled(index: Int, day: String) {
                // Built from the picker's selected year and month plus the wheeled day, so the
                // string follows the picker's own number formatting.
                dialogSelectTime = "${picker.selectedYear}-${picker.selectedMonth}-$day"
            }
        })
        return picker.contentView
    }

    /**
     * 提醒时间dialog
     */
    private fun onSingReminderTime(): View {
        // Builds the hour and minute wheels tied to dialogReminderTime.
        val picker = TimePicker(this, 3)
        picker.setLabel(
            getString(R.string.plan_common_date_hour),
            getString(R.string.plan_common_date_minute) + "          "
        )
        // Preselects the time shown in the bar: "08:30" splits into 8 and 30. The bar must hold
        // hour:minute, or the split and toInt throw.
        if (findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.isNotEmpty()) {
            picker.setSelectedItem(
                findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.toString()
                    .split(":")[0].toInt(),
                findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.toString()
                    .split(":")[1].toInt()
            )
            // The same hour and minute are also written into the picker's selectedHourIndex and
            // selectedMinuteIndex fields through reflection, so its index state matches the
            // preselected item.
            ReflectUtils.reflect(picker).field(
                "selectedHourIndex",
                findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.toString()
                    .split(":")[0].toInt()
            ).get<Any>()
            ReflectUtils.reflect(picker).field(
                "selectedMinuteIndex",
                findViewById<SkinCompatSettingBar>(R.id.sbReminderTime).rightText.toString()
                    .split(":")[1].toInt()
            ).get<Any>()
        } else {
            // An empty bar falls back to the current hour and minute, handled the same way.
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY),
                TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            )
            ReflectUtils.reflect(picker).field(
                "selectedHourIndex", TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)
            ).get<Any>()
            ReflectUtils.reflect(picker).field(
                "selectedMinuteIndex", TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            ).get<Any>()
        }
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.shallowTextColor
            )
        )
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            override fun onHourWheeled(index: Int, hour: String?) {
                // Each wheel event combines the moved value with the other wheel's current value,
                // so dialogReminderTime holds a complete hour:minute pair.
                dialogReminderTime = "$hour:${picker.selectedMinute}"
            }

            override fun onMinuteWheeled(index: Int, minute: String?) {
                dialogReminderTime = "${picker.selectedHour}:$minute"
            }
        })
        return picker.contentView
    }

    override fun updatePlan(v: PlanResponse, completeStatus: Int) {

    }

    override fun addPlan(v: PlanResponse) {
        // Only code 200 counts as success; the screen closes when the notice is dismissed, so the
        // message is seen first. For other codes this method does nothing.
        if (v.code != null && v.code == 200) {
            PopNotification.show(getString(R.string.plan_add_plan_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopNotification>() {
                    override fun onDismiss(dialog: PopNotification?) {
                        super.onDismiss(dialog)
                        finish()
                    }
                })
        }
    }

    override fun editPlan(v: PlanResponse) {
        // Same flow as addPlan, with the edit message and a short notice.
        if (v.code != null && v.code == 200) {
            PopNotification.show(getString(R.string.plan_edit_plan_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showShort()
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopNotification>() {
                    override fun onDismiss(dialog: PopNotification?) {
                        super.onDismiss(dialog)
                        finish()
                    }
                })
        }
    }

    override fun deletePlan(v: PlanResponse) {
        // Same success handling for deletion, closing the screen after the notice.
        if (v.code != null && v.code == 200) {
            PopNotification.show(getString(R.string.plan_delete_plan_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopNotification>() {
                    override fun onDismiss(dialog: PopNotification?) {
                        super.onDismiss(dialog)
                        finish()
                    }
                })
        }
    }

    override fun getSportTypeList(v: SportTypeList) {

    }

    override fun getPlanByMonth(v: PlanListByMonth) {

    }

    override fun getPlanByDate(v: PlanListByDate) {

    }

    /**
     * Shows the message from the presenter, falling back to the exception's own message when msg
     * is null.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(msg ?: e.message)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun loadData() {

    }
}
