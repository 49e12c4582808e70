/*
 * Shows one finished workout's heart-rate and frequency detail: a heart-rate line chart, a
 * frequency line chart, a pie chart of time spent in five heart-rate zones, and average and
 * maximum figures. A caller builds the fragment with create(), hands it a SportDetailData through
 * setData(), and loadData() later turns that record into views through setDataView().
 * setDataView() fills the shared xValueMap and totalTime before it calls the two line-chart
 * builders, because both hand these to their axis formatter and marker. share() renders the whole
 * layout into a bitmap and queues its bytes in Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.ts

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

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

/**
 * Builds no presenter, so all content comes from the record passed to setData().
 */
class TsTbFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Record to display; stays null until setData() is called, and setDataView() then draws empty
     * charts.
     */
    private var data: SportDetailBean.SportDetailData? = null
    /**
     * Maps each sample's x position (its list index as a Float) to a time label; the axis
     * formatter and the marker of both line charts read it.
     */
    private var xValueMap: HashMap<Float, String> = HashMap()
    /**
     * Total workout duration handed to XValueFormatter; keeps "00:00" when no record was shown or
     * the record's totalTime is 0.
     */
    private var totalTime = "00:00"

    override fun getLayoutRes(): Int = R.layout.fg_ts_tb

    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initView() {}

    override fun initListen() {}

    /**
     * Reads this.data at that moment, so setData() must come before this runs for the record to
     * appear.
     */
    override fun loadData() {
        setDataView()
    }

    private fun setDataView() {
        // A null record skips to the run block below and clears all three charts with empty lists
        // instead.
        data?.let { detailData ->
            val sportCount = detailData.sportCount
            // For sportType "ellipticals" the chart title and the two frequency captions say step
            // frequency; any other type, or a null type, gets the plain frequency wording.
            requireView().findViewById<TextView>(R.id.tvPlTitle).text = getString(
                if ("ellipticals" == detailData.sportCount.sportType) {
                    R.string.sportRecord_step_frequency
                } else {
                    R.string.sportRecord_frequency
                }
            )
            requireView().findViewById<TextView>(R.id.tvAvgFrequencyTitle).text = getString(
                if ("ellipticals" == detailData.sportCount.sportType) {
                    R.string.sportRecord_avg_step_frequency_minus
                } else {
                    R.string.sportRecord_avg_frequency_times_minus
                }
            )
            requireView().findViewById<TextView>(R.id.tvMaxFrequencyTitle).text = getString(
                if ("ellipticals" == detailData.sportCount.sportType) {
                    R.string.sportRecord_max_step_frequency_minus
                } else {
                    R.string.sportRecord_max_frequency_times_minus
                }
            )
            // Safe calls leave a TextView empty when the value is null, but sportCount is
            // dereferenced with !! a few lines below and unguarded in the title checks above, so a
            // null sportCount throws.
            requireView().findViewById<TextView>(R.id.tvPjxl).text = sportCount?.avgHeartRate?.toString()
            requireView().findViewById<TextView>(R.id.tvZdxl).text = sportCount?.maxHeartRate?.toString()
            requireView().findViewById<TextView>(R.id.tvPjpl).text = sportCount?.avgFrequency?.toString()
            requireView().findViewById<TextView>(R.id.tvZdpl).text = sportCount?.maxFrequency?.toString()
            val xlEntries = ArrayList<Entry>()
            val plEntries = ArrayList<Entry>()
            // Each zone duration is converted once here only to test whether all five zones are
            // empty; the pie entries below run the same conversion again.
            val relaxTime = AllUtils.secondConvertMinSecond(sportCount!!.relaxTime)
            val fatTime = AllUtils.secondConvertMinSecond(sportCount.fatTime)
            val heartTime = AllUtils.secondConvertMinSecond(sportCount.heartTime)
            val powerTime = AllUtils.secondConvertMinSecond(sportCount.powerTime)
            val anaerobicTime = AllUtils.secondConvertMinSecond(sportCount.anaerobicTime)
            // True only when every converted duration is exactly the string "0".
            val isAllZero = "0" == relaxTime &&
                "0" == fatTime &&
                "0" == heartTime &&
                "0" == powerTime &&
                "0" == anaerobicTime
            // With all zones empty the pie is hidden and the include_heart layout shown in its
            // place; otherwise the reverse, so exactly one of the two is visible.
            requireView().findViewById<PieChart>(R.id.xlPieChart).visibility = if (isAllZero) View.GONE else View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.include_heart).visibility = if (isAllZero) View.VISIBLE else View.GONE
            if (!isAllZero) {
                // One slice per zone in a fixed order; the slice size is the converted string
                // parsed as a float, so the conversion must return a non-null numeric string or
                // toFloat() throws.
                val xlPieEntries: MutableList<PieEntry> = ArrayList()
                // The slice label joins the zone name, the converted amount and the common_minus
                // suffix.
                xlPieEntries.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(sportCount.relaxTime)!!.toFloat(),
                        getString(R.string.sportRecord_relax) + AllUtils.secondConvertMinSecond(sportCount.relaxTime) + getString(R.string.common_minus)
                    )
                )
                xlPieEntries.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(sportCount.fatTime)!!.toFloat(),
                        getString(R.string.sportRecord_fatBurning) + AllUtils.secondConvertMinSecond(sportCount.fatTime) + getString(R.string.common_minus)
                    )
                )
                xlPieEntries.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(sportCount.heartTime)!!.toFloat(),
                        getString(R.string.sportRecord_heartEnhancement) + AllUtils.secondConvertMinSecond(sportCount.heartTime) + getString(R.string.common_minus)
                    )
                )
                xlPieEntries.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(sportCount.powerTime)!!.toFloat(),
                        getString(R.string.sportRecord_strengthEnhancement) + AllUtils.secondConvertMinSecond(sportCount.powerTime) + getString(R.string.common_minus)
                    )
                )
                xlPieEntries.add(
                    PieEntry(
                        AllUtils.secondConvertMinSecond(sportCount.anaerobicTime)!!.toFloat(),
                        getString(R.string.sportRecord_anaerobicLimit) + AllUtils.secondConvertMinSecond(sportCount.anaerobicTime) + getString(R.string.common_minus)
                    )
                )
                // Colors are matched to slices by position, so this list must keep the same
                // five-item order as the entries above.
                val xlPieColors: MutableList<Int> = ArrayList()
                xlPieColors.add(resources.getColor(R.color.text_color_7FCBFE))
                xlPieColors.add(resources.getColor(R.color.text_color_04E4D5))
                xlPieColors.add(resources.getColor(R.color.text_color_A0EF6D))
                xlPieColors.add(resources.getColor(R.color.text_color_ED6217))
                xlPieColors.add(resources.getColor(R.color.text_color_CF3601))
                changeXlPieChart(xlPieEntries, xlPieColors)
            }
            // Each sample yields one point per line chart at x = its index, so x runs from 0 to
            // size − 1; four samples give x = 0, 1, 2, 3.
            val detailSize = detailData.sportDetailList.size
            for (i in 0 until detailSize) {
                xlEntries.add(
                    Entry(i.toFloat(), ((detailData.sportDetailList[i]) as SportDetailBean.SportDetailData.SportDetail).heartRate.toFloat())
                )
                plEntries.add(
                    Entry(i.toFloat(), ((detailData.sportDetailList[i]) as SportDetailBean.SportDetailData.SportDetail).sportFrequency.toFloat())
                )
                // Keeps characters 11 through 18 of recordTime as the label for that index; a
                // recordTime shorter than 19 characters throws StringIndexOutOfBoundsException.
                xValueMap[i.toFloat()] = ((detailData.sportDetailList[i]) as SportDetailBean.SportDetailData.SportDetail).recordTime.substring(11, 19)
            }
            // Must be set before the chart builders below, which pass totalTime to XValueFormatter
            // when they are called.
            totalTime = if (detailData.sportCount.totalTime != 0) {
                AllUtils.secondConvertHourMin(detailData.sportCount.totalTime)
            } else {
                "00:00"
            }
            // Both line charts share the same xValueMap, so their x labels line up point for
            // point.
            changeXlLineChart(xlEntries)
            changeBpLineChart(plEntries)
        } ?: run {
            // The empty lists make each chart show its common_no_data text.
            changeXlLineChart(ArrayList())
            changeXlPieChart(ArrayList(), ArrayList())
            changeBpLineChart(ArrayList())
        }
    }

    /**
     * Rebuilds the heart-rate line chart from scratch, so calling it again replaces the previous
     * data and settings.
     */
    private fun changeXlLineChart(values: ArrayList<Entry>) {
        // clear() drops earlier data before the chart is set up again.
        requireView().findViewById<LineChart>(R.id.xlLineChart).clear()
        requireView().findViewById<LineChart>(R.id.xlLineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.xlLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.xlLineChart).setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.xlLineChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<LineChart>(R.id.xlLineChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<LineChart>(R.id.xlLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.xlLineChart).setDragEnabled(true)
        val xAxis = requireView().findViewById<LineChart>(R.id.xlLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Shows at most seven x labels, and forces exactly that many: 3 points give 3 labels, 120
        // points give 7 evenly spaced ones.
        xAxis.setLabelCount(if (values.size <= 7) values.size else 7, true)
        // A new formatter is built on each call with the current xValueMap and totalTime, so both
        // must be filled before this method runs.
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        requireView().findViewById<LineChart>(R.id.xlLineChart).axisRight.isEnabled = false
        val leftAxis = requireView().findViewById<LineChart>(R.id.xlLineChart).axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Pins the y axis at 0 instead of letting the chart scale from the lowest value.
        leftAxis.axisMinimum = 0f
        // The null label is harmless because the legend is turned off above.
        val set1 = LineDataSet(values, null)
        set1.setDrawCircles(false)
        set1.color = ColorUtils.getColor(R.color.app_cheng)
        set1.setDrawFilled(true)
        // The area under the line is filled with a top-to-bottom gradient between the two given
        // colors.
        set1.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217"))
        )
        set1.lineWidth = 2f
        set1.setDrawValues(false)
        val lineData = LineData(set1)
        requireView().findViewById<LineChart>(R.id.xlLineChart).data = lineData
        // The marker is told the type "tb_xl" and given the same index-to-label map, so a tapped
        // point shows the time of that sample.
        val mv = MyMarkerView(activity)
        mv.setType("tb_xl")
        mv.setxValues(xValueMap)
        mv.chartView = requireView().findViewById<LineChart>(R.id.xlLineChart)
        requireView().findViewById<LineChart>(R.id.xlLineChart).marker = mv
    }

    /**
     * Draws the zone pie with touch and rotation off, so it is display only; the legend, not slice
     * labels, names each zone.
     */
    private fun changeXlPieChart(values: List<PieEntry>, colors: List<Int>) {
        // Clears earlier data first, so calling it with empty lists leaves only the no-data text.
        requireView().findViewById<PieChart>(R.id.xlPieChart).clear()
        requireView().findViewById<PieChart>(R.id.xlPieChart).description.text = ""
        requireView().findViewById<PieChart>(R.id.xlPieChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<PieChart>(R.id.xlPieChart).setTouchEnabled(false)
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.isEnabled = true
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.orientation = Legend.LegendOrientation.VERTICAL
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.textColor = ColorUtils.getColor(AllUtils.switchTextColor())
        // The hole and transparent ring both use radius 70, so no separate ring shows between
        // them, and the center text sits inside the hole.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setTransparentCircleRadius(70f)
        requireView().findViewById<PieChart>(R.id.xlPieChart).holeRadius = 70f
        requireView().findViewById<PieChart>(R.id.xlPieChart).setHoleColor(ColorUtils.getColor(R.color.transparent))
        requireView().findViewById<PieChart>(R.id.xlPieChart).centerText = getString(R.string.sportRecord_heartRate_interval)
        requireView().findViewById<PieChart>(R.id.xlPieChart).setCenterTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))
        requireView().findViewById<PieChart>(R.id.xlPieChart).isRotationEnabled = false
        // Entry labels and slice values are both switched off; the zone names and amounts appear
        // only in the legend entries built from the PieEntry labels.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setDrawEntryLabels(false)
        // Adds 15 of extra offset on the right side, next to the right-aligned vertical legend.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setExtraOffsets(0f, 0f, 15f, 0f)
        val set = PieDataSet(values, "")
        set.setColors(colors)
        set.setDrawValues(false)
        val data = PieData(set)
        requireView().findViewById<PieChart>(R.id.xlPieChart).data = data
    }

    /**
     * Same setup as changeXlLineChart, applied to the frequency chart with its own line and fill
     * colors and marker type.
     */
    private fun changeBpLineChart(values: ArrayList<Entry>) {
        requireView().findViewById<LineChart>(R.id.bpLineChart).clear()
        requireView().findViewById<LineChart>(R.id.bpLineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.bpLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.bpLineChart).setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.bpLineChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<LineChart>(R.id.bpLineChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<LineChart>(R.id.bpLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.bpLineChart).setDragEnabled(true)
        val xAxis = requireView().findViewById<LineChart>(R.id.bpLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        // Same seven-label cap as the heart-rate chart: 5 points give 5 labels, more than 7 give
        // 7.
        xAxis.setLabelCount(if (values.size <= 7) values.size else 7, true)
        // Uses the same xValueMap and totalTime as the heart-rate chart, so both x axes read
        // alike.
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)
        requireView().findViewById<LineChart>(R.id.bpLineChart).axisRight.isEnabled = false
        val leftAxis = requireView().findViewById<LineChart>(R.id.bpLineChart).axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.axisMinimum = 0f
        val set1 = LineDataSet(values, null)
        set1.setDrawCircles(false)
        set1.color = ColorUtils.string2Int("#5DC1FF")
        set1.setDrawFilled(true)
        set1.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#5DC1FF"), ColorUtils.string2Int("#00343944"))
        )
        set1.lineWidth = 2f
        set1.setDrawValues(false)
        val lineData = LineData(set1)
        requireView().findViewById<LineChart>(R.id.bpLineChart).data = lineData
        val mv = MyMarkerView(activity)
        // The type "tb_pl" tells the shared marker class which kind of value this chart holds; it
        // shares the heart-rate chart's time labels.
        mv.setType("tb_pl")
        mv.setxValues(xValueMap)
        mv.chartView = requireView().findViewById<LineChart>(R.id.bpLineChart)
        requireView().findViewById<LineChart>(R.id.bpLineChart).marker = mv
    }

    /**
     * Only stores the record; nothing is drawn until loadData() runs setDataView().
     */
    fun setData(data: SportDetailBean.SportDetailData) {
        this.data = data
    }

    /**
     * Needs the fragment's view to exist, because requireContext() and requireView() throw
     * otherwise.
     */
    fun share() {
        val context = requireContext()
        // Renders the llAll container, the root of the layout, into a bitmap.
        val bitmap = AllUtils.createBitmap2(context, requireView().findViewById(R.id.llAll))
        // When no bitmap is produced, nothing is queued and the call returns without error.
        if (bitmap != null) {
            // Each call appends another entry, so calling share() twice queues two images.
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }

    companion object {
        /**
         * Plain factory with no arguments; the record must still be supplied afterwards through
         * setData().
         */
        @JvmStatic
        fun create(): TsTbFragment {
            return TsTbFragment()
        }
    }
}
