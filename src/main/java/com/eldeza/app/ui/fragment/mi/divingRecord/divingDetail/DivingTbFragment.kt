/*
 * The fragment shows one dive's heart rate, speed and depth. loadData asks DivingTbPresenter for
 * the record whose id was stored by setData, and the presenter answers through showDetail or
 * getError. processDetailData fills three text fields and builds the entries for three line charts
 * and a five-slice pie chart. Before it draws any chart it fills the shared xValueMap and
 * totalTime, which the chart markers and the depth axis formatter read. share renders the llAll
 * layout to a bitmap and appends its bytes to Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.diving.DivingDetail
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.MinValueFormatter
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
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlin.jvm.JvmStatic

/**
 * Implements DivingTblView so the presenter can deliver the fetched detail, or a request error,
 * back to this fragment.
 */
class DivingTbFragment : BaseFragment<DivingTbPresenter>(), DivingTblView {

    companion object {
        @JvmStatic
        fun create(): DivingTbFragment {
            return DivingTbFragment()
        }
    }

    /**
     * Stays empty until setData runs; loadData sends whatever value it holds as the divingId
     * request parameter.
     */
    private var divingId = ""

    override fun onVisible() {
        super.onVisible()
    }

    override fun initListen() {

    }

    override fun initView() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_diving_tb
    }

    /**
     * Sends the current divingId, so setData must have been called first or the request goes out
     * with an empty id.
     */
    override fun loadData() {
        presenter.getDetail(divingId)
    }

    override fun initPresenter(): DivingTbPresenter {
        return DivingTbPresenter()
    }

    /**
     * Only stores the id; it does not start a request, so a later loadData is what uses it.
     */
    fun setData(id: String) {
        this.divingId = id
    }

    /**
     * Shows one fixed connect-service message with a centered title for every failure, whatever
     * text arrives in msg.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }

    /**
     * The presenter calls this only while it is still attached, so the view lookups in
     * processDetailData find an inflated layout.
     */
    override fun showDetail(detail: DivingDetail) {
        processDetailData(detail)
    }

    private fun processDetailData(detail: DivingDetail) {
        requireView().findViewById<TextView>(R.id.tvAvgHeartRate).text = "${detail.avgHeartRate}"
        requireView().findViewById<TextView>(R.id.tvMaxHeartRate).text = "${detail.maxHeartRate}"
        requireView().findViewById<TextView>(R.id.tvAvgSpeed).text = "${detail.avgSpeed}"

        // Three parallel series share the same x index per sample: heart rate for xl, speed for
        // sd, depth for wsd.
        val xlValues = ArrayList<Entry>()
        val sdValues = ArrayList<Entry>()
        val wsdValues = ArrayList<Entry>()
        // Five heart-rate zone slices in a fixed order; xlPiColor below is matched to them by
        // index.
        val xlPiValues = ArrayList<PieEntry>()

        // The slice size is the converted text parsed as a float. A null result fails at the !!
        // and non-numeric text fails in toFloat, so the converter's output must be a plain number.
        // The legend label shows the same text followed by the minus-unit string.
        xlPiValues.add(PieEntry(AllUtils.secondConvertMinSecond(detail.relax)!!.toFloat(), "${getString(R.string.sportRecord_relax)}    ${AllUtils.secondConvertMinSecond(detail.relax)}${getString(
            R.string.common_minus)}"))
        xlPiValues.add(PieEntry(AllUtils.secondConvertMinSecond(detail.fatBurning)!!.toFloat(),
            "${getString(R.string.sportRecord_fatBurning)}    ${AllUtils.secondConvertMinSecond(detail.fatBurning)}${getString(
                R.string.common_minus)}"))
        xlPiValues.add(PieEntry(AllUtils.secondConvertMinSecond(detail.heartEnhancement)!!.toFloat(),
            "${getString(R.string.sportRecord_heartEnhancement)}    ${AllUtils.secondConvertMinSecond(detail.heartEnhancement)}${getString(
                R.string.common_minus)}"))
        xlPiValues.add(PieEntry(AllUtils.secondConvertMinSecond(detail.strengthEnhancement)!!.toFloat(),
            "${getString(R.string.sportRecord_strengthEnhancement)}    ${AllUtils.secondConvertMinSecond(detail.strengthEnhancement)}${getString(
                R.string.common_minus)}"))
        xlPiValues.add(PieEntry(AllUtils.secondConvertMinSecond(detail.anaerobicLimit)!!.toFloat(),
            "${getString(R.string.sportRecord_anaerobicLimit)}    ${AllUtils.secondConvertMinSecond(detail.anaerobicLimit)}${getString(
                R.string.common_minus)}"))
        // Colors are applied by position: first to relax, then fatBurning, heartEnhancement,
        // strengthEnhancement and anaerobicLimit.
        val xlPiColor = ArrayList<Int>()
        xlPiColor.add(Color.parseColor("#7FCBFE"))
        xlPiColor.add(Color.parseColor("#04E4D5"))
        xlPiColor.add(Color.parseColor("#A0EF6D"))
        xlPiColor.add(Color.parseColor("#ED6217"))
        xlPiColor.add(Color.parseColor("#CF3601"))

        // Index i becomes the x value in every series and the key in xValueMap, which lets the
        // markers and the depth axis turn an x position back into a time label. For example,
        // sample 3 is plotted at x = 3.0 and looked up as xValueMap[3.0].
        for (i in 0 until detail.divingDetails.size) {
            xlValues.add(Entry(i.toFloat(), detail.divingDetails[i].heartRate.toFloat()))
            sdValues.add(Entry(i.toFloat(), detail.divingDetails[i].speed.toFloat()))
            wsdValues.add(Entry(i.toFloat(), detail.divingDetails[i].depth.toFloat()))
            // Keeps characters 11 through 18 of recordTime, eight characters in all; a recordTime
            // shorter than 19 characters throws StringIndexOutOfBoundsException.
            xValueMap[i.toFloat()] = detail.divingDetails[i].recordTime.substring(11, 19)
        }

        // A zero useTime becomes the literal "00:00" instead of going through the converter. This
        // value has to be set before changeWsdLineChart runs, because that method hands it to the
        // axis formatter.
        totalTime = if (detail.useTime == 0) {
            "00:00"
        } else {
            AllUtils.secondConvertHourMin(detail.useTime)
        }

        // All four chart builders run after the loop because they read xValueMap and totalTime as
        // filled above.
        changeWsdLineChart(wsdValues)
        changeXlLineChart(xlValues)
        changeSdLineChart(sdValues)
        changeXlPieChart(xlPiValues, xlPiColor)
    }

    /**
     * Builds the heart-rate chart. clear() drops any earlier data before restyling. With null
     * entries only the styling is applied, and the chart shows noDataText.
     */
    private fun changeXlLineChart(entries: ArrayList<Entry>?) {
        requireView().findViewById<LineChart>(R.id.xlLineChart).clear()
        requireView().findViewById<LineChart>(R.id.xlLineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.xlLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.xlLineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.xlLineChart).noDataText = getString(R.string.common_no_data)
        requireView().findViewById<LineChart>(R.id.xlLineChart).noDataTextColor = Color.GRAY
        requireView().findViewById<LineChart>(R.id.xlLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.xlLineChart).isDragEnabled = true

        val xAxis = requireView().findViewById<LineChart>(R.id.xlLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.white)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        // Forcing exactly seven evenly spaced labels means the label positions need not fall on
        // sample indices; their text comes from MinValueFormatter, not from xValueMap.
        xAxis.setLabelCount(7, true)
        xAxis.valueFormatter = MinValueFormatter()

        requireView().findViewById<LineChart>(R.id.xlLineChart).axisRight.isEnabled = false
        val leftAxis = requireView().findViewById<LineChart>(R.id.xlLineChart).axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(R.color.white)
        leftAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)


        if (entries != null) {
            val set1 = LineDataSet(entries, null)
            set1.setDrawCircles(false)
            set1.color = ColorUtils.getColor(R.color.app_cheng)
            set1.setDrawFilled(true)
            // The fill fades from solid orange at the top to a color whose leading alpha byte is
            // 00 in #AARRGGBB form, so it is fully transparent at the bottom.
            set1.fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217")))
            set1.lineWidth = 2F
            set1.setDrawValues(false)
            val rawData = LineData(set1)
            requireView().findViewById<LineChart>(R.id.xlLineChart).data = rawData

            // The cast fails if the fragment has no activity. The marker receives the same
            // xValueMap as the other charts, so tapping a point can show the time recorded for
            // that index.
            val mv = MyMarkerView(activity as Context)
            mv.setType("tb_xl")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById(R.id.xlLineChart)
            requireView().findViewById<LineChart>(R.id.xlLineChart).marker = mv
        }
    }

    // 训练效果饼图
    private fun changeXlPieChart(yValues: List<PieEntry>, colors: List<Int>) {
        requireView().findViewById<PieChart>(R.id.xlPieChart).clear()
        // An empty description text keeps the library's default description label from being
        // drawn.
        requireView().findViewById<PieChart>(R.id.xlPieChart).description.text = ""
        requireView().findViewById<PieChart>(R.id.xlPieChart).noDataText = getString(R.string.common_no_data)
        // Touch is off, so slices cannot be tapped or highlighted.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setTouchEnabled(false)

        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.isEnabled = true
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.horizontalAlignment =
            Legend.LegendHorizontalAlignment.RIGHT
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.orientation = Legend.LegendOrientation.VERTICAL
        requireView().findViewById<PieChart>(R.id.xlPieChart).legend.textColor = ColorUtils.getColor(R.color.white)

        // Both radii are percentages of the pie radius. Giving the transparent circle the same 70
        // as the hole leaves no visible translucent ring, and the zone names sit in the center
        // text and the legend.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setTransparentCircleRadius(70F)
        requireView().findViewById<PieChart>(R.id.xlPieChart).holeRadius = 70F
        requireView().findViewById<PieChart>(R.id.xlPieChart).setHoleColor(ColorUtils.getColor(R.color.app_bhei))
        requireView().findViewById<PieChart>(R.id.xlPieChart).centerText = getString(R.string.sportRecord_heartRate_interval)
        requireView().findViewById<PieChart>(R.id.xlPieChart).setCenterTextColor(ColorUtils.getColor(R.color.white))

        requireView().findViewById<PieChart>(R.id.xlPieChart).isRotationEnabled = false
        // Labels are not drawn on the slices, so each zone's name and time appear only in the
        // vertical legend on the right. The 15-unit right offset gives that legend room.
        requireView().findViewById<PieChart>(R.id.xlPieChart).setDrawEntryLabels(false)
        requireView().findViewById<PieChart>(R.id.xlPieChart).setExtraOffsets(0F, 0F, 15F, 0F)

        // The set label is empty; the legend entries come from each PieEntry's own label instead.
        val dataSet = PieDataSet(yValues, "")
        dataSet.colors = colors
        dataSet.setDrawValues(false)

        val data = PieData(dataSet)

        requireView().findViewById<PieChart>(R.id.xlPieChart).data = data
    }

    /**
     * Builds the speed chart with the same layout as the heart-rate chart. The line and fill
     * colors carry alpha 33, and the fill fades to alpha 00, so this series is drawn faint.
     */
    private fun changeSdLineChart(entries: ArrayList<Entry>?) {
        requireView().findViewById<LineChart>(R.id.sdLineChart).clear()
        requireView().findViewById<LineChart>(R.id.sdLineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.sdLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.sdLineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.sdLineChart).noDataText = getString(R.string.common_no_data)
        requireView().findViewById<LineChart>(R.id.sdLineChart).noDataTextColor = Color.GRAY
        requireView().findViewById<LineChart>(R.id.sdLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.sdLineChart).isDragEnabled = true

        val xAxis = requireView().findViewById<LineChart>(R.id.sdLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.white)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        xAxis.setLabelCount(7, true)
        xAxis.valueFormatter = MinValueFormatter()

        requireView().findViewById<LineChart>(R.id.sdLineChart).axisRight.isEnabled = false
        val leftAxis = requireView().findViewById<LineChart>(R.id.sdLineChart).axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(R.color.white)
        leftAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)

        if (entries != null) {
            val set1 = LineDataSet(entries, null)
            set1.setDrawCircles(false)
            set1.setDrawFilled(true)

            set1.color = ColorUtils.string2Int("#33f79b33")
            set1.fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorUtils.string2Int("#33f79b33"), ColorUtils.string2Int("#00f79b33")))

            set1.lineWidth = 2F
            set1.setDrawValues(false)
            val rawData = LineData(set1)
            requireView().findViewById<LineChart>(R.id.sdLineChart).data = rawData

            val mv = MyMarkerView(activity as Context)
            mv.setType("tb_sd")
            mv.setxValues(xValueMap)
            mv.chartView = requireView().findViewById(R.id.sdLineChart)
            requireView().findViewById<LineChart>(R.id.sdLineChart).marker = mv
        }
    }

    /**
     * Builds the depth chart. Unlike the other two line charts it takes a non-null list and always
     * sets data. It also makes itself visible first and labels its x axis through xValueMap and
     * totalTime.
     */
    private fun changeWsdLineChart(entries: List<Entry>) {
        requireView().findViewById<LineChart>(R.id.wsdLineChart).visibility = View.VISIBLE
        requireView().findViewById<LineChart>(R.id.wsdLineChart).clear()
        requireView().findViewById<LineChart>(R.id.wsdLineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.wsdLineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.wsdLineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.wsdLineChart).noDataText = getString(R.string.common_no_data)
        requireView().findViewById<LineChart>(R.id.wsdLineChart).noDataTextColor = Color.GRAY
        requireView().findViewById<LineChart>(R.id.wsdLineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.wsdLineChart).isDragEnabled = true

        val xAxis = requireView().findViewById<LineChart>(R.id.wsdLineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(R.color.white)
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)
        // Uses one label per point up to seven. For example, 4 samples give 4 labels and 30
        // samples give 7.
        xAxis.setLabelCount(if (entries.size <= 7) entries.size else 7, true)
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)

        requireView().findViewById<LineChart>(R.id.wsdLineChart).axisRight.isEnabled = false
        val leftAxis = requireView().findViewById<LineChart>(R.id.wsdLineChart).axisLeft
        // Pins the depth axis at zero so the scale does not start at the shallowest sample.
        leftAxis.axisMinimum = 0F
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(R.color.white)
        leftAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)

        val set1 = LineDataSet(entries, null)
        set1.setDrawCircles(false)
        set1.color = ColorUtils.getColor(R.color.app_cheng)
        set1.setDrawFilled(false)
        // Draws a smoothed curve between samples instead of straight segments; the other two line
        // charts keep the default mode.
        set1.mode = LineDataSet.Mode.CUBIC_BEZIER
        set1.lineWidth = 2F
        set1.setDrawValues(false)
        val rawData = LineData(set1)
        requireView().findViewById<LineChart>(R.id.wsdLineChart).data = rawData

        val mv = MyMarkerView(activity as Context)
        mv.setType("tb_deep")
        mv.setxValues(xValueMap)
        mv.chartView = requireView().findViewById(R.id.wsdLineChart)
        requireView().findViewById<LineChart>(R.id.wsdLineChart).marker = mv
    }

    /**
     * State shared by processDetailData, which writes it, and the markers and depth formatter,
     * which read it. The keys are the sample indices 0, 1, 2 and so on as floats, and the values
     * are the cut time strings.
     */
    private var xValueMap = HashMap<Float, String>()
    /**
     * Holds the value used when useTime is zero, until processDetailData replaces it.
     */
    private var totalTime = "00:00"
    /**
     * Adds nothing when createBitmap2 returns null. Otherwise each call appends one more byte
     * array to the list held in Config.
     */
    fun share() {
        val bitmap = AllUtils.createBitmap2(requireContext(), requireView().findViewById<LinearLayout>(R.id.llAll))
        if (bitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(bitmap))
        }
    }
}
