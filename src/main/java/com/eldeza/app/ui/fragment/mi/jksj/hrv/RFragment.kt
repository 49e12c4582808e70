/*
 * Shows one day of heart rate variability readings as an hourly bar chart, with a min–max text and
 * an average text, and lets the user step one day back or forward. initView sets nowDay to
 * midnight today, draws an empty chart and fills the date header. The arrow listeners move nowDay,
 * refresh the header and call changeChartData, which hands the day to the presenter and blanks the
 * chart. Day results come back through hrvDataByDay, which maps each reading's time label to an
 * hour offset, stores the label in xValueMap for the marker, sorts the bars and redraws. nowDay
 * and xValueMap are the state these steps share, and the error and result callbacks dismiss any
 * wait dialog.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryHrv
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.model.GradientColor
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 健康数据 - 心率变异性 - 日视图
 */
class RFragment(private var data: HealthData? = null) : BaseFragment<HrvAcPresenter>(), HrvActView {
    private var TAG = "Hrv_" + RFragment::class.simpleName

    //当前显示数据的日期
    private lateinit var nowDay: Date

    //x坐标与时间标签对应的map
    private val xValueMap = HashMap<Float, String>()

    override fun initPresenter(): HrvAcPresenter {
        return HrvAcPresenter()
    }

    override fun getLayoutRes(): Int = R.layout.fg_jkzk_hrv_r

    override fun initView() {
        LogUtils.d(TAG, "initView")
        // Formats today as a date only and appends midnight, so nowDay always sits at 00:00:00.
        // Day steps then land on the midnight of the next or previous day, and isToday still
        // matches.
        nowDay = TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00")
        //绘制一个空的数据图
        changeBarChart(ArrayList())
        // Placeholders stay until a successful day response replaces them.
        requireView().findViewById<TextView>(R.id.tvMaxMin).text = "--"
        requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "--"
        initChangeView()
    }

    /**
     * Left empty, so data is only requested when changeChartData runs.
     */
    override fun loadData() {}


    override fun initListen() {
        //顶部日期前一天
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // There is no lower bound, so the user can step back any number of days.
            nowDay = TimeUtils.getDate(nowDay, -1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }

        //顶部日期后一天
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            // Nothing here blocks future days. It is initChangeView hiding this arrow on today
            // that stops the user going past today.
            nowDay = TimeUtils.getDate(nowDay, 1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }
    }


