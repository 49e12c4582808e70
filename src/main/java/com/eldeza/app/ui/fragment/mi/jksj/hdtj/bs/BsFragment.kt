/*
 * Shows one user's step counts as a bar chart for a week, a month or a year, with the period fixed
 * by the type argument. changeDateView computes the period's start and end dates and its label.
 * changeChartData then shows a progress dialog and asks the presenter for per-day or per-month
 * step data. The presenter answers through stepDataByWeekOrMonth or stepDataByYear, which turn
 * non-zero entries into bars and request the period summary. stepSummaryData then fills in the
 * total and average and closes the dialog. The six period dates and xValueMap are shared state:
 * the dates are lateinit, so changeDateView(0) must run before anything reads them, and xValueMap
 * is handed to the chart marker for tap labels.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.StepListByDay
import com.eldeza.app.bean.health.StepListByMonth
import com.eldeza.app.bean.health.SummaryStep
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
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_hdtj_bs.*
import skin.support.content.res.SkinCompatResources

class BsFragment() : BaseFragment<BsAcPresenter>(), BsActView,
    RouRefreshData {
    /**
     * Puts the type into the arguments bundle so the value survives when the system recreates the
     * fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Reads the bundle on every access, so an instance built with the no-argument constructor and
     * no arguments throws here on first use.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "BsFragment"

    //起始日期
    private lateinit var yearStartDay: Date
    /**
     * Each pair holds the start and end of the period currently shown for one type; only the pair
     * matching type is ever assigned, and reading any other pair fails as uninitialised.
     */
    private lateinit var yearEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    //x轴展示
    private var xValueMap = HashMap<Float, String>()

    /**
     * The type decides the x scale: week bars use day offsets 0 to 6, month bars use day offsets
     * from the first day, and year bars use month numbers 1 to 12.
     */
    companion object {
        //类型，0：周；1：月；2：年
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    override fun isRegisterEventBus(): Boolean {
        //使用事件总线
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hdtj_bs
    }

    override fun initPresenter(): BsAcPresenter {
        return BsAcPresenter()
    }

    override fun loadData() {

    }

    /**
     * The order matters: changeDateView(0) sets the lateinit dates that changeBarChart reads for
     * the month and week axis formatters.
     */
    override fun initView() {
        changeDateView(0)
        changeBarChart(ArrayList())
    }

    /**
     * Month and year views fetch each time they become visible; the week view fetches only through
     * rouRefreshHealthData.
     */
    override fun onVisible() {
        super.onVisible()
        if (type != Z) {
            changeChartData()
        }
    }

    /**
     * Each arrow moves the period by one step and then reloads, so the label and the request
     * always use the same dates.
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

    /**
     * 图表数据方法
     */
    private fun changeBarChart(dataList: ArrayList<BarEntry>) {
        // Clears any earlier data first, so an empty list leaves the chart showing the no-data
        // text instead of old bars.
        barChart.clear()

        //字符
        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false
        //是否可以缩放，拖动
        barChart.setScaleEnabled(false)
        //无数据文字信息
        barChart.setNoDataText(getString(R.string.statistics_no_data))
        barChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        //可点击
        barChart.setTouchEnabled(true)
        //可拖动
        barChart.setDragEnabled(true)

        //X轴
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        //去除x轴背景竖线
        xAxis.setDrawGridLines(false)
        when (type) {
            N -> {
                //X轴刻度线个数
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5F
                xAxis.axisMinimum = 0.5F
            }

            Y -> {
                xAxis.setLabelCount(6, false)
                // The day span between start and end sets the right edge; for example, a span of
                // 30 whole days gives x from -0.5 to 30.5, fitting offsets 0 to 30.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5F
                xAxis.axisMinimum = -0.5F
                // The formatter receives the start day, which matches the bar x values being day
                // offsets from that same day.
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }

            Z -> {
                //X轴刻度线个数
                xAxis.setLabelCount(7, false)
                // Week offsets run 0 to 6, so -0.5 to 6.5 centres the seven day slots.
                xAxis.axisMaximum = 6.5F
                xAxis.axisMinimum = -0.5F
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
        }

        //左侧Y轴
        val yAxisLeft = barChart.axisLeft
        yAxisLeft.isEnabled = false

        //右侧Y轴
        val yAxisRight = barChart.axisRight
        yAxisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        yAxisRight.setDrawAxisLine(false)
        // Granularity 1 keeps the step axis from showing fractional labels when the counts are
        // small.
        yAxisRight.granularity = 1f

        // Data and marker are set only when there is at least one bar, so an empty period falls
        // back to the no-data text.
        if (dataList.size != 0) {
            val barDataSet = BarDataSet(dataList, null)
            barDataSet.setGradientColor(ColorUtils.string2Int("#33FF6618"), ColorUtils.string2Int("#FFED6217"))
            barDataSet.setDrawValues(false)

            //设置柱形Bar宽度
            val data = BarData(barDataSet)
            // The width is in x-axis units, and bars are one unit apart, so each bar fills about a
            // third of its slot.
            data.barWidth = 0.315f
            barChart.data = data

            //点击标记
            val markerView = MyMarkerView(this.activity)
            markerView.setType("jk_bs")
            // The marker looks up the label for a tapped bar by its x value in this map, which the
            // data callbacks fill.
            markerView.setxValues(xValueMap)
            markerView.chartView = barChart
            barChart.marker = markerView
        }

    }

    /**
     * 修改日期标签
     * @param num 标志位，-1：前一个；0：当前；1：后一个
     */
    private fun changeDateView(num: Int) {
        // For a num of -1 or 1 the previous dates must already exist, so this must first have run
        // with 0.
        LogUtils.i(TAG, "checkTab num:$num")
        when (type) {
            Z -> {
                //修改日期
                when (num) {
                    -1 -> {
                        //前一个
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }

                    0 -> {
                        //当前
                        val dayNow = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // Calendar numbers Sunday as 1 through Saturday as 7, so this gives the
                        // days since Monday: Monday 2 gives 0, Wednesday 4 gives 2 and Sunday 1
                        // gives 6. The week therefore runs Monday to Sunday.
                        val count = (dayNow + 5) % 7
                        val nowStart = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val nowEnd = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"

                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowStart), -count)
                        // The start is midnight Monday and the end is 23:59:59 Sunday; on a
                        // Wednesday, count 2 moves back 2 days and forward 4.
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(nowEnd), 6 - count)
                    }

                    1 -> {
                        //后一个
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                //根据语言修改日期显示格式
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${
                        TimeUtils.date2String(
                            weekEndDay, "MMM dd, yyyy"
                        )
                    }"
                } else {
                    tvDateInfo.text = "${
                        TimeUtils.date2String(
                            weekStartDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                        )
                    }-${
                        TimeUtils.date2String(
                            weekEndDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                        )
                    }"
                }
                //不能到后一个
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }

            Y -> {
                //修改日期
                var monthDate = Date()
                when (num) {
                    -1 -> {
                        //前一个
                        monthDate = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }

                    0 -> {
                        //当前
                        monthDate = TimeUtils.getNowDate()
                    }

                    1 -> {
                        //后一个
                        monthDate = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                //获取日期起始点
                monthStartDay = AllUtils.getFirstInMonth(monthDate)
                monthEndDay = AllUtils.getLastInMonth(monthDate)
                //根据语言修改日期显示格式
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${
                        TimeUtils.date2String(
                            monthEndDay, "MMM dd, yyyy"
                        )
                    }"
                } else {
                    tvDateInfo.text = "${
                        TimeUtils.date2String(
                            monthStartDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd" +
                                    getString(R.string.statistics_date_day)
                        )
                    }-${
                        TimeUtils.date2String(
                            monthEndDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd" +
                                    getString(R.string.statistics_date_day)
                        )
                    }"
                }
                //不能到后一个
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }

            N -> {
                //修改日期
                var yearValue = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    -1 -> {
                        //前一个
                        yearValue = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }

                    0 -> {
                        //当前
                        yearValue = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }

                    1 -> {
                        //后一个
                        yearValue = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                }
                //获取日期起始点
                yearStartDay = AllUtils.getFirstInYear(yearValue)
                yearEndDay = AllUtils.getLastInYear(yearValue)
                //根据语言修改日期显示格式
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // The English label shows only month and year for each end of the year range.
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${
                        TimeUtils.date2String(
                            yearEndDay, "MMM , yyyy"
                        )
                    }"
                } else {
                    tvDateInfo.text = "${
                        TimeUtils.date2String(
                            yearStartDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}"
                        )
                    }-${
                        TimeUtils.date2String(
                            yearEndDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}"
                        )
                    }"
                }
                //不能到后一个
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 修改图表的数据
     */
    private fun changeChartData(delayTime: Long = 0) {
        LogUtils.i(TAG, "changeChartData delayTime:$delayTime")
        // The dialog opened here is closed by whichever callback ends the request chain, including
        // getError.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        // Clears the old bars right away so stale data never shows while the new request is
        // pending.
        changeBarChart(ArrayList())
        // delayTime lets a caller hold back the request; rouRefreshHealthData passes 1000 ms,
        // while the arrows and onVisible send it at once.
        ThreadUtils.runOnUiThreadDelayed({
            when (type) {
                Z -> {
                    val start = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                    val end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    presenter.stepDataByWeekOrMonth(start, end)
                }

                Y -> {
                    val start = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                    val end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    presenter.stepDataByWeekOrMonth(start, end)
                }

                N -> {
                    val start = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    val end = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    presenter.stepDataByYear(start, end)
                }
            }
        }, delayTime)

        // The placeholders are set at once, before the delayed request runs, and stay until
        // stepSummaryData gets a 200 reply.
        tvTotalStep.text = "--${getString(R.string.health_data_step_number_unit)}"
        tvAverageStep.text = "--${getString(R.string.health_data_step_number_unit)}"
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        // Dismissing here keeps the progress dialog from staying open after a failed request.
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
            .showLong()
    }

    /**
     * Serves the week and month types, placing each day's bar at its distance in days from the
     * period start.
     */
    override fun stepDataByWeekOrMonth(v: StepListByDay) {
        LogUtils.i(TAG, "stepDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val data = v.data
                if (data != null) {
                    val dataList: ArrayList<BarEntry> = ArrayList()
                    var compareDay = Date()
                    when (type) {
                        Z -> {
                            // The month start lines up with the WeekAndMonthValueFormatter given
                            // the same date in changeBarChart.
                            compareDay = weekStartDay
                        }

                        Y -> {
                            compareDay = monthStartDay
                        }
                    }
                    for (entry in data) {
                        // Days with zero steps get no bar and no marker label.
                        if (entry.steps != 0) {
                            val entryDate = TimeUtils.string2Date(entry.date + " 00:00:00")
                            // The millisecond gap is divided by one day and rounded rather than
                            // truncated, so a day shortened to 23 hours still lands on the right
                            // offset. For example, 2 days gives 172800000 / 86400000 = 2.
                            val spanDay = Math.round(TimeUtils.getTimeSpan(entryDate, compareDay, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                            dataList.add(
                                BarEntry(
                                    spanDay, entry.steps.toFloat()
                                )
                            )
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                val dateStr = TimeUtils.date2String(entryDate, "MMM dd, yyyy")
                                // The label is stored under the same x value as the bar so the
                                // marker can find it.
                                xValueMap[spanDay] = dateStr
                            } else {
                                val dateStr = TimeUtils.date2String(
                                    entryDate,
                                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd" +
                                            getString(R.string.statistics_date_day)
                                )
                                xValueMap[spanDay] = dateStr
                            }
                        }
                    }
                    // The chart library expects entries in ascending x order, and the server's
                    // order is not relied on.
                    if (dataList.size > 1) {
                        dataList.sortBy {
                            it.x
                        }
                    }
                    changeBarChart(dataList)
                    // The summary is fetched only when some day has steps; otherwise the dialog is
                    // closed here, and the totals keep their placeholder.
                    if (dataList.size != 0) {
                        when (type) {
                            Z -> {
                                val start = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                                val end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                                presenter.stepSummaryData(start, end)
                            }

                            Y -> {
                                val start = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                                val end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                                presenter.stepSummaryData(start, end)
                            }
                        }
                    } else {
                        WaitDialog.dismiss()
                    }
                } else {
                    WaitDialog.dismiss()
                }
            }

            else -> {
                WaitDialog.dismiss()
            }
        }
    }

    /**
     * Serves the year type, with one bar per month keyed by the month number.
     */
    override fun stepDataByYear(v: StepListByMonth) {
        LogUtils.i(TAG, "stepDataByYear v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val data = v.data
                if (data != null) {
                    val dataList: ArrayList<BarEntry> = ArrayList()
                    for (entry in data) {
                        if (entry.steps != 0) {
                            // Takes everything after the fifth character, so a value shaped like
                            // yyyy-MM gives MM, and 07 becomes 7. Any other shape fails when
                            // converted to a number.
                            val monthStr = entry.date.substring(5)
                            val month = monthStr.toInt()
                            dataList.add(BarEntry(month.toFloat(), entry.steps.toFloat()))
                            // The marker label is the month number followed by the localised month
                            // word.
                            xValueMap[month.toFloat()] = "$month${getString(R.string.statistics_date_month)}"
                        }
                    }
                    if (dataList.size > 1) {
                        dataList.sortBy {
                            it.x
                        }
                    }
                    changeBarChart(dataList)
                    // As with weeks and months, a year with no non-zero months skips the summary
                    // call and just closes the dialog.
                    if (dataList.size != 0) {
                        val start = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                        val end = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                        presenter.stepSummaryData(start, end)
                    } else {
                        WaitDialog.dismiss()
                    }
                } else {
                    WaitDialog.dismiss()
                }
            }

            else -> {
                WaitDialog.dismiss()
            }
        }
    }

    /**
     * Ends the request chain in every case: the dialog closes whatever code came back, and each
     * figure is shown only if present.
     */
    override fun stepSummaryData(v: SummaryStep) {
        LogUtils.i(TAG, "stepSummaryData v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                v.data.totalSteps?.let {
                    // Fractional values are cut to whole steps by toInt.
                    tvTotalStep.text = "${it.toInt()}${getString(R.string.health_data_step_number_unit)}"
                }
                v.data.averageSteps?.let {
                    tvAverageStep.text = "${it.toInt()}${getString(R.string.health_data_step_number_unit)}"
                }
            }

            else -> {
            }
        }
        WaitDialog.dismiss()
    }

    /**
     * This refresh hook reloads only the week view, after a one-second delay; other types ignore
     * it and rely on onVisible.
     */
    override fun rouRefreshHealthData() {
        LogUtils.i(TAG, "rouRefreshHealthData type:$type")
        if (type == Z) {
            changeChartData(1000)
        }
    }

}
