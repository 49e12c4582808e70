/*
 * Shows a range chart of minimum-to-maximum heart rate over one week, month or year, chosen by the
 * type argument, with arrows that step that period back and forth. changeDateView keeps the start
 * and end Date fields for the active period, labels them, and hides the forward arrow on the
 * current period. changeChartData resets the chart and asks XlAcPresenter for the range's data,
 * and the presenter answers through the XlActView callbacks. A week or month reply fills one slot
 * per day and a year reply one slot per month; the chart is redrawn through changeBarChart, then a
 * summary request follows whose reply fills the average and range text and closes the wait dialog.
 * initView must set the period before onVisible or an arrow triggers a fetch.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.HeartRateListByDay
import com.eldeza.app.bean.health.HeartRateListByMonth
import com.eldeza.app.bean.health.HeartRateListByTime
import com.eldeza.app.bean.health.SummaryHeartRate
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aatools.AAGradientColor
import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_jkzk_xl.*
import skin.support.content.res.SkinCompatResources

/**
 * 心率趋势
 */
class XlFragment() : BaseFragment<XlAcPresenter>(), XlActView {
    /**
     * Keeps the type in the arguments bundle, so a fragment recreated through the no-argument
     * constructor still finds it; a fragment built with no arguments at all makes the type getter
     * throw at requireArguments.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read afresh on each use; callers compare it with Z, Y and N, and any other value leaves
     * every range branch unmatched.
     */
    private val type get() = requireArguments().getInt("type")
    private var TAG = "XlFragment"
    /**
     * These six bounds are lateinit and only the pair for the current type is ever set, by
     * changeDateView; reading another type's pair, or any pair before initView, throws.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_xl
    }

    override fun loadData() {
    }

    override fun initView() {
        if (AllUtils.isWhistler2()) {
            tvHint.visibility = View.GONE
        } else {
            tvHint.visibility = View.VISIBLE
        }

        // Filling the current period here must come before onVisible, since changeChartData reads
        // the bounds this call sets.
        changeDateView(0)
        // The chart stays hidden and both texts show "--" until a reply fills them.
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE
        tvHeartRateNum.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
        tvHeartRateRange.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
    }

    /**
     * Refetches on each return to view, for whatever period the arrows last chose rather than the
     * current one.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    override fun initListen() {
        // Both arrows move the bounds first and fetch second, so the request uses the new period.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }

        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): XlAcPresenter {
        return XlAcPresenter()
    }

    /**
     * entries and dateList must be the same length: each entry is either the "" placeholder or an
     * int array read as the low and high ends of that category's bar.
     */
    private fun changeBarChart(entries: ArrayList<Any>, dateList: ArrayList<String>) {
        tvNoData.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE

        // Corner radius per type: widest for seven bars, narrowest for up to 31 day bars.
        val radius = when (type) {
            Z -> {
                15f
            }
            Y -> {
                5f
            }
            N -> {
                10f
            }
            else -> {
                0f
            }
        }

        // Columnrange draws each bar between the two values of its entry rather than up from zero.
        val aaChartModel = AAChartModel()
            .chartType(AAChartType.Columnrange)//Can be any of the chart types listed under `AAChartType`.
            .backgroundColor(SkinCompatResources.getColor(context, R.color.layoutView_bgColor))//背景色
            .axesTextColor(ColorUtils.int2RgbString(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)))//字体颜色
            .yAxisTitle("")//Title of the y-axis
            .legendEnabled(false)//Whether to display the chart's legend
            .categories(dateList.toTypedArray())
            .dataLabelsEnabled(false)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.heart_rate))
                        .data(entries.toArray())
                        .borderRadius(radius)
                        .color(
                            AAGradientColor.linearGradient(
                                AALinearGradientDirection.ToBottom,
                                "#FF6618",
                                "#FF661833"
                            )
                        )
                )
            )
        val aaOptions: AAOptions = aaChartModel.aa_toAAOptions()
        // Moves the value axis to the right-hand side of the chart.
        aaOptions.yAxis?.opposite = true

        // With up to 31 day categories, only every sixth label is shown so they don't overlap.
        if (type == Y) {
            aaOptions.xAxis?.labels?.step(6)?.format("{value}")
        }

        aaChartView.aa_drawChartWithChartOptions(aaOptions)
    }

    private fun changeDateView(num: Int) {
        when (type) {
            Z -> {// 周
                if (num == -1) {
                    // Both bounds move by whole calendar days, so the Monday-to-Sunday alignment
                    // and the 00:00:00 / 23:59:59 times are kept, even across a clock change.
                    weekStartDay = DateUtils.addDays(weekStartDay, -7)
                    weekEndDay = DateUtils.addDays(weekEndDay, -7)
                } else if (num == 0) {
                    // Days since Monday: Calendar counts Sunday as 1, so Wednesday (4) gives
                    // (4+5)%7 = 2, Monday (2) gives 0 and Sunday (1) gives 6.
                    val week = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7

                    // Start is today at midnight moved back to Monday; end is today at 23:59:59
                    // moved forward 6 - week days to Sunday, so on a Wednesday it goes back 2 days
                    // and forward 4.
                    weekStartDay = DateUtils.addDays(
                        TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"),
                        -week
                    )
                    weekEndDay = DateUtils.addDays(
                        TimeUtils.string2Date(TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"),
                        6 - week
                    )
                } else if (num == 1) {
                    weekStartDay = DateUtils.addDays(weekStartDay, 7)
                    weekEndDay = DateUtils.addDays(weekEndDay, 7)
                }
                // The English locale shows month names; any other locale builds the pattern from
                // the localized year, month and day suffix strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            weekEndDay, "MMM dd, yyyy"
                        )
                } else {
                    tvDateInfo.text = TimeUtils.date2String(weekStartDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                            R.string.statistics_date_month
                        ) + "dd" + getString(R.string.statistics_date_day)
                    ) + "-" + TimeUtils.date2String(weekEndDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                            R.string.statistics_date_month
                        ) + "dd" + getString(R.string.statistics_date_day)
                    )
                }

                // A positive span means the end still lies ahead of now, so the shown period is
                // the current one and forward navigation is hidden, which keeps the user from
                // stepping past it.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {// 月
                var nowDate = TimeUtils.getNowDate()
                // Stepping one day before the start or after the end lands in the neighbouring
                // period whatever its length, and both bounds are then rebuilt from that day.
                if (num == -1) {
                    nowDate = TimeUtils.getDate(monthStartDay, -1L, TimeConstants.DAY)
                } else if (num == 0) {
                    nowDate = TimeUtils.getNowDate()
                } else if (num == 1) {
                    nowDate = TimeUtils.getDate(monthEndDay, 1L, TimeConstants.DAY)
                }
                monthStartDay = AllUtils.getFirstInMonth(nowDate)
                monthEndDay = AllUtils.getLastInMonth(nowDate)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            monthEndDay, "MMM dd, yyyy"
                        )
                } else {
                    tvDateInfo.text = TimeUtils.date2String(monthStartDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                            R.string.statistics_date_month
                        ) + "dd" + getString(R.string.statistics_date_day)
                    ) + "-" + TimeUtils.date2String(monthEndDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                            R.string.statistics_date_month
                        ) + "dd" + getString(R.string.statistics_date_day)
                    )
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {// 年
                // Back and forward count from the shown year's start, so repeated taps move one
                // year each.
                var year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                if (num == -1) {
                    year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                } else if (num == 0) {
                    year = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                } else if (num == 1) {
                    year = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(yearStartDay, "MMM , yyyy") + "-" + TimeUtils.date2String(
                            yearEndDay, "MMM , yyyy"
                        )
                } else {
                    tvDateInfo.text = TimeUtils.date2String(yearStartDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                            R.string.statistics_date_month
                        )
                    ) + "-" + TimeUtils.date2String(yearEndDay,
                        "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(
                            R.string.statistics_date_month
                        )
                    )
                }

                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun changeChartData() {
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))

        // Drawing empty lists first clears the previous period's bars before the new request goes
        // out.
        val list = ArrayList<Any>()
        val dateList = ArrayList<String>()
        changeBarChart(list, dateList)

        when (type) {
            Z -> {// 周
                // Weeks and months share one request and one callback; years use their own.
                presenter.heartRateDataByWeekOrMonth(TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"), TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
            }
            Y -> {// 月
                presenter.heartRateDataByWeekOrMonth(TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"), TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
            }
            N -> {// 年
                presenter.heartRateDataByYear(TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"), TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
            }
        }

        // The chart is then hidden and the texts reset to "--", so a reply with no data leaves
        // this state as it is.
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE
        tvHeartRateNum.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
        tvHeartRateRange.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
    }

    /**
     * Closes the wait dialog and notifies; the chart keeps the state changeChartData left, no data
     * and "--".
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }

    override fun heartRateDataByDay(v: HeartRateListByTime) {
        LogUtils.i(TAG, "heartRateDataByDay v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun heartRateDataByWeekOrMonth(v: HeartRateListByDay) {
        LogUtils.i(TAG, "heartRateDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        // Non-200 replies only close the dialog.
        if (v.code == 200) {
            // An empty reply only closes the dialog, so the no-data state set by changeChartData
            // stays.
            if (null == v.data || v.data!!.isEmpty()) {
                WaitDialog.dismiss()
                return
            }
            // X轴进行赋值
            val list = ArrayList<Any>()
            val dateList = ArrayList<String>()
            var nowDate = TimeUtils.getNowDate()
            // Builds one "" slot and one MM/dd label per day, each label being the start bound
            // plus index days, so a day missing from the reply stays an empty slot.
            when (type) {
                Z -> {// 周
                    // Reused below as the day-zero reference for each reply entry's slot index.
                    nowDate = weekStartDay
                    for (index in 0..6) {
                        list.add("")
                        dateList.add(TimeUtils.date2String(TimeUtils.getDate(weekStartDay, index.toLong(), TimeConstants.DAY), "MM/dd"))
                    }
                }
                Y -> {// 月
                    nowDate = monthStartDay
                    // The span is a whole number of days and the range includes both ends, so a
                    // span of 30 gives 31 slots.
                    for (index in 0..(TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY))) {
                        list.add("")
                        dateList.add(TimeUtils.date2String(TimeUtils.getDate(monthStartDay, index, TimeConstants.DAY), "MM/dd"))
                    }
                }
            }

            // 数值赋值
            v.data!!.forEach {
                list.set(
                    Math.round(TimeUtils.getTimeSpan(TimeUtils.string2Date(it.date + " 00:00:00"), nowDate, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toInt(),
                    intArrayOf(it.minHeartRate, it.maxHeartRate) // 采用数组载入范围区间
                )
            }

            changeBarChart(list, dateList)

            // 摘要部分赋值
            when (type) {
                // The summary request follows the chart, and its callback closes the wait dialog,
                // so this path leaves the dialog open until then.
                Z -> {// 周
                    presenter.heartRateSummaryData(TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"), TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
                }
                Y -> {// 月
                    presenter.heartRateSummaryData(TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"), TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
                }
            }
        } else {
            WaitDialog.dismiss()
        }
    }

    override fun heartRateDataByYear(v: HeartRateListByMonth) {
        LogUtils.i(TAG, "heartRateDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            if (null == v.data || v.data!!.isEmpty()) {
                WaitDialog.dismiss()
                return
            }
            // X轴进行赋值
            val list = ArrayList<Any>()
            val dateList = ArrayList<String>()
            // Twelve month slots labelled 1 to 12 with the localized month suffix, filled the same
            // way as the day slots.
            for (index in 1..12) {
                list.add("")
                dateList.add(index.toString() + resources.getString(R.string.sm_common_month))
            }

            // 数值赋值
            v.data!!.forEach {
                // The text from position 5 on must be the month number alone, as in a yyyy-MM
                // value: month text 07 goes to slot 6.
                list[it.date.substring(5).toInt() - 1] = intArrayOf(it.minHeartRate, it.maxHeartRate) // 采用数组载入范围区间
            }

            changeBarChart(list, dateList)

            // 摘要部分赋值
            presenter.heartRateSummaryData(TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"), TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
        } else {
            WaitDialog.dismiss()
        }
    }

    /**
     * The average and min-max texts change only on a 200 reply with data; otherwise the "--" texts
     * stay. The dialog is closed in every case.
     */
    override fun heartRateSummaryData(v: SummaryHeartRate) {
        LogUtils.i(TAG, "heartRateSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            v.data?.let {
                tvHeartRateNum.text =
                    "${it.avgRate}" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
                tvHeartRateRange.text =
                    "${it.minHeartRate}-${it.maxHeartRate}" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(R.string.heart_rate_time_unit)
            }
        }
        WaitDialog.dismiss()
    }

    /**
     * Type codes for the secondary constructor: changeDateView, the fetch and the bar radius
     * branch on them, with Z giving a seven-day range, Y the bounds from AllUtils's month helpers
     * and N a whole year.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }
}
