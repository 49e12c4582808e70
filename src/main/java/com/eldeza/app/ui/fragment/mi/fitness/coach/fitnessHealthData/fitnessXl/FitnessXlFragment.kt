/*
 * Shows heart-rate ranges as a column-range chart for one week, month or year, picked by the
 * "type" argument, with arrows that step to the previous or next period. changeDateView moves the
 * shared period bounds (weekStartDay … yearEndDay) and prints them. changeChartData then resets
 * the chart and asks the presenter for that period's data. The presenter calls back into
 * heartRateDataByWeekOrMonth or heartRateDataByYear, which put a [min, max] pair into each day or
 * month slot, draw the chart and request heartRateSummaryData. That last callback fills the
 * average and range texts and closes the WaitDialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl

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
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlActView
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
 * Implements XlActView so the presenter can hand results and errors back through the override
 * callbacks below.
 */
class FitnessXlFragment() :
    BaseFragment<FitnessXlAcPresenter>(),
    XlActView {
    /**
     * The values go into the arguments Bundle, not into fields, because Android restores arguments
     * when it rebuilds the fragment through the no-argument constructor.
     */
    constructor(type: Int, memberAccountId: String) : this() {
        arguments = Bundle().apply { putInt("type", type); putString("memberAccountId", memberAccountId) }
    }
    /**
     * requireArguments throws if the fragment was built with the no-argument constructor and never
     * given arguments.
     */
    private val type get() = requireArguments().getInt("type")
    /**
     * The !! throws if the Bundle has no "memberAccountId" entry.
     */
    private val memberAccountId get() = requireArguments().getString("memberAccountId")!!

    /**
     * The three constants are the values the "type" argument is matched against; each when branch
     * below picks the week (0), month (1) or year (2) behaviour from them.
     */
    companion object {

        const val Z = 0
        const val Y = 1
        const val N = 2
    }

    private val TAG = "FitnessXlFragment"

    /**
     * The lateinit period bounds are set only by changeDateView, so it must run (initView calls it
     * with 0) before changeChartData or any callback reads them.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date

    /**
     * Month bounds; stepping reads monthStartDay and monthEndDay from the previous call, so they
     * are reassigned only as a pair.
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date


    /**
     * Year bounds; the next or previous year is taken from yearStartDay's year.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_xl
    }

    override fun initView() {

        // Zero means "the period containing today", which sets the lateinit bounds that
        // onVisible's first load needs.
        changeDateView(0)
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE

        //心率平均值
        tvHeartRateNum.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
                R.string.heart_rate_time_unit
            )

        //心率范围
        tvHeartRateRange.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
                R.string.heart_rate_time_unit
            )

        // Applies fixed light colours and arrow icons on top of the layout.
        setBackColor()
    }

    private fun setBackColor() {
        shapeLinear.shapeDrawableBuilder
            .setSolidColor(resources.getColor(R.color.white_f9))
            .intoBackground()
        linRl.setBackgroundColor(resources.getColor(R.color.white))
        liner.setBackgroundColor(resources.getColor(R.color.white))
        ivToBefore.setImageResource(R.drawable.back_ic_woman)
        ivToNext.setImageResource(R.drawable.next_ic_woman)
        tvDateInfo.setTextColor(resources.getColor(R.color.app_hei_333))
        tvXlfw.setTextColor(resources.getColor(R.color.app_hei_333))
        tvHeartRateRange.setTextColor(resources.getColor(R.color.app_hei_333))
        tvPjxl.setTextColor(resources.getColor(R.color.app_hei_333))
        tvHeartRateNum.setTextColor(resources.getColor(R.color.app_hei_333))

    }

    override fun loadData() {
    }

    /**
     * Reloads the chart every time the fragment becomes visible, so data for the shown period is
     * fetched again after switching back.
     */
    override fun onVisible() {
        super.onVisible()

        changeChartData()
    }

    override fun initListen() {
        // Each arrow first moves the period bounds and only then reloads, because changeChartData
        // builds its request dates from those bounds.
        ivToBefore.setOnClickListener {
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }

    override fun initPresenter(): FitnessXlAcPresenter {
        return FitnessXlAcPresenter()
    }

    /**
     * Draws one column-range series. Each heartRateList entry is either "" (an empty slot with no
     * column) or an IntArray of min and max, and it lines up by index with the heartRateXList
     * labels. It also flips the no-data text off and the chart on.
     */
    private fun changeBarChart(heartRateList: ArrayList<Any>, heartRateXList: ArrayList<String>) {

        tvNoData.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE


        // Corner radius differs by period length: 15 for 7 weekly columns, 5 for roughly 30 daily
        // columns, 10 for 12 monthly columns.
        var borderRadius: Float = 0f
        when (type) {
            Z -> {
                borderRadius = 15f
            }
            Y -> {
                borderRadius = 5f
            }
            N -> {
                borderRadius = 10f
            }
        }

        // Background and axis colours come from SkinCompatResources, so they follow the active
        // skin. The series colour is a fixed top-to-bottom gradient.
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType(AAChartType.Columnrange)
            .backgroundColor(SkinCompatResources.getColor(context, R.color.layoutView_bgColor))
            .axesTextColor(ColorUtils.int2RgbString(SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)))
            .yAxisTitle("")
            .legendEnabled(false)
            .categories(heartRateXList.toTypedArray())
            .dataLabelsEnabled(false)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.heart_rate))
                        .data(heartRateList.toTypedArray())
                        .borderRadius(borderRadius)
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
        // Puts the y axis on the right side of the chart.
        aaOptions.yAxis?.opposite = true

        // A month has about 30 daily labels, so only every sixth label is drawn to keep them from
        // overlapping.
        if (this.type == Y) {
            aaOptions.xAxis?.labels?.step(6)?.format("{value}")
        }

        aaChartView.aa_drawChartWithChartOptions(aaOptions)
    }

    /**
     * The parameter shadows the field: type here is the step (-1 previous, 0 current, 1 next), and
     * this.type picks week, month or year.
     */
    private fun changeDateView(type: Int) {
        when (this.type) {
            Z -> {
                //周
                when (type) {
                    // The week moves by exactly 7 days, keeping its Monday-to-Sunday span and its
                    // 00:00:00 and 23:59:59 times.
                    1 -> {
                        weekStartDay =
                            DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                    // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (day + 5) % 7
                    // counts the days since Monday. Wednesday (4) gives 2, Monday (2) gives 0 and
                    // Sunday (1) gives 6.
                    0 -> {
                        // 计算这周的开始时间
                        val currentDay = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // 以周一为本周开始时间
                        val daysInMonth = (currentDay + 5) % 7
                        val nowString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val weekEndString = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // Start is today at 00:00:00 minus that count. End is today at 23:59:59
                        // plus (6 - count). On a Wednesday that is today-2 through today+4.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowString), -daysInMonth)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(weekEndString), 6 - daysInMonth)
                    }
                    -1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                }
                // English gets a month-name format. Other locales build the pattern from localized
                // year, month and day strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(weekStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            weekEndDay,
                            "MMM dd, yyyy"
                        )
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            weekStartDay,
                            "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                R.string.statistics_date_month
                            ) + "dd" + this.getString(R.string.statistics_date_day)
                        ) + "-" +
                                TimeUtils.date2String(
                                    weekEndDay,
                                    "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + this.getString(R.string.statistics_date_day)
                                )
                }

                //next显隐
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    // getTimeSpanByNow gives the end date minus now, so a positive value means the
                    // shown period still includes today, and the next arrow is hidden to block
                    // stepping into the future.
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                //月
                var nowDate = TimeUtils.getNowDate()

                // Stepping picks a date that surely lies in the target month: one day after the
                // current end, or one day before the current start. The bounds are then derived
                // from that date.
                when (type) {
                    1 -> {
                        nowDate = TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                    0 -> {
                        nowDate = TimeUtils.getNowDate()
                    }
                    -1 -> {
                        nowDate = TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                }

                // Start and end are both derived from the same nowDate, so they always describe
                // the same month.
                monthStartDay = AllUtils.getFirstInMonth(nowDate)
                monthEndDay = AllUtils.getLastInMonth(nowDate)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(monthStartDay, "MMM dd, yyyy") + "-" + TimeUtils.date2String(
                            monthEndDay,
                            "MMM dd, yyyy"
                        )
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            monthStartDay,
                            "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                R.string.statistics_date_month
                            ) + "dd" + this.getString(R.string.statistics_date_day)
                        ) + "-" +
                                TimeUtils.date2String(
                                    monthEndDay,
                                    "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                        R.string.statistics_date_month
                                    ) + "dd" + this.getString(R.string.statistics_date_day)
                                )
                }
                //next显隐
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                //年
                var nowYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)

                // The next or previous year is computed from the shown year and not from today, so
                // repeated presses keep moving.
                when (type) {
                    1 -> {
                        nowYear = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    0 -> {
                        nowYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    -1 -> {
                        nowYear = TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                }

                yearStartDay = AllUtils.getFirstInYear(nowYear)
                yearEndDay = AllUtils.getLastInYear(nowYear)

                // The year label shows only month and year, because its bounds are whole months.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        TimeUtils.date2String(yearStartDay, "MMM , yyyy") + "-" + TimeUtils.date2String(
                            yearEndDay,
                            "MMM , yyyy"
                        )
                } else {
                    tvDateInfo.text =
                        TimeUtils.date2String(
                            yearStartDay,
                            "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                R.string.statistics_date_month
                            )
                        ) + "-" +
                                TimeUtils.date2String(
                                    yearEndDay,
                                    "yyyy" + this.getString(R.string.statistics_date_year) + "MM" + this.getString(
                                        R.string.statistics_date_month
                                    )
                                )
                }
                //next显隐
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 更新图表数据
     */
    private fun changeChartData() {

        // The request follows immediately; the WaitDialog is dismissed later, inside one of the
        // callbacks on each of their exit paths.
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        // Drawing an empty series clears the previous period's columns before the new data
        // arrives.
        changeBarChart(arrayListOf(), arrayListOf())

        // Week and month share the daily endpoint, and the year uses the monthly one. Each passes
        // dates as "yyyy-MM-dd" strings without a time.
        when (this.type) {
            Z -> {
                val startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                presenter.heartRateDataByWeekOrMonth(startTime, endTime, memberAccountId)
            }
            Y -> {
                //月
                val startTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                val endTime = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                presenter.heartRateDataByWeekOrMonth(startTime, endTime, memberAccountId)
            }
            N -> {
                //年
                val startTime = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
                val endTime = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
                presenter.heartRateDataByYear(startTime, endTime, memberAccountId)
            }
        }
        // These placeholder values show until a successful callback redraws the chart and the
        // summary replaces the texts. On a failed or empty response they stay.
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE

        //心率平均值
        tvHeartRateNum.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
                R.string.heart_rate_time_unit
            )

        //心率范围
        tvHeartRateRange.text =
            "--" + requireActivity().getString(R.string.heart_rate_time) + "/" + requireActivity().getString(
                R.string.heart_rate_time_unit
            )
    }

    /**
     * On any request failure the error is logged, the dialog is closed and a notification with a
     * centred title is shown. The chart and texts keep their placeholders.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Daily detail data only gets logged here; nothing on screen changes.
     */
    override fun heartRateDataByDay(v: HeartRateListByTime) {
        LogUtils.i(TAG, "heartRateDataByDay v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * Fills the week or month chart. A non-200 code, null data or an empty list each close the
     * dialog and stop, so the summary request is never sent.
     */
    override fun heartRateDataByWeekOrMonth(v: HeartRateListByDay) {
        LogUtils.i(TAG, "heartRateDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")

        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        val data = v.data
        if (data == null) {
            WaitDialog.dismiss()
            return
        }
        if (data.isEmpty()) {
            WaitDialog.dismiss()
            return
        }

        // Both lists are pre-filled with one "" slot per day, so days without data stay as empty
        // gaps and the x axis always spans the full period.
        val heartRateList = arrayListOf<Any>()
        val heartRateXList = arrayListOf<String>()
        var startDay = TimeUtils.getNowDate()

        when (this.type) {
            Z -> {
                startDay = this.weekStartDay
                // Seven slots, labelled MM/dd from weekStartDay onward.
                for (index in 0..6) {
                    heartRateList.add("")
                    heartRateXList.add(TimeUtils.date2String(TimeUtils.getDate(weekStartDay, (index).toLong(), TimeConstants.DAY), "MM/dd"))
                }
            }
            Y -> {
                //月
                startDay = this.monthStartDay
                // getTimeSpan gives whole days between the bounds. The inclusive 0..daysInMonth
                // loop then adds one more slot, so a span of 30 whole days gives 31 slots.
                val daysInMonth = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)

                for (index in 0..daysInMonth) {
                    heartRateList.add("")
                    heartRateXList.add(TimeUtils.date2String(TimeUtils.getDate(monthStartDay, (index), TimeConstants.DAY), "MM/dd"))
                }
            }
        }

        data.forEach {
            // The slot index is the day offset from the period start, found from milliseconds
            // divided by one day and rounded. A day-saving hour makes 6 days minus an hour into
            // 5.96, which rounds to 6. An entry two days after the start lands in slot 2.
            heartRateList[Math.round(TimeUtils.getTimeSpan(TimeUtils.string2Date(it.date + " 00:00:00"), startDay, TimeConstants.MSEC).toDouble() / TimeConstants.DAY).toInt()] =
                intArrayOf(it.minHeartRate, it.maxHeartRate)
        }

        // The summary is requested only after the chart is drawn, and only for week or month here;
        // the year path sends its own request.
        changeBarChart(heartRateList, heartRateXList)

        when (this.type) {
            Z -> {
                //周
                val startTime = TimeUtils.date2String(weekStartDay, "yyyy-MM-dd")
                val endTime = TimeUtils.date2String(weekEndDay, "yyyy-MM-dd")
                presenter.heartRateSummaryData(startTime, endTime, memberAccountId)
            }
            Y -> {
                //月
                val startTime = TimeUtils.date2String(monthStartDay, "yyyy-MM-dd")
                val endTime = TimeUtils.date2String(monthEndDay, "yyyy-MM-dd")
                presenter.heartRateSummaryData(startTime, endTime, memberAccountId)
            }
        }
    }

    /**
     * Same guard and flow as the week or month callback, but with twelve monthly slots.
     */
    override fun heartRateDataByYear(v: HeartRateListByMonth) {
        LogUtils.i(TAG, "heartRateDataByYear v.code:${v.code}, v.msg:${v.msg}")

        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        val data = v.data
        if (data == null) {
            WaitDialog.dismiss()
            return
        }
        if (data.isEmpty()) {
            WaitDialog.dismiss()
            return
        }

        val heartRateList = arrayListOf<Any>()
        val heartRateXList = arrayListOf<String>()
        //年
        for (index in 1..12) {
            heartRateList.add("")
            heartRateXList.add(
                index.toString() + resources.getString(R.string.sm_common_month)
            )
        }

        data.forEach {

            // The month is read from the text after the first five characters of date. "03" parses
            // to 3 and fills slot 2, so it must parse as a number from 1 to 12.
            val substring = it.date.substring(5)

            heartRateList[substring.toInt() - 1] =
                intArrayOf(it.minHeartRate, it.maxHeartRate)
        }
        changeBarChart(heartRateList, heartRateXList)

        //年
        val startTime = TimeUtils.date2String(yearStartDay, "yyyy-MM-dd")
        val endTime = TimeUtils.date2String(yearEndDay, "yyyy-MM-dd")
        // The summary covers the whole year between the computed bounds.
        presenter.heartRateSummaryData(startTime, endTime, memberAccountId)

    }

    /**
     * Last step of a successful load: on a good response it writes the average and the min-max
     * range and closes the dialog. A non-200 code or null data only closes the dialog, leaving the
     * placeholders.
     */
    override fun heartRateSummaryData(v: SummaryHeartRate) {
        LogUtils.i(TAG, "heartRateSummaryData v.code:${v.code}, v.msg:${v.msg}")

        if (v.code == null || v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        val data = v.data
        if (data == null) {
            WaitDialog.dismiss()
            return
        }

        //心率平均值
        tvHeartRateNum.text =
            "${data.avgRate}${requireActivity().getString(R.string.heart_rate_time)}/${requireActivity().getString(R.string.heart_rate_time_unit)}"

        //心率范围
        tvHeartRateRange.text =
            "${data.minHeartRate}-${data.maxHeartRate}${requireActivity().getString(R.string.heart_rate_time)}/${requireActivity().getString(R.string.heart_rate_time_unit)}"

        WaitDialog.dismiss()
    }

}
