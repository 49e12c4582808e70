/*
 * Shows one day of pressure readings as a line chart over a 0–24 hour axis, plus a max-min label
 * and an average label. `initView` sets `nowDay` to today's midnight, draws an empty chart and
 * resets both labels to "--". The back and forward arrows shift `nowDay` by one day, refresh the
 * date header and ask the presenter for that day's data. The presenter answers through
 * `pressureDataByDay`. That callback fills the labels, turns each reading's time into hours after
 * midnight, stores the original time text in `xValueMap` for the marker, sorts the points and
 * redraws the chart. Error and summary callbacks dismiss the wait dialog.
 */
package com.eldeza.app.ui.fragment.mi.jksj.pressure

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
import com.eldeza.app.bean.health.PressureDay
import com.eldeza.app.bean.health.SummaryPressure
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale
import skin.support.content.res.SkinCompatResources

class RFragment(private val data: HealthData? = null) : BaseFragment<PressureAcPresenter>(), PressureActView {
    private val TAG: String = "Pre_RFragment"
    /**
     * Midnight of the day on screen; the header, the arrow visibility, the request date and the
     * x-value conversion all derive from it, and it only moves in whole days.
     */
    private lateinit var nowDay: Date
    /**
     * Maps an x value in hours to the reading's time text so the marker can show it; entries build
     * up across days, and a later reading with the same x overwrites the earlier text.
     */
    private val xValueMap: HashMap<Float, String> = HashMap()

    override fun initPresenter(): PressureAcPresenter {
        return PressureAcPresenter()
    }

