/*
 * Shows one sport record's detail: text summaries and charts of heart rate, altitude and speed,
 * plus a pie chart of time spent in heart-rate zones. The host must hand over the record through
 * setData before loadData runs, because loadData → setDataView reads the stored record only once.
 * setDataView fills the summary text, builds one entry list per series and fills the shared
 * xValueMap and totalTime. Only then does it call the change*Chart builders, each of which gives
 * its chart an XValueFormatter and a MyMarkerView that read that shared state. share captures the
 * llAll layout as a bitmap for sharing.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.swqx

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
import kotlinx.android.synthetic.main.fg_swqx_tb.*
import kotlin.math.roundToInt

/**
 * Has no presenter, and initView and initListen do nothing; all work happens in loadData.
 */
class SwqxTbFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Record supplied by setData; null means setDataView feeds every chart an empty list.
     */
    private var data: SportDetailBean.SportDetailData? = null
    /**
     * Maps a sample index (as a Float x value) to the time-of-day text for that sample. It is
     * shared by the axis formatters and the markers of all line charts. It is never cleared here,
     * so each call only overwrites keys 0..n-1.
     */
    private var xValueMap: HashMap<Float, String> = HashMap()
    /**
     * Total duration text handed to every XValueFormatter; it stays "00:00" until a record with a
     * non-zero totalTime is loaded.
     */
    private var totalTime = "00:00"

    override fun getLayoutRes(): Int {
        return R.layout.fg_swqx_tb
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
    }

    override fun initListen() {
    }

    /**
     * Rebuilds every chart from whatever setData stored, so setData must come first.
     */
    override fun loadData() {
        setDataView()
    }

    /**
     * Fills the text and charts from data, or resets the four charts to empty when no record has
     * been set.
     */
    private fun setDataView(){
        data?.let {
            tvPjxl.text = it.sportCount.avgHeartRate.toString()
            tvZdxl.text = it.sportCount.maxHeartRate.toString()
            // roundToInt rounds halves toward positive infinity, so 12.5 shows as 13 and -12.5 as
            // -12; a NaN altitude would throw.
            tvZghb.text = it.sportCount.maxAltitude.roundToInt().toString()
            tvPjhb.text = it.sportCount.avgAltitude.roundToInt().toString()
            tvPjsd.text = it.sportCount.avgSpeed.toString()
            tvZjsd.text = it.sportCount.maxSpeed.toString()
            tvPjwd.text = it.sportCount.avgTemperature.toString()
            tvZgwd.text = it.sportCount.maxTemperature.toString()
            val xlLineData : ArrayList<Entry> = ArrayList()
            val hbLineData : ArrayList<Entry> = ArrayList()
            val sdLineData : ArrayList<Entry> = ArrayList()
            val xlPieData : ArrayList<Any> = ArrayList()
            // The five zone durations are converted once here just to test for an all-zero record;
            // each `!!` throws a NullPointerException if that sportCount field is null.
            val relax = AllUtils.secondConvertMinSecond(it.sportCount?.relaxTime!!)
            val fat = AllUtils.secondConvertMinSecond(it.sportCount?.fatTime!!)
            val heart = AllUtils.secondConvertMinSecond(it.sportCount?.heartTime!!)
            val power = AllUtils.secondConvertMinSecond(it.sportCount?.powerTime!!)
            val anaerobic = AllUtils.secondConvertMinSecond(it.sportCount?.anaerobicTime!!)
            var notData = false
            // The pie is skipped only when all five converted zone strings equal "0"; a single
            // non-zero zone is enough to draw it.
            if(relax == "0" && fat == "0" && heart == "0" && power == "0" && anaerobic == "0"){
                notData = true
            }
            xlPieChart.visibility = if(notData) View.GONE else View.VISIBLE
            // include_heart takes the pie's place when there is no zone data, so exactly one of
            // the two is visible.
            include_heart.visibility = if(notData) View.VISIBLE else View.GONE
            if(!notData){
                val entries : MutableList<PieEntry> = ArrayList()
                // Each slice value is the converted duration string parsed as a Float, falling
                // back to 0 when the conversion returns null; the label repeats that same string
                // between the zone name and the unit text.
                var rl = AllUtils.secondConvertMinSecond(it.sportCount?.relaxTime!!)?.toFloat() ?: 0f
                entries.add(PieEntry(rl, getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(it.sportCount?.relaxTime!!) + getString(R.string.common_minus)))
                rl = AllUtils.secondConvertMinSecond(it.sportCount?.fatTime!!)?.toFloat() ?: 0f
                entries.add(PieEntry(rl, getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(it.sportCount?.fatTime!!) + getString(R.string.common_minus)))
                rl = AllUtils.secondConvertMinSecond(it.sportCount?.heartTime!!)?.toFloat() ?: 0f
                entries.add(PieEntry(rl, getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(it.sportCount?.heartTime!!) + getString(R.string.common_minus)))
                rl = AllUtils.secondConvertMinSecond(it.sportCount?.powerTime!!)?.toFloat() ?: 0f
                entries.add(PieEntry(rl, getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(it.sportCount?.powerTime!!) + getString(R.string.common_minus)))
                rl = AllUtils.secondConvertMinSecond(it.sportCount?.anaerobicTime!!)?.toFloat() ?: 0f
                entries.add(PieEntry(rl, getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(it.sportCount?.anaerobicTime!!) + getString(R.string.common_minus)))
                // The colours pair with the entries by position: relax, fat burning, heart,
                // strength, anaerobic. Reordering either list would recolour the zones.
                val colorList : MutableList<Int> = ArrayList()
                colorList.add(resources.getColor(R.color.text_color_7FCBFE))
                colorList.add(resources.getColor(R.color.text_color_04E4D5))
                colorList.add(resources.getColor(R.color.text_color_A0EF6D))
                colorList.add(resources.getColor(R.color.text_color_ED6217))
                colorList.add(resources.getColor(R.color.text_color_CF3601))
                changeXlPieChart(entries, colorList)
            }
            // The x value is the sample index, not a timestamp, so samples are spaced evenly
            // whatever their real time gap. All three series share the same x for a given sample.
            for(i in it.sportDetailList.indices){
                val x = i.toFloat()
                val xl = it.sportDetailList[i].heartRate.toFloat()
                xlLineData.add(Entry(x, xl))
                val hb = it.sportDetailList[i].altitude.toFloat()
                hbLineData.add(Entry(x, hb))
                val sd = it.sportDetailList[i].speed.toFloat()
                sdLineData.add(Entry(x, sd))
                // Keeps characters 11 to 18 of recordTime as the axis and marker label; a
                // recordTime shorter than 19 characters throws StringIndexOutOfBoundsException.
                xValueMap[x] = it.sportDetailList[i].recordTime.substring(11, 19)
            }
            // This must run before the chart builders below, because each one builds its
            // XValueFormatter with the current totalTime.
            totalTime = if(it.sportCount.totalTime != 0){
                AllUtils.secondConvertHourMin(it.sportCount.totalTime)
            } else{
                "00:00"
            }
            changeXlLineChart(xlLineData)
            changeHbLineChart(hbLineData)
            changeSdLineChart(sdLineData)
            // The altitude block is hidden only for the water-based sport types listed here; any
            // other or unknown type shows it.
            if(it.sportCount.sportType != "sup" && it.sportCount.sportType != "canoe" && it.sportCount.sportType != "outdoor_boat" && it.sportCount.sportType != "dragon_boat" && it.sportCount.sportType != "rafting" && it.sportCount.sportType != "fast_rafting" && it.sportCount.sportType != "fancy" && it.sportCount.sportType != "slope_surfing" && it.sportCount.sportType != "water_skiing" && it.sportCount.sportType != "sailing_boat" && it.sportCount.sportType != "water_activites" && it.sportCount.sportType != "sailing_competition" && it.sportCount.sportType != "ship_exploration" && it.sportCount.sportType != "surfing" && it.sportCount.sportType != "kite_surfing" && it.sportCount.sportType != "windsurfing" && it.sportCount.sportType != "snorkeling") {
                llAltitude.visibility = View.VISIBLE
            } else{
                llAltitude.visibility = View.GONE
            }
        }?:run {
            changeXlLineChart(ArrayList())
            changeXlPieChart(ArrayList(), ArrayList())
            changeHbLineChart(ArrayList())
            changeSdLineChart(ArrayList())
        }
    }

    /**
     * Rebuilds the heart-rate line chart. Scaling is off but touch and drag stay on, so the marker
     * can follow a finger.
     */
    private fun changeXlLineChart(lineValue: ArrayList<Entry>){
        // clear() drops the previous data before the axis and data set are configured again; each
        // load calls this whole builder anew.
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.isScaleEnabled = false
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        val xAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Shows at most 7 labels and forces that count. For example, 3 samples give 3 labels and
        // 500 samples give 7 evenly placed ones.
        xAxis.setLabelCount(if(lineValue.size <= 7) lineValue.size else 7, true)
        // A new formatter is built on every call, capturing the current xValueMap and totalTime.
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        val yRAxis = xlLineChart.axisRight
        yRAxis.isEnabled = false
        val yLAxis = xlLineChart.axisLeft
        yLAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yLAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yLAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The heart-rate axis is pinned to start at zero.
        yLAxis.axisMinimum = 0f
        val lineDataSet = LineDataSet(lineValue, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.getColor(R.color.app_cheng)
        lineDataSet.setDrawFilled(true)
        // The fill fades from the line colour at the top to a colour with zero alpha at the
        // bottom.
        lineDataSet.fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217")))
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        xlLineChart.data = lineData
        //设置markerView显示文本
        val mv = MyMarkerView(activity)
        mv.setType("tb_xl")
        mv.setxValues(xValueMap)
        mv.chartView = xlLineChart
        xlLineChart.marker = mv
    }

    /**
     * Rebuilds the zone pie; with empty lists it still gets a data set, just without slices.
     */
    private fun changeXlPieChart(yValues: List<PieEntry>, colors: List<Int>){
        xlPieChart.clear()
        xlPieChart.description.text = ""
        xlPieChart.setNoDataText(getString(R.string.common_no_data))
        // Touch is off, so slices can't be selected and no marker is involved.
        xlPieChart.setTouchEnabled(false)
        xlPieChart.legend.isEnabled = true
        xlPieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        xlPieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        xlPieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        xlPieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        // The transparent circle and the hole share the same radius, so no translucent ring shows
        // around the hole; the hole itself is transparent so the background shows through behind
        // the centre text.
        xlPieChart.transparentCircleRadius = 70f
        xlPieChart.holeRadius = 70f
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.centerText = getString(R.string.sportRecord_heartRate_interval)
        xlPieChart.setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))
        xlPieChart.isRotationEnabled = false
        // Slice labels and values are hidden, so the durations appear only in the right-side
        // vertical legend.
        xlPieChart.setDrawEntryLabels(false)
        // Extra right offset leaves room for that legend next to the pie.
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)
        val set = PieDataSet(yValues, "")
        set.colors = colors//设置颜色，可循环添加
        set.setDrawValues(false)//隐藏值
        val data = PieData(set)
        xlPieChart.data = data//为图表设置数据
    }

    /**
     * Rebuilds the altitude line chart the same way as the heart-rate chart, except for the y
     * minimum, colours and marker type.
     */
    private fun changeHbLineChart(lineValue: ArrayList<Entry>){
        hbLineChart.clear()
        hbLineChart.legend.isEnabled = false
        hbLineChart.description.isEnabled = false
        hbLineChart.isScaleEnabled = false
        hbLineChart.setNoDataText(getString(R.string.common_no_data))
        hbLineChart.setNoDataTextColor(Color.GRAY)
        hbLineChart.setTouchEnabled(true)
        hbLineChart.isDragEnabled = true
        val xAxis = hbLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if(lineValue.size <= 7) lineValue.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        val yRAxis = hbLineChart.axisRight
        yRAxis.isEnabled = false
        val yLAxis = hbLineChart.axisLeft
        yLAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yLAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yLAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The y axis is pinned to zero only when AllUtils.isHasNegative reports false for these
        // entries; otherwise the axis minimum is left to the chart, so below-zero altitudes are
        // not cut off.
        if(!AllUtils.isHasNegative(lineValue)){
            yLAxis.axisMinimum = 0f
        }
        val lineDataSet = LineDataSet(lineValue, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.string2Int("#5DC1FF")
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.string2Int("#5DC1FF"), ColorUtils.string2Int("#00343944")))
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        hbLineChart.data = lineData
        //设置markerView显示文本
        val mv = MyMarkerView(activity)
        // Marker type for the altitude chart.
        mv.setType("tb_hb2")
        mv.setxValues(xValueMap)
        mv.chartView = hbLineChart
        hbLineChart.marker = mv
    }

    /**
     * Rebuilds the speed line chart; the y axis starts at zero.
     */
    private fun changeSdLineChart(lineValue: ArrayList<Entry>){
        sdLineChart.clear()
        sdLineChart.legend.isEnabled = false
        sdLineChart.description.isEnabled = false
        sdLineChart.isScaleEnabled = false
        sdLineChart.setNoDataText(getString(R.string.common_no_data))
        sdLineChart.setNoDataTextColor(Color.GRAY)
        sdLineChart.setTouchEnabled(true)
        sdLineChart.isDragEnabled = true
        val xAxis = sdLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if(lineValue.size <= 7) lineValue.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        val yRAxis = sdLineChart.axisRight
        yRAxis.isEnabled = false
        val yLAxis = sdLineChart.axisLeft
        yLAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yLAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yLAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        yLAxis.axisMinimum = 0f
        val lineDataSet = LineDataSet(lineValue, null)
        lineDataSet.setDrawCircles(false)
        // The line and the top of the fill share a colour with partial alpha, fading to zero alpha
        // at the bottom.
        lineDataSet.color = ColorUtils.string2Int("#33f79b33")
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ColorUtils.string2Int("#33f79b33"), ColorUtils.string2Int("#00f79b33")))
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        sdLineChart.data = lineData
        //设置markerView显示文本
        val mv = MyMarkerView(activity)
        mv.setType("tb_sd")
        mv.setxValues(xValueMap)
        mv.chartView = sdLineChart
        sdLineChart.marker = mv
    }

    /**
     * Builds a temperature line chart as a smoothed cubic-Bezier curve with no fill and no fixed y
     * minimum. It uses the same shared xValueMap and totalTime as the other line charts.
     */
    private fun changeWdLineChart(lineValue: ArrayList<Entry>){
        wdLineChart.clear()
        wdLineChart.legend.isEnabled = false
        wdLineChart.description.isEnabled = false
        wdLineChart.isScaleEnabled = false
        wdLineChart.setNoDataText(getString(R.string.common_no_data))
        wdLineChart.setNoDataTextColor(Color.GRAY)
        wdLineChart.setTouchEnabled(true)
        wdLineChart.isDragEnabled = true
        val xAxis = wdLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if(lineValue.size <= 7) lineValue.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        val yRAxis = wdLineChart.axisRight
        yRAxis.isEnabled = false
        val yLAxis = wdLineChart.axisLeft
        yLAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yLAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        yLAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        val lineDataSet = LineDataSet(lineValue, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.color = ColorUtils.getColor(R.color.app_cheng)
        lineDataSet.setDrawFilled(false)
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        val lineData = LineData(lineDataSet)
        wdLineChart.data = lineData
        //设置markerView显示文本
        val mv = MyMarkerView(activity)
        mv.setType("tb_wd")
        mv.setxValues(xValueMap)
        mv.chartView = wdLineChart
        wdLineChart.marker = mv
    }

    /**
     * Only stores the record; nothing is drawn until loadData runs setDataView.
     */
    fun setData(data: SportDetailBean.SportDetailData) {
        this.data = data
    }

    /**
     * Renders llAll to a bitmap through AllUtils.createBitmap2. When that returns non-null, the
     * image bytes are appended to the shared Config.shareBitmapList; a null bitmap adds nothing.
     */
    fun share(){
        AllUtils.createBitmap2(requireContext(), llAll)?.apply {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(this))
        }
    }

    companion object {
        /**
         * Returns a new instance with no record; setData must still be called before the fragment
         * loads its data.
         */
        @JvmStatic
        fun create() = SwqxTbFragment()
    }
}
