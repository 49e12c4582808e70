/*
 * Lets the user add a new schedule entry or edit an existing one, with date, start, end and
 * reminder wheels shown in bottom dialogs, and sends the result through the router. initView fills
 * the text views first, either from defaults or from the passed Alarm, and only then builds the
 * pickers, because each picker takes its first selection from that text. Wheel listeners write the
 * dialog* fields, and each dialog binder receives this activity. The save handler checks the name,
 * the Bluetooth link and, for new entries, a clash with an existing start time, then calls edit(),
 * which reads the pickers rather than the text views.
 */
package com.eldeza.app.ui.fragment.sb.woman.rc.bjrc

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View

import cn.addapp.pickers.picker.DatePicker
import cn.addapp.pickers.picker.SinglePicker
import cn.addapp.pickers.picker.TimePicker
import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.SetSchedule.Alarm
import com.eldeza.app.inface.female.RouSchedule
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router

import java.util.Calendar

import kotlin.random.Random

import kotlinx.android.synthetic.main.ac_bjrc.*
import kotlinx.android.synthetic.main.layout_dialog_kongzue_base_right_left_custom.view.*

import skin.support.content.res.SkinCompatResources

/**
 * Needed because the lambda parameter `alarm` in the clash search shadows the `alarm` field.
 */
@Suppress("NAME_SHADOWING")
class BjrcAc : BaseActivity<BasePresenter<BaseView>>() {
    private lateinit var picker: DatePicker
    private lateinit var pickerStartTime: TimePicker
    private lateinit var pickerEndTime: TimePicker
    private lateinit var pickerRemind: SinglePicker<String>
    private lateinit var selectors: Array<String>

    /**
     * For a new entry this is a random Long; when editing it is the id from the passed Alarm, so
     * saving reuses that id.
     */
    var scheduleId: Long = 0

    /**
     * Only assigned when a "data" extra is present, so in add mode it must not be read.
     */
    private lateinit var alarm: Alarm
    /**
     * Cast from the "dataList" extra in both modes, so the caller must always pass that extra or
     * the cast throws.
     */
    private lateinit var alarmList: MutableList<Alarm>

    /**
     * Written by the wheel listeners and reset or seeded by the click handlers before each dialog
     * opens.
     */
    var dialogScheduleDate = ""
    var dialogStartTime = ""
    var dialogEndTime = ""
    var dialogReminderTime = ""
    /**
     * Keeps its last value when the reminder label matches none of the known strings in edit(),
     * starting at 0.
     */
    private var reminder_Minute: Int = 0

    private var reminder_Hour = ""
    var TAG = "BjrcAc"

