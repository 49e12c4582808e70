/*
 * Plots the physicalAge values of PhysicalAgeStatusListByMonth records as a line chart over one
 * week, month or year, picked by the type argument (Z, Y or N), with arrows that step the period
 * back or forward. changeDateView owns the period state. It sets the start and end dates for this
 * fragment's type, writes the range label, hides the next arrow while the period reaches past now,
 * and empties the chart. changeChartData sends those dates to the presenter as yyyy-MM-dd strings.
 * The two TnnlActView callbacks turn a successful response into sorted Entry points, fill
 * xValueMap with a label per x, and redraw through changeLineChart. The date fields are lateinit
 * and only the current type's pair is ever assigned, so changeDateView must run before anything
 * reads them.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tnnl

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.PhysicalAgeStatusListByMonth
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * The no-argument constructor is the one Android uses when it recreates a fragment. The Int
 * constructor only stores the period type in arguments, which the framework keeps across
 * recreation.
 */
class TnnlFragment() : BaseFragment<TnnlAcPresenter>(), TnnlActView {
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * This is read from the arguments on every access, not cached. requireArguments throws
     * IllegalStateException if the fragment has no arguments. A value other than Z, Y or N matches
     * no branch below, so no period is set or requested.
     */
    private val type get() = requireArguments().getInt("type")

    private val TAG = "TnnlFragment"
    /**
     * Maps a chart x position to the date or month text for that point. The two data callbacks
     * fill it, and changeLineChart hands it to the marker.
     */
    private val xValueMap = HashMap<Float, String>()

    companion object {
        // 周
        const val Z = 0
        // 月
        const val Y = 1
        // 年
        const val N = 2
    }

    /**
     * These are the period bounds, one pair per type. changeDateView assigns only the pair for
     * this fragment's type. Reading an unassigned lateinit throws
     * UninitializedPropertyAccessException, so code for one type must not touch another type's
     * pair.
     */
    private lateinit var weekEndDay: Date
    private lateinit var weekStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var yearEndDay: Date
    private lateinit var yearStartDay: Date

    override fun loadData() {

    }

    /**
     * The current period is set first because changeLineChart reads weekStartDay or monthStartDay
     * for the axis formatter. The chart stays empty until data is requested.
     */
    override fun initView() {
        changeDateView(0)
        changeLineChart(ArrayList())
    }

    /**
     * Requests data for whatever period is currently stored each time the fragment becomes
     * visible.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    /**
     * Each arrow first moves the period, which also empties the chart, and then fetches the new
     * range. This order matters because changeChartData reads the dates that changeDateView has
     * just written.
     */
    override fun initListen() {
        view!!.findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        view!!.findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun getLayoutRes(): Int = R.layout.fg_bxzk_tnnl

    override fun initPresenter(): TnnlAcPresenter = TnnlAcPresenter()

    /**
     * Rebuilds the chart on every call. clear() drops the previous data, then the styling and axis
     * range are reapplied for the current type and period. Data and marker are attached only when
     * entries is non-empty, so an empty list leaves the no-data text showing. Colours come from
     * SkinCompatResources, so they follow the active skin.
     */
    private fun changeLineChart(entries: ArrayList<Entry>) {
        view!!.findViewById<LineChart>(R.id.lineChart).clear()
        view!!.findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        view!!.findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        view!!.findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        view!!.findViewById<LineChart>(R.id.lineChart).setNoDataText(this.getString(R.string.statistics_no_data))
        view!!.findViewById<LineChart>(R.id.lineChart)
            .setNoDataTextColor(
                SkinCompatResources.getColor(
                    context, R.color.chartView_noDataTextColor
                )
            )
        view!!.findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true) // 设置可触摸
        view!!.findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)// 可拖拽
        //x轴
        val xAxis = view!!.findViewById<LineChart>(R.id.lineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(
            SkinCompatResources.getColor(
                context, R.color.chartView_axisTextColor
            )
        )
        xAxis.setGridColor(
            SkinCompatResources.getColor(
                context, R.color.chartView_gridColor
            )
        )
        xAxis.setDrawGridLines(false)
        when (type) {
            Z -> {
                // There are seven day slots, x = 0 for the first day through 6 for the last. The
                // half-unit margins keep the end points off the axis edges. The formatter is built
                // from weekStartDay, the same origin the data callback counts x from.
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // x runs from 0 to the whole-day span between the month's start and end.
                // getTimeSpan divides with integer truncation. So if the bounds are midnight on
                // the 1st and 23:59:59 on the 31st, the span is 30 and the axis runs from -0.5 to
                // 30.5.
                xAxis.axisMaximum =
                    TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                        .toFloat() + 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            // Year points use the month number 1 to 12 as x, so the range is shifted to 0.5..12.5.
            // No value formatter is set for this type, so the axis shows the plain numbers.
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = .5f
            }
        }

        //Y轴
        view!!.findViewById<LineChart>(R.id.lineChart).axisLeft.isEnabled =
            false   // 是否绘制左侧坐标轴
        val yAxisRight = view!!.findViewById<LineChart>(R.id.lineChart).axisRight
        yAxisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxisRight.setTextColor(
            SkinCompatResources.getColor(
                context, R.color.chartView_axisTextColor
            )
        )
        // Granularity 1 keeps the right-axis labels at least one unit apart when the value range
        // is small. The left axis is hidden, so values are read from the right side only.
        yAxisRight.granularity = 1f
        yAxisRight.setDrawAxisLine(false)


        if (entries.size != 0) {
            // 每一个LineDataSet代表一条线
            val lineDataSet = LineDataSet(entries, null)
            lineDataSet.setDrawCircles(true)
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.color = ColorUtils.string2Int("#6BE9A8")
            lineDataSet.setDrawValues(false) // 是否显示坐标
            val lineData = LineData(lineDataSet)
            view!!.findViewById<LineChart>(R.id.lineChart).data = lineData


            //MPAndroidChart的marker
            val marker = MyMarkerView(activity)
            marker.setType("jk_tnnl")
            // The marker gets the same xValueMap instance that the data callbacks fill. This lets
            // a lookup by a point's x find its date or month text.
            marker.setxValues(xValueMap)
            marker.chartView = view!!.findViewById<LineChart>(R.id.lineChart)
            view!!.findViewById<LineChart>(R.id.lineChart).marker = marker
        }
    }


