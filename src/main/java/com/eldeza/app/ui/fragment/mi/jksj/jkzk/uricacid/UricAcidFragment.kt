/*
 * Shows a uric acid line chart for one week, month or year, chosen by the type stored in the
 * fragment arguments. changeDateView sets the lateinit start and end dates for that period and
 * writes the range label. It also hides the forward arrow when the period reaches past now. It
 * must run before changeLineChart, which reads those dates for the axis. Each time the fragment
 * becomes visible or an arrow is tapped, changeChartData asks the presenter for the period. The
 * presenter's callback bloodLipidDataByDay then turns the returned details into chart entries and
 * xValueMap marker labels, and redraws the chart.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid

import android.content.Context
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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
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
 * 描述：尿酸曲线
 */
class UricAcidFragment() : BaseFragment<UricAcidAcPresenter>(), UricAcidAcView {
    /**
     * Keeping type in the arguments Bundle rather than a field lets it come back when the system
     * recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Values for type; each one selects a branch in every when below.
     */
    companion object {
        const val Z = 0 //周
        const val Y = 1 //月
        const val N = 2 //年
    }

    override fun initPresenter() = UricAcidAcPresenter()
    private var TAG = "UricAcidFragment"
    /**
     * Read from the arguments on every access; requireArguments throws IllegalStateException if
     * the fragment was built with the no-argument constructor and no Bundle was set.
     */
    private val type get() = requireArguments().getInt("type")
    /**
     * Period bounds. Only the pair for the current type is ever assigned, so reading another pair
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps a chart x value to the label the marker shows for that point. It is filled in
     * bloodLipidDataByDay and only overwritten key by key; this class never clears it.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun initView() {
        // Must come first because it assigns the lateinit period dates that changeLineChart reads
        // for the week and month axes; it also draws an empty chart itself.
        changeDateView(0)//初始化时间
        val list = ArrayList<Entry>()
        changeLineChart(list)
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads the current period every time the fragment becomes visible.
        changeChartData()
    }

    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // The period is shifted before the request so the presenter receives the new bounds.
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }
    /**
     * 描述：更新折线图控件和内容
     * @param dataList : 折线图数据
     */
    private fun changeLineChart(dataList: ArrayList<Entry>) {

        //1、初始化
        requireView().findViewById<LineChart>(R.id.lineChart).clear()
        //1.隐藏图例
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        //2.隐藏描述
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        //3.禁止缩放
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        //4. 设置没有数据时显示的文字
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(
            SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        // Touch stays on so tapping a point can highlight it and show the marker set below, while
        // scaling stays off.
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        //2、x轴
        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        //x轴位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //字体颜色
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //网格颜色
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // For week and month, x values are day offsets from the period start; for year they are
        // month numbers. The half-unit margins keep the first and last points off the axis edges.
        when (type) {
            Z -> {
                //参数1：设置x轴上的标签数量
                //参数2：设置为true的时候，会优先使x轴显示的间隔个数尽量等于设置的个数但是可能出现x轴坐标显示不均匀
                xAxis.setLabelCount(7, false)
                //设置x轴的最大值，x轴最大值=x轴最大值+0.5f
                xAxis.axisMaximum = 6.5f
                //设置x轴的最小值，x轴最小值=x轴最小值-0.5f
                xAxis.axisMinimum = -0.5f
                // Labels are derived from day offsets counted from weekStartDay, which matches how
                // bloodLipidDataByDay computes x.
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // Whole days from monthStartDay to monthEndDay, truncated by integer division. For
                // a 30-day month whose end bound sits on day 30 at or after the start's time of
                // day, this is 29, giving a maximum of 29.5.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay,
                    monthStartDay,
                    TimeConstants.DAY).toFloat() +
                        0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            // Months 1 to 12 with half a unit on either side; no value formatter is assigned for
            // the year axis.
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }
        //3.左侧Y轴
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.isEnabled = false
        //4.右侧Y轴
        val yAxisRight = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        //设置Y轴位置
        yAxisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //字体颜色
        yAxisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // The right axis is the only visible Y axis, since the left one is disabled just above.
        yAxisRight.valueFormatter = BloodLipidValueFormatter(requireContext())
        //设置Y轴的数量的最小间隔值
        yAxisRight.granularity = 1f
        yAxisRight.setDrawAxisLine(false)
        //5.点击标签
        if (dataList.size != 0) {
            // 设置数据
            val dataSet = LineDataSet(dataList, null)
            //折线点设为实心
            dataSet.setDrawCircles(true)
            //折线点不显示空心
            dataSet.setDrawCircleHole(false)
            // Each point gets one circle colour chosen by its y value truncated to Int: 0, 1, 2
            // and 3 each map to their own colour, and other values add none.
            val colors = ArrayList<Int>()
            for (entry in dataList) {
                if (entry.y.toInt() == 0) colors.add(requireContext().getColor(R.color.color_008cff)) else if (entry.y.toInt() == 1) colors.add(requireContext().getColor(
                    R.color.color_00ff5e)) else if (entry.y.toInt() == 2) colors.add(requireContext().getColor(
                    R.color.color_ff8c00)) else if (entry.y.toInt() == 3) colors.add(requireContext().getColor(
                    R.color.color_ffff0000))
            }
            dataSet.circleColors = colors
            // 设置折线的颜色
            dataSet.color = ColorUtils.getColor(R.color.white20)
            //不显示y轴值
            dataSet.setDrawValues(false)
            // 创建数据集的数据对象
            val data = LineData(dataSet)
            // Data is only set when there are points. With an empty list the chart holds no data
            // after clear() and shows the no-data text instead.
            requireView().findViewById<LineChart>(R.id.lineChart).data = data
            // 设置马克笔
            val markerView = MyMarkerView(activity as Context?)
            markerView.setType("jk_blood_lipid")
            // The marker receives xValueMap, which bloodLipidDataByDay fills with labels keyed by
            // the same x values as the entries before calling here.
            markerView.setxValues(xValueMap)
            markerView.chartView = requireView().findViewById<LineChart>(R.id.lineChart)
            requireView().findViewById<LineChart>(R.id.lineChart).marker = markerView
        }
    }

    /**
     * num is -1 for the previous period, 1 for the next and 0 for the period containing now. The
     * ±1 cases read the current bounds, so the 0 case must have run once first.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                    0 -> {
                        // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so (d +
                        // 5) % 7 gives days since Monday. Wednesday (4) gives 2 and Sunday (1)
                        // gives 6, so the week runs from Monday 00:00:00 to Sunday 23:59:59.
                        val week = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7// current day of week
                        val todayStart =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val todayEnd =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // On a Wednesday, week is 2, so the start is two days back and the end is
                        // 6 − 2 = 4 days ahead.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(todayStart), -week)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(todayEnd), 6 - week)
                    }
                }
                // English uses a month-name pattern; other locales build a numeric pattern with
                // the localized year, month and day strings between the fields.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + '-' +
                                TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
                } else {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(weekStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" +
                                    getString(R.string.statistics_date_month) + "dd" +
                                    getString(R.string.statistics_date_day)) + '-' +
                                TimeUtils.date2String(weekEndDay,
                                    "yyyy" +
                                            getString(R.string.statistics_date_year) +
                                            "MM" +
                                            getString(R.string.statistics_date_month) +
                                            "dd" +
                                            getString(R.string.statistics_date_day))
                }
                // getTimeSpanByNow returns the end minus now, so a positive value means the period
                // ends in the future and the forward arrow is hidden.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                // For -1 the date steps one day back from monthStartDay, and for 1 one day on from
                // monthEndDay. AllUtils then derives the new month's first and last day from that
                // date.
                var date = TimeUtils.getNowDate()
                when (num) {
                    -1 -> date = TimeUtils.getDate(monthStartDay, -1.toLong(), TimeConstants.DAY)
                    1 -> date = TimeUtils.getDate(monthEndDay, 1.toLong(), TimeConstants.DAY)
                    0 -> date = TimeUtils.getNowDate()
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + '-' +
                                TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")
                } else {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(monthStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) +
                                    "MM" +
                                    getString(R.string.statistics_date_month) +
                                    "dd" +
                                    getString(R.string.statistics_date_day)) + '-' +
                                TimeUtils.date2String(monthEndDay,
                                    "yyyy" +
                                            getString(R.string.statistics_date_year) +
                                            "MM" +
                                            getString(R.string.statistics_date_month) +
                                            "dd" +
                                            getString(R.string.statistics_date_day))
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                // For ±1 the year is read from yearStartDay, so the 0 case must run first; any
                // other num falls back to the current year.
                var myYear: Int
                when (num) {
                    0 -> myYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    1 -> {
                        myYear = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR)
                        myYear += 1
                    }
                    -1 -> {
                        myYear = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR)
                        myYear -= 1
                    }
                    else -> myYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                }
                yearStartDay = AllUtils.getFirstInYear(myYear)
                yearEndDay = AllUtils.getLastInYear(myYear)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(yearStartDay, "MMM , yyyy") + '-' +
                                TimeUtils.date2String(yearEndDay, "MMM , yyyy")
                } else {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(yearStartDay,
                            "yyyy" +
                                    getString(R.string.statistics_date_year) +
                                    "MM" +
                                    getString(R.string.statistics_date_month) +
                                    "dd" +
                                    getString(R.string.statistics_date_day)) + '-' +
                                TimeUtils.date2String(yearEndDay,
                                    "yyyy" +
                                            getString(R.string.statistics_date_year) +
                                            "MM" +
                                            getString(R.string.statistics_date_month) +
                                            "dd" +
                                            getString(R.string.statistics_date_day))
                }
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
        // Every period change draws an empty chart with the new axis bounds until data arrives.
        val list = ArrayList<Entry>()
        changeLineChart(list)
    }

    /**
     * Sends a period keyword and full-day string bounds to the presenter; the reply comes back
     * through bloodLipidDataByDay or getError.
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeDateView type:$type")
        //显示
        val titleShow = getString(R.string.tip_progress)
        AllUtils.showAndDismissDialog(titleShow)
        when (type) {
            Z -> {
                //周
                presenter.uricAcidDataByDay("WEEK",
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd") + " 00:00:00",
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd") + " 23:59:59")
            }
            Y -> {
                presenter.uricAcidDataByDay("MONTH",
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd") + " 00:00:00",
                    TimeUtils.date2String(monthEndDay,
                        "yyyy-MM-dd") + " 23:59:59")
            }
            N -> {
                //年
                presenter.uricAcidDataByDay("YEAR",
                    TimeUtils.date2String(yearStartDay, "yyyy") + "-01-01 00:00:00",
                    TimeUtils.date2String(yearStartDay, "yyyy") + "-12-31 23:59:59")
            }
        }
    }

    override fun getLayoutRes() = R.layout.fg_uric_acid
    /**
     * Logs the failure code and messages, then shows a long notification with a centred title.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Receives the presenter's details for the requested period. An empty list leaves the blank
     * chart drawn by changeDateView in place.
     */
    override fun bloodLipidDataByDay(v: List<BloodLipidRes.Detail>) {
        when (type) {
            Z, Y -> if (v.isNotEmpty()) {
                val dataList = ArrayList<Entry>()
                // Offsets are measured from the start of the shown week or month, the same origin
                // the axis formatter uses in changeLineChart.
                val iDate = if (type == Z) {
                    weekStartDay
                } else {
                    monthStartDay
                }
                for (myDetail in v) {
                    // xvalue is parsed as that day at midnight, and its distance from iDate in
                    // milliseconds is divided by one day and rounded. An hour's shift from
                    // daylight saving therefore still lands on the right day; a detail two days
                    // after the start gives x = 2.
                    val span = Math.round(TimeUtils.getTimeSpan(TimeUtils.string2Date(myDetail.xvalue + " 00:00:00"),
                        iDate,
                        TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                    dataList.add(Entry(span, myDetail.yvalue.toFloat()))
                    if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        // The marker label is rebuilt from the rounded offset rather than from
                        // xvalue itself.
                        xValueMap[span] =
                            TimeUtils.date2String(TimeUtils.getDate(iDate, span.toLong(), TimeConstants.DAY),
                                "MMM dd")
                    } else {
                        xValueMap[span] =
                            TimeUtils.date2String(TimeUtils.getDate(iDate, span.toLong(), TimeConstants.DAY),
                                "MM" +
                                        getString(R.string.statistics_date_month) +
                                        "dd" +
                                        getString(R.string.statistics_date_day))
                    }
                }
                // Entries are sorted by ascending x because a line chart draws points in list
                // order and the details may arrive in any order.
                if (dataList.size > 1) {
                    // 正序
                    dataList.sortWith { o1, o2 ->
                        return@sortWith o1.x.compareTo(o2.x)
                    }
                }
                changeLineChart(dataList)
            }
            N -> if (v.isNotEmpty()) {
                val dataList = ArrayList<Entry>()
                for (myDetail in v) {
                    // Takes everything from index 5, so an xvalue shaped yyyy-MM yields its month;
                    // a month part of 03 becomes x = 3 on the 1–12 axis.
                    val split = myDetail.xvalue.substring(5)
                    dataList.add(Entry(split.toInt().toFloat(), myDetail.yvalue.toFloat()))
                    // The marker label for that month comes from AllUtils and is keyed by the same
                    // x as the entry.
                    xValueMap[split.toInt().toFloat()] = AllUtils.originalDateStringNumeralYearMonth(myDetail.xvalue)
                }
                if (dataList.size > 1) {
                    // 正序
                    dataList.sortWith { o1, o2 ->
                        return@sortWith o1.x.compareTo(o2.x)
                    }
                }
                changeLineChart(dataList)
            }
        }
        // Closes the waiting dialog once the list has been handled, whether it was empty or not.
        WaitDialog.dismiss()
    }

    /**
     * Left empty; loading is driven by onVisible and the arrow listeners instead.
     */
    override fun loadData() {}
}
