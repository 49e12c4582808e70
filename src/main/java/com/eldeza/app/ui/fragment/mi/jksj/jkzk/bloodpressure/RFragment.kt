/*
 * Shows one day's blood pressure readings as a two-line chart, with the day's average pressure and
 * pulse in text above it. nowDay holds the selected midnight; initView starts it at today, and the
 * arrow listeners move it by a day, refresh the date label through initChangeView and request that
 * day's data through the presenter. When data arrives, bloodPressureDataByDay converts each
 * reading's time of day into an hour position on a 0–24 axis and redraws the chart through
 * changeBarChart. Failed requests end in getError.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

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
import com.eldeza.app.inface.spo.RouBloodPressureData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean.BloodPressureRes
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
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
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources
import java.util.Date
import java.util.Locale

/**
 * 高血压 今日
 *
 */
class RFragment : BaseFragment<BloodPressureAcPresenter>(), BloodPressureAcView {
    private var TAG = "Arrhythmia_RFragment"
    /**
     * Always midnight of the selected day; every request range and every x-position is computed
     * from it.
     */
    private lateinit var nowDay: Date
    /**
     * Maps an x-position back to the reading's original time text so the marker can show it; the
     * same instance is passed to the marker on each redraw.
     */
    private var xValueMap = HashMap<Float, String>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_blood_pressure_day
    }

    override fun initPresenter(): BloodPressureAcPresenter {
        return BloodPressureAcPresenter()
    }

    override fun initView() {
        // Formatting today as a date and appending 00:00:00 drops the current time, so day
        // arithmetic and isToday comparisons start from midnight.
        nowDay = TimeUtils.string2Date(
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    + " 00:00:00"
        )
        // Empty lists still run the axis and no-data setup, so the chart is styled before any data
        // arrives.
        changeBarChart(ArrayList(), ArrayList())
        initChangeView()
    }

    override fun initListen() {
        view!!.findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // Each tap moves back exactly one day, then updates the label and asks for that day's
            // readings.
            nowDay = TimeUtils.getDate(
                nowDay,
                -1,
                TimeConstants.DAY
            )
            initChangeView()
            changeChartData()
        }

        view!!.findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            nowDay = TimeUtils.getDate(
                nowDay,
                +1,
                TimeConstants.DAY
            )
            initChangeView()
            changeChartData()
        }
    }

    private fun initChangeView() {
        val isEn = LanguageUtil.getAppLocale() == Locale.ENGLISH
        if (isEn) {
            view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        } else {
            view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                TimeUtils.date2String(
                    nowDay,
                    "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(
                        R.string.statistics_date_day
                    )
                )
        }

        // The next arrow is hidden on today, so the listeners can never select a future day.
        if (TimeUtils.isToday(nowDay)) {
            view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    fun changeChartData() {
        // Skips the request when the fragment is not attached, because the callbacks need its
        // views and resources.
        if (!isAdded) return
        // The range covers the whole selected day, for example 2024-05-01 00:00:00 to 2024-05-01
        // 23:59:59.
        presenter.bloodPressureDataByDay(
            "DAY",
            TimeUtils.date2String(nowDay, "yyyy-MM-dd") + " 00:00:00",
            TimeUtils.date2String(nowDay, "yyyy-MM-dd") + " 23:59:59"
        )
        // Clears the old day's lines at once, so they don't stay on screen while the new request
        // is pending.
        changeBarChart(ArrayList(), ArrayList())
    }

    private fun changeBarChart(dataSet1: ArrayList<Entry>, dataSet2: ArrayList<Entry>) {
        // Does nothing if the chart view cannot be found.
        if (ObjectUtils.isEmpty(view!!.findViewById<LineChart>(R.id.lineChart))) return
        view!!.findViewById<LineChart>(R.id.lineChart).clear()
        view!!.findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        view!!.findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        view!!.findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        view!!.findViewById<LineChart>(R.id.lineChart).setNoDataText(getString(R.string.statistics_no_data))
        view!!.findViewById<LineChart>(R.id.lineChart)
            .setNoDataTextColor(SkinCompatResources.getColor(context, R.color.chartView_noDataTextColor))
        view!!.findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        view!!.findViewById<LineChart>(R.id.lineChart).isDragEnabled = true

        //X轴
        val xAxis: XAxis = view!!.findViewById<LineChart>(R.id.lineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)
        // Forcing five labels over the fixed 0–24 range puts them at 0, 6, 12, 18 and 24 hours.
        xAxis.setLabelCount(5, true)
        xAxis.axisMaximum = 24f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()
        //左侧坐标轴
        val yAxisLeft = view!!.findViewById<LineChart>(R.id.lineChart).axisLeft
        yAxisLeft.isEnabled = false
        //右侧坐标轴
        val yAxisRight = view!!.findViewById<LineChart>(R.id.lineChart).axisRight
        yAxisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxisRight.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        yAxisRight.setDrawAxisLine(false)

        // With no points, the method returns after clear(), and the chart shows the no-data text
        // in the no-data color.
        if (dataSet1.size <= 0 && dataSet2.size <= 0) {
            return
        }

        //图表数据
        val lineDataSet1 = LineDataSet(dataSet1, null)
        lineDataSet1.setDrawCircles(true)
        lineDataSet1.setDrawCircleHole(false)
        val circleColor = ArrayList<Int>()
        circleColor.add(requireContext().getColor(R.color.color_ffff0000))
        lineDataSet1.setCircleColors(circleColor)
        lineDataSet1.color = ColorUtils.getColor(R.color.color_ffff0000)
        lineDataSet1.setDrawValues(false)

        val lineDataSet2 = LineDataSet(dataSet2, null)
        lineDataSet2.setDrawCircles(true)
        lineDataSet2.setDrawCircleHole(false)
        val circleColor2 = ArrayList<Int>()
        circleColor2.add(requireContext().getColor(R.color.color_008cff))
        lineDataSet2.setCircleColors(circleColor2)
        lineDataSet2.color = ColorUtils.getColor(R.color.color_008cff)
        lineDataSet2.setDrawValues(false)

        val lineData = LineData(lineDataSet1, lineDataSet2)

        view!!.findViewById<LineChart>(R.id.lineChart).data = lineData
        val mv = MyMarkerView(activity)
        mv.setType("jk_blood_pressure")
        // The marker resolves a touched point's x through this map to show the reading's time
        // text.
        mv.setxValues(xValueMap)
        mv.setChartView(view!!.findViewById<LineChart>(R.id.lineChart)) // For bounds control
        view!!.findViewById<LineChart>(R.id.lineChart).setMarker(mv)
    }

    override fun bloodPressureDataByDay(v: BloodPressureRes.Data) {
        // Forwards the same result to any receiver registered for RouBloodPressureData before this
        // fragment uses it.
        Router.instance().getReceiver(RouBloodPressureData::class.java).rouBloodPressureData(v)
        // An average of -1 means no value and is shown as "--".
        var hpa = if (v.highPressureAvg == -1) "--" else v.highPressureAvg
        var lpa = if (v.lowPressureAvg == -1) "--" else v.lowPressureAvg
        var pa = if (v.pulseAvg == -1) "--" else v.pulseAvg
        view!!.findViewById<TextView>(R.id.tvPressure)
            .setText(getString(R.string.heart_health_blood_pressure) + hpa + "/" + lpa + "mmHg")
        view!!.findViewById<TextView>(R.id.tvPulse)
            .setText(getString(R.string.heart_health_blood_pressure_pulse) + pa + getString(R.string.sportRecord_times_minus))
        // An empty list redraws the chart with no data, so the previous day's points are removed.
        if (v.datailList.size > 0) {
            val entryDataSet1 = ArrayList<Entry>()
            val entryDataSet2 = ArrayList<Entry>()
            val date = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
            val startDate = TimeUtils.string2Date(date + " 00:00:00")
            v.datailList.forEachIndexed { index, blodBean ->
                val endDate = TimeUtils.string2Date(date + " " + blodBean.xvalue + ":00")
                // The span is a whole number of hours, so the minutes are dropped: a reading at
                // 14:30 is 14.5 hours after midnight and is plotted at x = 14.
                val xValue = TimeUtils.getTimeSpan(endDate, startDate, TimeConstants.HOUR).toFloat()
                val barEntry = BarEntry(xValue, blodBean.hyValue.toFloat())
                entryDataSet1.add(barEntry)
                val entry = BarEntry(xValue, blodBean.lyValue.toFloat())
                entryDataSet2.add(entry)
                // Readings that share an hour share one key, so the later reading's time text
                // replaces the earlier one.
                xValueMap.put(xValue, blodBean.xvalue)
            }
            // MPAndroidChart line data sets need their entries in ascending x order, and the
            // server order is not relied on.
            if (entryDataSet1.size > 1) {
                entryDataSet1.sortWith(object : Comparator<Entry> {
                    override fun compare(p0: Entry?, p1: Entry?): Int {
                        return compareValues(p0!!.x, p1!!.x)
                    }
                })
            }
            if (entryDataSet2.size > 1) {
                entryDataSet2.sortWith(object : Comparator<Entry> {
                    override fun compare(p0: Entry?, p1: Entry?): Int {
                        return compareValues(p0!!.x, p1!!.x)
                    }
                })
            }

            changeBarChart(entryDataSet1, entryDataSet2)
        } else {
            changeBarChart(ArrayList<Entry>(), ArrayList<Entry>())
        }

        // Dismisses the wait dialog only after the chart and text are updated.
        WaitDialog.dismiss()
    }


    override fun getError(e: ApiException, msg: String?) {
        // Logs the API error code and message together with the extra message before telling the
        // user.
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            )
            .showLong()
    }

    /**
     * In this class, data is requested only from the arrow listeners, through changeChartData.
     */
    override fun loadData() {
    }
}
