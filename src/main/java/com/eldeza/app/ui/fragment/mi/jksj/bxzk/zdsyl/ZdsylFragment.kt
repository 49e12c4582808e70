/*
 * Shows a line chart of maximumOxygenUptake values for one week, one month or one year, chosen by
 * the type argument (Z, Y or N), with arrows to step the range back or forward. changeDateView
 * moves the lateinit range dates and updates the date label and the next arrow. changeChartData
 * then asks the presenter for that range. The presenter answers through
 * maximumOxygenUptakeDataByWeekOrMonth or maximumOxygenUptakeDataByYear, which turn the rows into
 * chart entries plus xValueMap labels and pass them to changeLineChart. initView must run
 * changeDateView(0) before any chart or request code, because that code reads the range dates.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.MaximumOxygenUptakeListByDay
import com.eldeza.app.bean.health.MaximumOxygenUptakeListByMonth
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
import kotlinx.android.synthetic.main.fg_bxzk_zdsyl.*
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ZdsylFragment() : BaseFragment<ZdsylAcPresenter>(),  ZdsylActView {
    /**
     * Stores type in the arguments Bundle rather than a field, so a fragment recreated by the
     * system through the no-argument constructor still finds the same range kind.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from arguments on every access; a missing "type" key gives getInt's default of 0, which
     * selects the Z branches.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG: String = "ZdsylFragment"

    /**
     * Range bounds for each type; only the pair matching type is ever assigned, and each stays
     * unset until changeDateView runs, so each type's code reads only its own pair.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps a chart x value to the text the marker shows for that point; filled by the two response
     * handlers and handed to MyMarkerView in changeLineChart.
     */
    private var xValueMap:HashMap<Float,String> = HashMap<Float,String>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_zdsyl
    }

    override fun initView() {
        // Sets the range dates first; changeLineChart below reads weekStartDay or monthStartDay
        // for the x-axis formatter and would throw on an unset lateinit otherwise. The empty list
        // draws the axes with the no-data text.
        changeDateView(0)
        changeLineChart(ArrayList<Entry>())
    }

    override fun loadData() {
    }

    override fun initListen(){
        // Each arrow shifts the range and then requests data for it, so the request always uses
        // the updated dates.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }

        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    /**
     * Data is fetched each time the fragment becomes visible, not in loadData, so coming back to
     * it reloads the shown range.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun initPresenter(): ZdsylAcPresenter {
        return ZdsylAcPresenter()
    }


    private fun changeLineChart(listEntries: ArrayList<Entry>) {

        // Clearing first drops the previous data set, so an empty list leaves the chart in its
        // no-data state instead of keeping old points.
        lineChart.clear()

        // 设置图表右下角描述
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        // 不允许两指缩放
        lineChart.setScaleEnabled(false)
        lineChart.setNoDataText(getString(R.string.statistics_no_data));
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context,R.color.chartView_noDataTextColor))
        // 设置是否可以触摸
        lineChart.setTouchEnabled(true)

        //设置是否可以拖拽
        lineChart.setDragEnabled(true)

        // 设置X轴
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context,R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context,R.color.chartView_gridColor)

        xAxis.setDrawGridLines(false)
        // 设置标签显示个数
        when(type){
            // Seven day slots at x 0 to 6; the half-unit margins on both sides keep the first and
            // last points off the chart edges.
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // Day span from monthStartDay to monthEndDay plus the same half-unit margin, so
                // the month's last day fits inside the right edge; x values are day offsets from
                // monthStartDay, the formatter's base date.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay,monthStartDay,TimeConstants.DAY).toFloat()+0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                // x values here are month numbers 1 to 12, hence the 0.5 to 12.5 range; no
                // formatter is set for this case.
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        // Y轴
        val leftAxis = lineChart.axisLeft
        leftAxis.isEnabled = false
        val rightAxis = lineChart.axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(context,R.color.chartView_axisTextColor)
        // Granularity 1 keeps right-axis labels on whole-number steps.
        rightAxis.granularity = 1f
        // 不显示Y轴
        rightAxis.setDrawAxisLine(false)

        // 构建一个LineDataSet代表一组Entry数据
        if (listEntries.size != 0) {
            val dataSet = LineDataSet(listEntries, null)
            dataSet.setDrawCircles(true)
            dataSet.setDrawCircleHole(false)
            var circleColors = arrayListOf<Int>()
            // One color per entry in list order, which setCircleColors pairs with the points by
            // index; thresholds are checked from the top down, so y 80 fails 95 and matches 75,
            // giving zdsyl_excellent, and anything below 10 gets zdsyl_bad.
            listEntries.forEach {
                if (it.y >= 95) {
                    circleColors.add(SkinCompatResources.getColor(context,R.color.zdsyl_top))
                } else if (it.y >= 75) {
                    circleColors.add(SkinCompatResources.getColor(context,R.color.zdsyl_excellent))
                } else if (it.y >= 50) {
                    circleColors.add(SkinCompatResources.getColor(context,R.color.zdsyl_good))
                } else if (it.y >= 25) {
                    circleColors.add(SkinCompatResources.getColor(context,R.color.zdsyl_normal))
                } else if (it.y >= 10) {
                    circleColors.add(SkinCompatResources.getColor(context,R.color.zdsyl_badness))
                } else {
                    circleColors.add(SkinCompatResources.getColor(context,R.color.zdsyl_bad))
                }
            }
            dataSet.setCircleColors(circleColors)

            // The line itself uses one fixed color; only the circles show the level.
            dataSet.color = ColorUtils.getColor(R.color.white20)
            // 不绘制点数值
            dataSet.setDrawValues(false)

            // 构建一个LineData
            val lineData = LineData(dataSet)

            // 将生成好的LineData传给lineChart，并刷新图表
            lineChart.data = lineData

            // The marker gets the same xValueMap filled by the response handlers, so a tapped
            // point is labelled by its x key.
            val mv = MyMarkerView(activity)
            mv.setType("jk_zdsyl")
            mv.setxValues(xValueMap)
            mv.chartView = lineChart
            lineChart.setMarker(mv)
        }
    }


    /**
     * i is -1 for previous, 0 for the current period and 1 for next; for Z any other value leaves
     * the dates unchanged, while Y and N treat any other value like 0.
     */
    private fun changeDateView(i: Int) {
        LogUtils.i(TAG,"changeDateView num:$i")
        when(type){
            Z -> {
                when (i) {
                    -1 -> {
                        // Steps both ends by a whole week, keeping the Monday 00:00:00 to Sunday
                        // 23:59:59 span set in the 0 case.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    // Calendar.DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (day + 5) % 7
                    // counts days since Monday: Monday gives 0, Wednesday gives (4 + 5) % 7 = 2,
                    // Sunday gives 6.
                    0 -> {
                        //本周一
                        val valueEveryDay =
                            (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        val startTime =
                            TimeUtils.getNowString(
                                TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                            ) + " 00:00:00"
                        val endTime = TimeUtils.getNowString(
                            TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                        ) + " 23:59:59"

                        // Start is today at 00:00:00 moved back by that count and end is today at
                        // 23:59:59 moved forward by 6 minus it; on a Wednesday that is two days
                        // back and four days ahead, Monday through Sunday.
                        weekStartDay = TimeUtils.getDate(startTime, -valueEveryDay.toLong(), TimeConstants.DAY)
                        weekEndDay = TimeUtils.getDate(endTime, 6L -valueEveryDay, TimeConstants.DAY)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // Only an exact English locale gets the month-name pattern; every other locale
                // builds a year-month-day pattern from the localized year, month and day strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(
                        weekStartDay,
                        "MMM dd, yyyy"
                    )}-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(
                            weekStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        )}-${TimeUtils.date2String(
                            weekEndDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        )}"
                }

                // getTimeSpanByNow is the end minus the current time, so a range that has not
                // ended yet hides the next arrow and paging cannot go into the future; INVISIBLE
                // keeps the arrow's space in the layout.
                if (TimeUtils.getTimeSpanByNow(
                        weekEndDay,
                        TimeConstants.SEC
                    ) > 0L
                ) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                val date = when (i) {
                    -1 -> {
                        // The day before monthStartDay lands in the previous month and the day
                        // after monthEndDay in the next; the first and last days are then taken
                        // from that date, so months of any length step correctly.
                        TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    1 -> {
                        TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                    else -> {
                        TimeUtils.getNowDate()
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(
                        monthStartDay,
                        "MMM dd, yyyy"
                    )}-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(
                            monthStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        )}-${TimeUtils.date2String(
                            monthEndDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        )}"
                }

                if (TimeUtils.getTimeSpanByNow(
                        monthEndDay,
                        TimeConstants.SEC
                    ) > 0L
                ) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                val year = when (i) {
                    -1 -> {
                        // Previous and next years come from the year of the shown yearStartDay,
                        // while 0 and any other value reset to the current calendar year.
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    0 -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    else -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(
                        yearStartDay,
                        "MMM , yyyy"
                    )}-${TimeUtils.date2String(yearEndDay, "MMM , yyyy")}"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(
                            yearStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        )}-${TimeUtils.date2String(
                            yearEndDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        )}"
                }

                if (TimeUtils.getTimeSpanByNow(
                        yearEndDay,
                        TimeConstants.SEC
                    ) > 0L
                ) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }


    }

    /**
     * Sends the shown range to the presenter as yyyy-MM-dd strings; Z and Y share the per-day
     * request and N uses the per-month one, whose answer arrives in the matching callback below.
     */
    private fun changeChartData() {
        LogUtils.i(TAG,"changeDateView type:$type")
        when(type){
            Z -> {
                presenter.maximumOxygenUptakeDataByWeekOrMonth(TimeUtils.date2String(weekStartDay,"yyyy-MM-dd"), TimeUtils.date2String(weekEndDay,"yyyy-MM-dd"))
            }
            Y -> {
                presenter.maximumOxygenUptakeDataByWeekOrMonth(TimeUtils.date2String(monthStartDay,"yyyy-MM-dd"), TimeUtils.date2String(monthEndDay,"yyyy-MM-dd"))
            }
            N -> {
                presenter.maximumOxygenUptakeDataByYear(TimeUtils.date2String(yearStartDay,"yyyy-MM-dd"), TimeUtils.date2String(yearEndDay,"yyyy-MM-dd"))
            }
        }
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG,"getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        // Only a generic connection message is shown; the error code and message go to the log.
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo().setGravity(
                    Gravity.CENTER
                )
            )
            .showLong()
    }

    override fun maximumOxygenUptakeDataByWeekOrMonth(v: MaximumOxygenUptakeListByDay) {
        LogUtils.i(TAG,"maximumOxygenUptakeDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        // Only code 200 with non-null data is charted; any other code or a null data list just
        // dismisses the wait dialog and leaves the chart as it was.
        if (v?.code == 200) {
            v.data?.run {
                if (isNotEmpty()) {
                    val listEntries = arrayListOf<Entry>();
                    // startDate is the x-axis origin; it is replaced by weekStartDay or
                    // monthStartDay for Z and Y, the types that send this request.
                    var startDate:Date = TimeUtils.getNowDate()
                    when(type){
                        Z -> {
                            startDate = weekStartDay
                        }
                        Y ->{
                            startDate = monthStartDay
                        }
                    }
                    forEach {
                        // x is the whole-day offset of the row's date, read at 00:00:00, from
                        // startDate; a row on the third day of the range gives 2.
                        val timeSpan = TimeUtils.getTimeSpan(TimeUtils.string2Date(it.date+" 00:00:00"),startDate, TimeConstants.DAY)
                        listEntries.add(Entry(timeSpan.toFloat(),it.maximumOxygenUptake))
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            // The label key is the same x float as the entry, and the date is
                            // rebuilt from startDate plus the offset, so the marker text matches
                            // the plotted day.
                            xValueMap[timeSpan.toFloat()] = TimeUtils.date2String(TimeUtils.getDate(startDate,timeSpan,TimeConstants.DAY),"MMM dd, yyyy")
                        }else {
                            xValueMap[timeSpan.toFloat()] =TimeUtils.date2String(TimeUtils.getDate(startDate,timeSpan,TimeConstants.DAY),
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                ) + "dd" + getString(
                                    R.string.statistics_date_day
                                )
                            )
                        }
                    }
                    // Rows may arrive in any order; MPAndroidChart expects a line data set sorted
                    // by x for drawing and touch lookup.
                    if (listEntries.size > 1) {
                        listEntries.sortBy {
                            it.x
                        }
                    }
                    changeLineChart(listEntries);
                }else{
                    // An empty list redraws the chart in its no-data state.
                    changeLineChart(ArrayList<Entry>());
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
                LogUtils.i(TAG,"data")
            }
        }else{
            LogUtils.i(TAG,"data2")
            WaitDialog.dismiss()
        }
    }

    override fun maximumOxygenUptakeDataByYear(v: MaximumOxygenUptakeListByMonth) {
        LogUtils.i(TAG,"maximumOxygenUptakeDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v?.code == 200) {
            v.data?.run {
                if (isNotEmpty()) {
                    val listEntries: ArrayList<Entry> = arrayListOf<Entry>()
                    this.forEach {
                        // The text from index 5 on must parse as an Int, as the month part of a
                        // yyyy-MM string does, or toInt throws NumberFormatException; for "03" the
                        // x value is 3 and the label is 3 followed by the localized month word.
                        val date = it.date.substring(5)
                        listEntries.add(Entry(date.toInt().toFloat(), it.maximumOxygenUptake))
                        xValueMap[date.toInt().toFloat()] = "${date.toInt()}${getString(R.string.statistics_date_month)}"
                    }
                    // Sorted by month number for the same reason as the daily list.
                    if (listEntries.size > 1) {
                        listEntries.sortBy {
                            it.x
                        }
                    }
                    changeLineChart(listEntries);
                } else {
                    changeLineChart(ArrayList<Entry>());
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
            }
        }else{
            WaitDialog.dismiss()

        }
    }

    /**
     * Values for type: across every when block here, Z gives a seven-day range, Y a calendar month
     * and N a calendar year.
     */
    companion object {

        const val Z = 0
        const val Y = 1
        const val N = 2
    }

}
