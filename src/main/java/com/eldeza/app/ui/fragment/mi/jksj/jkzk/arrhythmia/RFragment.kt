/*
 * Shows one day of arrhythmia results: a date header with previous/next arrows, a text summary, a
 * pie chart of the day's totals and a 0–24 hour bar chart with three coloured series. nowDay is
 * the only selection state; the arrows move it by one day, relabel the header and call
 * changeChartData, which asks the ArrhythmiaAcPresenter for that day and empties the bar chart.
 * The presenter answers through arrhythmiaDataByDay, which fills the texts, the pie and the bars
 * and closes the WaitDialog, or through getError, which logs and shows a notification. Views are
 * looked up through requireView on every use, so these methods need the fragment's view to exist.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaRes
import com.eldeza.app.ui.fragment.mi.jksj.renderer.RoundBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Date
import java.util.Locale

class RFragment : BaseFragment<ArrhythmiaAcPresenter>(), ArrhythmiaAcView {
    private var TAG = "Arrhythmia_RFragment"

    /**
     * Starts at local midnight of today; the arrows shift it by one TimeConstants.DAY at a time,
     * and bar x positions are measured from it.
     */
    private lateinit var nowDay: Date   // 当前选中日期

    /**
     * These maps are keyed by a bar's x value (hours after midnight, e.g. 14.5) and handed to the
     * marker so it can show the time and the three counts for a tapped bar; they are filled in
     * arrhythmiaDataByDay.
     */
    private val xValueMap: HashMap<Float, String> = HashMap<Float, String>()    //  X坐标 对应 数据时间
    private val yValueMap1: HashMap<Float, Int> = HashMap<Float, Int>()           //  X坐标 对应 y1Value
    private val yValueMap2: HashMap<Float, Int> = HashMap<Float, Int>()           //  X坐标 对应 y2Value
    private val yValueMap3: HashMap<Float, Int> = HashMap<Float, Int>()           //  X坐标 对应 y3Value

    override fun getLayoutRes(): Int {
        return R.layout.fg_arrhythmia_day
    }

    override fun initView() {
        // getNowString with a yyyy-MM-dd format drops the time of day; appending 00:00:00 and
        // parsing with string2Date's default yyyy-MM-dd HH:mm:ss pattern gives today's midnight.
        nowDay = TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00")
        initChangeView()


        // Draws the axes with no entries so the no-data text appears until a result arrives.
        changeBarChart(ArrayList<BarEntry>(), ArrayList<BarEntry>(), ArrayList<BarEntry>())
    }

    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // The header and arrow visibility are updated before the request, so they match the
            // day being fetched.
            nowDay = TimeUtils.getDate(nowDay, -1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }

        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            nowDay = TimeUtils.getDate(nowDay, 1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }

        // The 1000 ms debounce ignores repeated taps; expanding hides the view-more row and shows
        // both the collapse row and the llMore section, and the collapse handler below reverses
        // all three.
        ClickUtils.applySingleDebouncing(requireView().findViewById<LinearLayout>(R.id.llViewMore),1000) {
            requireView().findViewById<LinearLayout>(R.id.llViewMore).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llCollapseMore).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
        }

        ClickUtils.applySingleDebouncing(requireView().findViewById<LinearLayout>(R.id.llCollapseMore),1000) {
            requireView().findViewById<LinearLayout>(R.id.llViewMore).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llCollapseMore).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
        }

    }

    override fun initPresenter(): ArrhythmiaAcPresenter? {
        return ArrhythmiaAcPresenter()
    }

    override fun loadData() {
    }


    private fun initChangeView() {
        // Equality with Locale.ENGLISH compares language, country and variant, so only a locale
        // equal to plain English gets the MMM dd, yyyy form; every other locale builds the date
        // from the year, month and day suffix strings.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(nowDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")
        }
        // The next arrow is hidden on today, so the user cannot step into future days; INVISIBLE
        // keeps its space so the date text does not shift.
        if (TimeUtils.isToday(nowDay)) {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    fun changeChartData() {
        // requireView throws once the fragment is detached, so this public method returns early
        // instead.
        if (!isAdded) {
            return
        }
        // Requests the DAY range starting at the selected midnight, with an empty third argument.
        // The empty bar chart drawn next relies on the result arriving after this method returns;
        // a result delivered inside this call would be overwritten.
        presenter.arrhythmiaDataByDay("DAY", TimeUtils.date2String(nowDay, "yyyy-MM-dd") + " 00:00:00", "")

        changeBarChart(ArrayList<BarEntry>(), ArrayList<BarEntry>(), ArrayList<BarEntry>())
    }

    /**
     * Rebuilds the bar chart from scratch on each call: clear() drops the old data, then every
     * axis, renderer and marker setting is applied again and the three entry lists become one
     * BarData. Empty lists show the no-data text; entries must already be sorted by x.
     */
    private fun changeBarChart(entries1: ArrayList<BarEntry>, entries2: ArrayList<BarEntry>, entries3: ArrayList<BarEntry>) {
        requireView().findViewById<BarChart>(R.id.barChart).clear()

        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).isScaleEnabled = false
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.common_no_data))
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(Color.GRAY)
        requireView().findViewById<BarChart>(R.id.barChart).isTouchEnabled = true
        requireView().findViewById<BarChart>(R.id.barChart).isDragEnabled = true
        // Replaces the default renderer with RoundBarChartRenderer, built from this chart's own
        // animator and viewport handler.
        requireView().findViewById<BarChart>(R.id.barChart).setRenderer(RoundBarChartRenderer(requireView().findViewById<BarChart>(R.id.barChart), requireView().findViewById<BarChart>(R.id.barChart).getAnimator(),
            requireView().findViewById<BarChart>(R.id.barChart).getViewPortHandler()))

        val xAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM //设置XAxis显示在图表的下方
        xAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)    //设置X坐标轴字 颜色
        xAxis.gridColor = ColorUtils.getColor(R.color.app_hei2)    //设置网格线颜色
        xAxis.setDrawGridLines(false)
        // With force set and a fixed 0–24 range, the five labels fall at 0, 6, 12, 18 and 24, one
        // every six hours.
        xAxis.setLabelCount(5, true);    //强制固定x轴标签数量(即使它造成了跳过一些标签的分布)
        xAxis.axisMaximum = 24f    //强制固定x轴大小以适应缩放
        xAxis.axisMinimum = 0f    //强制固定x轴大小以适应缩放
        xAxis.valueFormatter = DayValueFormatter();

        requireView().findViewById<BarChart>(R.id.barChart).axisLeft.isEnabled = false
        val rightAxis = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = ColorUtils.getColor(R.color.text_color_ABABAB)
        rightAxis.setDrawAxisLine(false)
        rightAxis.axisMinimum = 0f
        // A minimum of 0 and granularity 1 keep the right-axis labels at whole counts starting
        // from zero.
        rightAxis.granularity = 1f

        // Each series gets its own colour and no value text; the pie chart uses the same three
        // colour resources in reverse order.
        val barDataSet1 = BarDataSet(entries1, null)
        barDataSet1.setColor(requireContext().getColor(R.color.color_00ff5e))
        barDataSet1.setDrawValues(false)

        val barDataSet2 = BarDataSet(entries2, null)
        barDataSet2.setColor(requireContext().getColor(R.color.color_ff6200))
        barDataSet2.setDrawValues(false)

        val barDataSet3 = BarDataSet(entries3, null)
        barDataSet3.setColor(requireContext().getColor(R.color.color_ff0800))
        barDataSet3.setDrawValues(false)

        val barData = BarData()
        barData.addDataSet(barDataSet1)
        barData.addDataSet(barDataSet2)
        barData.addDataSet(barDataSet3)
        // Bar width is in x units, so each bar is half an hour wide; groupBars is never called, so
        // bars of the three sets with equal x share the same centre.
        barData.setBarWidth(0.5f)

        requireView().findViewById<BarChart>(R.id.barChart).data = barData

        // A tapped bar is looked up in these maps by its x, which matches a key only because
        // arrhythmiaDataByDay stores each entry under the same float it used for the entry.
        val marker = MyMarkerView(activity)
        marker.setType("jk_arrhythmia")
        marker.setxValues(xValueMap)    //  X坐标 对应 数据时间
        marker.setArrhythmiaData(yValueMap1, yValueMap2, yValueMap3)
        marker.chartView = requireView().findViewById<BarChart>(R.id.barChart) // For bounds control
        requireView().findViewById<BarChart>(R.id.barChart).marker = marker
    }

    ///      心律失常 数据
    override fun arrhythmiaDataByDay(arrhythmiaData: ArrhythmiaRes.Data) {
        // The summary is empty when there were no checks, uses the one-argument string when
        // neither premature beats nor atrial fibrillation occurred, and otherwise passes total,
        // premature-beat count and atrial-fibrillation count in that order.
        requireView().findViewById<TextView>(R.id.tvState).text = if (arrhythmiaData.total == 0) {
            ""
        } else if (arrhythmiaData.atrialFibrillationCount == 0 && arrhythmiaData.prematureBeatCount == 0) {
            String.format(getString(R.string.heart_health_arrhythmia_times_1), arrhythmiaData.total)
        } else {
            String.format(getString(R.string.heart_health_arrhythmia_times), arrhythmiaData.total, arrhythmiaData.prematureBeatCount, arrhythmiaData.atrialFibrillationCount)
        }

        // recentlyDataValue is matched as a string: 0, 1 and 2 map to no arrhythmia, suspected
        // premature beats and suspected atrial fibrillation; any other value clears the text.
        requireView().findViewById<TextView>(R.id.tvNewestState).text = when (arrhythmiaData.recentlyDataValue) {
            "0" -> getString(R.string.heart_health_no_arrhythmia)
            "1" -> getString(R.string.heart_health_arrhythmia_suspected_premature_beats)
            "2" -> getString(R.string.heart_health_arrhythmia_suspected_atrial_fibrilation)
            else -> ""
        }

        requireView().findViewById<TextView>(R.id.tvTotalCheckTimes).text = "${arrhythmiaData.total}${getString(R.string.common_times)}"
        // The first element's xvalue is shown as the newest time, so the first list entry is
        // treated as the latest reading.
        if (arrhythmiaData.datailList.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNewestTime).text = getString(R.string.common_new_value) + arrhythmiaData.datailList[0].xvalue
        } else {
            requireView().findViewById<TextView>(R.id.tvNewestTime).text = getString(R.string.common_new_value)
        }


        // A zero total sends empty lists so the pie shows its no-data text instead of three zero
        // slices; otherwise the slices are atrial fibrillation, premature beats and normal, each
        // labelled with its count, and the colours list is matched to them by index.
        if (arrhythmiaData.total == 0) {
            changeBallTypePieChart(requireView().findViewById<PieChart>(R.id.pieChart), ArrayList(), ArrayList())
        } else {
            val yValues = java.util.ArrayList<PieEntry>()
            yValues.add(PieEntry(arrhythmiaData.atrialFibrillationCount.toFloat(), getString(R.string.heart_health_arrhythmia_suspected_atrial_fibrilation) + "    " + arrhythmiaData.atrialFibrillationCount+getString(R.string.common_times)))
            yValues.add(PieEntry(arrhythmiaData.prematureBeatCount.toFloat(), getString(R.string.heart_health_arrhythmia_suspected_premature_beats) + "    " + arrhythmiaData.prematureBeatCount+getString(R.string.common_times)))
            yValues.add(PieEntry(arrhythmiaData.normalCount.toFloat(), getString(R.string.heart_health_no_arrhythmia) + "    " + arrhythmiaData.normalCount+getString(R.string.common_times)))

            val colors: ArrayList<Int> = ArrayList<Int>()
            colors.add(resources.getColor(R.color.color_ff0800))
            colors.add(resources.getColor(R.color.color_ff6200))
            colors.add(resources.getColor(R.color.color_00ff5e))
            changeBallTypePieChart(requireView().findViewById<PieChart>(R.id.pieChart), yValues, colors)
        }

        if (arrhythmiaData.datailList.isEmpty()) {

            changeBarChart(ArrayList<BarEntry>(), ArrayList<BarEntry>(), ArrayList<BarEntry>())

        } else {
            val entries1: ArrayList<BarEntry> = ArrayList()
            val entries2: ArrayList<BarEntry> = ArrayList()
            val entries3: ArrayList<BarEntry> = ArrayList()
            for (item in arrhythmiaData.datailList) {
                // With the default yyyy-MM-dd HH:mm:ss pattern this is the selected day's
                // midnight, the reference point for every bar.
                val today: String = TimeUtils.date2String(nowDay)

                val dateStart: String = TimeUtils.date2String(nowDay, "yyyy-MM-dd") + " " + item.xvalue + ":00"
                // xvalue gets ":00" appended and is parsed in the default pattern, so it must be
                // an HH:mm time. getTimeSpan gives dateStart minus midnight in seconds and
                // dividing by 3600 turns that into hours: 14:30 gives 52200 s and x = 14.5. A
                // reading at 00:00 gives 0 and is moved to 0.1, just right of the axis start.
                var seconds: Float = (TimeUtils.getTimeSpan(dateStart, today, TimeConstants.SEC) / 3600f)
                if (seconds == 0f) {
                    seconds = 0.1f
                }
                entries1.add(BarEntry(seconds, item.y1Value.toFloat()))
                entries2.add(BarEntry(seconds, item.y2Value.toFloat()))
                entries3.add(BarEntry(seconds, item.y3Value.toFloat()))
                // Items with the same xvalue share a key, so the later item's counts replace the
                // earlier ones in the marker maps.
                yValueMap1[seconds] = item.y1Value
                yValueMap2[seconds] = item.y2Value
                yValueMap3[seconds] = item.y3Value
                if (seconds == 0f) {
                    seconds = 0.1f
                }
                xValueMap[seconds] = dateStart //  X坐标 对应 数据时间
            }

            // ！！！一定要按X轴正确顺序 add 到 BarEntry
            if (entries1.size > 1) {
                // Lists of 0 or 1 entries need no sort; the three series are sorted separately,
                // and since they were built from the same items they end up in the same x order.
                entries1.sortWith { o1: BarEntry, o2: BarEntry -> o1.x.compareTo(o2.x) }
            }
            if (entries2.size > 1) {
                entries2.sortWith { o1: BarEntry, o2: BarEntry -> o1.x.compareTo(o2.x) }
            }
            if (entries3.size > 1) {
                entries3.sortWith { o1: BarEntry, o2: BarEntry -> o1.x.compareTo(o2.x) }
            }
            changeBarChart(entries1, entries2, entries3)
        }

        // The WaitDialog loading indicator closes only after the texts and both charts are
        // updated.
        WaitDialog.dismiss()
    }

    override fun getError(e: ApiException, msg: String?) {
        // When reached through changeChartData, the bar chart keeps the empty state set there,
        // while the texts and the pie still show the previous result.
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Rebuilds the pie from yValues and colors, which must be index-aligned; empty lists leave the
     * no-data text. Several settings are made more than once and the later calls win, so the final
     * state is no rotation, no touch, no entry labels, an 80% transparent hole and no transparent
     * circle.
     */
    private fun changeBallTypePieChart(pieChart: PieChart, yValues: java.util.ArrayList<PieEntry>, colors: ArrayList<Int>) {
        pieChart.clear()
        pieChart.setNoDataText(getString(R.string.common_no_data))

        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);

        //设置颜色字体
        pieChart.getLegend().setEnabled(true)   // 是否 显示 图例，以及右上角的 饼图每个部分对应的 颜色；
        pieChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER)    // 垂直对齐方式
        pieChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)  // 水平对齐方式
        pieChart.getLegend().setOrientation(Legend.LegendOrientation.VERTICAL)    //  方向，底下或者 右侧
        pieChart.getLegend().setTextColor(ColorUtils.getColor(AllUtils.switchTextColor()))    //  图例字体颜色
        pieChart.getLegend().setForm(Legend.LegendForm.CIRCLE); //  图例  形状，一般是方形，还有圆,无

        //设置中间圆显隐
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(android.graphics.Color.BLACK);


        pieChart.setRotationEnabled(true);  //设置是否可旋转
        pieChart.setDrawRoundedSlices(true) //设置圆弧圆角边缘
        pieChart.setHighlightPerTapEnabled(false)


        // With entry labels off and values hidden below, the slice labels carrying the counts
        // appear only in the legend.
        pieChart.setDrawEntryLabels(false)  //在饼图上绘制条目标签
        pieChart.setEntryLabelColor(android.graphics.Color.WHITE)   //设置饼图标签文字颜色
        pieChart.setEntryLabelTextSize(10f)    //设置饼图标签文字大小

        // Hole
        pieChart.setDrawHoleEnabled(true) //true 绘制饼图孔
        pieChart.setHoleRadius(80f)  // 中心圆 半径占饼图 比例，0 - 100 之间
        pieChart.setHoleColor(android.graphics.Color.TRANSPARENT)   // 中心圆 圆填充色，透明
        // center text
        pieChart.setDrawCenterText(true)    // 绘制中心文本
        pieChart.setCenterTextSize(10f)    // 居中文本 字体大小
        pieChart.setCenterTextColor(Color.WHITE)    // 居中文本 字体颜色

        //transparent circle
        pieChart.setTransparentCircleRadius(0f) //  透明圆 半径占饼图半径比列，0-100 间
        pieChart.setTransparentCircleColor(Color.TRANSPARENT)   // 透明圆 半径填充色，透明
        pieChart.setTransparentCircleAlpha(0)   // 透明圆 透明度


        pieChart.setRotationEnabled(false)  //设置是否可旋转
        pieChart.setEntryLabelColor(android.graphics.Color.WHITE)   //设置饼图价签文字颜色
        pieChart.setEntryLabelTextSize(12f) //设置饼图价签文字大小
        // With touch off, the pie takes no taps or drags whatever the rotation and highlight flags
        // say.
        pieChart.setTouchEnabled(false) //设置交互事件

        pieChart.setRotationEnabled(false) //使图表在触摸时可手动旋转；
        pieChart.setDrawSlicesUnderHole(false) //是否 在饼图的洞下 绘制底部程式切片


        val set1 = PieDataSet(yValues, "")
        set1.setColors(colors)    //设置颜色
        set1.setDrawValues(false)    // 绘制值

        val data = PieData(set1)
        pieChart.data = data
    }

}
