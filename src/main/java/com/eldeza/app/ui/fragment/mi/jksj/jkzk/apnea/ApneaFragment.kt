/*
 * Shows apnea statistics for either one Monday–Sunday week or one calendar month: a line chart of
 * per-day values and a pie chart of severity counts. initView computes the current range and draws
 * empty charts. onVisible and the previous/next arrows call changeChartData, which shows a wait
 * dialog and asks the presenter for data covering the range. Results arrive through the
 * ApneaAcView callbacks apneaDataByDay and getError. The lateinit range dates are shared state:
 * changeDateView must set them before changeChartData or changeLineChart reads them, and xValueMap
 * carries day labels from apneaDataByDay to the chart marker.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea

import android.graphics.Color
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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaRes
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.CustomXAxisRenderer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The no-arg constructor lets the fragment framework re-create the fragment, and the range type is
 * then read back from the arguments bundle.
 */
class ApneaFragment() :

    BaseFragment<ApneaAcPresenter>(), ApneaAcView {
    /**
     * Stores the type in arguments rather than a field, so it survives when the fragment is
     * re-created from saved state.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * This is read on every access. requireArguments throws if the fragment was built with the
     * no-arg constructor and no arguments were set. If the key is missing, getInt returns 0, which
     * matches neither TYPE_WEEK nor TYPE_MONTH, so every when block does nothing.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG = "BloodPressureFragment"
    /**
     * Only the pair for the current type is ever assigned: week fields for TYPE_WEEK, month fields
     * for TYPE_MONTH. Reading a pair before changeDateView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    companion object {
        const val TYPE_WEEK = 1
        const val TYPE_MONTH = 2
    }

    /**
     * Maps an x offset in whole days from the range start to a display label. Entries are added
     * per result and never removed, so a later range overwrites labels only at the offsets it
     * actually has data for.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun initPresenter(): ApneaAcPresenter {
        return ApneaAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_apnea
    }

    override fun initView() {
        // This must run first because changeLineChart and changeChartData read the range dates it
        // sets.
        changeDateView(0)
        changeLineChart(java.util.ArrayList())
        changeBallTypePieChart(
            requireView().findViewById(R.id.statePie),
            java.util.ArrayList(),
            java.util.ArrayList()
        )

    }

    override fun loadData() {

    }

    /**
     * Data is requested again every time the fragment becomes visible, not only once on creation.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun initListen() {

        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }

    }

    /**
     * num selects the range: 0 is the period containing today, -1 the previous one and 1 the next
     * one. For weeks, any other value leaves the dates unchanged and only redraws the label and
     * arrows.
     */
    private fun changeDateView(num: Int) {

        LogUtils.i(TAG, "changeDateView num:" + num)

        when (type) {
            TYPE_WEEK -> {
                when (num) {
                    0 -> {

                        // Days elapsed since Monday
                        val weekNum = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7

                        // Both strings are today's date, set to its first and last second, before
                        // being shifted to the week's ends.
                        val start = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val end = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"


                        // Example: on a Wednesday, DAY_OF_WEEK is 4, so weekNum is (4+5)%7 = 2.
                        // Start is today minus 2 days, which is Monday 00:00:00, and end is today
                        // plus 4 days, which is Sunday 23:59:59. On a Sunday (value 1), weekNum is
                        // 6.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(start), 0-weekNum)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(end), 6-weekNum)

                    }
                    -1 -> {

                        // Shifting both ends by whole weeks keeps the Monday–Sunday alignment and
                        // the start/end times.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)

                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                // This is an exact equality check, so only a locale equal to Locale.ENGLISH gets
                // the "MMM dd, yyyy" format.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            weekEndDay,
                            "MMM dd, yyyy"
                        )

                } else {

                    // Other locales build the pattern from the localized year/month/day suffix
                    // strings inserted after each field.
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(
                            weekStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        ) + "-" +
                                TimeUtils.date2String(
                                    weekEndDay,
                                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + getString(R.string.statistics_date_day)
                                )

                }

                // getTimeSpanByNow is positive while the range end lies in the future. In that
                // case the next arrow is hidden so the user cannot page past the current period.
                // INVISIBLE keeps the arrow's layout space.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.VISIBLE
                }

            }
            TYPE_MONTH -> {

                // mDate only needs to be some day inside the target month, because both ends are
                // derived from it below.
                var mDate = TimeUtils.getNowDate()
                when (num) {
                    0 -> {
                        mDate = TimeUtils.getNowDate()
                    }
                    -1 -> {


                        // One day before the current month start falls in the previous month. For
                        // example, the day before March 1 is the last day of February.
                        mDate = TimeUtils.getDate(monthStartDay, -1L, 24 * 60 * 60 * 1000)


                    }
                    1 -> {

                        // One day after the current month end falls on the first day of the next
                        // month.
                        mDate = TimeUtils.getDate(monthEndDay, 1L, 24 * 60 * 60 * 1000)


                    }
                }

                monthStartDay = AllUtils.getFirstInMonth(mDate)
                monthEndDay = AllUtils.getLastInMonth(mDate)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            monthEndDay,
                            "MMM dd, yyyy"
                        )

                } else {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        TimeUtils.date2String(
                            monthStartDay,
                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                                R.string.statistics_date_day
                            )
                        ) + "-" +
                                TimeUtils.date2String(
                                    monthEndDay,
                                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + getString(R.string.statistics_date_day)
                                )

                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.VISIBLE
                }
            }

        }

        // The line chart is reset right away with the new axis range, so old points never sit
        // under the new range's labels while the request is pending.
        changeLineChart(java.util.ArrayList())

    }

    /**
     * The range is sent as full-day strings together with a "WEEK" or "MONTH" tag. The wait dialog
     * shown here is dismissed in apneaDataByDay.
     */
    private fun changeChartData() {

        LogUtils.i(TAG, "changeDateView type:" + type)

        val tipProgress = getString(R.string.tip_progress)
        AllUtils.showAndDismissDialog(tipProgress)

        when (type) {
            TYPE_WEEK -> {

                // Times are rebuilt from the date part alone, so whatever time of day the stored
                // end date carries does not affect the request.
                val beginTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd") + " 00:00:00"
                val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd") + " 23:59:59"

                presenter.apneaDataByDay("WEEK", beginTime, endTime)

            }
            TYPE_MONTH -> {

                val beginTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd") + " 00:00:00"
                val endTime =
                    TimeUtils.date2String(
                        monthEndDay,
                        "yyyy-MM-dd"
                    ) + " 23:59:59"

                presenter.apneaDataByDay("MONTH", beginTime, endTime)

            }

        }

    }

    /**
     * Logs the code and messages, then shows a centered long popup with a generic connection
     * error.
     */
    override fun getError(e: ApiException, msg: String?) {

        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
            .showLong()

    }

    /**
     * Receives one range's result and rebuilds both charts from it.
     */
    override fun apneaDataByDay(v: ApneaRes.Data) {

        // An empty detail list clears both charts and returns before xValueMap is touched.
        if (v.datailList.isEmpty()) {
            WaitDialog.dismiss()
            changeLineChart(java.util.ArrayList())
            changeBallTypePieChart(
                requireView().findViewById(R.id.statePie),
                java.util.ArrayList(),
                java.util.ArrayList()
            )
            return
        }

        // Each slice's value is a raw count, and its label shows the count followed by the
        // localized "times" suffix. The order here is severe, moderate, mild, normal.
        val yPieValue: ArrayList<PieEntry> = java.util.ArrayList()
        yPieValue.add(PieEntry(v.severeCount.toFloat(),
            getString(R.string.heart_health_blood_pressure_severe)+"    "+v.severeCount+getString(R.string.common_times)))
        yPieValue.add(PieEntry(v.moderateCount.toFloat(),
            getString(R.string.heart_health_blood_pressure_moderate)+"    "+v.moderateCount+getString(R.string.common_times)))
        yPieValue.add(PieEntry(v.mildCount.toFloat(),
            getString(R.string.heart_health_blood_pressure_mild)+"    "+v.mildCount+getString(R.string.common_times)))
        yPieValue.add(PieEntry(v.normalCount.toFloat(),
            getString(R.string.heart_health_blood_pressure_normal)+"    "+v.normalCount+getString(R.string.common_times)))

        // The colors are matched to the pie entries by index, so this list must keep the same
        // order as the entries above.
        val colors = java.util.ArrayList<Int>()
        colors.add(resources.getColor(R.color.color_ff0800))
        colors.add(resources.getColor(R.color.color_ff6200))
        colors.add(resources.getColor(R.color.color_ffba00))
        colors.add(resources.getColor(R.color.color_82e0af))
        changeBallTypePieChart(requireView().findViewById(R.id.statePie), yPieValue, colors)

        val yValue: ArrayList<Entry> = java.util.ArrayList()
        // The current date is only a fallback; for either known type it is replaced by the range
        // start.
        var startDate = TimeUtils.getNowDate()
        when (type) {
            TYPE_WEEK -> startDate = weekStartDay
            TYPE_MONTH -> startDate = monthStartDay
        }
        for (item in v.datailList) {


            // The x value is the number of days from the range start to the item's date. xvalue
            // must be a date in yyyy-MM-dd form, because the default parse pattern expects "
            // HH:mm:ss" to follow. Example: week start Monday 00:00, item on Wednesday gives
            // 172800000 ms / 86400000 = 2. Rounding absorbs a day that is an hour short or long.
            val xTime = Math.round(TimeUtils.getTimeSpan(TimeUtils.string2Date(item.xvalue + " 00:00:00"), startDate, TimeConstants.MSEC).toDouble() / (24*60*60*1000))

            yValue.add(
                Entry(
                    xTime.toFloat(),
                    item.yvalue.toFloat()
                )
            )

            // The label is rebuilt from start plus xTime days, so it matches the x position
            // exactly, for example "Mar 05" in English.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                xValueMap.put(
                    xTime.toFloat(),
                    TimeUtils.date2String(
                        TimeUtils.getDate(startDate, xTime , 24*60*60*1000),
                        "MMM dd"
                    )
                )

            } else {
                xValueMap.put(
                    xTime.toFloat(),
                    TimeUtils.date2String(
                        TimeUtils.getDate(startDate, xTime, 24*60*60*1000),
                        "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    )
                )

            }

        }

        // MPAndroidChart line data expects entries in ascending x order, and the server order is
        // not relied on.
        if (yValue.size > 1) {
            yValue.sortBy {
                it.x
            }
        }
        // This passes the sorted points, which are drawn against the axis range set up in
        // changeLineChart.
        changeLineChart(yValue)


        WaitDialog.dismiss()

    }

    /**
     * Resets the chart and configures its axes for the current range. Data and the marker are
     * attached only when points exist; with an empty list, the chart shows its no-data text.
     */
    private fun changeLineChart(set1Values: ArrayList<Entry>) {

        requireView().findViewById<LineChart>(R.id.lineChart).clear()
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false

        val chartView: LineChart = requireView().findViewById<LineChart>(R.id.lineChart)
        chartView.setScaleEnabled(false)
        chartView.setNoDataText(getString(R.string.menstrual_cycle_statistics_no_data))
        chartView.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_gridColor
            )
        )
        //可触摸
        chartView.setTouchEnabled(true)
        //可拖拽
        chartView.setDragEnabled(true)

        // The custom renderer needs the chart's viewport, its x axis and the left-axis transformer
        // to place the x labels.
        requireView().findViewById<LineChart>(R.id.lineChart).setXAxisRenderer(
            CustomXAxisRenderer(
                requireView().findViewById<LineChart>(R.id.lineChart).viewPortHandler,
                requireView().findViewById<LineChart>(R.id.lineChart).xAxis,
                requireView().findViewById<LineChart>(R.id.lineChart)
                    .getTransformer(YAxis.AxisDependency.LEFT)
            )
        )

        // X轴设置显示位置在底部
        requireView().findViewById<LineChart>(R.id.lineChart).xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 9f
            textColor =
                SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
            setGridColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
            setDrawAxisLine(false)
            setDrawGridLines(false)

            // Week: offsets 0..6 with a half-day margin each side, so the first and last points
            // are not cut at the edges. Month: the maximum is the whole-day span from start to end
            // plus 0.5; with ends on the first day's start and the last day's end of a 30-day
            // month, this is 29 + 0.5.
            when (type) {
                TYPE_WEEK -> {
                    setLabelCount(7, false)
                    axisMaximum = 6.5f
                    axisMinimum = -0.5f
                    valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
                }
                TYPE_MONTH -> {
                    setLabelCount(6, false)
                    axisMaximum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, 24*60*60*1000) + 0.5f
                    axisMinimum = -0.5f
                    valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
                }
            }

        }

        run {
            requireView().findViewById<LineChart>(R.id.lineChart).apply {
                // Both y axes top out at 4 with granularity 1, matching the whole-number levels
                // 0–4 colored below. The left axis draws its line but no labels, so the labels
                // come only from the right axis's ApneaValueFormatter.
                axisLeft.run {
                    setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                    textColor =
                        SkinCompatResources.getColor(this@ApneaFragment.context, R.color.chartView_axisTextColor)
                    granularity = 1f
                    isGranularityEnabled = true
                    axisMaximum = 4f
                    valueFormatter =
                        ApneaValueFormatter(requireContext())
                    setDrawAxisLine(true)
                    setDrawLabels(false)
                }
                axisRight.run {
                    setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                    textColor =
                        SkinCompatResources.getColor(this@ApneaFragment.context, R.color.chartView_axisTextColor)
                    granularity = 1f
                    isGranularityEnabled = true
                    axisMaximum = 4f
                    valueFormatter =
                        ApneaValueFormatter(requireContext())
                }
            }
            // Because run is inline, this return leaves changeLineChart itself, so an empty list
            // stops before any dataset or marker is created.
            if (set1Values.size == 0) return
            val set1 = LineDataSet(set1Values, null).apply {
                setDrawCircles(true)
                setDrawCircleHole(false)
                val circleColor: MutableList<Int> = java.util.ArrayList()
                // Each point's circle is colored by its y level: 0 is fully transparent, and 1 to
                // 4 range from green to red.
                for (j in set1Values.indices) {
                    if (set1Values[j].y == 0f) {
                        circleColor.add(Color.parseColor("#00000000"))
                    } else if (set1Values[j].y == 1f) {
                        circleColor.add(Color.parseColor("#7ac943"))
                    } else if (set1Values[j].y == 2f) {
                        circleColor.add(Color.parseColor("#fbb03b"))
                    } else if (set1Values[j].y == 3f) {
                        circleColor.add(Color.parseColor("#f15a24"))
                    } else if (set1Values[j].y == 4f) {
                        circleColor.add(Color.parseColor("#ff1d25"))
                    }
                }
                setCircleColors(circleColor)
                // The connecting line is fully transparent, so only the colored dots are visible.
                color = ColorUtils.string2Int("#00000000")
                setDrawValues(false)
            }

            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)

            val lineData = LineData(dataSets)
            requireView().findViewById<LineChart>(R.id.lineChart).data = lineData

            // The marker uses xValueMap to show the date label for whichever point is touched.
            val markerView = MyMarkerView(
                activity
            )
            markerView.setType("jk_apnea")
            markerView.setxValues(xValueMap)
            markerView.chartView = requireView().findViewById<LineChart>(R.id.lineChart)
            requireView().findViewById<LineChart>(R.id.lineChart).marker = markerView
        }
    }

    /**
     * 饼图设置
     */
    private fun changeBallTypePieChart(
        pieChart: PieChart,
        yVals1: List<PieEntry>,
        colors: List<Int>
    ) {

        // The pie is display-only: touch, rotation and highlight are off, entry labels are hidden,
        // and the vertical legend on the left carries the label and count text. Some properties
        // are assigned twice, and the later value is the one that takes effect.
        pieChart.apply {
            clear()
            setNoDataText(getString(R.string.menstrual_cycle_statistics_no_data))
            setNoDataTextColor(
                SkinCompatResources.getColor(
                    this@ApneaFragment.context,
                    R.color.chartView_gridColor
                )
            )
            setUsePercentValues(false)
            description.isEnabled = false
            //图例
            legend.isEnabled = true
            legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
            legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            legend.orientation = Legend.LegendOrientation.VERTICAL
            legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
            legend.form = Legend.LegendForm.CIRCLE
            setDrawHoleEnabled(true)
            setTransparentCircleColor(Color.BLACK)
            isRotationEnabled = true
            setDrawRoundedSlices(true)
            isHighlightPerTapEnabled = false
            setDrawEntryLabels(false)
            setEntryLabelColor(Color.WHITE)
            setEntryLabelTextSize(10f)
            isDrawHoleEnabled = true
            holeRadius = 80f
            setHoleColor(Color.TRANSPARENT)
            setDrawCenterText(true)
            setCenterTextSize(10f)
            setCenterTextColor(Color.WHITE)
            transparentCircleRadius = 0f
            setTransparentCircleColor(Color.TRANSPARENT)
            setTransparentCircleAlpha(0)
            isRotationEnabled = false
            setEntryLabelColor(Color.WHITE)
            setEntryLabelTextSize(12f)
            setTouchEnabled(false)
            isRotationEnabled = false
            setDrawSlicesUnderHole(false)
        }
        // An empty entry list, as passed from initView and from an empty result, produces empty
        // pie data.
        val set1 = PieDataSet(yVals1, "").apply {
            setColors(colors)
            setDrawValues(false)
        }

        pieChart.data = PieData(set1)

    }

}
