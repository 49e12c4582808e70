/*
 * Shows one day of temperature readings as a bar chart whose x axis runs over the 24 hours of that
 * day. The current day is held in nowDay, which starts at today's midnight and moves one day per
 * tap on the previous and next arrows. Each move refreshes the date label and asks the presenter
 * for that day's data. The presenter answers through healTemperatureDataByDay, which turns each
 * reading into an hour offset from midnight, forwards the raw data through the Router and redraws
 * the chart; getError closes the wait dialog and shows a notification instead.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature

import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.inface.spo.RouTemperatureData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.temperature.bean.HealTemperatureRes
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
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
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.android.synthetic.main.fg_temperature_r.*
import skin.support.content.res.SkinCompatResources

class RFragment : BaseFragment<TemperatureAcPresenter>(), TemperatureAcView {
    /**
     * Tag used only when logging request errors.
     */
    private var TAG = "TemperatureAc_RFragment"
    /**
     * Always holds a midnight timestamp, so adding days keeps it aligned to the start of a day.
     */
    private lateinit var nowDay: Date

    /**
     * Keys are the same hour offsets used as bar x values, so the marker can look up the full
     * timestamp string of the bar it points at.
     */
    private val xValueMap = HashMap<Float, String>();//自定义x轴显示数据时需要使用

    override fun initPresenter(): TemperatureAcPresenter {
        return TemperatureAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_temperature_r
    }

    override fun initView() {

        // Appending 00:00:00 to today's date string truncates the current time to midnight.
        nowDay = TimeUtils.string2Date(
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
        )
        initChangeView()
        // Draws the empty chart once so the no-data text shows before any request is made.
        changeBarChart(arrayListOf())
    }

    override fun loadData() {

    }

    override fun initListen() {
        ivToBefore.setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, -1)//曾加一次-1相当于减一天
            initChangeView()
            changeChartData()
        }

        ivToNext.setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, 1)
            initChangeView()
            changeChartData()
        }
    }

    fun changeChartData() {
        // Fragment.getString and the presenter need an attached fragment, so the request is
        // skipped when it is detached.
        if (!isAdded) return
        presenter.healTemperatureDataByDay(
            "DAY",
            "${TimeUtils.date2String(nowDay, "yyyy-MM-dd")} 00:00:00",
            "${TimeUtils.date2String(nowDay, "yyyy-MM-dd")} 23:59:59"
        )
        // Resets the chart to its no-data state right after the request is issued;
        // healTemperatureDataByDay draws the bars once data comes back.
        changeBarChart(arrayListOf())
    }

    private fun initChangeView() {
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {//英文 和其他语言布局不一样,月在前日期在前
            tvDateInfo.text = TimeUtils.date2String(
                nowDay,
                "MMM dd, yyyy"
            )
        } else {
            tvDateInfo.text = TimeUtils.date2String(
                nowDay,
                "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(
                    R.string.statistics_date_day
                )}"
            )
        }


        // Hiding the next arrow on today stops navigation past the current day.
        if (TimeUtils.isToday(nowDay)) {
            ivToNext.visibility = View.INVISIBLE
        } else {
            ivToNext.visibility = View.VISIBLE
        }


    }


    private fun changeBarChart(entries: ArrayList<BarEntry>) {

        // clear() drops the previous data, so the styling below is set again on every call.
        lineChart.clear()
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.isScaleEnabled = false

        //无数据时显示文字
        lineChart.setNoDataText(getString(R.string.common_no_data))
        lineChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )

        //左右拖动
        lineChart.isTouchEnabled = true
        lineChart.isDragEnabled = true


        // ---- X轴 start-----
        val xAxis: XAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // Forcing 5 labels over the 0 to 24 range places them at 0, 6, 12, 18 and 24 hours.
        xAxis.setLabelCount(5, true);
        xAxis.axisMaximum = 24f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()//自定义显示值格式化


        // ---- Y轴 start-----
        var leftAxis: YAxis = lineChart.axisLeft
        leftAxis.isEnabled = false
        var rightAxis: YAxis = lineChart.axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        rightAxis.setDrawAxisLine(false)


        // With no entries no data is set, so the chart keeps showing the no-data text.
        if (entries.size == 0) {
            return;
        }

        val set1: BarDataSet = BarDataSet(entries, null)
        set1.setGradientColor(
            ColorUtils.string2Int("#33FF6618"),
            ColorUtils.getColor(R.color.app_cheng)
        )
        set1.setDrawValues(false);
        val dataSets: BarData = BarData(set1)
        // Width is in x units, i.e. hours: 0.3 is about 18 minutes per bar.
        dataSets.setBarWidth(0.3f)
        lineChart.data = dataSets
        // A new marker is built on each draw and given the shared time map so it can show each
        // bar's timestamp.
        val view = MyMarkerView(activity)
        view.setType("woman_tw")
        view.setxValues(xValueMap)
        view.setChartView(lineChart) // For bounds control
        lineChart.marker = view // Set the marker to the chart


    }


    override fun healTemperatureDataByDay(v: HealTemperatureRes.Data) {
        // Every registered RouTemperatureData receiver gets the raw day data before the bars are
        // built.
        Router.instance().getReceiver(RouTemperatureData::class.java).rouTemperatureData(v)

        val entries: ArrayList<BarEntry> = ArrayList()

        for (item in v.datailList) {
            // Midnight of the shown day in the default date-time format, used as the start point
            // of each offset.
            val timeNow = TimeUtils.date2String(nowDay)
            val xValueStr = "${TimeUtils.date2String(nowDay, "yyyy-MM-dd")} ${item.xvalue}:00"
            // Blankj getTimeSpan subtracts the second time from the first; for an xvalue like
            // 08:30 the string is that day at 08:30:00, giving 30600 seconds, and 30600 / 3600 =
            // 8.5 hours.
            var xValue = TimeUtils.getTimeSpan(xValueStr, timeNow, TimeConstants.SEC) / 3600f//换成小时
            //横坐标为0时取0.1
            entries.add(BarEntry(if (xValue == 0f) 0.1f else xValue, item.yvalue.toFloat()))
            // The adjusted x is used as the key too, so a midnight reading stored at 0.1 is still
            // found by the marker.
            xValueMap[if (xValue == 0f) 0.1f else xValue] = xValueStr;

        }

        changeBarChart(entries)
        // Closes the wait dialog once the chart is redrawn.
        WaitDialog.dismiss()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")

        // The wait dialog is closed on failure as well, and the user sees a centred connection
        // error notification.
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo().setGravity(
                    Gravity.CENTER
                )
            )
            .showLong()
    }


}