    override fun initView() {
        // Appending 00:00:00 to today's date string pins `nowDay` to midnight, so adding days and
        // the `isToday` check work on whole days.
        nowDay = TimeUtils.string2Date(
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
        )

        // An empty list configures the chart but adds no data set, so the no-data text shows until
        // a response arrives.
        changeBarChart(ArrayList())
        requireView().findViewById<TextView>(R.id.tvMaxMin).text = "--"
        requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "--"

        initChangeView()
    }

    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            // Each tap moves back one day, resets the header and labels, then requests the new
            // day.
            nowDay = DateUtils.addDays(nowDay, -1)
            initChangeView()
            changeChartData()
        }

        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            // The forward arrow is hidden while `nowDay` is today, so this only runs for past
            // days.
            nowDay = DateUtils.addDays(nowDay, 1)
            initChangeView()
            changeChartData()
        }
    }

    private fun changeBarChart(detailList: ArrayList<Entry>) {
        // Returns without drawing when the chart view cannot be found.
        if (ObjectUtils.isEmpty(requireView().findViewById<LineChart>(R.id.lineChart))) {
            return
        }
        // `clear` drops the previous data, so each call draws only the list passed in.
        requireView().findViewById<LineChart>(R.id.lineChart)!!.clear()
        requireView().findViewById<LineChart>(R.id.lineChart)!!.legend.setEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart)!!.description.setEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart)!!.setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart)!!.setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<LineChart>(R.id.lineChart)!!.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        requireView().findViewById<LineChart>(R.id.lineChart)!!.setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart)!!.setDragEnabled(true)

        //x轴
        val xAxis: XAxis? = requireView().findViewById<LineChart>(R.id.lineChart)!!.getXAxis()
        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        xAxis.setGridColor(SkinCompatResources.getColor(context, R.color.chartView_gridColor))
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLines(false)
        // Forcing five labels over the fixed 0–24 range puts ticks at 0, 6, 12, 18 and 24.
        xAxis.setLabelCount(5, true)
        xAxis.setAxisMaximum(24f)
        xAxis.setAxisMinimum(0f)
        xAxis.setValueFormatter(DayValueFormatter()) //轴线值格式化
        // Values are read off the right axis only, stepped in whole units.
        requireView().findViewById<LineChart>(R.id.lineChart)!!.getAxisLeft().setEnabled(false)
        val yAxis = requireView().findViewById<LineChart>(R.id.lineChart)!!.getAxisRight()
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        yAxis.setTextColor(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor))
        yAxis.setGranularity(1f)
        yAxis.setDrawAxisLine(false)

        // An empty list leaves the cleared chart showing its no-data text, with no marker
        // attached.
        if (detailList.size != 0) {
            val dataSet1 = LineDataSet(detailList, null)
            dataSet1.setDrawCircles(true)
            //数据点圆圈不留中心空洞
            dataSet1.setDrawCircleHole(false)

            val circleColorList = ArrayList<Int>()
            for (entry in detailList) {
                // Each point's circle colour follows its value band: 75 and up, 50 to below 75, 25
                // to below 50, and below 25; for example, y = 60 takes the second colour.
                if (entry.y >= 75) {
                    circleColorList.add(ColorUtils.string2Int("#dd4545"))
                } else if (entry.y >= 50) {
                    circleColorList.add(ColorUtils.string2Int("#f79a32"))
                } else if (entry.y >= 25) {
                    circleColorList.add(ColorUtils.string2Int("#6be9a8"))
                } else {
                    circleColorList.add(ColorUtils.string2Int("#5ec2ff"))
                }
            }

            // Colours apply by list position, one per entry, matching the order of `detailList`.
            dataSet1.setCircleColors(circleColorList)
            dataSet1.setColor(ColorUtils.getColor(R.color.white20))

            dataSet1.setDrawValues(false) //当天的数值不显示

            val dataSets: ArrayList<ILineDataSet> = ArrayList()
            dataSets.add(dataSet1)
            val lineData = LineData(dataSets)
            requireView().findViewById<LineChart>(R.id.lineChart).data = lineData
            // The marker gets the type key and `xValueMap` so it can show the reading's original
            // time text for a touched point.
            val mv: MyMarkerView = MyMarkerView(activity)
            mv.setType("jk_pre_r")
            mv.setxValues(xValueMap)
            mv.setChartView(requireView().findViewById<LineChart>(R.id.lineChart)) // 对目标图表设置提示。
            requireView().findViewById<LineChart>(R.id.lineChart).marker = mv
        }
    }

    private fun initChangeView() {
        // The English locale gets a month-name format; other locales build the pattern from
        // localized year, month and day suffixes.
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                nowDay,
                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
            )
        }

        if (TimeUtils.isToday(nowDay)) {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }

        //默认最大值最小值和平均值
        requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "--"
        requireView().findViewById<TextView>(R.id.tvMaxMin).text = "--"
    }

    override fun loadData() {
    }

    fun changeChartData() {
        // Skips the work when the fragment is detached, since `requireView` and the presenter
        // callbacks need an attached fragment.
        if (!isAdded) return
        val dateStr: String = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
        // The request is asynchronous and its result comes back in `pressureDataByDay`; the chart
        // is cleared meanwhile so the previous day's points are not shown.
        presenter.pressureDataByDay(dateStr)

        changeBarChart(ArrayList())
    }

    override fun getError(e: ApiException, msg: String?) {
        // Logs the failure, closes any wait dialog, then shows a centred connection-error
        // notification.
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun pressureDataByDay(v: PressureDay) {
        LogUtils.i(TAG, "bloodOxygenDataByDay v.code:" + v.code + ", v.msg:" + v.msg)
        // Only code 200 is handled; any other code just closes the dialog and leaves the labels at
        // "--".
        if (v.code == 200) {
            val data = v.data
            if(data.detailList.isNotEmpty()){
                // Equal min and max show one number; otherwise the text is "max-min", so max 80
                // and min 30 give "80-30".
                if (data.minValue == data.maxValue) {
                    requireView().findViewById<TextView>(R.id.tvMaxMin).text = "${data.maxValue}"
                } else {
                    requireView().findViewById<TextView>(R.id.tvMaxMin).text = "${data.maxValue}-${data.minValue}"
                }
                requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "${data.avgValue}"

                val detailList: ArrayList<Entry> = ArrayList()
                val dateStr: String = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
                val nowTime: Date = TimeUtils.string2Date("$dateStr 00:00:00")
                for (pressureInfo in data.detailList) {
                    // `getTimeSpan` subtracts midnight from the reading's time and returns whole
                    // hours, so "13:45" becomes x = 13; readings within the same hour share one x.
                    val xvalue: Float =
                        TimeUtils.getTimeSpan(
                            TimeUtils.string2Date("$dateStr ${pressureInfo.xvalue}:00"),
                            nowTime,
                            TimeConstants.HOUR
                        ).toFloat()
                    // `BarEntry` extends `Entry`, so it fits in the line data set.
                    detailList.add(BarEntry(xvalue, pressureInfo.yvalue.toFloat()))
                    xValueMap[xvalue] = pressureInfo.xvalue
                }
                // Sorting by ascending x is needed because the chart library looks up entries by x
                // assuming sorted order, and the circle colours follow this order.
                if (detailList.size > 1) {
                    detailList.sortWith(object : Comparator<Entry?> {
                        override fun compare(o1: Entry?, o2: Entry?): Int {
                            return compareValues((o1)!!.getX(), o2!!.getX())
                        }
                    })
                }
                changeBarChart(detailList)
            }

            // The dialog closes whether or not the day had readings.
            WaitDialog.dismiss()
        }else{
            WaitDialog.dismiss()
        }
    }

    /**
     * Week, month and year results are only logged here.
     */
    override fun pressureDataByWeekOrMonth(v: PressureDay) {
        LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth v.code:" + v.code + ", v.msg:" + v.msg)
    }

    override fun pressureDataByYear(v: PressureDay) {
        LogUtils.i(TAG, "bloodOxygenDataByYear v.code:" + v.code + ", v.msg:" + v.msg)
    }

    override fun pressureSummaryData(v: SummaryPressure) {
        LogUtils.i(TAG,"bloodOxygenSummaryData v.code:${v.code}, v.msg:${v.msg}")
        // A null code or missing data leaves the labels unchanged, but the wait dialog is still
        // closed.
        if(v.code != null && v.code == 200){
            val data: SummaryPressure.Data? = v.data
            if (data != null) {
                // Same single-value or "max-min" rule as the day view, using the summary's
                // psychological-pressure fields.
                if(data.minPsychologicalPressureValue == data.maxPsychologicalPressureValue){
                    requireView().findViewById<TextView>(R.id.tvMaxMin).text = "${data.maxPsychologicalPressureValue}"
                }else{
                    requireView().findViewById<TextView>(R.id.tvMaxMin).text = "${data.maxPsychologicalPressureValue}-${data.minPsychologicalPressureValue}"
                }

                requireView().findViewById<TextView>(R.id.tvCurrentHrv).text = "${data.avgPsychologicalPressureValue}"
            }
        }
        WaitDialog.dismiss()

    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_pre_r
    }
}
