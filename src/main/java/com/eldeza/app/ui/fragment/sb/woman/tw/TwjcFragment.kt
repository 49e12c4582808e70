/*
 * Shows a bar chart of body temperature for one week, month or year, chosen by the "type"
 * argument, and lets the user step back and forward through periods. changeDateView moves the
 * period bounds and updates the date label and the next button. changeChartData then asks the
 * presenter for that period's data and blanks the chart. The presenter answers through
 * temperatureDataByWeekOrMonth or temperatureDataByYear, which turn each point into a bar, fill
 * xValueMap with marker labels and redraw through changeBarChart. The period bounds must be set by
 * changeDateView before anything reads them.
 */
package com.eldeza.app.ui.fragment.sb.woman.tw

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.temperature.TemperatureListByDay
import com.eldeza.app.bean.temperature.TemperatureListByMonth
import com.eldeza.app.bean.temperature.TemperatureListByTime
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_sb_twjc.*
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TwjcFragment() : BaseFragment<TwjcAcPresenter>(), TwjcActView {
    /**
     * Stores the type in the fragment arguments rather than a field, so the value comes back when
     * the system recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was built
     * with the no-argument constructor and never given arguments.
     */
    private val type get() = requireArguments().getInt("type")
    companion object {
        const val Z = 0      //周
        const val Y = 1    //月
        const val N = 2     //年
    }
    private val TAG: String = "TwjcFragment"

    /**
     * Only the pair matching the type is ever assigned, by changeDateView; reading a pair for
     * another type throws UninitializedPropertyAccessException.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    /**
     * Maps a bar's x position (day offset from the period start, or month number 1–12) to the text
     * the marker shows; a later entry with the same key overwrites the earlier one.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_sb_twjc
    }

    override fun initView() {
        // Must run before changeBarChart, because the week and month axis formatters read
        // weekStartDay or monthStartDay, which are lateinit.
        changeDateView(0)
        changeBarChart(arrayListOf())
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads the current period every time the fragment becomes visible.
        changeChartData()
    }

    override fun initListen() {
        ivToBefore.setOnClickListener {
            // The bounds are shifted first so that changeChartData requests the new period.
            changeDateView(-1)
            changeChartData()
        }

        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): TwjcAcPresenter {
        return TwjcAcPresenter()
    }

    override fun loadData() {}

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * An empty list leaves the chart cleared, so it shows the no-data text; a non-empty list
     * becomes a single data set.
     */
    private fun changeBarChart(xValue: ArrayList<BarEntry>) {
        barChart.clear()
        barChart.legend.isEnabled = false
        barChart.description.isEnabled = false
        barChart.setScaleEnabled(false)
        barChart.setNoDataText(getString(R.string.common_no_data))
        barChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        barChart.setTouchEnabled(true)
        barChart.setDragEnabled(true)

        val xAxis: XAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        when(type){
            Z -> {
                xAxis.setLabelCount(7, false)
                // Week bars sit at day offsets 0–6; half a unit of margin on each side keeps the
                // outer bars fully visible.
                xAxis.axisMaximum = 6.5F
                xAxis.axisMinimum = -0.5F
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                //设置自己的x轴标签
                xAxis.setLabelCount(6, false)
                // Whole days between the month's first and last day. If they are 29 days apart,
                // the maximum becomes 29.5, so offsets 0 to 29 each get a slot.
                val xAxisValue = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                xAxis.axisMaximum = xAxisValue + 0.5F
                xAxis.axisMinimum = -0.5F
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                //设置x轴标签
                xAxis.setLabelCount(12, false)
                // Year bars use month numbers 1–12 as x, so the range runs from 0.5 to 12.5, and
                // no label formatter is set.
                xAxis.axisMaximum = 12.5F
                xAxis.axisMinimum = 0.5F
            }
        }


        //关闭左边的y轴
        val leftYAxis = barChart.axisLeft
        // Only the right axis shows values.
        leftYAxis.isEnabled = false
        //设置右边的y轴颜色
        val rightYAxis = barChart.axisRight
        rightYAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightYAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        rightYAxis.setDrawAxisLine(false)

        // With no entries, no data is set, and the cleared chart shows its no-data text.
        if (xValue.size != 0) {
            // create a dataset
            val set1 = BarDataSet(xValue, null)
            //设置渐变色
            set1.setGradientColor(ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng))
            //设置柱状图顶部是否显示数字
            set1.setDrawValues(false)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)

            //create a datamodel
            val data = BarData(*dataSets.toTypedArray())

            // 设置柱子宽度
            data.barWidth = 0.5F
            // Each bar takes half of one x unit, so neighbouring days or months leave a gap
            // between them.
            barChart.data = data

            //设置标记视图
            val mv = MyMarkerView(activity)
            mv.setType("woman_tw")
            // The marker is given the label map so that a tapped bar shows its date or month text.
            mv.setxValues(xValueMap)
            mv.setChartView(barChart)
            barChart.marker = mv
        }
    }

    /**
     * num is -1 for the previous period, 0 for the current one and 1 for the next. In week mode
     * any other value changes nothing, while month and year mode fall back to now.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView type:${type}, num: $num")

        when(type){
            Z -> {
                when (num) {
                    -1 -> {  //上一周
                        // Both ends move a whole week, which needs an earlier call with 0 to have
                        // set them.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {   //默认
                        val calendarDay = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        //calendarDay 以周日为开头, 从1-7
                        val weekDay = (calendarDay + 5) % 7
                        // Building the bounds from today's date string pins the start to 00:00:00
                        // and the end to 23:59:59.
                        val defaultWeekStartTime = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val defaultWeekEndTime = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(defaultWeekStartTime), -weekDay)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(defaultWeekEndTime), 6 - weekDay)
                    }
                    1 -> {   //下一周
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                }else{
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}-${TimeUtils.date2String(weekEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}"
                }
                //如果选择时间比当前时间大, 下一周按钮隐藏
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }

            Y -> {
                var date = TimeUtils.getNowDate()
                when (num) {
                    -1 -> {   //上一个月
                        // One day before the first of the month always falls in the previous
                        // month; for example, the day before 1 March is the last day of February.
                        // The month bounds are then rebuilt from that date.
                        date = TimeUtils.getDate(monthStartDay, -1L, TimeConstants.DAY)
                    }
                    0 -> {   //默认
                        date = TimeUtils.getNowDate()
                    }
                    1 -> {   //下一个月
                        // One day after the month's last day always falls in the next month.
                        date = TimeUtils.getDate(monthEndDay, 1L, TimeConstants.DAY)
                    }
                }

                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                }else{
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}-${TimeUtils.date2String(monthEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}"
                }

                //如果选择时间比当前时间大, 下一个月按钮隐藏
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                }else{
                    ivToNext.visibility = View.VISIBLE
                }
            }

            N -> {
                val dateYear: Int = when (num) {
                    -1 -> {   //上一年
                        // The target year comes from the year now shown, so repeated presses keep
                        // moving one year at a time.
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    0 -> {   //默认
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {   //下一年
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    else -> {   //默认
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(dateYear)
                yearEndDay = AllUtils.getLastInYear(dateYear)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    // The English label shows only month and year, e.g. "Jan , yyyy-Dec , yyyy".
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}" + '-' + "${TimeUtils.date2String(yearEndDay, "MMM , yyyy")}"
                }else{
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}" + '-' + "${TimeUtils.date2String(yearEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day))}"
                }
                //如果选择时间比当前时间大, 下一年按钮隐藏
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                }else{
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun changeChartData() {
        // The result callbacks and getError each call WaitDialog.dismiss() when the request ends.
        AllUtils.showAndDismissDialog(getString(R.string.common_data_loading))
        LogUtils.i(TAG, "changeChartData type:${type}")
        when(type){
            Z -> {
                presenter.temperatureDataByWeekOrMonth(TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"), TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
            }
            Y -> {
                presenter.temperatureDataByWeekOrMonth(TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"), TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
            }
            N -> {
                // Year mode sends only the year number, taken from the start of the shown year.
                val date = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR)
                presenter.temperatureDataByYear(date)
            }
        }
        // The bars are cleared as soon as the request is made; the presenter's callback draws the
        // new ones.
        changeBarChart(arrayListOf())
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}")
        WaitDialog.dismiss()
        // On failure the chart stays empty from changeChartData and the average text is left as it
        // was.
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun updateTemperatureData(v: NoDataResult?) {
        // Only logs; this screen shows nothing from this result.
        LogUtils.i(TAG, "updateTemperatureData v.code:${v?.code}, v.message:${v?.msg}")
    }

    override fun temperatureDataByDay(v: TemperatureListByTime) {
        // Only logs; day data is not charted here.
        LogUtils.i(TAG, "temperatureDataByDay v.code:${v.code}, v.message:${v.msg}")
    }

    override fun temperatureDataByWeekOrMonth(v: TemperatureListByDay) {
        LogUtils.i(TAG, "temperatureDataByWeekOrMonth v.code:${v.code}, v.message:${v.msg}")
        //请求成功时刷新图表
        if (v.code == 200) {
            val arrayList = arrayListOf<BarEntry>()
            // The offset base is the start of the shown week or month. The else branch is for
            // types other than week and month, which this callback is not requested for.
            val basicValue = when (type) {
                Z -> {
                    weekStartDay
                }
                Y -> {
                    monthStartDay
                }
                else -> {
                    TimeUtils.getNowDate()
                }
            }
            v.data.detailList.forEach {
                // Midnight is appended so that the point's date lines up with the period start,
                // which is also at 00:00:00.
                val weekDate = TimeUtils.string2Date(it.xvalue + " 00:00:00")
                // Milliseconds divided by the milliseconds in a day, then rounded. Wednesday minus
                // Monday gives 2, so x is 2; rounding also absorbs a 23- or 25-hour day at a clock
                // change.
                val weekDateNum = Math.round(TimeUtils.getTimeSpan(weekDate, basicValue, TimeConstants.MSEC).toDouble() / TimeConstants.DAY)
                arrayList.add(BarEntry(weekDateNum.toFloat(), it.yvalue))

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH){
                    xValueMap[weekDateNum.toFloat()] = TimeUtils.date2String(weekDate, "MMM dd, yyyy")
                }else{
                    xValueMap[weekDateNum.toFloat()] = TimeUtils.date2String(weekDate, "yyyy-MM-dd")
                }
            }

            // Points may arrive in any order, and the chart looks up entries by x assuming they
            // are sorted in ascending order.
            if (arrayList.size > 1) {
                arrayList.sortBy {
                    it.x
                }
            }
            changeBarChart(arrayList)

            // A zero or negative average is shown as "--℃" instead of a number.
            if (v.data.avgValue > 0){
                tvAvgValue.text = "${v.data.avgValue}℃"
            }else{
                tvAvgValue.text = "--℃"
            }
        }
        WaitDialog.dismiss()
    }

    override fun temperatureDataByYear(v: TemperatureListByMonth) {
        LogUtils.i(TAG, "temperatureDataByYear v.code:${v.code}, v.message:${v.msg}")
        //请求成功时刷新图表
        if (v.code == 200) {
            val arrayList = arrayListOf<BarEntry>()
            //按月份生成柱状数据
            v.data.detailList.forEach {
                // Takes everything after the first five characters; for an xvalue shaped like
                // yyyy-MM, "04" becomes month 4. A value that is shorter or not numeric throws.
                val monthStr = it.xvalue.substring(5)
                val monthInt = monthStr.toInt()
                arrayList.add(BarEntry(monthInt.toFloat(), it.yvalue))
                // The label is the month number followed by the localized month word, for example
                // "4" plus common_month.
                xValueMap[monthInt.toFloat()] = monthInt.toString() + getString(R.string.common_month)
            }
            if (arrayList.size > 1) {
                arrayList.sortBy {
                    it.x
                }
            }
            changeBarChart(arrayList)

            if (v.data.avgValue > 0){
                tvAvgValue.text = "${v.data.avgValue}℃"
            }else{
                tvAvgValue.text = "--℃"
            }
        }
        // The wait dialog is closed whether or not the response code was 200.
        WaitDialog.dismiss()
    }
}
