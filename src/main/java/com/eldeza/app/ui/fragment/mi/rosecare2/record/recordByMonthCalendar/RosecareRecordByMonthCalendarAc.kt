/*
 * Shows a month calendar of dated records, marks each day that has records with colored markers,
 * and opens a bottom sheet listing a day's records when the user taps that day. loadData and the
 * month-change listener each work out a date range that starts on the first of the shown month,
 * then ask the presenter for that range. The presenter answers asynchronously through
 * fitnessHistoryData. That method keeps the per-day data in mapData for the tap handler and
 * redraws the markers. Markers take their year and month from the year and month fields, so those
 * fields must be set before each request is sent.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.record.recordByMonthCalendar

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
import kotlinx.android.synthetic.main.ac_rosecare_calendar.*
import per.goweii.actionbarex.common.ActionBarCommon
import java.util.Date

class RosecareRecordByMonthCalendarAc : BaseActivity<RosecareRecordByMonthCalendarAcPresenter>(),
    RosecareRecordByMonthCalendarAcView {
    override fun initPresenter(): RosecareRecordByMonthCalendarAcPresenter? {
        return RosecareRecordByMonthCalendarAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_rosecare_calendar
    }

    /**
     * Set only in loadData to today's date as yyyy-MM-dd.
     */
    var selectTime: String = ""

    var schemeColor: Int = 0
    var schemeColor2: Int = 0
    var schemeColor3: Int = 0

    override fun initView() {
        // Title reads month number, the month label, a full-width comma, then the year.
        abc.titleTextView.text =
            calendarView.curMonth.toString() + activity?.getString(R.string.sm_common_month) + "，" + calendarView.curYear.toString()
    }

    override fun loadData() {
        // Zero-padded date of today, for example month 3 and day 5 become "03" and "05".
        selectTime =
            calendarView.curYear.toString() + "-" + DateUtils.fillZero(calendarView.curMonth) + "-" + DateUtils.fillZero(
                calendarView.curDay
            )
        val selectDateStart = "$selectTime 00:00:00"
        val yearSelect: Int =
            TimeUtils.getValueByCalendarField(selectDateStart, java.util.Calendar.YEAR)
        // java.util.Calendar.MONTH counts from 0 for January, so 1 is added to match the calendar
        // view's 1-based months.
        val monthSelect: Int =
            TimeUtils.getValueByCalendarField(selectDateStart, java.util.Calendar.MONTH) + 1
        val daySelect: Int =
            TimeUtils.getValueByCalendarField(selectDateStart, java.util.Calendar.DAY_OF_MONTH)
        // year and month are stored only when parsing the string back gives the calendar's current
        // date; fitnessHistoryData uses them as the year and month of every marker.
        if (calendarView.curYear == yearSelect && calendarView.curMonth == monthSelect && calendarView.curDay == daySelect) {
            year = yearSelect
            month = monthSelect
        }

        // The range starts at midnight on day 01 of the selected month.
        val time =
            "$yearSelect-${DateUtils.fillZero(monthSelect)}-01" + " 00:00:00"
        // The end of the range comes from the AllUtils helpers applied to the month's last day,
        // formatted as yyyy-MM-dd with midnight appended.
        val lastInMonth: Date = AllUtils.getLastInMonth(TimeUtils.string2Date(time))
        val lastMonthFirstDay: Date = AllUtils.getLastMonthFirstDay(lastInMonth)
        val lastDate: String = TimeUtils.date2String(lastMonthFirstDay, "yyyy-MM-dd")+" 00:00:00"
        // The result comes back later through fitnessHistoryData, or through getError.
        presenter.learnerRecordDayIndex(time, lastDate)
    }

    val map: MutableMap<String, Calendar> = HashMap()

    var TAG: String = "RosecareRecordByMonthCalendarAc"

    override fun initListener() {
        // Runs for each month the calendar shows: it updates the title, shows the Today button
        // only away from the current month, and requests that month's range the same way loadData
        // does.
        calendarView.setOnMonthChangeListener { year, month ->
            abc.titleTextView.text =
                month.toString() + activity?.getString(R.string.sm_common_month) + "，" + year.toString()
            tvToday.visibility = if (month == calendarView.curMonth
                && year == calendarView.curYear
            ) View.GONE else View.VISIBLE
            // These fields are set before the request, so the markers in the response land in the
            // month now shown.
            this@RosecareRecordByMonthCalendarAc.year = year
            this@RosecareRecordByMonthCalendarAc.month = month
            Log.d(
                TAG,
                "time:$year-${DateUtils.fillZero(month)}-01"
            )
            val time =
                "$year-${DateUtils.fillZero(month)}-01" + " 00:00:00"
            val lastInMonth: Date = AllUtils.getLastInMonth(TimeUtils.string2Date(time))
            val lastMonthFirstDay: Date = AllUtils.getLastMonthFirstDay(lastInMonth)
            val lastDate: String =
                TimeUtils.date2String(lastMonthFirstDay, "yyyy-MM-dd")+" 00:00:00"
            presenter.learnerRecordDayIndex(time, lastDate)
        }

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // Only user taps open the list, and only once a response with at least one day has
                // been stored.
                if (isClick && mapData != null && !mapData?.isEmpty()!!) {
                    // The key must match the yyyy-MM-dd format of mapData's keys, for example day
                    // 5 of month 3 gives "-03-05" after the year.
                    val time =
                        "${calendar!!.year}-${DateUtils.fillZero(calendar.month)}-${
                            DateUtils.fillZero(
                                calendar.day
                            )
                        }"
                    val list: List<FitnessHistoryData.Data>? = mapData?.get(time)
                    // A tapped day with no entry in mapData opens nothing.
                    if (list != null) {
                        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog_fitness_list) {
                            override fun onBind(dialog: BottomDialog?, v: View?) {
                                val recyclerView: RecyclerView = v!!.findViewById(R.id.rv)
                                val tvTitle: TextView = v.findViewById(R.id.tvTitle)
                                val ivClose: ImageView = v.findViewById(R.id.ivClose)
                                tvTitle.text = time
                                recyclerView.layoutManager = LinearLayoutManager(context)
                                // A new adapter is created for each dialog and replaces the one
                                // held in the adapter field.
                                adapter = FitnessDayListAdapter(null)
                                adapter?.setList(list)
                                recyclerView.adapter = adapter
                                ivClose.setOnClickListener {
                                    dialog?.dismiss()
                                }
                            }
                        }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
                    }
                }
            }
        })
        abc.leftIconView.setOnClickListener {
            // The arrows page the calendar back or forward by one month.
            calendarView.scrollToPre()
        }
        abc.rightIconView.setOnClickListener {
            calendarView.scrollToNext()
        }
        tvToday.setOnClickListener {
            // Jumps back to today's date and hides the button again.
            calendarView.scrollToCalendar(
                calendarView.curYear,
                calendarView.curMonth,
                calendarView.curDay
            )
            tvToday.visibility = View.GONE
        }
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Maps a yyyy-MM-dd day to that day's records; each successful response replaces it, and the
     * select listener reads it.
     */
    private var mapData: Map<String, List<FitnessHistoryData.Data>>? = null
    override fun fitnessHistoryData(fitnessHistoryData: FitnessHistoryData) {
        // Any code other than 200 only shows msg as a long toast, so the previous markers and
        // mapData stay in place.
        if (fitnessHistoryData.code == 200) {
            // A new local map is built for each response, so setSchemeDate replaces every marker
            // rather than adding to them.
            val map: MutableMap<String, Calendar> = HashMap()
            mapData = fitnessHistoryData.data
            fitnessHistoryData.data.forEach { (key, value) ->
                // one colored marker per record of the day; records past the fifth get color 0
                val colorS: MutableList<Calendar.Scheme> = ArrayList()
                for (index in 0 until value.size) {
                    val color = when (index) {
                        0 -> ColorUtils.string2Int("#6BE9A8")
                        1 -> ColorUtils.string2Int("#D376E4")
                        2 -> ColorUtils.string2Int("#98E0FF")
                        3 -> ColorUtils.string2Int("#F7D632")
                        4 -> ColorUtils.string2Int("#FF68EB")
                        else -> 0
                    }
                    colorS.add(Calendar.Scheme(color, "1"))
                }
                // A day whose list is empty gets no marker.
                if (colorS.size != 0) {
                    val selectDateStart = "$key 00:00:00"
                    // Only the day of the month is read from the key; the year and month come from
                    // the fields set by loadData or the month listener.
                    val daySelect: Int =
                        TimeUtils.getValueByCalendarField(
                            selectDateStart,
                            java.util.Calendar.DAY_OF_MONTH
                        )
                    // The entry is keyed by the Calendar's string form, which is built from a
                    // second Calendar object with the same values.
                    map[getSchemeCalendar(year, month, daySelect, colorS).toString()] =
                        getSchemeCalendar(year, month, daySelect, colorS) as Calendar
                }
            }
            calendarView.setSchemeDate(map)
        } else ToastUtils.showLong(fitnessHistoryData.msg)

    }

    /**
     * Both stay 0 until loadData or the month listener sets them.
     */
    private var year: Int = 0
    private var month: Int = 0

    /**
     * Builds a calendar-view day that carries the schemes in list order; it is declared as Any, so
     * the caller casts it back to Calendar.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: MutableList<Calendar.Scheme>
    ): Any {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        for (scheme: Calendar.Scheme in color) {
            calendar.addScheme(scheme)
        }
        return calendar
    }

    var adapter: FitnessDayListAdapter? = null
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Errors passed on by the presenter are not shown to the user here.
     */
    override fun getError(msg: String?) {
    }

}
