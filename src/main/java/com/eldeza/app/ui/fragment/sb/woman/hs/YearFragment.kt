/*
 * Shows a year of drink data as a bar chart with one bar per month, plus the highest and lowest
 * average-per-day values, and lets the user step to earlier or later years. changeDateView
 * computes the year range, updates the label and the next-year button, and asks the presenter for
 * chart data and a summary. The chart data comes back through showCharData, which turns it into
 * bar entries for changeBarChart. yearStartDay and yearEndDay are set only by changeDateView, and
 * the prev/next steps read yearStartDay, so a reset (0) must run first. xValueMap is filled by
 * showCharData and read by the chart marker.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.drink.DrinkChartBean
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_drink_water_week.*
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

class YearFragment : BaseFragment<DrinkWaterPresenter>(), HsView {

    override fun getLayoutRes(): Int = R.layout.fg_drink_water_week

    override fun initPresenter(): DrinkWaterPresenter = DrinkWaterPresenter()


    override fun initView() {
        tvHighTitle.text = getString(R.string.drinkWater_max_avg_day)
        tvLowTitle.text = getString(R.string.drinkWater_min_avg_day)
        // Resetting here sets the lateinit year bounds before any click listener can read them.
        // The empty list sets up the axes and shows the no-data text.
        changeDateView(0)
        changeBarChart(arrayListOf())
    }

    /**
     * Jumps back to the current year and requests both chart data and summary again.
     */
    fun upLoadSuccess(){
        changeDateView(0)
    }

    override fun loadData() {
    }

    /**
     * Holds the range currently shown. Reading either value before changeDateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    override fun initListen() {
        rlToBefore.setOnClickListener {
            changeDateView(-1)
        }
        rlToNext.setOnClickListener {
            changeDateView(1)
        }
    }

    // 上 -1   下 1   0重置
    private fun changeDateView(num: Int) {
        // Any num other than -1, 0 or 1 keeps this current-year default. For example, if
        // yearStartDay lies in 2023, then -1 gives 2022 and 1 gives 2024.
        var curDate = TimeUtils.getValueByCalendarField(Calendar.YEAR)
        when (num) {
            -1 -> {
                curDate = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
            }
            0 -> {
                curDate = TimeUtils.getValueByCalendarField(Calendar.YEAR)
            }
            1 -> {
                curDate = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
            }
        }
        yearStartDay = AllUtils.getFirstInYear(curDate)
        yearEndDay = AllUtils.getLastInYear(curDate)
        // English shows each bound as month and year. Other locales build the pattern from the
        // localized year and month strings.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH){
            tvDate.text = "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${TimeUtils.date2String(yearEndDay, "MMM , yyyy")}"
        }else {
            tvDate.text = "${TimeUtils.date2String(yearStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}-${TimeUtils.date2String(yearEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}"

        }
        // TimeUtils returns the end date minus now, in seconds. A positive value means the year
        // has not ended yet, so the user cannot step past it. INVISIBLE keeps the button's layout
        // space.
        val diff = TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC)
        if (diff > 0) {
            rlToNext.visibility = View.INVISIBLE
        } else {
            rlToNext.visibility = View.VISIBLE
        }
        // Both requests use the same yyyy-MM-dd range. The chart result returns through
        // showCharData, while the summary lambda fills the high and low fields directly.
        presenter.getChartData(true, TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
        presenter.getSummary(true, TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")) {
            tvHigh.text = it.maxAverageDrinks.toString()
            tvLow.text = it.minAverageDrinks.toString()
        }

    }


    /**
     * 排列配置柱状图
     */
    private fun changeBarChart(values: ArrayList<BarEntry>) {
        // Clearing first means an empty result shows the no-data text instead of the previous
        // year's bars.
        barChart.clear()
        // The background color resource depends on these AllUtils checks.
        if (AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) {
            barChart.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor))
        } else {
            barChart.setBackgroundColor(SkinCompatResources.getColor(activity, R.color.layoutView_bgColor_woman))
        }
        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false
        barChart.setScaleEnabled(false)
        barChart.setNoDataText(getString(R.string.common_no_data))
        barChart.setNoDataTextColor(Color.GRAY)
        barChart.setTouchEnabled(true)

        barChart.setDragEnabled(true)
        barChart.renderer = RoundBarChartRenderer(barChart, barChart.animator, barChart.viewPortHandler)
        //x轴
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        xAxis.setDrawGridLines(false)
        xAxis.setLabelCount(12, false)
        // With bars at x = 1..12, the half-unit limits on each side keep the first and last month
        // fully visible.
        xAxis.axisMaximum = 12.5f
        xAxis.axisMinimum = 0.5f
        //y轴
        barChart.axisLeft.isEnabled = false
        val axisRight = barChart.axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        // A zero baseline keeps bar heights proportional to the values.
        axisRight.axisMinimum = 0f
        axisRight.setDrawAxisLine(false)

        //有数据是
        if (values.size != 0) {
            //数据set
            val set1 = BarDataSet(values, null)
            //柱状渐变颜色
            set1.setGradientColor(ColorUtils.getColor(R.color.text_color_5EC2FF_30), ColorUtils.getColor(R.color.text_color_5EC2FF))
            set1.setDrawValues(false)
            val dataSets = set1

            val data = BarData(dataSets)
            // The width is in x-axis units, so each bar fills about a third of the one-unit gap
            // between months.
            data.barWidth = 0.315f
            barChart.data = data
            //设置黄标
            val mv = MyMarkerView(activity)
            mv.setType("tb_hs")
            // The marker gets the map that showCharData fills before it calls this method.
            mv.setxValues(xValueMap)
            mv.setChartView(barChart)
            barChart.marker = mv

        }
    }


    /**
     * Every API error shows the same centered notification, and msg is ignored.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Keys are month numbers as floats and values are their labels. The map is never cleared, so
     * the same month key is overwritten each time.
     */
    private val xValueMap = hashMapOf<Float, String>()
    override fun showCharData(list: List<DrinkChartBean>) {
        val entries = arrayListOf<BarEntry>()
        if (list.isNotEmpty()) {
            list.forEach {
                // For a date value like "2023-04", the text after index 5 is "04", which parses to
                // 4.
                val xValue = it.date.substring(5).toInt()
                entries.add(BarEntry(xValue.toFloat(), it.drinks.toFloat()))
                xValueMap[xValue.toFloat()] = xValue.toString() + getString(R.string.common_month)
            }
            // MPAndroidChart looks up entries by x, so the months are sorted in ascending order
            // whatever order the server sends.
            if (entries.size > 1) {
                entries.sortBy { it.x }
            }
        }
        changeBarChart(entries)
    }

    companion object {
        /**
         * Exposes the factory as a static method for Java callers.
         */
        @JvmStatic
        fun create(): YearFragment = YearFragment()
    }

}
