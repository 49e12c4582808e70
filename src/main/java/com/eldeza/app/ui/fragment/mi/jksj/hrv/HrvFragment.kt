/*
 * Shows heart-rate-variability history as a bar chart for one week, month or year, chosen by the
 * "type" argument, and lets the user step to earlier or later periods. changeDateView sets the
 * period bounds in the lateinit date fields and updates the header. changeChartData then uses
 * those bounds to ask the presenter for data and blanks the chart while it waits. The presenter
 * answers through the HrvActView callbacks, which turn the response into bar entries and x labels
 * and pass them to changeBarChart. changeDateView must run before either of the other two reads
 * the date fields.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryHrv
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
import com.github.mikephil.charting.model.GradientColor
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_jkzk_hrv_r.*
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements HrvActView so the presenter can deliver responses and errors to the callbacks below.
 */
class HrvFragment() : BaseFragment<HrvAcPresenter>(), HrvActView {
    /**
     * Puts the type into the arguments bundle rather than a field, so the value is still there
     * when the framework recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was built
     * with the no-argument constructor and never given a bundle.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "HrvFragment"

    /**
     * Monday 00:00:00 to Sunday 23:59:59 of the shown week; set only by changeDateView.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    /**
     * First and last day of the shown month, as returned by AllUtils.
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    /**
     * Bounds of the shown year; only the year of the start is read back, for stepping and for the
     * query.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps a bar's x position to the label the marker shows for it; filled by the data callbacks
     * and handed to the marker in changeBarChart.
     */
    private val xValueMap = HashMap<Float, String>()
    private val yValueMap = HashMap<Float, Int>()

    override fun initPresenter(): HrvAcPresenter? {
        return HrvAcPresenter()
    }

    override fun initView() {
        // Sets the current period first, because changeBarChart reads weekStartDay or
        // monthStartDay and they are lateinit.
        changeDateView(0)
        // Draws the axes with no data so the no-data text shows until a response arrives.
        changeBarChart(ArrayList<BarEntry>())
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads the data each time the fragment becomes visible, for the period the user last
        // chose.
        changeChartData()
    }

    override fun loadData() {}

    override fun initListen() {
        ivToBefore.setOnClickListener {
            // Stepping reads the current bounds, so it relies on changeDateView(0) having run in
            // initView.
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    @SuppressLint("ResourceType")
    private fun changeBarChart(datas: ArrayList<BarEntry>) {
        // Drops the previous data set so bars from an older period or request never remain.
        barChart.clear()   //清除所有数据

        barChart.legend.isEnabled = false   //图例
        barChart.description.isEnabled = false  //描述
        barChart.setScaleEnabled(false) //禁止缩放
        barChart.setNoDataText(getString(R.string.statistics_no_data))   //没有数据描述
        barChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        barChart.setTouchEnabled(true)  //触摸
        barChart.isDragEnabled = true

        val xAxis = barChart.xAxis  //X坐标轴
        xAxis.position = XAxis.XAxisPosition.BOTTOM  //轴线位置
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)  //轴线文字颜色
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)     //网格线颜色
        xAxis.setDrawGridLines(false)   //不显示网格

        // Sets the x range so every index sits half a unit inside the edges and the outer bars are
        // not cut off.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)   //标签个数
                // Week bars use x 0 to 6, counted as days from weekStartDay, so the range runs
                // from -0.5 to 6.5.
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // Month bars use x as days from monthStartDay. If the whole-day span between the
                // bounds comes out as 29, indices 0 to 29 fit between -0.5 and 29.5.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                // Year bars use the month number 1 to 12 as x, hence 0.5 to 12.5, and no date
                // formatter is set here.
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        barChart.axisLeft.isEnabled = false

        val rightAxis = barChart.axisRight    //右Y坐标轴
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART   //轴线位置，在图的外部
        rightAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)      //轴线文字颜色
        rightAxis.setDrawAxisLine(false)    //不显示轴线
        rightAxis.granularity = 1f  //最小间隔只能是1

