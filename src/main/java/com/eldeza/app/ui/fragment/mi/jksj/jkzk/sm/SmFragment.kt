/*
 * Shows sleep statistics for one period kind, chosen by the "type" argument (week, month or year):
 * a date range the user can step through, a stacked column chart of four sleep stages, and six
 * summary text fields. changeDateView moves the range bounds and relabels the header, then
 * changeChartData resets the views and asks the presenter for per-day or per-month data. The
 * results arrive through the SmActView callbacks: sleepDataByWeekOrMonth or sleepDataByYear fills
 * one slot per day or month, draws the chart and then requests the summary. sleepSummaryData fills
 * the text fields and closes the wait dialog. The lateinit range fields are shared by all these
 * steps, so changeDateView(0) in initView must run before any fetch or arrow click reads them.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fg_jkzk_sm.*

import java.util.Calendar
import java.util.Date
import java.util.Locale

import skin.support.content.res.SkinCompatResources

/**
 * 健康概况页面，睡眠模块
 */
class SmFragment() : BaseFragment<SmAcPresenter>(), SmActView {
    /**
     * Stores the period kind in the arguments Bundle rather than a field, because Android
     * recreates fragments through the no-arg constructor and restores only the arguments.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read from the arguments on each access. requireArguments throws if the fragment was built
     * with the no-arg constructor and no arguments were set. A Bundle without the key yields 0,
     * which is Z.
     */
    private val type get() = requireArguments().getInt("type")
    private var TAG: String = "SmFragment"
    companion object {
        /**
         * Values compared against type in every when block; any other value makes those blocks do
         * nothing.
         */
        const val Z = 0 //周
        const val Y = 1 //月
        const val N = 2 //年
    }

    /**
     * Bounds of the period currently shown. Only the pair for the active type is ever assigned,
     * and reading an unassigned lateinit field throws UninitializedPropertyAccessException. The
     * week bounds carry 00:00:00 and 23:59:59 as their times of day.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_sm
    }

    override fun initPresenter(): SmAcPresenter {
        return SmAcPresenter()
    }

    override fun initView() {
        // Sets the current period before onVisible triggers the first fetch that reads the range
        // fields.
        changeDateView(0)
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE
        tvTotalDuration.text = "-/-"
        tvAverageDuration.text = "-/-"
        tvAverageDeepSleep.text = "-/-"
        tvAverageShallowSleep.text = "-/-"
        tvAverageFallAsleepTime.text = "-/-"
        tvAverageWakeUpTime.text = "-/-"
    }

    override fun onVisible() {
        super.onVisible()
        // Refetches every time the fragment becomes visible, so returning to the page reloads the
        // current range.
        changeChartData()
    }

    override fun initListen() {
        ivToBefore.setOnClickListener {
            // The range is shifted before changeChartData, because the request reads the updated
            // fields.
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }

    }

    override fun loadData() {
    }

    /**
     * Draws the four series stacked per category. Each data list must have one entry per dateList
     * category at the same index. An empty string leaves a slot without a value. Parameter order
     * maps to series names sober, eye movement, light sleep and deep sleep; only the first series
     * gets rounded top corners.
     */
    private fun changeBarChart(qxArray: ArrayList<Any>, ksydArray: ArrayList<Any>, qsArray: ArrayList<Any>,
                               ssArray: ArrayList<Any>, dateList: ArrayList<String>) {
        tvNoData.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE
        val aa_chartModel = AAChartModel()
            .chartType(AAChartType.Column)
            .stacking(AAChartStackingType.Normal)
            .backgroundColor(SkinCompatResources.getColor(context, R.color.layoutView_bgColor))
            .axesTextColor(ColorUtils.int2RgbString(
                SkinCompatResources.getColor(context, R.color.chartView_axisTextColor)))
            .yAxisLabelsEnabled(false)
            .yAxisTitle("")
            .categories(dateList.toTypedArray())
            .series(arrayOf(
                AASeriesElement()
                    .name(requireActivity().getString(R.string.sleep_type_sober))
                    .data(qxArray.toArray())
                    .borderRadiusTopLeft("50%")
                    .borderRadiusTopRight("50%")
                    .color("#F79A32"),

                AASeriesElement()
                    .name(requireActivity().getString(R.string.sleep_type_eye_movement))
                    .data(ksydArray.toArray())
                    .color("#ED6217"),

                AASeriesElement()
                    .name(requireActivity().getString(R.string.sleep_type_light_sleep))
                    .data(qsArray.toArray())
                    .color("#5EC2FF"),

                AASeriesElement()
                    .name(requireActivity().getString(R.string.sleep_type_deep_sleep))
                    .data(ssArray.toArray())
                    .color("#5E83FF"),
            ))
        val aa_options = aa_chartModel.aa_toAAOptions()
        if (type == Y) {
            // For a 31-day month, step 6 labels categories 0, 6, 12, 18, 24 and 30, so six dates
            // are shown instead of 31.
            aa_options.xAxis?.labels?.step(6)?.format("{value}") //设置 x 轴文字标签每隔6个点显示一个
        }
        aaChartView.aa_drawChartWithChartOptions(aa_options)
    }

