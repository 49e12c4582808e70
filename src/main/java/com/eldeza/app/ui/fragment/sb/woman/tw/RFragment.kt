/*
 * Shows one day's temperature readings as a bar chart over a 0 to 24 hour axis, with arrows to
 * step back or forward one day. nowDay holds the shown day at midnight, and every request and
 * label is built from it. A request goes to the presenter through loadData, an arrow click or
 * changeChartData. The answer comes back through temperatureDataByDay, which turns each reading's
 * time into hours after midnight, adds bars and fills xValueMap for the marker popup.
 * rouRefreshHealthData reloads the same day after one second.
 */
package com.eldeza.app.ui.fragment.sb.woman.tw

import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.temperature.TemperatureListByDay
import com.eldeza.app.bean.temperature.TemperatureListByMonth
import com.eldeza.app.bean.temperature.TemperatureListByTime
import com.eldeza.app.inface.heal.RouRefreshData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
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
import com.zhouyou.http.exception.ApiException
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_sb_twjc_r.*
import skin.support.content.res.SkinCompatResources

class RFragment : BaseFragment<TwjcAcPresenter>(), TwjcActView, RouRefreshData {
    private var TAG = "RFragment"

    /**
     * Maps a bar's x position in hours to its full "yyyy-MM-dd HH:mm:00" timestamp. The marker
     * view gets this map, and temperatureDataByDay writes each key with the same x value it gives
     * the bar.
     */
    private var xValueMap = hashMapOf<Float, String>()
    /**
     * Always midnight of the shown day, so subtracting it from a reading's timestamp gives hours
     * into that day.
     */
    private lateinit var nowDay: Date
    override fun initPresenter(): TwjcAcPresenter {
        return TwjcAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_sb_twjc_r
    }

    override fun isRegisterEventBus(): Boolean {
        return true;
    }

    override fun initView() {
        // Formats today's date, appends " 00:00:00" and parses it back, which drops the current
        // time of day.
        nowDay =
            TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00")
        // Sets up the axes with no bars, so the no-data text shows until the first answer arrives.
        changeLineChart(ArrayList())
        initChangeView()
        tvAvgValue.text = "--" + "℃"
    }

    override fun loadData() {
        // Only the date part is sent. The reply is handled in temperatureDataByDay, or in getError
        // if the call fails.
        presenter.temperatureDataByDay(TimeUtils.date2String(nowDay, "yyyy-MM-dd"))
        changeLineChart(ArrayList())
        tvAvgValue.text = "--" + "℃"
    }

