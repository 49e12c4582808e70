/*
 * Shows blood lipid readings as a line chart over a week, month or year window, picked by the
 * "type" argument. changeDateView moves the window, where 0 means the current period and -1 or 1
 * step back or forward. It also rewrites the date label, hides the next arrow once the window
 * reaches now, and resets the chart to empty. changeChartData then asks the presenter for that
 * window. The presenter answers through bloodLipidDataByDay, which turns each detail into a chart
 * Entry, fills xValueMap with labels for the marker, and redraws. The six lateinit window dates
 * are shared by all of these, so changeDateView must run before any request or result handling
 * reads them.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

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
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

class BloodLipidFragment() :
    BaseFragment<BloodLipidAcPresenter>(),
    BloodLipidAcView {
    /**
     * Stores the type in the arguments Bundle rather than a field, because Android recreates
     * fragments through the no-argument constructor and restores only the arguments.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read from the arguments on every access. requireArguments() throws if the fragment was built
     * with the no-argument constructor and no arguments were set; a Bundle without the key yields
     * 0, which is TYPE_WEEK.
     */
    private val type get() = requireArguments().getInt("type")
    private var TAG = "BloodLipidFragment"

    override fun initPresenter(): BloodLipidAcPresenter =
        BloodLipidAcPresenter()

    /**
     * changeDateView(0) is what first sets the lateinit window dates, so it must run before
     * changeChartData or bloodLipidDataByDay touch them.
     */
    override fun initView() {
        changeDateView(0)
        changeLineChart(arrayListOf())
    }

    override fun getLayoutRes(): Int = R.layout.fg_blood_lipid

    /**
     * Each time the fragment becomes visible it refetches data for whatever window is currently
     * selected; it does not jump back to the current period.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun loadData() {

    }

    override fun initListen() {
        // Shifts the window one period back, then requests data for the new window; the order
        // matters because changeChartData reads the dates changeDateView just set.
        requireView().findViewById<ImageView>(R.id.ivToBefore).setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }

        // This arrow is hidden by changeDateView while the window contains the present, so it
        // cannot step past the current period.
        requireView().findViewById<ImageView>(R.id.ivToNext).setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    /**
     * Clears the chart and reapplies all axis settings on every call. Data, colours and the marker
     * are attached only when yValues is non-empty, so an empty list leaves the no-data text
     * showing.
     */
    private fun changeLineChart(yValues: ArrayList<Entry>) {
        requireView().findViewById<LineChart>(R.id.lineChart).clear()

        requireView().findViewById<LineChart>(R.id.lineChart).legend.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).isScaleEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataText(getString(R.string.statistics_no_data))
        requireView().findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )

        //手指在图标上触摸控制最前面的图像
        requireView().findViewById<LineChart>(R.id.lineChart).setTouchEnabled(true)
        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        //1. 设置X轴
        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        //X轴显示位置
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //X轴的字体颜色
        xAxis.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //X轴网格线的颜色
        xAxis.gridColor = SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        //X轴不显示网格线
        xAxis.setDrawGridLines(false)


        // Each x range is padded by half a slot at both ends so the first and last points are not
        // drawn on the chart edge.
        when (type) {
            TYPE_WEEK -> {
                // Week x values are day offsets from Monday, 0 to 6, so the axis runs from -0.5 to
                // 6.5.
                xAxis.setLabelCount(7, false)
                xAxis.axisMaximum = 7f - 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            TYPE_MONTH -> {
                xAxis.setLabelCount(6, false)
                // Month x values are day offsets from monthStartDay. If monthEndDay is N whole
                // days after the start, the axis runs from -0.5 to N + 0.5.
                xAxis.axisMaximum =
                    TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                        .toFloat() + 0.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            TYPE_YEAR -> {
                // Year x values are month numbers 1 to 12, so the axis runs from 0.5 to 12.5. No
                // value formatter is set for this case.
                xAxis.setLabelCount(12, false)
                xAxis.axisMaximum = 12 + 0.5f
                xAxis.axisMinimum = 1 - 0.5f

            }
        }

        //2. 设置Y左轴
        val yAxisLeft = requireView().findViewById<LineChart>(R.id.lineChart).axisLeft
        // The left axis is hidden; value labels are shown only on the right axis, formatted by
        // BloodLipidValueFormatter.
        yAxisLeft.isEnabled = false
        //3.设置Y右轴
        val yAxisRight = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        //Y轴显示位置
        yAxisRight.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        //设置Y轴字体颜色
        yAxisRight.textColor = SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        //设置Y轴的数字显示格式
        yAxisRight.valueFormatter = BloodLipidValueFormatter(requireContext())
        //刻度最小间隔
        yAxisRight.granularity = 1f
        //不显示轴线
        yAxisRight.setDrawAxisLine(false)
        // Skipping an empty list keeps the cleared chart in its no-data state instead of drawing
        // an empty data set.
        if (yValues.size != 0) {
            val set1: LineDataSet

            //设置折线上点的内容
            set1 = LineDataSet(yValues, null)
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)
            val colors: ArrayList<Int> = arrayListOf()
            // Uses the integer part of each y as a level: 0, 1, 2 and 3 each pick one of four
            // circle colours. Colours are matched to entries by position, so they are built in the
            // same order as yValues, which callers sort by x first.
            for (y in yValues) {
                if (y.y.toInt() == 0) {
                    colors.add(requireContext().getColor(R.color.color_008cff))
                } else if (y.y.toInt() == 1) {
                    colors.add(requireContext().getColor(R.color.color_00ff5e))
                } else if (y.y.toInt() == 2) {
                    colors.add(requireContext().getColor(R.color.color_ff8c00))
                } else if (y.y.toInt() == 3) {
                    colors.add(requireContext().getColor(R.color.color_ffff0000))
                }

            }
            set1.circleColors = colors

            //设置折线的颜色
            set1.color = ColorUtils.getColor(R.color.white20)
            // Values are not printed beside points; the marker shows details when a point is
            // touched.
            set1.setDrawValues(false)
            val dataSets = arrayOf<ILineDataSet>(set1)
            val data = LineData(*dataSets)
            requireView().findViewById<LineChart>(R.id.lineChart).data = data
            // The marker gets the same xValueMap instance that bloodLipidDataByDay fills, and uses
            // it to turn a touched x position into date text.
            val mv = MyMarkerView(activity)
            mv.setType("jk_blood_lipid")
            mv.setxValues(xValueMap);
            mv.chartView = requireView().findViewById<LineChart>(R.id.lineChart)
            requireView().findViewById<LineChart>(R.id.lineChart).marker = mv
        }
    }

    //显示对应日期
    private fun changeDateView(num: Int) {
        // num is 0 for the current period, -1 for the previous one, 1 for the next one.
        LogUtils.i(TAG, "changeDateView num:" + num)
        when (type) {
            TYPE_YEAR -> {
                // Forward and back steps are computed from the year of yearStartDay, not from
                // today. If year Y is shown, -1 gives Y-1 and 1 gives Y+1.
                var nowYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                when (num) {
                    0 -> nowYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    1 -> nowYear = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    -1 -> nowYear =
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1

                }
                // Both bounds are recomputed from the year number, so the window always covers one
                // whole calendar year.
                yearStartDay = AllUtils.getFirstInYear(nowYear)
                yearEndDay = AllUtils.getLastInYear(nowYear)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        yearStartDay,
                        "MMM , yyyy"
                    ) + '-' + TimeUtils.date2String(
                        yearEndDay,
                        "MMM , yyyy"
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        yearStartDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    ) + '-' + TimeUtils.date2String(
                        yearEndDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    )
                }

                // getTimeSpanByNow returns the date minus now, so a positive value means the
                // window ends in the future. In that case the next arrow is hidden to stop
                // browsing ahead.
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0)
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                else
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
            }
            TYPE_WEEK -> {
                when (num) {
                    0 -> {
                        val weekOfDay = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (day + 5) % 7
                        // gives Monday 0, Wednesday 2 and Sunday 6.
                        val nowDate = (weekOfDay + 5) % 7        //距本周一已过的天数（周日为一周的最后一天）
                        val nowStartTime =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val nowEndTime =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"

                        // Example: on a Wednesday nowDate is 2, so the start is today 00:00:00
                        // minus 2 days (Monday) and the end is today 23:59:59 plus 4 days
                        // (Sunday).
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowStartTime), -nowDate)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(nowEndTime), 6 - nowDate)
                    }
                    1 -> {
                        // Shifting both bounds by exactly 7 days keeps the Monday-to-Sunday
                        // alignment set up by case 0.
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                }
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        weekStartDay,
                        "MMM dd"
                    ) + ", " + TimeUtils.date2String(
                        weekStartDay,
                        "yyyy"
                    ) + '-' + TimeUtils.date2String(weekEndDay, "MMM dd") + ", " + TimeUtils.date2String(
                        weekEndDay,
                        "yyyy"
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        weekStartDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    ) + '-' + TimeUtils.date2String(
                        weekEndDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    )
                }
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                } else
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
            }
            TYPE_MONTH -> {
                var nowDate = TimeUtils.getNowDate()
                when (num) {
                    0 -> nowDate = TimeUtils.getNowDate()
                    1 -> {

                        // One day after the current month's end always falls in the next month.
                        // Its first and last days are then derived below, so month lengths do not
                        // matter.
                        nowDate = TimeUtils.getDate(
                            monthEndDay,
                            1,
                            TimeConstants.DAY
                        )
                    }
                    -1 -> nowDate =
                        TimeUtils.getDate(
                            monthStartDay,
                            -1,
                            TimeConstants.DAY
                        )

                }
                monthStartDay = AllUtils.getFirstInMonth(nowDate)
                monthEndDay = AllUtils.getLastInMonth(nowDate)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        monthStartDay,
                        "MMM dd, yyyy"
                    ) + '-' + TimeUtils.date2String(
                        monthEndDay,
                        "MMM dd, yyyy"
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvDateInfo).text = TimeUtils.date2String(
                        monthStartDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    ) + '-' + TimeUtils.date2String(
                        monthEndDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                    )
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0)
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.INVISIBLE
                else
                    requireView().findViewById<ImageView>(R.id.ivToNext).visibility = View.VISIBLE
            }
        }

        // Clears the chart after every window change, so points from the old window do not stay
        // visible while the new request is pending.
        changeLineChart(arrayListOf())
    }

    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    /**
     * Maps an x position to the label text the marker shows. Only bloodLipidDataByDay writes to
     * it, and the shown code never clears it.
     */
    private var xValueMap: HashMap<Float, String> = HashMap()
    //发送请求
    private fun changeChartData() {
        // Each branch sends a period name plus start and end strings. The date part of each window
        // bound is padded to the start or end of that day.
        LogUtils.i(TAG, "changeDateView type:" + type)
        // A progress message is shown here; the success callback ends with WaitDialog.dismiss().
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        when (type) {
            TYPE_WEEK -> {
                presenter.bloodLipidDataByDay(
                    "WEEK",
                    TimeUtils.date2String(weekStartDay, "yyyy-MM-dd") + " 00:00:00",
                    TimeUtils.date2String(weekEndDay, "yyyy-MM-dd") + " 23:59:59"
                )
            }
            TYPE_MONTH -> {
                presenter.bloodLipidDataByDay(
                    "MONTH",
                    TimeUtils.date2String(
                        monthStartDay,
                        "yyyy-MM-dd"
                    ) + " 00:00:00",
                    TimeUtils.date2String(
                        monthEndDay,
                        "yyyy-MM-dd"
                    ) + " 23:59:59"
                )
            }
            TYPE_YEAR -> {
                // Both bounds come from yearStartDay's year, giving the range January 1 00:00:00
                // to December 31 23:59:59 of that year.
                presenter.bloodLipidDataByDay(
                    "YEAR",
                    TimeUtils.date2String(yearStartDay, "yyyy") + "-01-01 00:00:00",
                    TimeUtils.date2String(yearStartDay, "yyyy") + "-12-31 23:59:59"
                )
            }
        }
    }

    /**
     * Logs the failure and shows a centred, long-lasting connection error notification. The chart
     * keeps the empty state set by changeDateView.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Presenter callback. It builds entries for the current type, sorts them by x and redraws the
     * chart. An empty list leaves the chart as changeDateView reset it, and the wait dialog is
     * dismissed either way.
     */
    override fun bloodLipidDataByDay(v: List<BloodLipidRes.Detail>) {
        when (type) {
            TYPE_WEEK, TYPE_MONTH -> {
                if (v.isNotEmpty()) {
                    val xyValues: ArrayList<Entry> = arrayListOf()
                    // This default is replaced in both reachable branches, since this block only
                    // handles TYPE_WEEK and TYPE_MONTH.
                    var startDate = Date()
                    if (type == TYPE_MONTH) {
                        startDate = monthStartDay
                    } else if (type == TYPE_WEEK) {
                        startDate = weekStartDay
                    }
                    for (h in v) {
                        // xvalue is treated as a "yyyy-MM-dd" day and parsed at midnight. The gap
                        // to the window start, in milliseconds, is divided by one day and rounded.
                        // Example: the third day of a month against monthStartDay gives 2.
                        // Rounding absorbs gaps that are not whole days.
                        val diff = Math.round(TimeUtils.getTimeSpan(
                            TimeUtils.string2Date(h.xvalue + " 00:00:00"),
                            startDate,
                            TimeConstants.MSEC
                        ).toDouble() / TimeConstants.DAY)
                        xyValues.add(Entry(diff.toFloat(), h.yvalue.toFloat()))

                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            // The label is rebuilt from startDate plus diff days rather than
                            // copied from xvalue, so it matches the x position exactly.
                            xValueMap.put(
                                diff.toFloat(),
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startDate,
                                        diff,
                                        TimeConstants.DAY
                                    ), "MMM dd"
                                )
                            )
                        } else {
                            xValueMap.put(
                                diff.toFloat(),
                                TimeUtils.date2String(
                                    TimeUtils.getDate(
                                        startDate,
                                        diff,
                                        TimeConstants.DAY
                                    ), "MM" +
                                            getString(R.string.statistics_date_month) + "dd" + getString(R.string.statistics_date_day)
                                )
                            )
                        }
                    }
                    // Entries are sorted by x in ascending order before changeLineChart. Its
                    // circle colours follow this sorted order.
                    if (xyValues.size > 1)
                        xyValues.sortWith { o1, o2 -> o1.x.compareTo(o2.x) }//排序
                    changeLineChart(xyValues)
                }
            }
            TYPE_YEAR -> {
                if (v.isNotEmpty()) {
                    val xyValues: ArrayList<Entry> = arrayListOf()
                    for (h in v) {
                        // xvalue is expected as a year-month string. Characters from index 5
                        // onward are the month, so a four-digit year followed by "-07" yields 7.
                        val yearMonth = h.xvalue.substring(5).toInt()
                        xyValues.add(Entry(yearMonth.toFloat(), h.yvalue.toFloat()))
                        // Keyed by month number, matching the 1 to 12 x range set in
                        // changeLineChart.
                        xValueMap[yearMonth.toFloat()] =
                            AllUtils.originalDateStringNumeralYearMonth(h.xvalue)
                    }
                    if (xyValues.size > 1)
                        xyValues.sortWith { o1, o2 -> o1.x.compareTo(o2.x) }//排序
                    changeLineChart(xyValues)
                }
            }
        }
        // Runs after either branch, including when v is empty, so the progress dialog does not
        // stay open.
        WaitDialog.dismiss()
    }

    /**
     * These values are what the constructor stores in the arguments and what every when(type)
     * branch compares against.
     */
    companion object {
        const val TYPE_WEEK = 0
        const val TYPE_MONTH = 1
        const val TYPE_YEAR = 2
    }
}
