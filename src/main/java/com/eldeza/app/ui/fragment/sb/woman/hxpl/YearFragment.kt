/*
 * Shows a yearly breathing-rate bar chart with one bar per month and lets the user step back and
 * forth between years. changeDateView works out the year's first and last day, updates the date
 * label and the next-year arrow, and asks the presenter for that year's history. showData is the
 * view callback that fills the min/max/avg texts, turns each detail row into a month-positioned
 * BarEntry and a month label in xValueMap, then rebuilds the chart through changeBarChart. The
 * year bounds are shared state: moving to a previous or next year reads yearStartDay, so an
 * initial call with 0 must run first.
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
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

class YearFragment : BaseFragment<BreathingRatePresenter>(), BreathView {
    /**
     * First and last day of the year on screen; they stay unset until changeDateView runs, and
     * reading them earlier throws.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps a month's x position (1f to 12f) to its display label; showData fills it and the marker
     * view reads it.
     */
    private val xValueMap = HashMap<Float, String>()

    companion object {
        @JvmStatic
        fun create(): YearFragment {
            return YearFragment()
        }
    }

    override fun initPresenter(): BreathingRatePresenter? {
        return BreathingRatePresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_breathing_rate
    }

    /**
     * Loads the current year and draws an empty chart, so the no-data text shows until data
     * arrives.
     */
    override fun initView() {
        changeDateView(0)
        changeBarChart(ArrayList())
    }

    /**
     * The arrows call changeDateView(-1) and changeDateView(1), which read yearStartDay, so they
     * depend on initView having set it.
     */
    override fun initListen() {
        requireView().findViewById<RelativeLayout>(R.id.rlToBefore).setOnClickListener {
            changeDateView(-1)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlToNext).setOnClickListener {
            changeDateView(1)
        }
    }

    override fun loadData() {
    }

    /**
     * num is -1 for the previous year, 0 for the current one and 1 for the next; any other value
     * keeps the current calendar year.
     */
    private fun changeDateView(num: Int) {
        var year: Int = TimeUtils.getValueByCalendarField(Calendar.YEAR)
        if (num == -1) {
            // Counts from the year on screen, not from today, so repeated taps keep moving one
            // year at a time.
            year = TimeUtils.getValueByCalendarField(
                yearStartDay,
                Calendar.YEAR
            ) - 1
        } else if (num == 0) {
            year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
        } else if (num == 1) {
            year = TimeUtils.getValueByCalendarField(
                yearStartDay,
                Calendar.YEAR
            ) + 1
        }

        yearStartDay = AllUtils.getFirstInYear(year)
        yearEndDay = AllUtils.getLastInYear(year)

        // Only a locale equal to Locale.ENGLISH gets the month-name format; every other locale
        // builds the pattern from the localized year, month and day suffix strings.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDate).text ="${TimeUtils.date2String(yearStartDay, "MMM dd, yyyy")}-${
                TimeUtils.date2String(yearEndDay, "MMM dd, yyyy")}"
        } else {
            requireView().findViewById<TextView>(R.id.tvDate).text = "${TimeUtils.date2String(
                yearStartDay,
                ("yyyy" + getString(R.string.statistics_date_year)
                        )+ ("MM" + getString(
                    R.string.statistics_date_month
                ))+ "dd" + getString(R.string.statistics_date_day)
            )}-${TimeUtils.date2String(yearEndDay, ("yyyy" + getString(R.string.statistics_date_year))+( "MM" + getString(
                    R.string.statistics_date_month)
                ) + ( "dd" + getString(R.string.statistics_date_day)
            ))}"
        }

        // A positive span means yearEndDay is still ahead of now. The current year's last day is
        // always in the future, so the next arrow is hidden there, and it shows for any past year.
        if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.VISIBLE
        }
        // Sends only the four-digit year. The data or error comes back through the BreathView
        // callbacks below.
        presenter.getYearHistoryData(TimeUtils.date2String(yearStartDay, "yyyy"))
    }

    /**
     * Rebuilds the whole chart from scratch. With an empty list no data is set, so the chart shows
     * its no-data text.
     */
    private fun changeBarChart(barEntries: ArrayList<BarEntry>) {
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        if (AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) {//男性
            requireView().findViewById<BarChart>(R.id.barChart)
                .setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor))
        } else {//女性
            requireView().findViewById<BarChart>(R.id.barChart)
                .setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor_woman))
        }
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        //设置描述文本
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        //无数据时显示的文字
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText( getString(R.string.common_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(Color.GRAY)

        requireView().findViewById<BarChart>(R.id.barChart).isTouchEnabled = true
        requireView().findViewById<BarChart>(R.id.barChart).setDragEnabled(true)

        /******** 绘制圆角柱 *************/
        requireView().findViewById<BarChart>(R.id.barChart).renderer = RoundBarChartRenderer(
            requireView().findViewById<BarChart>(R.id.barChart),
            requireView().findViewById<BarChart>(R.id.barChart).animator,
            requireView().findViewById<BarChart>(R.id.barChart).viewPortHandler
        )
        //设置X轴
        val xAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        xAxis.setDrawGridLines(false)//不显示X轴网格线
        // With the axis from 0.5 to 12.5, month n sits at the middle of its own one-unit slot. For
        // example, January's bar at x = 1 spans 0.8425 to 1.1575 with the 0.315 width below.
        xAxis.setLabelCount(12, false)
        xAxis.axisMaximum = 12.5f
        xAxis.axisMinimum = 0.5f

        //设置Y轴
        //左侧
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.isEnabled = false//不显示原有的左侧Y轴
        //右侧
        val axisRight = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //右侧Y轴上刻度的颜色
        axisRight.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        axisRight.setDrawAxisLine(false)
        axisRight.axisMinimum = 0f//Y轴最小值从0开始
        // Collections.max throws on an empty list, so the maximum is only set when there are bars.
        // The tallest bar then reaches the top of the axis.
        if (barEntries.isNotEmpty())
            axisRight.axisMaximum = getMaxYValue(barEntries)
        // A granularity of 1 keeps the right-axis labels at whole breaths.
        axisRight.granularity = 1f

        //设置柱状图
        if (barEntries.size != 0) {
            val barDataSet =
                BarDataSet(barEntries, null)//柱状图数据集合 yVals 你的数据
            barDataSet.setGradientColor(
                ColorUtils.getColor(R.color.text_color_5EC2FF_30),
                ColorUtils.getColor(R.color.text_color_5EC2FF)
            )
            barDataSet.setDrawValues(false)
            val barData = BarData(barDataSet)
            barData.barWidth = 0.315f
            requireView().findViewById<BarChart>(R.id.barChart).data = barData
            // 设置mark view
            val mv = MyMarkerView(activity)
            mv.setType("tb_hxpl")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById<BarChart>(R.id.barChart)
            requireView().findViewById<BarChart>(R.id.barChart).marker = mv
        }
    }

    /**
     * Collects every y value and returns the largest. For bars of 12, 18 and 15 it returns 18f.
     */
    private fun getMaxYValue(data: ArrayList<BarEntry>): Float {
        val yValues: MutableList<Float> = ArrayList(data.size)
        data.forEach {
            yValues.add(it.y)
        }
        return Collections.max(yValues)
    }

    /**
     * Both the exception and the message are ignored, and the user always sees the same generic
     * connection error.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun showData(data: BreathingRateData) {
        // -1 is the no-value marker. Its unit label is hidden and the number shows as -/-.
        requireView().findViewById<TextView>(R.id.tvMinUnit).visibility =
            if (data.minValue != -1)
                View.VISIBLE
            else
                View.GONE
        requireView().findViewById<TextView>(R.id.tvMaxUnit).visibility =
            if (data.maxValue != -1)
                View.VISIBLE
            else
                View.GONE
        requireView().findViewById<TextView>(R.id.tvAvgUnit).visibility =
            if (data.avgValue != -1)
                View.VISIBLE
            else
                View.GONE

        requireView().findViewById<TextView>(R.id.tvMin).text =
            if (data.minValue == -1) "-/-" else data.minValue.toString()
        requireView().findViewById<TextView>(R.id.tvMax).text =
            if (data.maxValue == -1) "-/-" else data.maxValue.toString()
        requireView().findViewById<TextView>(R.id.tvAvg).text =
            if (data.avgValue != -1) data.avgValue.toString() else "-/-"

        val barEntryList: ArrayList<BarEntry> = ArrayList()

        // A null or empty detailList leaves barEntryList empty, so changeBarChart shows the
        // no-data state.
        if (data.detailList != null && data.detailList.isNotEmpty()) {
            data.detailList.forEach {
                // Takes the characters after the fifth, which for a yyyy-MM value is the month.
                // For example, a month part of 07 becomes x = 7f, which matches the 0.5 to 12.5
                // axis.
                val x = it.xvalue.substring(5).toInt().toFloat()
                barEntryList.add(BarEntry(x, it.yvalue.toFloat()))
                // Adding a day and midnight makes the full yyyy-MM-dd HH:mm:ss text that
                // TimeUtils.string2Date parses by default, so the month can be formatted again as
                // a label.
                val tempDate: Date = TimeUtils.string2Date(((it.xvalue+"-01 00:00:00")))
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    xValueMap[x] = TimeUtils.date2String(tempDate, ("MMM" + " , yyyy"))
                } else {
                    xValueMap[x] = TimeUtils.date2String(tempDate, ("yyyy-M"))
                }
            }
            // Entries are sorted by ascending x because the chart's entry lookup depends on that
            // order.
            if (barEntryList.size > 1) {
                barEntryList.sortBy { item ->
                    item.x
                }
            }
        }

        changeBarChart(barEntryList)
        requireView().findViewById<BarChart>(R.id.barChart).visibility = View.VISIBLE
    }
}
