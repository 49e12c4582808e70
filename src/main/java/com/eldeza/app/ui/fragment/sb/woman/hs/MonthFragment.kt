/*
 * Shows one month of drink counts as a bar chart with high and low summary values, and lets the
 * user page to earlier or later months. changeDateView sets monthStartDay and monthEndDay, updates
 * the date label and the next button, then asks the presenter for chart data and a summary. The
 * presenter answers through showCharData, which turns each day's record into a bar and a label in
 * xValueMap, then hands the bars to changeBarChart. The month bounds must be set before any chart
 * call, because both the x-axis range and each bar's position are measured from them.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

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
import com.eldeza.app.bean.drink.DrinkChartBean
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Date
import java.util.Locale

class MonthFragment : BaseFragment<DrinkWaterPresenter>(), HsView {


    /**
     * Set only by changeDateView and read everywhere else, so any read before the first
     * changeDateView call throws UninitializedPropertyAccessException.
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    companion object {
        @JvmStatic
        fun create(): MonthFragment {
            return MonthFragment()
        }
    }

    /**
     * x轴的数据
     */
    private val xValueMap = HashMap<Float, String>()


    override fun initPresenter() = DrinkWaterPresenter()

    override fun getLayoutRes(): Int {
        return R.layout.fg_drink_water_week
    }

    override fun loadData() {

    }


    override fun initView() {
        view!!.findViewById<TextView>(R.id.tvHighTitle).text = getString(R.string.common_high)
        view!!.findViewById<TextView>(R.id.tvLowTitle).text = getString(R.string.common_low)


        // Must come first, because changeBarChart below reads monthStartDay and monthEndDay for
        // the x-axis range.
        changeDateView(0)

        // With an empty list the chart is styled but gets no data, so it shows the no-data text
        // until showCharData delivers bars.
        changeBarChart(arrayListOf())
    }


    /**
     * Jumps back to the month containing today and fetches its chart and summary again.
     */
    fun upLoadSuccess() {
        changeDateView(0)
    }

    override fun initListen() {
        view!!.findViewById<RelativeLayout>(R.id.rlToBefore).setOnClickListener {
            changeDateView(-1)
        }
        view!!.findViewById<RelativeLayout>(R.id.rlToNext).setOnClickListener {
            changeDateView(1)
        }

    }

    /**
     * @param num 0  or  1 or  -1
     * 点击事件修改日期
     */
    private fun changeDateView(num: Int) {
        // Paging steps one day past the current bounds and rebuilds the range from that day. For
        // example, an end of March 31 plus one day gives April 1, and a start of March 1 minus one
        // day gives February 28 or 29. Any num other than 1 or -1 keeps today.
        var date: Date = TimeUtils.getNowDate()
        when (num) {
            1 -> date =
                TimeUtils.getDate(monthEndDay, 1L, TimeConstants.DAY)
            0 -> date = TimeUtils.getNowDate()
            -1 -> date = TimeUtils.getDate(monthStartDay, -1L, TimeConstants.DAY)
        }
        // Both bounds are derived from the same date, so they always describe a single range.
        monthStartDay = AllUtils.getFirstInMonth(date)
        monthEndDay = AllUtils.getLastInMonth(date)
        //中、英切换
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

            view!!.findViewById<TextView>(R.id.tvDate).text =
                "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${
                    TimeUtils.date2String(
                        monthEndDay,
                        "MMM dd, yyyy"
                    )
                }"
        } else {

            view!!.findViewById<TextView>(R.id.tvDate).text =
                "${
                    TimeUtils.date2String(
                        monthStartDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                    )
                }-${
                    TimeUtils.date2String(
                        monthEndDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                    )
                }"
        }



        // A positive span means monthEndDay is still in the future, so the shown range is the
        // current one and paging forward is hidden. INVISIBLE keeps the button's layout space, so
        // the date label does not shift.
        if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
            view!!.findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.INVISIBLE
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rlToNext).visibility = View.VISIBLE
        }
        // Both requests use the same yyyy-MM-dd bounds. The chart result comes back through
        // showCharData, and the summary comes back through the lambda below.
        presenter.getChartData(
            false, TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
            TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
        )

        presenter.getSummary(
            false, TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
            TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
        ) {
            view!!.findViewById<TextView>(R.id.tvHigh).text = it.maxDrinks.toString()
            view!!.findViewById<TextView>(R.id.tvLow).text = it.minDrinks.toString()
        }
    }


    private fun changeBarChart(list: ArrayList<BarEntry>) {

        // Drops the previous month's data, so a month with no records shows the no-data text
        // instead of stale bars.
        view!!.findViewById<BarChart>(R.id.barChart).clear()

        // The background colour is chosen from the AllUtils flags. Any one of the three flags
        // selects layoutView_bgColor; otherwise layoutView_bgColor_woman is used.
        if (AllUtils.isMan() || AllUtils.isDOF8() || AllUtils.isDOF7()) {
            view!!.findViewById<BarChart>(R.id.barChart).setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.layoutView_bgColor
                )
            )
        } else {
            view!!.findViewById<BarChart>(R.id.barChart).setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.layoutView_bgColor_woman
                )
            )

        }




        view!!.findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        view!!.findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        view!!.findViewById<BarChart>(R.id.barChart)
            .setScaleEnabled(false) //禁止图缩放
        view!!.findViewById<BarChart>(R.id.barChart)
            .setNoDataText(getString(R.string.common_no_data))
        view!!.findViewById<BarChart>(R.id.barChart).setNoDataTextColor(Color.GRAY)
        view!!.findViewById<BarChart>(R.id.barChart).setTouchEnabled(true) //设置是否可以触摸
        view!!.findViewById<BarChart>(R.id.barChart).setDragEnabled(true) //设置是否可以拖拽

        // A fresh renderer is installed on every call, built from this chart's own animator and
        // viewport handler.
        view!!.findViewById<BarChart>(R.id.barChart).renderer = RoundBarChartRenderer(
            view!!.findViewById<BarChart>(R.id.barChart),
            view!!.findViewById<BarChart>(R.id.barChart).animator,
            view!!.findViewById<BarChart>(R.id.barChart).viewPortHandler
        )


        //X轴设置显示位置在底部
        val xAxis = view!!.findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        //横坐标label个数
        xAxis.setLabelCount(6, false)

        // The maximum is the day offset of monthEndDay plus half a bar. For a 31-day month the
        // span is 30, giving 30.5. Together with the minimum of -0.5, this leaves half a bar of
        // padding around bars at x 0 through 30.
        xAxis.axisMaximum = (TimeUtils.getTimeSpan(
            monthEndDay,
            monthStartDay,
            TimeConstants.DAY
        ) + 0.5).toFloat()//设置X轴最大值
        xAxis.axisMinimum = -0.5f
        // The formatter gets the same start date that the entry offsets in showCharData are
        // measured from.
        xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
        xAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        // 设置x轴间距颜色
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)


        // 禁用左边轴
        val yAxisLeft: YAxis = view!!.findViewById<BarChart>(R.id.barChart).axisLeft
        yAxisLeft.isEnabled = false

        val yAxisRight: YAxis = view!!.findViewById<BarChart>(R.id.barChart).axisRight
        yAxisRight.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        // 禁用Y轴线条绘制
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

        // The return comes after all the axis styling, so an empty month still has a configured
        // chart and shows only the no-data text.
        if (list.size == 0) {
            return
        }

        //创建DataSet
        val barDataSet = BarDataSet(
            list, null
        )

        // 设置渐变色
        barDataSet.setGradientColor(
            ColorUtils.getColor(R.color.text_color_5EC2FF_30),
            ColorUtils.getColor(R.color.text_color_5EC2FF)
        )
        barDataSet.setDrawValues(false)//不显示柱子上文字
        //创建BarData对象
        val barData = BarData(barDataSet)
        //设置柱状图宽度
        barData.barWidth = 0.315f
        //显示在比例图上
        view!!.findViewById<BarChart>(R.id.barChart).setData(barData)


        //自定义的MarkView,显示在点击柱子的时候用
        val myMarkerView = MyMarkerView(activity)
        // The marker looks up its labels in xValueMap, whose keys are the same day offsets used as
        // bar x values. showCharData fills the map before it calls this method.
        myMarkerView.setType("tb_hs")
        myMarkerView.setxValues(xValueMap)
        myMarkerView.chartView =
            view!!.findViewById<BarChart>(R.id.barChart) as Chart<*>?
        view!!.findViewById<BarChart>(R.id.barChart).setMarker(myMarkerView)

    }


    /**
     * Every API failure shows the same generic connection message, whatever the exception or msg.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }


    override fun showCharData(chartData: List<DrinkChartBean>) {
        val list = ArrayList<BarEntry>()
        if (chartData.isNotEmpty()) {
            chartData.forEach {
                // Appending a midnight time lets string2Date use its default yyyy-MM-dd HH:mm:ss
                // pattern, so it.date is expected to be plain yyyy-MM-dd.
                val date = TimeUtils.string2Date("${it.date} 00:00:00")
                // The x value is the whole-day offset from monthStartDay. For example, with a
                // start of March 1, a record for March 5 gets x = 4f.
                val x = TimeUtils.getTimeSpan(
                    date,
                    monthStartDay,
                    TimeConstants.DAY
                ).toFloat()
                list.add(
                    BarEntry(
                        x,
                        it.drinks.toFloat()
                    )
                )
                //中、英切换
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // The label is keyed by the same x as the bar, so a later record with the same
                    // offset overwrites the earlier label.
                    xValueMap[x] = TimeUtils.date2String(date, "MMM dd, yyyy")
                } else {
                    xValueMap[x] = TimeUtils.date2String(date, "yyyy-MM-dd")
                }
            }
            // The chart's entry lookup works on entries ordered by ascending x, and server order
            // is not relied on. A list of zero or one entries needs no sort.
            if (list.size > 1) {
                list.sortBy { item -> item.x }
            }

        }
        // This is called even when chartData is empty, so changeBarChart still clears the previous
        // month's bars.
        changeBarChart(list)
    }
}
