/*
 * Shows blood-oxygen statistics as a bar chart over a week, month or year range, chosen by the
 * constructor's type (Z, Y or N). changeDateView computes and labels the current range.
 * changeChartData asks the presenter for that range, and the presenter's callbacks turn the
 * response into bars through changeBarChart and then request a summary that fills the range and
 * average texts. The range Date fields and the two value maps are state shared between these
 * steps. changeDateView(0) must run before anything reads the lateinit range fields, which is why
 * initView calls it first.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.BloodOxygenListByDay
import com.eldeza.app.bean.health.BloodOxygenListByMonth
import com.eldeza.app.bean.health.BloodOxygenListByTime
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryBloodOxygen
import com.eldeza.app.ui.fragment.mi.jksj.formatter.PercentageValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.renderer.XybhdBarChartRenderer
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
import com.github.mikephil.charting.model.GradientColor
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import java.util.Calendar
import java.util.Date
import java.util.Locale

import skin.support.content.res.SkinCompatResources

/**
 * type is fixed for the fragment's life, so only the range fields of that branch are ever assigned
 * or read; the other lateinit fields stay unset without harm.
 */
@SuppressLint("NonConstantResourceId")
class XybhdFragment constructor(private var type: Int)  : BaseFragment<XybhdAcPresenter>(), XybhdActView {
    private var TAG = "XybhdFragment"
    /**
     * Set by changeDateView; each pair holds the start (00:00:00) and end of the shown range and
     * is the origin for bar x offsets and the dates sent to the presenter.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    /**
     * Keyed by bar x value and handed to the marker: label text for the bubble, and the minimum
     * reading at that x. Entries for the same x overwrite each other.
     */
    private val xValueMap = HashMap<Float, String>()
    private val yValueMap = HashMap<Float, Int>()

    /**
     * Values of type: the Z branch uses a seven-day range, Y a calendar month and N a calendar
     * year.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    override fun initPresenter(): XybhdAcPresenter {
        return XybhdAcPresenter()
    }

    override fun initView() {
        // Sets the range fields first, because changeBarChart's Z and Y branches pass weekStartDay
        // or monthStartDay to the axis formatter.
        changeDateView(0)
        changeBarChart(arrayListOf())
    }
    /**
     * Reloads every time the page becomes visible, for whatever range is currently selected rather
     * than resetting to today.
     */
    override fun onVisible() {
        super.onVisible()
        // 页面更新
        changeChartData()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_xybhd
    }

    override fun initListen() {
        // 向前
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // The range is shifted first so that changeChartData requests the new period.
            changeDateView(-1)
            changeChartData()
        }
        // 向后
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun loadData() {

    }

