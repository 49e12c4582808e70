/*
 * Shows a member's step counts as a bar chart for one week, month or year, picked by the
 * constructor's type, with total and average steps below it. initView sets the period to the
 * current one and draws an empty chart, while onVisible and the two arrows move the period with
 * changeDateView and then reload with changeChartData. The presenter answers through
 * stepDataByWeekOrMonth or stepDataByYear, which turn records into bars and marker labels and then
 * ask for a summary. stepSummaryData fills in the totals and closes the wait dialog. The
 * period-bound fields are shared by all of these, so changeDateView(0) must run before anything
 * reads them.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessBs

import android.content.Context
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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs.BsActView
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_hdtj_bs.*
import skin.support.content.res.SkinCompatResources

/**
 * Rows come from the presenter through the BsActView callbacks, and the fragment owns the period
 * bounds and the marker labels those callbacks fill in.
 */
class FitnessBsFragment() : BaseFragment<FitnessBsAcPresenter>(),
    BsActView {
    /**
     * Puts both values in the arguments Bundle rather than in fields, so they are still there when
     * Android rebuilds the fragment through the no-arg constructor.
     */
    constructor(type: Int, memberAccountId: String) : this() {
        arguments = Bundle().apply { putInt("type", type); putString("memberAccountId", memberAccountId) }
    }
    /**
     * Read from the arguments on each access, so requireArguments throws if the fragment was built
     * without the secondary constructor; only Z, Y and N are handled by the when blocks below.
     */
    private val type get() = requireArguments().getInt("type")
    /**
     * The !! throws a NullPointerException when the Bundle lacks this key.
     */
    private val memberAccountId get() = requireArguments().getString("memberAccountId")!!

    /**
     * Week bounds run from Monday 00:00:00 to Sunday 23:59:59 (see changeDateView), and month
     * bounds are the first and last day from AllUtils; all are lateinit and only set by
     * changeDateView.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    /**
     * Year bounds also serve as the anchor for stepping to the previous or next year, so they must
     * be set by changeDateView(0) before either arrow is used.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    private var TAG = "FitnessBsFragment"
    /**
     * Maps a bar's x value to the label the marker shows when that bar is tapped; keys are day
     * offsets for week and month and month numbers for year. Entries are overwritten per key, and
     * nothing here removes them.
     */
    private var xValueMap: HashMap<Float, String> = HashMap()

    /**
     * Select the week (Z), month (Y) or year (N) branch in every when block on type.
     */
    companion object{
        const val Z = 0
        const val Y = 1
        const val N = 2
    }


    /**
     * changeDateView must come first: changeBarChart reads weekStartDay or monthStartDay, and
     * reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        changeDateView(0)
        changeBarChart(ArrayList())
        setBackColor()
    }

    /**
     * Applies a fixed set of light colours and icons on top of the layout's defaults.
     */
    private fun setBackColor() {
        shapeLinear.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white_f9)).intoBackground()
        linRl.setBackgroundColor(resources.getColor(R.color.white))
        liner.setBackgroundColor(resources.getColor(R.color.white))
        ivToBefore.setImageResource(R.drawable.back_ic_woman)
        ivToNext.setImageResource(R.drawable.next_ic_woman)
        tvDateInfo.setTextColor(resources.getColor(R.color.app_hei_333))
        tvXlfw.setTextColor(resources.getColor(R.color.app_hei_333))
        tvTotalStep.setTextColor(resources.getColor(R.color.app_hei_333))
        tvPjxl.setTextColor(resources.getColor(R.color.app_hei_333))
        tvAverageStep.setTextColor(resources.getColor(R.color.app_hei_333))
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hdtj_bs
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }


    /**
     * Reloads the chart for the period already shown each time the fragment becomes visible,
     * without moving it.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun loadData() {

    }

    override fun initListen() {
        // Steps back one period, then reloads; the reload reads the bounds that changeDateView has
        // just updated, so the order matters.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }

        // This arrow is hidden once the period reaches the present, so the user cannot move into
        // future periods.
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): FitnessBsAcPresenter {
        return FitnessBsAcPresenter()
    }

    /**
     * Rebuilds the whole chart: clears it, sets up the axes for the current type, and attaches
     * data and the marker only when the list has entries. With an empty list the chart shows the
     * no-data text.
     */
    private fun changeBarChart(barChartEntryList: ArrayList<BarEntry>) {
        barChart.clear()

        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false

        barChart.setScaleEnabled(false)
        barChart.setNoDataText(getString(R.string.statistics_no_data))
        barChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        barChart.setTouchEnabled(true)
        barChart.setDragEnabled(true)

        // x轴颜色、位置
        val xAxis: XAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor =
            SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)

        // The x ranges reach half a unit past the first and last slot so edge bars are not cut
        // off. A week has x 0..6 in the range -0.5..6.5.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.setValueFormatter(WeekAndMonthValueFormatter(weekStartDay))
            }
            // getTimeSpan truncates to whole days, so for a 30-day month whose bounds fall on its
            // first and last day the span is 29, giving x 0..29 in the range -0.5..29.5.
            Y -> {
                xAxis.setLabelCount(6, false)
                xAxis.axisMaximum =
                    TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.setValueFormatter(WeekAndMonthValueFormatter(monthStartDay))
            }
            // Year bars sit at month numbers 1..12, hence 0.5..12.5; no value formatter is set, so
            // the labels stay numeric.
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        // 左Y轴
        val axisLeft: YAxis = barChart.axisLeft
        axisLeft.isEnabled = false

        // 右Y轴
        val axisRight: YAxis = barChart.axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        axisRight.setDrawAxisLine(false)
        axisRight.granularity =
            1f             // 设置Y轴坐标之间的最小间隔（这避免了当缩放时，相同的间接坐标被重复两次）

        // 线柱化
        if (barChartEntryList.size != 0) {
            // The gradient runs from a translucent to an opaque orange, and bar values are hidden
            // because the marker shows them on tap.
            val dataSet = BarDataSet(barChartEntryList, null)
            dataSet.setGradientColor(
                ColorUtils.string2Int("#33FF6618"),
                ColorUtils.string2Int("#FFED6217")
            )
            dataSet.setDrawValues(false)
            val dataSets: ArrayList<IBarDataSet> = ArrayList()
            dataSets.add(dataSet)

            // 设置宽度
            val data = BarData(*dataSets.toTypedArray())
            // Bar width is in x-axis units, so each bar fills about a third of its one-unit slot.
            data.barWidth = 0.315f
            barChart.data = data

            // The marker gets xValueMap, so the labels stored by the data callbacks must be
            // written before this runs; `activity as Context` needs the fragment to be attached.
            val markerView = MyMarkerView(activity as Context)
            markerView.setType("jk_bs")
            markerView.setxValues(xValueMap)
            markerView.chartView = barChart // For bounds control
            barChart.marker = markerView // Set the marker to the chart
        }
    }

    /**
     * With num 0 it sets the current period, and with -1 or 1 it moves one period back or forward.
     * It then writes the range into tvDateInfo and hides the next arrow if the period ends after
     * now. Any other num leaves the week bounds unchanged.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "checkTab num:$num")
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
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (i + 5) % 7 is the
                        // number of days since Monday: Monday 2→0, Wednesday 4→2, Sunday 1→6.
                        val i = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        val toDayZero =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val toDayEnd =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        val i2 = (i + 5) % 7
                        // Wednesday example: i2=2, so the start is today 00:00:00 minus 2 days
                        // (Monday) and the end is today 23:59:59 plus 4 days (Sunday).
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(toDayZero), -i2)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(toDayEnd), 6 - i2)
                    }
                }
                if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            weekStartDay,
                            "MMM dd, yyyy"
                        ) + "-" + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            weekStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(R.string.statistics_date_day)
                        ) + "-" + TimeUtils.date2String(
                            weekEndDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(R.string.statistics_date_day)
                        )
                }
                // getTimeSpanByNow gives the week end minus now in seconds. A positive value means
                // the week is not over yet, so there is no later week to show.
                val nextValue: Long = TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC)
                if (nextValue > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                // To find the neighbour month, take one day past the current bounds: the day
                // before monthStartDay is in the previous month and the day after monthEndDay is
                // in the next. Both are then expanded to the whole month.
                var toDay = Date()
                when (num) {
                    0 -> toDay = TimeUtils.getNowDate()  // 当前
                    -1 -> toDay = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)  // 前一天
                    1 -> toDay = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)  // 后一天
                }

                monthStartDay = AllUtils.getFirstInMonth(toDay)   // 月份的第一天
                monthEndDay = AllUtils.getLastInMonth(toDay)   // 月份的最后一天
                if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            monthStartDay,
                            "MMM dd, yyyy"
                        ) + "-" + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            monthStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(R.string.statistics_date_day)
                        ) + "-" + TimeUtils.date2String(
                            monthEndDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(R.string.statistics_date_day)
                        )
                }
                // Same rule as for the week: the next arrow is hidden while the month's last day
                // is still ahead of now.
                val nextValue: Long = TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC)
                if (nextValue > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                // Stepping reads the year from yearStartDay and adds or subtracts one, so it needs
                // the bounds set by an earlier call with 0.
                var dateNum = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    0 -> {
                        // 当前年份
                        dateNum = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1 -> {
                        // 前一年
                        dateNum = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    1 -> {
                        // 后一年
                        dateNum = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(dateNum)   // 年份的第一天
                yearEndDay = AllUtils.getLastInYear(dateNum)   // 年份的最后一天
                // Year labels show only month and year, because each bar stands for a whole month.
                if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            yearStartDay,
                            "MMM , yyyy"
                        ) + "-" + TimeUtils.date2String(yearEndDay, "MMM , yyyy")
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            yearStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            )
                        ) + "-" + TimeUtils.date2String(
                            yearEndDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            )
                        )
                }
                // The next arrow is hidden while the year's last day lies ahead of now, so the
                // current year is the latest that can be shown.
                val nextValue: Long = TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC)
                if (nextValue > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows the progress dialog, posts the request for the shown period to the UI thread, and
     * clears the chart and totals. The request is posted, so the "--" placeholders below are set
     * before any answer can arrive. Week and month ask for daily rows and year asks for monthly
     * rows.
     */
    private fun changeChartData(delayTime: Long = 0) {
        LogUtils.i(TAG, "changeChartData delayTime:$delayTime")
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        ThreadUtils.runOnUiThreadDelayed({
            when (type) {
                Z -> {
                    val startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    presenter.stepDataByWeekOrMonth(startTime, endTime, memberAccountId)
                }
                Y -> {
                    val startTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    presenter.stepDataByWeekOrMonth(startTime, endTime, memberAccountId)
                }
                N -> {
                    val startTime = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    presenter.stepDataByYear(startTime, endTime, memberAccountId)
                }
            }
        }, delayTime)

        // The old bars and totals are cleared at once, so a failed or empty answer never leaves
        // the previous period's figures on screen.
        changeBarChart(ArrayList())
        tvTotalStep.text = "--" + getString(R.string.health_data_step_number_unit)
        tvAverageStep.text = "--" + getString(R.string.health_data_step_number_unit)
    }


    /**
     * Closes the wait dialog left open by changeChartData and tells the user; the chart and totals
     * keep their "--" placeholders.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Turns daily rows into bars placed by their offset in days from the period start. Each path
     * ends either with a summary request, which closes the dialog later, or with
     * WaitDialog.dismiss here.
     */
    override fun stepDataByWeekOrMonth(v: StepListByDay) {
        LogUtils.i(TAG, "stepDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val byWeekOrMonthList = v.data
                if (byWeekOrMonthList != null) {
                    val barChartEntryList = ArrayList<BarEntry>()
                    // The default start of now only stays in use for a type other than Z or Y.
                    var startDate = TimeUtils.getNowDate()
                    when (type) {
                        Z -> startDate = weekStartDay
                        Y -> startDate = monthStartDay
                    }
                    for (data in byWeekOrMonthList) {
                        // Days with zero steps are skipped, so they get neither a bar nor a marker
                        // label.
                        if (data.steps != 0) {
                            val toDate = TimeUtils.string2Date("${data.date} 00:00:00")
                            // The millisecond span is divided by one day and rounded, so a 23- or
                            // 25-hour day around a clock change still lands on a whole slot. A
                            // record two days after Monday spanning 47 hours gives 47/24 = 1.96,
                            // rounded to x = 2.
                            val date = Math.round(TimeUtils.getTimeSpan(toDate, startDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                            barChartEntryList.add(BarEntry(date, data.steps.toFloat()))

                            if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                                xValueMap[date] = TimeUtils.date2String(toDate, "MMM dd, yyyy")
                            } else {
                                xValueMap[date] = TimeUtils.date2String(
                                    toDate,
                                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + getString(R.string.statistics_date_day)
                                )
                            }
                        }
                    }

                    // 排序
                    if (barChartEntryList.size > 1) {
                        barChartEntryList.sortWith { o1, o2 ->
                            compareValues(
                                o1.x,
                                o2.x
                            )
                        }
                    }

                    // The summary is only requested when there is at least one bar. Otherwise the
                    // dialog is closed here, and the totals keep the "--" set by changeChartData.
                    changeBarChart(barChartEntryList)
                    if (barChartEntryList.size != 0) {
                        val startTime: String
                        val endTime: String
                        when (type) {
                            Z -> {
                                startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                                endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                                presenter.stepSummaryData(startTime, endTime, memberAccountId)
                            }
                            Y -> {
                                startTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                                endTime = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                                presenter.stepSummaryData(startTime, endTime, memberAccountId)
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
     * Turns monthly rows into bars at x = month number, then requests the year summary, with the
     * same dialog rules as the daily callback.
     */
    override fun stepDataByYear(v: StepListByMonth) {
        LogUtils.i(TAG, "stepDataByYear v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val byMonthList = v.data
                if (byMonthList != null) {
                    val barChartEntryList = ArrayList<BarEntry>()
                    for (data in byMonthList) {
                        if (data.steps != 0) {
                            // Takes the text after the first five characters of the date as the
                            // month number, so a date ending in "-03" becomes x 3. If that
                            // remainder is not purely digits, toInt throws NumberFormatException.
                            val time = data.date.substring(5).toInt()
                            barChartEntryList.add(
                                BarEntry(
                                    time.toFloat(),
                                    data.steps.toFloat()
                                )
                            )


                            // The marker label is the month number followed by the localized month
                            // suffix.
                            xValueMap[time.toFloat()] = "${time}${getString(R.string.statistics_date_month)}"
                        }
                    }

                    // 排序
                    if (barChartEntryList.size > 1) {
                        barChartEntryList.sortWith { o1, o2 ->
                            compareValues(
                                o1.x,
                                o2.x
                            )
                        }
                    }

                    changeBarChart(barChartEntryList)
                    // An empty year skips the summary request and closes the dialog here, because
                    // stepSummaryData would otherwise do it.
                    if (barChartEntryList.size != 0) {
                        val startTime = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                        val endTime = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                        presenter.stepSummaryData(startTime, endTime, memberAccountId)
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
     * Writes each total only when the server sent it, so a missing value keeps the "--"
     * placeholder. Any code other than 200 leaves both placeholders.
     */
    override fun stepSummaryData(v: SummaryStep) {
        LogUtils.i(TAG, "stepSummaryData v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val totalSteps: Int? = v.data.totalSteps
                if (totalSteps != null) {
                    tvTotalStep.text = totalSteps.toString() + getString(R.string.health_data_step_number_unit)
                }

                val averageSteps: Int? = v.data.averageSteps
                if (averageSteps != null) {
                    tvAverageStep.text = averageSteps.toString() + getString(R.string.health_data_step_number_unit)
                }
            }
        }

        // The dialog is dismissed whatever the response code, ending the request chain that
        // changeChartData started.
        WaitDialog.dismiss()
    }

}
