/*
 * Shows a line chart of physical strength levels for one week, month or year, chosen by the "type"
 * argument, and lets the user page backwards and forwards through ranges. changeDateView moves the
 * range held in the lateinit start/end Date fields and rewrites the header label. changeChartData
 * sends that range to the presenter as "yyyy-MM-dd" strings. The presenter answers through
 * physicalLevelDataByWeekOrMonth or physicalLevelDataByYear, which turn the records into chart
 * entries plus x-to-label pairs in xValueMap and hand them to changeLineChart for drawing.
 * changeDateView(0) must run before any other step reads the Date fields.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.tldj

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.PhysicalLevelListByDayMonthYear
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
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
import kotlinx.android.synthetic.main.fg_bxzk_tnnl.*
import skin.support.content.res.SkinCompatResources

/**
 * Keeps a no-arg constructor so the system can recreate the fragment; the chosen type travels in
 * the arguments Bundle, which survives that recreation.
 */
class TldjFragment() :
    BaseFragment<TldjAcPresenter>(),
    TldjActView {
    /**
     * Stores the type under the "type" key; pass Z, Y or N, since any other value matches no
     * branch in the range, request or axis code.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access; requireArguments throws IllegalStateException if
     * the fragment was built without them.
     */
    private val type get() = requireArguments().getInt("type")

    /**
     * Range kinds as the branches below treat them: Z is a Monday-to-Sunday week, Y a month
     * bounded by AllUtils.getFirstInMonth/getLastInMonth, and N a year bounded by
     * AllUtils.getFirstInYear/getLastInYear.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    private val TAG = "TldjFragment"
    /**
     * Filled by the data callbacks, keyed by the same x values as the chart entries, and handed to
     * the marker view in changeLineChart.
     */
    private val xValueMap = HashMap<Float, String>()
    /**
     * Bounds of the shown range; only the pair for the fragment's type is ever assigned, and the
     * -1/1 steps and changeChartData read them, so changeDateView(0) has to run first.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date


    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_tnnl
    }

    override fun loadData() {
    }

    /**
     * Sets the current range before drawing the empty chart, because changeLineChart reads
     * weekStartDay or monthStartDay for the x-axis formatter.
     */
    override fun initView() {
        changeDateView(0)
        changeLineChart(ArrayList())
    }

    /**
     * Requests data each time the fragment becomes visible, using the range already set in
     * initView or by the arrows.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    /**
     * Each arrow shifts the range first and only then requests data, so the request carries the
     * new bounds; changeDateView also empties the chart while the answer is pending.
     */
    override fun initListen() {
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): TldjAcPresenter {
        return TldjAcPresenter()
    }

    /**
     * Rebuilds the chart from scratch: clear() drops the old data, then the axes are set for the
     * type. With an empty list no data set or marker is attached, so the chart shows the no-data
     * text.
     */
    private fun changeLineChart(entries: ArrayList<Entry>) {
        lineChart.clear()
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setNoDataText(getString(R.string.statistics_no_data))
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        lineChart.setTouchEnabled(true)
        lineChart.setDragEnabled(true)

        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        xAxis.setGridColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
        xAxis.setDrawGridLines(false)
        when (type) {
            Z -> {
                // Seven day slots at x 0..6; the half-unit margins keep the first and last points
                // off the axis edges.
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // getTimeSpan with DAY truncates the millisecond gap to whole days, so if
                // monthEndDay is 29 days and some hours after monthStartDay, the axis runs from
                // -0.5 to 29.5, matching day offsets 0..29.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                    .plus(0.5f)
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                // Year entries use month numbers 1..12 as x, hence the 0.5 to 12.5 range; no value
                // formatter is set here, so the labels are the plain axis values.
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        // Only the right axis shows level values; a granularity of 1 keeps its labels at least one
        // unit apart.
        lineChart.axisLeft.isEnabled = false

        val axisRight = lineChart.axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        axisRight.granularity = 1f
        axisRight.setDrawAxisLine(false)

        if (entries.size != 0) {
            val set = LineDataSet(entries, null)
            set.setDrawCircles(true)
            set.setDrawCircleHole(false)
            set.color = ColorUtils.string2Int("#6BE9A8")
            set.setDrawValues(false)

            val data = LineData(set)
            lineChart.data = data

            // Attached only when there is data, together with the x-to-label map that the
            // callbacks filled.
            val mv = MyMarkerView(activity)
            mv.setType("jk_tldj")
            mv.setxValues(xValueMap)
            mv.chartView = lineChart
            lineChart.marker = mv
        }
    }

    /**
     * num 0 jumps to the range that holds today, while -1 and 1 step one range back or forward.
     * The step cases read the stored bounds. The method ends by emptying the chart, so old points
     * never sit under a new header.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        when (type) {
            Z -> {
                when (num) {
                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday gives
                        // (2+5)%7=0, Wednesday (4+5)%7=2 and Sunday (1+5)%7=6.
                        val week = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // days elapsed since Monday
                        val index = (week + 5) % 7
                        val startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) +
                                " 00:00:00"
                        val endDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) +
                                " 23:59:59"
                        // The start is Monday at 00:00:00 and the end is Sunday at 23:59:59 of the
                        // same week: on a Wednesday index is 2, so the start moves back 2 days and
                        // the end forward 4.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(startDate), -index)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(endDate), 6 - index)
                    }
                    -1 -> {
                        // Paging moves both bounds by seven days, so the range stays Monday to
                        // Sunday.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(
                            weekEndDay,
                            "MMM dd, yyyy"
                        )}"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(
                            weekStartDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(
                                R.string.statistics_date_day
                            )}"
                        )}" +
                                "-${TimeUtils.date2String(
                                    weekEndDay,
                                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(
                                        R.string.statistics_date_day
                                    )}"
                                )}"
                }

                // getTimeSpanByNow gives the end minus now, so a positive value means the range
                // still reaches into the future and there is nothing later to page to.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                // A step picks a day just outside the current month, one day before its start or
                // one day after its end, and the month bounds are then recomputed around that day.
                var nowTime = TimeUtils.getNowDate()

                when (num) {
                    0 -> {
                        nowTime = TimeUtils.getNowDate()
                    }
                    -1 -> {
                        nowTime = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    1 -> {
                        nowTime = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }

                monthStartDay = AllUtils.getFirstInMonth(nowTime!!)
                monthEndDay = AllUtils.getLastInMonth(nowTime)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(
                            monthEndDay,
                            "MMM dd, yyyy"
                        )}"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(
                            monthStartDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(
                                R.string.statistics_date_day
                            )}"
                        )}" +
                                "-${TimeUtils.date2String(
                                    monthEndDay,
                                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(
                                        R.string.statistics_date_day
                                    )}"
                                )}"
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                // Paging reads the year of yearStartDay and adds or subtracts one, then rebuilds
                // both bounds from that year number.
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)

                when (num) {
                    0 -> {
                        year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1 -> {
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    1 -> {
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${TimeUtils.date2String(
                            yearEndDay,
                            "MMM , yyyy"
                        )}"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(
                            yearStartDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}"
                        )}" +
                                "-${TimeUtils.date2String(
                                    yearEndDay,
                                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}"
                                )}"
                }

                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }

        }

        changeLineChart(ArrayList())
    }

    /**
     * Week and month share one request; the year goes to its own presenter call, whose answer
     * arrives in physicalLevelDataByYear. Only the date part of each bound is sent, so their times
     * of day are dropped.
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeDateView type:$type")
        when (type) {
            Z -> {
                val start = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                val end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                presenter.physicalLevelByDayDataByWeekOrMonth(start, end)
            }
            Y -> {
                val start = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                val end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                presenter.physicalLevelByDayDataByWeekOrMonth(start, end)
            }
            N -> {
                val y = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                val endY = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                presenter.physicalLevelDataByYear(y, endY)
            }
        }
    }

    /**
     * Every request failure ends here: it is logged and a centred notice is shown, and the chart
     * stays as changeDateView left it.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(
                Gravity.CENTER
            )
        ).showLong()
    }

    /**
     * Success needs code 200 and a non-empty list; otherwise only the wait dialog is dismissed and
     * the chart stays empty, as changeDateView left it.
     */
    override fun physicalLevelDataByWeekOrMonth(v: PhysicalLevelListByDayMonthYear) {
        LogUtils.i(TAG, "trainingStatusDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            //成功
            val physicalStrengthLevelList = v.data
            if (physicalStrengthLevelList != null && physicalStrengthLevelList.isNotEmpty()) {
                val entries = ArrayList<Entry>()

                // For Z and Y the x offsets count from the start of the shown range; the current
                // date is only a fallback for other types.
                var startTime = TimeUtils.getNowDate()
                when (type) {
                    Z -> startTime = weekStartDay
                    Y -> startTime = monthStartDay
                }
                for (physicalStrengthLevelNode in physicalStrengthLevelList) {
                    // x is the day offset of the record's date from the range start, rounded so
                    // that a clock change's hour does not cut a day off, so the first day of the
                    // range lands on 0. This matches the axis, which spans -0.5 to 6.5 for a week
                    // and -0.5 to span + 0.5 for a month.
                    val xValue = Math.round(TimeUtils.getTimeSpan(
                        TimeUtils.string2Date(physicalStrengthLevelNode.date + " 00:00:00"),
                        startTime,
                        TimeConstants.MSEC
                    ).toDouble() / TimeConstants.DAY)
                    // floor truncates to one decimal: 3.47 becomes 34.7, floors to 34.0, and gives
                    // 3.4; a negative level such as -1.23 goes down to -1.3.
                    val level = Math.floor(physicalStrengthLevelNode.physicalStrengthLevel * 10.0) / 10.0

                    entries.add(Entry(xValue.toFloat(), level.toFloat()))

                    // The label is rebuilt from the range start plus xValue days rather than
                    // copied from the record, in English or localized year-month-day form; records
                    // that share a date share a key and keep one label.
                    xValueMap[xValue.toFloat()] = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        TimeUtils.date2String(TimeUtils.getDate(startTime, xValue, TimeConstants.DAY), "MMM dd, yyyy")
                    } else {
                        TimeUtils.date2String(
                            TimeUtils.getDate(startTime, xValue, TimeConstants.DAY),
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" +
                                    getString(R.string.statistics_date_month) + "dd" +
                                    getString(R.string.statistics_date_day)
                        )
                    }
                }

                // MPAndroidChart line data sets expect entries in ascending x order, and the
                // records may arrive in any order.
                if (entries.size > 1) {
                    entries.sortWith(Comparator { o1, o2 -> compareValues(o1.x, o2.x) })
                }

                changeLineChart(entries)
            } else {
                //无数据
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Same flow as the week/month callback, but x is the month number, so no range start is
     * needed.
     */
    override fun physicalLevelDataByYear(v: PhysicalLevelListByDayMonthYear) {
        LogUtils.i(TAG, "trainingStatusDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            //成功
            val physicalStrengthLevelList = v.data
            if (physicalStrengthLevelList != null && physicalStrengthLevelList.isNotEmpty()) {
                val entries = ArrayList<Entry>()

                // toInt accepts only digits, so each date must end right after the month, as in
                // "yyyy-MM"; a leading zero is dropped, so "07" gives x 7.
                for (physicalStrengthLevelNode in physicalStrengthLevelList) {
                    // month number taken from the date string after "yyyy-"
                    val xValue = physicalStrengthLevelNode.date.substring(5).toInt()
                    val level = Math.floor(physicalStrengthLevelNode.physicalStrengthLevel * 10.0) / 10.0

                    entries.add(Entry(xValue.toFloat(), level.toFloat()))
                    // The label is the month number followed by the localized month word, so x 7
                    // becomes "7" plus that string.
                    xValueMap[xValue.toFloat()] =
                        "$xValue" + getString(R.string.statistics_date_month)
                }

                if (entries.size > 1) {
                    entries.sortWith(Comparator { o1, o2 -> compareValues(o1.x, o2.x) })
                }

                changeLineChart(entries)
            } else {
                //无数据
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

}
