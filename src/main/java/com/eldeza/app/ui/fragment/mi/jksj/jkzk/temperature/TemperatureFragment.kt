/*
 * Shows a bar chart of temperature readings for one week or one month, picked by the type
 * argument, and lets the user step back and forward between periods. Period bounds live in the
 * lateinit date fields and are set by changeDateView, which has to run before changeBarChart or
 * changeChartData reads them. changeChartData asks the presenter for the current range, and the
 * presenter calls back healTemperatureDataByDay or getError. The callback turns each reading into
 * a bar keyed by its day offset from the period start, fills xValueMap for the marker and redraws
 * the chart.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.inface.spo.RouTemperatureData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean.HealTemperatureRes
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

class TemperatureFragment() : BaseFragment<TemperatureAcPresenter>(), TemperatureAcView {
    /**
     * Puts the type in the arguments bundle rather than a field, so a fragment that the system
     * recreates through the no-arg constructor still knows its type.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read on each access, so requireArguments throws if the fragment was built with the no-arg
     * constructor and given no arguments.
     */
    private val type get() = requireArguments().getInt("type")

    private val TAG = "TemperatureFragment"

    /**
     * Maps a bar's x offset in days to its date label; the marker view gets this map, so it must
     * hold an entry for every bar x.
     */
    private val xValueMap = HashMap<Float, String>()//x轴标签数据
    /**
     * Inclusive bounds of the shown period; only the pair that matches type is ever assigned, and
     * the year pair is never read or written here.
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    /**
     * Values of the type argument; any other value matches no branch, so the fragment configures
     * no x range and sends no request.
     */
    companion object {
        const val WEEK_TYPE = 0
        const val MONTH_TYPE = 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_temperature
    }

    override fun initPresenter(): TemperatureAcPresenter {
        return TemperatureAcPresenter()
    }

    /**
     * changeDateView(0) must come first, because changeBarChart reads weekStartDay or
     * monthStartDay to build its label formatter.
     */
    override fun initView() {
        changeDateView(0)
        changeBarChart(ArrayList())
    }

    override fun loadData() {

    }

    /**
     * Data is requested here on every visibility change, not in loadData, so the chart reloads
     * whenever the page is shown again.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    /**
     * Each arrow first moves the period bounds and then requests data for the new range; reversing
     * the two calls would fetch the old period.
     */
    override fun initListen() {
        view!!.findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        view!!.findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }


    /**
     * Rebuilds the chart from scratch on each call; an empty list leaves it with no data, so it
     * shows the no-data text.
     */
    private fun changeBarChart(entryList: ArrayList<BarEntry>) {
        view!!.findViewById<BarChart>(R.id.barChart).clear()
        view!!.findViewById<BarChart>(R.id.barChart).legend.isEnabled = false
        view!!.findViewById<BarChart>(R.id.barChart).description.isEnabled = false
        view!!.findViewById<BarChart>(R.id.barChart).setScaleEnabled(false)
        view!!.findViewById<BarChart>(R.id.barChart).setNoDataText(getString(R.string.common_no_data))
        view!!.findViewById<BarChart>(R.id.barChart).setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        view!!.findViewById<BarChart>(R.id.barChart).isTouchEnabled = true
        view!!.findViewById<BarChart>(R.id.barChart).isDragEnabled = true

        //X轴设置显示位置在底部
        val xAxis = view!!.findViewById<BarChart>(R.id.barChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // The axis runs half a slot past each end, so bars at integer day offsets sit centred. For
        // a week this gives -0.5 to 6.5, which is seven slots for offsets 0 to 6.
        when (type) {
            WEEK_TYPE -> {
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = (0.5f + 6f)
                xAxis.axisMinimum = (-0.5f)
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            MONTH_TYPE -> {
                // Whole days between the month bounds, truncated. If it is 30, the axis spans -0.5
                // to 30.5, which holds 31 day slots.
                val gap = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                xAxis.setLabelCount(6, false)
                xAxis.axisMaximum = (0.5f + gap)
                xAxis.axisMinimum = (-0.5f)
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
        }

        //隐藏左侧Y轴
        val axisLeft = view!!.findViewById<BarChart>(R.id.barChart).axisLeft
        axisLeft.isEnabled = false

        //右侧Y轴标签显示在图表外
        val axisRight = view!!.findViewById<BarChart>(R.id.barChart).axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        axisRight.setDrawAxisLine(false)

        // Data and marker are attached only when there are entries, so an empty period keeps the
        // no-data text and has no marker.
        if (entryList.size != 0) {
            val dataSet = BarDataSet(entryList, null)
            dataSet.setGradientColor(ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng))
            dataSet.setDrawValues(false)
            val barData = BarData(dataSet)
            barData.barWidth = 0.5f
            view!!.findViewById<BarChart>(R.id.barChart).data = barData
            // The marker shows the date label for a touched bar by looking up its x in xValueMap.
            val markerView = MyMarkerView(activity)
            markerView.setType("woman_tw")
            markerView.setxValues(xValueMap)
            markerView.chartView = view!!.findViewById<BarChart>(R.id.barChart) // For bounds control
            view!!.findViewById<BarChart>(R.id.barChart).marker = markerView // Set the marker to the chart
        }
    }

    /**
     * 改变时间View
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        // num is -1 for the previous period, 0 for the current one and 1 for the next; the new
        // bounds and label are written to the view, and the chart is then cleared.
        when (type) {
            WEEK_TYPE -> {//-1为上一个，0为本周，1为下一个
                when (num) {
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        // Maps Calendar.DAY_OF_WEEK (Sunday=1 … Saturday=7) to days since Monday.
                        // For Wednesday, (4+5)%7 = 2, so the week starts two days back at 00:00:00
                        // and ends four days ahead at 23:59:59, Sunday. For Sunday, (1+5)%7 = 6.
                        val num = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
                        weekStartDay = DateUtils.addDays(
                            TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"),
                            -num
                        )
                        weekEndDay = DateUtils.addDays(
                            TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"),
                            6 - num
                        )
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text = (TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(weekEndDay, "MMM dd, yyyy"))
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text = (TimeUtils.date2String(weekStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)) + "-" + TimeUtils.date2String(weekEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)))
                }
                // A positive span means the period's end is still in the future, so the next arrow
                // is hidden and the user cannot move past the current period.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
            MONTH_TYPE -> {
                // Steps one day outside the current bounds to get a date in the neighbouring
                // period, and AllUtils then derives new month bounds from that date.
                val date = when (num) {
                    -1 -> TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    0 -> TimeUtils.getNowDate()
                    1 -> TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    else -> TimeUtils.getNowDate()
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text = (TimeUtils.date2String(
                        monthStartDay, "MMM dd, yyyy"
                    ) + "-" + TimeUtils.date2String(monthEndDay, "MMM dd, yyyy"))
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text = (TimeUtils.date2String(
                        monthStartDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    ) + "-" + TimeUtils.date2String(monthEndDay, "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)))
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
                }
            }
        }
        // Clears the old bars at once, so stale data does not stay on screen while the request for
        // the new period runs.
        changeBarChart(ArrayList())
    }

    /**
     * Sends the whole-day range of the current period, from start date 00:00:00 to end date
     * 23:59:59, with the period name the presenter expects.
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeDateView type:$type")
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            WEEK_TYPE -> {
                presenter.healTemperatureDataByDay(
                    "WEEK",
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd") + " 00:00:00",
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd") + " 23:59:59"
                )
            }
            MONTH_TYPE -> {
                presenter.healTemperatureDataByDay(
                    "MONTH",
                    TimeUtils.date2String(monthStartDay, "yyyy-MM-dd") + " 00:00:00",
                    TimeUtils.date2String(monthEndDay, "yyyy-MM-dd") + " 23:59:59"
                )
            }
        }
    }

    /**
     * Only logs the error and shows a centred notice; the chart keeps whatever it showed before.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Success callback for the request sent in changeChartData.
     */
    override fun healTemperatureDataByDay(v: HealTemperatureRes.Data) {
        // Passes the raw result to the receiver registered for RouTemperatureData before the chart
        // is built.
        Router.instance().getReceiver(RouTemperatureData::class.java).rouTemperatureData(v)
        val bloodList = ArrayList<BarEntry>()
        var upDate = TimeUtils.getNowDate()
        when (type) {
            WEEK_TYPE -> upDate = weekStartDay
            MONTH_TYPE -> upDate = monthStartDay
        }
        // Each xvalue must be a date in yyyy-MM-dd form, because " 00:00:00" is appended and
        // parsed with the default date-time pattern.
        for (detail in v.datailList) {
            val tempDate = TimeUtils.string2Date(detail.xvalue + " 00:00:00")
            // Day offset from the period start, rounded rather than truncated so a span a little
            // short of whole days still counts fully. A Thursday reading in a week that starts on
            // Monday gives 259200000 / 86400000 = 3, so its bar sits at x=3.
            val tempGap = Math.round(TimeUtils.getTimeSpan(tempDate, upDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY)
            bloodList.add(BarEntry(tempGap.toFloat(), detail.yvalue.toFloat()))
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                xValueMap[tempGap.toFloat()] = (TimeUtils.date2String(tempDate, "MMM dd, yyyy"))
            } else {
                xValueMap[tempGap.toFloat()] = (TimeUtils.date2String(tempDate, "yyyy-MM-dd"))
            }
        }
        // MPAndroidChart looks up entries by x on the assumption that they are sorted by x, so
        // readings that arrive out of order are put in order here.
        if (bloodList.size > 1) {
            bloodList.sortBy {
                it.x
            }
        }
        changeBarChart(bloodList)
        // Closes the loading dialog that changeChartData showed before the request.
        WaitDialog.dismiss()
    }

}