    override fun getLayoutId(): Int {
        return R.layout.ac_bjrc
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * The layout must be inflated first, since every branch writes to its views and the pickers
     * built at the end read them back.
     */
    override fun initView() {
        LogUtils.d(TAG, "initView")
        // 判断传入的数据是否为空
        if (intent.getSerializableExtra("data") == null) {
            // Add mode: the date is today, the start is now plus 30 minutes and the end is now
            // plus 3 hours, e.g. at 10:15 the start shows 10:45 and the end 13:15.
            tvScheduleDate.text =
                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
            tvStartTime.text = TimeUtils.getString(
                TimeUtils.getNowDate(), TimeUtils.getSafeDateFormat("HH:mm"), 30L,
                TimeConstants.MIN
            )
            tvEndTime.text = TimeUtils.getString(
                TimeUtils.getNowDate(), TimeUtils.getSafeDateFormat("HH:mm"), 3L,
                TimeConstants.HOUR
            )
            scheduleId = Random.nextLong()
            alarmList = intent.getSerializableExtra("dataList") as MutableList<Alarm>
            // The title text doubles as the mode flag: the save handler compares it with
            // rc_compile_schedule to choose between editing and the clash check.
            abc.titleTextView.text = resources.getString(R.string.rc_add_schedule)
            sbDelete.visibility = View.GONE
            tvReminderTime.text = resources.getString(R.string.rc_on_time)
        } else {
            alarm = intent.getSerializableExtra("data") as Alarm
            alarmList = intent.getSerializableExtra("dataList") as MutableList<Alarm>
            scheduleId = alarm.id
            // The Alarm stores the year as an offset from 2000, so a stored year of 24 is shown as
            // 2024.
            tvScheduleDate.text =
                (alarm!!.year + 2000).toString() + "-" + DateUtils.fillZero(alarm!!.month) + "-" + DateUtils.fillZero(
                    alarm!!.day
                )
            tvStartTime.text =
                DateUtils.fillZero(alarm!!.start_Hour) + ":" + DateUtils.fillZero(alarm!!.start_Minute)
            tvEndTime.text =
                DateUtils.fillZero(alarm!!.end_Hour) + ":" + DateUtils.fillZero(alarm!!.end_Minute)
            abc.titleTextView.text = resources.getString(R.string.rc_compile_schedule)
            sbDelete.visibility = View.VISIBLE
            etName.setText(alarm!!.schedule_name)
            // Trimmed because edit() stores a single space when the description is empty, so that
            // space does not come back as text.
            etDesc.setText(alarm.start_describe.trim())
            // Any value other than 0, 5, 15, 30 or 60 leaves the reminder label as the layout set
            // it.
            when (alarm.reminder_Minute) {
                0 -> tvReminderTime.text = resources.getString(R.string.rc_on_time)
                5 -> tvReminderTime.text = resources.getString(R.string.rc_advance_5)
                15 -> tvReminderTime.text = resources.getString(R.string.rc_advance_15)
                30 -> tvReminderTime.text = resources.getString(R.string.rc_advance_30)
                60 -> tvReminderTime.text = resources.getString(R.string.rc_advance_60)
            }
        }
        // Must run after the texts above are set, because each picker parses its view's text for
        // its first selection.
        onSingScheduleDate()
        onSingStartTime()
        onSingEndTime()
    }

    override fun loadData() {
    }

    /**
     * Saves are debounced to one per 1000 ms. Order of checks: non-empty name, then Bluetooth
     * connection, then the clash check for new entries only; an empty alarmList skips the check.
     */
    override fun initListener() {
        // 保存设置
        ClickUtils.applySingleDebouncing(abc.rightTextView, 1000) {
            // 如果名字不为空
            if (etName.text.toString().trim().isNotEmpty()) {
                if (AllUtils.isBleConnected()) {
                    if (alarmList.isNotEmpty()) {
                        if (abc.titleTextView.text == resources.getString(R.string.rc_compile_schedule)) {
                            edit()
                        } else {
                            // Finds the first existing alarm whose start, built as "year-month-day
                            // hour:minute", equals the same string built from the picker
                            // selection; the two Log calls only print both sides.
                            val find = CollectionUtils.find(
                                alarmList
                            ) { alarm ->
                                Log.d(
                                    TAG,
                                    "time:" + (alarm.year + 2000) + "-" + DateUtils.fillZero(
                                        alarm.month
                                    ) + "-" + DateUtils.fillZero(alarm.day) + " " + DateUtils.fillZero(
                                        alarm.start_Hour
                                    ) + ":" + DateUtils.fillZero(alarm.start_Minute)
                                )
                                Log.d(
                                    TAG,
                                    "time2:" + picker.selectedYear + "-" + picker.selectedMonth + "-" + picker.selectedDay + " " + pickerEndTime.selectedHour + ":" + pickerStartTime.selectedMinute
                                )
                                (alarm.year + 2000).toString() + "-" + DateUtils.fillZero(alarm.month) + "-" + DateUtils.fillZero(
                                    alarm.day
                                ) + " " + DateUtils.fillZero(alarm.start_Hour) + ":" + DateUtils.fillZero(
                                    alarm.start_Minute
                                ) == picker.selectedYear
                                    .toString() + "-" + picker.selectedMonth + "-" + picker.selectedDay + " " + pickerStartTime.selectedHour + ":" + pickerStartTime.selectedMinute
                            }
                            // A clash opens a full-screen tip dialog with the matching alarm
                            // instead of saving.
                            if (!ObjectUtils.isEmpty(find))
                                CustomDialog.show(ScheduleTipBinder(this, find!!))
                                    .setFullScreen(true)
                            else {
                                edit()
                            }
                        }
                    } else {
                        edit()
                    }

                } else {
                    // Shown when Bluetooth is not connected; tapping the prompt sends the "toOxj"
                    // broadcast and dismisses it.
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_bottom_native_float_prompt) {
                        override fun onBind(dialog: BottomDialog, v: View) {
                            v.setOnClickListener {
                                sendBroadcast(Intent("toOxj"))
                                dialog.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(false).show()
                }
            } else {
                // An empty or blank name only shows this notice and saves nothing.
                PopNotification.show(resources.getString(R.string.rc_no_schedule)).setTitleTextInfo(
                    TextInfo().setGravity(Gravity.CENTER)
                ).showLong()
            }
        }
        // 日期
        llJh.setOnClickListener {
            // Cleared so that confirming without turning a wheel keeps the date shown.
            dialogScheduleDate = ""
            BottomDialog(ScheduleDateBinder(this)).setAllowInterceptTouch(false).show()
        }
        // 开始时间
        llKs.setOnClickListener {
            // Seeded from the current wheels, so confirming without scrolling checks the current
            // time again.
            dialogStartTime =
                pickerStartTime.selectedHour.toString() + ":" + pickerStartTime.selectedMinute
            BottomDialog(StartTimeBinder(this)).setAllowInterceptTouch(false).show()
        }
        // 结束时间
        llJs.setOnClickListener {
            // Seeded from the end-time wheels in the same way as the start time, so confirming
            // without scrolling keeps the current end time.
            dialogEndTime =
                pickerEndTime.selectedHour.toString() + ":" + pickerEndTime.selectedMinute
            BottomDialog(EndTimeBinder(this)).setAllowInterceptTouch(false).show()
        }
        // 提醒时间
        llTx.setOnClickListener {
            // Cleared before the reminder dialog opens, like the date.
            dialogReminderTime = ""
            BottomDialog(ReminderTimeBindView(this)).setAllowInterceptTouch(false).show()
        }
        // 删除
        sbDelete.setOnClickListener {
            BottomDialog(ScheduleDeleteBindView(this)).setAllowInterceptTouch(false).show()
        }
    }

    /**
     * Builds the Alarm from the current picker selection rather than the text views, so the
     * pickers must have been created by initView. Sends it to the RouSchedule receiver, sets the
     * "schedule" preference to true, returns RESULT_OK and closes the activity.
     */
    fun edit() {
        // 修改
        val year = picker.selectedYear
        val month = picker.selectedMonth
        val day = picker.selectedDay
        val name = etName.text.toString().trim()
        // An empty description becomes a single space, which initView trims away when editing.
        val desc = if (etDesc.text.isEmpty()) " "
        else
            etDesc.text.toString().trim()
        val hourStart = pickerStartTime.selectedHour
        val minuteStart = pickerStartTime.selectedMinute
        val hourEnd = pickerEndTime.selectedHour
        val minuteEnd = pickerEndTime.selectedMinute
        dialogStartTime =
            pickerStartTime.selectedHour.toString() + ":" + pickerStartTime.selectedMinute
        // Turns the shown label back into minutes by comparing it with the same resource strings
        // initView uses, e.g. the rc_advance_15 text gives 15.
        val remindTime = tvReminderTime.text.toString()
        when (remindTime) {
            resources.getString(R.string.rc_on_time) -> {
                reminder_Minute = 0
            }

            resources.getString(R.string.rc_advance_5) -> {
                reminder_Minute = 5
            }

            resources.getString(R.string.rc_advance_15) -> {
                reminder_Minute = 15
            }

            resources.getString(R.string.rc_advance_30) -> {
                reminder_Minute = 30
            }

            resources.getString(R.string.rc_advance_60) -> {
                reminder_Minute = 60
            }
        }
        // scheduleId is the random id in add mode and the original id in edit mode.
        val schedule = Alarm(
            scheduleId, year.toInt(), month.toInt(), day.toInt(), name, desc, hourStart.toInt(),
            minuteStart.toInt(), hourEnd.toInt(), minuteEnd.toInt(), 0, reminder_Minute
        )
        Router.instance().getReceiver(RouSchedule::class.java).rouSchedule(schedule)
        SPUtils.getInstance().put("schedule", true)
        setResult(RESULT_OK)
        finish()
    }


    /**
     * The wheels run from today up to 2099-12-31, with linked year, month and day columns; the
     * returned view is what a date dialog can embed.
     */
    fun onSingScheduleDate(): View {
        picker = DatePicker(this)
        picker.setCanLinkage(true)
        picker.setTopPadding(15)
        // Calendar.MONTH is zero-based, hence the +1; e.g. March gives 2 + 1 = 3.
        picker.setRangeStart(
            TimeUtils.getValueByCalendarField(Calendar.YEAR),
            TimeUtils.getValueByCalendarField(
                Calendar.MONTH
            ) + 1,
            TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)
        ) //区间
        picker.setRangeEnd(2099, 12, 31)
        // The midnight suffix turns "yyyy-MM-dd" into a full date-time string so the
        // calendar-field lookup can parse it, e.g. "2024-03-05 00:00:00".
        val split = tvScheduleDate.text.toString() + " 00:00:00"
        picker.setSelectedItem(
            TimeUtils.getValueByCalendarField(split, Calendar.YEAR),
            TimeUtils.getValueByCalendarField(
                split,
                Calendar.MONTH
            ) + 1, TimeUtils.getValueByCalendarField(split, Calendar.DAY_OF_MONTH)
        )
        picker.setLabel(
            resources.getString(R.string.common_year),
            resources.getString(R.string.common_month),
            resources.getString(R.string.common_day)
        )
        picker.setWeightEnable(false)
        picker.setTopPadding(10)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // The range starts today, so index 0 is the current year and maps to today's date;
                // any later year maps to its 1 January.
                dialogScheduleDate = if (index == 0) {
                    TimeUtils.getNowString(
                        TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                    )
                } else {
                    "$year-01-01"
                }

            }

            override fun onMonthWheeled(index: Int, month: String) {
                val year = picker.selectedYear
                // Returning to the current year and month gives today's date, since earlier days
                // are outside the range; any other month gives its first day.
                dialogScheduleDate =
                    if (year.toInt() == TimeUtils.getValueByCalendarField(Calendar.YEAR) && month.toInt() == TimeUtils.getValueByCalendarField(
                            Calendar.MONTH
                        ) + 1
                    ) {
                        TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                        )
                    } else {
                        "${picker.selectedYear}-$month-01"
                    }
            }

            override fun onDayWheeled(index: Int, day: String) {
                // Uses the day string from the callback together with the wheels' current year and
                // month.
                dialogScheduleDate =
                    picker.selectedYear.toString() + "-" + picker.selectedMonth + "-" + day
            }
        })
        return picker.getContentView()
    }


    fun onSingStartTime(): View {
        // 3: 24小时制
        pickerStartTime = TimePicker(this, 3)
        pickerStartTime.setLabel(
            resources.getString(R.string.common_hour),
            resources.getString(R.string.common_min) + "          "
        )
        // setSelectedItem alone is followed by reflective writes to the picker's selectedHourIndex
        // and selectedMinuteIndex fields, plus a call to its changeMinuteData method for the
        // chosen hour; the hour and minute values are written as the indices, so 13:45 sets hour
        // index 13 and minute index 45.
        if (tvStartTime.text.isNotEmpty()) {
            val split = tvStartTime.text.toString().split(":")
            pickerStartTime.setSelectedItem(split[0].toInt(), split[1].toInt())

            ReflectUtils.reflect(pickerStartTime)
                .field("selectedHourIndex", split[0].toInt()).get<Any>()
            ReflectUtils.reflect(pickerStartTime)
                .method("changeMinuteData", split[0].toInt()).get<Any>()
            ReflectUtils.reflect(pickerStartTime)
                .field("selectedMinuteIndex", split[1].toInt()).get<Any>()
        }
        pickerStartTime.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        pickerStartTime.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        pickerStartTime.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        pickerStartTime.setOnWheelListener(object : TimePicker.OnWheelListener {
            /**
             * 选中时回调
             *
             * @param index 索引
             * @param hour  小时
             */
            override fun onHourWheeled(index: Int, hour: String) {
                // The hour comes from the callback and the minute from the wheel's current
                // selection, giving e.g. "9:30".
                dialogStartTime = hour + ":" + pickerStartTime.selectedMinute
            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                dialogStartTime = pickerStartTime.selectedHour.toString() + ":" + minute
            }
        })
        return pickerStartTime.getContentView()
    }

    /**
     * Built in the same way as the start picker, but reads tvEndTime and writes dialogEndTime.
     */
    fun onSingEndTime(): View {
        // 3: 24小时制
        pickerEndTime = TimePicker(this, 3)
        pickerEndTime.setLabel(
            resources.getString(R.string.common_hour),
            resources.getString(R.string.common_min) + "          "
        )
        // An empty end-time text skips presetting and leaves the picker's own default.
        if (tvEndTime.text.isNotEmpty()) {
            val split = tvEndTime.text.toString().split(":")
            pickerEndTime.setSelectedItem(split[0].toInt(), split[1].toInt())
            ReflectUtils.reflect(pickerEndTime).field("selectedHourIndex", split[0].toInt())
                .get<Any>()
            ReflectUtils.reflect(pickerEndTime).method("changeMinuteData", split[0].toInt())
                .get<Any>()
            ReflectUtils.reflect(pickerEndTime).field("selectedMinuteIndex", split[1].toInt())
                .get<Any>()
        }
        pickerEndTime.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        pickerEndTime.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        pickerEndTime.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        pickerEndTime.setOnWheelListener(object : TimePicker.OnWheelListener {
            override fun onHourWheeled(index: Int, hour: String) {
                dialogEndTime = hour + ":" + pickerEndTime.selectedMinute
            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                dialogEndTime = pickerEndTime.selectedHour.toString() + ":" + minute
            }
        })
        return pickerEndTime.getContentView()
    }

    /**
     * Builds a one-column reminder picker over selectors, which must be assigned before this runs,
     * with looping turned off.
     */
    private fun onSingRemindTime(): View {
        pickerRemind = SinglePicker(this, selectors)
        pickerRemind.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        pickerRemind.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        pickerRemind.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        pickerRemind.setCanLoop(false)
        // Each literal label selects index 0 to 4 in that order; text matching none keeps the
        // picker's own default.
        if (tvReminderTime.text.isNotEmpty()) {
            when (tvReminderTime.text.toString()) {
                "准时" -> {
                    pickerRemind.setSelectedIndex(0)
                }

                "提前5分钟" -> {
                    pickerRemind.setSelectedIndex(1)
                }

                "提前15分钟" -> {
                    pickerRemind.setSelectedIndex(2)
                }

                "提前30分钟" -> {
                    pickerRemind.setSelectedIndex(3)
                }

                "提前60分钟" -> {
                    pickerRemind.setSelectedIndex(4)
                }
            }
        } else {
            // With no reminder text the first entry of selectors is selected.
            pickerRemind.setSelectedItem(selectors[0])
        }
        // Only the item text is kept; the index is not used.
        pickerRemind.setOnSingleWheelListener { index, item ->
            dialogReminderTime = item
        }
        return pickerRemind.getContentView()
    }

}