    override fun initListen() {
        ivToBefore.setOnClickListener {
            // Moves exactly one calendar day. The header and next-arrow state must be refreshed
            // before the reload, which is why initChangeView comes first.
            nowDay = TimeUtils.getDate(nowDay, -1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }
        ivToNext.setOnClickListener {
            nowDay = TimeUtils.getDate(nowDay, 1, TimeConstants.DAY)
            initChangeView()
            changeChartData()
        }
    }

    /**
     * Clears the chart and reapplies every axis setting on each call. An empty list stops after
     * the axes, leaving the chart in its no-data state, so callers pass an empty list to blank out
     * the previous day.
     */
    private fun changeLineChart(timeValues: ArrayList<BarEntry>) {
        //清除掉原有数据
        lineChart.clear()
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.isScaleEnabled = false
        lineChart.setNoDataText(getString(R.string.common_no_data))
        lineChart.setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        lineChart.isTouchEnabled = true
        lineChart.isDragEnabled = true
        //设置X轴
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // With the axis forced to 0 to 24 and five labels, the labels fall at 0, 6, 12, 18 and 24.
        xAxis.setLabelCount(5, true)
        xAxis.axisMaximum = 24f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()
        val leftAxis = lineChart.axisLeft
        leftAxis.isEnabled = false
        //设置Y轴
        val axisRight = lineChart.axisRight
        axisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        axisRight.setDrawAxisLine(false)
        if (timeValues.size == 0) {
            return
        } else {
            //初始化BarDataSet，第一个参数是BarEntry的集合，第二参数是此DataSet的名称
            val barDataSet = BarDataSet(timeValues, null)
            barDataSet.setGradientColor(
                ColorUtils.string2Int("#33FF6618"), ColorUtils.getColor(R.color.app_cheng)
            )
            barDataSet.setDrawValues(false) //设置顶部数据是否显示
            //初始化BarData,并把BarDataSet传进去,作用是给BarChart使用
            val barData = BarData(barDataSet)
            // The x unit is one hour, so each bar is 0.3 of an hour wide.
            barData.barWidth = 0.3f
            lineChart.data = barData
            // A new marker is created for each filled chart and given the current xValueMap.
            val mv = MyMarkerView(activity)
            mv.setType("woman_tw")
            mv.setxValues(xValueMap)
            mv.chartView = lineChart
            lineChart.setMarker(mv)
        }
    }

    private fun initChangeView() {
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            tvDateInfo.text = TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        } else {
            tvDateInfo.text = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
        }
        // When the shown day is today, the next arrow is hidden but keeps its layout space, so no
        // day after today can be reached.
        if (TimeUtils.isToday(nowDay)) {
            ivToNext.visibility = View.INVISIBLE
        } else {
            ivToNext.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the loading dialog and blanks the chart right away. The request itself is posted to
     * the UI thread after delayTime milliseconds, with 0 for arrow clicks and 1000 for
     * rouRefreshHealthData.
     */
    private fun changeChartData(delayTime: Long = 0) {
        AllUtils.showAndDismissDialog(getString(R.string.common_data_loading))
        ThreadUtils.runOnUiThreadDelayed({
            presenter.temperatureDataByDay(TimeUtils.date2String(nowDay, "yyyy-MM-dd"))
        }, delayTime)
        changeLineChart(ArrayList())
        tvAvgValue.text = "--" + "℃"
    }

    /**
     * Closes the wait dialog that changeChartData may have opened, then tells the user the server
     * could not be reached.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Only logs the result.
     */
    override fun updateTemperatureData(v: NoDataResult?) {
        LogUtils.i(TAG, "updateTemperatureData v.code:" + v?.code + ", v.message:" + v?.msg)
    }

    override fun temperatureDataByDay(v: TemperatureListByTime) {
        // Any code other than 200 leaves the chart blank and "--℃" in place, but the wait dialog
        // is still dismissed below.
        if (v.code == 200) {
            var entries = ArrayList<BarEntry>()
            var start = 0F
            for (item in v.data.detailList) {
                var nowTime = TimeUtils.date2String(nowDay)
                // Expects xvalue as "HH:mm". For example, "08:30" gives "<day> 08:30:00".
                var pickTimes =
                    TimeUtils.date2String(nowDay, "yyyy-MM-dd") + " " + item.xvalue + ":00"
                // The difference is in seconds from midnight, divided into hours. For example,
                // 08:30:00 minus 00:00:00 is 30600 s, so x is 8.5.
                start = (TimeUtils.getTimeSpan(
                    pickTimes,
                    nowTime,
                    TimeConstants.SEC
                ) / 3600f)
                // A reading at exactly midnight is placed at 0.1 instead of 0. The map key uses
                // the same substitution so the marker lookup still matches.
                entries.add(BarEntry(if (start == 0f) 0.1f else start, item.yvalue))
                xValueMap.put(if (start == 0f) 0.1f else start, pickTimes)
            }
            changeLineChart(entries)
            // An average of zero or below keeps the "--℃" set before the request.
            if (v.data.avgValue > 0f) {
                tvAvgValue.text = v.data.avgValue.toString() + "℃"
            }
        }
        WaitDialog.dismiss()
    }

    override fun temperatureDataByWeekOrMonth(v: TemperatureListByDay) {
        LogUtils.i(TAG, "temperatureDataByWeekOrMonth v.code:" + v.code + ", v.message:" + v.msg)
    }

    override fun temperatureDataByYear(v: TemperatureListByMonth) {
        LogUtils.i(TAG, "temperatureDataByYear v.code:" + v.code + ", v.message:" + v.msg)
    }

    /**
     * Called from outside to reload the shown day, with a one-second delay before the request.
     */
    override fun rouRefreshHealthData() {
        changeChartData(1000)
    }
}
