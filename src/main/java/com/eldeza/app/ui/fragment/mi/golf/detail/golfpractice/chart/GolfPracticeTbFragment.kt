/*
 * Shows a golf practice session's heart-rate data as two charts: a ring chart of time spent in
 * five heart-rate zones and a line chart of heart rate per recorded sample. A caller passes the
 * bean in through setData, and loadData then builds both charts from it. With no bean, both charts
 * get empty data and show the no-data text. While the bean is read, the x-label map and the
 * total-time string are filled. Both must be ready before the line chart is built, because the
 * axis formatter and the marker take them. share takes a snapshot of the finished layout for
 * sharing.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ColorUtils.getColor
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.golf.detail.golfpractice.bean.GolfPracticeDetailBean
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.AllUtils.createBitmap2
import com.eldeza.app.util.AllUtils.secondConvertMinSecond
import com.eldeza.app.util.AllUtils.switchGridColor
import com.eldeza.app.util.AllUtils.switchLineTextColor
import com.eldeza.app.util.AllUtils.switchTextColor
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import kotlinx.android.synthetic.main.fg_golf_practice_chart.view.*

class GolfPracticeTbFragment : BaseFragment<GolfPracticeTbPresenter>(), GolfPracticeTbView {
    // Set by setData and read only when loadData runs, so it must be supplied first; if it is
    // null, both charts end up empty.
    private var data: GolfPracticeDetailBean.GolfPracticeDetailData? = null
    // Maps each sample's x index to a slice of that record's time text, and is shared by reference
    // with the axis formatter and the marker view.
    private var xValueMap: HashMap<Float, String> = hashMapOf()
    // Text of the last x-axis label; it stays "00:00" when the bean's total is zero or there is no
    // bean.
    private var totalTime = "00:00"
    override fun getLayoutRes(): Int = R.layout.fg_golf_practice_chart

    companion object {
        @JvmStatic
        fun create(): GolfPracticeTbFragment {
            return GolfPracticeTbFragment()
        }
    }


    // Renders the whole chart layout into a bitmap and appends its bytes to the shared
    // Config.shareBitmapList. The fragment's view must already exist, and a null bitmap adds
    // nothing.
    fun share() {
        val bitmap = createBitmap2(requireContext(), view!!.llAll)
        bitmap?.let {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(it))
        }
    }

    fun setData(data: GolfPracticeDetailBean.GolfPracticeDetailData?) {
        this.data = data
    }
    override fun initView() {

    }

    override fun loadData() {
        setDataView()
    }

    override fun initListen() {

    }

    override fun initPresenter(): GolfPracticeTbPresenter = GolfPracticeTbPresenter()

    @SuppressLint("SetTextI18n")
    private fun setDataView() {
        val hrDataList = arrayListOf<Entry>()
        data?.run {
            view!!.tvPjxl.text = "$avgHeartRate"
            view!!.tvZdxl.text = "$maxHeartRate"
            // These locals shadow the bean's raw second fields, which is why the pie entries below
            // reach the raw values through this.relaxTime and the like.
            val relaxTime = secondConvertMinSecond(relaxTime)
            val fatTime = secondConvertMinSecond(fatTime)
            val heartTime = secondConvertMinSecond(heartTime)
            val powerTime = secondConvertMinSecond(powerTime)
            val anaerobicTime = secondConvertMinSecond(anaerobicTime)
            // The pie gives way to the include_heart placeholder only when all five converted zone
            // times equal "0".
            val hrGone =
                relaxTime == "0" && fatTime == "0" && heartTime == "0" && powerTime == "0" && anaerobicTime == "0"
            view!!.xlPieChart.setVisibility(if (hrGone) View.GONE else View.VISIBLE)
            view!!.include_heart.setVisibility(if (hrGone) View.VISIBLE else View.GONE)
            if (!hrGone) {
                val pieEntries = arrayListOf<PieEntry>()
                // Each slice's size is the converted zone time parsed as a float. Its label joins
                // the zone name, that same text and a unit string. The parse throws if the
                // converted text is not numeric.
                pieEntries.add(
                    PieEntry(
                        secondConvertMinSecond(this.relaxTime)?.toFloat()!!,
                        getString(R.string.sportRecord_relax) + secondConvertMinSecond(
                            this.relaxTime
                        ) + getString(R.string.common_minus)
                    )
                )
                pieEntries.add(
                    PieEntry(
                        secondConvertMinSecond(this.fatTime)?.toFloat()!!,
                        getString(R.string.sportRecord_fatBurning) + secondConvertMinSecond(this.fatTime) + getString(
                            R.string.common_minus
                        )
                    )
                )
                pieEntries.add(
                    PieEntry(
                        secondConvertMinSecond(this.heartTime)?.toFloat()!!,
                        getString(R.string.sportRecord_heartEnhancement) + secondConvertMinSecond(
                            this.heartTime
                        ) + getString(
                            R.string.common_minus
                        )
                    )
                )
                pieEntries.add(
                    PieEntry(
                        secondConvertMinSecond(this.powerTime)?.toFloat()!!,
                        getString(R.string.sportRecord_strengthEnhancement) + secondConvertMinSecond(
                            this.powerTime
                        ) + getString(
                            R.string.common_minus
                        )
                    )
                )
                pieEntries.add(
                    PieEntry(
                        secondConvertMinSecond(this.anaerobicTime)?.toFloat()!!,
                        getString(R.string.sportRecord_anaerobicLimit) + secondConvertMinSecond(
                            this.anaerobicTime
                        ) + getString(
                            R.string.common_minus
                        )
                    )
                )
                // Colours are applied by position, so these five line up with the five zone
                // entries in the order they were added.
                val colors = arrayListOf<Int>()
                colors.add(resources.getColor(R.color.text_color_7FCBFE))
                colors.add(resources.getColor(R.color.text_color_04E4D5))
                colors.add(resources.getColor(R.color.text_color_A0EF6D))
                colors.add(resources.getColor(R.color.text_color_ED6217))
                colors.add(resources.getColor(R.color.text_color_CF3601))
                changeXlPieChart(pieEntries, colors)
            }
            //心率折线图
            for (i in 0 until golfTrainRecordVOList.size) {
                // Adds one entry per record, with its list index as x, so x runs from 0 to size-1.
                // The label is characters 11 through 18 of recordTime, which needs at least 19
                // characters or substring throws.
                hrDataList.add(Entry(i.toFloat(), golfTrainRecordVOList[i].heartRate.toFloat()))
                xValueMap[i.toFloat()] = golfTrainRecordVOList[i].recordTime.substring(11, 19)
            }
            // Inside run, totalTime names the bean's field, so the qualified name is needed to
            // reach the fragment's string. This must happen before changeXlLineChart, which hands
            // the current string to the formatter.
            this@GolfPracticeTbFragment.totalTime =
                if (totalTime != 0) AllUtils.secondConvertHourMin(totalTime) else "00:00"
            changeXlLineChart(hrDataList)
        } ?: let {
            // With no bean, both charts get empty data, so each shows its no-data text.
            changeXlLineChart(arrayListOf())
            changeXlPieChart(arrayListOf(), arrayListOf())
        }
    }

    // Rebuilds the heart-rate line chart; clear() first drops earlier data so that repeated calls
    // don't pile up datasets.
    private fun changeXlLineChart(list: ArrayList<Entry>) {
        view!!.xlLineChart.clear()
        view!!.xlLineChart.legend?.isEnabled = false
        view!!.xlLineChart.description?.isEnabled = false
        view!!.xlLineChart.isScaleEnabled = false; //不允许缩放
        view!!.xlLineChart.setNoDataText(getString(R.string.common_no_data))
        view!!.xlLineChart.setNoDataTextColor(Color.GRAY)
        view!!.xlLineChart.setTouchEnabled(true)
        view!!.xlLineChart.setDragEnabled(true)
        // x轴
        val xAxis: XAxis = view!!.xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = getColor(switchLineTextColor())
        xAxis.gridColor = getColor(switchGridColor())
        // Forces min(size, 7) evenly spaced labels, so the first and last land on the axis ends,
        // where the formatter prints text. For example, 3 points give 3 labels and 40 points give
        // 7.
        xAxis.setLabelCount(if (list.size <= 7) list.size else 7, true)
        xAxis.valueFormatter = GolfXValueFormatter(xValueMap, totalTime)
        //右侧的y轴
        view!!.xlLineChart.axisRight.isEnabled = false
        //左侧的y轴
        val leftYAxis: YAxis = view!!.xlLineChart.axisLeft
        leftYAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftYAxis.textColor = getColor(switchLineTextColor())
        leftYAxis.gridColor = getColor(switchGridColor())
        // The heart-rate axis starts at zero rather than at the lowest sample.
        leftYAxis.axisMinimum = 0f
        val lineDataSet2 = LineDataSet(list, null)
        lineDataSet2.setDrawCircles(false)
        lineDataSet2.color = getColor(R.color.app_cheng)
        lineDataSet2.setDrawFilled(true)
        // Vertical gradient fill under the line, going from the first colour at the top to the
        // second at the bottom.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                ColorUtils.string2Int("#F79B33"), ColorUtils.string2Int("#00ED6217")
            )
        )
        lineDataSet2.fillDrawable = drawable
        lineDataSet2.lineWidth = 2f
        lineDataSet2.setDrawValues(false)
        val lineData: LineData = LineData(lineDataSet2)
        view!!.xlLineChart.data = lineData;
        // The marker shares xValueMap with the axis formatter, so both read the labels built in
        // setDataView.
        val mv = MyMarkerView(activity as Context)
        mv.setType("tb_xl")
        mv.setxValues(xValueMap)
        mv.chartView = view!!.xlLineChart
        view!!.xlLineChart.marker = mv
    }

    // Rebuilds the zone ring chart from scratch; colours are matched to entries by position, so
    // both lists must keep the same order.
    private fun changeXlPieChart(list: List<PieEntry?>, colors: ArrayList<Int>) {
        view!!.xlPieChart.clear()
        view!!.xlPieChart.description?.text = "";
        view!!.xlPieChart.setNoDataText(getString(R.string.common_no_data));
        view!!.xlPieChart.setTouchEnabled(false);
        view!!.xlPieChart.legend?.isEnabled = true
        view!!.xlPieChart.legend?.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        view!!.xlPieChart.legend?.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        view!!.xlPieChart.legend?.orientation = Legend.LegendOrientation.VERTICAL
        view!!.xlPieChart.legend?.textColor = getColor(switchTextColor())
        // Hole and transparent circle both at 70 percent radius leave a thin ring with the centre
        // title inside.
        view!!.xlPieChart.transparentCircleRadius = 70f
        view!!.xlPieChart.holeRadius = 70f
        view!!.xlPieChart.setHoleColor(getColor(R.color.transparent))
        view!!.xlPieChart.centerText = getString(R.string.sportRecord_heartRate_interval)
        view!!.xlPieChart.setCenterTextColor(getColor(switchTextColor()))
        //设置饼状图不可以旋转
        view!!.xlPieChart.isRotationEnabled = false
        //设置饼状图不显示文字
        view!!.xlPieChart.setDrawEntryLabels(false);
        // The extra right offset makes room for the vertical legend on the right, which carries
        // the zone names and times because slice labels are turned off.
        view!!.xlPieChart.setExtraOffsets(0f, 0f, 15f, 0f);
        val pieDataSet = PieDataSet(list, "")
        pieDataSet.colors = colors
        pieDataSet.setDrawValues(false)
        val pieData = PieData(pieDataSet)
        view!!.xlPieChart.data = pieData
    }
}
