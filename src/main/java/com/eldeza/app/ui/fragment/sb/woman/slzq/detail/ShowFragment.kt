package com.eldeza.app.ui.fragment.sb.woman.slzq.detail

import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.ui.fragment.sb.woman.slzq.analysis.SlzqAnalysisAc
import com.eldeza.app.ui.fragment.sb.woman.slzq.desc.SlzqDescAc
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlin.jvm.internal.Ref

/**
 * Second page of SlzqDetailAc: the cycle read from the watch, marked on a month calendar
 * (period, predicted period, fertile window, ovulation day), with the current state below it.
 * Tapping the month title opens MonthDialogBind to jump to another month; the two links open the
 * yearly analysis and the explanation. SlzqDetailAc sets data and periodStartTime before showing it.
 */
class ShowFragment : BaseFragment<BasePresenter<BaseView>>() {
    var data: MenstrualPeriod? = null
    var periodStartTime: String? = null
    /** year and month the calendar was moved to; until then it shows today's */
    private var shownMonth: Pair<Int, Int>? = null

    override fun getLayoutRes(): Int {
        return R.layout.fg_slzq_show
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
    }

    override fun initListen() {
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        calendarView.setOnMonthChangeListener { year, month -> shownMonth = year to month; showMonth(year, month) }
        requireView().findViewById<TextView>(R.id.tvMonth).setOnClickListener {
            val curYear = Ref.IntRef().apply { element = calendarView.curYear }
            val curChooseYear = Ref.IntRef().apply { element = calendarView.curYear }
            val monthList = Ref.ObjectRef<List<SlzqMonthBean>>()
            monthList.element = (1..12).map { SlzqMonthBean(it, false) }
            CustomDialog.show(MonthDialogBind(curChooseYear, this, monthList, curYear))
        }
        requireView().findViewById<TextView>(R.id.tvAnalysis).setOnClickListener {
            ActivityUtils.startActivity(SlzqAnalysisAc::class.java)
        }
        requireView().findViewById<TextView>(R.id.tvDesc).setOnClickListener {
            ActivityUtils.startActivity(SlzqDescAc::class.java)
        }
    }

    override fun loadData() {
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (view != null) show()
    }

    private fun showMonth(year: Int, month: Int) {
        requireView().findViewById<TextView>(R.id.tvMonth).text =
            "$year${getString(R.string.common_year)}$month${getString(R.string.common_month)}"
    }

    /** Marks the cycle of data on the calendar and writes the current state. */
    private fun show() {
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        val (year, month) = shownMonth ?: (calendarView.curYear to calendarView.curMonth)
        showMonth(year, month)
        val d = data ?: return
        calendarView.clearSchemeDate()
        mark(calendarView, d.men_start_year, d.men_start_month, d.men_start_day,
            d.men_end_year, d.men_end_month, d.men_end_day_day, 1)
        mark(calendarView, d.next_men_start_year, d.next_men_start_month, d.next_men_start_day,
            d.next_men_end_year, d.next_men_end_month, d.next_men_end_day, 2)
        mark(calendarView, d.ovulation_start_date_year, d.ovulation_start_date_month, d.ovulation_start_date_day,
            d.ovulation_end_date_year, d.ovulation_end_date_month, d.ovulation_end_date_day, 3)
        mark(calendarView, d.next_ovulation_start_date_year, d.next_ovulation_start_date_month, d.next_ovulation_start_date_day,
            d.next_ovulation_end_date_year, d.next_ovulation_end_date_month, d.next_ovulation_end_date_day, 3)
        mark(calendarView, d.ovulation_date_year, d.ovulation_date_month, d.ovulation_date_day,
            d.ovulation_date_year, d.ovulation_date_month, d.ovulation_date_day, 4)
        mark(calendarView, d.next_ovulation_date_year, d.next_ovulation_date_month, d.next_ovulation_date_day,
            d.next_ovulation_date_year, d.next_ovulation_date_month, d.next_ovulation_date_day, 4)
        requireView().findViewById<TextView>(R.id.tvState).text =
            stateName(d.current_state) + String.format(getString(R.string.common_which_day), d.state_day_num)
        requireView().findViewById<TextView>(R.id.tvStartTime).text = periodStartTime?.substringBefore(" ") ?: ""
    }

    /**
     * Marks every day from start to end (inclusive) with the scheme of type: 1 period,
     * 2 predicted period, 3 fertile window, 4 ovulation day. A year of "2000" (or a missing part)
     * means the watch has no such date, and nothing is marked.
     */
    private fun mark(cv: CalendarView, sy: String?, sm: String?, sd: String?, ey: String?, em: String?, ed: String?, type: Int) {
        if (sy == null || sm == null || sd == null || ey == null || em == null || ed == null) return
        if (sy == "2000" || ey == "2000") return
        val start = java.util.Calendar.getInstance().apply { clear(); set(sy.toInt(), sm.toInt() - 1, sd.toInt()) }
        val end = java.util.Calendar.getInstance().apply { clear(); set(ey.toInt(), em.toInt() - 1, ed.toInt()) }
        val (color, text) = when (type) {
            1 -> Color.parseColor("#55FF6618") to getString(R.string.sy_periods)
            2 -> Color.parseColor("#33FF6618") to getString(R.string.sy_period)
            3 -> Color.parseColor("#559B59F5") to getString(R.string.sy_easy_pregnancy)
            else -> Color.parseColor("#9B59F5") to getString(R.string.sy_ovulation_date)
        }
        while (!start.after(end)) {
            val day = Calendar()
            day.year = start.get(java.util.Calendar.YEAR)
            day.month = start.get(java.util.Calendar.MONTH) + 1
            day.day = start.get(java.util.Calendar.DAY_OF_MONTH)
            day.addScheme(Calendar.Scheme(type, color, text))
            cv.addSchemeDate(day)
            start.add(java.util.Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun stateName(type: Int): String = when (type) {
        0 -> getString(R.string.sy_pregnability)
        1 -> getString(R.string.sy_easy_pregnancy)
        2 -> getString(R.string.sy_ovulation_date)
        3 -> getString(R.string.sy_safe_period)
        else -> getString(R.string.sy_period)
    }
}
