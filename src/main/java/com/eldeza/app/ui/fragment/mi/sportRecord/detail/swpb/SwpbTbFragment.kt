/*
 * Shows one recorded workout as summary text values, a heart-rate zone donut chart and line charts
 * of heart rate, frequency, pace and, for three run types, climb height. setData stores the
 * record, and loadData later draws it through setDataView. setDataView fills the text views, turns
 * each sample into a point at x = 0, 1, 2 … in every series, and maps those same x values to time
 * labels in xValueMap. Each change*LineChart method then resets one chart and hands xValueMap and
 * totalTime to its axis formatter and marker, so both must be filled before those calls. share
 * renders the llAll view to a bitmap and queues its bytes in Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swpb

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.SportDetailBean
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.MinValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.SportSpeedFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.XValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import kotlinx.android.synthetic.main.fg_swpb_tb.*

class SwpbTbFragment : BaseFragment<SwpbFgPresenter>(), SwpbFgView {

    // Record to draw. It stays null until setData is called, and while it is null setDataView
    // takes its else branch and renders every chart from empty lists.
    private var data: SportDetailBean.SportDetailData? = null
    // Maps each chart x value (0f, 1f, 2f …) to the time-of-day label of that sample. The same map
    // object is passed to every axis formatter and every marker, so they all resolve an index
    // through one shared table.
    private val xValueMap = HashMap<Float, String>()
    // Formatted total duration passed to each XValueFormatter. It is "00:00" until a record with a
    // non-zero totalTime is drawn.
    private var totalTime = "00:00"

    companion object {
        @JvmStatic
        fun create(): SwpbTbFragment {
            // Takes no arguments, so the record has to be supplied afterward through setData.
            return SwpbTbFragment()
        }
    }

    override fun initPresenter(): SwpbFgPresenter {
        // Presenter required by BaseFragment; no method in this class calls it.
        return SwpbFgPresenter()
    }

    override fun loadData() {
        // All visible content is built from the data field here, so setData must have run before
        // this for real values to appear.
        setDataView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_swpb_tb
    }

    // Nothing is wired up here; every view is filled in setDataView.
    override fun initView() {
    }

    override fun initListen() {
    }

    // Fills every view from data in one pass. The order matters: text and pie first, then the
    // sample loop that fills xValueMap, then totalTime, and only then the line charts that read
    // both.
    private fun setDataView() {
        if (data != null) {
            // The ?. chain means a missing sportCount or field sets null text, leaving the view
            // empty. The two speed conversions are already strings and are assigned without
            // toString.
            tvPjxl.text = data?.sportCount?.avgHeartRate?.toString()
            tvZdxl.text = data?.sportCount?.maxHeartRate?.toString()
            tvPjpb.text = data?.sportCount?.avgFrequency?.toString()
            tvZdpb.text = data?.sportCount?.maxFrequency?.toString()
            tvPjps.text = data?.sportCount?.avgSpeedConversion
            tvZjps.text = data?.sportCount?.maxSpeedConversion
            tvPjwd.text = data?.sportCount?.avgTemperature?.toString()
            tvZgwd.text = data?.sportCount?.maxTemperature?.toString()
            val heartEntryList = ArrayList<Entry>()
            val frequencyEntryList = ArrayList<Entry>()
            val speedEntryList = ArrayList<Entry>()
            val temperatureEntryList = ArrayList<Entry>()
            val climbHeightEntryList = ArrayList<Entry>()

            // Climb height is only shown for outdoor run types
            ssllClimbHeight.visibility =
                if (("run_outside" == data?.sportCount?.sportType || "marathon_run_outside" == data?.sportCount?.sportType || "triation_run" == data?.sportCount?.sportType) && !AllUtils.isAloneMan() && !AllUtils.isWoman()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Same condition as the visibility rule above: one of three sportType strings and both
            // AllUtils checks false. It appears four times in this method, so a change to which
            // runs show climb height must be made in all four places.
            if (("run_outside" == data?.sportCount?.sportType || "marathon_run_outside" == data?.sportCount?.sportType || "triation_run" == data?.sportCount?.sportType) && !AllUtils.isAloneMan() && !AllUtils.isWoman()) {
                tvAvgClimbHeight.text = data?.sportCount?.avgClimbHeight.toString()
                tvMaxClimbHeight.text = data?.sportCount?.maxClimbHeight.toString()
            }

            // Each zone time is turned into a string by secondConvertMinSecond. The result is
            // compared with "0" and later parsed with toFloat, so it must be a plain number string
            // or toFloat throws NumberFormatException.
            val rest = AllUtils.secondConvertMinSecond(data?.sportCount?.relaxTime!!)
            val burn = AllUtils.secondConvertMinSecond(data?.sportCount?.fatTime!!)
            val strong = AllUtils.secondConvertMinSecond(data?.sportCount?.heartTime!!)
            val power = AllUtils.secondConvertMinSecond(data?.sportCount?.powerTime!!)
            val limit = AllUtils.secondConvertMinSecond(data?.sportCount?.anaerobicTime!!)
            // No heart rate zone data: show the placeholder instead of the pie chart
            val isNoHeart = (rest == "0" && burn == "0" && strong == "0" && power == "0" && limit == "0")
            // Exactly one of the donut chart and the include_heart view is visible at a time.
            xlPieChart.visibility = if (isNoHeart) View.GONE else View.VISIBLE
            include_heart.visibility = if (isNoHeart) View.VISIBLE else View.GONE
            if (!isNoHeart) {
                // Five slices in a fixed order: relax, fat burning, heart enhancement, strength
                // enhancement, anaerobic limit. Each label is name + value + common_minus and
                // appears only in the legend, because entry labels are turned off in
                // changeXlPieChart.
                val yValueList = ArrayList<PieEntry>()
                yValueList.add(
                    PieEntry(
                        rest.toFloat(),
                        getString(R.string.sportRecord_relax) + rest + getString(R.string.common_minus)
                    )
                )
                yValueList.add(
                    PieEntry(
                        burn.toFloat(),
                        getString(R.string.sportRecord_fatBurning) + burn + getString(R.string.common_minus)
                    )
                )
                yValueList.add(
                    PieEntry(
                        strong.toFloat(),
                        getString(R.string.sportRecord_heartEnhancement) + strong + getString(R.string.common_minus)
                    )
                )
                yValueList.add(
                    PieEntry(
                        power.toFloat(),
                        getString(R.string.sportRecord_strengthEnhancement) + power + getString(R.string.common_minus)
                    )
                )
                yValueList.add(
                    PieEntry(
                        limit.toFloat(),
                        getString(R.string.sportRecord_anaerobicLimit) + limit + getString(R.string.common_minus)
                    )
                )
                // Colors are matched to slices by list position, so this list must keep the same
                // order and length as yValueList.
                val colors = ArrayList<Int>()
                colors.add(resources.getColor(R.color.text_color_7FCBFE))
                colors.add(resources.getColor(R.color.text_color_04E4D5))
                colors.add(resources.getColor(R.color.text_color_A0EF6D))
                colors.add(resources.getColor(R.color.text_color_ED6217))
                colors.add(resources.getColor(R.color.text_color_CF3601))
                changeXlPieChart(yValueList, colors)
            }

            // Each sample adds one point at x = k to every series, so all charts share the same x
            // positions and xValueMap keys. For example, the fourth sample lands at k = 3f on
            // every chart.
            val xlSize: Int = data!!.sportDetailList.size
            var k = 0f
            for (x in 0 until xlSize) {
                heartEntryList.add(Entry(k, data!!.sportDetailList[x].heartRate.toFloat()))
                frequencyEntryList.add(
                    Entry(
                        k,
                        data!!.sportDetailList[x].sportFrequency.toFloat()
                    )
                )
                // Pace is the inverse of speed, rounded to two decimals
                val speed = 1 / data!!.sportDetailList[x].speed
                // Worked example: a speed of 0.4 gives 1 / 0.4 = 2.5, which is rounded to two
                // decimals and stored as 2.5f on the pace chart.
                speedEntryList.add(
                    Entry(
                        k,
                        AllUtils.roundDouble(speed, 2).toFloat()
                    )
                )
                temperatureEntryList.add(
                    Entry(
                        k,
                        data!!.sportDetailList[x].temperature.toFloat()
                    )
                )
                // Climb points are collected only for the qualifying run types. For any other run,
                // climbHeightEntryList stays empty.
                if (("run_outside" == data?.sportCount?.sportType || "marathon_run_outside" == data?.sportCount?.sportType || "triation_run" == data?.sportCount?.sportType)
                    && !AllUtils.isAloneMan() && !AllUtils.isWoman()
                ) {
                    climbHeightEntryList.add(
                        Entry(k, data?.sportDetailList!![x].climbHeight.toFloat())
                    )
                }

                // Time of day (HH:mm:ss) of the record, used as the x label
                val recordTime = data!!.sportDetailList[x].recordTime
                // substring(11, 19) takes characters 11 to 18, so recordTime must be at least 19
                // characters long with the time at that offset, or an exception is thrown.
                val recordTime2 = recordTime.substring(11, 19)
                // k only ever holds whole numbers, so this Float key equals the x value of the
                // entries added above for the same sample.
                xValueMap[(k)] = recordTime2

                k++
            }

            // Computed before the chart calls because each change*LineChart builds a new
            // XValueFormatter from the current totalTime. Moving this after them would give those
            // formatters the previous value.
            totalTime = if (data!!.sportCount!!.totalTime != 0) {
                AllUtils.secondConvertHourMin(data!!.sportCount!!.totalTime)
            } else {
                "00:00"
            }

            changeXlLineChart(heartEntryList)
            changeBpLineChart(frequencyEntryList)
            changePsLineChart(speedEntryList)
            // For runs that fail the check, the climb chart is not reconfigured here and keeps
            // whatever it held before.
            if (("run_outside" == data?.sportCount?.sportType || "marathon_run_outside" == data?.sportCount?.sportType || "triation_run" == data?.sportCount?.sportType)
                && !AllUtils.isAloneMan() && !AllUtils.isWoman()
            ) {
                changeClimbHeightLineChart(climbHeightEntryList)
            }
        } else {
            // No record: every chart is cleared and given an empty data set, so no points or
            // slices are plotted. The summary text views keep their current text.
            changeXlLineChart(ArrayList())
            changeXlPieChart(ArrayList(), ArrayList())
            changeBpLineChart(ArrayList())
            changePsLineChart(ArrayList())
            changeClimbHeightLineChart(ArrayList())
        }
    }

    // Resets the climb chart and rebuilds it from entryList. clear() drops the previous data
    // first, then the axes, a filled line and a new marker are applied. The heart, frequency and
    // pace methods repeat these steps and differ only in line colors, marker type and, for pace,
    // the left-axis formatter.
    private fun changeClimbHeightLineChart(entryList: ArrayList<Entry>) {
        climbHeightLineChart.clear()
        climbHeightLineChart.legend.isEnabled = false
        climbHeightLineChart.description.isEnabled = false
        climbHeightLineChart.setScaleEnabled(false)
        climbHeightLineChart.setNoDataText(getString(R.string.common_no_data))
        climbHeightLineChart.setNoDataTextColor(Color.GRAY)
        climbHeightLineChart.setTouchEnabled(true)
        climbHeightLineChart.isDragEnabled = true

        val xAxis = climbHeightLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The label count is min(size, 7), and setLabelCount forces it, which spreads labels
        // evenly across the range. For example, 3 points give 3 labels at 0, 1, 2, but 120 points
        // give 7 labels 119 / 6 ≈ 19.83 apart. The formatter can therefore be asked for x values
        // that are not keys of xValueMap.
        val xSize = if (entryList.size <= 7) {
            entryList.size
        } else {
            7
        }
        xAxis.setLabelCount(xSize, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)

        val rightAxis = climbHeightLineChart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = climbHeightLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Anchors the y axis at 0 instead of at the smallest value in the data.
        leftAxis.axisMinimum = 0f

        val lineDataSet = LineDataSet(entryList, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.string2Int("#DD4545")
        // The second gradient color has alpha 00, so the fill under the line fades to fully
        // transparent toward the bottom of the chart.
        lineDataSet.setDrawFilled(true)
        // Gradient fill below the line
        lineDataSet.setFillDrawable(
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtils.string2Int("#DD4545"),
                    ColorUtils.string2Int("#00343944")
                )
            )
        )
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        climbHeightLineChart.data = lineData

        // A new marker is made on every call. It receives a type string and the same xValueMap
        // used by the x axis formatter.
        val mv = MyMarkerView(activity)
        mv.setType("tb_psgd")
        mv.setxValues(xValueMap)
        mv.chartView = climbHeightLineChart // For bounds control
        climbHeightLineChart.marker = mv // Set the marker to the chart
    }

    // Heart-rate chart. It follows the same steps as the climb chart, with the line color taken
    // from app_cheng and marker type "tb_xl".
    private fun changeXlLineChart(entryList: ArrayList<Entry>) {
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true

        val xAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        val xSize = if (entryList.size <= 7) {
            entryList.size
        } else {
            7
        }
        xAxis.setLabelCount(xSize, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)

        val rightAxis = xlLineChart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = xlLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f

        val lineDataSet = LineDataSet(entryList, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.getColor(R.color.app_cheng)
        lineDataSet.setDrawFilled(true)
        // Gradient fill below the line
        lineDataSet.setFillDrawable(
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtils.string2Int("#F79B33"),
                    ColorUtils.string2Int("#00ED6217")
                )
            )
        )
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        xlLineChart.data = lineData

        val mv = MyMarkerView(activity)
        mv.setType("tb_xl")
        mv.setxValues(xValueMap)
        mv.chartView = xlLineChart // For bounds control
        xlLineChart.marker = mv // Set the marker to the chart
    }


    // Rebuilds the zone donut. Touch and rotation are both off, so the chart is static. Colors are
    // applied to yValues by position, and with the empty lists from the no-record branch it gets a
    // data set with no slices.
    private fun changeXlPieChart(yValues: List<PieEntry>, colors: List<Int>) {
        xlPieChart.clear()
        xlPieChart.description.text = ""
        xlPieChart.setNoDataText(getString(R.string.common_no_data))
        xlPieChart.setTouchEnabled(false)
        // Vertical legend on the right, centered
        xlPieChart.legend.isEnabled = true
        xlPieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        xlPieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        xlPieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        xlPieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        // Hole and transparent circle are both set to 70 percent of the radius, with a transparent
        // hole color. This leaves a ring with the center text drawn inside it.
        xlPieChart.setTransparentCircleRadius(70f)
        xlPieChart.holeRadius = 70f
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.setCenterText(getString(R.string.sportRecord_heartRate_interval))
        xlPieChart.setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))
        xlPieChart.isRotationEnabled = false
        xlPieChart.setDrawEntryLabels(false)
        // The extra right offset of 15 leaves room beside the ring for the right-aligned vertical
        // legend.
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)
        val pieDataSet = PieDataSet(yValues, "")
        pieDataSet.colors = colors
        pieDataSet.setDrawValues(false)

        val pieData = PieData(pieDataSet)
        xlPieChart.data = pieData
    }

    // Frequency chart, fed the per-sample sportFrequency points. It follows the same steps as the
    // climb chart, with its own colors and marker type "tb_bp".
    private fun changeBpLineChart(entryList: ArrayList<Entry>) {
        bpLineChart.clear()
        bpLineChart.legend.isEnabled = false
        bpLineChart.description.isEnabled = false
        bpLineChart.setScaleEnabled(false)
        bpLineChart.setNoDataText(getString(R.string.common_no_data))
        bpLineChart.setNoDataTextColor(Color.GRAY)
        bpLineChart.setTouchEnabled(true)
        bpLineChart.isDragEnabled = true

        val xAxis = bpLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        val xSize = if (entryList.size <= 7) {
            entryList.size
        } else {
            7
        }
        xAxis.setLabelCount(xSize, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)

        val rightAxis = bpLineChart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = bpLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f

        val lineDataSet = LineDataSet(entryList, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.string2Int("#5DC1FF")
        lineDataSet.setDrawFilled(true)
        // Gradient fill below the line
        lineDataSet.setFillDrawable(
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtils.string2Int("#5DC1FF"),
                    ColorUtils.string2Int("#00343944")
                )
            )
        )
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        bpLineChart.data = lineData

        val mv = MyMarkerView(activity)
        mv.setType("tb_bp")
        mv.setxValues(xValueMap)
        mv.chartView = bpLineChart // For bounds control
        bpLineChart.marker = mv // Set the marker to the chart
    }

    // Pace chart, fed the rounded 1/speed points. It follows the same steps as the climb chart,
    // with its own colors and marker type "tb_ps".
    private fun changePsLineChart(entryList: ArrayList<Entry>) {
        psLineChart.clear()
        psLineChart.legend.isEnabled = false
        psLineChart.description.isEnabled = false
        psLineChart.setScaleEnabled(false)
        psLineChart.setNoDataText(getString(R.string.common_no_data))
        psLineChart.setNoDataTextColor(Color.GRAY)
        psLineChart.setTouchEnabled(true)
        psLineChart.isDragEnabled = true

        val xAxis = psLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        val xSize = if (entryList.size <= 7) {
            entryList.size
        } else {
            7
        }
        xAxis.setLabelCount(xSize, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)

        val rightAxis = psLineChart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = psLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f
        // Only this chart formats its left axis, using SportSpeedFormatter, because its y values
        // are the rounded inverse of speed rather than raw readings.
        leftAxis.valueFormatter = SportSpeedFormatter()

        val lineDataSet = LineDataSet(entryList, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.string2Int("#07C160")
        lineDataSet.setDrawFilled(true)
        // Gradient fill below the line
        lineDataSet.setFillDrawable(
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtils.string2Int("#07C160"),
                    ColorUtils.string2Int("#0007BE5E")
                )
            )
        )
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        psLineChart.data = lineData

        val mv = MyMarkerView(activity)
        mv.setType("tb_ps")
        mv.setxValues(xValueMap)
        mv.chartView = psLineChart // For bounds control
        psLineChart.marker = mv // Set the marker to the chart
    }


    private fun changeWdLineChart(entryList: ArrayList<Entry>) {
        wdLineChart.clear()
        wdLineChart.legend.isEnabled = false
        wdLineChart.description.isEnabled = false
        wdLineChart.setScaleEnabled(false)
        wdLineChart.setNoDataText(getString(R.string.common_no_data))
        wdLineChart.setNoDataTextColor(Color.GRAY)
        wdLineChart.setTouchEnabled(true)
        wdLineChart.isDragEnabled = true

        val xAxis = wdLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.white)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        val xSize = if (entryList.size <= 7) {
            entryList.size
        } else {
            7
        }
        xAxis.setLabelCount(xSize, true)
        xAxis.valueFormatter = MinValueFormatter()

        val rightAxis = wdLineChart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = wdLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(R.color.white)
        leftAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        leftAxis.axisMinimum = 0f

        val lineDataSet = LineDataSet(entryList, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.getColor(R.color.app_cheng)
        lineDataSet.setDrawFilled(false)

        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        wdLineChart.data = lineData

        val mv = MyMarkerView(activity)
        mv.setType("tb_wd")
        mv.setxValues(xValueMap)
        mv.chartView = wdLineChart // For bounds control
        wdLineChart.marker = mv // Set the marker to the chart
    }

    // Only stores the record; nothing is redrawn until loadData runs setDataView. The same
    // instance is read later by that method, so replacing it after loadData has no visible effect
    // on its own.
    fun setData(data: SportDetailBean.SportDetailData) {
        this.data = data
    }

    fun share() {
        // requireContext throws if the fragment is not attached, so share must only be called
        // while it is attached.
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        // When createBitmap2 returns null nothing is added. Otherwise the bitmap's bytes are
        // appended to the shared Config.shareBitmapList.
        if (null != bitmap) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }
}
