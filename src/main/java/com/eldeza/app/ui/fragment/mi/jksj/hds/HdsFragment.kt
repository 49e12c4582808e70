/*
 * Shows a bar chart of counts for one week, month or year, chosen by the "type" argument, with
 * arrows that step to earlier or later periods. changeDateView moves the lateinit start and end
 * dates for the active type and updates the date label. changeChartData then sends those bounds to
 * the presenter as yyyy-MM-dd strings and blanks the chart and totals. The presenter answers
 * through zgqdDataByWeekOrMonth or zgqdDataByYear, which turn non-zero items into sorted bar
 * entries, redraw the chart and, when any bar exists, ask for the summary that fills the totals.
 * The wait dialog opened in changeChartData is dismissed by whichever callback ends that chain.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hds

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.HdsListByDay
import com.eldeza.app.bean.health.SummaryHds
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.comparisons.compareValues
import kotlinx.android.synthetic.main.fg_zgqd.*
import skin.support.content.res.SkinCompatResources

/**
 * The no-argument constructor leaves arguments unset, so type only resolves when arguments were
 * supplied, as the Int constructor does or as the framework restores them on recreation;
 * requireArguments throws otherwise.
 */
class HdsFragment() : BaseFragment<ZgqdAcPresenter>(), HdsActView {

    private var TAG = "HdsFragment"

    companion object {
        const val Z = 0 // 周
        const val Y = 1 // 月
        const val N = 2 // 年
    }

    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date


    /**
     * Maps each bar's x value to the label text handed to MyMarkerView, so a tapped bar can show
     * its date or month; both data callbacks fill it.
     */
    private var xValueMap = HashMap<Float,String>()

    /**
     * 周、月、年
     */
    private val type get() = requireArguments().getInt("type")

    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    override fun loadData() {
    }

    override fun initView() {
        // changeDateView must run first: changeBarChart reads weekStartDay or monthStartDay for
        // the week and month axes, and those lateinit fields are first set by changeDateView(0).
        changeDateView(0)
        changeBarChart(ArrayList<BarEntry>())
        tv_Hds.visibility = View.VISIBLE
        tv_Hds2.visibility = View.VISIBLE
        tvTotal.text = getString(R.string.hds_total)
        tvAverage.text = getString(R.string.hds_average_daily)
    }

    override fun onVisible() {
        super.onVisible()
        // The range currently shown is fetched again each time the fragment becomes visible.
        changeChartData()
    }

    override fun initListen() {
        // Each arrow shifts the range by one period and then refetches it.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }

        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): ZgqdAcPresenter = ZgqdAcPresenter()

    override fun getLayoutRes(): Int = R.layout.fg_zgqd
    override fun isRegisterEventBus(): Boolean = true

