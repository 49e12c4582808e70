/*
 * Shows breathing-rate statistics for one Monday-to-Sunday week as summary numbers and a bar
 * chart, and lets the user step back or forward a whole week at a time. changeDateView keeps the
 * week bounds in weekStartDay and weekEndDay, updates the date label and the next arrow, and asks
 * the presenter for that week's data. showData turns each daily item into a bar placed by its day
 * offset from weekStartDay, fills xValueMap with labels, then calls changeBarChart to rebuild the
 * chart. Both the x offsets and the axis formatter read weekStartDay, so it must be set before any
 * chart is built.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.breath.BreathingRateBean
import com.eldeza.app.bean.breath.BreathingRateData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_breathing_rate.*
import skin.support.content.res.SkinCompatResources

class WeekFragment : BaseFragment<BreathingRatePresenter>(), BreathView {
    companion object {
        @JvmStatic
        fun create() = WeekFragment()
    }

    /**
     * Start of the shown week at 00:00:00 on Monday; weekEndDay is the following Sunday at
     * 23:59:59, and the two always move together by seven days.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    override fun loadData() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_breathing_rate
    }

    override fun initPresenter(): BreathingRatePresenter? {
        return BreathingRatePresenter()
    }

    override fun initView() {
        // Sets the current week before the empty chart is drawn, because changeBarChart hands
        // weekStartDay to the axis formatter and a lateinit read before this would throw.
        changeDateView(0)
        changeBarChart(ArrayList())
    }

    override fun initListen() {
        rlToBefore.setOnClickListener { changeDateView(-1) }
        rlToNext.setOnClickListener { changeDateView(1) }
    }

    /**
     * num is 0 for the current week, and 1 or -1 to move a week forward or back from the bounds
     * already held; any other value reuses the stored week unchanged.
     */
    private fun changeDateView(num: Int) {
        when (num) {
            0 -> {
                // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this gives days since
                // Monday: Monday (2+5)%7=0, Wednesday (4+5)%7=2, Sunday (1+5)%7=6.
                val nowWeek = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                val nowStartDate =
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                val nowEndDate =
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                // On a Wednesday nowWeek is 2, so the start is today minus 2 days (Monday
                // 00:00:00) and the end is today plus 4 days (Sunday 23:59:59).
                weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowStartDate), -nowWeek)
                weekEndDay = DateUtils.addDays(TimeUtils.string2Date(nowEndDate), 6 - nowWeek)
            }
            1 -> {
                weekStartDay = DateUtils.addDays(weekStartDay, 7)
                weekEndDay = DateUtils.addDays(weekEndDay, 7)
            }
            -1 -> {
                weekStartDay = DateUtils.addDays(weekStartDay, -7)
                weekEndDay = DateUtils.addDays(weekEndDay, -7)
            }
        }
        // English shows dates like "Jan 05, 2024"; other locales build the pattern from the
        // localized year, month and day unit strings.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            tvDate.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${
                TimeUtils.date2String(
                    weekEndDay,
                    "MMM dd, yyyy"
                )
            }"
        } else {
            tvDate.text = "${
                TimeUtils.date2String(
                    weekStartDay,
                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                        getString(
                            R.string.statistics_date_day
                        )
                    }"
                )
            }-${
                TimeUtils.date2String(
                    weekEndDay,
                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                        getString(
                            R.string.statistics_date_day
                        )
                    }"
                )
            }"
        }
        // A positive span means weekEndDay is still in the future, which happens only for the
        // current week, so moving further forward is hidden.
        rlToNext.visibility = if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        val startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
        val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
        // Only the day part is sent, so the range covers Monday to Sunday inclusive; the fragment
        // renders whatever arrives through showData or getError.
        presenter.getWeekMonthHistoryData(startTime, endTime)
    }

    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        // Clearing first drops the previous week's data so an empty entry list leaves the no-data
        // text rather than old bars.
        barChart.clear()
        if (AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) {
            barChart.setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.layoutView_bgColor
                )
            )
        } else {
            barChart.setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.layoutView_bgColor_woman
                )
            )
        }
        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false
        barChart.isScaleEnabled = false
        barChart.setNoDataText(getString(R.string.common_no_data))
        barChart.setNoDataTextColor(Color.GRAY)
        barChart.isTouchEnabled = true
        barChart.isDragEnabled = true
        barChart.renderer = RoundBarChartRenderer(
            barChart,
            barChart.animator,
            barChart.viewPortHandler
        )
        // 柱状图X轴
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM // 设置X轴的显示位置
        xAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        xAxis.setDrawGridLines(false)
        // The range -0.5 to 6.5 centres the seven day slots 0 (Monday) to 6 (Sunday) with half a
        // slot of padding on each side.
        xAxis.setLabelCount(7, false)
        xAxis.axisMaximum = 6.5f
        xAxis.axisMinimum = -0.5f
        xAxis.valueFormatter =
            WeekAndMonthValueFormatter(weekStartDay)

        barChart.axisLeft.isEnabled = false
        val rightAxis = barChart.axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        rightAxis.setDrawAxisLine(false)
        rightAxis.axisMinimum = 0f
        if (entries.isNotEmpty()) {
            // Only set when there are entries because getMaxYValue would throw on an empty list;
            // the tallest bar then reaches the top of the axis.
            rightAxis.axisMaximum = getMaxYValue(entries)
        }
        rightAxis.granularity = 1.0f
        if (entries.size != 0) {
            val set1 = BarDataSet(entries, null)
            set1.setGradientColor(
                ColorUtils.getColor(R.color.text_color_5EC2FF_30),
                ColorUtils.getColor(R.color.text_color_5EC2FF)
            )
            set1.setDrawValues(false)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(*dataSets.toTypedArray())
            // Bar width is in x units, so each bar fills a fifth of its one-day slot.
            data.barWidth = 0.2f
            barChart.data = data
            // The marker gets the same xValueMap filled in showData, so its label for a bar is
            // looked up by that bar's x index.
            barChart.marker =
                MyMarkerView(activity).apply {
                    setType("tb_hxpl")
                    setxValues(xValueMap)
                    chartView = barChart
                }
        }
    }


    /**
     * Callers must pass a non-empty list, since Collections.max throws on an empty collection.
     */
    private fun getMaxYValue(entries: ArrayList<BarEntry>): Float {
        return Collections.max(entries.map { it.y })
    }

    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Maps a bar's x index (day offset from weekStartDay) to the date text shown in the marker.
     */
    private val xValueMap = hashMapOf<Float, String>()
    @SuppressLint("SetTextI18n")
    override fun showData(data: BreathingRateData) {
        // -1 marks a missing value: the unit is hidden and "-/-" is shown in place of the number.
        tvMinUnit.visibility = if (data.minValue != -1) View.VISIBLE else View.GONE
        tvMaxUnit.visibility = if (data.maxValue != -1) View.VISIBLE else View.GONE
        tvAvgUnit.visibility = if (data.avgValue != -1) View.VISIBLE else View.GONE
        tvMin.text =
            if (data.minValue == -1) "-/-" else data.minValue.toString()
        tvMax.text =
            if (data.maxValue == -1) "-/-" else data.maxValue.toString()
        tvAvg.text =
            if (data.avgValue == -1) "-/-" else data.avgValue.toString()
        // 处理柱状图数据
        val entries = ArrayList<BarEntry>()
        val histList: List<BreathingRateBean>? =
            data.detailList
        if (!histList.isNullOrEmpty()) {
            for ((index, webHistData) in data.detailList.withIndex()) {
                val xData = TimeUtils.string2Date(webHistData.xvalue + " 00:00:00")
                // Days between the item's midnight and weekStartDay; rounding the millisecond span
                // absorbs an hour lost or gained to a clock change, e.g. Thursday gives 3 days and
                // so x=3.
                val xIndex = Math.round(TimeUtils.getTimeSpan(xData, weekStartDay, TimeConstants.MSEC).toDouble() / TimeConstants.DAY)
                entries.add(BarEntry(xIndex.toFloat(), webHistData.yvalue.toFloat()))
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    xValueMap[xIndex.toFloat()] = TimeUtils.date2String(xData, "MMM dd")
                } else {
                    xValueMap[xIndex.toFloat()] = TimeUtils.date2String(xData, "MM/dd")
                }
            }
            // Sorting by x keeps the bars in day order whatever order the items arrived in.
            if (entries.size > 1)
                entries.sortBy { it.x }
        }
        changeBarChart(entries)
        barChart.visibility = View.VISIBLE
    }


}
