/*
 * Shows one day's blood lipid readings as a line chart whose dots are colored by level, with
 * arrows that step the shown day back or forward. Arrow clicks update the date label, clear the
 * chart and ask the presenter for the day. The presenter answers through bloodLipidDataByDay or
 * getError. The field requestedDay lets only one request run at a time: a day change during
 * loading is recorded, and the callback then drops the stale result and requests the day now
 * shown.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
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
import skin.support.content.res.SkinCompatResources
import java.util.Date
import java.util.Locale

/**
 * 血脂页面
 */
class RFragment : BaseFragment<BloodLipidAcPresenter>(), BloodLipidAcView {

    private var TAG = "RFragment"

    /**
     * Maps each point's x (whole hours since midnight) to the reading's original xvalue string and
     * is handed to the marker view; keys are only added or overwritten here.
     */
    private var xValueMap: HashMap<Float, String> = hashMapOf()
    /**
     * Midnight of the day on screen; every request, label and x offset is built from it.
     */
    private lateinit var nowDay: Date
    // The day whose request is in flight, or null when none is waiting for its response.
    private var requestedDay: Date? = null


    override fun initPresenter(): BloodLipidAcPresenter {
        return BloodLipidAcPresenter()
    }

    override fun initView() {
        // Formats today as yyyy-MM-dd, appends a zero time and parses it back with TimeUtils'
        // default pattern, giving local midnight.
        nowDay = TimeUtils.string2Date(
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
        )
        // A new view starts with no request pending, so the next changeChartData sends at once.
        requestedDay = null
        changeBarChart(arrayListOf())
        initChangeView()
    }

