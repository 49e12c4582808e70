/*
 * Shows one recorded workout: per-sample heartRate values on a line chart, a pie of five zone
 * durations, and an extra line chart for the "indoor_climbing" or "climb_stairs" sport type.
 * setData only stores the bean. loadData then calls setDataView, which fills the text views,
 * builds entry lists and the shared xValueMap and totalTime, and passes them to the change*Chart
 * methods. Each of those methods clears and fully reconfigures one chart. share snapshots llAll
 * into Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.snqx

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
import kotlinx.android.synthetic.main.fg_snqx_tb.*

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * Has no presenter, and setData must run before loadData; otherwise the null branch of setDataView
 * builds every chart from empty lists.
 */
class SnqxTbFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Detail bean set by setData; it stays null until then, which selects the empty-chart branch
     * of setDataView.
     */
    private var data: SportDetailBean.SportDetailData? = null
    /**
     * Maps a sample's list index, used as a Float x value, to the time text cut from its
     * recordTime. setDataView fills it, and every line chart's XValueFormatter and MyMarkerView
     * read it, so it must be filled before those charts are built.
     */
    private var xValueMap: HashMap<Float, String> = HashMap()
    /**
     * Formatted total duration given to each XValueFormatter; it stays "00:00" when there is no
     * data or totalTime is 0.
     */
    private var totalTime: String = "00:00"

    override fun getLayoutRes(): Int = R.layout.fg_snqx_tb

    /**
     * No presenter is used; the fragment only renders the bean passed to setData.
     */
    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initView() {

    }

    /**
     * Whatever data holds at this moment decides between filled and empty charts.
     */
    override fun loadData() {
        setDataView()
    }

    override fun initListen() {

    }

    /**
     * Fills the text views and all four charts from data. The let block ends with an if statement
     * whose value is Unit, so the run fallback runs only when data is null.
     */
    private fun setDataView() {
        data?.let {
            tvPjxl.text = data?.sportCount?.avgHeartRate?.toString()
            tvZdxl.text = data?.sportCount?.maxHeartRate?.toString()
            val entriesxl: ArrayList<Entry> = ArrayList()
            val entriesHb: ArrayList<Entry> = ArrayList()
            val entries: ArrayList<Entry> = ArrayList()
            // Each zone duration is converted here only to test for emptiness. The pie entries
            // below convert again and parse the result with toFloat, so the converted text must be
            // numeric or toFloat throws.
            val relaxTime = AllUtils.secondConvertMinSecond(data!!.sportCount!!.relaxTime)
            val fatTime = AllUtils.secondConvertMinSecond(data!!.sportCount!!.fatTime)
            val heartTime = AllUtils.secondConvertMinSecond(data!!.sportCount!!.heartTime)
            val powerTime = AllUtils.secondConvertMinSecond(data!!.sportCount!!.powerTime)
            val anaerobicTime = AllUtils.secondConvertMinSecond(data!!.sportCount!!.anaerobicTime)
            // The pie is hidden and include_heart shown only when all five converted durations
            // equal the text "0"; one non-"0" zone is enough to show the pie.
            val isNoData = (relaxTime == "0" && fatTime == "0" && heartTime == "0" && powerTime == "0" && anaerobicTime == "0")
            xlPieChart.visibility = if (isNoData) View.GONE else View.VISIBLE
            include_heart.visibility = if (isNoData) View.VISIBLE else View.GONE
            if (!isNoData) {
                val yValues = ArrayList<PieEntry>()
                // Each pie entry's value is the converted duration, and its label is a name
                // resource, then that same text, then common_minus. The five entries are added in
                // the same order as the five colors below, which the data set pairs with them by
                // index.
                yValues.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount!!.relaxTime).toFloat(), getString(
                            R.string.sportRecord_relax
                        ) + AllUtils.secondConvertMinSecond(data!!.sportCount!!.relaxTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                yValues.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount!!.fatTime).toFloat(), getString(
                            R.string.sportRecord_fatBurning
                        ) + AllUtils.secondConvertMinSecond(data!!.sportCount!!.fatTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                yValues.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount!!.heartTime).toFloat(), getString(
                            R.string.sportRecord_heartEnhancement
                        ) + AllUtils.secondConvertMinSecond(data!!.sportCount!!.heartTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                yValues.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount!!.powerTime).toFloat(), getString(
                            R.string.sportRecord_strengthEnhancement
                        ) + AllUtils.secondConvertMinSecond(data!!.sportCount!!.powerTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                yValues.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount!!.anaerobicTime).toFloat(), getString(
                            R.string.sportRecord_anaerobicLimit
                        ) + AllUtils.secondConvertMinSecond(data!!.sportCount!!.anaerobicTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                // One color per entry, in entry order; adding or removing a zone needs a matching
                // change here.
                val colors = ArrayList<Int>()
                colors.add(resources.getColor(R.color.text_color_7FCBFE))
                colors.add(resources.getColor(R.color.text_color_04E4D5))
                colors.add(resources.getColor(R.color.text_color_A0EF6D))
                colors.add(resources.getColor(R.color.text_color_ED6217))
                colors.add(resources.getColor(R.color.text_color_CF3601))
                changeXlPieChart(yValues, colors)
            }
            // Sample index i is the x value in every line chart, so heartRate, altitude and
            // climbHeight points at the same i share one xValueMap label.
            for (i in data!!.sportDetailList.indices) {
                entriesxl.add(Entry(i.toFloat(), data!!.sportDetailList[i].heartRate.toFloat()))
                // substring(11, 19) keeps the eight characters at indices 11 to 18 of recordTime
                // and throws if the string is shorter than 19 characters.
                xValueMap[i.toFloat()] = data!!.sportDetailList[i].recordTime.substring(11, 19)
                // Altitude and climb-height points are collected only for their own sport type;
                // for other types those lists stay empty and their charts are not built in this
                // branch.
                if (data!!.sportCount.sportType == "indoor_climbing") {
                    entriesHb.add(Entry(i.toFloat(), data!!.sportDetailList[i].altitude.toFloat()))
                }
                if (data!!.sportCount.sportType == "climb_stairs")
                    entries.add(Entry(i.toFloat(), data!!.sportDetailList[i].climbHeight.toFloat()))
            }
            // Set before any line chart is built because each XValueFormatter receives the value
            // when it is constructed.
            totalTime = if (data!!.sportCount.totalTime != 0)
                AllUtils.secondConvertHourMin(data!!.sportCount.totalTime)
            else "00:00"
            changeXlLineChart(entriesxl)
            if (data!!.sportCount.sportType == "indoor_climbing") {
                // Altitudes are rounded with roundToInt, where ties go up: 12.5 shows as 13 and
                // 12.4 as 12.
                tvZghb.text = data!!.sportCount.maxAltitude.roundToInt().toString()
                tvPjhb.text = data!!.sportCount.avgAltitude.roundToInt().toString()
                // The section is only made visible here; this method never hides it again.
                ssllHb.visibility = View.VISIBLE
                changeHbLineChart(entriesHb)
            }
            if (data!!.sportCount.sportType == "climb_stairs") {
                ssllClimbHeight.visibility = View.VISIBLE
                tvAvgClimbHeight.text = data!!.sportCount.avgClimbHeight.toString()
                tvMaxClimbHeight.text = data!!.sportCount.maxClimbHeight.toString()
                changeClimbHeightLineChart(entries)
            }
        } ?: run {
            // When there is no data, every chart is still cleared and rebuilt, each from empty
            // lists.
            changeXlLineChart(arrayListOf())
            changeXlPieChart(arrayListOf(), arrayListOf())
            changeHbLineChart(arrayListOf())
            changeClimbHeightLineChart(arrayListOf())
        }

    }

    /**
     * Configures the climb-height chart with the same steps as changeHbLineChart. It differs in
     * its marker type and colors, and in always pinning the left axis minimum to 0.
     */
    private fun changeClimbHeightLineChart(entriesHb: ArrayList<Entry>) {
        // clear() drops any earlier data so the chart can be rebuilt on repeated calls.
        climbHeightLineChart.clear()
        climbHeightLineChart.legend.isEnabled = false
        climbHeightLineChart.description.isEnabled = false
        climbHeightLineChart.setScaleEnabled(false)
        climbHeightLineChart.setNoDataText(getString(R.string.common_no_data))
        climbHeightLineChart.setNoDataTextColor(Color.GRAY)
        climbHeightLineChart.setTouchEnabled(true)
        climbHeightLineChart.isDragEnabled = true
        val mXAxis = climbHeightLineChart.xAxis
        mXAxis.position = XAxis.XAxisPosition.BOTTOM
        mXAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        mXAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // At most seven x labels, forced to evenly spaced positions: 3 entries give 3 labels, 500
        // entries give 7.
        val count = if (entriesHb.size <= 7) {
            entriesHb.size
        } else 7
        mXAxis.setLabelCount(count, true)
        // The formatter gets the index-to-time map and totalTime, so both must be filled before
        // this method runs.
        mXAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        climbHeightLineChart.axisRight.isEnabled = false
        val mLeftAxis = climbHeightLineChart.axisLeft
        mLeftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        mLeftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        mLeftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The left axis starts at 0 regardless of the values passed in.
        mLeftAxis.axisMinimum = 0f
        val mLineDataSet1 = LineDataSet(entriesHb, null)
        //取消圆点
        mLineDataSet1.setDrawCircles(false)
        //设置linechart的颜色
        val mLineColor1 = ColorUtils.string2Int("#DD4545")
        mLineDataSet1.color = mLineColor1
        // The area under the line is filled with a top-to-bottom gradient between the two colors
        // below.
        mLineDataSet1.setDrawFilled(true)
        //设置数据颜色
        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorUtils.string2Int("#DD4545"),
                ColorUtils.string2Int("#00343944")
        )
        )
        mLineDataSet1.fillDrawable = gradientDrawable
        mLineDataSet1.lineWidth = 2f
        // Values are not printed on the line; the marker attached below is the only per-point
        // display on touch.
        mLineDataSet1.setDrawValues(false)
        val mLineData = LineData(mLineDataSet1)
        climbHeightLineChart.data = mLineData
        // 自定义markview
        val mv = MyMarkerView(activity)
        // The marker gets a type string and the shared xValueMap; how it uses them is defined in
        // MyMarkerView.
        mv.setType("tb_psgd")
        mv.setxValues(xValueMap)
        mv.chartView = climbHeightLineChart
        climbHeightLineChart.marker = mv

    }

    private fun changeHbLineChart(entriesHb: ArrayList<Entry>) {
        hbLineChart.clear()
        hbLineChart.legend.isEnabled = false
        hbLineChart.description.isEnabled = false
        hbLineChart.setScaleEnabled(false)
        hbLineChart.setNoDataText(getString(R.string.common_no_data))
        hbLineChart.setNoDataTextColor(Color.GRAY)
        hbLineChart.setTouchEnabled(true)
        hbLineChart.isDragEnabled = true
        val mXAxis = hbLineChart.xAxis
        mXAxis.position = XAxis.XAxisPosition.BOTTOM
        mXAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        mXAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        val count = if (entriesHb.size <= 7) {
            entriesHb.size
        } else 7
        mXAxis.setLabelCount(count, true)
        mXAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        hbLineChart.axisRight.isEnabled = false
        val mLeftAxis = hbLineChart.axisLeft
        mLeftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        mLeftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        mLeftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // The axis is pinned at 0 only when AllUtils.isHasNegative does not report true for the
        // entries, so negative altitudes can still be drawn.
        if (!AllUtils.isHasNegative(entriesHb))
            mLeftAxis.axisMinimum = 0f
        val mLineDataSet1 = LineDataSet(entriesHb, null)
        //取消圆点
        mLineDataSet1.setDrawCircles(false)
        //设置linechart的颜色
        val mLineColor1 = ColorUtils.string2Int("#5DC1FF")
        mLineDataSet1.color = mLineColor1
        mLineDataSet1.setDrawFilled(true)
        //设置数据颜色
        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorUtils.string2Int("#5DC1FF"),
                ColorUtils.string2Int("#00343944")
        )
        )
        mLineDataSet1.fillDrawable = gradientDrawable
        mLineDataSet1.lineWidth = 2f
        mLineDataSet1.setDrawValues(false)
        val mLineData = LineData(mLineDataSet1)
        hbLineChart.data = mLineData

        // 自定义markview
        val mv = MyMarkerView(activity)
        mv.setType("tb_hb")
        mv.setxValues(xValueMap)
        mv.chartView = hbLineChart
        hbLineChart.marker = mv

    }

    /**
     * Heart-rate chart; both branches of setDataView call this method, so it is always rebuilt.
     */
    private fun changeXlLineChart(entriesxl: ArrayList<Entry>) {
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.isDragEnabled = true
        val mXAxis = xlLineChart.xAxis
        mXAxis.position = XAxis.XAxisPosition.BOTTOM
        mXAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        mXAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        val count = if (entriesxl.size <= 7) {
            entriesxl.size
        } else 7
        mXAxis.setLabelCount(count, true)
        mXAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        xlLineChart.axisRight.isEnabled = false
        val mLeftAxis = xlLineChart.axisLeft
        mLeftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        mLeftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        mLeftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        mLeftAxis.axisMinimum = 0f
        val mLineDataSet1 = LineDataSet(entriesxl, null)
        //取消圆点
        mLineDataSet1.setDrawCircles(false)
        //设置linechart的颜色
        val mLineColor1 = ColorUtils.getColor(R.color.app_cheng)
        mLineDataSet1.color = mLineColor1
        mLineDataSet1.setDrawFilled(true)
        //设置数据颜色
        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorUtils.string2Int("#F79B33"),
                ColorUtils.string2Int("#00ED6217")
        )
        )
        mLineDataSet1.fillDrawable = gradientDrawable
        mLineDataSet1.lineWidth = 2f
        mLineDataSet1.setDrawValues(false)
        val mLineData = LineData(mLineDataSet1)
        xlLineChart.data = mLineData
        // 自定义markview
        val mv = MyMarkerView(activity)
        mv.setType("tb_xl")
        mv.setxValues(xValueMap)
        mv.chartView = xlLineChart
        xlLineChart.marker = mv

    }

    /**
     * Builds the zone pie. With empty lists, as in the null-data branch, the chart gets a data set
     * with no entries.
     */
    private fun changeXlPieChart(yValues: ArrayList<PieEntry>, colors: ArrayList<Int>) {
        xlPieChart.clear()
        //由占比外 备注
        xlPieChart.description.text = ""
        xlPieChart.setNoDataText(getString(R.string.common_no_data))
        // Touch and rotation are both off, so the pie is static and has no marker.
        xlPieChart.setTouchEnabled(false)
        xlPieChart.legend.isEnabled = true
        xlPieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        xlPieChart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        xlPieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        xlPieChart.legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        //透明饼图边圆
        xlPieChart.setTransparentCircleRadius(70F)
        // The hole and the transparent circle share radius 70, so no separate transparent ring
        // shows, and the center text sits inside the hole.
        xlPieChart.holeRadius = 70F
        xlPieChart.setHoleColor(ColorUtils.getColor(R.color.transparent))
        xlPieChart.centerText = getString(R.string.sportRecord_heartRate_interval)
        xlPieChart.setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))
        //禁止旋转
        xlPieChart.isRotationEnabled = false

        //设置是否显示值
        xlPieChart.setDrawEntryLabels(false)
        // Adds 15 extra offset on the right, the side the legend is aligned to.
        xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f)
        val pieDataSet = PieDataSet(yValues, "")
        //设置颜色
        pieDataSet.colors = colors
        pieDataSet.setDrawValues(false)
        val pieData = PieData(pieDataSet)
        xlPieChart.data = pieData
    }

    /**
     * Stores the bean without redrawing; it must be called before loadData runs.
     */
    fun setData(data: SportDetailBean.SportDetailData) {
        this.data = data
    }

    /**
     * Renders llAll to a bitmap and appends its bytes to the shared Config.shareBitmapList.
     * Nothing is added when createBitmap2 returns null, and requireContext throws if the fragment
     * is not attached.
     */
    fun share() {
        val bitmap = AllUtils.createBitmap2(requireContext(), llAll)
        if (bitmap != null) Config.shareBitmapList.add(
            ImageUtils.bitmap2Bytes(
                bitmap
            )
        )

    }

    companion object {
        /**
         * Returns a fresh fragment with no data; setData is a separate step.
         */
        @JvmStatic
        fun create(): SnqxTbFragment {
            return SnqxTbFragment()
        }
    }
}
