/*
 * Shows one workout's heart-rate and frequency results: four summary numbers, a ring chart of
 * minutes spent in five heart-rate zones (or a placeholder layout when every zone is empty), and
 * two line charts of the per-sample heart rate and frequency. setData only stores the record, and
 * loadData later draws it through setDataView, so setData must come first or every chart is drawn
 * empty. setDataView fills xValueMap and totalTime before it builds the two line charts, because
 * both charts' axis formatters and markers read that shared state. share renders the llAll view to
 * a bitmap and appends its bytes to Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.hcj

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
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

class HcjTbFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Null until setData is called; while it is null, setDataView takes the branch that gives all
     * three charts empty data.
     */
    private var data: SportDetailBean.SportDetailData? = null
    /**
     * Maps each sample's x position (0f, 1f, 2f, …) to the time text cut from its recordTime. Both
     * line charts' axis formatter and marker use this same map. Each load overwrites keys by index
     * and never removes any.
     */
    private var xValueMap = HashMap<Float, String>()
    /**
     * Stays "00:00" until setDataView runs with a nonzero total. It is then passed to both x-axis
     * formatters.
     */
    private var totalTime = "00:00"

    companion object {
        @JvmStatic
        fun create(): HcjTbFragment {
            return HcjTbFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_hcj_tb
    }

    /**
     * No presenter is created, so this fragment loads nothing itself and only renders the record
     * given to setData.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {

    }

    override fun initListen() {

    }

    /**
     * setDataView calls requireView(), which throws if the view does not exist yet. This call
     * therefore depends on the base class running it after the layout is inflated.
     */
    override fun loadData() {
        setDataView()
    }

    private fun setDataView() {
        data?.let {
            // The safe calls mean a null sportCount or null field yields null text, which a
            // TextView shows as empty.
            requireView().findViewById<TextView>(R.id.tvPjxl).text = data!!.sportCount?.avgHeartRate?.toString()
            requireView().findViewById<TextView>(R.id.tvZdxl).text = data!!.sportCount?.maxHeartRate?.toString()
            requireView().findViewById<TextView>(R.id.tvPjpl).text = data!!.sportCount?.avgFrequency?.toString()
            requireView().findViewById<TextView>(R.id.tvZdpl).text = data!!.sportCount?.maxFrequency?.toString()

            val xlDatas = ArrayList<Entry>()
            val plDatas = ArrayList<Entry>()

            // Each zone's seconds are turned into a string. The empty-zone test below compares
            // these strings with "0", and the pie entries call toFloat() on them, which throws
            // NumberFormatException if the string is not numeric.
            val relaxTime = AllUtils.secondConvertMinSecond(data!!.sportCount.relaxTime)
            val fatTime = AllUtils.secondConvertMinSecond(data!!.sportCount.fatTime)
            val heartTime = AllUtils.secondConvertMinSecond(data!!.sportCount.heartTime)
            val powerTime = AllUtils.secondConvertMinSecond(data!!.sportCount.powerTime)
            val anaerobicTime = AllUtils.secondConvertMinSecond(data!!.sportCount.anaerobicTime)
            // With no time in any heart-rate zone the placeholder replaces the pie chart
            val showLine = relaxTime == "0" && fatTime == "0" && heartTime == "0"
                    && powerTime == "0" && anaerobicTime == "0"
            // The pie chart and the include_heart placeholder are always shown opposite to each
            // other.
            requireView().findViewById<PieChart>(R.id.xlPieChart).isVisible = !showLine
            requireView().findViewById<ConstraintLayout>(R.id.include_heart).isVisible = showLine
            if (!showLine) {
                // Five slices are added in a fixed order: relax, fat burning, heart enhancement,
                // strength, anaerobic. Each value is the converted string parsed as a float, and
                // each label is the zone name plus that string plus common_minus. For example, a
                // result of "12" gives value 12f and label "<relax name>12<minus>". Entry labels
                // are turned off in changeXlPieChart, so this text appears only in the legend.
                val xl = ArrayList<PieEntry>()
                xl.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount.relaxTime).toFloat()
                        , resources.getString(R.string.sportRecord_relax)
                            + AllUtils.secondConvertMinSecond(data!!.sportCount.relaxTime)
                            + resources.getString(R.string.common_minus)
                    )
                )
                xl.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount.fatTime).toFloat(),
                        resources.getString(R.string.sportRecord_fatBurning)
                                + AllUtils.secondConvertMinSecond(data!!.sportCount.fatTime)
                                + resources.getString(R.string.common_minus)
                    )
                )
                xl.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount.heartTime).toFloat(),
                        resources.getString(R.string.sportRecord_heartEnhancement) +
                                AllUtils.secondConvertMinSecond(data!!.sportCount.heartTime) +
                                resources.getString(R.string.common_minus)
                    )
                )
                xl.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount.powerTime).toFloat(),
                        resources.getString(R.string.sportRecord_strengthEnhancement) +
                                AllUtils.secondConvertMinSecond(data!!.sportCount.powerTime) +
                                resources.getString(R.string.common_minus)
                    )
                )
                xl.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(data!!.sportCount.anaerobicTime).toFloat(),
                        resources.getString(R.string.sportRecord_anaerobicLimit) +
                                AllUtils.secondConvertMinSecond(data!!.sportCount.anaerobicTime) +
                                resources.getString(R.string.common_minus)
                    )
                )

                // The colors pair with the slices by position, so this list must keep the same
                // order and count (five) as xl.
                val mycolor = ArrayList<Int>()
                mycolor.add(resources.getColor(R.color.text_color_7FCBFE))
                mycolor.add(resources.getColor(R.color.text_color_04E4D5))
                mycolor.add(resources.getColor(R.color.text_color_A0EF6D))
                mycolor.add(resources.getColor(R.color.text_color_ED6217))
                mycolor.add(resources.getColor(R.color.text_color_CF3601))

                changeXlPieChart(xl, mycolor)
            }

            // Every sample gets one heart-rate entry and one frequency entry at x = its index, so
            // the x axis counts samples, not seconds. The time text for each index goes into
            // xValueMap.
            for (i in 0 until data!!.sportDetailList.size) {
                xlDatas.add(
                    Entry(
                        i.toFloat(),
                        data!!.sportDetailList[i].heartRate.toFloat()
                    )
                )
                plDatas.add(
                    Entry(
                        i.toFloat(),
                        data!!.sportDetailList[i].sportFrequency.toFloat()
                    )
                )
                // substring(11, 19) keeps characters 11 through 18, for example the HH:mm:ss part
                // of a "yyyy-MM-dd HH:mm:ss" stamp. A recordTime shorter than 19 characters throws
                // StringIndexOutOfBoundsException.
                xValueMap[i.toFloat()] = data!!.sportDetailList[i].recordTime.substring(11, 19)
            }
            // A zero total skips the converter and keeps the "00:00" text.
            totalTime = if (data!!.sportCount.totalTime != 0)
                AllUtils.secondConvertHourMin(data!!.sportCount.totalTime) else "00:00"
            // These calls come after the loop so the formatters and markers they create see the
            // filled xValueMap and the final totalTime.
            changeXlLineChart(xlDatas)
            changeBpLineChart(plDatas)
        } ?: run {
            // With no record, the charts are reset with empty lists. The summary texts and the
            // pie/placeholder visibility are left untouched.
            changeXlLineChart(ArrayList())
            changeXlPieChart(ArrayList(), ArrayList())
            changeBpLineChart(ArrayList())
        }
    }

    /**
     * clear() drops any previous data so a repeated load starts fresh. The same setup is repeated
     * in changeBpLineChart, so changes to one usually belong in the other.
     */
    private fun changeXlLineChart(datas: ArrayList<Entry>) {
        requireView().findViewById<LineChart>(R.id.xlLineChart).clear()
        requireView().findViewById<LineChart>(R.id.xlLineChart).legend.isEnabled = false // 隐藏图例
        requireView().findViewById<LineChart>(R.id.xlLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.xlLineChart).isScaleEnabled = false // 所有缩放
        requireView().findViewById<LineChart>(R.id.xlLineChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<LineChart>(R.id.xlLineChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<LineChart>(R.id.xlLineChart).isTouchEnabled = true
        requireView().findViewById<LineChart>(R.id.xlLineChart).isDragEnabled = true
        val xAxis = requireView().findViewById<LineChart>(R.id.xlLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Labels are capped at 7 and forced to even spacing: 3 samples give 3 labels, 100 samples
        // give 7. Forced positions can fall between sample indices (for example 0, 16.5, 33, …),
        // so the formatter also receives x values that are not keys in xValueMap.
        xAxis.setLabelCount(if (datas.size <= 7) datas.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        requireView().findViewById<LineChart>(R.id.xlLineChart).axisRight.isEnabled = false
        val axisLeft = requireView().findViewById<LineChart>(R.id.xlLineChart).axisLeft
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisLeft.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        axisLeft.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Pins the y axis to start at zero instead of at the lowest heart rate.
        axisLeft.axisMinimum = 0f

        val set = LineDataSet(datas, null)
        set.setDrawCircles(false)
        set.color = ColorUtils.getColor(R.color.app_cheng)

        set.setDrawFilled(true)
        // The fill fades from opaque orange at the top to a fully transparent colour at the
        // bottom; the leading 00 in the #AARRGGBB form is the alpha.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217")
            )
        )
        set.fillDrawable = drawable

        set.lineWidth = 2f
        set.setDrawValues(false)
        val lineData = LineData(set)
        requireView().findViewById<LineChart>(R.id.xlLineChart).data = lineData
        // The marker gets the same map as the axis so its popup can show the sample's time.
        // chartView lets the marker keep itself inside the chart bounds.
        val markerView = MyMarkerView(activity)
        markerView.setType("tb_xl")
        markerView.setxValues(xValueMap)
        markerView.chartView = requireView().findViewById<LineChart>(R.id.xlLineChart)
        requireView().findViewById<LineChart>(R.id.xlLineChart).marker = markerView

    }

    /**
     * Both the zone entries and the colors are empty when there is no record. Touch is off, so
     * slices cannot be highlighted or spun.
     */
    private fun changeXlPieChart(yVals: List<PieEntry>, colors: List<Int>) {
        requireView().findViewById<PieChart>(R.id.xlPieChart).clear()
        requireView().findViewById<PieChart>(R.id.xlPieChart).description.text = ""
        requireView().findViewById<PieChart>(R.id.xlPieChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<PieChart>(R.id.xlPieChart).isTouchEnabled = false
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.isEnabled = true
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.verticalAlignment =
            Legend.LegendVerticalAlignment.CENTER
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.horizontalAlignment =
            Legend.LegendHorizontalAlignment.RIGHT
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.orientation =
            Legend.LegendOrientation.VERTICAL
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.textColor =
            ColorUtils.getColor(AllUtils.switchTextColor())
        requireView().findViewById<PieChart>(R.id.xlPieChart).transparentCircleRadius = 70f //空心圆环大小
        // The 70 percent hole and the transparent hole colour turn the pie into a ring that holds
        // the centre text.
        requireView().findViewById<PieChart>(R.id.xlPieChart).holeRadius = 70f //空心圆环大小
        requireView().findViewById<PieChart>(R.id.xlPieChart).setHoleColor(ColorUtils.getColor(R.color.transparent))
        requireView().findViewById<PieChart>(R.id.xlPieChart).centerText =
            getString(R.string.sportRecord_heartRate_interval)
        requireView().findViewById<PieChart>(R.id.xlPieChart).setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))

        requireView().findViewById<PieChart>(R.id.xlPieChart).isRotationEnabled = false //可以拖拽旋转，默认true
        requireView().findViewById<PieChart>(R.id.xlPieChart).setDrawEntryLabels(false)
        // The extra right offset leaves room for the vertical legend placed on the right.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setExtraOffsets(
            0F, 0F, 15F, 0F
        )
        // The legend takes its text from the entry labels, and the empty label here keeps the data
        // set from adding its own legend text.
        val set = PieDataSet(yVals, "")
        set.colors = colors
        set.setDrawValues(false)

        val data = PieData(set)
        requireView().findViewById<PieChart>(R.id.xlPieChart).data = data
    }

    /**
     * Uses the same setup as changeXlLineChart, but for the frequency entries: the line and fill
     * are blue and the marker type is "tb_hspl".
     */
    private fun changeBpLineChart(datas: ArrayList<Entry>) {
        requireView().findViewById<LineChart>(R.id.bpLineChart).clear()
        requireView().findViewById<LineChart>(R.id.bpLineChart).legend.isEnabled = false // 隐藏图例
        requireView().findViewById<LineChart>(R.id.bpLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.bpLineChart).isScaleEnabled = false // 所有缩放
        requireView().findViewById<LineChart>(R.id.bpLineChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<LineChart>(R.id.bpLineChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<LineChart>(R.id.bpLineChart).isTouchEnabled = true
        requireView().findViewById<LineChart>(R.id.bpLineChart).isDragEnabled = true
        val xAxis = requireView().findViewById<LineChart>(R.id.bpLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setLabelCount(if (datas.size <= 7) datas.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        requireView().findViewById<LineChart>(R.id.bpLineChart).axisRight.isEnabled = false
        val axisLeft = requireView().findViewById<LineChart>(R.id.bpLineChart).axisLeft
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisLeft.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        axisLeft.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        axisLeft.axisMinimum = 0f

        val set = LineDataSet(datas, null)
        set.setDrawCircles(false)
        set.color = ColorUtils.string2Int("#5DC1FF")

        set.setDrawFilled(true)
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ColorUtils.string2Int("#5DC1FF"), ColorUtils.string2Int("#00343944")
            )
        )
        set.fillDrawable = drawable

        set.lineWidth = 2f
        set.setDrawValues(false)
        val lineData = LineData(set)
        requireView().findViewById<LineChart>(R.id.bpLineChart).data = lineData
        val markerView = MyMarkerView(activity)
        markerView.setType("tb_hspl")
        markerView.setxValues(xValueMap)
        markerView.chartView = requireView().findViewById<LineChart>(R.id.bpLineChart)
        requireView().findViewById<LineChart>(R.id.bpLineChart).marker = markerView

    }

    /**
     * If the bitmap comes back null, nothing is added. Each successful call appends another copy
     * to the shared list.
     */
    fun share() {
        val bitmap = AllUtils.createBitmap2(requireContext(), requireView().findViewById(R.id.llAll))
        if (null != bitmap) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    /**
     * Only stores the record. Nothing is redrawn until loadData runs setDataView again.
     */
    fun setData(data: SportDetailBean.SportDetailData) {
        this.data = data
    }

}