    override fun initListen() {
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, -1)
            initChangeView()
            changeChartData()
        }
        // Stepping forward is only reachable before today, because initChangeView hides this arrow
        // on today.
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, 1)
            initChangeView()
            changeChartData()
        }
    }

    fun changeChartData() {

        // Callbacks can reach here after detach; returning early avoids requireView and the
        // presenter on a detached fragment.
        if (!isAdded) {
            return
        }

        // Fetches one day from its midnight; the result comes back through bloodLipidDataByDay or
        // getError.
        // While a day is loading, the shown day is requested again once that response arrives.
        if (requestedDay != null) {
            // Date(-1L) is not a whole second, so it can never equal a parsed midnight; the
            // callback will see a mismatch and re-request nowDay.
            requestedDay = Date(-1L)
        } else {
            requestedDay = nowDay
            presenter.bloodLipidDataByDay(
                "DAY",
                "${TimeUtils.date2String(nowDay, "yyyy-MM-dd")} 00:00:00",
                ""
            )
        }

        // The previous day's points are cleared at once, so the new date label never sits over old
        // data while loading.
        val chartList = arrayListOf<Entry>()
        changeBarChart(chartList)

    }

    private fun initChangeView() {
        // English gets a month-name pattern; other locales insert the localized year, month and
        // day suffix strings between the numeric fields.
        if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                TimeUtils.date2String(nowDay, "MMM dd, yyyy")

        } else {
            requireView().findViewById<TextView>(R.id.tvDateInfo).text =
                TimeUtils.date2String(
                    nowDay,
                    "yyyy${getString(R.string.statistics_date_year)}" +
                            "MM${getString(R.string.statistics_date_month)}" +
                            "dd${getString(R.string.statistics_date_day)}"
                )
        }
        // INVISIBLE keeps the arrow's layout space, so the date label does not shift on today.
        if (TimeUtils.isToday(nowDay)) {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
        }
    }

    private fun changeBarChart(values: ArrayList<Entry>) {
        if (ObjectUtils.isEmpty(requireView().findViewById(R.id.lineChart) as LineChart)) {
            return
        }
        // clear() drops earlier data, so a call with an empty list leaves the no-data text
        // showing.
        requireView().findViewById<LineChart>(R.id.lineChart).clear()
        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false //不显示图列信息
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText(getString(R.string.statistics_no_data)) //没数据时显示的文字
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        ) //没数据时显示文字的颜色
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true) //设置触摸事件
        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        // X轴
        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //网格线颜色
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)

        // With 5 forced labels over 0 to 24, ticks fall at 0, 6, 12, 18 and 24 hours.
        xAxis.setLabelCount(5, true)
        xAxis.axisMaximum = 24f //设置图表x轴的显示范围
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = DayValueFormatter()
        // Y轴左
        val yAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisLeft
        // Only the right axis carries value labels.
        yAxis.isEnabled = false
        // Y轴右
        val yAxis1 = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        yAxis1.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxis1.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        yAxis1.valueFormatter  = BloodLipidValueFormatter(requireContext())
        // Granularity 1 keeps right-axis steps on whole numbers, matching the integer levels used
        // for dot colors.
        yAxis1.granularity = 1f
        yAxis1.setDrawAxisLine(false)


        // With no points no dataset is set, and the chart shows the no-data text configured above.
        if (values.size != 0) {
            //一个LineDataSet就是一条线
            val lineDataSet = LineDataSet(values, null)

            lineDataSet.setDrawCircles(true)
            lineDataSet.setDrawCircleHole(false) //设置线的属性
            val colors = arrayListOf<Int>()
            // Each dot's color comes from the truncated y: 0, 1, 2 and 3 map to four colors, and
            // 2.7 truncates to 2; other values add no color.
            values.forEach {
                if (it.y.toInt() == 0) {
                    colors.add(requireContext().getColor(R.color.color_008cff))
                } else if (it.y.toInt() == 1) {
                    colors.add(requireContext().getColor(R.color.color_00ff5e))
                } else if (it.y.toInt() == 2) {
                    colors.add(requireContext().getColor(R.color.color_ff8c00))
                } else if (it.y.toInt() == 3) {
                    colors.add(requireContext().getColor(R.color.color_ffff0000))
                }
            }
            lineDataSet.setCircleColors(colors)
            lineDataSet.color = ColorUtils.getColor(R.color.white20)
            lineDataSet.setDrawValues(false)
            val data = LineData(lineDataSet)

            requireView().findViewById<LineChart>(R.id.lineChart).data = data
            // The marker gets the type key, xValueMap and the chart so it can resolve a tapped
            // point's x.
            val mv = MyMarkerView(activity)
            mv.setType("jk_blood_lipid")
            mv.setxValues(xValueMap)
            mv.setChartView(requireView().findViewById(R.id.lineChart))
            requireView().findViewById<LineChart>(R.id.lineChart).marker = mv

        }
    }

    override fun loadData() {
    }

    //-----------------------------------

    override fun bloodLipidDataByDay(v: List<BloodLipidRes.Detail>) {

        // The pending day is read and cleared together. Example: day D is loading, the user steps
        // back, requestedDay becomes the marker, D's data arrives, the marker differs from D-1,
        // and D-1 is fetched.
        val requested = requestedDay
        requestedDay = null
        if (requested != null && requested != nowDay) {
            WaitDialog.dismiss()
            // requestedDay is null here, so this call sends a fresh request for nowDay instead of
            // marking one.
            changeChartData()
            return
        }

        // An empty list leaves the chart as changeChartData cleared it.
        if (v.isNotEmpty()) {
            val chartList = arrayListOf<Entry>()
            val nowDayStr = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
            val nowDayDate = TimeUtils.string2Date("$nowDayStr 00:00:00")

            v.forEach {
                // xvalue is appended after the date with ":00" added, so it has to supply hour and
                // minute for the default pattern to parse.
                val xValueDate =
                    TimeUtils.string2Date("$nowDayStr ${it.xvalue}:00")
                // The span is truncated to whole hours, so 13:45 gives x = 13; two readings in the
                // same hour share an x and the later one replaces the earlier map entry.
                val x = TimeUtils.getTimeSpan(xValueDate, nowDayDate, TimeConstants.HOUR)
                chartList.add(BarEntry(x.toFloat(), it.yvalue.toFloat()))
                xValueMap[x.toFloat()] = it.xvalue
            }

            // MPAndroidChart line data is expected in ascending x order for drawing and touch
            // lookup.
            if (chartList.size > 1) {
                chartList.sortBy { item -> item.x }
            }
            changeBarChart(chartList)
        }

        WaitDialog.dismiss()

    }


    /**
     * Follows the same stale check as bloodLipidDataByDay; a stale failure is retried for the
     * shown day without a notification.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        val requested = requestedDay
        requestedDay = null
        if (requested != null && requested != nowDay) {
            WaitDialog.dismiss()
            changeChartData()
            return
        }
        WaitDialog.dismiss()
        PopNotification
            .show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_blood_lipid_r
    }
}