    /**
     * num picks the period: 0 for the one containing now, -1 for the previous one, 1 for the next.
     * For weeks, any other num leaves the dates unchanged; for months and years it falls back to
     * the current period. Besides the dates, this rewrites tvDateInfo and the next arrow's
     * visibility.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:${num}")
        when (type) {
            Z -> {
                when (num) {
                    0 -> {
                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5 modulo 7
                        // turns it into days since Monday. On a Thursday (5) the result is 3. The
                        // start then moves back 3 days, and the end moves forward 6 - 3 = 3 days,
                        // to Sunday.
                        val calDayOfWeek =
                            (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        val todayStart =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val todayEnd =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // The week spans Monday 00:00:00 to Sunday 23:59:59. Prev/next then shift
                        // both ends by 7 calendar days, so the time-of-day parts are kept, even
                        // across a clock change.
                        weekStartDay =
                            DateUtils.addDays(TimeUtils.string2Date(todayStart), -calDayOfWeek)
                        weekEndDay = DateUtils.addDays(
                            TimeUtils.string2Date(todayEnd),
                            6 - calDayOfWeek
                        )
                    }
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // The English pattern is used only when the app locale equals Locale.ENGLISH
                // exactly. Any other locale builds the pattern from the year, month and day string
                // resources.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            weekEndDay, "MMM dd, yyyy"
                        ))
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            weekStartDay,
                            "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                R.string.statistics_date_month
                            ) + "dd" + this.getString(R.string.statistics_date_day)
                        ) + "-" +
                                TimeUtils.date2String(
                                    weekEndDay,
                                    "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + this.getString(R.string.statistics_date_day)
                                ))
                }
                // getTimeSpanByNow is positive while the period end lies after the current time,
                // which is the case for the period containing today. The next arrow is then
                // hidden, so the user cannot step into a future period. INVISIBLE keeps the
                // arrow's space, so the label does not shift.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                // Each case steps to a date one day outside the stored bounds, or takes now. When
                // the bounds are the first and last day of a month, this lands in the adjacent
                // month, and AllUtils then derives the new bounds from it.
                val timeDate = when (num) {
                    0 -> {
                        (TimeUtils.getNowDate())
                    }
                    -1 -> {
                        (TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY))
                    }
                    1 -> {
                        (TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY))
                    }
                    else -> {
                        (TimeUtils.getNowDate())
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(timeDate)
                monthEndDay = AllUtils.getLastInMonth(timeDate)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            monthStartDay,
                            "MMM dd, yyyy"
                        ) + "-" + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy"))
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            monthStartDay,
                            "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                R.string.statistics_date_month
                            ) + "dd" + this.getString(R.string.statistics_date_day)
                        ) + "-" +
                                TimeUtils.date2String(
                                    monthEndDay,
                                    "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + this.getString(R.string.statistics_date_day)
                                ))
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                // The year number comes from yearStartDay and moves by one. Any num other than -1
                // or 1 returns to the current year.
                val year = when (num) {
                    0 -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1 -> {
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    1 -> {
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    else -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)
                // Both patterns drop the day. The English one shows month and year, and the other
                // shows year and month using the string resources.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            yearStartDay,
                            "MMM , yyyy"
                        ) + "-" + TimeUtils.date2String(yearEndDay, "MMM , yyyy"))
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            yearStartDay,
                            "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                R.string.statistics_date_month
                            )
                        ) + "-" +
                                TimeUtils.date2String(
                                    yearEndDay,
                                    "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                        R.string.statistics_date_month
                                    )
                                ))
                }
                // This is the same future check as the week branch, made against the year's end.
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
        // The chart is reset on every call, so the old period's line disappears at once.
        // changeLineChart reads the dates set above for its axis range.
        changeLineChart(ArrayList())
    }

    /**
     * Sends the current period as yyyy-MM-dd strings, which drops the time of day. Week and month
     * share one presenter call and year has its own, matching the two view callbacks below.
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeDateView type:${type}")
        when (type) {
            Z -> {
                presenter.physicalAgeListByDayDataByWeekOrMonth(
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                )
            }
            Y -> {
                presenter.physicalAgeListByDayDataByWeekOrMonth(
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                )
            }
            N -> {
                presenter.physicalAgeDataByYear(
                    TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                )
            }
        }
    }

    /**
     * On an error the code only logs and shows a centred notification; the chart is left as it
     * was.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}"
        )
        PopNotification.show(this.getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    // 周月视图
    override fun physicalAgeDataByWeekOrMonth(v: PhysicalAgeStatusListByMonth) {
        // Only a response with code 200 and a non-empty data list changes the chart. Every other
        // case only dismisses the wait dialog.
        LogUtils.i(
            TAG, "trainingStatusDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}"
        )
        if (v.code == 200) {
            v.data?.let {
                if (it.isNotEmpty()) {
                    val entries = ArrayList<Entry>()
                    // x is counted from the start of the shown period. Types other than Z and Y
                    // fall back to the current time as the origin.
                    val startDate: Date = when (type) {
                        Z -> {
                            weekStartDay
                        }
                        Y -> {
                            monthStartDay
                        }
                        else -> {
                            TimeUtils.getNowDate()
                        }
                    }
                    // For a month view whose start is midnight on the 1st, a record dated the 15th
                    // lands at x = 14.
                    for (it2 in it) {
                        // x is the number of days from the period start to the record's day at
                        // midnight, rounded so that a clock change's hour does not cut a day off.
                        // With weekStartDay on a Monday at 00:00, a Thursday record gets x = 3.
                        val xValue = Math.round(TimeUtils.getTimeSpan(
                            TimeUtils.string2Date("${it2.date} 00:00:00"), startDate, TimeConstants.MSEC
                        ).toDouble() / TimeConstants.DAY).toFloat()

                        entries.add(
                            Entry(
                                xValue, it2.physicalAge.toFloat()
                            )
                        )

                        // The label is rebuilt from startDate plus x days, so it names the day the
                        // point is plotted at. Its key is the same float as the entry's x.
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            xValueMap[xValue] = TimeUtils.date2String(
                                TimeUtils.getDate(startDate, xValue.toLong(), TimeConstants.DAY),
                                "MMM dd, yyyy"
                            )
                        } else {
                            xValueMap[xValue] = TimeUtils.date2String(
                                TimeUtils.getDate(startDate, xValue.toLong(), TimeConstants.DAY),
                                "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                    R.string.statistics_date_month
                                ) + "dd" + this.getString(R.string.statistics_date_day)
                            )
                        }

                    }
                    // MPAndroidChart line data sets expect entries in ascending x order, so
                    // sorting here means the response order does not matter. A single entry needs
                    // no sorting.
                    if (entries.size > 1) {
                        entries.sortWith { o1, o2 ->
                            o1.x.compareTo(o2.x)
                        }
                    }
                    changeLineChart(entries)
                } else {
                    // There is nothing to plot, so only the wait dialog is closed and the chart
                    // stays as it was.
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    // 年视图
    override fun physicalAgeDataByYear(v: PhysicalAgeStatusListByMonth) {
        LogUtils.i(
            TAG, "trainingStatusDataByYear v.code:${v.code}, v.msg:${v.msg}"
        )
        if (v.code == 200) {
            v.data?.let {
                if (it.isNotEmpty()) {
                    val entries = ArrayList<Entry>()
                    for (it2 in it) {
                        // Everything after the first five characters is taken as the month number.
                        // For example, a date text of the form yyyy-07 gives x = 7. Any text after
                        // the month would fail toInt.
                        val value = it2.date.substring(5).toInt()
                        entries.add(
                            Entry(value.toFloat(), it2.physicalAge.toFloat())
                        )
                        // The year label is the month number followed by the month string
                        // resource, keyed by the entry's x.
                        xValueMap[value.toFloat()] =
                            "${value}${this.getString(R.string.statistics_date_month)}"
                    }
                    // Sorted for the same reason as in the week and month callback: line data sets
                    // expect ascending x.
                    if (entries.size > 1) {
                        entries.sortWith { o1, o2 ->
                            o1.x.compareTo(o2.x)
                        }
                    }
                    changeLineChart(entries)
                } else {
                    // An empty list only closes the wait dialog, and no chart is drawn.
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

}
