/*
 * Shows climbed floors as a bar chart for one week, one month or one year, with the period kind
 * fixed by the type argument as Z, Y or N. changeDateView computes the period bounds and the date
 * label, and hides the next arrow while the period has not ended. changeChartData then clears the
 * chart and totals and asks the presenter for that period's list. The list callbacks turn non-zero
 * records into bar entries and marker labels in xValueMap, redraw through changeBarChart and, when
 * there are bars, request the summary, whose callback fills the total and average. The period
 * bounds must be set before any chart or request call reads them.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.FloorListByDay
import com.eldeza.app.bean.health.FloorListByMonth
import com.eldeza.app.bean.health.SummaryFloor
import com.eldeza.app.inface.heal.RouRefreshData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Gets the presenter's results through the PlActView callbacks and a refresh signal through
 * RouRefreshData; which period it charts is fixed per instance by the type argument.
 */
class PlFragment() : BaseFragment<PlAcPresenter>(), PlActView, RouRefreshData {
    /**
     * Keeps type in the arguments bundle rather than in a field, so the value survives when the
     * framework recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was built
     * without them, so instances should come from the Int constructor.
     */
    private val type get() = requireArguments().getInt("type")

    /**
     * Maps a bar's x value to the label handed to the marker; both list callbacks fill it, and a
     * bar with the same x in a later period replaces the earlier label.
     */
    private val xValueMap = HashMap<Float, String>()
    /**
     * Period bounds. changeDateView assigns only the pair for this instance's type, so the other
     * pairs stay uninitialized and are never read by the code below.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    companion object {
        /**
         * 0:周图表、1:月图表、2:年图表
         */
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hdtj_pl
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun loadData() {
    }

    override fun initPresenter(): PlAcPresenter {
        return PlAcPresenter()
    }

    override fun initView() {
        // Z is passed here as the direction 0, meaning the current period, not as the week type;
        // this must run before changeBarChart, which reads the period bounds.
        changeDateView(Z)
        changeBarChart(ArrayList())
    }

    /**
     * Month and year charts reload every time the fragment becomes visible; the week chart loads
     * through rouRefreshHealthData instead.
     */
    override fun onVisible() {
        super.onVisible()
        if (type != Z) {
            changeChartData()
        }
    }

    override fun initListen() {
        // Each arrow first moves the period and then reloads, because changeChartData reads the
        // bounds that changeDateView has just written.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }


    /**
     * Clears and restyles the chart on every call, then attaches data and a marker only when yData
     * is non-empty, so an empty list leaves the no-data text showing. The axis ranges depend on
     * type and on the period fields set by changeDateView.
     */
    private fun changeBarChart(yData: ArrayList<BarEntry>) {
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(
            SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor)
        )
        requireView().findViewById<BarChart>(R.id.barChart).setTouchEnabled(true)
        requireView().findViewById<BarChart>(R.id.barChart).setDragEnabled(true)
        val xAxis: XAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // Each bar takes one integer x slot, and the half-unit padding keeps the first and last
        // bars fully inside the axis. Week x runs 0 to 6 from Monday, month x counts days from
        // monthStartDay, and year x is the month number 1 to 12.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // blankj's getTimeSpan divides the millisecond difference by the unit, so this is
                // the whole days from monthStartDay to monthEndDay; adding 0.5 pads past the slot
                // of the last day.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(
                    monthEndDay, monthStartDay, TimeConstants.DAY
                ) + 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            // No value formatter is set for the year chart, so its axis shows the month numbers
            // with the chart's default formatting.
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.isEnabled = false
        val axisRight = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // A granularity of 1 keeps the right-axis labels at whole floor counts.
        axisRight.granularity = 1f
        axisRight.setDrawAxisLine(false)

