/*
 * Shows one day's readings on a line chart, with each point placed by its hour of the day, and
 * arrows that step the day back or forward. nowDay holds the shown day; the arrows move it,
 * refresh the date label through initChangeView, then call changeChartData, which asks the
 * presenter for that day and empties the chart. Results come back through bloodLipidDataByDay or
 * getError. Both use requestedDay so that only one request is outstanding, and a response for a
 * day no longer shown triggers a new request instead of being drawn. changeBarChart rebuilds the
 * whole chart setup on every call, with or without points.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid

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
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.BloodLipidValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * 日统计
 */
class RFragment : BaseFragment<UricAcidAcPresenter>(), UricAcidAcView {

    private var TAG = "RFragment"

    /**
     * Maps each point's x (hours since midnight) to the reading's raw xvalue string; the marker
     * view gets this map to label touched points, and readings in the same hour share one key.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun getUpdateStateSuccess(list: List<UpdateResult>?) {

        super.getUpdateStateSuccess(list)

    }

    override fun updateUricAcidData(result: NoDataResult) {
        super.updateUricAcidData(result)
    }


    override fun initPresenter(): UricAcidAcPresenter? {
        return UricAcidAcPresenter()
    }

    override fun loadData() {
    }

    private lateinit var nowDay: Date
    // The day whose request is in flight, or null when none is waiting for its response.
    private var requestedDay: Date? = null
    override fun initView() {
        // Today's date is formatted without a time, then parsed back with 00:00:00 appended using
        // string2Date's default yyyy-MM-dd HH:mm:ss pattern, which gives midnight today.
        val timeString =
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd") as DateFormat)

        nowDay = TimeUtils.string2Date("$timeString 00:00:00")
        requestedDay = null
        // Drawing an empty list sets up the axes and the no-data text before any request is made.
        changeBarChart(arrayListOf())

        initChangeView()

    }

    override fun initListen() {

        // Stepping back has no limit; stepping forward works only while ivToNext is visible, and
        // initChangeView hides it when nowDay is today.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, -1)
            initChangeView()

            changeChartData()

        }
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, 1)
            initChangeView()
            changeChartData()

        }

    }

    private fun initChangeView() {
        val appLocale: Locale = LanguageUtil.getAppLocale()
        // Locale.equals compares language, country and variant, so only a bare English locale
        // takes this branch; en-US, for example, gets the year/month/day pattern below.
        if (appLocale == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDateInfo).apply {
                text = TimeUtils.date2String(
                    nowDay, "MMM dd, yyyy"
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo).apply {
                text = TimeUtils.date2String(
                    nowDay,
                    "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}"
                )
            }
        }

        if (TimeUtils.isToday(nowDay)) {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }

    }

    fun changeChartData() {

        // Returns without requesting anything or touching the chart when the fragment is detached,
        // because changeBarChart relies on requireView and requireContext.
        if (!isAdded) return

        //因为参数是time,所以需要按不同的time换算成对应的time时间参数
        // While a day is loading, the shown day is requested again once that response arrives.
        if (requestedDay != null) {
            // No request is sent here. Date(-1L) only marks the in-flight result as stale: it
            // cannot equal the midnight nowDay, so the handlers drop that result and call
            // changeChartData again.
            requestedDay = Date(-1L)
        } else {
            requestedDay = nowDay
            // The second argument is the shown day at midnight in yyyy-MM-dd 00:00:00 form.
            presenter.uricAcidDataByDay(
                "DAY",
                "${TimeUtils.date2String(nowDay, "yyyy-MM-dd")} 00:00:00",
                ""
            )
        }

        // The previous day's points are removed at once, so the no-data text shows until the
        // response is drawn.
        changeBarChart(arrayListOf())
    }

    private fun changeBarChart(entries: ArrayList<Entry>) {
        //空判断
        if (ObjectUtils.isEmpty(requireView().findViewById<LineChart>(R.id.lineChart))) {
            return
        }



        // clear() drops old data first, so this method can be called repeatedly with any list.
        requireView().findViewById<LineChart>(R.id.lineChart).clear()

        //1.隐藏图例
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        // 2.隐藏描述
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        //3.不可缩放
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        //4.设置空视图
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText(
            getString(
                R.string.statistics_no_data
            )
        )
        //5.设置空视图的字体颜色
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        //6.允许点击图表
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        //7.允许拖拽图表
        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        //8.x轴配置
        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        // a.设置x轴在底部
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // b.设置x轴的字体颜色
        xAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        // c.设置x轴的网格线颜色
        xAxis.gridColor =
            SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        // d.不绘制x轴网格线
        xAxis.setDrawGridLines(false)
        // e.设置x轴要绘制多少个标签
        xAxis.setLabelCount(5, true)
        // The axis spans one day in hours; with setLabelCount(5, true), labels fall at 0, 6, 12,
        // 18 and 24.
        xAxis.axisMaximum = 24f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()

        //9.y轴配置
        requireView().findViewById<LineChart>(R.id.lineChart).axisLeft.apply {
            isEnabled = false
        }

        val yAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        //右侧y轴
        //a.设置y轴标签位置在外侧
        yAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //b.设置y轴字体颜色
        yAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //c.设置y轴标签格式
        yAxis.valueFormatter = BloodLipidValueFormatter(requireContext())
        //d.设置Y轴interval
        yAxis.granularity = 1f
        //e.设置不绘制坐标轴线
        yAxis.setDrawAxisLine(false)


        // With no entries no data is set, so after clear() the chart shows the no-data text.
        if (entries.size != 0) {
            //10.数据封装到LineDataSet对象中
            val lineDataSet = LineDataSet(entries, null)
            //12.是否绘制小圆点
            lineDataSet.setDrawCircles(true)
            //14.设置小圆点边框色
            lineDataSet.setDrawCircleHole(false)

            // 按数值设置小圆点颜色
            val circleColors = ArrayList<Int>()
            // Each color is picked by truncating y to an Int, so y = 2.7 becomes 2 and gets
            // color_ff8c00. A y outside 0–3 adds no color, which leaves the color list shorter
            // than the entry list.
            for (entry in entries) {
                if (entry.y.toInt() == 0) {
                    circleColors.add(requireContext().getColor(R.color.color_008cff))
                } else if (entry.y.toInt() == 1) {
                    circleColors.add(requireContext().getColor(R.color.color_00ff5e))
                } else if (entry.y.toInt() == 2) {
                    circleColors.add(requireContext().getColor(R.color.color_ff8c00))
                } else if (entry.y.toInt() == 3) {
                    circleColors.add(requireContext().getColor(R.color.color_ffff0000))
                }
            }
            lineDataSet.setCircleColors(circleColors)
            lineDataSet.color = ColorUtils.getColor(R.color.white20)


            lineDataSet.setDrawValues(false)

            val lineData = LineData(lineDataSet)
            requireView().findViewById<LineChart>(R.id.lineChart).data = lineData
            // The marker gets xValueMap so that a touched point can show its original xvalue.
            val markerView = MyMarkerView(activity)
            markerView.setType("jk_blood_lipid")
            markerView.setxValues(xValueMap)
            markerView.setChartView(requireView().findViewById<LineChart>(R.id.lineChart)) // 须调用具体的图表视图
            requireView().findViewById<LineChart>(R.id.lineChart).marker = markerView

        }

    }


    override fun bloodLipidDataByDay(v: List<BloodLipidRes.Detail>) {
        // The pending day is read and cleared first so a new request can start. A result for a day
        // that is no longer shown is dropped, and nowDay is requested instead.
        val requested = requestedDay
        requestedDay = null
        if (requested != null && requested != nowDay) {
            WaitDialog.dismiss()
            changeChartData()
            return
        }

        if (v.isNotEmpty()) {


            //天数据
            val entries = ArrayList<Entry>()
            val date = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
            val startTime = TimeUtils.string2Date("$date 00:00:00")
            for (bpLipidDetail in v) {
                // xvalue has to be HH:mm, because appending :00 must produce the yyyy-MM-dd
                // HH:mm:ss form that string2Date parses.
                val bpLipidTime = TimeUtils.string2Date("$date ${bpLipidDetail.xvalue}:00")
                // getTimeSpan divides the millisecond difference by one hour as a long, giving
                // whole hours: 08:30 gives 30600000 / 3600000 = 8.
                val intervals =
                    TimeUtils.getTimeSpan(bpLipidTime, startTime, TimeConstants.HOUR).toFloat()

                entries.add(
                    BarEntry(
                        intervals,
                        bpLipidDetail.yvalue.toFloat()
                    )
                )

                xValueMap[intervals] = bpLipidDetail.xvalue

            }

            if (entries.size > 1)
                // LineChart expects entries in ascending x order.
                entries.sortWith { o1, o2 -> o1.x.compareTo(o2.x) }

            changeBarChart(entries)

        }

        WaitDialog.dismiss()

    }


    override fun getError(e: ApiException, msg: String?) {


        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message +", msg:"+msg)
        // Same stale check as bloodLipidDataByDay: a failure for a day no longer shown is not
        // reported, and the current day is requested instead.
        val requested = requestedDay
        requestedDay = null
        if (requested != null && requested != nowDay) {
            WaitDialog.dismiss()
            changeChartData()
            return
        }

        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()


    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_uric_acid_r

    }
}
