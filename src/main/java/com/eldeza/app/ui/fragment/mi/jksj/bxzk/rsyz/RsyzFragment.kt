/*
 * Shows one period (week, month or year, fixed by the "type" argument) of lactate threshold data,
 * either as a heart-rate column chart drawn by AAChartView or as a pace line chart drawn by
 * MPAndroidChart. The choice between them is kept in the SPUtils key "RSFZ_DATA". changeDateView
 * moves the period bounds held in the lateinit Date fields and updates the date text.
 * changeChartData then blanks both charts, restyles the two toggle buttons and posts a presenter
 * request for the current bounds. The presenter answers through the RsyzActView callbacks, which
 * map each returned day or month onto an x slot and pass the result to changeBarChart or
 * changeLineChart; changeDateView must run for the fragment's type before any chart or request
 * code reads those Date fields.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.rsyz

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.LacticAcidHeartRateListByDay
import com.eldeza.app.bean.health.LacticAcidHeartRateListByMonth
import com.eldeza.app.bean.health.LacticAcidSpeedListByDay
import com.eldeza.app.bean.health.LacticAcidSpeedListByMonth
import com.eldeza.app.inface.heal.RouRefreshData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * Implements RsyzActView to receive the presenter's results and RouRefreshData to be told when
 * health data changes; the presenter comes from initPresenter and is reached through
 * BaseFragment's presenter property.
 */
