/*
 * Shows the statistics of one sport record: text fields for averages and maximums, a ring chart of
 * five time totals, and up to five line charts with one point per sample. A caller creates the
 * fragment with create() and passes a SportDetailData through setData. loadData then runs
 * setDataView, which fills the text views, builds entry lists from sportDetailList and hands each
 * list to its own chart-building method. setDataView fills the shared xValueMap and totalTime
 * before any chart method runs, because each chart's x-axis formatter and marker view are built
 * from them. share() renders the llAll view to a bitmap and appends its bytes to
 * Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ds

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean.SportDetailData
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

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fg_ds_tb.*

class DsTbFragment : BaseFragment<BasePresenter<BaseView>>() {

    // Stays null until setData is called. While it is null, setDataView takes the empty branch and
    // resets every chart with empty lists.
    private var data: SportDetailData? = null
    // Maps each sample's index, as a Float equal to the x value of its chart entries, to
    // characters 11 to 18 of that sample's recordTime. It is filled in setDataView and handed to
    // every x-axis formatter and marker view.
    private var xValueMap: HashMap<Float, String> = HashMap()
    // Set from sportCount.totalTime before the charts are built, then passed to each
    // XValueFormatter. It stays "00:00" when the total is 0 or no data was ever set.
    private var totalTime: String = "00:00"

    // Supplies the layout whose synthetic views (text views, the charts, include_heart, llAll) are
    // used throughout this class.
    override fun getLayoutRes(): Int {
        return R.layout.fg_ds_tb
    }

    // No presenter is used; everything drawn here comes from the object passed in through setData.
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
    }

    override fun initListen() {
    }

    // Draws from the current data, so setData has to run first. Calling it again clears and
    // rebuilds each chart.
    override fun loadData() {
        setDataView()
    }

    // Fills the text views and charts from data. When data is null, it gives every chart an empty
    // entry list, so each chart is cleared and rebuilt with nothing to plot.
    private fun setDataView() {
        data?.let {
            // The ?. chains yield null when sportCount or the value is null, and the TextView then
            // shows no text.
            tvPjxl.text = data!!.sportCount?.avgHeartRate?.toString()
            tvZdxl.text = data!!.sportCount?.maxHeartRate?.toString()
            tvPjpb.text = data!!.sportCount?.avgFrequency?.toString()
            tvZdpb.text = data!!.sportCount?.maxFrequency?.toString()

            tvPjps.text = data!!.sportCount?.avgSpeedConversion
            tvZjps.text = data!!.sportCount?.maxSpeedConversion

            // roundToInt rounds to the nearest integer, with halves going up: a maxAltitude of
            // 12.5 shows 13 and 12.4 shows 12.
            tvZghb.text = data!!.sportCount.maxAltitude.roundToInt().toString()
            tvPjhb.text = data!!.sportCount.avgAltitude.roundToInt().toString()

            // The ssllHb row appears only for the "climb" sport type.
            ssllHb.visibility = if ("climb" == data!!.sportCount.sportType) LinearLayout.VISIBLE else LinearLayout.GONE
            // && binds tighter than ||, so "climb" always shows this row. "trail_run" and
            // "marathon_trail_run" show it only when AllUtils.isAloneMan() and AllUtils.isWoman()
            // both return false. The same condition is repeated three more times below, and all
            // copies must stay in step.
            ssllClimbHeight.visibility = if ("climb" == data!!.sportCount.sportType || ("trail_run" == data!!.sportCount.sportType ||"marathon_trail_run" == data!!.sportCount.sportType) && (!AllUtils.isAloneMan() && !AllUtils.isWoman())) LinearLayout.VISIBLE else LinearLayout.GONE
            // The climb-height texts are filled only when their row is visible; otherwise they
            // keep what they had.
            if ("climb" == data!!.sportCount.sportType || ("trail_run" == data!!.sportCount.sportType || "marathon_trail_run" == data!!.sportCount.sportType) && (!AllUtils.isAloneMan() && !AllUtils.isWoman())){
                tvAvgClimbHeight.text = data!!.sportCount.avgClimbHeight.toString()
                tvMaxClimbHeight.text = data!!.sportCount.maxClimbHeight.toString()
            }

            // One list per line chart. Every list gets one entry per sportDetailList item, except
            // climbHeightYValues, which stays empty when the climb condition is false.
            val xlYValues = ArrayList<Entry>()
            val bpYValues = ArrayList<Entry>()
            val sdYValues = ArrayList<Entry>()
            val heightYValues = ArrayList<Entry>()
            val climbHeightYValues = ArrayList<Entry>()

            // Each total is converted here only to test whether all are zero; the pie entries
            // below call the converter again.
            val relaxTime = AllUtils.secondConvertMinSecond(data!!.sportCount.relaxTime)
            val fatTime = AllUtils.secondConvertMinSecond(data!!.sportCount.fatTime)
            val heartTime = AllUtils.secondConvertMinSecond(data!!.sportCount.heartTime)
            val powerTime = AllUtils.secondConvertMinSecond(data!!.sportCount.powerTime)
            val anaerobicTime = AllUtils.secondConvertMinSecond(data!!.sportCount.anaerobicTime)
            // noHave is true only when all five converted strings are exactly "0". In that case
            // the pie is hidden and include_heart is shown in its place; otherwise the reverse.
            val noHave = relaxTime == "0" && fatTime == "0" && heartTime == "0" && powerTime == "0" && anaerobicTime == "0"
            xlPieChart.visibility = if (noHave) LinearLayout.GONE else LinearLayout.VISIBLE
            include_heart.visibility = if (noHave) LinearLayout.VISIBLE else LinearLayout.GONE
            if (!noHave){
                // Entry values are the converted strings parsed with toFloat, so the converter's
                // output must be numeric or toFloat throws NumberFormatException. Each label joins
                // a string resource, the converted value and common_minus. The labels appear only
                // in the legend, because entry labels are not drawn.
                val values = ArrayList<PieEntry>()
                values.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.sportCount.relaxTime).toFloat(), (getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(data!!.sportCount.relaxTime) + getString(R.string.common_minus))))
                values.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.sportCount.fatTime).toFloat(), (getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(data!!.sportCount.fatTime) + getString(R.string.common_minus))))
                values.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.sportCount.heartTime).toFloat(), (getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(data!!.sportCount.heartTime) + getString(R.string.common_minus))))
                values.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.sportCount.powerTime).toFloat(), (getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(data!!.sportCount.powerTime) + getString(R.string.common_minus))))
                values.add(PieEntry(AllUtils.secondConvertMinSecond(data!!.sportCount.anaerobicTime).toFloat(), (getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(data!!.sportCount.anaerobicTime) + getString(R.string.common_minus))))
                // Colours pair with the entries by position: the first goes to relaxTime and the
                // fifth to anaerobicTime. Adding or reordering entries needs the same change here.
                val cols = ArrayList<Int>()
                cols.add(resources.getColor(R.color.text_color_7FCBFE))
                cols.add(resources.getColor(R.color.text_color_04E4D5))
                cols.add(resources.getColor(R.color.text_color_A0EF6D))
                cols.add(resources.getColor(R.color.text_color_ED6217))
                cols.add(resources.getColor(R.color.text_color_CF3601))
                changeXlPieChart(values, cols)
            }

            // The sample index i is the x value on every chart, which is why xValueMap is keyed by
            // i.toFloat(). For three samples, the x values are 0, 1 and 2.
            for (i in data!!.sportDetailList.indices) {
                xlYValues.add(Entry(i.toFloat(), data!!.sportDetailList[i].heartRate.toFloat()))
                bpYValues.add(Entry(i.toFloat(), data!!.sportDetailList[i].sportFrequency.toFloat()))
                // The plotted value is the reciprocal of speed rounded to two decimals: a speed of
                // 0.25 plots 4.0 and a speed of 3 plots 0.33.
                sdYValues.add(Entry(i.toFloat(), AllUtils.roundDouble(1 / data!!.sportDetailList[i].speed, 2).toFloat()))
                heightYValues.add(Entry(i.toFloat(), data!!.sportDetailList[i].altitude.toFloat()))
                if ("climb" == data!!.sportCount.sportType
                    || ("trail_run" == data!!.sportCount.sportType
                            || "marathon_trail_run" == data!!.sportCount.sportType) && (!AllUtils.isAloneMan()
                            && !AllUtils.isWoman())
                ) {
                    climbHeightYValues.add(Entry(i.toFloat(), data!!.sportDetailList[i].climbHeight.toFloat()))
                }
                // substring(11, 19) keeps the eight characters starting at index 11, for example
                // "HH:mm:ss" out of a "yyyy-MM-dd HH:mm:ss" string. A recordTime shorter than 19
                // characters throws StringIndexOutOfBoundsException.
                xValueMap[i.toFloat()] = data!!.sportDetailList[i].recordTime.substring(11, 19)
            }
            // Must be set before the chart methods below, since each one builds its
            // XValueFormatter with the current totalTime.
            totalTime = if (data!!.sportCount.totalTime != 0) AllUtils.secondConvertHourMin(data!!.sportCount.totalTime) else "00:00"
            changeXlLineChart(xlYValues)
            changeBpLineChart(bpYValues)
            changeHbLineChart(heightYValues)
            if ("climb" == data!!.sportCount.sportType
                || ("trail_run" == data!!.sportCount.sportType
                        || "marathon_trail_run" == data!!.sportCount.sportType) && (!AllUtils.isAloneMan()
                        && !AllUtils.isWoman())
            ) {
                // The climb-height chart is rebuilt only under the same condition that shows its
                // row. Otherwise it keeps whatever it held before.
                changeClimbHeightLineChart(climbHeightYValues)
            }
            changeSdLineChart(sdYValues)
        } ?: run {
            // With no data, every chart, the climb-height one included, is cleared and given an
            // empty data set. totalTime and xValueMap keep their previous contents.
            changeXlLineChart(ArrayList())
            changeXlPieChart(ArrayList(), ArrayList())
            changeBpLineChart(ArrayList())
            changeHbLineChart(ArrayList())
            changeClimbHeightLineChart(ArrayList())
            changeSdLineChart(ArrayList())
        }
    }

    // Builds the chart for the heartRate series. It clears the chart, turns off legend,
    // description and scaling while leaving touch and drag on, then configures the axes, a filled
    // line data set and a marker. The other four line-chart methods follow the same steps and
    // differ only in colours, marker type and axis handling.
    private fun changeXlLineChart(yValues: ArrayList<Entry>) {
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.isScaleEnabled = false
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.isTouchEnabled = true
        xlLineChart.isDragEnabled = true
        // 获取x轴
        val xAxis: XAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The label count is the number of entries capped at 7, and true forces exactly that many
        // evenly spaced labels. So 4 samples give 4 labels, 40 samples give 7, and an empty list
        // gives 0.
        xAxis.setLabelCount(if (yValues.size <= 7) yValues.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        // 获取右侧y轴
        val rightAxis: YAxis = xlLineChart.axisRight
        rightAxis.isEnabled = false
        // 获取左侧y轴
        val leftAxis: YAxis = xlLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Starts the y range at 0 rather than at the smallest value, so a series that stays
        // between 140 and 160 is drawn against a scale that begins at 0.
        leftAxis.axisMinimum = 0f

        // 创建一个数据集
        val set1 = LineDataSet(yValues, null)
        set1.setDrawCircles(false)
        set1.color = ColorUtils.getColor(R.color.app_cheng)
        set1.setDrawFilled(true)
        // The fill fades from top to bottom, from the line colour to a colour whose alpha byte is
        // 00, which is fully transparent.
        set1.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217"))
        )
        set1.lineWidth = 2f
        set1.setDrawValues(false)

        // 创建一个数据集的数据对象
        val data = LineData(set1)
        xlLineChart.data = data

        // markView
        val xlMarkView = MyMarkerView(activity)
        xlMarkView.setType("tb_xl")
        xlMarkView.setxValues(xValueMap)
        xlMarkView.chartView = xlLineChart// For bounds control
        xlLineChart.marker = xlMarkView
    }

    // Builds the ring chart from the five entries and their colours; the null-data path passes two
    // empty lists. Touch and rotation are off. The hole spans 70 percent of the radius and has a
    // transparent colour, so the centre text sits on the background. Entry labels are hidden, and
    // the vertical legend on the right, with 15 extra right offset, carries the labels instead.
    private fun changeXlPieChart(yValues: List<PieEntry>, cols: List<Int>) {
        xlPieChart.clear()
        xlPieChart.description.text = ""
        xlPieChart.setNoDataText(getString(R.string.common_no_data))
        xlPieChart.isTouchEnabled = false
        xlPieChart.legend.isEnabled = true
        xlPieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        xlPieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        xlPieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        xlPieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        xlPieChart.transparentCircleRadius = 70f
        xlPieChart.holeRadius = 70f
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.centerText = getString(R.string.sportRecord_heartRate_interval)
        xlPieChart.setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))
        xlPieChart.isRotationEnabled = false
        xlPieChart.setDrawEntryLabels(false)
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)

        val set1 = PieDataSet(yValues, "")
        // setColors cycles through cols by index, so a list of colours shorter than the entry list
        // would repeat colours.
        set1.setColors(cols)
        set1.setDrawValues(false)

        val data = PieData(set1)

        xlPieChart.data = data
    }

    // Same steps as changeXlLineChart, applied to the sportFrequency series, with a blue line and
    // fill and the "tb_bp" marker type.
    private fun changeBpLineChart(yValues: ArrayList<Entry>) {
        bpLineChart.clear()
        bpLineChart.legend.isEnabled = false
        bpLineChart.description.isEnabled = false
        bpLineChart.isScaleEnabled = false
        bpLineChart.setNoDataText(getString(R.string.common_no_data))
        bpLineChart.setNoDataTextColor(Color.GRAY)
        bpLineChart.isTouchEnabled = true
        bpLineChart.isDragEnabled = true
        // 获取x轴
        val xAxis: XAxis = bpLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if (yValues.size <= 7) yValues.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        // 获取右侧y轴
        val rightAxis: YAxis = bpLineChart.axisRight
        rightAxis.isEnabled = false
        // 获取左侧y轴
        val leftAxis: YAxis = bpLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f

        // 创建一个数据集
        val set2 = LineDataSet(yValues, null)
        set2.setDrawCircles(false)
        set2.color = ColorUtils.string2Int("#5DC1FF")
        set2.setDrawFilled(true)
        set2.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#5DC1FF"), ColorUtils.string2Int("#00343944"))
        )
        set2.lineWidth = 2f
        set2.setDrawValues(false)

        // 创建一个数据集的数据对象
        val data = LineData(set2)
        bpLineChart.data = data

        // markView
        val bpMarkView = MyMarkerView(activity)
        bpMarkView.setType("tb_bp")
        bpMarkView.setxValues(xValueMap)
        bpMarkView.chartView = bpLineChart// For bounds control
        bpLineChart.marker = bpMarkView
    }

    // Draws the altitude series. It differs from the other line charts in its colours, its "tb_hb"
    // marker type, and in not always pinning the y axis at 0.
    private fun changeHbLineChart(yValues: ArrayList<Entry>) {
        hbLineChart.clear()
        hbLineChart.legend.isEnabled = false
        hbLineChart.description.isEnabled = false
        hbLineChart.isScaleEnabled = false
        hbLineChart.setNoDataText(getString(R.string.common_no_data))
        hbLineChart.setNoDataTextColor(Color.GRAY)
        hbLineChart.isTouchEnabled = true
        hbLineChart.isDragEnabled = true
        // 获取x轴
        val xAxis: XAxis = hbLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if (yValues.size <= 7) yValues.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        // 获取右侧y轴
        val rightAxis: YAxis = hbLineChart.axisRight
        rightAxis.isEnabled = false
        // 获取左侧y轴
        val leftAxis: YAxis = hbLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Pins the minimum at 0 only when AllUtils.isHasNegative returns false for these entries.
        // Otherwise the library derives the minimum from the data, so values below zero stay in
        // view.
        if (!AllUtils.isHasNegative(yValues)) {
            leftAxis.axisMinimum = 0f
        }

        // 创建一个数据集
        val set2 = LineDataSet(yValues, null)
        set2.setDrawCircles(false)
        set2.color = ColorUtils.string2Int("#5DC1FF")
        set2.setDrawFilled(true)
        set2.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#5DC1FF"), ColorUtils.string2Int("#00343944"))
        )
        set2.lineWidth = 2f
        set2.setDrawValues(false)

        // 创建一个数据集的数据对象
        val data = LineData(set2)
        hbLineChart.data = data

        // markView
        val hbMarkView = MyMarkerView(activity)
        hbMarkView.setType("tb_hb")
        hbMarkView.setxValues(xValueMap)
        hbMarkView.chartView = hbLineChart// For bounds control
        hbLineChart.marker = hbMarkView
    }

    // Called from setDataView only when the climb condition holds, or from the empty-data path. It
    // draws a red line and fill with the "tb_psgd" marker type.
    private fun changeClimbHeightLineChart(yValues: ArrayList<Entry>) {
        climbHeightLineChart.clear()
        climbHeightLineChart.legend.isEnabled = false
        climbHeightLineChart.description.isEnabled = false
        climbHeightLineChart.isScaleEnabled = false
        climbHeightLineChart.setNoDataText(getString(R.string.common_no_data))
        climbHeightLineChart.setNoDataTextColor(Color.GRAY)
        climbHeightLineChart.isTouchEnabled = true
        climbHeightLineChart.isDragEnabled = true
        // 获取x轴
        val xAxis: XAxis = climbHeightLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if (yValues.size <= 7) yValues.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        // 获取右侧y轴
        val rightAxis: YAxis = climbHeightLineChart.axisRight
        rightAxis.isEnabled = false
        // 获取左侧y轴
        val leftAxis: YAxis = climbHeightLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f

        // 创建一个数据集
        val set2 = LineDataSet(yValues, null)
        set2.setDrawCircles(false)
        set2.color = ColorUtils.string2Int("#DD4545")
        set2.setDrawFilled(true)
        set2.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#DD4545"), ColorUtils.string2Int("#00343944"))
        )
        set2.lineWidth = 2f
        set2.setDrawValues(false)

        // 创建一个数据集的数据对象
        val data = LineData(set2)
        climbHeightLineChart.data = data

        // markView
        val climbHeightMarkView = MyMarkerView(activity)
        climbHeightMarkView.setType("tb_psgd")
        climbHeightMarkView.setxValues(xValueMap)
        climbHeightMarkView.chartView = climbHeightLineChart// For bounds control
        climbHeightLineChart.marker = climbHeightMarkView
    }

    // Plots the reciprocal-speed series on psLineChart. Apart from its green colours and the
    // "tb_ps" marker type, it is the only chart whose left-axis labels pass through
    // SportSpeedFormatter.
    private fun changeSdLineChart(yValues: ArrayList<Entry>) {
        psLineChart.clear()
        psLineChart.legend.isEnabled = false
        psLineChart.description.isEnabled = false
        psLineChart.isScaleEnabled = false
        psLineChart.setNoDataText(getString(R.string.common_no_data))
        psLineChart.setNoDataTextColor(Color.GRAY)
        psLineChart.isTouchEnabled = true
        psLineChart.isDragEnabled = true
        // 获取x轴
        val xAxis: XAxis = psLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if (yValues.size <= 7) yValues.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        // 获取右侧y轴
        val rightAxis: YAxis = psLineChart.axisRight
        rightAxis.isEnabled = false
        // 获取左侧y轴
        val leftAxis: YAxis = psLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f

        // The y values are 1/speed rounded to two decimals, so this formatter receives those
        // numbers, not raw speeds.
        leftAxis.valueFormatter = SportSpeedFormatter()

        // 创建一个数据集
        val set2 = LineDataSet(yValues, null)
        set2.setDrawCircles(false)
        set2.color = ColorUtils.string2Int("#07C160")
        set2.setDrawFilled(true)
        set2.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#07C160"), ColorUtils.string2Int("#0007BE5E"))
        )
        set2.lineWidth = 2f
        set2.setDrawValues(false)

        // 创建一个数据集的数据对象
        val data = LineData(set2)
        psLineChart.data = data

        // markView
        val psMarkView = MyMarkerView(activity)
        psMarkView.setType("tb_ps")
        psMarkView.setxValues(xValueMap)
        psMarkView.chartView = psLineChart// For bounds control
        psLineChart.marker = psMarkView
    }

    // Only stores the reference; nothing is drawn until loadData runs setDataView.
    fun setData(data: SportDetailData) {
        this.data = data
    }

    // Needs an attached fragment, because requireContext throws otherwise. createBitmap2 renders
    // llAll, and a non-null bitmap is converted to bytes and appended to Config.shareBitmapList,
    // so each call adds one more image to that list.
    fun share() {
        AllUtils.createBitmap2(
            requireContext(),
            llAll
        )?.let { Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(it)) }
    }

    companion object {
        @JvmStatic
        fun create(): DsTbFragment {
            return DsTbFragment()
        }
    }
}
