/*
 * Shows a training-index screen with two line charts, one for a physical-strength percentage and
 * one for aerobic and anaerobic training effect, over a week, month or year chosen by the type
 * argument. changeDateView holds the current period's start and end dates. changeChartData picks
 * the chart from a stored preference, asks the presenter for that period's data and then clears
 * both charts. The presenter answers through the four XlzsActView methods, which turn records into
 * chart entries and x-axis labels. changeDateView(0) must run before any chart or request code,
 * because that code reads the lateinit period dates, and the shared xValueMap carries x-to-label
 * text from the callbacks to the marker views.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.xlzs

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.PhysicalStrengthListByDay
import com.eldeza.app.bean.health.PhysicalStrengthListByMonth
import com.eldeza.app.bean.health.TrainingEffectListByDay
import com.eldeza.app.bean.health.TrainingEffectListByMonth
import com.eldeza.app.inface.female.RouXlzs
import com.eldeza.app.ui.fragment.mi.jksj.formatter.PercentageValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException

import java.util.Calendar
import java.util.Date
import java.util.Locale

import skin.support.content.res.SkinCompatResources

/**
 * 训练指数碎片
 *
 *@param type 0表示按周统计，1表示按月统计，2表示按年统计
 */
class XlzsFragment() :
    BaseFragment<XlzsAcPresenter>(),
    XlzsActView {
    /**
     * Stores type in the arguments Bundle rather than in a field, so the value survives when
     * Android recreates the fragment through the no-argument constructor and restores its
     * arguments.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access; requireArguments throws IllegalStateException if
     * the fragment was built with the no-argument constructor and no Bundle was set.
     * changeDateView has a parameter of the same name, so inside it the mode must be read as
     * this.type.
     */
    private val type get() = requireArguments().getInt("type")

    private var TAG: String = "XlzsFragment"

    /**
     * Maps a chart x value to the text the marker shows for it. The four data callbacks fill it
     * and each MyMarkerView gets the same map object. Keys are only ever added or overwritten, so
     * a load updates labels just for the x values it returns; for example, a load yielding x 0 to
     * 4 leaves a key of 5 from an earlier load in place.
     */
    private var xValueMap = HashMap<Float, String>()

    /**
     * Values of type: Z (0) uses the week dates, Y (1) the month dates and N (2) the year dates,
     * matching the 0/1/2 in the class KDoc.
     */
    companion object {
        const val Z: Int = 0
        const val Y: Int = 1
        const val N: Int = 2
    }

    //周开始时间
    private lateinit var weekStartDay: Date

    //周结束时间
    private lateinit var weekEndDay: Date

    //月开始时间
    private lateinit var monthStartDay: Date

    //月结束时间
    private lateinit var monthEndDay: Date

    //年开始时间
    private lateinit var yearStartDay: Date

    //年结束时间
    private lateinit var yearEndDay: Date

    override fun getLayoutRes(): Int {
        return R.layout.fg_bxzk_xlzs
    }

    override fun initPresenter(): XlzsAcPresenter {
        return XlzsAcPresenter()
    }

    override fun initView() {

        // Must come first: both chart setups read weekStartDay or monthStartDay for Z and Y, and
        // reading them unset throws UninitializedPropertyAccessException. Only the fields of the
        // active type are ever set, which is why every reader touches them only inside its own
        // type branch.
        changeDateView(0)

        // Empty lists configure the axes and leave the charts with the no-data text and no data
        // set.
        changeBfbLineChart(ArrayList())

        changeXgLineChart(ArrayList(), ArrayList())
    }

    override fun onVisible() {
        super.onVisible()

        // Reloads each time the fragment becomes visible, so coming back requests the current
        // period and the current chart choice again instead of keeping the last result.
        changeChartData()
    }

    /**
     * Left empty; every request goes through changeChartData, reached from onVisible and the
     * listeners.
     */
    override fun loadData() {
    }

    override fun initListen() {

        // The arrows move the period by one step and then reload. changeDateView must update the
        // dates first, because changeChartData builds the request from them.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
        // Both buttons write the chart choice under XLZS_DATA in the default SPUtils store and
        // reload. The key is shared, so the choice applies to every instance of this fragment
        // whatever its type, and it is kept across launches.
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).setOnClickListener {
            SPUtils.getInstance().put("XLZS_DATA", "TLBFB")
            changeChartData()
        }
        requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).setOnClickListener {
            SPUtils.getInstance().put("XLZS_DATA", "XLXG")
            changeChartData()
        }
    }

    /**
     *  设置体力变化百分比折线图 （按周、按月、按年）
     *
     */
    private fun changeBfbLineChart(entries: ArrayList<Entry>) {

        // clear() drops the previous data, so a call with an empty list really shows the no-data
        // state. All the settings below are reapplied on every call.
        requireView().findViewById<LineChart>(R.id.bfbLineChart).clear()
        requireView().findViewById<LineChart>(R.id.bfbLineChart).getLegend().isEnabled = false
        requireView().findViewById<LineChart>(R.id.bfbLineChart).getDescription().isEnabled = false
        requireView().findViewById<LineChart>(R.id.bfbLineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.bfbLineChart).setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<LineChart>(R.id.bfbLineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        // Touch and drag stay on while scaling is off, so the user can highlight points for the
        // marker but cannot zoom.
        requireView().findViewById<LineChart>(R.id.bfbLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.bfbLineChart).isDragEnabled = true

        //x轴参数更改
        val xAxis = requireView().findViewById<LineChart>(R.id.bfbLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // Each range pads half a slot on either side so the first and last points sit off the axis
        // edges. For Z, x 0 to 6 are the seven day offsets from weekStartDay, shown from -0.5 to
        // 6.5 with 7 labels.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter =
                    WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // The maximum is the whole-day span from monthStartDay to monthEndDay plus 0.5; a
                // span of 30 days gives 30.5, so offsets 0 through 30 fit. The formatter gets the
                // period start so it can map offsets back to dates.
                xAxis.axisMaximum =
                    (TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                        .toFloat() + 0.5f)
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter =
                    WeekAndMonthValueFormatter(monthStartDay)
            }
            // In year mode x is the month number 1 to 12, parsed in the by-year callbacks, hence
            // the range 0.5 to 12.5. No value formatter is set in this branch.
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }
        //y左边不显示
        val leftAxis = requireView().findViewById<LineChart>(R.id.bfbLineChart).axisLeft
        // Only the right axis is drawn, outside the plot area.
        leftAxis.isEnabled = false
        //y轴右边参数修改
        val rightAxis = requireView().findViewById<LineChart>(R.id.bfbLineChart).axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // Granularity 1 keeps at least one unit between right-axis labels, and
        // PercentageValueFormatter produces their text.
        rightAxis.granularity = 1f
        rightAxis.valueFormatter = PercentageValueFormatter()
        rightAxis.setDrawAxisLine(false)
        // With no entries nothing is attached, so the chart keeps showing the text set through
        // setNoDataText.
        if (entries.size != 0) {
            //折线表数据
            val dataSet = LineDataSet(entries, null)

            dataSet.setDrawCircles(true)
            dataSet.setDrawCircleHole(false)
            //设置折线点为亮蓝色
            dataSet.setCircleColor(ColorUtils.string2Int("#5EC2FF"))
            //设置折线线条为亮蓝色
            dataSet.color = ColorUtils.string2Int("#5EC2FF")
            //线上标签样式
            dataSet.setDrawValues(false)

            // LineData takes a vararg of data sets; the one-element array is spread into it.
            val dataSets = arrayOfNulls<ILineDataSet>(1)
            dataSets[0] = dataSet
            val lineData = LineData(*dataSets)

            requireView().findViewById<LineChart>(R.id.bfbLineChart).data = lineData
            // The marker receives the shared xValueMap and a type string. chartView is set so
            // MPAndroidChart's MarkerView can keep itself inside this chart's bounds.
            val mv = MyMarkerView(activity)
            mv.setType("jk_xlzs_bfb")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById(R.id.bfbLineChart)
            requireView().findViewById<LineChart>(R.id.bfbLineChart).marker = mv
        }
    }

    /**
     * 设置有氧/无氧训练效果折线图 （按周、按月、按年）
     *
     */
    private fun changeXgLineChart(yyEntries: ArrayList<Entry>, wyEntries: ArrayList<Entry>) {

        // Same structure as changeBfbLineChart, but the legend is on so the two series can be told
        // apart. Its text starts white and turns black further down only when data is present and
        // AllUtils.isMan() is false.
        requireView().findViewById<LineChart>(R.id.xgLineChart).clear()
        requireView().findViewById<LineChart>(R.id.xgLineChart).legend.isEnabled = true
        requireView().findViewById<LineChart>(R.id.xgLineChart).legend.horizontalAlignment =
            Legend.LegendHorizontalAlignment.CENTER
        //设置图例的文本颜色为白色
        requireView().findViewById<LineChart>(R.id.xgLineChart).legend.textColor =
            ColorUtils.getColor(R.color.white)

        //设置底部偏移
        requireView().findViewById<LineChart>(R.id.xgLineChart).setExtraBottomOffset(10f)

        requireView().findViewById<LineChart>(R.id.xgLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.xgLineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.xgLineChart)
            .setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<LineChart>(R.id.xgLineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )

        requireView().findViewById<LineChart>(R.id.xgLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.xgLineChart).isDragEnabled = true


        //x轴参数更改
        val xAxis = requireView().findViewById<LineChart>(R.id.xgLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // Same x ranges as the percentage chart, so both charts line up on the same slots for one
        // period.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter =
                    WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                xAxis.axisMaximum =
                    (TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                        .toFloat() + 0.5f)
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter =
                    WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }
        //y左边不显示
        val leftAxis = requireView().findViewById<LineChart>(R.id.xgLineChart).axisLeft
        leftAxis.isEnabled = false
        //y轴右边参数修改
        val rightAxis = requireView().findViewById<LineChart>(R.id.xgLineChart).axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // Unlike the percentage chart, no formatter or granularity is set, so the right axis uses
        // the library's default labels.
        rightAxis.setDrawAxisLine(false)

        // Both lists must be non-empty. The callbacks add one entry to each list per record, so
        // the lists are either both empty or both filled.
        if (yyEntries.size != 0 && wyEntries.size != 0) {
            //有氧指数折线表数据
            val yyLineDataSet =
                LineDataSet(yyEntries, requireActivity().getString(R.string.training_aerobic_index))
            //无氧指数折线表数据
            val wyLineDataSet =
                LineDataSet(wyEntries, requireActivity().getString(R.string.training_anaerobic_index))

            // Applied after the white colour above, so for this case the legend text ends up
            // black. With no data the legend keeps the white setting.
            if (!AllUtils.isMan()) {
                requireView().findViewById<LineChart>(R.id.xgLineChart).legend.textColor = Color.BLACK
            }

            yyLineDataSet.setDrawCircles(true)
            wyLineDataSet.setDrawCircles(true)
            yyLineDataSet.setDrawCircleHole(false)
            wyLineDataSet.setDrawCircleHole(false)
            //设置折线点为橙色
            yyLineDataSet.setCircleColor(ColorUtils.string2Int("#F7B62D"))
            //设置折线点为亮蓝色
            wyLineDataSet.setCircleColor(ColorUtils.string2Int("#0076FF"))

            //设置折线线条为橙色
            yyLineDataSet.color = ColorUtils.string2Int("#F7B62D")
            //设置折线线条为亮蓝色
            wyLineDataSet.color = ColorUtils.string2Int("#0076FF")

            //线上标签样式
            yyLineDataSet.setDrawValues(false)
            wyLineDataSet.setDrawValues(false)

            // The first set goes in through the constructor and the second through addDataSet, so
            // the aerobic series has index 0 and the anaerobic series index 1.
            val dataSets = arrayOfNulls<ILineDataSet>(1)
            dataSets[0] = yyLineDataSet
            val lineData = LineData(*dataSets)
            lineData.addDataSet(wyLineDataSet)
            requireView().findViewById<LineChart>(R.id.xgLineChart).data = lineData
            // Same marker setup as the percentage chart, with its own type string and the same
            // shared xValueMap.
            val mv = MyMarkerView(activity)
            mv.setType("jk_xlzs_xg")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById(R.id.xgLineChart)
            requireView().findViewById<LineChart>(R.id.xgLineChart).marker = mv
        }
    }

    /**
     * 更改图表数据
     *
     */
    private fun changeChartData() {
        // XLZS_DATA defaults to TLBFB, so the percentage chart is active when nothing is stored.
        // The chosen button is disabled so tapping it again does nothing and gets the click
        // gradient, and its indicator view takes app_cheng. The other button is re-enabled with
        // the idle gradient, and its indicator is painted in the window background colour.
        if (SPUtils.getInstance().getString("XLZS_DATA", "TLBFB") == "TLBFB") {

            requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).isEnabled = false
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb)
                .setSolidGradientColors(
                    R.color.training_btn_click_start_color,
                    R.color.training_btn_click_end_color
                )
            requireView().findViewById<View>(R.id.vTlbfb).setBackgroundResource(R.color.app_cheng)
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).isEnabled = true
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg)
                .setSolidGradientColors(
                    R.color.training_btn_not_click_start_color,
                    R.color.training_btn_not_click_end_color
                )
            requireView().findViewById<View>(R.id.vXlxg).setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.windowBackground
                )
            )

            //设置页面显示
            requireView().findViewById<LineChart>(R.id.bfbLineChart).visibility = View.VISIBLE
            // Only one chart is visible at a time; GONE also removes the hidden one from the
            // layout.
            requireView().findViewById<LineChart>(R.id.xgLineChart).visibility = View.GONE

            // Notifies the receiver registered for RouXlzs, passing 1 for the percentage view; the
            // else branch passes 0.
            Router.instance().getReceiver(RouXlzs::class.java).rouXlzs(1)
        } else {

            requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb).isEnabled = true
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbTlbfb)
                .setSolidGradientColors(
                    R.color.training_btn_not_click_start_color,
                    R.color.training_btn_not_click_end_color
                )

            requireView().findViewById<View>(R.id.vTlbfb).setBackgroundColor(
                SkinCompatResources.getColor(
                    activity,
                    R.color.windowBackground
                )
            )
            // Mirror of the branch above: the training-effect button becomes the disabled,
            // highlighted one.
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg).isEnabled = false
            requireView().findViewById<SkinCompatShapeButton>(R.id.sbXlxg)
                .setSolidGradientColors(
                    R.color.training_btn_click_start_color,
                    R.color.training_btn_click_end_color
                )
            requireView().findViewById<View>(R.id.vXlxg).setBackgroundResource(R.color.app_cheng)


            //设置页面显示
            requireView().findViewById<LineChart>(R.id.bfbLineChart).visibility = View.GONE
            requireView().findViewById<LineChart>(R.id.xgLineChart).visibility = View.VISIBLE

            // Sends 0 for the training-effect view, the counterpart of the 1 sent above.
            Router.instance().getReceiver(RouXlzs::class.java).rouXlzs(0)
        }

        // Read without a default; SPUtils returns an empty string for a missing key. An unset
        // preference therefore falls into the else branch, which matches the TLBFB state chosen
        // above.
        if (SPUtils.getInstance().getString("XLZS_DATA") == "XLXG") {
            //训练效果数据

            when (type) {
                Z -> {
                    // Dates go out as yyyy-MM-dd, which drops the time part, so the week end at
                    // 23:59:59 is sent as just its day.
                    presenter.trainingEffectDataByWeekOrMonth(
                        TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    )
                }
                Y -> {
                    presenter.trainingEffectDataByWeekOrMonth(
                        TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    )
                }
                // Year mode uses the by-year presenter methods, whose callbacks receive
                // month-level records.
                N -> {
                    presenter.trainingEffectDataByYear(
                        TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    )
                }
            }
        } else {
            //体力变化百分比
            when (type) {
                Z -> {
                    presenter.physicalStrengthDataByWeekOrMonth(
                        TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                    )
                }
                Y -> {
                    presenter.physicalStrengthDataByWeekOrMonth(
                        TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                    )
                }
                N -> {
                    presenter.physicalStrengthDataByYear(
                        TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                        TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    )
                }
            }
        }

        //先清空之前的折线图数据
        changeBfbLineChart(ArrayList())
        // The charts are reset after the requests are issued, so the previous period's lines are
        // gone and the no-data text shows until a callback passes entries in.
        changeXgLineChart(ArrayList(), ArrayList())
    }

    /**
     * 更改日期选择框日期，type==-1 前一个 type==0 当前 type==1 后一个
     *
     * @param type
     */
    private fun changeDateView(type: Int) {
        // this.type is the fragment mode, and the parameter type is the step: -1 for the previous
        // period, 0 for the current one, 1 for the next. Steps -1 and 1 build on the stored dates,
        // so step 0 must have run first.
        when (this.type) {
            Z -> {
                when (type) {
                    -1 -> {
                        // Moving both ends by exactly 7 days keeps the start on the weekday and
                        // time that step 0 chose, and the end on its weekday and time.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (day + 5)
                        // % 7 gives the number of days since Monday: Monday (2) gives 0, Wednesday
                        // (4) gives 2 and Sunday (1) gives 6.
                        val day = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        val beforeDay = (day + 5) % 7
                        val todayS: String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val todayE: String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // The start is today at 00:00:00 moved back to Monday, and the end is
                        // today at 23:59:59 moved forward by 6 - beforeDay, to Sunday. On a
                        // Wednesday the start moves back 2 days and the end forward 4.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(todayS), -beforeDay)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(todayE), 6 - beforeDay)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                // Only a locale equal to Locale.ENGLISH, which has no country part, gets the
                // English pattern. Every other locale gets the yyyy年MM月dd日 form.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            weekStartDay,
                            "MMM dd, yyyy"
                        ) + "-"
                                + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy"))
                } else {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            weekStartDay,
                            "yyyy年MM月dd日"
                        ) + "-"
                                + TimeUtils.date2String(
                            weekEndDay,
                            "yyyy年MM月dd日"
                        ))
                }
                // The next arrow is hidden when TimeUtils reports a positive span in seconds for
                // weekEndDay against now. INVISIBLE rather than GONE keeps the arrow's space, so
                // the date text does not shift.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {

                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            Y -> {
                // The step only picks a date, and AllUtils derives the month bounds from it. Going
                // back uses one day before monthStartDay and going forward one day after
                // monthEndDay, so the picked date lies just outside the current bounds.
                var date = TimeUtils.getNowDate()
                when (type) {
                    -1 -> {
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
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            monthStartDay,
                            "MMM dd, yyyy"
                        ) + "-"
                                + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy"))
                } else {

                    // The non-English text is built from the year, month and day suffix strings,
                    // so it follows the app's string resources.
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            monthStartDay,
                            ("yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(R.string.statistics_date_day))
                        ) + "-"
                                + TimeUtils.date2String(
                            monthEndDay,
                            ("yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ) + "dd" + getString(R.string.statistics_date_day))
                        ))
                }
                // Same forward-arrow rule as the week branch, tested against monthEndDay.
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            N -> {
                // Steps -1 and 1 read the year from yearStartDay and subtract or add one, and step
                // 0 uses the current year. AllUtils then turns that year into yearStartDay and
                // yearEndDay.
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (type) {
                    -1 -> {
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

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {


                    // Year labels show the month and year only, without a day.
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            yearStartDay,
                            "MMM , yyyy"
                        ) + "-"
                                + TimeUtils.date2String(yearEndDay, "MMM , yyyy"))
                } else {

                    requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                        (TimeUtils.date2String(
                            yearStartDay,
                            ("yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ))
                        ) + "-"
                                + TimeUtils.date2String(
                            yearEndDay,
                            ("yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                R.string.statistics_date_month
                            ))
                        ))
                }

                // Same forward-arrow rule again, tested against yearEndDay.
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Any API error shows a notification with a centred title and the service error text. The
     * charts stay as changeChartData left them, empty with the no-data text.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * A null or non-200 code, null data or an empty list only dismisses the wait dialog, leaving
     * the chart cleared with its no-data text.
     */
    override fun physicalStrengthDataByWeekOrMonth(v: PhysicalStrengthListByDay) {
        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                if (v.data!!.isNotEmpty()) {
                    val entries = ArrayList<Entry>()
                    // x values are whole-day offsets from weekStartDay for Z or monthStartDay for
                    // Y. The N and else branches use the current date instead.
                    val startDate =
                        when (type) {
                            Z -> {
                                weekStartDay
                            }
                            Y -> {
                                monthStartDay
                            }
                            N -> {
                                TimeUtils.getNowDate()
                            }
                            else -> {
                                TimeUtils.getNowDate()
                            }
                        }
                    // 数据装载点
                    for (onedayData in v.data!!) {
                        //实际体力数据
                        val dateDiff = TimeUtils.getTimeSpan(
                            TimeUtils.string2Date("${onedayData.date} 00:00:00"),
                            startDate,
                            TimeConstants.DAY
                        )
                        // Each record's date plus " 00:00:00" must match TimeUtils.string2Date's
                        // default pattern yyyy-MM-dd HH:mm:ss. Its whole-day span from startDate
                        // becomes x, so a record two days after weekStartDay gives x = 2.
                        entries.add(
                            Entry(
                                dateDiff.toFloat(),
                                onedayData.realTimePhysicalStrength.toFloat()
                            )
                        )
                        //x轴数据
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            // The label is rebuilt from startDate plus the offset rather than
                            // taken from the raw string, so it follows the locale pattern chosen
                            // here, and it is stored under the same x key as the entry.
                            xValueMap[dateDiff.toFloat()] =
                                TimeUtils.date2String(
                                    TimeUtils.getDate(startDate, dateDiff, TimeConstants.DAY),
                                    "MMM dd, yyyy"
                                )
                        } else {
                            xValueMap[dateDiff.toFloat()] =
                                TimeUtils.date2String(
                                    TimeUtils.getDate(startDate, dateDiff, TimeConstants.DAY), (
                                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                                R.string.statistics_date_month
                                            ) + "dd" + getString(R.string.statistics_date_day)
                                            )
                                )
                        }
                    }
                    // MPAndroidChart expects entries in ascending x order for drawing and touch
                    // lookup, so the order the records arrive in does not matter.
                    if (entries.size > 1) {
                        entries.sortBy {
                            it.x
                        }
                    }
                    //设置LineChart图表
                    changeBfbLineChart(entries)
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        }
    }

    override fun physicalStrengthDataByYear(v: PhysicalStrengthListByMonth) {
        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                if (v.data!!.isNotEmpty()) {
                    val entries = ArrayList<Entry>()

                    // 数据装载点
                    for (onedayData in v.data!!) {
                        //实际体力数据
                        val month = onedayData.date.substring(5).toInt()
                        // substring(5) keeps everything after the first five characters, so a
                        // value of the form yyyy-MM yields the month number; a suffix of 03 gives
                        // x = 3. Any characters after the month would make toInt throw
                        // NumberFormatException. The month number followed by the month suffix
                        // string becomes the x label.
                        entries.add(
                            Entry(
                                month.toFloat(),
                                onedayData.realTimePhysicalStrength.toFloat()
                            )
                        )
                        //x轴数据
                        xValueMap[month.toFloat()] = "$month${getString(R.string.statistics_date_month)}"
                    }
                    // Sorting by month number puts the points in calendar order for the line.
                    if (entries.size > 1) {
                        entries.sortBy {
                            it.x
                        }
                    }
                    //设置LineChart图表
                    changeBfbLineChart(entries)
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        }
    }

    /**
     * Same flow as physicalStrengthDataByWeekOrMonth, but each record adds two entries at the same
     * x, one aerobic and one anaerobic, so both lists always have equal length.
     */
    override fun trainingEffectDataByWeekOrMonth(v: TrainingEffectListByDay) {
        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                if (v.data!!.isNotEmpty()) {
                    val aerobicEntries = ArrayList<Entry>()
                    val anaerobicEntries = ArrayList<Entry>()
                    val startDate =
                        when (type) {
                            Z -> {
                                weekStartDay
                            }
                            Y -> {
                                monthStartDay
                            }
                            N -> {
                                TimeUtils.getNowDate()
                            }
                            else -> {
                                TimeUtils.getNowDate()
                            }
                        }

                    // 数据装载点
                    for (onedayData in v.data!!) {
                        //有氧/无氧训练效果数据
                        val dateDiff = TimeUtils.getTimeSpan(
                            TimeUtils.string2Date("${onedayData.date} 00:00:00"),
                            startDate,
                            TimeConstants.DAY
                        )
                        // The aerobic and anaerobic values share one x, so the marker's xValueMap
                        // label fits either series at that point.
                        aerobicEntries.add(
                            Entry(
                                dateDiff.toFloat(),
                                onedayData.aerobicTrainingEffect.toFloat()
                            )
                        )
                        anaerobicEntries.add(
                            Entry(
                                dateDiff.toFloat(),
                                onedayData.anaerobicTrainingEffect.toFloat()
                            )
                        )
                        //x轴数据
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            xValueMap[dateDiff.toFloat()] =
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startDate,
                                        dateDiff,
                                        TimeConstants.DAY
                                    ), "MMM dd, yyyy"
                                )
                        } else {
                            xValueMap[dateDiff.toFloat()] =
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startDate, dateDiff, TimeConstants.DAY
                                    ), (
                                            "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                                                R.string.statistics_date_month
                                            ) + "dd" + getString(R.string.statistics_date_day)
                                            )
                                )
                        }
                    }
                    // Each list is sorted on its own; both hold the same x values, so they end up
                    // in matching order.
                    if (aerobicEntries.size > 1) {
                        aerobicEntries.sortBy {
                            it.x
                        }
                    }
                    if (anaerobicEntries.size > 1) {
                        anaerobicEntries.sortBy {
                            it.x
                        }
                    }
                    //设置LineChart图表
                    changeXgLineChart(aerobicEntries, anaerobicEntries)
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        }
    }

    /**
     * Month-level counterpart of trainingEffectDataByWeekOrMonth: x comes from the month number
     * parsed as in physicalStrengthDataByYear, and each record feeds both series.
     */
    override fun trainingEffectDataByYear(v: TrainingEffectListByMonth) {
        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
        } else {
            if (v.data != null) {
                if (v.data!!.isNotEmpty()) {
                    val aerobicEntries = ArrayList<Entry>()
                    val anaerobicEntries = ArrayList<Entry>()

                    // 数据装载点
                    for (onedayData in v.data!!) {
                        //有氧/无氧训练效果数据
                        val month = onedayData.date.substring(5).toInt()
                        aerobicEntries.add(
                            Entry(
                                month.toFloat(),
                                onedayData.aerobicTrainingEffect.toFloat()
                            )
                        )
                        anaerobicEntries.add(
                            Entry(
                                month.toFloat(),
                                onedayData.anaerobicTrainingEffect.toFloat()
                            )
                        )
                        //x轴数据
                        xValueMap[month.toFloat()] = "$month${getString(R.string.statistics_date_month)}"
                    }
                    // Sorted by month for the same reason as the day-based lists, one list at a
                    // time.
                    if (aerobicEntries.size > 1) {
                        aerobicEntries.sortBy {
                            it.x
                        }
                    }
                    if (anaerobicEntries.size > 1) {
                        anaerobicEntries.sortBy {
                            it.x
                        }
                    }
                    //设置LineChart图表
                    changeXgLineChart(aerobicEntries, anaerobicEntries)
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        }
    }

}