class RsyzFragment() : BaseFragment<RsyzAcPresenter>(),
    RsyzActView, RouRefreshData {
    /**
     * Stores the period type in the arguments Bundle rather than in a field, so the value is
     * restored when Android recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read on every access; requireArguments throws IllegalStateException if the fragment was
     * built with the no-argument constructor and never given arguments.
     */
    private val type get() = requireArguments().getInt("type")

    //乳酸阈值图表X轴数据源
    private val xValueMap = HashMap<Float, String>()
    var TAG: String = "RsyzFragment"

    //日历数据源
    //周
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    //月
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    //年
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    private var chooseType = false

    /**
     * Values of the type argument; each value selects which pair of Date fields, which x-axis
     * layout and which presenter calls the fragment uses.
     */
    companion object {
        //周
        const val Z = 0
        //月
        const val Y = 1
        //年
        const val N = 2
    }

    override fun loadData() {
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_rsyz
    }

    override fun initPresenter(): RsyzAcPresenter {
        return RsyzAcPresenter()
    }

    /**
     * Sets the current period first, because changeLineChart reads weekStartDay or monthStartDay
     * for its axis formatter. It then starts with the no-data text shown and the column chart
     * hidden, and configures an empty line chart.
     */
    override fun initView() {
        //选择周显示
        changeDateView(0)
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
        changeLineChart(arrayListOf())
    }

    /**
     * Every time the fragment becomes visible, the data for the currently selected period is
     * fetched again, so returning to this screen refreshes it.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d(TAG, "onInvisible")
        chooseType = true
    }

    /**
     * Each arrow tap first moves the period and then refetches. The two toggle buttons store "XL"
     * or "PS" in SPUtils, and changeChartData reads that value back to choose the chart and the
     * presenter call.
     */
    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            //前一个日期
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            //后一个日期
            changeDateView(1)
            changeChartData()
        }
        // The choice is stored in SPUtils rather than in the fragment, so it persists across
        // restarts and is read by every RsyzFragment instance, whatever its type.
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbXl).setOnClickListener {
            SPUtils.getInstance().put("RSFZ_DATA", "XL")
            changeChartData()
        }
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbPs).setOnClickListener {
            SPUtils.getInstance().put("RSFZ_DATA", "PS")
            changeChartData()
        }
    }

    /**
     * Draws the heart-rate column chart. entries and dateList are parallel lists: one value, or an
     * empty string for a slot with no data, per category label. Passing two empty lists, as
     * changeChartData does, draws an empty chart while new data is pending.
     */
    private fun changeBarChart(entries: ArrayList<Any>, dateList: ArrayList<String>) {
        //改变图表
        //图表类型线形图或者柱状图
        var isLine = SPUtils.getInstance().getString("RSFZ_DATA", "XL") == "XL"
        if (isLine) {
            //心率柱状图
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.VISIBLE
            requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.GONE
        } else {
            //配速折线图
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
            requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.VISIBLE
        }
        //图表基础配置
        val aaChartModel = AAChartModel()
            .chartType(AAChartType.Column)//图表类型:柱状
            .backgroundColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.layoutView_bgColor
                )
            )           //设置图表背景色
            .axesTextColor(
                ColorUtils.int2RgbString(
                    SkinCompatResources.getColor(
                        context, R.color.chartView_axisTextColor
                    )
                )
            )//设置轴文本颜色
            .yAxisTitle("")
            .legendEnabled(false)//不显示图例
            .categories(dateList.toTypedArray())
            .dataLabelsEnabled(false)
            .colorsTheme(arrayOf("#5EC2FF"))
            .series(
                arrayOf(
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.lactate_threshold_heart_rate))
                        .data(entries.toTypedArray())
                )
            )//设置柱的颜色和数据
        // Converting the model to AAOptions exposes axis settings that the AAChartModel builder
        // above does not set.
        val aaOptions = aaChartModel.aa_toAAOptions()
        // Moves the y axis to the right side, matching the line chart, which disables its left
        // axis and labels only the right one.
        aaOptions.yAxis?.opposite = true
        // A month view has one category per day, so only every sixth date label is drawn to keep
        // the labels from overlapping; "{value}" prints the category text unchanged.
        if (type == Y) {
            aaOptions.xAxis?.labels?.step(6)?.format("{value}")
        }
        requireView().findViewById<AAChartView>(R.id.aaChartView).aa_drawChartWithChartOptions(
            aaOptions
        )//显示图表
    }

    /**
     * Rebuilds the pace line chart from scratch. clear() drops the old data, the axes are restyled
     * for the current type, and data plus a marker are attached only when entries is non-empty;
     * otherwise the chart shows its no-data text.
     */
    private fun changeLineChart(entries: ArrayList<Entry>) {
        //改变图表
        //图表类型线形图或者柱状图
        var isLine = SPUtils.getInstance().getString("RSFZ_DATA", "XL") == "XL"
        if (isLine) {
            //心率柱状图
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.VISIBLE
            requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.GONE
        } else {
            //配速折线图
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
            requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.VISIBLE
        }
        //图表基础配置
        requireView().findViewById<LineChart>(R.id.lineChart).clear()
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        // Pinch zoom is off, but touch and drag stay on below, so the marker can still be shown by
        // tapping or dragging across points.
        requireView().findViewById<LineChart>(R.id.lineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        //X轴展示相关
        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(
            context, R.color.chartView_gridColor
        )
        xAxis.setDrawGridLines(false)
        //Y轴展示相关
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.isEnabled = false
        val yAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        yAxis.setDrawAxisLine(false)
        // Right-axis labels go through RsfzSpeedFormatter, and the true flag of setLabelCount
        // forces exactly three evenly spaced labels.
        yAxis.valueFormatter = RsfzSpeedFormatter()
        yAxis.setLabelCount(3, true)
        //根据类型区分X轴标签个数
        when (type) {
            Z -> {
                // Seven slots, x 0 to 6, one per day from Monday; the formatter is given
                // weekStartDay as its base date.
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5F
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // The upper bound is the whole-day span of the month plus 0.5. For a span of 29,
                // the axis runs from -0.5 to 29.5 and covers day offsets 0 through 29.
                xAxis.axisMaximum =
                    TimeUtils.getTimeSpan(monthEndDay, monthStartDay, 24 * 3600 * 1000) + 0.5f
                xAxis.axisMinimum = -0.5F
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                // Year points use the month number 1 to 12 as x, so this range runs from 0.5 to
                // 12.5 rather than starting below zero. No value formatter is set here, so the
                // labels show raw numbers.
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5F
            }
        }
        // The entries must already be sorted by x, which the speed callbacks do, because
        // MPAndroidChart looks entries up by x with a binary search.
        if (entries.size != 0) {
            //有数据展示
            //线的初始化
            val set1: LineDataSet
            set1 = LineDataSet(entries, null)
            set1.setDrawCircles(true)
            set1.color = ColorUtils.string2Int("#5EC2FF")
            //设置填充
            set1.setDrawFilled(true)
            // The fill fades from the line colour at the top to the same colour with zero alpha at
            // the bottom.
            set1.fillDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    ColorUtils.string2Int("#5EC2FF"),
                    ColorUtils.string2Int("#005EC2FF")
                )
            )
            set1.lineWidth = 2.0f
            set1.setDrawValues(false)
            val dataSets: ArrayList<ILineDataSet> = ArrayList()
            dataSets.add(set1) // add the data sets
            val data = LineData(dataSets)
            requireView().findViewById<LineChart>(R.id.lineChart).data = data
            // A new marker is built on each call and configured with the "jk_rsyz_ps" type and the
            // shared xValueMap, which supplies the date text for the selected point.
            val markerView: MyMarkerView = MyMarkerView(activity)
            markerView.setType("jk_rsyz_ps")
            markerView.setxValues(xValueMap)
            markerView.chartView = requireView().findViewById<LineChart>(R.id.lineChart)
            requireView().findViewById<LineChart>(R.id.lineChart).marker = markerView
        }
    }

    /**
     * Starts a refresh. It shows a progress dialog through AllUtils with 6000 as the second
     * argument, blanks both charts, restyles the toggle buttons for the stored choice, and posts
     * the presenter request on the main thread after delayTime ms. The response callbacks close
     * the dialog with WaitDialog.dismiss().
     */
    private fun changeChartData(delayTime: Long = 0L) {
        AllUtils.showAndDismissSixDialog(
            getString(R.string.tip_progress),
            6000
        )
        // Drawing empty data first removes the previous period's values, so stale bars or points
        // are not shown while the request is pending.
        changeBarChart(arrayListOf(), arrayListOf())
        changeLineChart(arrayListOf())
        //修改选择按钮颜色
        if (SPUtils.getInstance().getString("RSFZ_DATA", "XL") == "XL") {
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXl).isEnabled = false
            // The fitness gradient variant is used when any one of these AllUtils checks returns
            // true.
            if(AllUtils.isFitness2()||AllUtils.isRunner2()||AllUtils.isRunner3()||AllUtils.isGolf2()||AllUtils.isDOF16()||AllUtils.isConquer2()||AllUtils.isWhistler2()){
                requireView().findViewById<SkinCompatShapeButton>(R.id.sbXl).setSolidGradientColors(
                    R.color.training_btn_click_start_color_fitness,
                    R.color.training_btn_click_end_color_fitness
                )
            }else{
                requireView().findViewById<SkinCompatShapeButton>(R.id.sbXl).setSolidGradientColors(
                    R.color.training_btn_click_start_color,
                    R.color.training_btn_click_end_color
                )
            }
            requireView().findViewById<View>(R.id.vXl)
                .setBackgroundColor(
                    SkinCompatResources.getColor(activity, R.color.app_cheng)
                )
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbPs).isEnabled = true
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbPs).setSolidGradientColors(
                R.color.training_btn_not_click_start_color,
                R.color.training_btn_not_click_end_color
            )
            requireView().findViewById<View>(R.id.vPs)
                .setBackgroundColor(
                    SkinCompatResources.getColor(activity, R.color.windowBackground)
                )
            // For heart rate, the no-data text stays visible and both charts stay hidden until a
            // non-empty response calls changeBarChart, which shows the column chart. An empty
            // response therefore leaves the text in place.
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
            requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
            requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.GONE
        } else {
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXl).isEnabled = true
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXl).setSolidGradientColors(
                R.color.training_btn_not_click_start_color,
                R.color.training_btn_not_click_end_color
            )
            requireView().findViewById<View>(R.id.vXl)
                .setBackgroundColor(
                    SkinCompatResources.getColor(activity, R.color.windowBackground)
                )
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbPs).isEnabled = false
            if(AllUtils.isFitness2()||AllUtils.isRunner2()||AllUtils.isRunner3()||AllUtils.isGolf2()||AllUtils.isDOF16()||AllUtils.isConquer2()||AllUtils.isWhistler2()){
                requireView().findViewById<SkinCompatShapeButton>(R.id.sbPs).setSolidGradientColors(
                    R.color.training_btn_click_start_color_fitness,
                    R.color.training_btn_click_end_color_fitness
                )
            }else{
                requireView().findViewById<SkinCompatShapeButton>(R.id.sbPs).setSolidGradientColors(
                    R.color.training_btn_click_start_color,
                    R.color.training_btn_click_end_color
                )
            }
            requireView().findViewById<View>(R.id.vPs)
                .setBackgroundColor(
                    SkinCompatResources.getColor(activity, R.color.app_cheng)
                )
            // For pace, the line chart is shown at once, so an empty result displays the chart's
            // own no-data text instead of tvNoData.
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
            requireView().findViewById<AAChartView>(R.id.aaChartView).visibility = View.GONE
            requireView().findViewById<LineChart>(R.id.lineChart).visibility = View.VISIBLE
        }
        //获取数据
        val mRunnable1: Runnable = Runnable {
            // An unset preference reads as "" here and falls to the heart-rate branch, matching
            // the "XL" default used elsewhere. Dates are sent as yyyy-MM-dd, so the time parts of
            // the bounds are not sent.
            if (SPUtils.getInstance().getString("RSFZ_DATA", "") == "PS") {
                //拉取配速
                when (type) {
                    Z -> presenter.speedDataByWeekOrMonth(
                        TimeUtils.date2String(
                            weekStartDay,
                            "yyyy-MM-dd"
                        ),
                        TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    )
                    Y -> presenter.speedDataByWeekOrMonth(
                        TimeUtils.date2String(
                            monthStartDay,
                            "yyyy-MM-dd"
                        ),
                        TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    )
                    // The year view uses separate presenter calls whose results arrive as monthly
                    // lists in speedDataByYear and heartRateDataByYear.
                    N -> presenter.speedDataByYear(
                        TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    )
                }
            } else {
                //拉取心率
                when (type) {
                    Z -> presenter.heartRateDataByWeekOrMonth(
                        TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    )
                    Y -> presenter.heartRateDataByWeekOrMonth(
                        TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    )
                    N -> presenter.heartRateDataByYear(
                        TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    )
                }
            }
        }
        // delayTime is 0 for user actions and 1000 from rouRefreshHealthData. The runnable reads
        // the Date fields and the preference when it runs, not when it is posted.
        ThreadUtils.runOnUiThreadDelayed(
            mRunnable1, delayTime
        )
    }

    /**
     * Assigns only the Date fields of the fragment's type, rewrites tvDateInfo, and hides the next
     * arrow when the selected period ends after now. A num value other than 1 or -1 is handled as
     * a reset for the month and year types.
     */
    private fun changeDateView(num: Int) {
        //0:初始化 1:日期向后加 -1:日期向前减
        when (type) {
            Z -> {
                if (num == 1) {
                    //向后
                    weekStartDay = DateUtils.addDays(weekStartDay, 7)
                    weekEndDay = DateUtils.addDays(weekEndDay, 7)
                } else if (num == -1) {
                    //向前
                    weekStartDay = DateUtils.addDays(weekStartDay, -7)
                    weekEndDay = DateUtils.addDays(weekEndDay, -7)
                } else if (num == 0) {
                    //初始化
                    //今天星期几
                    val day_of_week: Int = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                            + 5) % 7
                    //默认当前周
                    val nowStr = TimeUtils.getNowString(
                        TimeUtils
                            .getSafeDateFormat("yyyy-MM-dd")
                    ) + " 00:00:00"
                    val nowStrEnd = TimeUtils.getNowString(
                        TimeUtils
                            .getSafeDateFormat("yyyy-MM-dd")
                    ) + " 23:59:59"
                    weekStartDay = DateUtils.addDays(
                        TimeUtils.string2Date(nowStr),
                        -day_of_week
                    )
                    weekEndDay = DateUtils.addDays(
                        TimeUtils.string2Date(nowStrEnd),
                        6 - day_of_week
                    )
                }
                //文本
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        weekStartDay,
                        "MMM dd, yyyy"
                    ) + "-" + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        weekStartDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                            getString(R.string.statistics_date_day)
                        }"
                    ) + "-" + TimeUtils.date2String(
                        weekEndDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                            getString(R.string.statistics_date_day)
                        }"
                    )
                }
                //向后按钮样式改变
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    //选择的是最近一周
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    //之前的数据
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                // Stepping one day past monthEndDay, or one day before monthStartDay, lands inside
                // the neighbouring month, whose first and last days then become the new bounds.
                var chooseData = TimeUtils.getNowDate()
                if (num == 1) {
                    //向后
                    chooseData = TimeUtils.getDate(monthEndDay, 1, 24 * 3600 * 1000)
                } else if (num == -1) {
                    //向前
                    chooseData = TimeUtils.getDate(monthStartDay, -1, 24 * 3600 * 1000)
                }
                monthStartDay = AllUtils.getFirstInMonth(chooseData)
                monthEndDay = AllUtils.getLastInMonth(chooseData)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    //英文月份展示
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        monthStartDay,
                        "MMM dd, yyyy"
                    ) + "-" + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")
                } else {
                    //中文月份展示
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        monthStartDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                            getString(R.string.statistics_date_day)
                        }"
                    ) + "-" + TimeUtils.date2String(
                        monthEndDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${
                            getString(
                                R.string.statistics_date_day
                            )
                        }"
                    )
                }
                //向后按钮样式改变
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    //选择的是最近一月
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    //之前的数据
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                //年份数据
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                if (num == 0) {
                    year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                } else if (num == 1) {
                    year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                } else if (num == -1) {
                    year = TimeUtils.getValueByCalendarField(
                        yearStartDay,
                        Calendar.YEAR
                    ) - 1
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    //英文月份展示
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        yearStartDay,
                        "MMM , yyyy"
                    ) + "-" + TimeUtils.date2String(yearEndDay, "MMM , yyyy")
                } else {
                    //中文月份展示
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        yearStartDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}"
                    ) + "-" + TimeUtils.date2String(
                        yearEndDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}"
                    )
                }
                //向后按钮样式改变
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    //选择的是最近一年
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    //之前的数据
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only the week view refetches on this notification, after a 1000 ms delay. Month and year
     * views get new data the next time they become visible or are navigated.
     */
    override fun rouRefreshHealthData() {
        LogUtils.i(TAG, "rouRefreshHealthData type:$type")
        if (type == Z) {
            changeChartData(1000)
        }
    }

    /**
     * Closes the waiting dialog and shows a centred connection error notification; the charts keep
     * whatever changeChartData left in them.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * A non-200 code only closes the dialog. Otherwise one "" placeholder and one MM/dd label are
     * created for each day of the period. Each returned item's maxHeartRate then replaces the
     * placeholder at its day offset, and the filled lists go to changeBarChart.
     */
    override fun heartRateDataByWeekOrMonth(v: LacticAcidHeartRateListByDay) {
        LogUtils.i(
            TAG,
            "heartRateDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}"
        )
        if (v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null && v.data!!.isNotEmpty()) {
                //有数据,组建数据
                val entries: ArrayList<Any> = ArrayList()
                //X轴数据
                val dateList: ArrayList<String> = arrayListOf()
                //起始时间
                var nowSimpleDate = TimeUtils.getNowDate()
                when (type) {
                    Z -> {
                        nowSimpleDate = weekStartDay
                        // Seven slots, offsets 0 to 6 from weekStartDay, labelled as month/day.
                        for (i in 0..6) {
                            entries.add("")
                            dateList.add(
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        weekStartDay,
                                        i.toLong(), 86400 * 1000
                                    ), "MM/dd"
                                )
                            )
                        }
                    }
                    Y -> {
                        nowSimpleDate = monthStartDay
                        //计算当前月一共几天
                        val span =
                            TimeUtils.getTimeSpan(
                                monthEndDay,
                                monthStartDay,
                                24 * 3600 * 1000
                            )
                        //根据当前月天数计算X轴标签
                        var i: Long = 0
                        while (i <= span) {
                            entries.add("")
                            dateList.add(
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        monthStartDay,
                                        i,
                                        24 * 3600 * 1000
                                    ), "MM/dd"
                                )
                            )
                            i++
                        }
                    }
                }
                for (item in v.data!!) {
                    // The item date is parsed at midnight, and the millisecond span is divided by
                    // one day before rounding. A span of exactly 2 days gives slot 2, and a span
                    // that is an hour off still rounds to the nearest whole day.
                    val position = Math.round(TimeUtils.getTimeSpan(
                        TimeUtils.string2Date(
                            item.date + " 00:00:00"
                        ), nowSimpleDate, TimeConstants.MSEC
                    ).toDouble() / TimeConstants.DAY)
                    // The index is the whole-day offset of the item's date from the period start,
                    // matching the placeholder slots built above. Items dated outside the selected
                    // week or month are skipped. Slots left as "" stay empty on the chart.
                    if (position < 0 || position >= entries.size) continue
                    entries[position.toInt()] = item.maxHeartRate
                }
                changeBarChart(entries, dateList)
            }
            // Reached for both empty and non-empty data, so the dialog is closed on every 200
            // response.
            WaitDialog.dismiss()
        }
    }

    /**
     * Builds twelve slots labelled 1 to 12. The month number is read from item.date starting at
     * index 5, so a value shaped yyyy-MM fills slot month - 1, from 0 to 11.
     */
    override fun heartRateDataByYear(v: LacticAcidHeartRateListByMonth) {
        LogUtils.i(TAG, "heartRateDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null && v.data!!.isNotEmpty()) {
                //有数据,组建数据
                val entries: ArrayList<Any> = ArrayList()
                //X轴数据
                val dateList: ArrayList<String> = arrayListOf()
                for (i in 1..12) {
                    entries.add("")
                    dateList.add(i.toString())
                }
                for (item in v.data!!) {
                    val month = item.date.substring(5).toInt()
                    entries[month - 1] = item.maxHeartRate
                }
                changeBarChart(entries, dateList)
            }
            WaitDialog.dismiss()
        }
    }

    /**
     * Unlike the heart-rate path, only days with data are added. Each point has x equal to its day
     * offset from the period start and averageSpeed as y, and the same offset keys the formatted
     * date in xValueMap for the marker. A non-null but empty list still reaches changeLineChart,
     * which then shows its no-data text.
     */
    override fun speedDataByWeekOrMonth(v: LacticAcidSpeedListByDay) {
        LogUtils.i(TAG, "speedDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                //有数据,组建数据
                val entries: ArrayList<Entry> = ArrayList()
                //开始日期
                var nowSimpleDate = TimeUtils.getNowDate()
                when (type) {
                    Z -> {
                        nowSimpleDate = weekStartDay
                    }
                    Y -> {
                        nowSimpleDate = monthStartDay
                    }
                }
                for (item in v.data!!) {
                    val date = TimeUtils.string2Date(
                        item.date + " 00:00:00"
                    )
                    // Rounded the same way as in heartRateDataByWeekOrMonth, so x 0 is the first
                    // day of the period and matches the -0.5 axis minimum.
                    val position = Math.round(TimeUtils.getTimeSpan(date, nowSimpleDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY)
                    entries.add(Entry(position.toFloat(), item.averageSpeed.toFloat()))
                    val dateStr = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                        TimeUtils.date2String(date, "MMM dd, yyyy")
                    } else {
                        TimeUtils.date2String(
                            date,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(
                                R.string.statistics_date_day
                            )}"
                        )
                    }
                    xValueMap[position.toFloat()] = dateStr
                }
                // Sorting by x is needed because the line chart expects entries in ascending x
                // order, and the order returned by the server is not relied on.
                if (entries.size > 1) {
                    entries.sortWith { o1, o2 ->
                        o1.x.compareTo(o2.x)
                    }
                }
                changeLineChart(entries)
            }
            WaitDialog.dismiss()
        }
    }

    /**
     * Uses the month number 1 to 12 as x, matching the 0.5 to 12.5 axis set for type N. xValueMap
     * gets the month number followed by the localized month suffix for the marker.
     */
    override fun speedDataByYear(v: LacticAcidSpeedListByMonth) {
        LogUtils.i(TAG, "speedDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                //有数据,组建数据
                val entries: ArrayList<Entry> = ArrayList()
                for (item in v.data!!) {
                    val month = item.date.substring(5).toInt()
                    entries.add(Entry(month.toFloat(), item.averageSpeed.toFloat()))
                    xValueMap[month.toFloat()] = month.toString() + getString(R.string.statistics_date_month)
                }
                if (entries.size > 1) {
                    entries.sortWith { o1, o2 ->
                        o1.x.compareTo(o2.x)
                    }
                }
                changeLineChart(entries)
            }
            WaitDialog.dismiss()
        }
    }

}
