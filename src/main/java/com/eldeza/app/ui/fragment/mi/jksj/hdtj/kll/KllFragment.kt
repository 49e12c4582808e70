/*
 * Shows a bar chart of calorie values for one week, month or year, chosen by the type argument,
 * along with total and average figures. changeDateView moves the start and end dates kept for the
 * current type, then updates the date caption and the next arrow. changeChartData shows a progress
 * dialog, clears the chart and posts a request to the presenter. The presenter answers through
 * calorieDataByWeekOrMonth or calorieDataByYear, which turn non-zero records into bars and x
 * labels and, when any bar exists, request the summary; calorieSummaryData then fills in the
 * figures and closes the wait dialog. Arrow clicks reload every type, becoming visible reloads
 * every type except Z, and the refresh callback reloads only Z.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll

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
import com.eldeza.app.bean.health.CalorieListByDay
import com.eldeza.app.bean.health.CalorieListByMonth
import com.eldeza.app.bean.health.SummaryCalorie
import com.eldeza.app.inface.heal.RouRefreshData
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
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fg_hdtj_kll.*
import skin.support.content.res.SkinCompatResources

class KllFragment() : BaseFragment<KllAcPresenter>(), KllActView, RouRefreshData {
    /**
     * Preferred way to create the fragment: it stores type in the arguments bundle, which the type
     * getter reads back.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access, so the value survives the system re-creating the
     * fragment through the no-argument constructor. requireArguments throws if no bundle was ever
     * set.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "KllAcPresenter"

    companion object {
        /**
         * Values of type: Z selects the seven-day range, Y the month range and N the year range
         * handled in changeDateView and changeChartData.
         */
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    /**
     * Only the pair belonging to the current type is ever assigned, first by initView; because
     * they are lateinit, reading any other pair throws.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps a bar's x position to its date or month label for the marker. Both data callbacks write
     * to it and it is never cleared, so a later period overwrites only the x keys it reuses.
     */
    private val xValueMap: java.util.HashMap<Float, String> = HashMap()

    override fun initPresenter(): KllAcPresenter {
        return KllAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hdtj_kll
    }

    /**
     * Left empty; loading happens in onVisible, the arrow listeners and rouRefreshHealthData
     * instead.
     */
    override fun loadData() {

    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun onVisible() {
        super.onVisible()
        // Type Z is skipped here and loads through rouRefreshHealthData or the arrows.
        if (type != Z) {
            changeChartData()
        }
    }

    override fun initView() {
        // Z is passed as num, and its value 0 selects the period containing today. This must run
        // before changeBarChart, which reads weekStartDay for Z and the month dates for Y.
        changeDateView(Z)
        changeBarChart(arrayListOf())
    }

    override fun initListen() {
        ivToBefore.setOnClickListener {
            // The range shifts before the reload, so changeChartData formats the new dates into
            // its request.
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    /**
     * Rebuilds the whole chart configuration on every call. With an empty list no data or marker
     * is set, so the chart shows the no-data text; this is how changeChartData blanks it while a
     * request is pending.
     */
    private fun changeBarChart(entries: List<BarEntry>) {
        barChart.clear()
        barChart.legend.isEnabled = false// 不显示图例
        barChart.description.isEnabled = false// 不显示描述标签
        barChart.setScaleEnabled(false)// 禁止X轴Y轴方向缩放
        barChart.setNoDataText(getString(R.string.statistics_no_data))// 没有数据显示的文字
        barChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))// 设置提示文字的颜色
        barChart.setTouchEnabled(true)// 设置是否可以触摸
        barChart.isDragEnabled = true// 是否可以拖

        // X轴设置
        val xAxis: XAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM// 设置X轴的位置
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)// 设置X轴文字颜色
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)// 设置X轴网格线颜色
        xAxis.setDrawGridLines(false)// 设置X轴网格线是否显示
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)// 设置x轴上刻度线的数量
                // Bars sit at whole x values 0 to 6, one per day from weekStartDay, so the
                // half-unit margins keep the first and last bars fully visible.
                xAxis.axisMaximum = 6.5f// 添加一条额外长度线
                xAxis.axisMinimum = -0.5f// 添加一条额外长度线
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)// 设置x轴格式 formatter
            }
            Y -> {
                xAxis.setLabelCount(6, false)// 设置x轴上刻度线的数量
                // getTimeSpan truncates the gap to whole days, so a month whose first and last
                // dates are 30 whole days apart gives an axis maximum of 30.5, matching bars at x
                // 0 through 30.
                xAxis.axisMaximum = (TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5).toFloat()// 添加一条额外长度线
                xAxis.axisMinimum = -0.5f// 添加一条额外长度线
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)// 设置x轴格式 formatter
            }
            N -> {
                xAxis.setLabelCount(12, false)// 设置x轴上刻度线的数量
                xAxis.axisMaximum = 12.5f// 添加一条额外长度线
                // Year bars use month numbers 1 to 12 as x, so the axis runs from 0.5 to 12.5. No
                // formatter is set here, so the axis shows the plain numbers.
                xAxis.axisMinimum = 0.5f// 添加一条额外长度线
            }
        }

        // Y轴(左)设置
        barChart.axisLeft.isEnabled = false

        // Y轴(右)设置
        val axisRight: YAxis = barChart.axisRight
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)// 设置Y轴标签位置
        axisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)// 设置Y轴文字颜色
        // Keeps the right-axis labels at least one unit apart.
        axisRight.granularity = 1f// 设置Y轴坐标之间的最小间隔
        axisRight.setDrawAxisLine(false)// 设置Y轴线是否显示

        // The marker receives xValueMap by reference, so it shows whichever labels the callbacks
        // last stored.
        if (entries.isNotEmpty()) {
            val barDataSet = BarDataSet(entries, null)
            barDataSet.setGradientColor(ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng))// 设置颜色渐变
            barDataSet.setDrawValues(false)// 是否在BarChart上方显示数值

            val barData = BarData(barDataSet)
            barData.barWidth = 0.5f// 设置条形柱的宽度
            barChart.data = barData

            val markerView = MyMarkerView(activity as Context)
            markerView.setType("jk_kll")
            markerView.setxValues(xValueMap)
            markerView.chartView = barChart
            barChart.marker = markerView
        }
    }

    /**
     * num is -1 for the previous period, 0 for the one containing today and 1 for the next. Any
     * other value leaves the Z dates unchanged and resets Y and N to today's period.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {// 上一周
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {// 本周
                        // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so this
                        // gives the number of days since Monday. Monday gives (2+5)%7=0, Wednesday
                        // (4+5)%7=2 and Sunday (1+5)%7=6.
                        val i: Int = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        val nowStartDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val nowEndDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // On a Wednesday, i is 2, so the week starts two days back at 00:00:00 and
                        // ends four days ahead at 23:59:59, which runs from Monday to Sunday.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowStartDay), -i)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(nowEndDay), 6 - i)
                    }
                    1 -> {// 下一周
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // Only a locale equal to Locale.ENGLISH takes this format; every other locale uses
                // the localized year, month and day suffixes below.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {// 本周-英语
                    tvDateInfo.text = (TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")
                            + '-' + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy"))
                } else {// 本周-中文
                    tvDateInfo.text = (TimeUtils.date2String(weekStartDay, "yyyy" + getString(R.string.statistics_date_year)
                            + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))
                            + '-' + TimeUtils.date2String(weekEndDay, "yyyy" + getString(R.string.statistics_date_year)
                            + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)))
                }
                // The span is the period's end minus now, so a positive value means the period has
                // not finished and no later period can be opened.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                var dayInMonth: Date = TimeUtils.getNowDate()
                when (num) {
                    -1 -> {
                        // Stepping one day outside the current month lands inside the neighbouring
                        // month. The month bounds are then recomputed from that day, so month
                        // lengths need no special handling.
                        dayInMonth = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    0 -> {// 本月
                        dayInMonth = TimeUtils.getNowDate()
                    }
                    1 -> {
                        dayInMonth = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(dayInMonth)
                monthEndDay = AllUtils.getLastInMonth(dayInMonth)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {// 本月-英语
                    tvDateInfo.text = (TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")
                            + '-' + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy"))
                } else {// 本月-中文
                    tvDateInfo.text = (TimeUtils.date2String(monthStartDay, "yyyy" + getString(R.string.statistics_date_year)
                            + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))
                            + '-' + TimeUtils.date2String(monthEndDay, "yyyy" + getString(R.string.statistics_date_year)
                            + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)))
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                var year: Int = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    -1 -> {
                        // The target year comes from the currently shown yearStartDay, so repeated
                        // clicks keep stepping one year at a time.
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    0 -> {// 本年
                        year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {// 本年-英语
                    tvDateInfo.text = (TimeUtils.date2String(yearStartDay, "MMM , yyyy")
                            + '-' + TimeUtils.date2String(yearEndDay, "MMM , yyyy"))
                } else {// 本年-中文
                    tvDateInfo.text = (TimeUtils.date2String(yearStartDay, "yyyy年MM月")
                            + '-' + TimeUtils.date2String(yearEndDay, "yyyy年MM月"))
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
     * delayTime postpones only the presenter request; the dialog and the chart reset happen at
     * once.
     */
    private fun changeChartData(delayTime: Long = 0) {
        LogUtils.i(TAG, "changeChartData delayTime:$delayTime")

        // 展示加载进度弹框
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))

        // Even a zero delay posts the request to the main thread's queue, so the reset lines below
        // always run before the request is issued.
        ThreadUtils.runOnUiThreadDelayed({
            when (type) {
                Z -> {// 请求本周数据
                    val startDayStr = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                    val endDayStr = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    presenter.calorieDataByWeekOrMonth(startDayStr, endDayStr)
                }
                Y -> {// 请求本月数据
                    val startDayStr = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                    val endDayStr = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    presenter.calorieDataByWeekOrMonth(startDayStr, endDayStr)
                }
                N -> {// 请求本年数据
                    val startDayStr = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    val endDayStr = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    presenter.calorieDataByYear(startDayStr, endDayStr)
                }
            }
        }, delayTime)

        // Clears the previous period's bars and shows zero totals until the callbacks deliver new
        // values.
        changeBarChart(arrayListOf())
        tvTotalCalorie.text = "0${getString(R.string.calorie_unit)}"
        tvAverageCalorie.text = "0${getString(R.string.calorie_unit)}"
    }

    override fun rouRefreshHealthData() {
        LogUtils.i(TAG, "rouRefreshHealthData type:$type")
        // Only the week view reacts to this refresh. The one-second delay gives the request a
        // pause before it is sent.
        if (type == Z) {
            changeChartData(1000)
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")

        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * A response is used only when code is 200. Every path that does not go on to request the
     * summary closes the wait dialog itself.
     */
    override fun calorieDataByWeekOrMonth(v: CalorieListByDay) {
        LogUtils.i(TAG, "calorieDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != null && v.code == 200) {
            v.data?.let { data ->
                val beList: ArrayList<BarEntry> = arrayListOf()

                // Bars are placed by whole days since the start of the shown week or month.
                var judgeDate = TimeUtils.getNowDate()
                when (type) {
                    Z -> {
                        judgeDate = weekStartDay
                    }
                    Y -> {
                        judgeDate = monthStartDay
                    }
                }

                data.forEach { dateBean ->
                    if (dateBean.calorie != 0) {// 剔除数据为零的
                        val time = TimeUtils.string2Date(dateBean.date + " 00:00:00")
                        // The day difference is rounded rather than truncated, so a day an hour
                        // short or long still counts as one. For example, a record three days
                        // after weekStartDay gets x 3.
                        val xValue = Math.round(TimeUtils.getTimeSpan(time, judgeDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                        val yValue = dateBean.calorie.toFloat()
                        val beItem = BarEntry(xValue, yValue)

                        beList.add(beItem)

                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {// 英语
                            xValueMap[xValue] = TimeUtils.date2String(time, "MMM dd, yyyy")
                        } else {// 中文
                            xValueMap[xValue] = TimeUtils.date2String(time, "yyyy" + getString(R.string.statistics_date_year)
                                    + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))
                        }
                    }
                }

                // 正序排列
                if (beList.size > 1) {
                    beList.sortBy { it.x }
                }

                changeBarChart(beList)

                // The summary request is made only when bars exist; its callback then closes the
                // dialog. With no bars the dialog is closed here, and the totals stay at the zeros
                // set by changeChartData.
                if (beList.isNotEmpty()) {
                    // 获取总卡路里和平均卡路里(图表没有数据时不用请求这两项数据)
                    when (type) {
                        Z -> {
                            val startDayStr = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                            val endDayStr = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                            presenter.calorieSummaryData(startDayStr, endDayStr)
                        }
                        Y -> {
                            val startDayStr = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                            val endDayStr = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                            presenter.calorieSummaryData(startDayStr, endDayStr)
                        }
                    }
                } else {
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    override fun calorieDataByYear(v: CalorieListByMonth) {
        LogUtils.i(TAG, "calorieDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != null && v.code == 200) {
            v.data?.let { data ->
                val beList: ArrayList<BarEntry> = arrayListOf()

                data.forEach { dateBean ->
                    if (dateBean.calorie != 0) {// 剔除数据为零的
                        // Takes the text from index 5 onward as the month number, so a value
                        // shaped like year-dash-month such as 2000-03 gives 3. Any text there that
                        // is not an integer makes toInt throw.
                        val time = dateBean.date.substring(5).toInt()
                        val xValue = time.toFloat()
                        val yValue = dateBean.calorie.toFloat()
                        val beItem = BarEntry(xValue, yValue)

                        beList.add(beItem)

                        // The label is the month number followed by the localized month word,
                        // stored under the same x as the bar.
                        xValueMap[xValue] = time.toString() + resources.getString(R.string.common_month)
                    }
                }

                // 正序排列
                if (beList.size > 1) {
                    beList.sortBy { it.x }
                }

                changeBarChart(beList)

                if (beList.isNotEmpty()) {
                    // 获取总卡路里和平均卡路里(图表没有数据时不用请求这两项数据)
                    val startDayStr = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    val endDayStr = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    presenter.calorieSummaryData(startDayStr, endDayStr)
                } else {
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Each figure is written only if it is present; a missing one keeps the zero shown by
     * changeChartData. toInt drops any fractional part before the unit is appended.
     */
    override fun calorieSummaryData(v: SummaryCalorie) {
        LogUtils.i(TAG, "calorieSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != null && v.code == 200) {
            v.data.totalCalorie?.let {
                tvTotalCalorie.text = "${it.toInt()}${getString(R.string.calorie_unit)}"
            }

            v.data.averageCalorie?.let {
                tvAverageCalorie.text = "${it.toInt()}${getString(R.string.calorie_unit)}"
            }
        }

        // Closes the dialog whether or not the response succeeded, ending the loading sequence
        // started by changeChartData.
        WaitDialog.dismiss()
    }
}
