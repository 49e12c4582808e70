/*
 * Shows one member's medium-high intensity activity time as a bar chart for a calendar week, month
 * or year, chosen by the type argument. changeDateView moves the shared period bounds and label,
 * and changeChartData uses those bounds to ask the presenter for per-day or per-month data. The
 * zgqdDataByWeekOrMonth and zgqdDataByYear callbacks turn that data into bar entries and fill
 * xValueMap with marker labels. When bars exist they request summary data, and zgqdSummaryData
 * fills the total and average texts. The waiting dialog ends on each callback path or on getError.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessZgqd

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.SummaryZgqd
import com.eldeza.app.bean.health.ZgqdListByDay
import com.eldeza.app.bean.health.ZgqdListByMonth
import com.eldeza.app.ui.fragment.mi.jksj.formatter.WeekAndMonthValueFormatter
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdActView
import com.eldeza.app.ui.fragment.mi.sportRecord.marker.MyMarkerView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import skin.support.content.res.SkinCompatResources

/**
 * Acts as the presenter's ZgqdActView, so the presenter's results and failures come back through
 * the overridden zgqd* methods and getError.
 */
class FitnessZgqdFragment() :
    BaseFragment<FitnessZgqdAcPresenter>(), ZgqdActView {
    /**
     * Puts both values into the arguments Bundle rather than fields, so a fragment rebuilt through
     * the no-argument constructor still reads them.
     */
    constructor(type: Int, memberAccountId: String) : this() {
        arguments = Bundle().apply { putInt("type", type); putString("memberAccountId", memberAccountId) }
    }
    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was built
     * with the no-argument constructor and never given arguments.
     */
    private val type get() = requireArguments().getInt("type")
    /**
     * Throws if the arguments hold no memberAccountId string.
     */
    private val memberAccountId get() = requireArguments().getString("memberAccountId")!!

    private var TAG = "FitnessZgqdFragment"

    /**
     * Values matched against type: 0 drives the Monday-to-Sunday week branches, 1 the
     * calendar-month branches and 2 the year branches in changeDateView, changeBarChart and
     * changeChartData.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    /**
     * 周开始和结束时间
     */
    private lateinit var weekStartDay: Date
    /**
     * Only the pair belonging to the current type is ever assigned, so reading another type's
     * dates throws UninitializedPropertyAccessException.
     */
    private lateinit var weekEndDay: Date

    /**
     * 月的开始和结束时间
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date

    /**
     * 年的开始和结束时间
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    /**
     * 标签X值map
     */
    private val xValueMap = hashMapOf<Float, String>()

    override fun getLayoutRes(): Int = R.layout.fg_zgqd

    override fun isRegisterEventBus(): Boolean = true

    /**
     * changeDateView(0) must run before changeBarChart, because the week and month axis formatters
     * read weekStartDay or monthStartDay and these are lateinit.
     */
    override fun initView() {
        changeDateView(0)
        changeBarChart(arrayListOf())
        view!!.findViewById<TextView>(R.id.tv_Hds).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tvTotal).text =
            getString(R.string.medium_high_strength_total_time)
        view!!.findViewById<TextView>(R.id.tvAverage).text =
            getString(R.string.medium_high_strength_avg_time)
        // Overrides the layout's skin-driven colours and arrow icons with fixed resources.
        setBackColor()
    }

    private fun setBackColor() {
        view!!.findViewById<SkinCompatShapeLinearLayout>(R.id.shapeLinear).shapeDrawableBuilder
            .setSolidColor(resources.getColor(R.color.white_f9)).intoBackground()
        view!!.findViewById<LinearLayout>(R.id.linRl).setBackgroundColor(resources.getColor(R.color.white))
        view!!.findViewById<LinearLayout>(R.id.liner).setBackgroundColor(resources.getColor(R.color.white))
        view!!.findViewById<ImageView>(R.id.ivToBefore).setImageResource(R.drawable.back_ic_woman)
        view!!.findViewById<ImageView>(R.id.ivToNext).setImageResource(R.drawable.next_ic_woman)
        view!!.findViewById<TextView>(R.id.tvDateInfo)
            .setTextColor(resources.getColor(R.color.app_hei_333))
        view!!.findViewById<TextView>(R.id.tvTotal)
            .setTextColor(resources.getColor(R.color.app_hei_333))
        view!!.findViewById<TextView>(R.id.tvAverage)
            .setTextColor(resources.getColor(R.color.app_hei_333))
        view!!.findViewById<TextView>(R.id.tvTotalZgqd)
            .setTextColor(resources.getColor(R.color.app_hei_333))
        view!!.findViewById<TextView>(R.id.tvAverageZgqd)
            .setTextColor(resources.getColor(R.color.app_hei_333))
    }

    /**
     * Reloads data each time the fragment becomes visible; loadData is left empty, so this is the
     * only place the first request is made.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun loadData() {
    }

    /**
     * Each arrow first moves the period and only then requests data, since changeChartData builds
     * its query from the updated bounds.
     */
    override fun initListen() {
        view!!.findViewById<ImageView>(R.id.ivToBefore)
            .setOnClickListener {
                changeDateView(-1)
                changeChartData()
            }
        view!!.findViewById<ImageView>(R.id.ivToNext)
            .setOnClickListener {
                changeDateView(1)
                changeChartData()
            }
    }

    override fun initPresenter(): FitnessZgqdAcPresenter = FitnessZgqdAcPresenter()

    /**
     * 更改柱状图
     */
    private fun changeBarChart(entries: ArrayList<BarEntry>) {
        val barDataSet: BarDataSet
        val barChart = view!!.findViewById<BarChart>(R.id.barChart)
        // Clearing first drops the previous data set, so an empty entries list leaves the chart on
        // its no-data text instead of old bars.
        barChart.clear()
        //隐藏图例
        barChart.legend.isEnabled = false
        //隐藏描述
        barChart.description.isEnabled = false
        //设置缩放
        barChart.isScaleEnabled = false

        //没有图标数据时显示的文字
        barChart.setNoDataText(getString(R.string.statistics_no_data))
        barChart.setNoDataTextColor(
            SkinCompatResources.getColor(
                context,
                R.color.chartView_noDataTextColor
            )
        )

        //是否可以触摸
        barChart.setTouchEnabled(true)

        //是否可以拖动
        barChart.isDragEnabled = true

        //设置X坐标轴
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        xAxis.gridColor =
            SkinCompatResources.getColor(context, R.color.chartView_gridColor)
        xAxis.setDrawGridLines(false)

        // Bars sit at integer x positions, and each axis range adds half a slot on both sides so
        // the outer bars are not clipped.
        when (type) {
            Z -> {
                xAxis.setLabelCount(7, false)
                // Seven day offsets 0..6 from weekStartDay, with the range -0.5..6.5.
                xAxis.axisMaximum = 6.5f
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(weekStartDay)
            }
            Y -> {
                xAxis.setLabelCount(6, false)
                // Uses the whole-day span between the month bounds as the last offset; for
                // example, a span of 29 gives a range of -0.5..29.5, covering offsets 0..29.
                xAxis.axisMaximum =
                    (TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY) + 0.5f)
                xAxis.axisMinimum = -0.5f
                xAxis.valueFormatter = WeekAndMonthValueFormatter(monthStartDay)
            }
            N -> {
                xAxis.setLabelCount(12, false)
                // Year bars use month numbers 1..12 rather than offsets, so the range is
                // 0.5..12.5, and no date formatter is set for this axis.
                xAxis.axisMaximum = 12.5f
                xAxis.axisMinimum = 0.5f
            }
        }

        //设置左Y轴
        val leftAxis = barChart.axisLeft
        // Only the right axis is drawn, placed outside the chart area.
        leftAxis.isEnabled = false

        //设置右Y轴
        val rightAxis = barChart.axisRight
        rightAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        rightAxis.textColor =
            SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)
        rightAxis.setDrawAxisLine(false)

        // The data set and marker are attached only when entries exist; otherwise the cleared
        // chart shows the no-data text.
        if (entries.size != 0) {
            barDataSet = BarDataSet(entries, null)
            //设置显示颜色
            barDataSet.setGradientColor(
                ColorUtils.string2Int("#33FF6618"),
                ColorUtils.getColor(R.color.app_cheng)
            )
            //隐藏显示的值
            barDataSet.setDrawValues(false)

            //设置更改数据
            val barData = BarData(barDataSet)
            barChart.data = barData
            // The marker looks up its label in xValueMap by the selected bar's x value, so the map
            // keys must match the entry x values built in the data callbacks.
            val markerView = MyMarkerView(activity)
            markerView.setType("jk_zgqd")
            markerView.setxValues(xValueMap)
            markerView.chartView = barChart
            barChart.marker = markerView
        }
    }

    /**
     * 切换时间
     */
    @SuppressLint("SetTextI18n")
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")

        when (type) {
            Z -> {
                when (num) {
                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (w + 5) %
                        // 7 turns it into days since Monday: Monday 2 gives 0, Wednesday 4 gives
                        // 2, Sunday 1 gives 6.
                        val w = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        val w2 = (w + 5) % 7
                        val start =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val end =
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // Today's midnight moved back w2 days is this week's Monday at 00:00:00;
                        // on a Wednesday that is two days back.
                        weekStartDay = DateUtils.addDays(
                            TimeUtils.string2Date(start),
                            -w2
                        )
                        // Today's 23:59:59 moved forward 6 - w2 days is Sunday's last second; on a
                        // Wednesday that is four days ahead.
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(end), 6 - w2)
                    }
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1 -> {
                        // Week navigation shifts both ends by 7 calendar days, so the
                        // Monday-to-Sunday alignment from the num = 0 case holds across a clock
                        // change.
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }

                // Only a locale equal to Locale.ENGLISH gets the English pattern; any other
                // locale, including English with a country, gets the year-month-day pattern with
                // CJK characters.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(
                            weekStartDay,
                            "MMM dd, yyyy"
                        )}-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(
                            weekStartDay,
                            "yyyy年MM月dd日"
                        )}-${TimeUtils.date2String(weekEndDay, "yyyy年MM月dd日")}"
                }

                //大于当前时间的话，就不给点击事件
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    // A period that ends after the current time is the current one, so hiding the
                    // next arrow here keeps navigation from reaching future weeks; INVISIBLE keeps
                    // the arrow's space in the layout.
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.VISIBLE
                }
            }
            Y -> {
                val nowDay = when (num) {
                    0 -> {
                        TimeUtils.getNowDate()
                    }
                    -1 -> {
                        // One day before the current month's first day falls in the previous
                        // month, and getFirstInMonth/getLastInMonth below then give that month's
                        // bounds.
                        TimeUtils.getDate(monthStartDay, -1L, TimeConstants.DAY)
                    }
                    1 -> {
                        // One day after the current month's last day falls in the next month.
                        TimeUtils.getDate(monthEndDay, 1L, TimeConstants.DAY)
                    }
                    else -> {
                        // Any num other than -1, 0 or 1 resets to the current month.
                        TimeUtils.getNowDate()
                    }
                }

                // Both bounds are always recomputed from nowDay, so the month bounds are set
                // afresh on every call.
                monthStartDay = AllUtils.getFirstInMonth(nowDay)
                monthEndDay = AllUtils.getLastInMonth(nowDay)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(
                            monthStartDay,
                            "MMM dd, yyyy"
                        )}-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(
                            monthStartDay,
                            "yyyy年MM月dd日"
                        )}-${TimeUtils.date2String(monthEndDay, "yyyy年MM月dd日")}"
                }

                //大于当前时间的话，就不给点击事件
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.VISIBLE
                }
            }
            N -> {
                val nowYear = when (num) {
                    0 -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1 -> {
                        // Moves by whole calendar-year numbers read from yearStartDay, and
                        // getFirstInYear/getLastInYear rebuild both bounds from that number.
                        TimeUtils.getValueByCalendarField(
                            yearStartDay,
                            Calendar.YEAR
                        ) - 1
                    }
                    1 -> {
                        TimeUtils.getValueByCalendarField(
                            yearStartDay,
                            Calendar.YEAR
                        ) + 1
                    }
                    else -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(nowYear)
                yearEndDay = AllUtils.getLastInYear(nowYear)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(
                            yearStartDay,
                            "MMM , yyyy"
                        )}-${TimeUtils.date2String(yearEndDay, "MMM , yyyy")}"
                } else {
                    view!!.findViewById<TextView>(R.id.tvDateInfo).text =
                        "${TimeUtils.date2String(
                            yearStartDay,
                            "yyyy年MM月"
                        )}-${TimeUtils.date2String(yearEndDay, "yyyy年MM月")}"
                }

                //大于当前时间的话，就不给点击事件
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.INVISIBLE
                } else {
                    view!!.findViewById<ImageView>(R.id.ivToNext).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * 更改图表数据
     */
    private fun changeChartData() {
        LogUtils.i(TAG, "changeChartData type:$type")

        val tip = getString(R.string.tip_progress)

        // Shows the progress tip; each callback and getError end with WaitDialog.dismiss.
        AllUtils.showAndDismissDialog(tip)

        // Week and month ranges use the per-day endpoint and year ranges use the per-month
        // endpoint; dates are sent as yyyy-MM-dd with the time of day dropped.
        when (type) {
            Z -> {
                val start = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                val end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                presenter.zgqdDataByWeekOrMonth(start, end,memberAccountId)
            }
            Y -> {
                val start = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                val end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                presenter.zgqdDataByWeekOrMonth(start, end,memberAccountId)
            }
            N -> {
                val start = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                val end = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                presenter.zgqdDataByYear(start, end,memberAccountId)
            }
        }

        // Resets the chart and the two totals to placeholders, so values from the previous period
        // are not shown alongside the new request.
        changeBarChart(arrayListOf())

        view!!.findViewById<TextView>(R.id.tvTotalZgqd).text =
            "--" + getString(R.string.common_minus)
        view!!.findViewById<TextView>(R.id.tvAverageZgqd).text =
            "--" + getString(R.string.common_minus)
    }

    override fun zgqdDataByWeekOrMonth(v: ZgqdListByDay) {
        LogUtils.i(TAG, "zgqdDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        // Only code 200 is treated as success; a null code, any other code or a null data list
        // just dismisses the dialog and leaves the placeholders.
        if (v.code != null && v.code == 200) {
            val casList = v.data
            if (casList != null) {
                val entries = arrayListOf<BarEntry>()

                // Bar x positions count days from the start of the shown period; for any other
                // type they count from the current time.
                val nowDay = when (type) {
                    Z -> {
                        weekStartDay
                    }
                    Y -> {
                        monthStartDay
                    }
                    else -> {
                        TimeUtils.getNowDate()
                    }
                }

                for (cas in casList) {
                    // Records with zero activity time are skipped, so they leave a gap instead of
                    // a zero-height bar.
                    if (cas.activityTime != 0) {
                        val date = TimeUtils.string2Date("${cas.date} 00:00:00")
                        // Dividing the millisecond difference by one day and rounding absorbs 23-
                        // or 25-hour days and any time of day on the reference date; for example,
                        // Wednesday 00:00 against Monday 00:00 gives 2.
                        val countDayStart =
                            Math.round(TimeUtils.getTimeSpan(date, nowDay, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toFloat()
                        // Bar height is activityTime divided by 60 with integer division, so 150
                        // becomes 2 and anything under 60 becomes 0.
                        entries.add(BarEntry(countDayStart, (cas.activityTime / 60).toFloat()))
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            xValueMap[countDayStart] =
                                TimeUtils.date2String(date, "MMM dd, yyyy")
                        } else {
                            xValueMap[countDayStart] =
                                TimeUtils.date2String(date, "yyyy年MM月dd日")
                        }
                    }
                }

                // Entries are sorted ascending by x because the chart library looks up bar entries
                // by x on the assumption that they are in order.
                if (entries.size > 1) {
                    Collections.sort(entries, Comparator { o1, o2 ->
                        o1.x.compareTo(
                            o2.x
                        )
                    })
                }

                changeBarChart(entries)

                // The summary is requested only when at least one bar was built, so an empty
                // period keeps the "--" totals; in that request the dialog stays up until
                // zgqdSummaryData dismisses it.
                if (entries.size != 0) {
                    when (type) {
                        Z -> {
                            val start = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                            val end = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                            presenter.zgqdSummaryData(start, end,memberAccountId)
                        }
                        Y -> {
                            val start = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                            val end = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                            presenter.zgqdSummaryData(start, end,memberAccountId)
                        }
                    }
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    override fun zgqdDataByYear(v: ZgqdListByMonth) {
        LogUtils.i(TAG, "zgqdDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != null && v.code == 200) {
            val casList = v.data
            if (casList != null) {
                val entries = arrayListOf<BarEntry>()

                for (cas in casList) {
                    if (cas.activityTime != 0) {
                        // Takes everything after the first five characters as the month number, so
                        // a yyyy-MM value ending in 07 gives 7; any other text after those five
                        // characters, such as a full yyyy-MM-dd date, makes toInt throw
                        // NumberFormatException.
                        val month = cas.date.substring(5).toInt()
                        val countDayStart = month.toFloat()
                        entries.add(BarEntry(countDayStart, (cas.activityTime / 60).toFloat()))
                        // Year bars are labelled as the month number followed by the month suffix
                        // string; keys 1..12 can overwrite labels left in the shared map by
                        // earlier loads.
                        xValueMap[countDayStart] = "$month${getString(R.string.common_month)}"
                    }
                }

                if (entries.size > 1) {
                    Collections.sort(entries, Comparator { o1, o2 ->
                        o1.x.compareTo(
                            o2.x
                        )
                    })
                }

                changeBarChart(entries)

                // As with weeks and months, the summary request is made only when the year has at
                // least one nonzero month.
                if (entries.size != 0) {
                    val start = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                    val end = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                    presenter.zgqdSummaryData(start, end,memberAccountId)
                } else {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    override fun zgqdSummaryData(v: SummaryZgqd) {
        LogUtils.i(TAG, "zgqdSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != null && v.code == 200) {
            // Each total is replaced only when its field is non-null, so a missing field keeps its
            // "--" placeholder.
            if (v.data.totalDuration != null) {
                // Truncates to Int and then divides by 60 with integer division, the same scaling
                // as the bar heights, so 3599 shows as 59.
                val time = v.data.totalDuration!!.toInt()
                view!!.findViewById<TextView>(R.id.tvTotalZgqd).text =
                    "${time / 60}${getString(R.string.common_minus)}"
            }

            if (v.data.averageDuration != null) {
                val time = v.data.averageDuration!!.toInt()
                view!!.findViewById<TextView>(R.id.tvAverageZgqd).text =
                    "${time / 60}${getString(R.string.common_minus)}"
            }
        }
        // Dismisses the dialog whatever the response code, closing the request chain begun in
        // changeChartData.
        WaitDialog.dismiss()
    }

    /**
     * Called for a failure of any of the three requests; it only ends the wait and shows a
     * connection notice, leaving the chart and totals on their placeholders.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(
            TAG,
            "getError e.code:${e.code}, e.message:${e.message}, msg$msg"
        )
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(
                Gravity.CENTER
            )
        ).showLong()
    }
}