    /**
     * 初始化柱状图
     */
    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        // Returns without configuring anything if the chart view is not found.
        if (ObjectUtils.isEmpty(requireView().findViewById<BarChart>(R.id.barChart))) return
        //清空已有的配置
        requireView().findViewById<BarChart>(R.id.barChart).clear()
        //图例
        requireView().findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        //设置描述文字
        requireView().findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        //设置是否可以通过手势进行比例缩放
        requireView().findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        //设置无数据提示语
        requireView().findViewById<BarChart>(R.id.barChart).noDataText = getString(R.string.statistics_no_data)
        //设置无数据时，无数据提示语提示文字颜色
        requireView().findViewById<BarChart>(R.id.barChart).setNoDataTextColor(
            SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor)
        )
        //设置是否可以触摸、拖动
        requireView().findViewById<BarChart>(R.id.barChart).setTouchEnabled(true)
        requireView().findViewById<BarChart>(R.id.barChart).setDragEnabled(true)
        //获取x轴的轴线（即底部的轴线）
        val xAxis = requireView().findViewById<BarChart>(R.id.barChart).xAxis
        // The axis is fixed to 0–24 and five labels are forced, so ticks fall at hours 0, 6, 12,
        // 18 and 24. These match the whole-hour x values built in hrvDataByDay.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        //设置是否绘制X轴上的网格线
        xAxis.setDrawGridLines(false)
        //设置label的数量，并强制使用该数量
        xAxis.setLabelCount(5, true)
        //设置最大值
        xAxis.axisMaximum = 24f
        //设置最小值
        xAxis.axisMinimum = 0f
        //设置规格化x轴上lable标签
        xAxis.valueFormatter = DayValueFormatter()
        //隐藏左侧y轴
        requireView().findViewById<BarChart>(R.id.barChart).getAxisLeft().setEnabled(false)
        //获取右侧y轴
        val axisRight = requireView().findViewById<BarChart>(R.id.barChart).axisRight
        // Only the right axis is shown, and granularity 1 keeps its ticks at whole-number steps.
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        axisRight.setDrawAxisLine(false)
        //y轴刻度的最小间隔
        axisRight.granularity = 1.0f
        // An empty list leaves the chart without data, so the no-data text shows. changeChartData
        // relies on this to blank the chart.
        if (entries.size != 0) {
            val set = BarDataSet(entries, null)
            // getColors returns one gradient per entry, so the two lists stay the same length.
            set.gradientColors = getColors(entries)
            set.setDrawValues(false)
            val data = BarData(set)
            requireView().findViewById<BarChart>(R.id.barChart).data = data
            //显示MarkView
            val mMarkerView = MyMarkerView(requireActivity())
            mMarkerView.setType("jk_hrv_r")
            mMarkerView.setxValues(xValueMap)
            mMarkerView.setChartView(requireView().findViewById<BarChart>(R.id.barChart))
            requireView().findViewById<BarChart>(R.id.barChart).marker = mMarkerView
        }
    }

    /**
     * Builds one GradientColor per entry with the same color at both ends, so every bar is drawn
     * in a flat color.
     */
    private fun getColors(entries: List<BarEntry>): ArrayList<GradientColor> {
        val gradientColorList = ArrayList<GradientColor>()
        for (i in entries.indices) {
            val e = entries[i]
            gradientColorList.add(
                GradientColor(
                    ColorUtils.getColor(R.color.app_cheng),
                    ColorUtils.getColor(R.color.app_cheng)
                )
            )
        }
        return gradientColorList
    }

    /**
     * 初始化顶部日期
     */
    @SuppressLint("SetTextI18n")
    private fun initChangeView() {
        // Only an exact match with Locale.ENGLISH gets the month-name format. Every other locale
        // gets a numeric date with localized year, month and day suffixes.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            //英文
            requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                (TimeUtils.date2String(nowDay, "MMM dd, yyyy"))
        } else {
            //其他语言
            requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                (TimeUtils.date2String(
                    nowDay,
                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                ))
        }
        // Hiding the next arrow on today keeps future dates out of reach. INVISIBLE still keeps
        // the arrow's space in the layout, so the header does not shift.
        if (TimeUtils.isToday(nowDay)) {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
        // Clears the previous day's values so they don't show under the new date while its data is
        // loading.
        requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "--"
        requireView().findViewById<TextView>(R.id.tvMaxMin).text = "--"
    }

    /**
     * 日期改变后 修改图表数据
     */
    fun changeChartData() {
        LogUtils.d(TAG, "changeChartData")
        // The day goes to the presenter as yyyy-MM-dd. This fragment receives the day result
        // through hrvDataByDay.
        presenter.hrvDataByDay(TimeUtils.date2String(nowDay, "yyyy-MM-dd"))
        // Blanks the previous day's bars right away instead of waiting for the response.
        changeBarChart(ArrayList())
    }

    /**
     * Logs the failure, dismisses the wait dialog and shows a centered long-duration notification.
     * The chart and texts keep their "--" and empty state.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        WaitDialog.dismiss()
        PopNotification
            .show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun hrvDataByDay(v: HrvDay) {
        LogUtils.i(TAG, "bloodOxygenDataByDay v.code:" + v.code + ", v.msg:" + v.msg)
        // A non-200 code or an empty detail list only dismisses the dialog, leaving the "--" texts
        // and the empty chart.
        if (v.code == 200) {
            if (v.data.detailList.isNotEmpty()) {
                // Equal bounds show one value, e.g. 40 and 40 gives "40ms". Otherwise a range is
                // shown, e.g. 32 and 58 gives "32ms-58ms".
                requireView().findViewById<TextView>(R.id.tvMaxMin).text = if (v.data.minValue == v.data.maxValue) {
                    "${v.data.maxValue}ms"
                } else {
                    "${v.data.minValue}ms-${v.data.maxValue}ms"
                }
                requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "${v.data.avgValue}ms"
                val entries = ArrayList<BarEntry>()
                val nowDateStr = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
                //当前天的开始时间
                val nowDayBegin = TimeUtils.string2Date("$nowDateStr 00:00:00")

                for ((index, data) in v.data.detailList.withIndex()) {
                    // The time label gets ":00" appended and is parsed on nowDay's date, then
                    // measured from midnight in hour units. The span is a whole number, so "13:30"
                    // becomes 13 and "13:05" becomes 13 as well.
                    val timeSpan = TimeUtils.getTimeSpan(
                        TimeUtils.string2Date("$nowDateStr ${data.xvalue}:00"),
                        nowDayBegin,
                        TimeConstants.HOUR
                    )
                    // x is therefore always a whole hour between 0 and 23, within the 0–24 axis.
                    val xValue = timeSpan.toFloat()
                    entries.add(BarEntry(xValue, data.yvalue.toFloat()))

                    //数据存储
                    xValueMap[xValue] = data.xvalue
                }
                // The chart draws entries in x order, so they are sorted. sortBy is stable, so
                // readings with equal x keep their response order.
                if (entries.size > 1)
                    entries.sortBy { xItem -> xItem.x }
                changeBarChart(entries)

                WaitDialog.dismiss()
            } else {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }


    /**
     * The day view only logs week, month and year results and changes nothing on screen.
     */
    override fun hrvDataByWeekOrMonth(v: HrvDay) {
        LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth v.code:" + v.code + ", v.msg:" + v.msg)
    }

    override fun hrvDataByYear(v: HrvDay) {
        LogUtils.i(TAG, "bloodOxygenDataByYear v.code:" + v.code + ", v.msg:" + v.msg)
    }


    /**
     * Fills the range and average texts from the summary fields, using the same
     * single-value-or-range rule as hrvDataByDay. The wait dialog is dismissed whatever the code.
     */
    override fun hrvSummaryData(v: SummaryHrv) {
        LogUtils.i(TAG, "bloodOxygenSummaryData v.code:" + v.code + ", v.msg:" + v.msg)
        if (v.code == 200) {
            v.data.run {
                requireView().findViewById<TextView>(R.id.tvMaxMin).text = if (minHrv == maxHrv) {
                    "${maxHrv}ms"
                } else {
                    "${minHrv}ms-${maxHrv}ms"
                }
                requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "${avgHrv}ms"
            }
        }
        WaitDialog.dismiss()
    }

}
