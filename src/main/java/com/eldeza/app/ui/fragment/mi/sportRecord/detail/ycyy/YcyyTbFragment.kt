/*
 * Shows the chart tab of a sport record: summary text, a heart-rate zone ring chart, and four
 * MPAndroidChart line charts for heart rate, stroke frequency, pace per 100 m and SWOLF. A caller
 * builds the fragment with create() and passes the record through setData. Each onVisible call
 * then runs loadData, which fills the text views, derives the chart entries and the x-axis label
 * state, and hands the entries to the change* builders. xValueMap and totalTime are written in
 * loadData before any builder runs, because every line chart reads them through XValueFormatter
 * and MyMarkerView. share snapshots the llAll layout into Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ycyy

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.SportDetailBean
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
import kotlinx.android.synthetic.main.fg_ycyy_tb.*

/**
 *
 * @Description:     运动图表
 */
class YcyyTbFragment : BaseFragment<BasePresenter<BaseView>>() {
    companion object {
        @JvmStatic
        fun create(): YcyyTbFragment {
            return YcyyTbFragment()
        }
    }

    // Set only by setData and read on every loadData; while null, loadData takes the empty-chart
    // branch.
    private var data: SportDetailBean.SportDetailData? = null
    // Maps an x index (point position as a Float) to the HH:mm:ss slice of that sample's
    // recordTime; the four line charts' formatters and markers all read this one map. loadData
    // overwrites keys 0..n-1 on each load without clearing the map first.
    private var xValueMap: HashMap<Float, String> = HashMap()
    // Total duration label handed to every XValueFormatter; it stays "00:00" until loadData
    // computes it from a record.
    private var totalTime: String = "00:00"

