/*
 * Shows pressure statistics as a line chart, for one week, one month or one year depending on the
 * type argument, together with an average value and a date range the user can step through.
 * changeDateView moves the lateinit start and end Dates for that period and redraws the header.
 * changeChartData then formats those Dates and asks the presenter for data. The presenter answers
 * through the PressureActView callbacks, which turn the detail items into chart entries, fill
 * xValueMap with labels and pass the entries to changeLineChart. initView must set the current
 * period before any fetch, because it is the first place those Date fields are assigned; each
 * fetch shows a wait dialog that the data callbacks dismiss.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.PressureDay
import com.eldeza.app.bean.health.SummaryPressure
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
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 类描述：压力详情子页面
 ****************************/
class PreFragment() : BaseFragment<PressureAcPresenter>(), PressureActView {
    /**
     * Keeps the type in the arguments Bundle rather than in a field, so it survives when the
     * system re-creates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * The type is read from the arguments on every access. requireArguments throws if the fragment
     * was created with the no-argument constructor and never given arguments. A Bundle without the
     * key yields 0, which is the week view.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "PreFragment"
    /**
     * Maps an x value on the chart to its display label. The data callbacks fill it, and
     * changeLineChart hands it to the marker view, so its keys must equal the x values of the
     * entries.
     */
    private var xValueMap: HashMap<Float, String> = HashMap()
    /**
     * Only the start and end pair for the fragment's own type is ever assigned, by changeDateView.
     * Reading another type's pair throws UninitializedPropertyAccessException.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    /**
     * Every `when (type)` in this class branches on these values, so any other int matches no
     * branch and nothing is set up or fetched.
     */
    companion object {
        // 统计类型：周 / 月 / 年
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    /*********************************** 重写函数块 ****************************/
    override fun initView() {
        // Code 0 sets the current period, so the lateinit dates exist before onVisible triggers
        // the first fetch. The empty list leaves the chart showing its no-data text.
        changeDateView(0)
        changeLineChart(ArrayList())
    }

    /**
     * Refetches each time the fragment becomes visible, so returning to it reloads the period
     * currently shown.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun initListen() {
        // The shift has to come first, because changeChartData reads the dates that changeDateView
        // has just moved.
        view!!.findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        view!!.findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_pre_r
    }

    override fun initPresenter(): PressureAcPresenter {
        return PressureAcPresenter()
    }

    /**
     * Loading in this fragment is driven by onVisible and the arrow handlers instead.
     */
    override fun loadData() {
    }

    /**
     * 绘制折线图
     */
    private fun changeLineChart(lineList: ArrayList<Entry>) {
        // Clearing first drops the previous data set, so an empty list leaves the chart showing
        // its no-data text rather than the old line.
        view!!.findViewById<LineChart>(R.id.lineChart).clear()

        view!!.findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        view!!.findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        view!!.findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        view!!.findViewById<LineChart>(R.id.lineChart).setNoDataText(
            getString(
                R.string.statistics_no_data
            )
        )
        view!!.findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        view!!.findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        view!!.findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        //x轴
        view!!.findViewById<LineChart>(R.id.lineChart).apply {
            this.xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                textColor = SkinCompatResources.getColor(this@PreFragment.context, R.color.chartView_axisTextColor)
                gridColor = SkinCompatResources.getColor(this@PreFragment.context, R.color.chartView_gridColor)
                setDrawGridLines(false)
                // Each period is laid out as slots with half a slot of padding at both ends. For a
                // week, x runs from 0 to 6, so the axis spans -0.5 to 6.5 and the end points do
                // not sit on the chart edge.
                when (type) {
                    Z -> {
                        setLabelCount(7, false)
                        axisMaximum = 6.5f
                        axisMinimum = -0.5f
                        valueFormatter =
                            WeekAndMonthValueFormatter(weekStartDay)
                    }
                    Y -> {
                        setLabelCount(6, false)
                        // The month axis ends at the day span from monthStartDay to monthEndDay
                        // plus 0.5. For example, a span of 30 gives an axis from -0.5 to 30.5,
                        // which holds the day offsets 0 to 30 produced by the week/month callback.
                        axisMaximum =
                            TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                                .toFloat() + 0.5f
                        axisMinimum = -0.5f
                        valueFormatter =
                            WeekAndMonthValueFormatter(monthStartDay)
                    }
                    // Year entries use month numbers 1 to 12 from pressureDataByYear, hence the
                    // range 0.5 to 12.5. No formatter is set here, so the axis keeps the chart's
                    // default number labels.
                    N -> {
                        setLabelCount(12, false)
                        axisMaximum = 12.5f
                        axisMinimum = 0.5f
                    }
                }
            }

        }
        // Values are read only on the right axis. Granularity 1 keeps its labels at whole-number
        // steps.
        view!!.findViewById<LineChart>(R.id.lineChart).axisLeft.isEnabled = false
        //右边轴
        view!!.findViewById<LineChart>(R.id.lineChart).apply {
            this.axisRight.apply {
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                textColor = SkinCompatResources.getColor(this@PreFragment.context, R.color.chartView_axisTextColor)
                granularity = 1f
                setDrawAxisLine(false)
            }
        }
        // With no entries, no data set and no marker are attached.
        if (lineList.size != 0) {
            var set = LineDataSet(lineList, null).apply {
                setDrawCircles(true)
                setDrawCircleHole(false)
                // One circle color is added per entry, in list order, so each color lines up with
                // its point. The thresholds are tested from the highest down: y ≥ 75 takes the
                // first color, 50 to under 75 the second, 25 to under 50 the third, and anything
                // lower the fourth. For example, y = 60 takes the second color.
                this.setCircleColors(ArrayList<Int>().apply {
                    for (e: Entry in lineList) {
                        when {
                            e.y >= 75f -> {
                                this.add(ColorUtils.string2Int("#dd4545"))
                            }
                            e.y >= 50f -> {
                                this.add(ColorUtils.string2Int("#f79a32"))
                            }
                            e.y >= 25f -> {
                                this.add(ColorUtils.string2Int("#6be9a8"))
                            }
                            else -> {
                                this.add(ColorUtils.string2Int("#5ec2ff"))
                            }
                        }
                    }
                })
                this.color = ColorUtils.getColor(R.color.white20)
                this.setDrawValues(false)
            }
            val lineDatas = LineData(set)
            view!!.findViewById<LineChart>(R.id.lineChart).data = lineDatas
            // The marker receives a type tag, the shared label map and a reference to this chart.
            val markerView = MyMarkerView(activity as Context)
            markerView.setType("jk_pre")
            markerView.setxValues(xValueMap)
            markerView.chartView = view!!.findViewById<LineChart>(R.id.lineChart)
            view!!.findViewById<LineChart>(R.id.lineChart).marker = markerView
        }

    }


