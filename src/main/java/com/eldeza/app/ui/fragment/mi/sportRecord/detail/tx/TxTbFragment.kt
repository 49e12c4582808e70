/*
 * Fills two altitude figures and an altitude-over-time line chart from a ConquerDetail that must
 * be handed in through setData before loadData runs. setDataView turns each detail record into a
 * chart Entry, stores that record's clock time in xValueMap and works out totalTime.
 * changeHbLineChart then styles the chart and passes those two values to both the axis formatter
 * and the tap marker. share renders the llAll layout to a bitmap and appends its bytes to the
 * shared Config.shareBitmapList.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord.detail.tx

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerDetail
import com.eldeza.app.ui.fragment.mi.sportRecord.formatter.XValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import kotlin.math.roundToInt

/**
 * Has no presenter, since initPresenter returns null, and does all of its work in loadData and
 * share.
 */
class TxTbFragment : BaseFragment<BasePresenter<BaseView>>() {

    /**
     * Stays null until setData is called; if it is still null at loadData, the chart is given an
     * empty list and shows the no-data text.
     */
    private var data: ConquerDetail? = null

    fun setData(data: ConquerDetail) {
        this.data = data
    }



    public var TAG = "TxTbFragment";
    override fun getLayoutRes(): Int {
        return R.layout.fg_tx_tb
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {

    }

    override fun initListen() {
    }

    /**
     * Keyed by the float x index of each Entry, so index 0f holds the first record's time; the
     * same map instance is read by XValueFormatter and MyMarkerView.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun loadData() {

        setDataView()

    }

    /**
     * Passed to XValueFormatter when the chart is built, so it must be set before
     * changeHbLineChart runs.
     */
    private var totalTime = "00:00"

    /**
     * Reads the altitude figures, builds one point per detail record and then draws the chart; the
     * order matters because the chart reads xValueMap and totalTime.
     */
    private fun setDataView(){
        if (data != null) {
            requireView().findViewById<TextView>(R.id.tvZghb).text =
                data!!.data.countVO.maxAltitude.roundToInt().toString();
            requireView().findViewById<TextView>(R.id.tvPjhb).text =
                data!!.data.countVO.avgAltitude.roundToInt().toString();
            val entries: ArrayList<Entry> = ArrayList()
            val detailSize = data!!.data.detailVOS.size;
            // The x value is the record index rather than a timestamp, so points are evenly spaced
            // whatever the gap between recordings.
            for (i in 0 until detailSize) {
                entries.add(
                    Entry(
                        i.toFloat(),
                        data!!.data.detailVOS[i].altitude.toFloat()
                    )
                )
                val time = data!!.data.detailVOS[i].recordTime
                // Takes characters 11 to 18, the HH:mm:ss part of a yyyy-MM-dd HH:mm:ss string; a
                // recordTime shorter than 19 characters throws StringIndexOutOfBoundsException.
                val xTime = time.substring(11, 19)
                xValueMap.put(i.toFloat(), xTime)
            }

            // A zero total skips secondConvertHourMin and keeps the 00:00 text.
            totalTime = if (data!!.data.countVO.totalTime != 0) {
                AllUtils.secondConvertHourMin(data!!.data.countVO.totalTime)
            } else {
                "00:00"
            }

            changeHbLineChart(entries)
        }else{
            // An empty list still runs the full chart setup, so the no-data text and colour are
            // set.
            changeHbLineChart(ArrayList())
        }
    }


    /**
     * Clears the chart and restyles it on every call, then attaches new data and a new marker.
     */
    private fun changeHbLineChart(entries: ArrayList<Entry>) {
        //清除图表中的缓存数据
        requireView().findViewById<LineChart>(R.id.hbLineChart).clear()
        //设置无图例
        requireView().findViewById<LineChart>(R.id.hbLineChart).legend.isEnabled = false
        //设置无描述
        requireView().findViewById<LineChart>(R.id.hbLineChart).description.isEnabled = false
        //设置不支持缩放
        requireView().findViewById<LineChart>(R.id.hbLineChart).setScaleEnabled(false)
        //设置当无数据时显示的字符串
        requireView().findViewById<LineChart>(R.id.hbLineChart).setNoDataText(getString(R.string.common_no_data))
        //设置当无数据时字符串的颜色
        requireView().findViewById<LineChart>(R.id.hbLineChart).setNoDataTextColor(Color.GRAY)
        //设置支持触摸手势
        requireView().findViewById<LineChart>(R.id.hbLineChart).setTouchEnabled(true)
        //设置支持拖拽
        requireView().findViewById<LineChart>(R.id.hbLineChart).setDragEnabled(true)

        // The label count is capped at seven and forced, so 3 entries give 3 labels and 50 entries
        // give 7 evenly spaced labels.
        val xAxis: XAxis = requireView().findViewById<LineChart>(R.id.hbLineChart).xAxis
        //设置X轴位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //设置X轴刻度文字颜色
        xAxis.setTextColor(ColorUtils.getColor(AllUtils.switchLineTextColor()))
        //设置X轴刻度线颜色
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        //设置X轴显示刻度数量
        xAxis.setLabelCount(if (entries.size <= 7) entries.size else 7, true)
        //设置刻度格式化
        xAxis.valueFormatter = XValueFormatter(xValueMap, totalTime)

        val axisRight: YAxis = requireView().findViewById<LineChart>(R.id.hbLineChart).axisRight
        //设置不显示右侧y轴
        axisRight.isEnabled = false

        val axisLeft: YAxis = requireView().findViewById<LineChart>(R.id.hbLineChart).axisLeft
        //显示在表外
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //设置y轴刻度文字颜色
        axisLeft.setTextColor(ColorUtils.getColor(AllUtils.switchLineTextColor()))
        //设置y轴刻度线颜色
        axisLeft.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        //如果无负数最小值设置为0
        if (!AllUtils.isHasNegative(entries)) {
            // When isHasNegative reports a negative value, the minimum is left for the chart to
            // scale on its own.
            axisLeft.axisMinimum = 0f
        }

        //设置线条的样式
        val dataSet = LineDataSet(entries, null)
        //设置无圆点
        dataSet.setDrawCircles(false)
        //设置线条颜色
        dataSet.color = ColorUtils.string2Int("#5DC1FF")
        //线下阴影
        dataSet.setDrawFilled(true)
        //阴影渐变色
        dataSet.fillDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtils.string2Int("#5DC1FF"), ColorUtils.string2Int("#00343944"))
        )
        dataSet.lineWidth = 2f
        //设置不显示线条上的显示数据
        dataSet.setDrawValues(false)
        // This local shadows the data field, so from here on in this method data means the
        // LineData.
        val data = LineData(dataSet)

        requireView().findViewById<LineChart>(R.id.hbLineChart).data = data
        //设置自己创建的MarkerView
        val markerViews = MyMarkerView(activity)
        markerViews.setType("tb_hb")
        // Sharing xValueMap lets the marker look up the same record time that the axis labels use.
        markerViews.setxValues(xValueMap)
        markerViews.setChartView(requireView().findViewById<LineChart>(R.id.hbLineChart))
        //为选中的时候显示的视图
        requireView().findViewById<LineChart>(R.id.hbLineChart).marker = markerViews
    }

    /**
     * Must be called after the view exists; when createBitmap2 returns null nothing is added to
     * the list.
     */
    fun share() {
        val context = requireContext();
        val llAll = requireView().findViewById<LinearLayout>(R.id.llAll)
        val shareBitmap = AllUtils.createBitmap2(
            context,
            llAll
        );
        if (shareBitmap != null) {
            Config.shareBitmapList.add(ImageUtils.bitmap2Bytes(shareBitmap))
        }
    }

    /**
     * Returns a new instance with no data, so setData has to follow before the fragment loads.
     */
    companion object {
        @JvmStatic
        fun create(): TxTbFragment {
            return TxTbFragment()
        }
    }

}