    // Every time the fragment becomes visible, all charts are cleared and rebuilt from the current
    // data, so a setData call before the next visibility shows up on screen.
    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_ycyy_tb
    }

    // No presenter: this fragment only renders data pushed in through setData.
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {

    }

    // Builds every view from data in a fixed order: text fields, pie chart, per-sample entries
    // with x labels, totalTime, then the four line charts. The builders must come last because
    // they read xValueMap and totalTime.
    override fun loadData() {
        // The unit suffixes are set on both branches, so they show even when no record is present.
        tvAvgSpeedUnit.text = getString(R.string.sportRecord_average_pace) + "/100m"
        tvMaxSpeedUnit.text = getString(R.string.sportRecord_optimum_pace) + "/100m"

        data?.let {

            tvPjxl.text = "${it.sportCount.avgHeartRate}"
            tvZdxl.text = "${it.sportCount.maxHeartRate}"
            tvPjpl.text = "${it.sportCount.avgFrequency}"
            tvZdpl.text = "${it.sportCount.maxFrequency}"
            // The pace fields take preformatted strings from the record rather than values
            // computed here.
            tvPjps.text = it.sportCount.avgSpeedConversion
            tvZjps.text = it.sportCount.maxSpeedConversion
            tvPjSwolf.text = "${it.sportCount.avgSwolf}"
            tvZjSwolf.text = "${it.sportCount.maxSwolf}"
            //心率图
            val lineLists = ArrayList<Entry>()
            //运动频率
            val lineLists2 = ArrayList<Entry>()
            //配速
            val lineLists3 = ArrayList<Entry>()
            //SWOLF
            val lineLists4 = ArrayList<Entry>()
            // 饼图颜色
            val colorList = ArrayList<Int>()
            // Entries and colours are matched by index: PieDataSet gives entry i the colour at
            // position i, so both lists must keep the same five-zone order.
            val pieList = ArrayList<PieEntry>()
            //判断放松训练时间、燃脂时间、有氧耐力、无氧耐力、无氧极限时间，是否不为0。只要有1个不为0
            //显示饼图，隐藏+1的view；否则，显示+1的view，隐藏饼图
            var relaxTime = AllUtils.secondConvertMinSecond(it.sportCount.relaxTime!!)
            // Each zone duration must be non-null, or the !! throws before any chart is drawn.
            var fatTime = AllUtils.secondConvertMinSecond(it.sportCount.fatTime!!)
            var heartTime = AllUtils.secondConvertMinSecond(it.sportCount.heartTime!!)
            var powerTime = AllUtils.secondConvertMinSecond(it.sportCount.powerTime!!)
            var anaerobicTime = AllUtils.secondConvertMinSecond(it.sportCount.anaerobicTime!!)
            // The pie is hidden only when all five converted zone values equal "0". A single
            // non-zero zone is enough to show the pie and hide include_heart.
            var isNodata = relaxTime == "0" && fatTime == "0" && heartTime == "0" && powerTime == "0" && anaerobicTime == "0"
            // These two views are toggled only when a record exists; the null branch leaves their
            // visibility as it was.
            xlPieChart.visibility = if (isNodata) View.GONE else View.VISIBLE
            include_heart.visibility = if (isNodata) View.VISIBLE else View.GONE
            // When every zone is empty, changeXlPieChart is not called, so the pie keeps whatever
            // it showed before.
            if (!isNodata) {
                pieList.add(
                    PieEntry(
                        relaxTime.toFloat(),
                        "${getString(R.string.sportRecord_relax)}${AllUtils.secondConvertMinSecond(it.sportCount.relaxTime!!)}${
                            getString(R.string.common_minus)
                        }"
                    )
                )
                // Each label joins the localized zone name, the converted duration and the
                // common_minus string; the slice size is that same converted string parsed with
                // toFloat.
                pieList.add(
                    PieEntry(
                        fatTime.toFloat(),
                        "${getString(R.string.sportRecord_fatBurning)}${AllUtils.secondConvertMinSecond(it.sportCount.fatTime!!)}${
                            getString(R.string.common_minus)
                        }"
                    )
                )
                pieList.add(
                    PieEntry(
                        heartTime.toFloat(),
                        "${getString(R.string.sportRecord_heartEnhancement)}${AllUtils.secondConvertMinSecond(it.sportCount.heartTime!!)}${
                            getString(R.string.common_minus)
                        }"
                    )
                )
                pieList.add(
                    PieEntry(
                        powerTime.toFloat(),
                        "${getString(R.string.sportRecord_strengthEnhancement)}${AllUtils.secondConvertMinSecond(it.sportCount.powerTime!!)}${
                            getString(R.string.common_minus)
                        }"
                    )
                )
                pieList.add(
                    PieEntry(
                        anaerobicTime.toFloat(),
                        "${getString(R.string.sportRecord_anaerobicLimit)}${AllUtils.secondConvertMinSecond(it.sportCount.anaerobicTime!!)}${
                            getString(R.string.common_minus)
                        }"
                    )
                )
                //设置颜色
                colorList.add(
                    resources.getColor(R.color.text_color_7FCBFE)
                )
                // The five colours follow the entry order: relax, fat burning, heart enhancement,
                // strength enhancement, anaerobic limit.
                colorList.add(
                    resources.getColor(R.color.text_color_04E4D5)
                )
                colorList.add(
                    resources.getColor(R.color.text_color_A0EF6D)
                )
                colorList.add(
                    resources.getColor(R.color.text_color_ED6217)
                )
                colorList.add(
                    resources.getColor(R.color.text_color_CF3601)
                )
                changeXlPieChart(pieList, colorList)
            }
            // One pass over sportDetailList fills all four series and the label map with the same
            // x index i. A given x therefore refers to the same sample in every chart and in the
            // markers.
            for (i in 0 until it.sportDetailList.size) {
                lineLists.add(Entry(i.toFloat(), it.sportDetailList[i].heartRate.toFloat()))
                // Sample values become Entry y-values unchanged; only pace is transformed below.
                lineLists2.add(Entry(i.toFloat(), it.sportDetailList[i].sportFrequency.toFloat()))
                // Pace is the reciprocal of speed, rounded to two decimals. For example, a speed
                // of 0.5 gives 1 / 0.5 = 2.0, and 0.3 gives 3.333… which rounds to 3.33.
                lineLists3.add(
                    Entry(
                        i.toFloat(),
                        AllUtils.roundDouble(1 / it.sportDetailList[i].speed, 2).toFloat()
                    )
                )
                lineLists4.add(Entry(i.toFloat(), it.sportDetailList[i].swolf.toFloat()))
                // Characters 11 through 18 of recordTime are used. For a "yyyy-MM-dd HH:mm:ss"
                // timestamp this is the "HH:mm:ss" part. A recordTime shorter than 19 characters
                // throws StringIndexOutOfBoundsException.
                xValueMap[i.toFloat()] = it.sportDetailList[i].recordTime.substring(11, 19)
            }
            // Must run before the chart builders below, since each builder captures totalTime into
            // a new XValueFormatter. A total of zero seconds falls back to "00:00" instead of
            // being converted.
            totalTime = if (it.sportCount.totalTime!! != 0) {
                AllUtils.secondConvertHourMin(it.sportCount.totalTime!!)
            } else {
                "00:00"
            }
            changeXlLineChart(lineLists)
            changeHsplLineChart(lineLists2)
            changePsLineChart(lineLists3)
            changeSwolfLineChart(lineLists4)
        } ?: run {
            // 无数据时显示空图表
            changeXlLineChart(ArrayList())
            // The pie chart is drawn here with empty lists, unlike the record branch, which skips
            // it when all zones are zero.
            changeXlPieChart(ArrayList(), ArrayList())
            changeHsplLineChart(ArrayList())
            changePsLineChart(ArrayList())
            changeSwolfLineChart(ArrayList())
        }
    }

    /**
     * 设置心率折线图
     */
    private fun changeXlLineChart(
        lineLists: ArrayList<Entry>
    ) {
        // clear() drops the previous data and marker state, so repeated onVisible rebuilds do not
        // stack data sets.
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        // Scaling is off and dragging stays on, so users can scrub the marker along the line but
        // cannot zoom.
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        val xAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The forced label count is min(size, 7). For example, 4 samples give 4 evenly spaced
        // labels and 20 samples give 7. An empty list passes 0.
        if (lineLists.size >= 7) {
            xAxis.setLabelCount(7, true)
        } else {
            xAxis.setLabelCount(lineLists.size, true)
        }
        // A fresh formatter is built on each call so it picks up the totalTime just computed in
        // loadData.
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        xlLineChart.axisRight.isEnabled = false
        val yAxis = xlLineChart.axisLeft
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Pinning the minimum at zero keeps the filled area anchored to the baseline, even when
        // all values are high.
        yAxis.axisMinimum = 0f

        // A null label is acceptable here because the legend is disabled above.
        val setComp1Value = LineDataSet(lineLists, null)
        setComp1Value.setDrawCircles(false) // 不显示圆点

        setComp1Value.color = ColorUtils.getColor(R.color.app_cheng)
        setComp1Value.setDrawFilled(true)
        // The fill fades from an opaque orange at the top to a fully transparent colour at the
        // bottom; the 00 alpha prefix makes the lower stop invisible.
        setComp1Value.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.string2Int("#F79B33"),
                ColorUtils.string2Int("#00ED6217")
            )
        )
        setComp1Value.lineWidth = 2f // 粗线
        setComp1Value.setDrawValues(false)

        val data = LineData(setComp1Value)
        xlLineChart.data = data
        // The marker receives the same xValueMap so its popup time matches the axis labels. The
        // type string tells MyMarkerView which chart it is serving.
        val mv = MyMarkerView(activity)
        mv.setType("tb_xl")
        mv.setxValues(this.xValueMap)
        // The marker gets its host chart so it can keep itself within the chart bounds.
        mv.chartView = xlLineChart // For bounds control
        xlLineChart.marker = mv

    }

    /**
     * 设置心率区间饼图
     */
    private fun changeXlPieChart(yValues: List<PieEntry>, colorList: List<Int>) {
        //设置配置
        xlPieChart.clear()
        // The description is blanked by setting its text to "" rather than disabling it, unlike
        // the line charts.
        xlPieChart.description.text = ""
        xlPieChart.setNoDataText(getString(R.string.common_no_data))
        // Touch is disabled, so slices cannot be highlighted or rotated; the legend carries all
        // the information.
        xlPieChart.setTouchEnabled(false)
        xlPieChart.legend.isEnabled = true
        xlPieChart.legend.verticalAlignment =
            Legend.LegendVerticalAlignment.CENTER// 垂直居中
        xlPieChart.legend.horizontalAlignment =
            Legend.LegendHorizontalAlignment.RIGHT  // 水平靠右
        xlPieChart.legend.orientation = Legend.LegendOrientation.VERTICAL // 垂直
        xlPieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        // Matching hole and transparent-circle radii of 70 turn the pie into a thin ring, with the
        // center text inside it.
        xlPieChart.setTransparentCircleRadius(70f)
        xlPieChart.holeRadius = 70f
        // A transparent hole lets the fragment background show through the ring's center.
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.centerText = getString(R.string.sportRecord_heartRate_interval)
        // PieChart的中心文字颜色
        xlPieChart.setCenterTextColor((ColorUtils.getColor(AllUtils.switchTextColor())))
        xlPieChart.isRotationEnabled = false
        // Slice labels are off because the long zone strings appear in the right-aligned vertical
        // legend instead.
        xlPieChart.setDrawEntryLabels(false)
        // 在饼状图的右边
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)
        //给数据添加样式
        val pieDataSet =
            PieDataSet(yValues, "")
        // Colours are assigned by index, so colorList must line up with yValues. With empty lists,
        // the data set simply has no slices.
        pieDataSet.colors = colorList
        //设置不要显示data上的数值
        pieDataSet.setDrawValues(false)


        //将要展示的数据，转换成饼状图的显示数据
        val pieData = PieData(pieDataSet)
        xlPieChart.data = pieData
    }

    /**
     * 设置划水频率折线图
     */
    private fun changeHsplLineChart(
        lineLists: ArrayList<Entry>
    ) {
        // Built like the heart-rate chart; the differences are the STEPPED line mode and the
        // marker type.
        hsplLineChart.clear()
        hsplLineChart.legend.isEnabled = false
        hsplLineChart.description.isEnabled = false
        hsplLineChart.setScaleEnabled(false)
        hsplLineChart.setNoDataText(getString(R.string.common_no_data))
        hsplLineChart.setNoDataTextColor(Color.GRAY)
        hsplLineChart.setTouchEnabled(true)
        hsplLineChart.isDragEnabled = true
        val xAxis = hsplLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        if (lineLists.size >= 7) {
            xAxis.setLabelCount(7, true)
        } else {
            xAxis.setLabelCount(lineLists.size, true)
        }
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        hsplLineChart.axisRight.isEnabled = false
        val yAxis = hsplLineChart.axisLeft
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        yAxis.axisMinimum = 0f

        val setComp1Value = LineDataSet(lineLists, null)
        setComp1Value.setDrawCircles(false) // 不显示圆点
        setComp1Value.color = ColorUtils.getColor(R.color.app_cheng)
        setComp1Value.setDrawFilled(true)
        setComp1Value.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.string2Int("#F79B33"),
                ColorUtils.string2Int("#00ED6217")
            )
        )
        // STEPPED mode draws each sample as a flat step until the next one, so per-sample
        // frequency values show as discrete levels instead of slopes.
        setComp1Value.mode = LineDataSet.Mode.STEPPED
        setComp1Value.lineWidth = 2f // 粗线
        setComp1Value.setDrawValues(false)

        val data = LineData(setComp1Value)
        hsplLineChart.data = data
        val mv = MyMarkerView(activity)
        mv.setType("tb_hspl")
        mv.setxValues(this.xValueMap)
        mv.chartView = hsplLineChart // For bounds control
        hsplLineChart.marker = mv

    }

    /**
     * 设置配速折线图
     */
    private fun changePsLineChart(
        lineLists: ArrayList<Entry>
    ) {
        // The pace chart differs from the others in its green colouring, the SportSpeedFormatter
        // on the y axis, and the default line mode.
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
        if (lineLists.size >= 7) {
            xAxis.setLabelCount(7, true)
        } else {
            xAxis.setLabelCount(lineLists.size, true)
        }
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        psLineChart.axisRight.isEnabled = false
        val yAxis = psLineChart.axisLeft
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        yAxis.axisMinimum = 0f
        // The y values are the rounded 1/speed figures from loadData; SportSpeedFormatter turns
        // them into the axis labels.
        yAxis.valueFormatter = SportSpeedFormatter()

        val setComp1Value = LineDataSet(lineLists, null)
        setComp1Value.setDrawCircles(false) // 不显示圆点
        // The line and the top of the fill use the same green, and the fill fades to a fully
        // transparent stop.
        setComp1Value.color = ColorUtils.string2Int("#07C160")
        setComp1Value.setDrawFilled(true)
        setComp1Value.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.string2Int("#07C160"),
                ColorUtils.string2Int("#0007BE5E")
            )
        )
        setComp1Value.lineWidth = 2f // 粗线
        setComp1Value.setDrawValues(false)

        val data = LineData(setComp1Value)
        psLineChart.data = data
        val mv = MyMarkerView(activity)
        // The marker type differs from the other charts so MyMarkerView can present pace values
        // its own way.
        mv.setType("tb_yy_ps")
        mv.setxValues(this.xValueMap)
        mv.chartView = psLineChart // For bounds control
        psLineChart.marker = mv
    }

    /**
     * 设置SWOLF折线图
     */
    private fun changeSwolfLineChart(
        lineLists: ArrayList<Entry>
    ) {
        // Same configuration as the stroke-frequency chart, including STEPPED mode, with its own
        // marker type for SWOLF values.
        swolfLineChart.clear()
        swolfLineChart.legend.isEnabled = false
        swolfLineChart.description.isEnabled = false
        swolfLineChart.setScaleEnabled(false)
        swolfLineChart.setNoDataText(getString(R.string.common_no_data))
        swolfLineChart.setNoDataTextColor(Color.GRAY)
        swolfLineChart.setTouchEnabled(true)
        swolfLineChart.isDragEnabled = true
        val xAxis = swolfLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        if (lineLists.size >= 7) {
            xAxis.setLabelCount(7, true)
        } else {
            xAxis.setLabelCount(lineLists.size, true)
        }
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        swolfLineChart.axisRight.isEnabled = false
        val yAxis = swolfLineChart.axisLeft
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        yAxis.axisMinimum = 0f

        val setComp1Value = LineDataSet(lineLists, null)
        setComp1Value.setDrawCircles(false) // 不显示圆点
        setComp1Value.color = ColorUtils.getColor(R.color.app_cheng)
        setComp1Value.setDrawFilled(true)
        setComp1Value.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.string2Int("#F79B33"),
                ColorUtils.string2Int("#00ED6217")
            )
        )
        // Stepped drawing keeps each sample's SWOLF value flat until the next sample.
        setComp1Value.mode = LineDataSet.Mode.STEPPED
        setComp1Value.lineWidth = 2f // 粗线
        setComp1Value.setDrawValues(false)

        val data = LineData(setComp1Value)
        swolfLineChart.data = data
        val mv = MyMarkerView(activity)
        mv.setType("tb_swolf")
        mv.setxValues(this.xValueMap)
        mv.chartView = swolfLineChart // For bounds control
        swolfLineChart.marker = mv
    }

    // Only stores the record. Nothing is redrawn until the next onVisible triggers loadData, so
    // call this before the fragment is shown.
    fun setData(data: SportDetailBean.SportDetailData) {
        this.data = data
    }

    override fun initListen() {

    }

    // Captures the current llAll layout, which includes the charts as last drawn.
    fun share() {
        //截图
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        // If no bitmap is produced, nothing is added. Otherwise its bytes are appended to the
        // shared Config.shareBitmapList, so repeated calls add one entry each.
        bitmap?.let { Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(it)) }
    }

}