        if (yData.size != 0) {
            val set1: BarDataSet
            set1 = BarDataSet(yData, null)
            set1.setGradientColor(
                ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng)
            )
            //设置不显示值文字
            set1.setDrawValues(false)
            val dataSets: ArrayList<IBarDataSet> = ArrayList()
            dataSets.add(set1)
            val data = BarData(*dataSets.toTypedArray<IBarDataSet>())
            requireView().findViewById<BarChart>(R.id.barChart).data = data
            //设置Mark
            val mMarkerView = MyMarkerView(activity)
            mMarkerView.setType("jk_pl")
            mMarkerView.setxValues(xValueMap)
            mMarkerView.chartView = requireView().findViewById<BarChart>(R.id.barChart)
            requireView().findViewById<BarChart>(R.id.barChart).marker = mMarkerView
        }
    }

    /**
     * 改变日期区间所显示的文案
     * @param type -1：上一个，0：现在，1：下一个
     */
    private fun changeDateView(type: Int) {
        // The parameter type is the direction and shadows the property, so this.type is what
        // selects the period kind.
        when (this.type) {
            //周
            Z -> {
                when (type) {
                    -1 -> {
                        // Shifting both ends by 7 calendar days keeps the Monday start and the
                        // 00:00:00 / 23:59:59 times from the initial setup, even across a clock
                        // change.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        //现在
                        val dayOfW = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7, so (dayOfW +
                        // 5) % 7 gives the days since Monday: Monday 2 gives 0, Wednesday 4 gives
                        // 2, Sunday 1 gives 6.
                        val sDay = (dayOfW + 5) % 7
                        //今天日期
                        val toDay = TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                        ) + " 00:00:00"
                        val eDay = TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                        ) + " 23:59:59"
                        // The start goes back sDay days to Monday at 00:00:00, and the end goes
                        // forward 6 - sDay days to Sunday at 23:59:59; on a Wednesday that is back
                        // 2 and forward 4. string2Date uses blankj's default yyyy-MM-dd HH:mm:ss
                        // pattern, which these strings match.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(toDay), -sDay)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(eDay), 6 - sDay)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // Only an app locale equal to Locale.ENGLISH gets the English pattern; every other
                // locale builds its pattern from the localized year, month and day suffixes.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        weekStartDay, "MMM dd, yyyy"
                    ) + '-' + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        weekStartDay, "yyyy" + getString(R.string.statistics_date_year)
                                + "MM" + getString(R.string.statistics_date_month)
                                + "dd" + getString(R.string.statistics_date_day)
                    ) + '-' + TimeUtils.date2String(
                        weekEndDay, "yyyy" + getString(R.string.statistics_date_year)
                                + "MM" + getString(R.string.statistics_date_month)
                                + "dd" + getString(R.string.statistics_date_day)
                    )
                }
                // getTimeSpanByNow gives the end minus now, so a positive value means the period
                // has not ended yet. The next arrow is then hidden, which stops navigation past
                // the current period.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            //月
            Y -> {
                when (type) {
                    -1 -> {
                        // One day before the first day of the month lands in the previous month,
                        // whose bounds are then taken; the forward branch steps one day past
                        // monthEndDay in the same way.
                        val preDate =
                            TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                        monthStartDay = AllUtils.getFirstInMonth(preDate)
                        monthEndDay = AllUtils.getLastInMonth(preDate)
                    }
                    0 -> {
                        monthStartDay = AllUtils.getFirstInMonth(TimeUtils.getNowDate())
                        monthEndDay = AllUtils.getLastInMonth(TimeUtils.getNowDate())
                    }
                    1 -> {
                        val nextDate =
                            TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                        monthStartDay = AllUtils.getFirstInMonth(nextDate)
                        monthEndDay = AllUtils.getLastInMonth(nextDate)
                    }
                }
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") +
                                '-' + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(
                            monthStartDay, "yyyy" + getString(R.string.statistics_date_year)
                                    + "MM" + getString(R.string.statistics_date_month)
                                    + "dd" + getString(R.string.statistics_date_day)
                        ) +
                                '-' + TimeUtils.date2String(
                            monthEndDay, "yyyy" + getString(R.string.statistics_date_year)
                                    + "MM" + getString(R.string.statistics_date_month)
                                    + "dd" + getString(R.string.statistics_date_day)
                        )
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            //年
            N -> {
                // Defaults to the current year; -1 and 1 step from the year of yearStartDay, not
                // from today, so repeated taps move one year at a time.
                var nextYearDay = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (type) {
                    -1 -> nextYearDay = TimeUtils.getValueByCalendarField(
                        yearStartDay, Calendar.YEAR
                    ) - 1
                    0 -> nextYearDay = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    1 -> nextYearDay = TimeUtils.getValueByCalendarField(
                        yearStartDay, Calendar.YEAR
                    ) + 1
                }
                yearStartDay =
                    AllUtils.getFirstInYear(nextYearDay)
                yearEndDay =
                    AllUtils.getLastInYear(nextYearDay)

                // Year labels use only year and month patterns, so the range reads from the first
                // month to the last month of that year.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(yearStartDay, "MMM , yyyy") +
                                '-' + TimeUtils.date2String(yearEndDay, "MMM , yyyy")
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(
                            yearStartDay, "yyyy" + getString(R.string.statistics_date_year)
                                    + "MM" + getString(R.string.statistics_date_month)
                        ) +
                                '-' + TimeUtils.date2String(
                            yearEndDay, "yyyy" + getString(R.string.statistics_date_year)
                                    + "MM" + getString(R.string.statistics_date_month)
                        )
                }

                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 更新运动数据
     */
    private fun changeChartData(delayTime: Long = 0L) {
        // Shows the progress tip with a 6000 ms argument; each callback chain ends with
        // WaitDialog.dismiss once its responses arrive.
        AllUtils.showAndDismissSixDialog(getString(R.string.climb_stairs_tip_progress), 6000L)
        // The request is posted to the main thread after delayTime, so the clearing below always
        // runs first and cannot wipe a response. The bounds are read when the post runs, so a
        // period change in between is what gets requested.
        ThreadUtils.runOnUiThreadDelayed({
            val sDate: String;
            val eDate: String
            when (this.type) {
                Z -> {
                    sDate = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                    eDate = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    presenter.floorDataByWeekOrMonth(sDate, eDate)
                }
                Y -> {
                    sDate = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                    eDate = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    presenter.floorDataByWeekOrMonth(sDate, eDate)
                }
                N -> {
                    sDate = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    eDate = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    presenter.floorDataByYear(sDate, eDate)
                }
            }
        }, delayTime)
        //清空之前的数据
        changeBarChart(ArrayList())
        // The placeholders stay until floorSummaryData writes real values, and they remain when
        // the period has no bars, because no summary is requested then.
        requireView().findViewById<TextView>(R.id.tvTotalFloor).text =
            "--" + getString(R.string.health_data_climb_stairs_unit)
        requireView().findViewById<TextView>(R.id.tvAverageFloor).text =
            "--" + getString(R.string.health_data_climb_stairs_unit)
    }

    /**
     * Only the week chart reacts, after a 1000 ms delay; month and year charts reload through
     * onVisible.
     */
    override fun rouRefreshHealthData() {
        if (type == Z) {
            changeChartData(1000)
        }
    }

    /**
     * Every failed request ends here: the wait dialog closes, a notice is shown, and the chart
     * keeps the cleared state set by changeChartData.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showLong()
    }

    /**
     * Handles both week and month lists. It builds one bar per day with a non-zero floor count,
     * redraws the chart, then asks for the period summary, whose callback closes the wait dialog.
     * A non-200 code, a null list or no non-zero days closes the dialog here instead.
     */
    override fun floorDataByWeekOrMonth(v: FloorListByDay) {
        LogUtils.i(TAG, "floorDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        v.data?.let {
            val entries = ArrayList<BarEntry>()
            // The start chosen here must be the same start that changeBarChart passes to
            // WeekAndMonthValueFormatter, so that bar x values and axis labels line up.
            val startDate = when (type) {
                Z -> weekStartDay
                Y -> monthStartDay
                else -> TimeUtils.getNowDate()
            }
            it.forEach { day ->
                if (day.floors != 0) {
                    // x is the number of days from the period start, rounded so that a clock
                    // change's hour does not cut a day off. In a week starting Monday, a Wednesday
                    // record gets x = 2. day.date must parse as "yyyy-MM-dd" once the time is
                    // appended.
                    val xValue = TimeUtils.string2Date(day.date + " 00:00:00")
                    val xFloat = Math.round(TimeUtils.getTimeSpan(
                        xValue, startDate,
                        TimeConstants.MSEC
                    ).toDouble() / TimeConstants.DAY).toFloat()
                    val yFloat = day.floors.toFloat()
                    entries.add(BarEntry(xFloat, yFloat))
                    // The label key is the same rounded x as the entry, which lets the marker's
                    // map line up with the bar it describes.
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        xValueMap[xFloat] = TimeUtils.date2String(
                            xValue, "MMM dd, yyyy"
                        )
                    } else {
                        xValueMap[xFloat] = TimeUtils.date2String(
                            xValue, "yyyy" + getString(R.string.statistics_date_year) + "MM"
                                    + getString(R.string.statistics_date_month) + "dd"
                                    + getString(R.string.statistics_date_day)
                        )
                    }
                }
            }
            //按x排序
            if (entries.size > 1) {
                // MPAndroidChart's lookups by x expect entries in ascending x, so the order in
                // which records arrive is not relied on.
                entries.sortWith { o1, o2 -> o1.x.compareTo(o2.x) }
            }
            // The chart is redrawn before the summary request, so the bars appear while the totals
            // are still loading.
            changeBarChart(entries)
            if (entries.size != 0) {
                val sDate: String;
                val eDate: String
                when (type) {
                    Z -> {
                        sDate = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                        eDate = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                        presenter.floorSummaryData(sDate, eDate)
                    }
                    Y -> {
                        sDate = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                        eDate = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                        presenter.floorSummaryData(sDate, eDate)
                    }
                }
            } else {
                WaitDialog.dismiss()
            }
        } ?: WaitDialog.dismiss()
    }

    /**
     * Follows the same chain as floorDataByWeekOrMonth, but with one bar per month and x set to
     * the month number, so the bars fit the 0.5 to 12.5 axis.
     */
    override fun floorDataByYear(v: FloorListByMonth) {
        LogUtils.i(TAG, "floorDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        v.data?.let {
            val yData = ArrayList<BarEntry>()
            it.forEach { month ->
                if (month.floors != 0) {
                    // Takes everything from index 5 onward, so a date in yyyy-MM form yields its
                    // month: a month of 04 gives x = 4. A shorter string throws, and a non-numeric
                    // tail throws NumberFormatException.
                    val monthNumber = month.date.substring(5).toInt()
                    val xFloat = monthNumber.toFloat()
                    val yFloat = month.floors.toFloat()
                    yData.add(BarEntry(xFloat, yFloat))
                    // Year labels are the month number plus the localized month suffix, with no
                    // separate English branch.
                    xValueMap[xFloat] = "$monthNumber${getString(R.string.statistics_date_month)}"
                }
            }
            //按x排序
            if (yData.size > 1) {
                yData.sortWith { o1, o2 -> o1.x.compareTo(o2.x) }
            }
            changeBarChart(yData)
            // The summary covers the whole year's bounds and is only requested when at least one
            // month has floors.
            if (yData.size != 0) {
                val sDate: String = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                val eDate: String = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                presenter.floorSummaryData(sDate, eDate)
            } else {
                WaitDialog.dismiss()
            }
        } ?: WaitDialog.dismiss()
    }

    /**
     * Closes the wait dialog whatever the code; a null total or average leaves that label at its
     * -- placeholder.
     */
    override fun floorSummaryData(v: SummaryFloor) {
        LogUtils.i(TAG, "floorSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            v.data.totalFloor?.let {
                requireView().findViewById<TextView>(R.id.tvTotalFloor).text =
                    "$it${getString(R.string.health_data_climb_stairs_unit)}"
            }
            v.data.averageFloor?.let {
                requireView().findViewById<TextView>(R.id.tvAverageFloor).text =
                    "$it${getString(R.string.health_data_climb_stairs_unit)}"
            }
        }
        WaitDialog.dismiss()
    }
}
