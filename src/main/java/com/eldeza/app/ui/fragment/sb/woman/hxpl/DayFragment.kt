/*
 * Shows one day of breathing-rate readings: a date header, the min, max and average values, and an
 * hourly bar chart. initView starts on today and asks the presenter for that day. The arrow
 * buttons move the date one day and ask again. The presenter answers through showData, which turns
 * each reading time into an hour position and redraws the chart through changeBarChart.
 * changeDateView(0) must set startDay before either arrow can use it.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import android.content.Context
import android.graphics.Color
import android.util.Log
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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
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
import java.util.Locale

//日数据
class DayFragment : BaseFragment<BreathingRatePresenter>(), BreathView {
    /**
     * The day on screen. Each arrow moves it by exactly 86,400,000 ms, so it keeps the time of day
     * it had when the screen opened.
     */
    private lateinit var startDay: Date//开始
    /**
     * Set once to the same instant as the first startDay. It marks today, the latest day the user
     * can reach.
     */
    private lateinit var endDay: Date//结束
    /**
     * Maps each bar's hour position to the reading's own "HH:mm" text for the marker. A later
     * reading in the same hour replaces the earlier label.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun initPresenter(): BreathingRatePresenter = BreathingRatePresenter()

    override fun initListen() {
        requireView().findViewById<RelativeLayout>(R.id.rlToBefore).setOnClickListener {//上一天
            changeDateView(-1)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlToNext).setOnClickListener {//下一天
            changeDateView(1)
        }
    }

    override fun initView() {
        //初始化时间选择
        changeDateView(0)
        //初始化图表
        changeBarChart(ArrayList<BarEntry>())
    }

    /**
     * num is -1, 0 or 1. Any other value keeps the date but still refreshes the header and
     * requests the data again.
     */
    private fun changeDateView(num: Int) {
        if (num == -1) {//选择上一天
            startDay = TimeUtils.getDate(startDay, -1L, 86_400_000)
        } else if (num == 0) {//选择当前天
            startDay = TimeUtils.getNowDate()
            // Adding zero days makes endDay equal to startDay, so the next button is hidden on
            // first load.
            endDay = TimeUtils.getDate(startDay, 0L, 86_400_000)
        } else if (num == 1) {//选择下一天
            startDay = TimeUtils.getDate(startDay, 1L, 86_400_000)
        }

        // Only a locale equal to Locale.ENGLISH gets "MMM dd, yyyy". Any other locale builds the
        // pattern from the localized year, month and day strings.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDate).text =
                TimeUtils.date2String(startDay, "MMM dd, yyyy")
        } else {
            requireView().findViewById<TextView>(R.id.tvDate).text =
                TimeUtils.date2String(
                    startDay, "yyyy" + getString(R.string.statistics_date_year) +
                            "MM" + getString(R.string.statistics_date_month) +
                            "dd" + getString(R.string.statistics_date_day)
                )
        }
        // Date equality compares milliseconds. One day back and one forward adds -86,400,000 then
        // +86,400,000 ms, which lands exactly on endDay, so the next button hides again at today.
        if (startDay == endDay) {
            requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.VISIBLE
        }

        //根据选择的数据 查询数据接口
        var selectedDate = TimeUtils.date2String(startDay, "yyyy-MM-dd")

        //请求数据
        presenter.getDayHistoryData(selectedDate)
    }

    /**
     * Every failure shows the same connection message. e and msg are not read.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo()
                    .setGravity(Gravity.CENTER)
            ).showLong()
    }

    /**
     * -1 means there is no value for that field, so its unit is hidden and "-/-" is shown.
     */
    override fun showData(data: BreathingRateData) {
        requireView().findViewById<TextView>(R.id.tvMinUnit).visibility =
            if (data.minValue != -1) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvMaxUnit).visibility =
            if (data.maxValue != -1) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvAvgUnit).visibility =
            if (data.avgValue != -1) View.VISIBLE else View.GONE
        //给uI
        requireView().findViewById<TextView>(R.id.tvMin).text =
            if (data.minValue == -1) "-/-" else data.minValue.toString()
        requireView().findViewById<TextView>(R.id.tvMax).text =
            if (data.maxValue == -1) "-/-" else data.maxValue.toString()
        requireView().findViewById<TextView>(R.id.tvAvg).text =
            if (data.avgValue == -1) "-/-" else data.avgValue.toString()

        val entries = ArrayList<BarEntry>()

        val dataNow = TimeUtils.date2String(startDay, "yyyy-MM-dd")
        // Midnight of the shown day. Each reading time is measured from here.
        val dayStart = TimeUtils.string2Date("$dataNow 00:00:00")
        data.detailList?.let {
            if (it.isNotEmpty()) {
                // Each xvalue is parsed as "HH:mm". getTimeSpan divides the gap from midnight by
                // one hour using whole-number division, so "08:30" becomes 8, and readings within
                // the same hour share one bar position.
                it.forEach { detailBean ->
                    val hourOfDay = TimeUtils.getTimeSpan(
                        TimeUtils.string2Date("$dataNow ${detailBean.xvalue}:00"),
                        dayStart,
                        TimeConstants.HOUR
                    ).toFloat()
                    entries.add(BarEntry(hourOfDay, detailBean.yvalue.toFloat()))
                    xValueMap[hourOfDay] = detailBean.xvalue
                }
                // The chart looks up entries by x and expects them in ascending x order.
                if (entries.size > 1) {
                    entries.sortBy { it.x }
                }
                Log.e("EVOC-", "entries:$entries")
            }
        }
        changeBarChart(entries)
    }

    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        // Clearing first means an empty day shows the no-data text instead of the previous day's
        // bars.
        requireView().findViewById<BarChart>(R.id.barChart).clear()

        if (AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) {
            requireView().findViewById<BarChart>(R.id.barChart).setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.layoutView_bgColor
                )
            )
        } else {
            requireView().findViewById<BarChart>(R.id.barChart).setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.layoutView_bgColor_woman
                )
            )
        }

        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        //禁止缩放
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<BarChart>(R.id.barChart).setTouchEnabled(true)
        requireView().findViewById<BarChart>(R.id.barChart).isDragEnabled = true
        //圆角
        requireView().findViewById<BarChart>(R.id.barChart).setRenderer(
            RoundBarChartRenderer(
                requireView().findViewById<BarChart>(R.id.barChart),
                requireView().findViewById<BarChart>(R.id.barChart).animator,
                requireView().findViewById<BarChart>(R.id.barChart).viewPortHandler
            )
        )

        requireView().findViewById<BarChart>(R.id.barChart).apply {
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
                gridColor = ColorUtils.getColor(R.color.app_hei2)
                setDrawGridLines(false)
                // Forcing 5 labels over 0–24 puts them every 6 hours: 0, 6, 12, 18 and 24.
                setLabelCount(5, true)
                axisMaximum = 24f
                axisMinimum = 0f
                valueFormatter = DayValueFormatter()
            }
            axisLeft.isEnabled = false
            axisRight.apply {
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
                setDrawAxisLine(false)
                axisMinimum = 0f
                // The axis top is set to the largest reading; for example, readings 14, 18 and 16
                // give 18. This is skipped for an empty list, which getMaxYValue cannot handle.
                if (entries.isNotEmpty())
                    axisMaximum = getMaxYValue(entries)
                granularity = 1f
            }
            // With no entries, the chart gets no data set and no marker.
            if (entries.isEmpty()) return@apply
            val dataSet = BarDataSet(entries, null)
            dataSet.setGradientColor(
                ColorUtils.getColor(R.color.text_color_5EC2FF_30),
                ColorUtils.getColor(R.color.text_color_5EC2FF)
            )
            dataSet.setDrawValues(false)
            val barData = BarData(dataSet)
            // Bar width is in x-axis units, so each bar spans a fifth of an hour.
            barData.barWidth = 0.2f
            data = barData

            // The marker gets the hour-to-label map, so a tapped bar shows the reading's own time.
            val mv = MyMarkerView(activity as Context)
            mv.setType("tb_hxpl")
            mv.setxValues(xValueMap)
            mv.chartView = this
            marker = mv
        }
    }

    /**
     * Collections.max throws on an empty list, which is why the caller checks for entries first.
     */
    private fun getMaxYValue(entries: ArrayList<BarEntry>): Float {
        var ys = ArrayList<Float>(entries.size)
        entries.forEach { ys.add(it.y) }
        return Collections.max(ys)
    }

    override fun getLayoutRes(): Int = R.layout.fg_breathing_rate

    override fun loadData() {
    }

    companion object {
        @JvmStatic
        fun create(): DayFragment {
            return DayFragment()
        }
    }
}
