/*
 * Draws one line chart of training-status values over a week, a month or a year, chosen by the
 * integer passed to the secondary constructor and matched against Z, Y and N. changeDateView moves
 * the shown period and sets its start and end dates. changeChartData sends those dates to the
 * presenter. The presenter's answer comes back through trainingStatusDataByWeekOrMonth or
 * trainingStatusDataByYear, which turn each record into a chart point and a label in xValueMap
 * before changeLineChart redraws. The period dates are lateinit, so changeDateView(0) has to run
 * before anything reads them.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzt

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.TrainingStatusListByDay
import com.eldeza.app.bean.health.TrainingStatusListByMonth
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
import kotlinx.android.synthetic.main.fg_bxzk_xlztl.*
import skin.support.content.res.SkinCompatResources

class XlztFragment() : BaseFragment<XlztAcPresenter>(), XlztActView {
    /**
     * Puts the mode into the arguments bundle so it survives the fragment being rebuilt through
     * the no-argument constructor. A fragment created without it makes requireArguments throw on
     * the first read of type.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Reads the bundle on every access instead of caching the value, so it works from any
     * lifecycle callback once arguments are attached.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "XlztFragment"
    /**
     * Maps a point's x value to a readable date or month. The marker shows it when a point is
     * tapped.
     */
    private var xValueMap = HashMap<Float, String>()
    /**
     * The week, month and year bounds are set only by changeDateView. Stepping by -1 or 1 builds
     * on the values it stored last time.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    override fun initView() {
        // Order matters here. changeLineChart reads weekStartDay or monthStartDay for its axis
        // formatter, so the dates must be set first or the lateinit access throws.
        changeDateView(0)
        changeLineChart(ArrayList())
    }

    /**
     * Fetches again each time the fragment becomes visible, so the chart follows the period
     * currently shown.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }


    /**
     * Each arrow first moves the period and then requests data for the new bounds.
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

    override fun initPresenter(): XlztAcPresenter {
        return XlztAcPresenter()

    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_xlztl
    }

    override fun loadData() {
    }

    /**
     * Rebuilds the chart from scratch. An empty list leaves the chart with no data, so its no-data
     * text shows. The axis range is set from the mode in every case.
     */
    private fun changeLineChart(lineData: ArrayList<Entry>) {
        //=============================================折线图======================================================//

        lineChart.clear()

        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.isScaleEnabled = false

        // Colours come from SkinCompatResources so they follow the active skin.
        lineChart.setNoDataText(getString(R.string.statistics_no_data))
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))

        // TODO 折线图是否能触摸
        lineChart.setTouchEnabled(true)
        // TODO 折线图是否能拖动
        lineChart.isDragEnabled = true

        // TODO x轴位置
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        // TODO 不显示X轴网格线
        xAxis.setDrawGridLines(false)

        when (type) {
            Z -> {
                // TODO x轴数量（一周7天）
                xAxis.setLabelCount(7, false)
                // Days of the week are x values 0 to 6. A half-unit margin on each side keeps the
                // first and last points off the chart edges.
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                // TODO x轴数量（一月最多6个时间点）
                xAxis.setLabelCount(6, false)
                // Sets the axis end to the whole-day span between month end and month start, plus
                // 0.5. If the end falls 29 days after the start, the axis ends at 29.5, which
                // matches the day offsets used as x values.
                xAxis.axisMaximum = (TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5f).toFloat()
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                // TODO x轴数量（一年12个月）
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                // Year mode uses the month numbers 1 to 12 as x values, so the range runs from 0.5
                // to 12.5. No formatter is set, so the axis labels are the plain numbers.
                xAxis.axisMinimum = 0.5f
            }
        }

        // TODO 左边的y轴
        val left = lineChart.axisLeft
        left.isEnabled = false
        // TODO 右边的y轴
        val right = lineChart.axisRight
        right.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        right.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // A granularity of 1 keeps the right-axis labels on whole steps.
        right.granularity = 1f
        // TODO 不显示Y轴线条
        right.setDrawAxisLine(false)

        // TODO 设置数据
        if (lineData.size != 0) {
            // Built only when points exist. The marker is attached only in this branch as well.
            val set1 = LineDataSet(lineData, null)
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)
            // TODO 折线颜色
            set1.color = ColorUtils.string2Int("#6BE9A8")
            set1.setDrawValues(false)

            val data = LineData(set1)
            lineChart.data = data

            // TODO 图表标注（点击折线显示具体数值）
            val mv = MyMarkerView(activity)
            mv.setType("jk_xlztl")
            mv.setxValues(xValueMap)
            mv.chartView = lineChart
            lineChart.marker = mv
        }
    }

    /** 页面展示 使用
     * @param num -1：上一个，0：当前， 1：下一个
     */
    private fun changeDateView(num: Int) {
        // The num argument steps the period: -1 goes back one, 1 goes forward one, and 0 resets it
        // to the period that contains today.
        LogUtils.i(TAG, "changeDateView num:$num")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        // Shifts both ends by seven days. Start stays a Monday at 00:00:00 and end
                        // stays a Sunday at 23:59:59.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 and
                    // taking mod 7 gives Monday = 0. For Wednesday (4), (4+5)%7 = 2, so the week
                    // starts two days back and ends 6-2 = 4 days ahead.
                    0 -> {
                        // 今天距本周一的天数（周一为0，周日为6）
                        val qlXqNum = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7

                        // Builds today's midnight and last second as text and parses them back,
                        // which gives the week bounds whole-day times.
                        val todayStart = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val todayEnd = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"

                        // 本周一 00:00:00 至本周日 23:59:59
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(todayStart), -qlXqNum)

                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(todayEnd), 6 - qlXqNum)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                    tvDateInfo.text = TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
                } else {
                    val pattern = "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    tvDateInfo.text = TimeUtils.date2String(weekStartDay, pattern) + "-" + TimeUtils.date2String(weekEndDay, pattern)
                }
                // A period that ends after now is the current one, so the forward arrow is hidden.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) ivToNext.visibility = View.INVISIBLE
                else ivToNext.visibility = View.VISIBLE
            }
            Y -> {
                var date = TimeUtils.getNowDate()
                // The day before the month's first day lies in the previous month, and the day
                // after its last day lies in the next. The month bounds are then computed from
                // that date.
                when (num) {
                    -1 -> date = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    0 -> date = TimeUtils.getNowDate()
                    1 -> date = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                }
                monthStartDay = AllUtils.getFirstInMonth(date)

                monthEndDay = AllUtils.getLastInMonth(date)

                if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                    tvDateInfo.text = TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")
                } else {
                    val pattern = "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    tvDateInfo.text = TimeUtils.date2String(monthStartDay, pattern) + "-" + TimeUtils.date2String(monthEndDay, pattern)
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) ivToNext.visibility = View.INVISIBLE
                else ivToNext.visibility = View.VISIBLE
            }
            N -> {
                var yearNum = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                // Stepping uses the year of the stored yearStartDay, so repeated presses move one
                // year at a time from the shown year.
                when (num) {
                    -1 -> yearNum = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    0 -> yearNum = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    1 -> yearNum = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                }
                yearStartDay = AllUtils.getFirstInYear(yearNum)
                yearEndDay = AllUtils.getLastInYear(yearNum)
                if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                    tvDateInfo.text = TimeUtils.date2String(yearStartDay, "MMM , yyyy") + "-" + TimeUtils.date2String(yearEndDay, "MMM , yyyy")
                } else {
                    val pattern = "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month)
                    tvDateInfo.text = TimeUtils.date2String(yearStartDay, pattern) + "-" + TimeUtils.date2String(yearEndDay, pattern)
                }
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) ivToNext.visibility = View.INVISIBLE
                else ivToNext.visibility = View.VISIBLE
            }
        }
    }

    /** 根据显示时间段  改变具体数据
     */
    private fun changeChartData() {
        // Sends the request and then clears the chart straight away. The old points vanish until a
        // callback draws the new ones.
        LogUtils.i(TAG, "changeDateView type:$type")
        when (type) {
            // TODO 周数据
            Z -> {
                presenter.trainingStatusListByDayDataByWeekOrMonth(TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"), TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
            }
            // TODO 月数据
            Y -> {
                presenter.trainingStatusListByDayDataByWeekOrMonth(TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"), TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
            }
            // TODO 年数据
            N -> {
                presenter.trainingStatusDataByYear(TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"), TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
            }
        }

        changeLineChart(ArrayList())
    }

    /**
     * Logs the error details and shows a generic connection-error notification.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
    }


    // TODO ===============================================获取按天数据====================================================/
    override fun trainingStatusDataByWeekOrMonth(v: TrainingStatusListByDay) {
        LogUtils.i(TAG, "trainingStatusDataByWeekOrMonth v.code:" + v.code + ", v.msg:" + v.msg)
        // A code other than 200, a null list and an empty list all just dismiss the wait dialog,
        // leaving the chart empty from changeChartData.
        if (v.code == 200) {
            v.data?.let {
                if (it.isNotEmpty()) {
                    val pointValues = ArrayList<Entry>()

                    // Replaced by the week or month start. Every point's x value is measured in
                    // days from this date.
                    var pointStartDate = TimeUtils.getNowDate()

                    when (type) {
                        Y -> {
                            pointStartDate = monthStartDay
                        }
                        Z -> {
                            pointStartDate = weekStartDay
                        }
                    }

                    it.forEach { data ->
                        val recordDay = TimeUtils.string2Date(data.date + " 00:00:00")
                        // The millisecond gap is divided by one day and rounded, not truncated, so
                        // a gap that is an hour short or long still counts as a whole day. A
                        // record three days after the start gets x = 3.
                        val timeSpan = Math.round(TimeUtils.getTimeSpan(recordDay, pointStartDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY)
                        val value = timeSpan.toFloat()
                        pointValues.add(Entry(value, data.trainingStatus.toFloat()))

                        if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                            // The label is rebuilt from the start date plus the rounded offset, so
                            // it matches the x value exactly.
                            xValueMap[value] = TimeUtils.date2String(TimeUtils.getDate(pointStartDate, timeSpan, TimeConstants.DAY), "MMM dd, yyyy")
                        } else {
                            xValueMap[value] = TimeUtils.date2String(TimeUtils.getDate(pointStartDate, timeSpan, TimeConstants.DAY), "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))
                        }
                    }

                    // The chart library expects entries in ascending x order, and the server's
                    // order is not relied on.
                    if (pointValues.size > 1) {
                        pointValues.sortWith(compareBy { it.x })
                    }

                    changeLineChart(pointValues)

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


    // TODO ===============================================获取按月数据====================================================/
    override fun trainingStatusDataByYear(v: TrainingStatusListByMonth) {
        LogUtils.i(TAG, "trainingStatusDataByYear v.code:" + v.code + ", v.msg:" + v.msg)
        if (v.code == 200) {
            v.data?.let {
                if (it.isNotEmpty()) {
                    val pointValues = ArrayList<Entry>()

                    // Takes everything after index 5 as the month number, so a value shaped
                    // yyyy-MM ending in 07 gives x = 7. Any further non-digit characters would
                    // make toInt throw.
                    it.forEach { data ->
                        val month = data.date.substring(5).toInt()
                        val value = month.toFloat()
                        pointValues.add(Entry(value, data.trainingStatus.toFloat()))

                        // The label is the month number plus the localized month suffix, with no
                        // year.
                        xValueMap[value] = month.toString() + getString(R.string.statistics_date_month)

                    }

                    // Sorted by month for the same reason as the daily points.
                    if (pointValues.size > 1) {
                        pointValues.sortWith(compareBy { it.x })
                    }

                    changeLineChart(pointValues)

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


    /**
     * These are the three chart modes the type argument is compared against: Z is the week, Y the
     * month and N the year.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }


}
