/*
 * Shows arrhythmia check counts for one week, month or year, chosen once by the "type" argument,
 * as a pie chart of totals and a three-series bar chart per day or month. changeDateView sets the
 * period's start and end dates. The query, the axis setup and the day-offset math all read those
 * dates, so changeDateView(0) must run before any of them and before stepping with -1 or 1.
 * changeChartData sends the period bounds to the presenter. arrhythmiaDataByDay turns a received
 * ArrhythmiaRes.Data into state text, pie slices and bar entries, and fills the x-label and value
 * maps that the chart marker reads. changeBarChart rebuilds the bar chart from scratch on every
 * call, and empty lists blank it.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaRes
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shows one arrhythmia statistics period. The no-argument primary constructor lets Android
 * recreate the fragment, and the period kind travels in the arguments Bundle rather than in a
 * field.
 */
class ArrhythmiaFragment() :
    BaseFragment<ArrhythmiaAcPresenter>(), ArrhythmiaAcView {
    /**
     * Stores type in arguments, which Android restores after recreation. Pass Z, Y or N: any other
     * value matches no branch of the when blocks, so no dates are set and no query is sent.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read on every access. requireArguments throws if the fragment has no arguments, and a Bundle
     * without the key yields 0, which is Z (week).
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "ArrhythmiaFragment"

    /**
     * Period bounds are written by changeDateView and read by changeChartData and changeBarChart.
     * They are lateinit, so reading a bound before changeDateView has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Values of type: Z selects week, Y month and N year. They also pick the axis range, the
     * period string sent in the query and the label format.
     */
    companion object {
        //周
        const val Z = 0
        //月
        const val Y = 1
        //年
        const val N = 2
    }

    /**
     * Keyed by bar x position. In week and month views x is the day offset from the period start;
     * in the year view it is the month number. xValueMap holds the label for that x.
     */
    private var xValueMap: HashMap<Float, String?> = HashMap()
    /**
     * Per-x counts from item y1Value, y2Value and y3Value. They are handed to MyMarkerView
     * together with xValueMap so the marker can show all three values for a bar.
     */
    private var yValueMap1: HashMap<Float, Int?> = HashMap()
    private var yValueMap2: HashMap<Float, Int?> = HashMap()
    private var yValueMap3: HashMap<Float, Int?> = HashMap()

    override fun getLayoutRes(): Int {
        return R.layout.fg_arrhythmia
    }


    override fun initPresenter(): ArrhythmiaAcPresenter {
        return ArrhythmiaAcPresenter()
    }

    override fun loadData() {
    }

    /**
     * Runs changeDateView(0) first so the period bounds exist before changeBarChart reads them for
     * the axis. Both charts then start from empty data.
     */
    override fun initView() {
        //展示日期
        changeDateView(0)

        //柱状图设置
        changeBarChart(ArrayList(),ArrayList(),ArrayList())

        //饼状图设置
        val pieChart = requireView().findViewById<PieChart>(R.id.pieChart)
        changeBallTypePieChart(pieChart,ArrayList(),ArrayList())
    }

    /**
     * Each time the fragment becomes visible, the current period is queried again.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun initListen() {
        // Previous-period arrow: shifts the bounds, then queries with the new bounds. The bar
        // chart is blanked so the old period's bars are not kept.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
            changeBarChart(ArrayList(),ArrayList(),ArrayList())
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
            changeBarChart(ArrayList(),ArrayList(),ArrayList())
        }
        // The debounce ignores a second tap within 1000 ms. Expanding hides the view-more row and
        // shows both llMore and the collapse row; collapsing reverses all three.
        ClickUtils.applySingleDebouncing(requireView().findViewById<LinearLayout>(R.id.llViewMore), 1000L) {
            requireView().findViewById<LinearLayout>(R.id.llViewMore).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llCollapseMore).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
        }
        ClickUtils.applySingleDebouncing(requireView().findViewById<LinearLayout>(R.id.llCollapseMore), 1000L) {
            requireView().findViewById<LinearLayout>(R.id.llViewMore).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llCollapseMore).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
        }
    }

    /**
     * Logs the API error code and message, then shows a long notification with a centered title.
     * The charts keep whatever they last displayed.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG,"getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Renders one ArrhythmiaRes.Data: state text, total count, a pie of the three counts, then bar
     * entries built from datailList according to type. The maps are written before changeBarChart
     * so the new marker receives them filled. Ends by dismissing the wait dialog.
     */
    override fun arrhythmiaDataByDay(v: ArrhythmiaRes.Data) {
        //状态显示
        val tvState = requireView().findViewById<TextView>(R.id.tvState)
        // Three cases. No checks gives an empty string. Checks with no atrial fibrillation and no
        // premature beats use the one-argument normal text. Anything else fills in total,
        // premature beat count and atrial fibrillation count, in that order.
        val stateStr = if (v.total == 0) {
            ""
        } else if (v.atrialFibrillationCount == 0 && v.prematureBeatCount == 0) { //正常
            String.format(getString(R.string.heart_health_arrhythmia_times_1),v.total)
        } else {
            String.format(getString(R.string.heart_health_arrhythmia_times),
                v.total,v.prematureBeatCount,
                v.atrialFibrillationCount)
        }
        tvState.text =stateStr

        // Written for every result, so a period with no checks shows a total of 0 while the state
        // text stays empty.
        requireView().findViewById<TextView>(R.id.tvTotalCheckTimes).text =String.format(getString(R.string.heart_health_total_check_times),v.total)

        //饼图数据
        val yValue1 = ArrayList<PieEntry>()
        // Slice order is atrial fibrillation, premature beats, normal. Each label joins the name,
        // four spaces, the count and the times unit. The legend shows these labels because entry
        // labels are hidden in changeBallTypePieChart.
        yValue1.add(PieEntry(v.atrialFibrillationCount.toFloat(),getString(R.string.heart_health_arrhythmia_suspected_atrial_fibrilation)+"    "+v.atrialFibrillationCount+getString(R.string.common_times)))
        yValue1.add(PieEntry(v.prematureBeatCount.toFloat(),getString(R.string.heart_health_arrhythmia_suspected_premature_beats)+"    "+v.prematureBeatCount+getString(R.string.common_times)))
        yValue1.add(PieEntry(v.normalCount.toFloat(),getString(R.string.heart_health_no_arrhythmia)+"    "+v.normalCount+getString(R.string.common_times)))

        // Colors match slices by index, so this list must keep the order of yValue1: color_ff0800
        // for the first slice, color_ff6200 for the second and color_00ff5e for the third.
        val colors: MutableList<Int> = ArrayList()
        colors.add(this.resources.getColor(R.color.color_ff0800))
        colors.add(this.resources.getColor(R.color.color_ff6200))
        colors.add(this.resources.getColor(R.color.color_00ff5e))
        //饼图设置
        val pieChart = requireView().findViewById<PieChart>(R.id.pieChart)
        changeBallTypePieChart(pieChart,yValue1,colors)

        //柱状图数据
        when (type) {
            // Week and month share one path: each item date becomes a whole-day offset from the
            // period start, so x 0 is the first day. A null or empty datailList leaves the bar
            // chart as changeDateView left it.
            Z, Y -> {
                if (!v.datailList.isNullOrEmpty()) {
                    val entries1 = ArrayList<BarEntry>()
                    val entries2 = ArrayList<BarEntry>()
                    val entries3 = ArrayList<BarEntry>()
                    // The else branch only satisfies the exhaustive when expression over an Int;
                    // inside this Z/Y branch it is not reached.
                    val startTime = when (type) {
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

                    for (item in v.datailList) {
                        // Counts days from startTime to the item's midnight. The millisecond span
                        // is divided by TimeConstants.DAY and rounded, so a day made 23 or 25
                        // hours long by a clock change still lands on a whole number. Example: an
                        // item two days after a midnight week start spans 172,800,000 ms and gets
                        // x 2; a 47-hour span gives 1.96, also rounded to 2.
                        val dayValue = Math.round(TimeUtils.getTimeSpan(
                            TimeUtils.string2Date(item.xvalue + " 00:00:00"),
                            startTime,
                            TimeConstants.MSEC
                        ).toDouble() / TimeConstants.DAY)
                        entries1.add(BarEntry(dayValue.toFloat(), item.y1Value.toFloat()))
                        entries2.add(BarEntry(dayValue.toFloat(), item.y2Value.toFloat()))
                        entries3.add(BarEntry(dayValue.toFloat(), item.y3Value.toFloat()))
                        // The shared x key ties bar values to the marker. A second item on the
                        // same day overwrites the earlier map value, while both items still get
                        // bar entries.
                        yValueMap1[dayValue.toFloat()] =item.y1Value
                        yValueMap2[dayValue.toFloat()] =item.y2Value
                        yValueMap3[dayValue.toFloat()] =item.y3Value
                        when {
                            // Locale equality compares language, country and variant, so only a
                            // locale equal to Locale.ENGLISH gets the "MMM dd" label. Any other
                            // locale gets numeric month and day joined by the localized unit
                            // strings. The labelled date is startTime plus dayValue days.
                            LanguageUtil.getAppLocale() == Locale.ENGLISH -> {
                                xValueMap[dayValue.toFloat()]= TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startTime, dayValue, TimeConstants.DAY
                                    ), "MMM dd"
                                )
                            }
                            else -> {
                                xValueMap[dayValue.toFloat()]= TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startTime, dayValue, TimeConstants.DAY
                                    ),
                                    "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                                        R.string.statistics_date_day
                                    )
                                )
                            }
                        }
                    }
                    // MPAndroidChart data sets expect entries ordered by x for lookups such as
                    // highlighting, and datailList order is not relied on, so each list is sorted.
                    // A list with zero or one entry needs no sort.
                    if (entries1.size > 1) {
                        entries1.sortBy { it.x }
                    }
                    if (entries2.size > 1) {
                        entries2.sortBy { it.x }
                    }
                    if (entries3.size > 1) {
                        entries3.sortBy { it.x }
                    }
                    changeBarChart(entries1,entries2,entries3)
                }
            }
            // The year view uses month numbers as x instead of day offsets, so x runs 1 to 12,
            // matching the 0.5 to 12.5 axis set in changeBarChart.
            N -> {
                if (!v.datailList.isNullOrEmpty()) {
                    //柱状图设置
                    val entries1 = ArrayList<BarEntry>()
                    val entries12 = ArrayList<BarEntry>()
                    val entries13 = ArrayList<BarEntry>()
                    for (item in v.datailList) {
                        // substring(5) drops the first five characters. For an xvalue shaped like
                        // yyyy-MM that leaves the month, so a value ending in -03 gives x 3. A
                        // shorter string makes substring throw, and non-digits make toInt throw.
                        entries1.add(BarEntry(item.xvalue.substring(5).toInt().toFloat(), item.y1Value.toFloat()))
                        entries12.add(BarEntry(item.xvalue.substring(5).toInt().toFloat(), item.y2Value.toFloat()))
                        entries13.add(BarEntry(item.xvalue.substring(5).toInt().toFloat(), item.y3Value.toFloat()))
                        // This path writes only xValueMap; the three value maps are not filled for
                        // the year view.
                        xValueMap[item.xvalue.substring(5).toInt().toFloat()]= AllUtils.originalDateStringNumeralYearMonth(item.xvalue)
                    }
                    if (entries1.size > 1) {
                        entries1.sortBy { it.x }
                    }
                    if (entries12.size > 1) {
                        entries12.sortBy { it.x }
                    }
                    if (entries13.size > 1) {
                        entries13.sortBy { it.x }
                    }
                    changeBarChart(entries1,entries12,entries13)
                }
            }
        }

        // Also reached when datailList was empty and no bars were built.
        WaitDialog.dismiss()
    }

    /**
     * 切换日期控件显示值
     * num 0当前 1下一个 -1上一个
     */
    @SuppressLint("SetTextI18n")
    private fun changeDateView(num: Int) {
        // Sets the period bounds for type and writes them into tvDateInfo. num -1 and 1 step from
        // the current bounds, so they need an earlier call with 0. The method also hides the next
        // arrow while the period's end is later than now, and finally blanks the bar chart.
        LogUtils.i(TAG,"changeDateView num:$num")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        // Stepping moves both ends by 7 calendar days. This needs the dates already
                        // set by the num 0 case, which initView runs first.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        //当前周几
                        val weeks = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        val firstDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val lastDay = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(firstDay), -weeks)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(lastDay), 6 - weeks)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                when {
                    LanguageUtil.getAppLocale() == Locale.ENGLISH -> {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                            "${
                                TimeUtils.date2String(
                                    weekStartDay,
                                    "MMM dd, yyyy"
                                )
                            }-${
                                TimeUtils.date2String(
                                    weekEndDay,
                                    "MMM dd, yyyy"
                                )
                            }"
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${
                            TimeUtils.date2String(weekStartDay,
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                ) + "dd" + getString(R.string.statistics_date_day)
                            )
                        }-${
                            TimeUtils.date2String(weekEndDay,
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                ) + "dd" + getString(R.string.statistics_date_day)
                            )
                        }"
                    }
                }
                // getTimeSpanByNow returns the end minus now, so a positive value means the period
                // has not finished. The next arrow is then hidden so paging cannot move past the
                // current period; INVISIBLE keeps its space in the layout.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0L) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                var date = TimeUtils.getNowDate()
                when (num) {
                    -1 -> {
                        // Stepping back takes the day before the current month's start, and
                        // stepping forward takes the day after its end. Either date lies in the
                        // neighbouring month, whose bounds are then computed from it.
                        date = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    0 -> {
                        date = TimeUtils.getNowDate()
                    }
                    1 -> {
                        date = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)

                when {
                    LanguageUtil.getAppLocale() == Locale.ENGLISH -> {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${
                            TimeUtils.date2String(
                                monthStartDay,
                                "MMM dd, yyyy"
                            )
                        }-${
                            TimeUtils.date2String(
                                monthEndDay,
                                "MMM dd, yyyy"
                            )
                        }"
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${
                            TimeUtils.date2String(
                                monthStartDay,
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                ) + "dd" + getString(R.string.statistics_date_day)
                            )
                        }-${
                            TimeUtils.date2String(
                                monthEndDay,
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                ) + "dd" + getString(R.string.statistics_date_day)
                            )
                        }"
                    }
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0L) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    -1 -> {
                        // Year stepping reads the year from yearStartDay and adds or subtracts
                        // one. Both bounds are then rebuilt from that year.
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    0 -> {
                        year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {
                        year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)

                when {
                    LanguageUtil.getAppLocale() == Locale.ENGLISH -> {
                        // English year labels show the month abbreviation and year; other locales
                        // show year and month with unit strings. Neither prints a day.
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${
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
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvDateInfo).text = "${
                            TimeUtils.date2String(
                                yearStartDay,
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                )
                            )
                        }-${
                            TimeUtils.date2String(
                                yearEndDay,
                                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                    R.string.statistics_date_month
                                )
                            )
                        }"
                    }
                }
                // Same unfinished-period check as the week and month cases, against the year's
                // end.
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0L) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
        // Blanks the bar chart after every date change. It runs after the bounds are set because
        // the Z and Y axis setup reads them.
        changeBarChart(ArrayList(),ArrayList(),ArrayList())
    }

    /**
     * Rebuilds the bar chart from the three lists: clears it, then reapplies styling,
     * RoundBarChartRenderer, the axis range for type and a new marker. Empty lists leave a cleared
     * chart with the no-data text set here.
     */
    private fun changeBarChart(entries1: ArrayList<BarEntry>, entries2: ArrayList<BarEntry>, entries3: ArrayList<BarEntry>) {
        //柱状图设置
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(SkinCompatResources.getColor(
            context,
            R.color.chartView_noDataTextColor
        ))
        requireView().findViewById<BarChart>(R.id.barChart).setTouchEnabled(true)
        requireView().findViewById<BarChart>(R.id.barChart).isDragEnabled = true //拖拽

        //设置圆角柱状图
        requireView().findViewById<BarChart>(R.id.barChart).renderer = RoundBarChartRenderer(
            requireView().findViewById<BarChart>(R.id.barChart),
            requireView().findViewById<BarChart>(R.id.barChart).animator,
            requireView().findViewById<BarChart>(R.id.barChart).viewPortHandler
        )

        val xAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //x坐标轴字体颜色
        xAxis.textColor =  SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //x坐标轴网格线颜色
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)

        when (type) {
            Z -> {
                // Seven slots for the Monday-to-Sunday offsets 0 to 6. The half-unit margins keep
                // the first and last bars fully inside the chart.
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f

                xAxis.valueFormatter=WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // The upper bound is the whole-day span from month start to month end, plus 0.5.
                // If the end lies less than a day after the last day's midnight, a 30-day month
                // gives 29 and a maximum of 29.5, covering offsets 0 to 29.
                xAxis.axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                    .toFloat() + 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter=WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                xAxis.setLabelCount(12, false)
                // Month numbers 1 to 12 with half-unit margins. No value formatter is set for the
                // year view.
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f

            }
        }
        //左侧不显示y坐标轴
        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.isEnabled = false

        val axisRight = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        //y坐标轴字体
        axisRight.textColor =  SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //去掉y坐标轴竖线
        axisRight.setDrawAxisLine(false)

        //y1
        val set1 = BarDataSet(entries1, null)
        // The series reuse the pie's color resources: y1 uses color_00ff5e, y2 color_ff6200 and y3
        // color_ff0800, the same as the pie's third, second and first slices.
        set1.color = requireContext().getColor(R.color.color_00ff5e)
        set1.setDrawValues(false) //柱上不显示数值
        //y2
        val set2 = BarDataSet(entries2, null)
        set2.color = requireContext().getColor(R.color.color_ff6200)
        set2.setDrawValues(false) //柱上不显示数值
        //y3
        val set3 = BarDataSet(entries3, null)
        set3.color = requireContext().getColor(R.color.color_ff0800)
        set3.setDrawValues(false) //柱上不显示数值

        // All three data sets go into one BarData with a bar width of 0.5 x units. No grouping
        // call is made here.
        val data = BarData()
        data.addDataSet(set1)
        data.addDataSet(set2)
        data.addDataSet(set3)
        //设置宽度
        data.barWidth = 0.5f
        requireView().findViewById<BarChart>(R.id.barChart).data = data


        // A new marker is built on every rebuild and tagged with the "jk_arrhythmia" type string.
        // It receives the label and value maps as they stand at this call.
        val mv=MyMarkerView(activity)
        mv.setType("jk_arrhythmia")
        mv.setxValues(xValueMap)
        mv.setArrhythmiaData(yValueMap1,yValueMap2,yValueMap3)
        mv.setChartView(requireView().findViewById<BarChart>(R.id.barChart))
        requireView().findViewById<BarChart>(R.id.barChart).marker = mv

    }

    /**
     * 查询数据
     */
    private fun changeChartData() {
        // Shows the progress dialog through AllUtils and asks the presenter for the period. The
        // bounds are sent as yyyy-MM-dd strings, with the start at 00:00:00 and the end at
        // 23:59:59, together with a "WEEK", "MONTH" or "YEAR" label.
        LogUtils.i(TAG,"changeDateView type:$type")
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            Z -> {
                presenter.arrhythmiaDataByDay(
                    "WEEK",
                    TimeUtils.date2String(
                        weekStartDay,
                        "yyyy-MM-dd"
                    )+" 00:00:00",
                    TimeUtils.date2String(
                        weekEndDay,
                        "yyyy-MM-dd"
                    )+" 23:59:59"
                )
            }
            Y -> {
                presenter.arrhythmiaDataByDay(
                    "MONTH",
                    TimeUtils.date2String(
                        monthStartDay,
                        "yyyy-MM-dd"
                    )+" 00:00:00",
                    TimeUtils.date2String(
                        monthEndDay,
                        "yyyy-MM-dd"
                    )+" 23:59:59"
                )
            }
            N -> {
                // Both bounds come from yearStartDay's year, fixed to January 1 and December 31;
                // yearEndDay is not read here.
                presenter.arrhythmiaDataByDay(
                    "YEAR",
                    TimeUtils.date2String(
                        yearStartDay,
                        "yyyy"
                    )+"-01-01 00:00:00",
                    TimeUtils.date2String(
                        yearStartDay,
                        "yyyy"
                    )+"-12-31 23:59:59"
                )
            }
        }
    }

    /**
     * Styles the pie chart and sets its data from yValues and colors, which must match by index.
     * Called with empty lists from initView and with the three counts from arrhythmiaDataByDay.
     */
    private fun changeBallTypePieChart(
        pieChart: PieChart,
        yValues: List<PieEntry>,
        colors: List<Int>,
    ) {
        // Clears earlier data before restyling, so each call replaces the chart's content.
        pieChart.clear()
        //无数据
        pieChart.setNoDataText(getString(R.string.menstrual_cycle_statistics_no_data))
        pieChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
        //使用百分比
        pieChart.setUsePercentValues(false)
        //不显示描述
        pieChart.description.isEnabled = false
        //显示图例
        pieChart.legend.isEnabled = true
        pieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        // The legend sits vertically at the left, and its labels carry the counts because slice
        // text is hidden.
        pieChart.legend.horizontalAlignment =Legend.LegendHorizontalAlignment.LEFT
        pieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        //文字颜色
        pieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())

        //预设图例样式
        pieChart.legend.form = Legend.LegendForm.CIRCLE

        // Several settings below are applied twice, and the later call wins: the chart ends
        // non-rotatable, with entry label size 12 and a transparent circle of radius 0.
        pieChart.setDrawHoleEnabled(true) //圆洞
        pieChart.setTransparentCircleColor(Color.BLACK)
        pieChart.isRotationEnabled = true //可旋转
        pieChart.setDrawRoundedSlices(true)
        pieChart.setHighlightPerTapEnabled(false) //不选中高亮

        //--隐藏文字----------------------------------------------------------------------------隐藏文字
        //扇形内文字不显示
        pieChart.setDrawEntryLabels(false)
        //文字颜色
        pieChart.setEntryLabelColor(-0x1)
        //文字大小
        pieChart.setEntryLabelTextSize(10f)
        // An 80 percent hole in a transparent color leaves a ring of slices, and slices are not
        // drawn under the hole.
        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleRadius(80f)
        //扇形中间洞的颜色
        pieChart.setHoleColor(Color.TRANSPARENT)
        //中心文字
        pieChart.setDrawCenterText(true)
        //中心文字大小
        pieChart.setCenterTextSize(10f)

        pieChart.setCenterTextColor(-0x1)
        //透明圆大小
        pieChart.setTransparentCircleRadius(0f)
        pieChart.setTransparentCircleColor(Color.TRANSPARENT)
        pieChart.setTransparentCircleAlpha(0)
        pieChart.setRotationEnabled(false)
        pieChart.setEntryLabelColor(-0x1)
        //文字大小
        pieChart.setEntryLabelTextSize(12f)
        // With touch off, taps neither rotate nor highlight the chart.
        pieChart.setTouchEnabled(false)

        pieChart.isRotationEnabled = false
        pieChart.setDrawSlicesUnderHole(false)
        //--隐藏---------end--------------------------------------------------------隐藏----end-----

        val dataSet = PieDataSet(yValues, "")
        //数据和颜色
        dataSet.colors = colors as MutableList<Int>?
        dataSet.setDrawValues(false)
        //设置数据
        pieChart.data = PieData(dataSet)
    }

}
