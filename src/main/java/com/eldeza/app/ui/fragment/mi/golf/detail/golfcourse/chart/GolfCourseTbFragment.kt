/*
 * Fills a golf-round chart screen from a detail object that setData stores and loadData later
 * reads. loadData writes four summary numbers and builds a dotted line of per-hole stroke
 * differences. It also builds a pie chart of five heart-rate zone durations and a heart-rate line
 * from the dynamic records, and it clears both heart-rate charts when no data was set. Two label
 * maps and totalTime are filled inside loadData before the chart methods that read them are
 * called, so that order must hold. share renders the llAll view to a bitmap and adds its bytes to
 * the shared list in Config.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.chart

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.bean.GolfCourseDetailBean
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.XValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.CustomXAxisRenderer
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import kotlinx.android.synthetic.main.fg_golf_course_chart.*
import skin.support.content.res.SkinCompatResources

/**
 * The presenter created in initPresenter is GolfCourseTbPresenter; the BaseFragment lifecycle
 * calls getLayoutRes, initView, loadData and initListen.
 */
class GolfCourseTbFragment : BaseFragment<GolfCourseTbPresenter>(),GolfCourseTbView {

    override fun initPresenter(): GolfCourseTbPresenter {
       return GolfCourseTbPresenter()
    }

    override fun initView() {
        // Wraps the per-minute unit string in full-width parentheses for the heart-rate header.
        tvHeartUnit.text = "（" + getString(R.string.sportRecord_times_minus) + "）"
    }

    /**
     * Reads the data field set by setData; when it is null, the run branch gives both heart-rate
     * charts empty input so they show their no-data text, while the stroke-difference chart is
     * left untouched.
     */
    override fun loadData() {

        data?.let {
            tvAvgPoleDiff.text = data?.avgStrokeDifference.toString()
            tvOptimumPoleDiff.text = data?.minStrokeDifference.toString()
            tvPjxl.text = data?.avgHeartRate.toString()
            tvZdxl.text = data?.maxHeartRate.toString()

            // Both lists come from golfCourtScorecardVOList in the same order, so index i in the
            // Int list matches scorecard i, which poleDiffLineChart relies on when it colors
            // circles; x is the hole number and y the stroke difference.
            var xlLineChartList = arrayListOf<Entry>()
            var xlLineChartList2 = arrayListOf<Int>()
            data?.golfCourtScorecardVOList?.forEach {
                xlLineChartList.add(Entry(it.currentHoleNumber.toFloat(), it.strokeDifference.toFloat()))
                // The marker on the stroke-difference chart looks up a hole's label by its x value
                // in this map.
                diffXValueMap.put(it.currentHoleNumber.toFloat(), it.strokeDifference.toString())
                xlLineChartList2.add(it.strokeDifference)
            }

            poleDiffLineChart(xlLineChartList, xlLineChartList2)

            // 区间折线
            var xlLineChartList3 = arrayListOf<Entry>()
            // Each zone duration is converted to a string once here only to test whether all five
            // are "0"; the pie entries below convert again.
            val relaxTime = AllUtils.secondConvertMinSecond(data!!.relaxTime)
            val fatTime = AllUtils.secondConvertMinSecond(data!!.fatTime)
            val heartTime = AllUtils.secondConvertMinSecond(data!!.heartTime)
            val powerTime = AllUtils.secondConvertMinSecond(data!!.powerTime)
            val anaerobicTime = AllUtils.secondConvertMinSecond(data!!.anaerobicTime)
            // isHasXlData is true when every zone converts to "0"; in that case the pie chart is
            // hidden and the include_heart view is shown instead.
            val isHasXlData =
                relaxTime == "0" && fatTime == "0" && heartTime == "0" && powerTime == "0" && anaerobicTime == "0"

            xlPieChart.visibility = if (isHasXlData) View.GONE else View.VISIBLE
            include_heart.visibility = if (isHasXlData) View.VISIBLE else View.GONE

            if (!isHasXlData) {
                val yValues = arrayListOf<PieEntry>()
                // Each slice value is the converted string parsed with toFloat, so the converter's
                // output must be numeric or this throws; the label joins zone name, that same
                // value and the minute unit, and it appears in the legend.
                yValues.add(
                    PieEntry( AllUtils.secondConvertMinSecond(data!!.relaxTime)!!.toFloat(),
                        getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(data!!.relaxTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                yValues.add(
                    PieEntry(AllUtils.secondConvertMinSecond(data!!.fatTime)!!.toFloat(),
                        getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(data!!.fatTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                yValues.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.heartTime)!!.toFloat(),
                    getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(data!!.heartTime) + getString(
                        R.string.common_minus
                    )
                ))
                yValues.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.powerTime)!!.toFloat(),
                    getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(data!!.powerTime) + getString(
                        R.string.common_minus
                    )
                ))
                yValues.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.anaerobicTime)!!.toFloat(),
                    getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(data!!.anaerobicTime) + getString(
                        R.string.common_minus
                    )
                ))