    @SuppressLint("SimpleDateFormat")
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:${num}")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        // Shifting both bounds by seven days keeps their 00:00:00 and 23:59:59
                        // times.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    0 -> {
                        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7.
                        val s = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) //获取当前时间是星期几
                        // Maps the weekday to days since Monday: Monday 2 gives 0, Saturday 7
                        // gives 5, Sunday 1 gives 6. On a Wednesday (4) the value is 2, so the
                        // start moves back 2 days to Monday and the end moves forward 4 days to
                        // Sunday.
                        var dayOfWeek = (s + 5) % 7
                        val mStartTime = TimeUtils.getNowString(TimeUtils.getSafeDateFormat(
                            "yyyy-MM-dd")) + " 00:00:00"
                        val mEndTime = TimeUtils.getNowString(TimeUtils.getSafeDateFormat(
                            "yyyy-MM-dd")) + " 23:59:59"
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(mStartTime), -dayOfWeek)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(mEndTime), 6 - dayOfWeek)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                }
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${
                        TimeUtils
                            .date2String(weekEndDay, "MMM dd, yyyy")
                    }"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay,
                        "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month
                        )}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils
                        .date2String(weekEndDay,
                            "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
                }

                // getTimeSpanByNow returns the end minus now, so a positive value means the period
                // has not yet ended. The next arrow is then hidden, which keeps navigation from
                // passing the current period.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                // Stepping one day back from the first day lands in the previous month, and one
                // day past the last day lands in the next month. AllUtils then derives both bounds
                // from that date.
                val date = when (num) {
                    -1 -> {
                        TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    }
                    0 -> {
                        TimeUtils.getNowDate()
                    }
                    1 -> {
                        TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    }
                    else -> {
                        TimeUtils.getNowDate()
                    }
                }
                monthStartDay = AllUtils.getFirstInMonth(date)
                monthEndDay = AllUtils.getLastInMonth(date)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${
                            TimeUtils
                                .date2String(monthEndDay, "MMM dd, yyyy")
                        }"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(monthStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils
                            .date2String(monthEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
                }

                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                // The current year, used when num is not -1, 0 or 1.
                val firstInYear = TimeUtils.getValueByCalendarField(Calendar.YEAR)
                // The new year is taken from the shown start year plus or minus one, so repeated
                // clicks move one year each time.
                val yearNum = when (num) {
                    -1 -> {
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    }
                    0 -> {
                        TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    }
                    1 -> {
                        TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    }
                    else -> {
                        firstInYear
                    }
                }
                yearStartDay = AllUtils.getFirstInYear(yearNum)
                yearEndDay = AllUtils.getLastInYear(yearNum)

                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${
                            TimeUtils
                                .date2String(yearEndDay, "MMM , yyyy")
                        }"
                } else {
                    tvDateInfo.text =
                        "${TimeUtils.date2String(yearStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}-${TimeUtils
                            .date2String(yearEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}"
                }

                // Hides the next arrow while the shown year has not ended yet, as in the week and
                // month branches.
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun changeChartData() {
        // Opens the wait dialog. It is closed by getError, by an early return in a data callback,
        // or by sleepSummaryData.
        AllUtils.showAndDismissSixDialog(getString(R.string.tip_progress))
        // Drawing empty series wipes the previous period's bars. The chart view is hidden again
        // below and is shown only when a data callback calls changeBarChart.
        changeBarChart(ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList<String>())
        when (type) {
            Z -> {
                presenter.sleepDataByWeekOrMonth(TimeUtils.date2String(weekStartDay,
                    "yyyy-MM-dd"), TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
            }
            Y -> {
                presenter.sleepDataByWeekOrMonth(TimeUtils.date2String(monthStartDay,
                    "yyyy-MM-dd"), TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
            }
            N -> {
                presenter.sleepDataByYear(TimeUtils.date2String(yearStartDay,
                    "yyyy-MM-dd"), TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
            }
        }
        // Puts back the placeholder state from initView. A period without data, or a failed
        // request, keeps showing "-/-" and the no-data text.
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE
        tvTotalDuration.text = "-/-"
        tvAverageDuration.text = "-/-"
        tvAverageDeepSleep.text = "-/-"
        tvAverageShallowSleep.text = "-/-"
        tvAverageFallAsleepTime.text = "-/-"
        tvAverageWakeUpTime.text = "-/-"
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        // Closes the wait dialog and keeps the placeholders, so a failed request leaves the view
        // in the no-data state.
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Only logs the result; this page draws nothing from these callbacks.
     */
    override fun updateSleepData(v: NoDataResult?) {
        LogUtils.i(TAG, "updateSleepData v.code:${v?.code}, v.msg:${v?.msg}")
    }

    override fun sleepDataByDay(v: SleepListByTime) {
        LogUtils.i(TAG, "sleepDataByDay v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun sleepDataByWeekOrMonth(v: SleepListByDay) {
        LogUtils.i(TAG, "sleepDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        // A failed or empty reply closes the dialog without requesting the summary, so the summary
        // fields stay at "-/-".
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        if (v.data.isNullOrEmpty()) {
            WaitDialog.dismiss()
            return
        }
        val wakeUpArray = ArrayList<Any>()
        val remSleepArray = ArrayList<Any>()
        val deepSleepArray = ArrayList<Any>()
        val shallowSleepArray = ArrayList<Any>()
        val dateLinkedList = ArrayList<String>()
        // Reference date for the slot index. It becomes the range start for weeks and months. For
        // any other type no slots are built, so any returned entry would have no slot to fill.
        var compareDate = TimeUtils.getNowDate()
        when (type) {
            Z -> {
                compareDate = weekStartDay
                // Seven slots labelled Monday through Sunday as MM/dd, all empty until filled from
                // the reply.
                for (i in 0..6) {
                    wakeUpArray.add("")
                    remSleepArray.add("")
                    deepSleepArray.add("")
                    shallowSleepArray.add("")
                    dateLinkedList.add(TimeUtils.date2String(TimeUtils.getDate(weekStartDay,
                        i.toLong(),
                        TimeConstants.DAY),
                        "MM/dd"))
                }
            }
            Y -> {
                compareDate = monthStartDay
                // Whole days between the month bounds. The inclusive loop adds one extra slot, so
                // a 30-day span gives 31 slots, one per calendar day.
                val totalDays = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                for (i in 0..totalDays) {
                    wakeUpArray.add("")
                    remSleepArray.add("")
                    deepSleepArray.add("")
                    shallowSleepArray.add("")
                    dateLinkedList.add(TimeUtils.date2String(TimeUtils.getDate(monthStartDay,
                        i,
                        TimeConstants.DAY),
                        "MM/dd"))
                }
            }
        }
        v.data!!.forEach {
            // Day offset from the range start: milliseconds divided by 86,400,000 and rounded, so
            // an hour lost or gained at a clock change still lands on the right day. An entry
            // three days after the start goes to index 3. A date outside the range gives an index
            // beyond the slots, and the assignment then throws.
            val index = Math.round(TimeUtils.getTimeSpan(TimeUtils.string2Date(it.date + " 00:00:00"),
                compareDate,
                TimeConstants.MSEC) / 86400000.0).toInt()
            wakeUpArray[index] = it.wakeUp
            remSleepArray[index] = it.remSleep
            deepSleepArray[index] = it.deepSleep
            shallowSleepArray[index] = it.shallowSleep
        }

        // Stage lists are passed as wake-up, REM, shallow, deep, matching the series order sober,
        // eye movement, light sleep, deep sleep in changeBarChart.
        changeBarChart(wakeUpArray, remSleepArray, shallowSleepArray, deepSleepArray, dateLinkedList)
        // Requests the summary only after the chart is drawn; its callback closes the wait dialog.
        when (type) {
            Z -> {
                presenter.sleepSummaryData(TimeUtils.date2String(weekStartDay,
                    "yyyy-MM-dd"), TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"))
            }
            Y -> {
                presenter.sleepSummaryData(TimeUtils.date2String(monthStartDay,
                    "yyyy-MM-dd"), TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"))
            }
        }
    }

    override fun sleepDataByYear(v: SleepListByMonth) {
        LogUtils.i(TAG, "sleepDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        if (v.data.isNullOrEmpty()) {
            WaitDialog.dismiss()
            return
        }
        val wakeUpArray = ArrayList<Any>()
        val remSleepArray = ArrayList<Any>()
        val deepSleepArray = ArrayList<Any>()
        val shallowSleepArray = ArrayList<Any>()
        val dateLinkedList = ArrayList<String>()
        // Twelve slots, one per calendar month, labelled with the month number and a localized
        // month suffix.
        for (i in 1..12) {
            wakeUpArray.add("")
            remSleepArray.add("")
            deepSleepArray.add("")
            shallowSleepArray.add("")
            dateLinkedList.add("$i" + resources.getString(R.string.sm_common_month))
        }
        v.data!!.forEach {
            // Expects the date as year, dash, two-digit month: for "yyyy-03", substring(5) gives
            // "03", and the index is 2. Any text after the month makes toInt throw
            // NumberFormatException.
            val index = it.date.substring(5).toInt() - 1
            wakeUpArray[index] = it.wakeUp
            remSleepArray[index] = it.remSleep
            deepSleepArray[index] = it.deepSleep
            shallowSleepArray[index] = it.shallowSleep
        }

        changeBarChart(wakeUpArray, remSleepArray, shallowSleepArray, deepSleepArray, dateLinkedList)
        // The summary covers the whole year, matching the range of the chart request.
        presenter.sleepSummaryData(TimeUtils.date2String(yearStartDay,
            "yyyy-MM-dd"), TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"))
    }

    override fun sleepSummaryData(v: SummarySleep) {
        LogUtils.i(TAG, "sleepSummaryData v.code:${v.code}, v.msg:${v.msg}")
        // Fields are filled only on code 200 with data; otherwise the "-/-" placeholders stay.
        if (v.code == 200 && v.data != null) {
            tvTotalDuration.text = v.data!!.totalDurationStr
            tvAverageDuration.text = v.data!!.averageDurationStr
            tvAverageDeepSleep.text = v.data!!.averageDeepSleepStr
            tvAverageShallowSleep.text = v.data!!.averageShallowSleepStr
            tvAverageFallAsleepTime.text = v.data!!.averageFallAsleepTimeStr
            tvAverageWakeUpTime.text = v.data!!.averageWakeUpTimeStr
        }
        // Last step of a successful load, so the dialog is closed whatever the reply held.
        WaitDialog.dismiss()
    }

    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
    }
}
