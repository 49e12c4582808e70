/*
 * Shows one electrocardiogram record in landscape. loadData takes the record from the launching
 * intent's extras. setData writes its input time and average heart rate into the header and text
 * view, then parses its coordinate JSON into chart points. changeXlLineChart resets and styles the
 * line chart on each call and gives it a single red data set. An empty point list leaves the chart
 * showing the no-data text.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.more

import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramRes
import com.eldeza.app.util.AllUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.ac_electrocardiogram_detail_chart_more.*

class ElectrocardiogramDetailMoreAc : BaseActivity<ElectrocardiogramDetailMoreAcPresenter>(),
    ElectrocardiogramDetailMoreAcView {

    override fun initPresenter(): ElectrocardiogramDetailMoreAcPresenter = ElectrocardiogramDetailMoreAcPresenter()

    // Set only in loadData; setData does nothing while this is null.
    var ecgData: ElectrocardiogramRes.ElectrocardiogramData.Electrocardiogram? = null

    override fun getLayoutId(): Int = R.layout.ac_electrocardiogram_detail_chart_more

    override fun initView() {
        ScreenUtils.setLandscape(this)
    }

    override fun loadData() {
        ecgData =
            intent.extras?.get("ecgData") as ElectrocardiogramRes.ElectrocardiogramData.Electrocardiogram
        // setData reads ecgData, so it runs only after the field is assigned.
        setData()
    }

    override fun initListener() {
    }

    private fun setData() {
        ecgData?.apply {
            abc.leftTextView.text = inputTime
            // The average-heart-rate label, the number and the per-minute unit string are joined
            // with no separators.
            tvHeart.text = "${getString(R.string.heart_rate_average)}${heartRate}${getString(R.string.sportRecord_times_minus)}"
            val json = coordinate
            if (!TextUtils.isEmpty(json)) {
                var values: ArrayList<Entry> = arrayListOf()
                // The TypeToken keeps the generic List<String> type for Gson, which a plain class
                // literal would lose to erasure.
                val type = object : TypeToken<List<String>>() {}.type
                val data: List<String> = GsonUtils.fromJson(json, type)
                // This return leaves setData itself, not just the apply block, once the chart has
                // been emptied.
                if (data.isEmpty()) {
                    changeXlLineChart(electrocardiogramLineChart, arrayListOf())
                    return
                }
                // Each string sample becomes one point, with its list index as x and its parsed
                // value as y, so ["0.1","-0.3"] gives (0, 0.1) and (1, -0.3).
                data.forEachIndexed { index, it ->
                    values.add(Entry(index.toFloat(), it.toFloat()))
                }
                changeXlLineChart(electrocardiogramLineChart, values)
            } else {
                changeXlLineChart(electrocardiogramLineChart, arrayListOf())
            }
        }
    }

    /**
     * 折线
     */
    private fun changeXlLineChart(xlLineChart: LineChart, listData: ArrayList<Entry>) {
        // Clearing first drops any earlier data, so the styling below starts from an empty chart.
        xlLineChart.clear()
        xlLineChart.legend.isEnabled = false
        xlLineChart.description.isEnabled = false
        // Scaling is turned off while touch and drag stay on.
        xlLineChart.setScaleEnabled(false)
        xlLineChart.setNoDataText(getString(R.string.common_no_data))
        xlLineChart.setNoDataTextColor(Color.GRAY)
        xlLineChart.setTouchEnabled(true)
        xlLineChart.setDragEnabled(true)

        // x axis
        val xAxis = xlLineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        xAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        xAxis.setDrawAxisLine(false)
        // Both axes hide their line, labels and grid, so only the trace itself is drawn.
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)

        // y axis
        xlLineChart.axisRight.isEnabled = false
        val leftAxis = xlLineChart.axisLeft
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.textColor = ColorUtils.getColor(AllUtils.switchLineTextColor())
        leftAxis.gridColor = ColorUtils.getColor(AllUtils.switchGridColor())
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawLabels(false)
        leftAxis.setDrawGridLines(false)

        // The null label is harmless because the legend is disabled above.
        val dataSet = LineDataSet(listData, null)
        dataSet.setDrawCircles(false)
        dataSet.color = ColorUtils.getColor(R.color.color_red)
        dataSet.lineWidth = 2f
        dataSet.setDrawValues(false)

        val lineData = LineData(dataSet)
        xlLineChart.data = lineData
    }
}