        // Data is set only when there are entries, so an empty list leaves the chart showing its
        // no-data text.
        if (datas.isNotEmpty()) {
            val barDataSet = BarDataSet(datas, null)
            val gradientColors = ArrayList<GradientColor>()
            val startColor = ColorUtils.getColor(R.color.app_cheng)
            val endColor = ColorUtils.getColor(R.color.app_cheng)
            // Start and end colour are the same, so the gradient draws as one solid colour.
            gradientColors.add(GradientColor(startColor, endColor))
            barDataSet.setGradientColors(gradientColors)
            barDataSet.setDrawValues(false)

            val barData = BarData(barDataSet)
            barChart.setData(barData)

            // The marker gets the same x-label map the callbacks filled, so tapping a bar shows
            // its date.
            val markerView = MyMarkerView(activity)
            markerView.setType("jk_hrv")
            markerView.setxValues(xValueMap)
            markerView.setyValues(yValueMap)
            markerView.setChartView(barChart)
            barChart.setMarker(markerView)
        }
    }

    /**
     * 根据视图标记改变时间段
     * @param num -1：当前标记日期-1    0：当前日期    1:当前标记日期+1
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        // For each type the steps are: move the bounds, write them into tvDateInfo, then hide the
        // next arrow if the period has not ended yet.
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        // Shifting both ends by 7 days keeps the Monday-to-Sunday shape of the
                        // week.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        // Calendar gives Sunday as 1 through Saturday as 7, so (value + 5) % 7 is
                        // the number of days since Monday: Monday gives 0 and Sunday gives 6.
                        val day = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7 //修改到周一开始
                        val startDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val endDate = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // On a Wednesday, day is 2: the start is today minus 2 at 00:00:00
                        // (Monday) and the end is today plus 4 at 23:59:59 (Sunday).
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(startDate), 0 - day)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(endDate), 6 - day)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // English gets a month-name pattern; other locales build the date from the year,
                // month and day unit strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils.date2String(weekEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
                }
                // getTimeSpanByNow is positive while the period's end is still after now, so the
                // arrow is hidden only for the current period.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                var date = TimeUtils.getNowDate()
                when (num) {
                    -1 -> {
                        // The day before the month's first day falls in the previous month, whose
                        // bounds are then rebuilt below.
                        date = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    0 -> {
                        date = TimeUtils.getNowDate()
                    }
                    1 -> {
                        // The day after the month's last day falls in the next month.
                        date = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils.date2String(monthEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    -1 -> {
                        // The year is taken from the shown year's start, so repeated taps move one
                        // year at a time.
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
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(yearEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils.date2String(yearEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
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
     *  根据type改变数据
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeChartData type:$type")
        // Each response callback and getError dismiss the WaitDialog.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            Z -> {
                tvCurrent.text = getString(R.string.current_week_hrv)
                val startDate = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                val endDate = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                // Only the calendar dates are sent; the time of day in the bounds is dropped by
                // the format.
                presenter.hrvDataByWeekOrMonth(startDate, endDate)
            }
            Y -> {
                tvCurrent.text = getString(R.string.current_moon_hrv)
                val startDate = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                val endDate = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                presenter.hrvDataByWeekOrMonth(startDate, endDate)
            }
            N -> {
                tvCurrent.text = getString(R.string.current_year_hrv)
                // The year request sends only the four-digit year of yearStartDay.
                val queryDate = TimeUtils.date2String(yearStartDay, "yyyy")
                presenter.hrvDataByYear(queryDate)
            }
        }

        // Runs right after the request, clearing the old bars and placeholders; the response
        // callback fills them again later.
        changeBarChart(ArrayList<BarEntry>())
        tvTime.text = requireActivity().getString(R.string.average_hrv)
        lineMaxMin.visibility = View.GONE
        tvMaxMin.text = "--"
        tvCurrentHrv.text = "--"
    }


    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_hrv_r
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        // Any API error ends the wait and shows one generic connection message; the chart stays
        // empty.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)).showLong()
    }

    /**
     * Only logs; this fragment draws no daily data.
     */
    override fun hrvDataByDay(v: HrvDay) {
        LogUtils.i(TAG, "bloodOxygenDataByDay v.code:" + v.code + ", v.msg" + v.msg)
    }

    override fun hrvDataByWeekOrMonth(v: HrvDay) {
        LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth v.code:" + v.code + ", v.msg" + v.msg)
        // A response other than 200 only dismisses the wait, so the placeholders set by
        // changeChartData stay.
        if (v.code == 200) {
            val hrvDay = v.data
            val data = ArrayList<BarEntry>()
            // Year views never reach this callback, so the now default is replaced in both week
            // and month cases.
            var startDate = TimeUtils.getNowDate()
            when (type) {
                Z -> {
                    startDate = weekStartDay
                }
                Y -> {
                    startDate = monthStartDay
                }
            }
            // An empty detail list leaves the chart and average showing their cleared state.
            if (hrvDay.detailList.isNotEmpty()) {
                tvCurrentHrv.text = hrvDay.avgValue.toString() + "ms"
                hrvDay.detailList.forEachIndexed { _, detail ->
                    val date = TimeUtils.string2Date(detail.xvalue + " 00:00:00")
                    // x is the count of days from the period start, the same base the formatter
                    // was given, rounded so that a clock change's hour does not cut a day off. A
                    // Wednesday sample in a week starting Monday lands at 2.
                    val time = Math.round(TimeUtils.getTimeSpan(date, startDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY)
                    data.add(BarEntry(time.toFloat(), detail.yvalue.toFloat()))

                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        xValueMap[time.toFloat()] = TimeUtils.date2String(date, "MMM dd")
                    } else {
                        xValueMap[time.toFloat()] = TimeUtils.date2String(date, "MM月dd日")
                    }
                }
                // MPAndroidChart expects entries in ascending x order, and the response order is
                // not relied on.
                if (data.size > 1) data.sortBy { it.x }

                changeBarChart(data)
            }
            WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }

    override fun hrvDataByYear(v: HrvDay) {
        LogUtils.i(TAG, "bloodOxygenDataByYear v.code:" + v.code + ", v.msg" + v.msg)
        if (v.code == 200) {
            val hrvDay = v.data
            val data = ArrayList<BarEntry>()
            if (hrvDay.detailList.isNotEmpty()) {
                tvCurrentHrv.text = hrvDay.avgValue.toString() + "ms"
                hrvDay.detailList.forEachIndexed { _, detail ->
                    val month = detail.xvalue.substring(5)
                    data.add(BarEntry(month.toInt().toFloat(), detail.yvalue.toFloat()))
                    // The label is keyed by the same month number as the bar, so the marker finds
                    // it.
                    xValueMap[month.toInt().toFloat()] = AllUtils.originalDateStringNumeralYearMonth(detail.xvalue)
                }
                if (data.size > 1) data.sortBy { it.x }
                changeBarChart(data)
            }
            WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }


    override fun hrvSummaryData(v: SummaryHrv) {
        LogUtils.i(TAG, "bloodOxygenSummaryData v.code:" + v.code + ", v.msg" + v.msg)
        if (v.code == 200) {
            val summaryData = v.data
            if (summaryData != null) {
                // Shows the summary average only when the response is 200 and carries data;
                // otherwise the text is left as it was.
                tvCurrentHrv.text = summaryData.avgHrv.toString() + "ms"
            }
        }
        // Dismisses the wait whatever the response code.
        WaitDialog.dismiss()
    }


    /**
     * The type values: Z selects the week view, Y the month view and N the year view in every
     * branch above.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }
}
