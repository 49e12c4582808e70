/*
 * Shows one day's blood oxygen readings as a bar chart over a 0 to 24 hour axis, with the day's
 * range and average in two text views. nowDay holds the selected day at midnight. The arrow
 * listeners move it by a day, refresh the date label and call changeChartData, which resets the
 * view and asks the presenter for that day's readings. The presenter answers through the
 * XybhdActView callbacks. bloodOxygenDataByDay turns readings into hour-offset bars and, when
 * there are any, requests the summary that fills the range and average, while bloodOxygenByDay
 * fills chart and texts from one response. xValueMap, shared with the chart marker, maps each
 * bar's x value to its time label.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xybhd

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.BloodOxygenListByDay
import com.eldeza.app.bean.health.BloodOxygenListByMonth
import com.eldeza.app.bean.health.BloodOxygenListByTime
import com.eldeza.app.bean.health.HrvDay
import com.eldeza.app.bean.health.SummaryBloodOxygen
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.ui.fragment.mi.jksj.formatter.DayValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.formatter.PercentageValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.renderer.XybhdRBarChartRenderer
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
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
import kotlinx.android.synthetic.main.fg_jkzk_xybhd_r.*
import skin.support.content.res.SkinCompatResources
import java.util.Date
import java.util.Locale

class RFragment(private val data: HealthData? = null) :
    BaseFragment<XybhdAcPresenter>(), XybhdActView {

    private val TAG = "XYBHD_RFragment"

    /**
     * Selected day at 00:00:00. It is lateinit, so initView must set it before any listener or
     * callback reads it.
     */
    private lateinit var nowDay: Date
    /**
     * Keyed by the same float x used for each BarEntry, so the marker can look up the label of the
     * touched bar. Entries are added per response and never removed here.
     */
    private val xValueMap = HashMap<Float, String>()

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_xybhd_r
    }

    override fun initPresenter(): XybhdAcPresenter {
        return XybhdAcPresenter()
    }

    override fun initView() {
        // Builds today's date string, appends midnight and parses it back, so nowDay carries no
        // time of day and the hour offsets computed later start at zero.
        nowDay = TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00")

        // Starts with an empty chart and "--" placeholders. No request is made from initView
        // itself.
        changeBarChart(arrayListOf())
        tvLatestNum.text = "--"
        tvBloodOxygenRange.text = "--"

        initChangeView()
    }

    override fun initListen() {
        // The previous and next arrows both shift nowDay, then update the label and next-arrow
        // visibility before requesting data for the new day.
        ivToBefore.setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, -1)
            initChangeView()
            changeChartData()
        }

        ivToNext.setOnClickListener {
            nowDay = DateUtils.addDays(nowDay, 1)
            initChangeView()
            changeChartData()
        }
    }

    /**
     * Rebuilds the whole chart on every call: it clears it, reapplies styling, axes and renderer,
     * and attaches data and marker only when entries exist. An empty list therefore leaves the
     * no-data text showing.
     */
    private fun changeBarChart(
        dataList: ArrayList<BarEntry>
    ) {

        barChart.clear()
        barChart.legend.isEnabled = false                                                      //关闭图注
        barChart.description.isEnabled = false                                                 // 去掉描述文字
        barChart.setScaleEnabled(false)
        barChart.setNoDataText(getString(R.string.statistics_no_data))
        barChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )
        barChart.setTouchEnabled(true)
        barChart.isDragEnabled = true
        // The custom renderer receives 90f, the same lower bound getColors uses for its first
        // gradient.
        barChart.renderer = XybhdRBarChartRenderer(
            barChart,
            barChart.animator,
            barChart.viewPortHandler,
            90f
        )


        //x轴
        barChart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
            gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
            setDrawGridLines(false)

            // Forcing five labels on a fixed 0 to 24 range places them at 0, 6, 12, 18 and 24
            // hours.
            setLabelCount(5, true)
            axisMaximum = 24f
            axisMinimum = 0f

            valueFormatter = DayValueFormatter()
        }


        //y轴
        barChart.run {
            axisLeft.isEnabled = false
            axisRight.run {
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                textColor = SkinCompatResources.getColor(this@RFragment.context, R.color.chartView_axisTextColor)
                setDrawAxisLine(false)
                valueFormatter = PercentageValueFormatter()
                granularity = 1f
            }
        }

        if (dataList.size != 0) {
            barChart.data = BarData(BarDataSet(dataList, null).apply {
                gradientColors = getColors(dataList)
                setDrawValues(false)
            })
            // The marker receives xValueMap and the chart so it can show the stored time text for
            // the selected bar.
            barChart.marker = MyMarkerView(activity).apply {
                setType("jk_xybhd_r")
                setxValues(xValueMap)

                chartView = barChart
            }
        }
    }


    /**
     * Returns one gradient per entry, in entry order, so gradient i matches bar i.
     */
    private fun getColors(dataList: List<BarEntry>): ArrayList<GradientColor> {

        val colorList = ArrayList<GradientColor>()

        for (i in dataList.indices) {
            val data = dataList[i]

            // Values from 90 to 100 inclusive get the first gradient. Anything else, including
            // values above 100, gets the second. For example, 95 takes the first and 89.5 takes
            // the second.
            if (data.y >= 90 && data.y <= 100) {
                colorList.add(GradientColor(ColorUtils.string2Int("#4D5EC2FF"), ColorUtils.string2Int("#5EC2FF")))
            } else {
                colorList.add(GradientColor(ColorUtils.string2Int("#4DF79A32"), ColorUtils.string2Int("#F79A32")))
            }
        }
        return colorList
    }




    /**
     * English locale shows a form like "Mar 05, 2024". Other locales build the pattern from
     * localized year, month and day suffix strings.
     */
    private fun initChangeView() {
        if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
            tvDateInfo.text = TimeUtils.date2String(nowDay, "MMM dd, yyyy")
        }else{
            tvDateInfo.text = TimeUtils.date2String(
                nowDay,
                "yyyy" + getString(R.string.statistics_date_year) +
                    "MM" + getString(R.string.statistics_date_month) +
                    "dd" + getString(R.string.statistics_date_day)
            )
        }

        // The next arrow is hidden, not removed, on today, so the user cannot move past the
        // current day and the layout keeps its spacing.
        if (TimeUtils.isToday(nowDay)) {
            ivToNext.visibility = View.INVISIBLE
        } else {
            ivToNext.visibility = View.VISIBLE
        }
    }

    /**
     * Sends the request first, then clears the chart and texts. A later callback replaces these
     * placeholders on the main view.
     */
    fun changeChartData() {
        val formatDate = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
        presenter.bloodOxygenDay(formatDate)

        changeBarChart(arrayListOf())
        tvLatestNum.text = "--"
        tvBloodOxygenRange.text = "--"
    }


    /**
     * Any request failure ends the wait dialog and shows a centered connection error notification.
     * The chart keeps whatever it last showed.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")

        WaitDialog.dismiss()

        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun loadData() {
    }








    /**
     * Each non-terminal path either requests the summary or dismisses the wait dialog, so the
     * dialog is closed once the chain ends.
     */
    @SuppressLint("SetTextI18n")
    override fun bloodOxygenDataByDay(v: BloodOxygenListByTime) {
        LogUtils.i(TAG, "bloodOxygenDataByDay v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            v.data?.let { data ->
                val barEntryList = arrayListOf<BarEntry>()

                for (valueInfo in data) {
                    // date2String with no pattern formats the midnight Date as a full date-time
                    // string, which getTimeSpan parses the same way as inputTime.
                    val nowDayStr = TimeUtils.date2String(nowDay)
                    val secondSpan =
                        TimeUtils.getTimeSpan(valueInfo.inputTime, nowDayStr, TimeConstants.SEC)

                    // The span is inputTime minus midnight in seconds, turned into fractional
                    // hours. For example, 13:30:00 gives 48600 s, which is 13.5f, so the bar sits
                    // between 13 and 14 on the axis.
                    val hourSpan = secondSpan.toFloat() / 3600f

                    barEntryList.add(BarEntry(hourSpan, valueInfo.bloodOxygen.toFloat()))


                    // The marker label keeps the full reading timestamp, with seconds, in a
                    // locale-dependent pattern.
                    if (Locale.ENGLISH == LanguageUtil.getAppLocale()) {
                        val xValue = TimeUtils.date2String(TimeUtils.string2Date(valueInfo.inputTime), "MMM dd, yyyy HH:mm:ss")
                        xValueMap[hourSpan] = xValue
                    }else{
                        val xValue = TimeUtils.date2String(TimeUtils.string2Date(valueInfo.inputTime), "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss")
                        xValueMap[hourSpan] = xValue
                    }
                }

                changeBarChart(barEntryList)

                // The summary is requested for the single selected day by passing it as both start
                // and end date.
                if (barEntryList.size != 0) {
                    val startDate = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
                    val endDate = TimeUtils.date2String(nowDay, "yyyy-MM-dd")
                    presenter.bloodOxygenSummaryData(startDate, endDate)
                } else {
                    WaitDialog.dismiss()
                }
            } ?: let {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }




    /**
     * Only logs the response. Week and month data are not drawn by this fragment.
     */
    override fun bloodOxygenDataByWeekOrMonth(v: BloodOxygenListByDay) {
        LogUtils.i(TAG, "bloodOxygenDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")

    }






    /**
     * Only logs the response. Year data is not drawn here.
     */
    override fun bloodOxygenDataByYear(v: BloodOxygenListByMonth) {
        LogUtils.i(TAG, "bloodOxygenDataByYear v.code:${v.code}, v.msg:${v.msg}")

    }



    @SuppressLint("SetTextI18n")
    override fun bloodOxygenSummaryData(v: SummaryBloodOxygen) {
        LogUtils.i(TAG, "bloodOxygenSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            // Equal min and max are shown as one value, e.g. "97%". Otherwise the range is shown,
            // e.g. "93%-99%". The "latest" view gets the average.
            v.data?.let { data ->
                if (data.minBloodOxygen == data.maxBloodOxygen) { //最小和最大的血氧值相等
                    tvBloodOxygenRange.text = "${data.maxBloodOxygen}%"
                } else {
                    tvBloodOxygenRange.text =
                        "${data.minBloodOxygen}%-${data.maxBloodOxygen}%"
                }
                tvLatestNum.text = "${data.avgBloodOxygen}%"
            }
        }
        // Dismissed whether or not the code or data were valid, since this is the last step of the
        // request chain.
        WaitDialog.dismiss()
    }









    /**
     * Fills the texts and chart from one response, without a separate summary request.
     */
    @SuppressLint("SetTextI18n")
    override fun bloodOxygenByDay(v: HrvDay) {
        if (v.code == 200) {
            // An empty detail list leaves the placeholders and empty chart already set by
            // changeChartData.
            if (v.data.detailList.isEmpty()) {  //血氧值为空
                WaitDialog.dismiss()
            } else {
                if (v.data.minValue == v.data.maxValue) { //最小和最大的血氧值相等
                    tvBloodOxygenRange.text = "${v.data.maxValue}%"
                } else {
                    tvBloodOxygenRange.text = "${v.data.minValue}%-${v.data.maxValue}%"
                }
                tvLatestNum.text = "${v.data.avgValue}%"

                val barEntryList = arrayListOf<BarEntry>()

                val nowDayStr = TimeUtils.date2String(nowDay, "yyyy-MM-dd")

                //目标日零点时间
                val nowDayStart =
                    TimeUtils.string2Date("$nowDayStr 00:00:00")

                for (detailValue in v.data.detailList) {
                    // xvalue is joined after the day and followed by ":00" to form a parsable
                    // date-time string. For example, "14:30" becomes "2024-03-05 14:30:00".
                    val target = nowDayStr + " " + detailValue.xvalue + ":00"

                    val targetDate = TimeUtils.string2Date(target)
                    // Measured in whole hours, so minutes are truncated: 14:30 lands at x = 14.
                    // Readings in the same hour share an x value and one xValueMap key.
                    val h = TimeUtils.getTimeSpan(targetDate, nowDayStart, TimeConstants.HOUR)

                    barEntryList.add(BarEntry(h.toFloat(), detailValue.yvalue.toFloat()))
                    xValueMap[h.toFloat()] = detailValue.xvalue
                }
                // Sorted by x because the chart data set expects entries in ascending x order, and
                // the API order is not relied on.
                if (barEntryList.size > 1) barEntryList.sortBy { it.x }
                changeBarChart(barEntryList)

                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }




}
