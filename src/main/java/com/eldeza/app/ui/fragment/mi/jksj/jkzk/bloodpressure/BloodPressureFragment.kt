/*
 * Shows blood pressure readings for one calendar week or one calendar month as a two-line chart,
 * with buttons to step to the previous or next period. The period kind comes from the "type"
 * argument. changeDateView moves the weekStartDay/weekEndDay or monthStartDay/monthEndDay bounds
 * and refreshes the date label. changeChartData then sends those bounds to the presenter, which
 * answers through bloodPressureDataByDay or getError. bloodPressureDataByDay turns each returned
 * day into an x offset from the period start, fills xValueMap with labels for those offsets, and
 * hands both series to changeLineChart, which rebuilds the chart from scratch each time.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.inface.spo.RouBloodPressureData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean.BloodPressureRes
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
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_blood_pressure.*
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 *
 * 血压
 */
class BloodPressureFragment() :
    BaseFragment<BloodPressureAcPresenter>(), BloodPressureAcView {
    /**
     * Stores the period kind in the arguments bundle rather than in a field, so the value survives
     * when the system recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access, so it needs arguments set by the secondary
     * constructor; any value other than WEEK_TYPE or MONTH_TYPE makes the date and chart code skip
     * its period-specific branches.
     */
    private val type get() = requireArguments().getInt("type")

    private val TAG = "BloodPressureFragment"

    companion object {
        const val WEEK_TYPE = 1

        const val MONTH_TYPE = 2
    }

    /**
     * Maps a chart x value (a day offset from the period start) to its display label. It is filled
     * in bloodPressureDataByDay and handed to the marker view so a tapped point can show its date.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun initPresenter(): BloodPressureAcPresenter {
        return BloodPressureAcPresenter()
    }

    /**
     * The lateinit bounds are first set by changeDateView(0) in initView; stepping with -1 or 1
     * reads the previous values, so it must not run before that first call.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    override fun initView() {
        // Sets the current period first so the bounds exist before any chart or request uses them,
        // then draws an empty chart.
        changeDateView(0)
        changeLineChart(ArrayList(), ArrayList())
    }

    override fun loadData() {

    }

    override fun initListen() {
        // Each arrow shifts the period by one step and at once requests data for the new bounds.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }

        // The 1000 ms debounce ignores repeated taps. The expand and collapse handlers flip the
        // same three views in opposite directions, so exactly one of the two toggles is visible at
        // a time.
        ClickUtils.applySingleDebouncing(llViewMore, 1000) {
            llViewMore.visibility = View.GONE
            llCollapseMore.visibility = View.VISIBLE
            llMore.visibility = View.VISIBLE
        }

        ClickUtils.applySingleDebouncing(llCollapseMore, 1000) {
            llViewMore.visibility = View.VISIBLE
            llCollapseMore.visibility = View.GONE
            llMore.visibility = View.GONE
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_blood_pressure
    }

    /**
     * 切换日期展示
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:${num}")
        when (type) {
            WEEK_TYPE -> {
                // num is the step: -1 goes back one period, 0 resets to the current one, 1 goes
                // forward. Any other value keeps the existing bounds and only refreshes the label.
                when (num) {
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }

                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this
                        // yields the days elapsed since Monday. Wednesday (4) gives (4 + 5) % 7 =
                        // 2, so the week starts two days back and ends 6 - 2 = 4 days ahead.
                        // Sunday (1) gives 6, so it is the last day of the week that began six
                        // days before.
                        val distanceWeek =
                            (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        // Rebuilds today's date at 00:00:00 (and below at 23:59:59) by formatting
                        // it as yyyy-MM-dd and parsing it back. This makes the week span from
                        // Monday's first second to Sunday's last second.
                        weekStartDay =
                            DateUtils.addDays(
                                TimeUtils.string2Date("${
                                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                                } 00:00:00"),
                                -distanceWeek
                            )
                        weekEndDay =
                            DateUtils.addDays(
                                TimeUtils.string2Date("${
                                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                                } 23:59:59"),
                                6 - distanceWeek
                            )
                    }

                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // English shows both bounds as "MMM dd, yyyy"; other locales build the pattern
                // from localized year, month and day suffix strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${
                            TimeUtils.date2String(
                                weekStartDay,
                                "MMM dd, yyyy"
                            )
                        }-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text =
                        "${
                            TimeUtils.date2String(
                                weekStartDay,
                                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                                    getString(R.string.statistics_date_day)
                                }"
                            )
                        }-${
                            TimeUtils.date2String(
                                weekEndDay,
                                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                                    getString(R.string.statistics_date_day)
                                }"
                            )
                        }"


                }
                // getTimeSpanByNow is the end date minus now, so a positive value means the period
                // has not finished yet. Paging forward into the future is then blocked by hiding
                // the next arrow; INVISIBLE keeps its layout space.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    //已经是最后一页
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    //中间页
                    ivToNext.visibility = View.VISIBLE
                }
            }

            MONTH_TYPE -> {
                var selectDate = TimeUtils.getNowDate()
                when (num) {
                    -1 -> {
                        // Stepping one day before the current month start, or one day after its
                        // end, lands inside the adjacent month; AllUtils then derives that month's
                        // bounds from the chosen day.
                        selectDate = TimeUtils.getDate(monthStartDay, -1L, TimeConstants.DAY)
                    }

                    0 -> {
                        selectDate = TimeUtils.getNowDate()
                    }

                    1 -> {
                        selectDate = TimeUtils.getDate(monthEndDay, 1L, TimeConstants.DAY)
                    }
                }

                monthStartDay = AllUtils.getFirstInMonth(selectDate)
                monthEndDay = AllUtils.getLastInMonth(selectDate)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${
                            TimeUtils.date2String(
                                monthStartDay,
                                "MMM dd, yyyy"
                            )
                        }-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text =
                        "${
                            TimeUtils.date2String(
                                monthStartDay,
                                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                                    getString(R.string.statistics_date_day)
                                }"
                            )
                        }-${
                            TimeUtils.date2String(
                                monthEndDay,
                                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                                    getString(R.string.statistics_date_day)
                                }"
                            )
                        }"
                }

                // Same rule as for weeks: the next arrow is hidden while the month's end still
                // lies ahead of now.
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    //已经是最后一页
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    //中间页
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
        // Clears the chart after every period change so old points don't stay on screen while new
        // data loads.
        changeLineChart(ArrayList(), ArrayList())
    }

    /**
     * 切换完毕、切换数据
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeDateView type:${type}")
        // Shows a progress dialog; bloodPressureDataByDay dismisses it through WaitDialog.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))


        when (type) {
            WEEK_TYPE -> {
                // The query uses only the calendar dates of the bounds, padded to a full day from
                // 00:00:00 to 23:59:59, and names the granularity "WEEK" or "MONTH".
                presenter.bloodPressureDataByDay(
                    "WEEK", "${
                        TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                    } 00:00:00", "${
                        TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    } 23:59:59"
                )
            }

            MONTH_TYPE -> {
                presenter.bloodPressureDataByDay(
                    "MONTH", "${
                        TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                    } 00:00:00", "${
                        TimeUtils.date2String(
                            monthEndDay,
                            "yyyy-MM-dd"
                        )
                    } 23:59:59"
                )
            }
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        // Reports every request failure with the same generic connection message, centred and
        // shown for the long duration; the error details go only to the log.
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads the current period each time the fragment becomes visible. This is the first
        // data request, since loadData does nothing.
        changeChartData()
    }

    override fun bloodPressureDataByDay(v: BloodPressureRes.Data) {
        // With no daily entries the chart is cleared and the summary texts keep whatever they
        // showed before; the router receiver is not notified.
        if (v.datailList.isEmpty()) {
            WaitDialog.dismiss()
            changeLineChart(ArrayList(), ArrayList())
            return
        }

        // Passes the full response to whichever RouBloodPressureData receiver is registered with
        // the router, before any local rendering.
        Router.instance().getReceiver(RouBloodPressureData::class.java)
            .rouBloodPressureData(v)

        // An average of -1 means no value and is shown as "--". For example, highPressureAvg 120
        // with lowPressureAvg -1 gives the label text followed by "120/--mmHg".
        val pressureIntroduce =
            "${getString(R.string.heart_health_blood_pressure)}${if (v.highPressureAvg == -1) "--" else v.highPressureAvg}/${if (v.lowPressureAvg == -1) "--" else v.lowPressureAvg}mmHg"

        tvPressure.text = pressureIntroduce
        tvPulse.text = getString(R.string.heart_health_blood_pressure_pulse) +
                "${if (v.pulseAvg == -1) "--" else v.pulseAvg}" + getString(R.string.sportRecord_times_minus)

        val yVals1 = ArrayList<Entry>()
        val yVals2 = ArrayList<Entry>()

        var selectDate = TimeUtils.getNowDate()
        when (type) {
            WEEK_TYPE -> {
                selectDate = weekStartDay
            }

            MONTH_TYPE -> {
                selectDate = monthStartDay
            }
        }

        v.datailList?.forEach {
            // Parses xvalue as a yyyy-MM-dd date at midnight, subtracts the period start in
            // milliseconds and divides by the length of a day. Rounding absorbs an hour gained or
            // lost across a daylight-saving change. If the week starts Monday 00:00:00, a
            // Wednesday entry gives 2 × 86400000 / 86400000 = 2.
            val day = Math.round(TimeUtils.getTimeSpan(
                TimeUtils.string2Date(
                    "${it.xvalue} 00:00:00",
                ), selectDate, TimeConstants.MSEC
            ).toDouble() / TimeConstants.DAY)
            // Both series share the same x offset per day; hyValue feeds the high-pressure line
            // and lyValue feeds the low-pressure line.
            yVals1.add(
                Entry(
                    day.toFloat(),
                    it.hyValue.toFloat()
                )
            )

            yVals2.add(
                Entry(
                    day.toFloat(),
                    it.lyValue.toFloat()
                )
            )

            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                // Labels are recomputed from the period start plus the offset rather than taken
                // from xvalue, so they always match the x position. An entry at offset 2 from a
                // Monday is labelled with that Wednesday.
                xValueMap[day.toFloat()] =
                    TimeUtils.date2String(
                        TimeUtils.getDate(selectDate, day, TimeConstants.DAY),
                        "MMM dd"
                    )
            } else {
                xValueMap[day.toFloat()] =
                    TimeUtils.date2String(
                        TimeUtils.getDate(selectDate, day, TimeConstants.DAY),
                        "MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                    )
            }
        }


        // MPAndroidChart line data sets expect entries in ascending x order, and the response
        // order is not relied upon.
        if (yVals1.size > 1) {
            yVals1.sortBy {
                it.x
            }
        }

        if (yVals2.size > 1) {
            yVals2.sortBy {
                it.x
            }
        }
        changeLineChart(yVals1, yVals2)
        WaitDialog.dismiss()
    }

    /**
     * 修改图表
     */
    private fun changeLineChart(
        yVals1: java.util.ArrayList<Entry>,
        yVals2: java.util.ArrayList<Entry>
    ) {
        // The synthetic lineChart reference is null once the fragment view is gone, for example
        // when a response arrives after the view was destroyed; rebuilding is skipped then.
        if (ObjectUtils.isEmpty(lineChart)) {
            return
        }
        // Drops the previous data, so each call redraws the chart from zero.
        lineChart.clear()

        //关闭图例
        lineChart.legend.isEnabled = false

        //MPChart实例的描述
        lineChart.description.isEnabled = false

        //禁用缩放
        lineChart.setScaleEnabled(false)

        //没有图表数据的显示文本
        lineChart.setNoDataText(getString(R.string.statistics_no_data))
        lineChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )

        // 启用触摸与拖动
        lineChart.setTouchEnabled(true)
        lineChart.setDragEnabled(true)

        //x轴
        val xAxis = lineChart.xAxis
        //x轴位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置x轴刻度字体颜色
        xAxis.textColor = SkinCompatResources.getColor(
            context,
            R.color.chartView_axisTextColor
        )
        //网格线颜色，不绘制网格线
        xAxis.gridColor = SkinCompatResources.getColor(
            context,
            R.color.chartView_gridColor
        )
        xAxis.setDrawGridLines(false)

        when (type) {
            WEEK_TYPE -> {
                // 一星期七个格子
                xAxis.setLabelCount(7, false)

                //x轴显示的最大值
                xAxis.axisMaximum = 6.5f
                //X轴显示的最小值
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(
                    weekStartDay
                )
            }

            MONTH_TYPE -> {
                // 底下显示多少条格子
                xAxis.setLabelCount(6, false)

                //x轴显示的最大值
                xAxis.axisMaximum =
                    (TimeUtils.getTimeSpan(
                        monthEndDay,
                        monthStartDay,
                        TimeConstants.DAY
                    ) + 0.5f).toFloat()
                //X轴显示的最小值
                xAxis.axisMinimum = -0.5f
                // The x labels are formatted relative to the same start date used to compute the
                // offsets, so axis labels and point positions agree.
                xAxis.valueFormatter = WeekAndMonthValueFormatter(
                    monthStartDay
                )
            }
        }

        //关闭y轴左侧边线、y轴左侧刻度值
        lineChart.axisLeft.isEnabled = false

        // Only the right axis carries the y labels, since the left axis is disabled above.
        val rightAxis = lineChart.axisRight
        //标签位置
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //标签颜色
        rightAxis.textColor = SkinCompatResources.getColor(
            context,
            R.color.chartView_axisTextColor
        )
        //y轴值格式
        rightAxis.valueFormatter = BloodLipidValueFormatter(
            requireContext()
        )

        // A granularity of 1 keeps the y labels on whole-number steps.
        rightAxis.granularity = 1f
        //设置y轴线不显示
        rightAxis.setDrawAxisLine(false)

        // The axes are configured first even when there is no data, so the empty chart shows the
        // no-data text with the axis styling already applied.
        if (yVals1.isEmpty() && yVals2.isEmpty()) {
            return
        }

        // 高压折线
        val set1 = LineDataSet(yVals1, null)
        set1.setDrawCircles(true)
        set1.setDrawCircleHole(false)
        // Each line uses a single color resource for both its dots and its connecting line; hollow
        // circles and per-point value labels are turned off.
        set1.setCircleColors(ArrayList<Int>().apply {
            add(requireContext().getColor(R.color.color_ffff0000))
        })
        //设置连接的颜色
        set1.color = ColorUtils.getColor(R.color.color_ffff0000)
        set1.setDrawValues(false)

        // 低压折线
        val set2 = LineDataSet(yVals2, null)
        set2.setDrawCircles(true)
        set2.setDrawCircleHole(false)
        set2.setCircleColors(ArrayList<Int>().apply {
            add(requireContext().getColor(R.color.color_008cff))
        })
        //设置连接的颜色
        set2.color = ColorUtils.getColor(R.color.color_008cff)
        set2.setDrawValues(false)

        // set1 (high pressure) is added first and set2 (low pressure) second, so in the chart data
        // their indices are 0 and 1.
        val lineData = LineData(set1, set2)
        lineChart.data = lineData

        // The marker is created again on each redraw and reads labels from xValueMap. Its type
        // string selects blood-pressure display, and the chart reference keeps the popup inside
        // the chart bounds.
        val mv = MyMarkerView(this.activity)
        mv.setType("jk_blood_pressure")
        mv.setxValues(xValueMap)
        mv.chartView = lineChart // For bounds control
        lineChart.marker = mv; // Set the marker to the chart

    }

}