                // Colors are listed in the same order as the five entries above (relax, fat
                // burning, heart enhancement, strength, anaerobic), and the data set pairs them by
                // index.
                var colorList = arrayListOf<Int>()
                colorList.add(resources.getColor(R.color.text_color_7FCBFE))
                colorList.add(resources.getColor(R.color.text_color_04E4D5))
                colorList.add(resources.getColor(R.color.text_color_A0EF6D))
                colorList.add(resources.getColor(R.color.text_color_ED6217))
                colorList.add(resources.getColor(R.color.text_color_CF3601))

                changeXlPieChart(yValues, colorList)
            }

            // The heart-rate x value is the record's position, not its time; e.g. the third record
            // becomes x = 2.
            data?.golfCourtDynamicVOList?.forEachIndexed { index, entityBean ->
                xlLineChartList3.add(
                    Entry(
                        index.toFloat(),
                        entityBean.heartRate.toFloat()
                    )
                )
                // The x label is characters 11 through 18 of recordTime, so every recordTime must
                // be at least 19 characters long or substring throws.
                xValueMap.put(index.toFloat(), entityBean.recordTime.substring( 11,19))
            }

            // totalTime must be set before changeXlLineChart because that method passes it to
            // XValueFormatter; a total of 0 keeps the "00:00" text.
            totalTime = if (data?.totalTime != 0) AllUtils.secondConvertHourMin(data?.totalTime) else "00:00"
            changeXlLineChart(xlLineChartList3)
        }
        /*改变平均心率折线视图*/
        ?: run {
            changeXlLineChart(arrayListOf())
            changeXlPieChart(arrayListOf(), arrayListOf())
        }
    }

    override fun initListen() {
    }

    /**
     * Held between setData and loadData; also read by poleDiffLineChart to look up totalStrokes
     * per hole.
     */
    private var data: GolfCourseDetailBean.GolfCourseDetailData? = null
    /**
     * Call this before loadData runs; passing null makes loadData take its empty branch.
     */
    fun setData(data: GolfCourseDetailBean.GolfCourseDetailData?,) {
        this.data = data
    }

    /**
     * Rebuilds the heart-rate line chart from scratch: clear drops any earlier data, then the
     * axes, data set and marker are configured again.
     */
    private fun changeXlLineChart(it: ArrayList<Entry>) {
        xlLineChart.clear()
        xlLineChart.legend.isEnabled =false
        xlLineChart.description.isEnabled = false
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        val x: XAxis = xlLineChart.xAxis
        x.position = XAxis.XAxisPosition.BOTTOM
        x.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())//文字颜色
        x.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The label count is capped at 7 and forced to even spacing; with 4 entries there are 4
        // labels, and with 30 entries there are 7 labels spread across the range.
        x.setLabelCount(if (it.size <= 7) it.size else 7, true)
        x.valueFormatter = XValueFormatter(xValueMap,totalTime)
        xlLineChart.axisRight.isEnabled = false
        val lY: YAxis = xlLineChart.axisLeft
        lY.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        lY.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        lY.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The Y axis starts at 0, so heart-rate values are drawn from a zero baseline.
        lY.axisMinimum = 0f

        val xlLineChartDataSet = LineDataSet(it, null)
        xlLineChartDataSet.setDrawCircles(false) //不显示圆点
        xlLineChartDataSet.color = ColorUtils.getColor(R.color.app_cheng)//线条的颜色
        xlLineChartDataSet.setDrawFilled(true)
        // The fill runs top to bottom from an opaque color to one with zero alpha, so the area
        // under the line fades out.
        xlLineChartDataSet.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217"))
        )
        xlLineChartDataSet.lineWidth = 2f//宽度
        xlLineChartDataSet.setDrawValues(false) //不绘制显示值

        val xlLineChartData = LineData(xlLineChartDataSet)
        xlLineChart.data = xlLineChartData

        // The marker gets the same index-to-time map as the formatter, so a tapped point shows the
        // time of its record.
        val xlLb = MyMarkerView(activity)
        xlLb.setType("tb_xl")
        xlLb.setxValues(xValueMap)
        xlLb.chartView = xlLineChart
        xlLineChart.marker = xlLb
    }

    /**
     * Draws the zone ring: a 70% hole with a transparent color leaves a ring around the center
     * title.
     */
    private fun changeXlPieChart(
        yValues: List<PieEntry>,
        colors: List<Int>
    ) {
        xlPieChart.clear()
        xlPieChart.description.text = ""//不显示描述信息
        // 设置未设置数据时显示的文字
        xlPieChart.setNoDataText(getString(R.string.common_no_data))
        //禁止触摸交互
        xlPieChart.setTouchEnabled(false)

        val l: Legend = xlPieChart.legend
        l.isEnabled = true
        l.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        l.orientation = Legend.LegendOrientation.VERTICAL
        l.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        xlPieChart.setTransparentCircleRadius(70f)
        xlPieChart.holeRadius = 70f
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.centerText = getString(R.string.sportRecord_heartRate_interval)
        xlPieChart.setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))
        //禁止旋转图表
        xlPieChart.isRotationEnabled = false
        //不显示饼块中文字
        xlPieChart.setDrawEntryLabels(false)
        //设置饼状图距离边缘的额外偏移
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)

        // Slice values and entry labels are both turned off, so zone names and minutes appear only
        // in the legend.
        val pieDataSet = PieDataSet(yValues, "")
        pieDataSet.colors = colors
        pieDataSet.setDrawValues(false)

        val pieData = PieData(pieDataSet)
        xlPieChart.data = pieData
    }

    /**
     * Maps an x value to its axis or marker label: heart-rate index to time text here, hole number
     * to stroke difference text in diffXValueMap; loadData adds keys, and nothing here removes
     * them.
     */
    private var xValueMap = HashMap<Float, String>()
    private var diffXValueMap = HashMap<Float, String>()

    /**
     * Returns 0 for an empty list so poleDiffLineChart can still compute axis bounds, which then
     * become [-3, 3].
     */
    private fun getMaxYValue(list: ArrayList<Entry>): Float {
        if (list.isEmpty()) return 0f
        val yList = ArrayList<Float>()
        list.forEach {
            yList.add(it.y)
        }
        return Collections.max(yList)
    }

    private fun getMinYValue(list: ArrayList<Entry>): Float {
        if (list.isEmpty()) return 0f
        val yList = ArrayList<Float>()
        list.forEach {
            yList.add(it.y)
        }
        return Collections.min(yList)
    }

    /**
     * Passed to XValueFormatter; stays "00:00" unless loadData sets a nonzero total.
     */
    private var totalTime = "00:00"

    // 杆数差折线图
    private fun poleDiffLineChart(it: ArrayList<Entry>, strokeDifferenceList: List<Int>) {
        poleDiffLineChart.clear()
        poleDiffLineChart.legend.isEnabled = false
        poleDiffLineChart.description.isEnabled = false
        poleDiffLineChart.setScaleEnabled(false)
        poleDiffLineChart.setNoDataText(getString(R.string.menstrual_cycle_statistics_no_data))
        poleDiffLineChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_gridColor
            )
        )
        poleDiffLineChart.setTouchEnabled(true)
        poleDiffLineChart.isDragEnabled = true

        // Swaps in CustomXAxisRenderer, built from this chart's viewport, X axis and left-axis
        // transformer, to draw the hole labels.
        poleDiffLineChart.setXAxisRenderer(
            CustomXAxisRenderer(
                poleDiffLineChart.getViewPortHandler(),
                poleDiffLineChart.xAxis,
                poleDiffLineChart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )

        val x: XAxis = poleDiffLineChart.xAxis
        x.position = XAxis.XAxisPosition.BOTTOM
        x.textSize = 9f
        x.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)//文字颜色
        x.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)

        // One label per entry, with granularity 1 and the range 1..size, keeps the labels on whole
        // hole numbers; e.g. 18 holes give labels 1 through 18.
        x.setLabelCount(
            it.size, false
        )
        x.axisMinimum = 1f
        x.axisMaximum = it.size.toFloat()
        x.setDrawAxisLine(false)
        x.granularity = 1f
        x.setDrawGridLines(false)

        val minYValue = getMinYValue(it)
        val maxYValue = getMaxYValue(it)

        val leftAxis = poleDiffLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = SkinCompatResources.getColor(
            context,
            R.color.chartView_axisTextColor
        )//文字颜色
        leftAxis.granularity = 1f
        leftAxis.isGranularityEnabled = true
        // The top is at least 3, or max + 1 above that; diffs {-1, 0, 2} give [-3, 3], and diffs
        // {4, -5} give [-6, 5]. A minimum above 0, such as 1, gives a floor of 0.
        if (maxYValue < 3f) {
            leftAxis.axisMaximum = 3f
        } else {
            leftAxis.axisMaximum = 1 + maxYValue
        }

        if (minYValue <= 0f && minYValue > -3f) {
            leftAxis.axisMinimum = -3f
        } else {
            leftAxis.axisMinimum = minYValue - 1
        }
        leftAxis.setDrawAxisLine(true)
        // The left axis line is drawn without labels; the right axis gets the same range and
        // granularity.
        leftAxis.setDrawLabels(false)

        val rightAxis = poleDiffLineChart.axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(
            context,
            R.color.chartView_axisTextColor
        )//文字颜色
        rightAxis.granularity = 1f
        rightAxis.isGranularityEnabled = true

        if (maxYValue < 3f) {
            rightAxis.axisMaximum = 3f
        } else {
            rightAxis.axisMaximum = maxYValue + 1
        }

        if (minYValue <= 0f && minYValue > -3f) {
            rightAxis.axisMinimum = -3f
        } else {
            rightAxis.axisMinimum = minYValue - 1
        }


        // With no entries no data set is attached, so the chart keeps the no-data text set above.
        if (it.size != 0) {
            val poleDiffDataSet = LineDataSet(it, null)
            poleDiffDataSet.setDrawCircles(true) //显示圆点
            poleDiffDataSet.setDrawCircleHole(false)

            val poleDiffColorList = arrayListOf<Int>()
            // A hole with totalStrokes 0 gets a transparent dot. Otherwise there are three blue
            // tones for -3 or less, -2 and -1, one color for 0, one for +1, and one for +2 or
            // more.
            strokeDifferenceList.forEachIndexed { index, strokeDifference ->
                if (data!!.golfCourtScorecardVOList[index].totalStrokes == 0) {
                    poleDiffColorList.add(Color.parseColor("#00000000"))
                } else if (strokeDifference <= -3) {
                    poleDiffColorList.add(Color.parseColor("#0d00ff"))
                } else if (strokeDifference == -2) {
                    poleDiffColorList.add(Color.parseColor("#0496ff"))
                } else if (strokeDifference == -1) {
                    poleDiffColorList.add(Color.parseColor("#12d9f4"))
                } else if (strokeDifference == 0) {
                    if (data!!.golfCourtScorecardVOList[index].totalStrokes != 0) {
                        poleDiffColorList.add(Color.parseColor("#07c160"))
                    } else {
                        poleDiffColorList.add(Color.parseColor("#00000000"))
                    }
                } else if (strokeDifference == 1) {
                    poleDiffColorList.add(Color.parseColor("#ff7a00"))
                } else if (strokeDifference >= 2) {
                    poleDiffColorList.add(Color.parseColor("#f62c2c"))
                }
            }

            poleDiffDataSet.setCircleColors(poleDiffColorList)
            // The line itself is fully transparent, so only the dots are visible.
            poleDiffDataSet.color = ColorUtils.string2Int("#00000000")
            poleDiffDataSet.setDrawValues(false)
            val poleDiffLineData = LineData(poleDiffDataSet)
            poleDiffLineChart.data = poleDiffLineData

            // The marker gets the raw differences, the scorecard list and the hole-label map to
            // build its text for a tapped dot.
            val xlLb = MyMarkerView(activity)
            xlLb.setType("poleDiff")
            xlLb.setData(strokeDifferenceList, data?.golfCourtScorecardVOList)
            xlLb.setxValues(diffXValueMap)
            xlLb.chartView = poleDiffLineChart
            poleDiffLineChart.marker = xlLb
        }
    }


    /**
     * Captures llAll as a bitmap and adds its bytes to Config.shareBitmapList; if createBitmap2
     * returns null, nothing is added.
     */
    fun share() {
        //截图
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_golf_course_chart
    }

    /**
     * Returns a fresh fragment with no data; setData must still be called before loadData.
     */
    companion object {
        @JvmStatic
        fun create(): GolfCourseTbFragment = GolfCourseTbFragment()
    }
}
