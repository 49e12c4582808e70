/*
 * Shows a month calendar of workout records, marking each day that has records with one coloured
 * dot per record and opening a bottom sheet that lists a tapped day's records. loadData requests
 * the month that holds the calendar's current day, and the month-change listener requests each
 * newly shown month. Both pass the presenter a range from the first day at 00:00:00 to the last
 * day at 23:59:59. Whether the intent carried a memberAccountId decides which presenter call is
 * made. The presenter answers through fitnessHistoryData, which keeps the per-day lists in mapData
 * for the tap handler and turns them into scheme dots.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonthCalendar

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.adapter.FitnessDayListAdapter
import com.eldeza.app.util.AllUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import per.goweii.actionbarex.common.ActionBarCommon
import java.util.Date
import kotlinx.android.synthetic.main.ac_fitness_calendar.*

/**
 * FitnessRecordByMonthCalendarAc
 *
 * @description 记录按月的日历
 */
class FitnessRecordByMonthCalendarAc : BaseActivity<FitnessRecordByMonthCalendarAcPresenter>(),
    FitnessRecordByMonthCalendarAcView {
    //日历点的颜色
    var schemeColor = 0
    var schemeColor2 = 0
    var schemeColor3 = 0
    // Set by loadData to the calendar's current day as yyyy-MM-dd, with month and day zero-padded
    // by DateUtils.fillZero.
    var selectTime: String = ""
    // Replaced with a new FitnessDayListAdapter every time a day's bottom sheet is bound.
    internal var adapter: FitnessDayListAdapter? = null
    val map: MutableMap<String, Calendar> = HashMap()//运动日历点集合
    private var month = 0//标记当前月份，切换时修改
    private var year = 0//标记当前年份，切换时修改
    // Holds the last response that had code 200, keyed by day string. onCalendarSelect looks up
    // the tapped day here, so a key in any form other than the zero-padded yyyy-MM-dd it builds
    // never matches.
    private var mapData: Map<String, List<FitnessHistoryData.Data>>? = null
    // Read from the intent in initView. Null or empty selects the learner request; any other value
    // selects the request for that member.
    private var memberAccountId: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.ac_fitness_calendar
    }


    var TAG = FitnessRecordByMonthCalendarAc::class.java.simpleName

    override fun initPresenter(): FitnessRecordByMonthCalendarAcPresenter {
        return FitnessRecordByMonthCalendarAcPresenter()
    }

    override fun initView() {
        memberAccountId = intent.getStringExtra("memberAccountId");
        // The title is the month number, the localized month word, a full-width comma and the
        // year.
        abc.titleTextView.text =
            calendarView.curMonth.toString() + getActivity()?.getString(R.string.sm_common_month) + "，" + calendarView.curYear
    }

    override fun loadData() {
        //下面所有时间都按照日期的格式排查
        selectTime = calendarView.curYear.toString() + "-" + DateUtils.fillZero(calendarView.curMonth) + "-" + DateUtils.fillZero(calendarView.curDay)
        // Midnight is appended so the string has the yyyy-MM-dd HH:mm:ss shape that TimeUtils
        // parses back into fields.
        val time = selectTime + " 00:00:00"
        val nowY: Int = TimeUtils.getValueByCalendarField(time, java.util.Calendar.YEAR)
        // java.util.Calendar.MONTH counts from 0, so 1 is added to match the calendar view's
        // 1-based month.
        val nowM: Int = TimeUtils.getValueByCalendarField(time, java.util.Calendar.MONTH) + 1
        val nowD: Int = TimeUtils.getValueByCalendarField(time, java.util.Calendar.DATE)
        // year and month are only stored when the parsed fields equal the view's current year,
        // month and day.
        if(calendarView.curYear == nowY && calendarView.curMonth == nowM && calendarView.curDay == nowD){
            year = nowY
            month = nowM
        }
        // For month 3 this gives the year followed by -03-01 00:00:00. The end of the range is the
        // date AllUtils.getLastInMonth returns, at 23:59:59.
        val startTime = nowY.toString() + "-" + DateUtils.fillZero(nowM) + "-01 00:00:00"
        //获取上面时间的Date
        val date: Date = TimeUtils.string2Date(startTime)
        //用上面的Date获取这个月最后一天
        val lastDay: Date = AllUtils.getLastInMonth(date)
        //获取时间，用yyyy-MM-dd格式
        val endTime = TimeUtils.date2String(lastDay, "yyyy-MM-dd") + " 23:59:59"
        //加载数据
        if (memberAccountId.isNullOrEmpty() == true) {
            presenter.learnerRecordDayIndex(startTime, endTime)
        } else {
            presenter.recordDayIndex(startTime, endTime,intent.getStringExtra("memberAccountId").toString())
        }
    }

    // Builds a calendar-view Calendar for one day that carries every given scheme, one dot per
    // workout record. It is returned as Any, so callers cast it back to Calendar.
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, schemes: List<Calendar.Scheme>): Any {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        for (item in schemes) {
            calendar.addScheme(item)
        }
        return calendar
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    @SuppressLint("SetTextI18n")
    override fun initListener() {
        // Recomputes the range for the month now shown, with the same zero-padding and last-day
        // logic as loadData, and updates the title.
        calendarView.setOnMonthChangeListener { year, month ->
            abc.titleTextView.text =
                month.toString() + getActivity()?.getString(R.string.sm_common_month) + "，" + year
            // The today button shows only while a month other than the current one is on screen.
            tvToday.visibility = if (month == calendarView.curMonth && year == calendarView.curYear) View.GONE else View.VISIBLE
            this.year = year
            // The month now shown; fitnessHistoryData takes the month of each dot from the response.
            this.month = month
            Log.d(TAG, "time:" + year.toString() + "-" + DateUtils.fillZero(month) + "-01")
            val startTime = year.toString() + "-" + DateUtils.fillZero(month) + "-01 00:00:00"
            //获取上面时间的Date
            val date: Date = TimeUtils.string2Date(startTime)
            //用上面的Date获取这个月最后一天
            val lastDay: Date = AllUtils.getLastInMonth(date)
            //获取时间，用yyyy-MM-dd格式
            val endTime = TimeUtils.date2String(lastDay, "yyyy-MM-dd") + " 23:59:59"
            //加载数据
            if (memberAccountId.isNullOrEmpty() == true) {
                presenter.learnerRecordDayIndex(startTime, endTime)
            } else {
                presenter.recordDayIndex(startTime, endTime,intent.getStringExtra("memberAccountId").toString())
            }
        }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only user taps open the sheet. A selection with isClick false is ignored, as is
                // a tap before any data has arrived or on a day with no records.
                if (isClick) {
                    if (mapData.isNullOrEmpty()) return
                    // Uses the same zero-padding as the response keys: day 5 of month 3 becomes
                    // the year followed by -03-05.
                    val selectDay = calendar!!.year.toString() + "-" + DateUtils.fillZero(calendar.month) + "-" + DateUtils.fillZero(calendar.day)
                    val sportData = mapData!![selectDay]
                    if (sportData != null) {
                        BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_list) {
                            override fun onBind(dialog: BottomDialog?, v: View) {
                                val rv = v.findViewById<RecyclerView>(R.id.rv)
                                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                                val ivClose: ImageView = v.findViewById<ImageView>(R.id.ivClose)
                                // The sheet's title is the selected day string, and its list holds
                                // that day's records.
                                tvTitle.text = selectDay
                                rv.layoutManager = LinearLayoutManager(context)
                                adapter = FitnessDayListAdapter(null)
                                adapter?.setList(sportData)
                                rv.adapter = adapter
                                ivClose.setOnClickListener(View.OnClickListener {
                                    dialog?.dismiss()
                                })
                            }
                        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
                    }
                }
            }
        })
        abc.leftIconView.setOnClickListener {
            calendarView.scrollToPre()
        }
        abc.rightIconView.setOnClickListener {
            calendarView.scrollToNext()
        }
        tvToday.setOnClickListener {
            // Jumps back to the current day and hides the button at once.
            calendarView.scrollToCalendar(calendarView.curYear, calendarView.curMonth, calendarView.curDay)
            tvToday.visibility = View.GONE
        }
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun fitnessHistoryData(fitnessHistoryData: FitnessHistoryData) {
        if (fitnessHistoryData.code == 200) {
            // A fresh map is built for each response and passed whole to setSchemeDate.
            val map: MutableMap<String, Calendar> = HashMap()
            mapData = fitnessHistoryData.data
            for ((key, value) in fitnessHistoryData.data) {
                val itemCalendar: MutableList<Calendar.Scheme> = ArrayList()
                for (d in value) {
                    // Each record adds one dot coloured by its sportType. fitness_mode and
                    // fitness_aerobi share a colour, and any unlisted type gets colour 0.
                    val dotColor = when (d.sportType) {
                        "fitness_funtional" -> ColorUtils.string2Int("#98E0FF")
                        "fitness_strength" -> ColorUtils.string2Int("#6BE9A8")
                        "fitness_stability" -> ColorUtils.string2Int("#FF68EB")
                        "fitness_stretch" -> ColorUtils.string2Int("#F79A32")
                        "fitness_core" -> ColorUtils.string2Int("#F7D632")
                        "fitness_mode" -> ColorUtils.string2Int("#698BFF")
                        "fitness_burst" -> ColorUtils.string2Int("#23E0B8")
                        "fitness_aerobi" -> ColorUtils.string2Int("#698BFF")
                        "fitness_unarmed" -> ColorUtils.string2Int("#3DBBF4")
                        else -> {
                            0
                        }
                    }
                    itemCalendar.add(Calendar.Scheme(dotColor, "1"))
                }
                // A day whose record list is empty gets no dot entry.
                if (itemCalendar.size != 0) {
                    // The key is parsed as a day with midnight appended, and MONTH again needs 1
                    // added.
                    val day: Int = TimeUtils.getValueByCalendarField(key + " 00:00:00", java.util.Calendar.DATE)
                    val dotYear: Int = TimeUtils.getValueByCalendarField(key + " 00:00:00", java.util.Calendar.YEAR)
                    val dotMonth: Int = TimeUtils.getValueByCalendarField(key + " 00:00:00", java.util.Calendar.MONTH) + 1
                    // The key is the string form of the scheme Calendar, built twice with equal
                    // fields. Dots take the year, month and day from the response key.
                    map[getSchemeCalendar(dotYear, dotMonth, day, itemCalendar).toString()] = getSchemeCalendar(dotYear, dotMonth, day, itemCalendar) as Calendar
                }
            }
            calendarView.setSchemeDate(map)
        }else{
            // On any code other than 200 the response message is shown as a toast, and mapData and
            // the dots stay as they were.
            ToastUtils.showLong(fitnessHistoryData.msg)
        }
    }

    override fun getError(msg: String?) {

    }
}
