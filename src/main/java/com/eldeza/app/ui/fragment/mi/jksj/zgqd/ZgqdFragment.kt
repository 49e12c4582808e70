/*
 * Shows a bar chart of activity durations for a chosen period, with a total and an average, and
 * arrows to step one period back or forward. The "type" argument picks the period kind: Z uses a
 * Monday-to-Sunday span, Y uses month bounds from AllUtils, and N uses year bounds from AllUtils.
 * changeDateView sets the stored start and end dates and rewrites the header, and changeChartData
 * sends those bounds to the presenter. The presenter's callbacks turn the returned rows into bar
 * entries, fill xValueMap with marker labels and, when any bar exists, request the summary. The
 * progress dialog is dismissed on errors, on empty or failed results, or once the summary arrives.
 */
package com.eldeza.app.ui.fragment.mi.jksj.zgqd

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
import com.eldeza.app.bean.health.SummaryZgqd
import com.eldeza.app.bean.health.ZgqdListByDay
import com.eldeza.app.bean.health.ZgqdListByMonth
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
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Android recreates fragments through the no-argument primary constructor; the secondary
 * constructor puts the type into the arguments Bundle so it survives that recreation.
 */
class ZgqdFragment() : BaseFragment<ZgqdAcPresenter>(), ZgqdActView {
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read from the arguments on every access; requireArguments throws if no arguments were set on
     * the fragment.
     */
    private val type get() = requireArguments().getInt("type")
    private var TAG: String = "ZgqdFragment"