    /**
     * Rebuilds chart settings from scratch on every call; an empty list leaves the chart with no
     * data so the no-data text shows and no marker is attached.
     */
    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        // Drops the previous data before the axes and renderer are reconfigured.
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        //隐藏图例
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        //隐藏描述
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        // 双指缩放
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        // 无数据时显示的文字
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.statistics_no_data))
        // 无数据文字颜色
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        requireView().findViewById<BarChart>(R.id.barChart).setTouchEnabled(true)
        requireView().findViewById<BarChart>(R.id.barChart).isDragEnabled = true
        // A new renderer instance replaces the previous one on each call.
        requireView().findViewById<BarChart>(R.id.barChart).renderer = XybhdBarChartRenderer(requireView().findViewById<BarChart>(R.id.barChart), requireView().findViewById<BarChart>(R.id.barChart).animator, requireView().findViewById<BarChart>(R.id.barChart).viewPortHandler, 90F)
        val xAxis: XAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5F
                xAxis.axisMinimum = -0.5F
                // The formatter gets the range start, the same origin from which bar x offsets are
                // counted in bloodOxygenDataByWeekOrMonth, so offset 0 labels the first day.
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // Maximum is the day offset of monthEndDay from monthStartDay plus 0.5, so the
                // last day's bar sits inside the axis just as -0.5 leaves room for offset 0.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5F
                xAxis.axisMinimum = -0.5F
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                xAxis.setLabelCount(12, false)
                // Year bars use the month number 1 to 12 as x, so 0.5 to 12.5 centres them; no
                // value formatter is set for this branch.
                xAxis.axisMaximum = 12.5F
                xAxis.axisMinimum = 0.5F
            }
        }
        val leftYAxis = requireView().findViewById<BarChart>(R.id.barChart).axisLeft
        leftYAxis.isEnabled = false
        val rightYAxis = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        rightYAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightYAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        rightYAxis.valueFormatter = PercentageValueFormatter()
        rightYAxis.setDrawAxisLine(false)
        // Labels step by at least one whole percentage point.
        rightYAxis.granularity = 1F
        if (entries.isNotEmpty()) {
            val barDataSet = BarDataSet(entries, null)
            val gradientColors = ArrayList<GradientColor>()
            // Two gradients are supplied; after the stable sort the entries alternate maximum then
            // minimum at each x.
            gradientColors.add(GradientColor(ColorUtils.string2Int("#4D5EC2FF"), ColorUtils.string2Int("#5EC2FF")))
            gradientColors.add(GradientColor(ColorUtils.string2Int("#4DF79A32"), ColorUtils.string2Int("#F79A32")))
            barDataSet.gradientColors = gradientColors
            barDataSet.setDrawValues(false)
            val dataSet = ArrayList<IBarDataSet>()
            dataSet.add(barDataSet)
            // Spreads the single data set into BarData's vararg constructor.
            val barData = BarData(*dataSet.toArray(arrayOfNulls<IBarDataSet>(0)))
            requireView().findViewById<BarChart>(R.id.barChart).data = barData
            //气泡显示
            val mv = MyMarkerView(activity)
            // The marker reads the two maps by x when a bar is selected, so they must be filled
            // before this call, as both data callbacks do.
            mv.setType("jk_xybhd")
            mv.setxValues(xValueMap)
            mv.setyValues(yValueMap)
            mv.chartView = requireView().findViewById<BarChart>(R.id.barChart)
            requireView().findViewById<BarChart>(R.id.barChart).marker = mv
        }
    }

    /**
     * 改变日期页面
     * @param num Int
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        // num 0 resets to the range containing today, -1 moves one period back, 1 one period
        // forward; -1 and 1 need the fields already set by an earlier 0.
        when (type) {
            Z -> {
                when (num) {
                    0 -> {
                        val dayOfWeek = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so this gives days since
                        // Monday: Monday (2+5)%7=0, Sunday (1+5)%7=6, Wednesday (4+5)%7=2.
                        val realDay = (dayOfWeek + 5) % 7
                        val startDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val stopDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // For Wednesday realDay=2: start is two days back at 00:00:00 (Monday),
                        // end is 6-2=4 days ahead at 23:59:59 (Sunday).
                        weekStartDay = TimeUtils.getDate(startDay, -realDay.toLong(), TimeConstants.DAY)
                        weekEndDay = TimeUtils.getDate(stopDay, (6 - realDay).toLong(), TimeConstants.DAY)
                    }
                    -1 -> {
                        // Week paging keeps the Monday-to-Sunday alignment by moving both ends by
                        // exactly seven days.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // Only a locale equal to Locale.ENGLISH gets the month-name format; every other
                // locale builds a numeric pattern from the localized year, month and day strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${TimeUtils.date2String(weekStartDay,"MMM dd, yyyy")}-${TimeUtils.date2String(weekEndDay,"MMM dd, yyyy")}"
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${TimeUtils.date2String(weekStartDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(R.string.statistics_date_month)+"dd"+getString(R.string.statistics_date_day))}-${TimeUtils.date2String(weekEndDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(R.string.statistics_date_month)+"dd"+getString(R.string.statistics_date_day))}"
                }
                // 判断向后按钮是否可用
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    // getTimeSpanByNow is end minus now in seconds; a positive value means the
                    // range reaches the future, so forward paging is hidden.
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                var date = TimeUtils.getNowDate()
                when (num) {
                    0 -> {
                        date = TimeUtils.getNowDate()
                    }
                    -1 -> {
                        // The day before the current month's first day always falls in the
                        // previous month, and the day after its last day in the next month; the
                        // first and last days of that month are then recomputed from it.
                        date = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    1 -> {
                        date = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                // Both ends come from the same anchor date, so the range always covers one whole
                // calendar month.
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${TimeUtils.date2String(monthStartDay,"MMM dd, yyyy")}-${TimeUtils.date2String(monthEndDay,"MMM dd, yyyy")}"
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${TimeUtils.date2String(monthStartDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(R.string.statistics_date_month)+"dd"+getString(R.string.statistics_date_day))}-${TimeUtils.date2String(monthEndDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(R.string.statistics_date_month)+"dd"+getString(R.string.statistics_date_day))}"
                }
                // 判断向后按钮是否可用
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                when (num) {
                    0 -> {
                        // Year ranges are derived from a year number, so paging reads the year of
                        // yearStartDay and adds or subtracts one.
                        yearStartDay = AllUtils.getFirstInYear(TimeUtils.getValueByCalendarField(Calendar.YEAR))
                        yearEndDay = AllUtils.getLastInYear(TimeUtils.getValueByCalendarField(Calendar.YEAR))
                    }
                    -1 -> {
                        val year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                        yearStartDay = AllUtils.getFirstInYear(year)
                        yearEndDay = AllUtils.getLastInYear(year)
                    }
                    1 -> {
                        val year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                        yearStartDay = AllUtils.getFirstInYear(year)
                        yearEndDay = AllUtils.getLastInYear(year)
                    }
                }

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${TimeUtils.date2String(yearStartDay,"MMM dd, yyyy")}-${TimeUtils.date2String(yearEndDay,"MMM dd, yyyy")}"
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${TimeUtils.date2String(yearStartDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(R.string.statistics_date_month)+"dd"+getString(R.string.statistics_date_day))}-${TimeUtils.date2String(yearEndDay,"yyyy"+getString(R.string.statistics_date_year)+"MM"+getString(R.string.statistics_date_month)+"dd"+getString(R.string.statistics_date_day))}"
                }
                // 判断向后按钮是否可用
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 更新页面数据
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeChartData type:$type")
        // The progress dialog opened here is closed by WaitDialog.dismiss() on every response
        // path, either in the data callback or in bloodOxygenSummaryData, and also in getError.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            Z -> {
                // Week and month both use the per-day endpoint; the year uses the per-month one.
                // Dates are sent as yyyy-MM-dd.
                presenter.bloodOxygenDataByWeekOrMonth(
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
            }
            Y -> {
                presenter.bloodOxygenDataByWeekOrMonth(
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
            }
            N -> {
                presenter.bloodOxygenDataByYear(
                    TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
            }
        }
        // Clears the chart and resets the texts to placeholders; the response callbacks fill them
        // again.
        changeBarChart(arrayListOf())
        requireView().findViewById<TextView>(R.id.tvTime).text = requireActivity().getString(R.string.blood_oxygen_avg)
        requireView().findViewById<TextView>(R.id.tvBloodOxygenRange).text = "--"
        requireView().findViewById<TextView>(R.id.tvLatestNum).text = "--"
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        // Closes the progress dialog so a failed request does not leave it open, then shows a
        // centred error notification.
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun bloodOxygenDataByDay(v: BloodOxygenListByTime) {
        LogUtils.i(TAG, "bloodOxygenDataByDay v.code:${v.code}, v.msg${v.msg}")
    }

    @SuppressLint("SetTextI18n")
    override fun bloodOxygenDataByWeekOrMonth(v: BloodOxygenListByDay) {
        LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth v.code:${v.code}, v.msg${v.msg}")
        // A non-200 code or null data only closes the dialog, leaving the placeholders set by
        // changeChartData.
        if (v.code == 200) {
            v.data?.let {
                val entries= ArrayList<BarEntry>()
                // Only Z and Y call this endpoint, and both replace the default with their range
                // start.
                var startday = TimeUtils.getNowDate()
                when (type) {
                    Z -> {
                        startday = weekStartDay
                    }
                    Y -> {
                        startday = monthStartDay
                    }
                }
                for (item in it) {
                    val date = TimeUtils.string2Date(item.date + " 00:00:00")
                    // Offset in whole days from the range start: a reading dated three days after
                    // weekStartDay (Monday 00:00) gives 3 days of milliseconds / DAY = 3.0.
                    // Rounding instead of truncating absorbs spans that are an hour short or long
                    // across a daylight-saving change.
                    val dif = Math.round(TimeUtils.getTimeSpan(date, startday, TimeConstants.MSEC) / TimeConstants.DAY.toDouble()).toFloat()
                    // Each day adds two bars at the same x, maximum first, then minimum; the
                    // marker shows the minimum from yValueMap.
                    entries.add(BarEntry(dif, item.maxBloodOxygen.toFloat()))
                    entries.add(BarEntry(dif, item.minBloodOxygen.toFloat()))
                    // x轴时间
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        xValueMap[dif] = "${TimeUtils.date2String(date, "MMM dd, yyyy")}"
                    } else {
                        xValueMap[dif] = "${TimeUtils.date2String(date, "yyyy年MM月dd日")}"
                    }
                    yValueMap[dif] = item.minBloodOxygen
                }
                if (entries.size > 1) {
                    // Sorts ascending by x. The sort is stable, so the maximum-then-minimum order
                    // within each day is kept.
                    entries.sortWith { entry1, entry2 -> (entry1.x - entry2.x).compareTo(0F) }
                }
                changeBarChart(entries)
                // A summary is requested only when there are bars; its callback closes the dialog,
                // otherwise it is closed here.
                if (entries.isNotEmpty()) {
                    when (type) {
                        Z -> {
                            presenter.bloodOxygenSummaryData(
                                TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                                TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
                        }
                        Y -> {
                            presenter.bloodOxygenSummaryData(
                                TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                                TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
                        }
                        else -> {}
                    }
                } else {
                    WaitDialog.dismiss()
                }
            } ?: run {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bloodOxygenDataByYear(v: BloodOxygenListByMonth) {
        LogUtils.i(TAG, "bloodOxygenDataByYear v.code:${v.code}, v.msg${v.msg}")
        if (v.code == 200) {
            v.data?.let {
                val entries = ArrayList<BarEntry>()
                for (item in it) {
                    // item.date must hold a month number from index 5 on (e.g. text in yyyy-MM
                    // form with month 03 gives 3), because toInt() needs that part to be an
                    // integer.
                    val difX = item.date.substring(5)
                    entries.add(BarEntry(difX.toInt().toFloat(), item.maxBloodOxygen.toFloat()))
                    entries.add(BarEntry(difX.toInt().toFloat(), item.minBloodOxygen.toFloat()))
                    // Bubble text for a month bar is the month number followed by the localized
                    // month suffix.
                    xValueMap[difX.toInt().toFloat()] = "${difX.toInt()}${getString(R.string.statistics_date_month)}"
                    yValueMap[difX.toInt().toFloat()] = item.minBloodOxygen
                }
                if (entries.size > 1) {
                    entries.sortWith { entry1, entry2 -> (entry1.x - entry2.x).compareTo(0F) }
                }
                changeBarChart(entries)
                // Sends the whole year range; as with week and month, the dialog stays open until
                // the summary callback or the else branches close it.
                if (entries.isNotEmpty()) {
                    presenter.bloodOxygenSummaryData(
                        TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    )
                } else {
                    WaitDialog.dismiss()
                }
            } ?: run {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bloodOxygenSummaryData(v: SummaryBloodOxygen) {
        LogUtils.i(TAG, "bloodOxygenSummaryData v.code:${v.code}, v.msg${v.msg}")
        // The dialog is closed after the texts are set, whether or not the code is 200 or data is
        // present.
        if (v.code == 200) {
            v.data?.let {
                // Equal minimum and maximum show a single value instead of a range such as
                // 95%-98%.
                if (it.minBloodOxygen == it.maxBloodOxygen) {
                    requireView().findViewById<TextView>(R.id.tvBloodOxygenRange).text = "${it.maxBloodOxygen}%"
                } else {
                    requireView().findViewById<TextView>(R.id.tvBloodOxygenRange).text = "${it.minBloodOxygen}%-${it.maxBloodOxygen}%"
                }
                requireView().findViewById<TextView>(R.id.tvLatestNum).text = "${it.avgBloodOxygen}%"
            }
        }
        WaitDialog.dismiss()
    }

    override fun bloodOxygenByDay(v: HrvDay) {

    }

}