    /**
     * 处理时间数据
     */
    private fun changeDateView(code: Int) {
        // code -1 moves one period back, 0 resets to the period containing now, and 1 moves one
        // period forward. Any other value leaves the dates as they are but still redraws the
        // header and clears the chart.
        LogUtils.i(TAG, "changeDateView num:$code")
        view!!.findViewById<LinearLayout>(R.id.lineMaxMin).visibility = View.GONE
        when (type) {
            Z -> {
                view!!.findViewById<TextView>(R.id.tvCurrent)
                    .setText(getString(R.string.current_week_pre))
                when (code) {
                    -1 -> {
                        // Moving both ends by 7 days keeps the 00:00:00 and 23:59:59 times of day
                        // set by code 0.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (dow + 5) % 7 is
                        // the number of days since Monday. For Wednesday (4) it gives 2: the start
                        // goes two days back to Monday at 00:00:00, and the end goes 6 − 2 = 4
                        // days ahead to Sunday at 23:59:59.
                        val num = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        val startDay =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val endDay =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(startDay), -num)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(endDay), 6 - num)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // The comparison is exact equality with Locale.ENGLISH. Every other locale builds
                // its pattern from the localized year, month and day suffix strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo)
                        .setText(
                            "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${
                                TimeUtils.date2String(
                                    weekEndDay,
                                    "MMM dd, yyyy"
                                )
                            }"
                        )
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo)
                        .setText(
                            "${TimeUtils.date2String(weekStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}-${
                                TimeUtils.date2String(
                                    weekEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + getString(R.string.statistics_date_day)
                                )
                            }"
                        )
                }
                // getTimeSpanByNow returns end minus now. A positive value means the period has
                // not ended yet, so the forward arrow is hidden and the user cannot step past the
                // current period.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                view!!.findViewById<TextView>(R.id.tvCurrent)
                    .setText(getString(R.string.current_moon_pre))
                var date = TimeUtils.getNowDate()
                when (code) {
                    -1 -> {
                        // One day before the first day of the shown month falls in the previous
                        // month, and one day after the last day falls in the next month. The
                        // first-day and last-day helpers below then span that whole month.
                        date = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    0 -> {
                        date = TimeUtils.getNowDate()
                    }
                    1 -> {
                        date = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo)
                        .setText(
                            "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${
                                TimeUtils.date2String(
                                    monthEndDay,
                                    "MMM dd, yyyy"
                                )
                            }"
                        )
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo)
                        .setText(
                            "${TimeUtils.date2String(monthStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}-${
                                TimeUtils.date2String(
                                    monthEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + getString(R.string.statistics_date_day)
                                )
                            }"
                        )
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                view!!.findViewById<TextView>(R.id.tvCurrent)
                    .setText(getString(R.string.current_year_pre))
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (code) {
                    -1 -> {
                        // The year is taken from yearStartDay, so stepping moves one calendar year
                        // from the year shown, not from the current year.
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    0 -> {
                        year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo)
                        .setText(
                            "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${
                                TimeUtils.date2String(
                                    yearEndDay,
                                    "MMM , yyyy"
                                )
                            }"
                        )
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo)
                        .setText(
                            "${TimeUtils.date2String(yearStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}-${
                                TimeUtils.date2String(
                                    yearEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + getString(R.string.statistics_date_day)
                                )
                            }"
                        )
                }
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
        //数据置空
        view!!.findViewById<TextView>(R.id.tvCurrentHrv).setText("--")
        // Resets the average and the chart, so figures from the previous period are not shown
        // while the new request runs.
        changeLineChart(ArrayList())
    }

    /**
     * 根据改变后的类型进行刷新数据
     */
    private fun changeChartData() {
        // A progress dialog is shown before each request, and the data callbacks dismiss it. Week
        // and month ranges are sent as yyyy-MM-dd strings; year mode sends only the year of
        // yearStartDay.
        LogUtils.i(TAG, "changeDateView type:$type")
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            Z -> {
                val weekStartT = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                val weekEndT = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")

                presenter.pressureDataByWeekOrMonth(weekStartT, weekEndT)
            }
            Y -> {
                val monthStartT = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                val monthEndT = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")

                presenter.pressureDataByWeekOrMonth(monthStartT, monthEndT)
            }
            N -> {
                val year = TimeUtils.date2String(yearStartDay, "yyyy")
                presenter.pressureDataByYear(year)
            }
        }
    }

    /*********************************** 回调函数块 ****************************/
    override fun getError(e: ApiException, msg: String?) {
        // The error is logged and a centred notification is shown.
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER))
            .showLong()
    }

    override fun pressureDataByDay(v: PressureDay) {

    }

    override fun pressureDataByWeekOrMonth(v: PressureDay) {
        // The chart is redrawn only for code 200 with a non-empty detail list. Otherwise it stays
        // as changeDateView left it, with the average still at "--".
        LogUtils.i(TAG, "maximumOxygenUptakeDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            if (v.data.detailList.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.tvCurrentHrv)
                    .setText(v.data.avgValue.toString())

                val lineList = ArrayList<Entry>()
                // dateTime is the origin from which day offsets are counted. The initial value of
                // now is kept only when the type is neither week nor month.
                var dateTime = TimeUtils.getNowDate()
                when (type) {
                    Z -> {
                        dateTime = weekStartDay
                    }
                    Y -> {
                        dateTime = monthStartDay
                    }
                }
                for (item in v.data.detailList) {
                    // This is the day offset of the item's date from the start of the range,
                    // rounded so that a clock change's hour does not cut a day off. It becomes the
                    // x value, so Monday of the shown week maps to 0 and Sunday maps to 6.
                    val num = Math.round(TimeUtils.getTimeSpan(
                        TimeUtils.string2Date("${item.xvalue} 00:00:00"),
                        dateTime,
                        TimeConstants.MSEC
                    ).toDouble() / TimeConstants.DAY)
                    // The label for key num comes from the origin plus num days, so its key
                    // matches the entry's x value. For example, offset 3 in a week view gets the
                    // label of Thursday's date.
                    lineList.add(Entry(num.toFloat(), item.yvalue.toFloat()))
                    when {
                        LanguageUtil.getAppLocale() == Locale.ENGLISH -> {
                            xValueMap[num.toFloat()] = TimeUtils.date2String(
                                TimeUtils.getDate(dateTime, num, TimeConstants.DAY),
                                "MMM dd"
                            )
                        }
                        else -> {
                            xValueMap[num.toFloat()] = TimeUtils.date2String(
                                TimeUtils.getDate(dateTime, num, TimeConstants.DAY),
                                "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                                    R.string.statistics_date_day
                                )
                            )
                        }
                    }
                }
                // MPAndroidChart line data expects entries in ascending x order, and the detail
                // items are not sorted here before this point.
                if (lineList.size > 1) {
                    lineList.sortBy { it.x }
                }
                changeLineChart(lineList)
            }
            WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Year results follow the same path as the week/month callback, but the x values are month
     * numbers instead of day offsets. The wait dialog is dismissed on every path.
     */
    override fun pressureDataByYear(v: PressureDay) {
        LogUtils.i(TAG, "maximumOxygenUptakeDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            if (v.data.detailList.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.tvCurrentHrv)
                    .setText(v.data.avgValue.toString())

                val lineList = ArrayList<Entry>()
                for (item in v.data.detailList) {
                    // For an xvalue in yyyy-MM form, substring(5) drops the "yyyy-" prefix, so the
                    // trailing "07" gives 7. That month number is both the entry's x value and its
                    // label key. The call throws if the remainder is not an integer.
                    val month = item.xvalue.substring(5).toInt()
                    lineList.add(Entry(month.toFloat(), item.yvalue.toFloat()))
                    xValueMap[month.toFloat()] =
                        AllUtils.originalDateStringNumeralYearMonth(item.xvalue)
                }
                if (lineList.size > 1) {
                    lineList.sortBy { it.x }
                }
                changeLineChart(lineList)
            } else {
                WaitDialog.dismiss()
            }
            WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * A summary result only updates the average text. A null code, a code other than 200 or null
     * data leaves the text unchanged, and the wait dialog is dismissed in every case.
     */
    override fun pressureSummaryData(v: SummaryPressure) {
        LogUtils.i(TAG, "bloodOxygenSummaryData v.code:${v.code}, v.msg${v.msg}")
        v.code?.let {
            if (it == 200) {
                v.data?.let {
                    view!!.findViewById<TextView>(R.id.tvCurrentHrv)
                        .setText(it.avgPsychologicalPressureValue.toString())
                }
            }
        }
        WaitDialog.dismiss()
    }
}
