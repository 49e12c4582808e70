/*
 * Shows one calendar month of breathing-rate history as a bar chart with minimum, maximum and
 * average readouts, and lets the user step backward and forward by month. changeDateView computes
 * the month bounds into monthStartDay and monthEndDay, updates the date label and the next button,
 * then asks the presenter for data. The presenter answers through showData or getError. showData
 * turns each detail item into a bar whose x is its day offset from monthStartDay, fills xValueMap
 * with labels for the marker, and rebuilds the chart via changeBarChart. initView must run
 * changeDateView(0) before any arrow click, because the -1 and 1 cases read the lateinit bounds.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.breath.BreathingRateData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MonthFragment: BaseFragment<BreathingRatePresenter>(), BreathView {

    override fun initPresenter(): BreathingRatePresenter {
        return BreathingRatePresenter()
    }
    /**
     * First day of the displayed month; also the zero point for every bar's x value and for the
     * x-axis formatter.
     */
    private lateinit var monthStartDay: Date
    /**
     * Set from AllUtils.getLastMonthFirstDay(monthStartDay); it is the end of the presenter query,
     * the base for stepping forward, and it sets the x-axis length.
     */
    private lateinit var monthEndDay: Date
    /**
     * Maps a bar's x (day offset) to the date text the marker shows; filled in showData and handed
     * to MyMarkerView.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_breathing_rate
    }

    override fun initView() {
        // Loads the current month first, which also initializes the lateinit bounds, then draws an
        // empty chart so the no-data text shows until the presenter answers.
        changeDateView(0)
        changeBarChart(ArrayList())
    }

    override fun initListen() {
        /**上一个月*/
        requireView().findViewById<RelativeLayout>(R.id.rlToBefore).setOnClickListener {
            changeDateView(-1)
        }

        /**下一个月*/
        requireView().findViewById<RelativeLayout>(R.id.rlToNext).setOnClickListener {
            changeDateView(1)
        }
    }

    override fun loadData() {
    }

    /**
     * -1上一个月
     * 0当前月
     * 1下一个月
     */
    private fun changeDateView(num: Int) {
        // Stepping works by picking one date inside the target month: the day before the current
        // start lands in the previous month, and the day after monthEndDay lands in the following
        // one; 0 uses today.
        var nowDate = TimeUtils.getNowDate()
        when (num) {
            -1 -> nowDate = TimeUtils.getDate(monthStartDay, -1L, TimeConstants.DAY)//开始日期的前一天
            0 -> nowDate = TimeUtils.getNowDate()
            1 -> nowDate = TimeUtils.getDate(monthEndDay, 1L, TimeConstants.DAY)//结束日期的后一天
        }
        monthStartDay = AllUtils.getFirstInMonth(nowDate)//当前月的第一天
        // Used only for the label text; the query end and the axis length use monthEndDay instead.
        val todayMonthEndDate = AllUtils.getLastInMonth(nowDate) //当前月的最后一天
        monthEndDay = AllUtils.getLastMonthFirstDay(monthStartDay)
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDate).text = TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(todayMonthEndDate, "MMM dd, yyyy")
        } else {
            requireView().findViewById<TextView>(R.id.tvDate).text =
            TimeUtils.date2String(
                monthStartDay,
                ("yyyy" + getString(R.string.statistics_date_year) + "MM") + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
            ) + "-" + TimeUtils.date2String(
                todayMonthEndDate,
                ("yyyy" + getString(R.string.statistics_date_year) + "MM") + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
            )
        }
        //结束日期晚于现在时隐藏下一个月按钮
        if (TimeUtils.getTimeSpanByNow(monthEndDay, 1000) > 0) {
            // getTimeSpanByNow(monthEndDay, 1000) is monthEndDay minus now in seconds, so a
            // positive value means monthEndDay is still ahead of now.
            requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.VISIBLE
        }
        // Both bounds are sent as midnight timestamps in "yyyy-MM-dd HH:mm:ss" form; the result
        // arrives later in showData or getError.
        presenter.getWeekMonthHistoryData(TimeUtils.date2String(monthStartDay,"yyyy-MM-dd")+
            " 00:00:00",
            TimeUtils.date2String(monthEndDay,"yyyy-MM-dd")+
                    " 00:00:00")
    }

    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        // Clearing drops the previous month's data, so an empty entries list leaves the chart
        // showing the no-data text.
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        if (AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) {
            requireView().findViewById<BarChart>(R.id.barChart).setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor))
        } else {
            requireView().findViewById<BarChart>(R.id.barChart).setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor_woman))
        }

        /***图表设置**/
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false //不显示图例
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)   //不可缩放
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<BarChart>(R.id.barChart).isTouchEnabled = true
        requireView().findViewById<BarChart>(R.id.barChart).isDragEnabled = true
        // Bars are drawn by RoundBarChartRenderer, built from this chart's own animator and
        // viewport handler.
        requireView().findViewById<BarChart>(R.id.barChart).renderer = RoundBarChartRenderer(requireView().findViewById<BarChart>(R.id.barChart),requireView().findViewById<BarChart>(R.id.barChart).animator,requireView().findViewById<BarChart>(R.id.barChart).viewPortHandler)

        /**x轴**/
        val xAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        xAxis.setGridColor(ColorUtils.getColor(R.color.app_hei2))
        xAxis.setDrawGridLines(false)
        xAxis.setLabelCount(6,false)
        // x runs in whole-day offsets from monthStartDay, and the half-unit padding on both ends
        // keeps the first and last bars inside the plot; a 30-day span gives an axis from -0.5 to
        // 30.5.
        xAxis.setAxisMaximum(TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5F)
        /**左、右端都有间距*/
        xAxis.setAxisMinimum(-0.5F)
        xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)

        /**左y轴**/
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.isEnabled = false//不显示左y轴
        /**右侧y轴**/
        val axisRight = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        axisRight.setDrawAxisLine(false)
        axisRight.axisMinimum = 0F
        if (entries.isNotEmpty()) {
            // The top is exactly the largest y, so the tallest bar reaches the top of the plot;
            // skipped when empty because getMaxYValue needs at least one entry.
            axisRight.axisMaximum = getMaxYValue(entries)
        }
        axisRight.granularity = 1f

        if (entries.size != 0) {
            // The null label goes unused because the legend is disabled above.
            val barDataSet = BarDataSet(entries, null)
            barDataSet.setGradientColor(ColorUtils.getColor(R.color.text_color_5EC2FF_30),
                ColorUtils.getColor(R.color.text_color_5EC2FF))
            barDataSet.setDrawValues(false)
            val data = BarData(barDataSet)
            // Bar width is in x units, so each bar covers a fifth of its one-day slot.
            data.barWidth = 0.2F
            requireView().findViewById<BarChart>(R.id.barChart).setData(data)
            // The marker looks up the touched bar's date through xValueMap, so showData fills the
            // map before calling here.
            val mv = MyMarkerView(activity)
            mv.setType("tb_hxpl")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById<BarChart>(R.id.barChart)
            requireView().findViewById<BarChart>(R.id.barChart).setMarker(mv)
        }
    }

    private fun getMaxYValue(entries: ArrayList<BarEntry>): Float {
        val yList = ArrayList<Float>()
        for (entry in entries) {
            yList.add(entry.y)
        }
        // Collections.max throws on an empty list; the only caller checks that entries is not
        // empty first.
        return Collections.max(yList)
    }

    override fun getError(e: ApiException, msg: String?) {
        // Any request failure shows the same generic connection-error notification; e and msg are
        // not displayed.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(
            Gravity.CENTER_HORIZONTAL or  Gravity.CENTER_VERTICAL)).showLong()
    }

    override fun showData(data: BreathingRateData) {
        // A value of -1 marks a missing statistic: its unit is hidden and the value reads "-/-".
        requireView().findViewById<TextView>(R.id.tvMinUnit).visibility =
            if (data.minValue == -1) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMaxUnit).visibility =
            if (data.maxValue == -1) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAvgUnit).visibility =
            if (data.avgValue == -1) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMin).text =
            if (data.minValue == -1) "-/-" else data.minValue.toString()
        requireView().findViewById<TextView>(R.id.tvMax).text =
            if (data.maxValue == -1) "-/-" else data.maxValue.toString()
        requireView().findViewById<TextView>(R.id.tvAvg).text =
            if (data.avgValue == -1) "-/-" else data.avgValue.toString()
        val entryList = ArrayList<BarEntry>()
        if (data.detailList != null && data.detailList.isNotEmpty()) {
            for (item in data.detailList) {
                // xvalue is expected as "yyyy-MM-dd"; appending midnight matches the default
                // "yyyy-MM-dd HH:mm:ss" pattern that TimeUtils parses with.
                val curDateTime = TimeUtils.string2Date(item.xvalue + " 00:00:00")
                // Day offset from month start: in a month starting on the 1st, an item dated the
                // 5th gives x = 4.
                val xValue = TimeUtils.getTimeSpan(curDateTime, monthStartDay, TimeConstants.DAY).toFloat()
                entryList.add(BarEntry(xValue, item.yvalue.toFloat()))
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    xValueMap[xValue] =
                        TimeUtils.date2String(curDateTime, "MMM dd")
                } else {
                    xValueMap[xValue] =
                        TimeUtils.date2String(curDateTime, "MM/dd")
                }
            }
            if (entryList.size > 1) {
                // MPAndroidChart looks entries up by x with a binary search, so they must be in
                // ascending x order.
                entryList.sortBy { it.x }
            }
        }
        changeBarChart(entryList)
        requireView().findViewById<BarChart>(R.id.barChart).visibility = View.VISIBLE
    }

    companion object {
        /**
         * Factory used in place of the constructor; the fragment takes no arguments.
         */
        @JvmStatic
        fun create() = MonthFragment()

    }

}