    private fun changeBarChart(list: ArrayList<BarEntry>) {
        // The chart is cleared and its whole configuration reapplied, so the same call serves both
        // the empty placeholder and real data.
        barChart.clear()
        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false
        barChart.setScaleEnabled(false)

        barChart.setNoDataText(getString(R.string.statistics_no_data))
        barChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        barChart.setTouchEnabled(true)
        barChart.isDragEnabled = true
        barChart.xAxis.let {
            it.position = XAxis.XAxisPosition.BOTTOM
            it.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
            it.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
            it.setDrawGridLines(false)
            when (type) {
                Z -> {
                    it.setLabelCount(7, false)
                    // Week bars sit at x 0..6, the day offset from weekStartDay; the half-unit
                    // margins keep the first and last bars fully inside the axis.
                    it.axisMaximum = 6.5f
                    it.axisMinimum = -0.5f
                    it.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
                }
                Y -> {
                    it.setLabelCount(6, false)
                    // getTimeSpan(end, start, DAY) gives the whole days between the bounds, which
                    // is the x index of the last day; bounds at 00:00 on day 1 and 23:59:59 on day
                    // 30 give 29, so the axis runs -0.5..29.5.
                    var timeSpanByDay = TimeUtils.getTimeSpan(monthEndDay, monthStartDay,TimeConstants.DAY)
                    it.axisMaximum = timeSpanByDay + 0.5f
                    it.axisMinimum = -0.5f
                    it.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
                }
                N -> {
                    it.setLabelCount(12, false)
                    it.axisMaximum = 12.5f
                    // Year bars use the month number 1..12 as x, so the range shifts to 0.5..12.5
                    // and no start-date formatter is set.
                    it.axisMinimum = 0.5f
                }
            }
        }

        barChart.axisLeft.let {
            it.isEnabled = false
        }

        barChart.axisRight.let {
            it.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            it.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
            it.setDrawAxisLine(false)
        }

        // With no entries, no data is set and the chart shows its no-data text.
        if (list.size != 0) {
            // A null label is harmless here because the legend is disabled.
            var set = BarDataSet(list, null)
            set.setGradientColor(
                ColorUtils.string2Int("#33FF6618"),
                ColorUtils.getColor(R.color.app_cheng)
            )
            set.setDrawValues(false)

            var data = BarData(set)
            barChart.setData(data)
            val mv = MyMarkerView(activity)
            mv.setType("jk_hds")
            mv.setxValues(xValueMap)
            mv.setChartView(barChart)
            barChart.marker = mv
        }
    }

    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:" + num)
        when (type) {
            Z -> {
                when (num) {
                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 5 and
                        // taking mod 7 gives days since Monday: Monday (2) gives 0, Wednesday (4)
                        // gives 9%7=2, Sunday (1) gives 6.
                        val t = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5
                        val day = t % 7
                        var nowStr = TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat(
                                "yyyy-MM-dd"
                            )
                        )
                        val start = "$nowStr 00:00:00"
                        val end = "$nowStr 23:59:59"
                        // Today's midnight moves back to Monday, and today's 23:59:59 moves
                        // forward to Sunday; on a Wednesday that is -2 and +4 days.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(start), -day)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(end), 6 - day)
                    }
                    1 -> {
                        // Later steps move both stored bounds by whole weeks, which keeps the
                        // Monday-to-Sunday span.
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                }
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            weekEndDay,
                            "MMM dd, yyyy"
                        )
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(weekStartDay, "yyyy年MM月dd日") + "-" + TimeUtils.date2String(
                            weekEndDay,
                            "yyyy年MM月dd日"
                        )
                }
                // getTimeSpanByNow is positive while the range end is still in the future, meaning
                // the current period is shown, so the forward arrow is hidden to stop stepping
                // past it.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }

            Y -> {
                // For months, one date inside the target month is picked and AllUtils derives both
                // bounds from it.
                var date = TimeUtils.getNowDate()
                when (num) {
                    0 -> {
                        date = TimeUtils.getNowDate()
                    }
                    1 -> {
                        // One day after the current end, or one day before the current start,
                        // falls in the adjacent month whatever its length.
                        date = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                    -1 -> {
                        date = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            monthEndDay,
                            "MMM dd, yyyy"
                        )
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(monthStartDay, "yyyy年MM月dd日") + "-" + TimeUtils.date2String(
                            monthEndDay,
                            "yyyy年MM月dd日"
                        )
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }

            N -> {
                // Years are handled as plain year numbers read from yearStartDay, so stepping is
                // integer arithmetic.
                var date = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    0 -> {
                        date = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {
                        date = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    -1 -> {
                        date = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(date)
                yearEndDay = AllUtils.getLastInYear(date)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(yearStartDay, "MMM , yyyy") + "-" + TimeUtils.date2String(
                            yearEndDay,
                            "MMM , yyyy"
                        )
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(yearStartDay, "yyyy年MM月") + "-" + TimeUtils.date2String(
                            yearEndDay,
                            "yyyy年MM月"
                        )
                }

                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 根据当前切换的周或月或年图表的数据
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeChartData type:" + type)
        // The dialog opened here stays up until one of the callbacks dismisses it.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            Z -> {
                var begin = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                var end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                // Week and month share one request and callback, while years use a separate
                // request whose items carry months.
                presenter.zgqdDataByWeekOrMonth(begin, end)
            }
            Y -> {
                var begin = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                var end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                presenter.zgqdDataByWeekOrMonth(begin, end)
            }
            N -> {
                var begin = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                var end = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                presenter.zgqdDataByYear(begin, end)
            }
        }

        // Right after the request is issued, the chart and totals are blanked to placeholders; the
        // callbacks later replace them with the result.
        changeBarChart(ArrayList<BarEntry>())
        tvTotalZgqd.text = "--" + getString(R.string.common_times)
        tvAverageZgqd.text = "--" + getString(R.string.common_times)
    }

    /*---------------回调-----------------*/

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg" + msg)
        // A failed request closes the dialog and shows a centred notification, and the chart keeps
        // its blank state.
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong();
    }

    override fun zgqdDataByWeekOrMonth(v: HdsListByDay) {
        LogUtils.i(TAG, "zgqdDataByWeekOrMonth v.code:" + v.code + ", v.msg:" + v.msg)
        when (v.code) {
            200 -> {
                v.data?.let { dayList ->
                    var barEntryList = ArrayList<BarEntry>()
                    // 设置 x轴 value
                    var valueStartDay = TimeUtils.getNowDate()
                    // The x origin is the start of the week or month being shown.
                    when (type) {
                        Z -> {
                            valueStartDay = weekStartDay
                        }
                        Y -> {
                            valueStartDay = monthStartDay
                        }
                    }

                    dayList.forEach {
                        // Items with a zero count get no bar and no label, so the x values can
                        // have gaps.
                        if (it.time != 0) {
                            var date = TimeUtils.string2Date(it.date + " 00:00:00")
                            // The day index is the millisecond difference to the origin divided by
                            // one day, then rounded: an item three days after weekStartDay gives
                            // 3.0, and rounding absorbs a 23- or 25-hour day caused by a clock
                            // change.
                            var xValue =
                                Math.round(TimeUtils.getTimeSpan(date, valueStartDay, TimeConstants.MSEC)
                                    .toDouble() / TimeConstants.DAY).toFloat()
                            barEntryList.add(BarEntry(xValue, it.time.toFloat()))
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                xValueMap.put(xValue,TimeUtils.date2String(date, "MMM dd, yyyy"))
                            }else{
                                xValueMap.put(xValue,TimeUtils.date2String(date, "yyyy年MM月dd日"))
                            }
                        }
                    }

                    // 设置x轴的使用的时候需要重新排序
                    if (barEntryList.size > 1) {
                        // Entries are put in x order because MPAndroidChart looks entries up by x
                        // with a search that expects ascending order.
                        barEntryList.sortWith(Comparator { o1, o2 ->
                            compareValues(o1.getX(), o2.getX())
                        })
                    }

                    changeBarChart(barEntryList)
                    // The summary is requested only when at least one bar exists; otherwise the
                    // dialog closes here and the totals keep their -- placeholder.
                    if (barEntryList.size != 0) {
                        when (type) {
                            Z -> {
                                var begin = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                                var end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                                presenter.zgqdSummaryData(begin, end)
                            }
                            Y -> {
                                var begin = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                                var end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                                presenter.zgqdSummaryData(begin, end)
                            }
                        }
                    } else {
                        WaitDialog.dismiss()
                    }
                } ?: WaitDialog.dismiss()
            }
            else -> {
                // Any code other than 200 ends the chain and leaves the blank chart as it is.
                WaitDialog.dismiss()
            }
        }
    }

    override fun zgqdDataByYear(v: HdsListByDay) {
        LogUtils.i(TAG, "zgqdDataByYear v.code:" + v.code + ", v.msg:" + v.msg)
        when (v.code) {
            200 -> {
                v.data?.let { dayList ->
                    var barEntryList = ArrayList<BarEntry>()
                    // 设置 x轴 value
                    dayList.forEach {
                        if (it.time != 0) {
                            // Items are read as yyyy-MM strings: substring(5) keeps MM, and its
                            // integer value 1..12 serves as both the bar's x and the number in the
                            // label.
                            var xValue = it.date.substring(5)
                            barEntryList.add(BarEntry(xValue.toInt().toFloat(), it.time.toFloat()))
                            xValueMap.put(xValue.toInt().toFloat(),xValue.toInt().toString()+getString(R.string.common_month))
                        }
                    }

                    // 设置x轴的使用的时候需要重新排序
                    if (barEntryList.size > 1) {
                        barEntryList.sortWith(Comparator { o1, o2 ->
                            compareValues(o1.getX(), o2.getX())
                        })
                    }

                    changeBarChart(barEntryList)
                    if (barEntryList.size != 0) {
                        var begin = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                        var end = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                        // The summary for the whole year range fills the totals.
                        presenter.zgqdSummaryData(begin, end)
                    } else {
                        WaitDialog.dismiss()
                    }
                } ?: WaitDialog.dismiss()
            }
            else -> {
                WaitDialog.dismiss()
            }
        }
    }

    override fun zgqdSummaryData(v: SummaryHds) {
        LogUtils.i(TAG, "zgqdSummaryData v.code:" + v.code + ", v.msg:" + v.msg)
        when (v.code) {
            200 -> {
                // Each total is written only when present, so a null value leaves the --
                // placeholder set by changeChartData.
                v.data.totalTime?.let {
                    tvTotalZgqd.text = it.toString() + getString(R.string.common_times)
                }
                v.data.averageTime?.let {
                    tvAverageZgqd.text = it.toString() + getString(R.string.common_times)
                }
            }
        }
        // The dialog is dismissed whatever the code, because this callback is the last step of the
        // chain.
        WaitDialog.dismiss()
    }
}
