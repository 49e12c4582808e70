/*
 * Shows one member's calorie history as a bar chart for a week, month or year, chosen by the type
 * argument (Z, Y or N). initView fixes the current period with changeDateView(0) and draws an
 * empty chart; onVisible and the arrow buttons call changeChartData, which blanks the chart and
 * asks the presenter for per-day or per-month data. The presenter answers through
 * calorieDataByWeekOrMonth or calorieDataByYear, which turn the rows into bars, fill xValueMap for
 * the marker, and request totals only when bars exist. calorieSummaryData writes the totals and
 * dismisses the wait dialog. Only the date pair for the fragment's own type is ever set, and it
 * must be set before any chart or request reads it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessKll

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.CalorieListByDay
import com.eldeza.app.bean.health.CalorieListByMonth
import com.eldeza.app.bean.health.SummaryCalorie
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll.KllActView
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
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_hdtj_kll.*
import skin.support.content.res.SkinCompatResources

class FitnessKllFragment() : BaseFragment<FitnessKllAcPresenter>(), KllActView {
    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when
     * Android recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int, memberAccountId: String) : this() {
        arguments = Bundle().apply { putInt("type", type); putString("memberAccountId", memberAccountId) }
    }
    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was built
     * without them.
     */
    private val type get() = requireArguments().getInt("type")
    /**
     * The !! throws if no member id was stored, so the secondary constructor is the expected way
     * to create this fragment.
     */
    private val memberAccountId get() = requireArguments().getString("memberAccountId")!!

    /**
     * These lateinit bounds are filled by changeDateView. Only the pair matching type is ever
     * assigned; reading another pair throws UninitializedPropertyAccessException.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps a bar's x value to the label the marker shows. It is filled by both data callbacks and
     * never cleared, so a later period overwrites labels at the same x.
     */
    private var xValueMap = HashMap<Float, String>()

    private var TAG = "KllAcPresenter"

    override fun initPresenter(): FitnessKllAcPresenter {
        return FitnessKllAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hdtj_kll
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initView() {
        // Offset 0 computes the current period. It must run before changeBarChart, which reads
        // weekStartDay or monthStartDay for its axis.
        changeDateView(0)
        changeBarChart(ArrayList())

        setBackColor()
    }

    private fun setBackColor() {
        shapeLinear.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white_f9)).intoBackground()
        linRl.setBackgroundColor(resources.getColor(R.color.white))
        liner.setBackgroundColor(resources.getColor(R.color.white))

        ivToBefore.setImageResource(R.drawable.back_ic_woman)
        ivToNext.setImageResource(R.drawable.next_ic_woman)
        tvDateInfo.setTextColor(resources.getColor(R.color.app_hei_333))
        tvXlfw.setTextColor(resources.getColor(R.color.app_hei_333))
        tvTotalCalorie.setTextColor(resources.getColor(R.color.app_hei_333))
        tvPjxl.setTextColor(resources.getColor(R.color.app_hei_333))
        tvAverageCalorie.setTextColor(resources.getColor(R.color.app_hei_333))
    }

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
     * Left empty because requests are issued from onVisible and from the arrow listeners.
     */
    override fun loadData() {
    }

    /**
     * Rebuilds the chart from scratch each time. clear() drops the old data, and with an empty
     * list the method returns before setting data, so the chart shows the no-data text.
     */
    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        barChart.clear()
        barChart.legend.isEnabled = false // 去掉颜色标签
        barChart.description.isEnabled = false
        barChart.isScaleEnabled = false
        barChart.setNoDataText(getString(R.string.statistics_no_data))
        barChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        barChart.setTouchEnabled(true)
        barChart.setDragEnabled(true)

        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // Each x unit is one slot. For a week, offsets 0..6 get half a slot of padding on both
        // sides (-0.5..6.5), so the edge bars are not cut.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)

            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // getTimeSpan(end, start, DAY) is (end - start) in whole days. If the bounds fall
                // on the first and last day of a 30-day month, the span is 29, so the axis covers
                // offsets 0..29 plus half a slot.
                xAxis.axisMaximum = 0.5f + TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY).toFloat()
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            // Year bars use month numbers 1..12 as x, so the axis runs 0.5..12.5. No value
            // formatter is set here; labels come only from the marker's map.
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5F
                xAxis.axisMinimum = 0.5f
            }
        }

        val yAxisLeft = barChart.axisLeft
        yAxisLeft.isEnabled = false

        val yAxis = barChart.axisRight
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        yAxis.granularity = 1f
        yAxis.setDrawAxisLine(false)
        // Axis setup still runs on empty input, so the blank chart keeps the same look.
        if (entries.size == 0) {
            return
        }
        val set1 = BarDataSet(entries, null)
        set1.setGradientColor(ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng))
        set1.setDrawValues(false)
        val data = BarData(set1)
        // Bars are half a slot wide, leaving a gap between neighbours.
        data.barWidth = 0.5f
        barChart.data = data
        val xYMarkerView = MyMarkerView(activity)
        xYMarkerView.setType("jk_kll")
        // The marker gets the same map the callbacks fill, so it can look up a date or month label
        // by the highlighted bar's x.
        xYMarkerView.setxValues(xValueMap)
        xYMarkerView.chartView = barChart // For bounds control
        barChart.marker = xYMarkerView // Set the marker to the chart
    }

    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    /**
     * The parameter type is a step (-1 earlier, 0 current, 1 later) and shadows the property;
     * this.type selects week, month or year. For weeks, any other step leaves the dates unchanged.
     */
    private fun changeDateView(type: Int) {
        LogUtils.i(TAG, "changeDateView num:$type")
        when (this.type) {
            Z -> {

                when (type) {
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (5 + day) % 7
                        // counts days since Monday. For Wednesday (4), 9 % 7 = 2, giving Monday
                        // 00:00:00 through Sunday 23:59:59. For Sunday (1), 6 % 7 = 6.
                        val timeCount = 5 + TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        val w = timeCount % 7 // 取余得到今天是星期几
                        val startTime = "${TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))} 00:00:00"
                        val endTime = "${TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))} 23:59:59"
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(startTime), -w)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(endTime), 6 - w)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                // English
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                } else {
                    val format = "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, format)}-${TimeUtils.date2String(weekEndDay, format)}"
                }
                // getTimeSpanByNow(date, SEC) is date minus now. A positive value means the period
                // ends in the future, so it is the current one and the next arrow is hidden.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {

                val time = when (type) {
                    0 -> {
                        TimeUtils.getNowDate()
                    }
                    -1 -> {
                        // One day before the current month start lands in the previous month, and
                        // one day after the end lands in the next. The bounds are then recomputed
                        // from that date.
                        TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    1 -> {
                        TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                    else -> {
                        TimeUtils.getNowDate()
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(time)
                monthEndDay = AllUtils.getLastInMonth(time)

                // English
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                } else {
                    val format = "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, format)}-${TimeUtils.date2String(monthEndDay, format)}"
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                val time = when (type) {
                    0 -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1 -> {
                        // Year steps work on the year number taken from yearStartDay, so they do
                        // not depend on the month or day inside it.
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    1 -> {
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    else -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(time)
                yearEndDay = AllUtils.getLastInYear(time)

                // English
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${TimeUtils.date2String(yearEndDay, "MMM , yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "yyyy年MM月")}-${TimeUtils.date2String(yearEndDay, "yyyy年MM月")}"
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
     * The request is posted to the main thread, so the chart reset and the "--" labels below
     * always run before any response. That stops them from overwriting fresh results.
     */
    private fun changeChartData(delayTime: Long = 0) {
        LogUtils.i(TAG, "changeChartData delayTime:$delayTime")
        // Calls AllUtils.showAndDismissDialog with the progress text. The WaitDialog.dismiss calls
        // in the callbacks end it.
        AllUtils.showAndDismissDialog( getString(R.string.tip_progress))


        ThreadUtils.runOnUiThreadDelayed({
            when (this.type) {
                Z -> {
                    val startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    presenter.calorieDataByWeekOrMonth(startTime, endTime, memberAccountId)
                }
                Y -> {
                    val startTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    presenter.calorieDataByWeekOrMonth(startTime, endTime, memberAccountId)
                }
                N -> {
                    val startTime = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    val endTime = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    // Years use a separate request, whose answer comes back per month through
                    // calorieDataByYear.
                    presenter.calorieDataByYear(startTime, endTime, memberAccountId)
                }
            }
        }, delayTime)

        changeBarChart(ArrayList())

        // The "--" text stays when no bars arrive, because the summary is only requested when data
        // exists.
        tvTotalCalorie.text = "--${getString(R.string.calorie_unit)}"
        tvAverageCalorie.text = "--${getString(R.string.calorie_unit)}"
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads each time the fragment becomes visible, so returning to it refetches the shown
        // period.
        changeChartData()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        // Reports the failure and logs its code and message; the chart and labels keep their reset
        // state.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * 查询日卡路里以天为单位
     */
    override fun calorieDataByWeekOrMonth(v: CalorieListByDay) {
        LogUtils.i(TAG, "calorieDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        // Every path that ends without a summary request dismisses the wait dialog itself, so it
        // does not stay on screen.
        when (v.code) {
            200 -> {
                val dataList = v.data
                if (dataList != null) {
                    val entries = ArrayList<BarEntry>()
                    // The reference point is the period start. Now is only a fallback, since week
                    // and month are the types that request this data.
                    var time = TimeUtils.getNowDate()
                    when (type) {
                        Z -> {
                            time = weekStartDay
                        }
                        Y -> {
                            time = monthStartDay
                        }
                    }
                    for (item in dataList) {
                        // Rows with zero calories get no bar and no marker label.
                        if (item.calorie != 0) {
                            val day = TimeUtils.string2Date("${item.date} 00:00:00")
                            // Whole days between the row's date and the period start, using
                            // milliseconds divided by a day and then rounded. With the week
                            // starting Monday 00:00, a Wednesday row gives x = 2. Rounding absorbs
                            // an hour lost or gained across a daylight-saving change.
                            val span = Math.round(TimeUtils.getTimeSpan(day, time, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                            entries.add(BarEntry(span, item.calorie.toFloat()))
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                xValueMap[span] = TimeUtils.date2String(day, "MMM dd, yyyy")
                            } else {
                                xValueMap[span] = TimeUtils.date2String(day, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")
                            }
                        }
                    }
                    if (entries.size > 1) {
                        // Rows may arrive in any order, and MPAndroidChart's entry lookup for
                        // highlighting assumes ascending x.
                        entries.sortBy {
                            it.x
                        }
                    }
                    changeBarChart(entries)

                    // Totals are fetched for the same date range as the bars, and only when at
                    // least one bar exists.
                    if (entries.size != 0) {
                        when (this.type) {
                            Z -> {
                                val startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                                val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                                presenter.calorieSummaryData(startTime, endTime,memberAccountId)
                            }
                            Y -> {
                                val startTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                                val endTime = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                                presenter.calorieSummaryData(startTime, endTime,memberAccountId)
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
     * 查询年返回 卡路里以月为单位
     */
    override fun calorieDataByYear(v: CalorieListByMonth) {
        LogUtils.i(TAG, "calorieDataByYear v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val dataList = v.data
                if (dataList != null) {
                    val entries = ArrayList<BarEntry>()
                    for (item in dataList) {
                        if (item.calorie != 0) {

                            // Expects date as "yyyy-MM", so the text from index 5 is the month,
                            // e.g. "yyyy-03" gives 3. Any other shape makes toInt throw
                            // NumberFormatException.
                            val month = item.date.substring(5)
                            val monthNumber = month.toInt()
                            entries.add(BarEntry(monthNumber.toFloat(), item.calorie.toFloat()))
                            // The month number is both the bar's x and the map key, matching the
                            // 0.5..12.5 axis.
                            xValueMap[monthNumber.toFloat()] = "$monthNumber${resources.getString(R.string.common_month)}"
                        }
                    }
                    if (entries.size > 1) {
                        entries.sortBy {
                            it.x
                        }
                    }
                    changeBarChart(entries)

                    // A year with no nonzero month skips the summary request and closes the dialog
                    // here.
                    if (entries.size != 0) {
                        val startTime = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                        val endTime = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                        presenter.calorieSummaryData(startTime, endTime,memberAccountId)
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
     * 底部总卡路里和平均卡路里
     */
    override fun calorieSummaryData(v: SummaryCalorie) {
        LogUtils.i(TAG, "calorieSummaryData v.code:${v.code}, v.msg:${v.msg}")
        when (v.code) {
            200 -> {
                val total = v.data.totalCalorie
                // A null total or average leaves the "--" placeholder set by changeChartData.
                // toInt drops any fraction before the unit is appended.
                if (total != null) {
                    tvTotalCalorie.text = "${total.toInt()}${getString(R.string.calorie_unit)}"
                }

                val average = v.data.averageCalorie
                if (average != null) {
                    tvAverageCalorie.text = "${average.toInt()}${getString(R.string.calorie_unit)}"
                }
            }
            else -> {
            }
        }
        // Dismissed whatever the response code, since this is the last step of the request chain.
        WaitDialog.dismiss()
    }
}