    /**
     * Week bounds: start at 00:00:00 on a Monday and end at 23:59:59 on the following Sunday.
     * changeDateView sets them before any chart setup or request reads them.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    /**
     * Each date pair is read only in branches for its own type, so only the pair for the current
     * type is ever initialised.
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    /**
     * Maps each bar's x value to its marker label. The data callbacks fill it, and changeBarChart
     * hands the same instance to MyMarkerView.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_zgqd
    }

    /**
     * Values of the "type" argument; each one selects its own date pair, axis layout and presenter
     * request.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    /**
     * changeDateView(0) must run first, because it initialises the lateinit dates that
     * changeBarChart reads for the axis range and formatter.
     */
    override fun initView() {
        changeDateView(0)
        changeBarChart(ArrayList())
        requireView().findViewById<TextView>(R.id.tv_Hds).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTotal).text = getString(R.string.medium_high_strength_total_time)
        requireView().findViewById<TextView>(R.id.tvAverage).text = getString(R.string.medium_high_strength_avg_time)
    }

    /**
     * Fg实现懒加载
     * 使用onVisible()设置数据，关于view的操作仍然放到initView()中进行
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun loadData() {

    }

    override fun initListen() {
        // 日期切换监听
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // Each arrow moves the stored period first and then requests data, so the request
            // always uses the new bounds.
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }
    override fun isRegisterEventBus(): Boolean {
        return true
    }
    override fun initPresenter(): ZgqdAcPresenter {
        return ZgqdAcPresenter()
    }

    /**
     * Rebuilds the chart from scratch: clear() drops old data, the axes are set up for the current
     * type, and data plus marker are attached only when entries exist.
     */
    private fun changeBarChart(barEntries: ArrayList<BarEntry>) {
        // 初始化
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        //隐藏描述
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled=false
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        //禁用缩放，双手指缩放
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(
            SkinCompatResources.getColor(
            context,
            R.color.chartView_noDataTextColor
        ))
        // 可点击
        requireView().findViewById<BarChart>(R.id.barChart).isTouchEnabled = true
        // 可拖动
        requireView().findViewById<BarChart>(R.id.barChart).isDragEnabled = true
        // 设置X轴相关属性
        val xAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // 按周/月/年设置X轴的坐标个数、范围和坐标文字
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                // Week bars sit at x 0 to 6, the day offset from weekStartDay; the half-unit
                // margins keep the first and last bars fully inside the axis.
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }

            Y -> {
                xAxis.setLabelCount(6, false)
                // getTimeSpan divides the millisecond difference by one day with integer division,
                // so the result is the index of the last day counted from monthStartDay. Bars 0
                // through that index fit between the half-unit margins.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)+0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }

            N -> {
                xAxis.setLabelCount(12, false)
                // Year bars use the month number 1 to 12 as x, hence the 0.5 to 12.5 range; no
                // value formatter is set in this branch.
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        // Only the right axis carries the value scale.
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.isEnabled = false
        // 设置右边的坐标轴
        val rightAxis = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        rightAxis.setDrawAxisLine(false)

        // 设置数据
        if (barEntries.size != 0) {
            val barDataSet = BarDataSet(barEntries, null)
            barDataSet.setGradientColor(ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng))
            barDataSet.setDrawValues(false)
            val barData = BarData(barDataSet)
            requireView().findViewById<BarChart>(R.id.barChart).data = barData
            //设置MarkerView
            val markerView = MyMarkerView(activity)
            markerView.setType("jk_zgqd")
            // The marker receives the same map instance that the data callbacks write labels into.
            markerView.setxValues(xValueMap)
            markerView.setChartView(requireView().findViewById<BarChart>(R.id.barChart))
            requireView().findViewById<BarChart>(R.id.barChart).marker = markerView
        }
    }

    /**
     * -1 steps back one period, 0 resets to the period that contains now, and 1 steps forward. Any
     * other value leaves Z unchanged and resets Y and N to now. The header is then rewritten, and
     * the forward arrow is hidden while the period end lies in the future.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:${num}")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        // Shifting both ends by seven days keeps the Monday-to-Sunday span and its
                        // times of day.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }

                    0 -> {
                        // Calendar numbers Sunday as 1 through Saturday as 7, so adding 5 and
                        // taking the remainder by 7 gives the days since Monday. Monday (2) gives
                        // 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
                        val startToNow = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                            .plus(5)).rem(7)
                        val start = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val end = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // Example: on a Wednesday startToNow is 2, so the start is Monday 00:00:00
                        // and the end is today plus 4 days, Sunday 23:59:59.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(start), -startToNow)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(end), 6 - startToNow)
                    }

                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // Only a locale equal to Locale.ENGLISH gets the English pattern; every other
                // locale uses the yyyy年MM月dd日 pattern.
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${
                            TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
                        }"
                }else{
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(weekStartDay, "yyyy年MM月dd日")}-${
                            TimeUtils.date2String(weekEndDay, "yyyy年MM月dd日")
                        }"
                }


                // getTimeSpanByNow gives the end minus now. A positive value means the period is
                // not over, so the forward arrow is hidden and navigation stops at the current
                // period.
                requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                    if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
            }

            Y -> {
                var startDate = TimeUtils.getNowDate()
                when (num) {
                    -1 -> {
                        // startDate becomes one day before the current start, or one day after the
                        // current end; AllUtils then derives both new bounds from that single
                        // date.
                        startDate = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    0 -> {
                        startDate = TimeUtils.getNowDate()
                    }
                    1 -> {
                        startDate = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(startDate)
                monthEndDay = AllUtils.getLastInMonth(startDate)
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${
                            TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")
                        }"
                }else{
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(monthStartDay, "yyyy年MM月dd日")}-${
                            TimeUtils.date2String(monthEndDay, "yyyy年MM月dd日")
                        }"
                }

                requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                    if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
            }

            N -> {
                var transYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    -1 -> {
                        // The year is read back from yearStartDay, so stepping relies on an
                        // earlier call having set it; case 0 from initView provides that.
                        transYear = (TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR)).minus(1)
                    }

                    0 -> {
                        transYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }

                    1 -> {
                        transYear = (TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR)).plus(1)
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(transYear)
                yearEndDay = AllUtils.getLastInYear(transYear)
                if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${
                            TimeUtils.date2String(
                                yearStartDay,
                                "MMM , yyyy"
                            )
                        }-${
                            TimeUtils.date2String(
                                yearEndDay,
                                "MMM , yyyy"
                            )
                        }"
                }else{
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        "${
                            TimeUtils.date2String(
                                yearStartDay,
                                "yyyy年MM月"
                            )
                        }-${
                            TimeUtils.date2String(
                                yearEndDay,
                                "yyyy年MM月"
                            )
                        }"
                }


                requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                    if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
            }
        }
    }

    /**
     * Z and Y use the per-day request and N the per-month one. Bounds are sent as yyyy-MM-dd, so
     * the times of day are dropped.
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeChartData type:${type}")
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            Z -> {
                presenter.zgqdDataByWeekOrMonth(
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"),
                )
            }

            Y -> {
                presenter.zgqdDataByWeekOrMonth(
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"),
                )
            }

            N -> {
                presenter.zgqdDataByYear(
                    TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                    TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"),
                )
            }
        }
        // Resets the chart and both totals to the empty state so the previous period's figures are
        // not shown for the new range; the callbacks redraw them from the response.
        changeBarChart(ArrayList())
        requireView().findViewById<TextView>(R.id.tvTotalZgqd).text =
            "--${getString(R.string.common_minus)}"
        requireView().findViewById<TextView>(R.id.tvAverageZgqd).text =
            "--${getString(R.string.common_minus)}"
    }

    /**
     * Any request failure ends here: the dialog is dismissed and a notification is shown. The
     * chart keeps the empty state that changeChartData set.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg${msg}")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER)).showLong()
    }

    /**
     * Converts per-day rows into bars. A null code, a code other than 200, or null data only
     * dismisses the dialog; rows with activityTime 0 produce no bar.
     */
    override fun zgqdDataByWeekOrMonth(v: ZgqdListByDay) {

        LogUtils.i(TAG, "zgqdDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")

        if (v.code?.equals(200) == true) {
            v.data?.let {
                val barEntries = ArrayList<BarEntry>()
                // startInfo is the day-0 reference for x positions; it stays at now only when the
                // type is N.
                var startInfo = TimeUtils.getNowDate()
                var xData = 0f
                when (type) {
                    Z -> {
                        startInfo = weekStartDay
                    }
                    Y -> {
                        startInfo = monthStartDay
                    }
                }
                for (i in it.indices) {
                    val zgqdInfo = it[i]
                    if (zgqdInfo.activityTime != 0) {
                        val dateInfo = TimeUtils.string2Date("${zgqdInfo.date} 00:00:00")
                        val dateYM = "${TimeUtils.date2String(dateInfo, "yyyy年MM月dd日")}"
                        // x is the day offset from startInfo: the millisecond difference divided
                        // by one day and rounded, so a day made shorter or longer by a clock shift
                        // still lands on its index. Example: a week starting Monday 00:00 and a
                        // row for Wednesday gives 2.
                        xData = Math.round(TimeUtils.getTimeSpan(dateInfo, startInfo, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                        // activityTime is divided by 60 with integer division before plotting, so
                        // 150 becomes 2 and values under 60 plot as 0.
                        barEntries.add(BarEntry(
                            xData,
                            (zgqdInfo.activityTime / 60).toFloat()
                        ))
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            xValueMap[xData] = "${
                                TimeUtils.date2String(dateInfo, "MMM dd, yyyy")
                            }"
                        }else{
                            xValueMap[xData] = dateYM
                        }
                    }
                }
                // The chart's lookup of entries by x assumes ascending order, so the entries are
                // sorted rather than relying on the order of the rows.
                if(barEntries.size > 1){
                    barEntries.sortBy { it.x }
                }
                changeBarChart(barEntries)

                // The summary is requested only when at least one bar exists; otherwise the dialog
                // is closed here and both totals stay at "--".
                if (barEntries.size != 0) {
                    when (type) {
                        Z -> {
                            presenter.zgqdSummaryData(
                                TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                                TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                            )
                        }
                        Y -> {
                            presenter.zgqdSummaryData(
                                TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                                TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                            )
                        }
                    }
                } else {
                    WaitDialog.dismiss()
                }
            } ?: WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Same flow as the per-day callback, except each row stands for one month.
     */
    override fun zgqdDataByYear(v: ZgqdListByMonth) {
        LogUtils.i(TAG, "zgqdDataByYear v.code:${v.code}, v.msg:${v.msg}")

        if (v.code?.equals(200) == true) {
            v.data?.let {
                val barEntries = ArrayList<BarEntry>()
                var xData = 0f
                for (i in it.indices) {
                    val zgqdInfo = it[i]
                    if (zgqdInfo.activityTime != 0) {
                        // The month number is the part of the date string from index 5 onward,
                        // which expects a yyyy-MM form. For example, 07 becomes x 7, matching the
                        // 1 to 12 axis.
                        xData = zgqdInfo.date.substring(5).toInt().toFloat()
                        barEntries.add(BarEntry(
                            xData,
                            (zgqdInfo.activityTime / 60).toFloat()
                        ))
                        // Labels are the plain month number plus the month word, for every locale.
                        xValueMap[xData] = "${
                            zgqdInfo.date.substring(5).toInt()
                        }${getString(R.string.common_month)}"
                    }
                }
                if(barEntries.size > 1){
                    barEntries.sortBy { it.x }
                }
                changeBarChart(barEntries)

                if (barEntries.size != 0) {
                    presenter.zgqdSummaryData(
                        TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    )
                } else {
                    WaitDialog.dismiss()
                }
            } ?: WaitDialog.dismiss()
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * Last step of a successful load: it fills the total and the average, each divided by 60 with
     * integer division, and always dismisses the dialog. A code that is null or not 200 leaves
     * both at "--"; a null field leaves only that value at "--".
     */
    override fun zgqdSummaryData(v: SummaryZgqd) {
        LogUtils.i(TAG, "zgqdSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code?.equals(200) == true) {
            v.data.totalDuration?.let {
                requireView().findViewById<TextView>(R.id.tvTotalZgqd).text =
                    "${it / 60}${
                        getString(R.string.common_minus)
                    }"
            }
            v.data.averageDuration?.let {
                requireView().findViewById<TextView>(R.id.tvAverageZgqd).text =
                    "${it / 60}${getString(R.string.common_minus)}"
            }
        }

        WaitDialog.dismiss()
    }
}
