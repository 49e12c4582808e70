/*
 * Shows one member's sleep as a stacked column chart split into awake, REM, light and deep sleep,
 * with six summary texts below it. The period is a week, a month or a calendar year, chosen by the
 * type argument. initView sets the current period through changeDateView(0). Each time the
 * fragment becomes visible or an arrow moves the period, changeChartData resets the screen and
 * asks the presenter for per-day or per-month data. The presenter answers through the SmActView
 * callbacks: the week/month or year handler fills one slot per day or month, draws the chart and
 * requests the summary, and sleepSummaryData fills the texts and dismisses the wait dialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessSm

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
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SleepListByDay
import com.eldeza.app.bean.health.SleepListByMonth
import com.eldeza.app.bean.health.SleepListByTime
import com.eldeza.app.bean.health.SummarySleep
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.sm.SmActView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fg_jkzk_sm.*
import skin.support.content.res.SkinCompatResources

/**
 * Only the Date pair that matches type is ever assigned, so code that reads one of the other pairs
 * would throw an uninitialized-property error.
 */
class FitnessSmFragment() :
    BaseFragment<FitnessSmAcPresenter>(), SmActView {
    /**
     * Stores the values in the arguments Bundle rather than in fields, so they survive when
     * Android recreates the fragment through the no-argument constructor.
     */
    constructor(type: Int, memberAccountId: String) : this() {
        arguments = Bundle().apply { putInt("type", type); putString("memberAccountId", memberAccountId) }
    }
    /**
     * Read on every access. requireArguments throws if the fragment was built without arguments,
     * and a missing "type" key yields 0, which is the week mode.
     */
    private val type get() = requireArguments().getInt("type")
    /**
     * Throws a NullPointerException if the arguments have no "memberAccountId".
     */
    private val memberAccountId get() = requireArguments().getString("memberAccountId")!!

    private var TAG = "FitnessSmFragment"
    /**
     * Month bounds, set only in the Y branch of changeDateView; the previous and next steps derive
     * the neighbouring month from them.
     */
    private lateinit var monthStartDay: Date
    private lateinit var monthEndDay: Date
    /**
     * Week bounds, Monday 00:00:00 to Sunday 23:59:59, which the arrows shift in whole weeks.
     */
    private lateinit var weekStartDay: Date
    private lateinit var weekEndDay: Date
    /**
     * Year bounds, built from a year number; the start's year is read back to step one year back
     * or forward.
     */
    private lateinit var yearStartDay: Date
    private lateinit var yearEndDay: Date
    override fun initPresenter(): FitnessSmAcPresenter {
        return FitnessSmAcPresenter()
    }

    /**
     * The date set-up runs first because changeChartData, triggered from onVisible, reads the
     * period fields. The "-/-" texts are placeholders until the summary callback replaces them.
     */
    override fun initView() {
        changeDateView(0)
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE
        tvTotalDuration.text = "-/-"
        tvAverageDuration.text = "-/-"
        tvAverageDeepSleep.text = "-/-"
        tvAverageShallowSleep.text = "-/-"
        tvAverageFallAsleepTime.text = "-/-"
        tvAverageWakeUpTime.text = "-/-"
        setBackColor()
    }
    /**
     * Applies fixed light colours to the panel, arrows and labels; the chart takes its colours
     * from the skin resources in changeBarChart instead.
     */
    private fun setBackColor(){
        linRl.setBackgroundColor(resources.getColor(R.color.white))
        liner.setBackgroundColor(resources.getColor(R.color.white))
        ivToBefore.setImageResource(R.drawable.back_ic_woman)
        ivToNext.setImageResource(R.drawable.next_ic_woman)

        tvDateInfo.setTextColor(resources.getColor(R.color.app_hei_333))
        tvSj.setTextColor(resources.getColor(R.color.app_hei_333))
        tvSs.setTextColor(resources.getColor(R.color.app_hei_333))
        tvQs.setTextColor(resources.getColor(R.color.app_hei_333))
        tvKsyd.setTextColor(resources.getColor(R.color.app_hei_333))
        tvQx.setTextColor(resources.getColor(R.color.app_hei_333))
        tvx8.setTextColor(resources.getColor(R.color.app_hei_333))

        tvAverageWakeUpTime.setTextColor(resources.getColor(R.color.app_hei_333))
        tvAverageFallAsleepTime.setTextColor(resources.getColor(R.color.app_hei_333))

        tvAverageShallowSleep.setTextColor(resources.getColor(R.color.app_hei_333))
        tvAverageDeepSleep.setTextColor(resources.getColor(R.color.app_hei_333))

        tvAverageDuration.setTextColor(resources.getColor(R.color.app_hei_333))
        tvTotalDuration.setTextColor(resources.getColor(R.color.app_hei_333))

        shapeLinear.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white_f9))

            .intoBackground()
    }

    /**
     * Reloads on every visibility change, so returning to the screen fetches the shown period
     * again.
     */
    override fun onVisible() {
        super.onVisible()
        changeChartData()
    }

    /**
     * Each arrow moves the period first and then reloads, because changeChartData builds its
     * request from the updated bounds.
     */
    override fun initListen() {
        ivToBefore.setOnClickListener{
            changeDateView(-1)
            changeChartData()
        }
        ivToNext.setOnClickListener {
            changeDateView(1)
            changeChartData()
        }
    }
    /**
     * The four value lists must be as long as dateList, and index i of each list is the value for
     * label i. Days or months without data keep the empty string that the callbacks put there.
     */
    private fun changeBarChart(
        qxArray: ArrayList<Any?>,
        ksydArray: ArrayList<Any?>,
        qsArray: ArrayList<Any?>,
        ssArray: ArrayList<Any?>,
        dateList: ArrayList<String>
    ) {
        tvNoData.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE
        //通过AAChartModel对AAChart进行个性化设置
        val chartModel = AAChartModel()
            .chartType(AAChartType.Column) //设置图表的类型(此处设置为柱状图)
            .stacking(AAChartStackingType.Normal)
            .backgroundColor(SkinCompatResources.getColor(context, R.color.white))
            .axesTextColor(ColorUtils.int2RgbString(SkinCompatResources.getColor(context, R.color.app_hei_333)))
            .yAxisLabelsEnabled(false)
            .yAxisTitle("")
            .categories(dateList.toTypedArray())
            .series(
                arrayOf<Any>(
                    AASeriesElement()
                        .name(requireActivity().getString(R.string.sleep_type_sober))
                        .borderRadiusTopLeft("50%")
                        .borderRadiusTopRight("50%")
                        .data(qxArray.toArray())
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
                        .color("#5E83FF")
                )
            )
        // For a month, step(6) prints every sixth label, so a 30-day month shows labels for days
        // 1, 7, 13, 19 and 25.
        val aaOptions = chartModel.aa_toAAOptions()
        if (type == Y){
            aaOptions.xAxis?.labels?.step(6)?.format("{value}")
        }
        aaChartView.aa_drawChartWithChartOptions(aaOptions)
    }

    /**
     * num is -1 for the previous period, 1 for the next and 0 for the one containing today. Any
     * other value leaves a week unchanged and falls back to today for months and years. After the
     * bounds change, the header text is rewritten and the next arrow is hidden while the period's
     * end is still in the future, so the user cannot page past the current period.
     */
    private fun changeDateView(num: Int) {
        LogUtils.i(TAG, "changeDateView num:$num")
        when (type) {
            Z -> {
                when (num) {
                    -1 -> {
                        // Shifting both bounds by 7 calendar days keeps the 00:00:00 and 23:59:59
                        // times set by the 0 case, even across a clock change.
                        weekStartDay = DateUtils.addDays(weekStartDay, -7)
                        weekEndDay = DateUtils.addDays(weekEndDay, -7)
                    }
                    1 -> {
                        weekStartDay = DateUtils.addDays(weekStartDay, 7)
                        weekEndDay = DateUtils.addDays(weekEndDay, 7)
                    }
                    0 -> {
                        var week: Int = TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK)
                        // 换算为距本周一的天数(周一为0)
                        week = (week + 5) % 7
                        // Both bounds are built from today's date string, so the week starts at
                        // midnight and ends one second before the next midnight.
                        val nowStart = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
                        val nowEnd = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59"
                        // On a Wednesday, DAY_OF_WEEK is 4 and (4 + 5) % 7 = 2, so the start moves
                        // back 2 days to Monday and the end moves forward 6 - 2 = 4 days to
                        // Sunday. On a Sunday, 1 becomes 6, so the week ends that same day.
                        weekStartDay = DateUtils.addDays(TimeUtils.string2Date(nowStart), 0 - week)
                        weekEndDay = DateUtils.addDays(TimeUtils.string2Date(nowEnd), 6 - week)
                    }
                }
                // Only an app locale equal to Locale.ENGLISH gets month-name dates; every other
                // locale builds the date from the localized year, month and day unit strings.
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(weekEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(weekStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils.date2String(weekEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
                }
                // getTimeSpanByNow gives the end minus now, so a positive value means the shown
                // week has not finished yet.
                if (TimeUtils.getTimeSpanByNow(weekEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            Y -> {
                // Stepping one day outside the shown month lands in the neighbouring month, whose
                // first and last days then become the new bounds.
                val time: Date? = when (num) {
                    -1 -> TimeUtils.getDate(monthStartDay, -1, TimeConstants.DAY)
                    1 -> TimeUtils.getDate(monthEndDay, 1, TimeConstants.DAY)
                    0 -> TimeUtils.getNowDate()
                    else -> TimeUtils.getNowDate()
                }
                monthStartDay = AllUtils.getFirstInMonth(time!!)
                monthEndDay = AllUtils.getLastInMonth(time)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "MMM dd, yyyy")}-${TimeUtils.date2String(monthEndDay, "MMM dd, yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(monthStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}-${TimeUtils.date2String(monthEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}dd${getString(R.string.statistics_date_day)}")}"
                }
                if (TimeUtils.getTimeSpanByNow(monthEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
            N -> {
                // Only yearStartDay's year is used to step, so paging moves one calendar year at a
                // time from the shown year.
                val year: Int = when (num) {
                    -1 -> TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) - 1
                    1 -> TimeUtils.getValueByCalendarField(yearStartDay, Calendar.YEAR) + 1
                    0 -> TimeUtils.getValueByCalendarField(Calendar.YEAR)
                    else -> TimeUtils.getValueByCalendarField(Calendar.YEAR)
                }
                yearStartDay = AllUtils.getFirstInYear(year)
                yearEndDay = AllUtils.getLastInYear(year)
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "MMM , yyyy")}-${TimeUtils.date2String(yearEndDay, "MMM , yyyy")}"
                } else {
                    tvDateInfo.text = "${TimeUtils.date2String(yearStartDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}-${TimeUtils.date2String(yearEndDay, "yyyy${getString(R.string.statistics_date_year)}MM${getString(R.string.statistics_date_month)}")}"
                }
                if (TimeUtils.getTimeSpanByNow(yearEndDay, TimeConstants.SEC) > 0) {
                    ivToNext.visibility = View.INVISIBLE
                } else {
                    ivToNext.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Clears the chart, sends the request for the current type, then puts the screen back into the
     * no-data state. Replies handled after this point show the chart again through changeBarChart,
     * while a failed or empty reply leaves this state in place.
     */
    private fun changeChartData() {
        AllUtils.showAndDismissDialog(getString(R.string.tip_progress))
        // Drawing empty series wipes the previous period's bars so they never appear under the new
        // dates.
        changeBarChart(arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf())
        when (type) {
            // Bounds are sent as yyyy-MM-dd strings, so their times of day are dropped from the
            // request.
            Z -> presenter.sleepDataByWeekOrMonth(
                TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"),
                memberAccountId
            )
            Y -> presenter.sleepDataByWeekOrMonth(
                TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"),
                memberAccountId
            )
            N -> presenter.sleepDataByYear(
                TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"),
                memberAccountId
            )
        }
        
        tvNoData.visibility = View.VISIBLE
        aaChartView.visibility = View.GONE
        tvTotalDuration.text = "-/-"
        tvAverageDuration.text = "-/-"
        tvAverageDeepSleep.text = "-/-"
        tvAverageShallowSleep.text = "-/-"
        tvAverageFallAsleepTime.text = "-/-"
        tvAverageWakeUpTime.text = "-/-"
    }

    /**
     * Closes the wait dialog and shows a centred error notification; the screen keeps the
     * placeholders set by changeChartData.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:$msg")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Only logs; this fragment draws nothing from update results.
     */
    override fun updateSleepData(v: NoDataResult?) {
        LogUtils.i(TAG, "updateSleepData v.code:${v?.code}, v.msg:${v?.msg}")
    }

    /**
     * Only logs; single-day results are not shown on this screen.
     */
    override fun sleepDataByDay(v: SleepListByTime) {
        LogUtils.i(TAG, "sleepDataByDay v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * Handles week and month replies. A non-200 code or an empty list only closes the dialog.
     * Otherwise the chart is drawn and the summary request follows, and its handler closes the
     * dialog.
     */
    override fun sleepDataByWeekOrMonth(v: SleepListByDay) {
        LogUtils.i(TAG, "sleepDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        if (v.data == null || !v.data!!.isNotEmpty()) {
            WaitDialog.dismiss()
            return
        }
        val qxArray = arrayListOf<Any?>()
        val ksydArray = arrayListOf<Any?>()
        val qsArray = arrayListOf<Any?>()
        val ssArray = arrayListOf<Any?>()
        val dataList = arrayListOf<String>()
        // dateForNum is the first day of the shown range and serves as the origin for each item's
        // slot index. For any type other than Z or Y it stays at now, and no slots are created.
        var dateForNum = TimeUtils.getNowDate()
        when (type) {
            Y -> {
                dateForNum = monthStartDay
                // getTimeSpan returns end minus start in whole days, and the inclusive loop adds
                // one slot, so a span of 30 whole days gives 31 slots.
                val monthDayNum = TimeUtils.getTimeSpan(monthEndDay, monthStartDay, TimeConstants.DAY)
                for (i in 0..monthDayNum) {
                    qxArray.add("")
                    ksydArray.add("")
                    qsArray.add("")
                    ssArray.add("")
                    dataList.add("${TimeUtils.date2String(TimeUtils.getDate(monthStartDay, i, TimeConstants.DAY), "MM/dd")}")
                }
            }
            Z -> {
                dateForNum = weekStartDay
                for (i in 0 until 7) {
                    qxArray.add("")
                    ksydArray.add("")
                    qsArray.add("")
                    ssArray.add("")
                    dataList.add("${TimeUtils.date2String(TimeUtils.getDate(weekStartDay, i.toLong(), TimeConstants.DAY), "MM/dd")}")
                }
            }
        }
        for (item in v.data!!) {
            // The item's date at midnight minus the range start, in milliseconds, is divided by
            // one day and rounded. An item three days after the start gives 3 × 86,400,000 ms and
            // slot 3, and the rounding absorbs an hour gained or lost at a clock change.
            val date = Math.round(TimeUtils.getTimeSpan(
                TimeUtils.string2Date("${item.date} 00:00:00"), dateForNum, TimeConstants.MSEC
            ).toDouble() / TimeConstants.DAY)
            // Each series receives the item's value at the same slot, so the four stacked parts
            // for a day line up. A second item for the same day overwrites the first.
            qxArray[date.toInt()] = item.wakeUp
            ksydArray[date.toInt()] = item.remSleep
            qsArray[date.toInt()] = item.shallowSleep
            ssArray[date.toInt()] = item.deepSleep
        }
        // The summary request goes out only after the chart is drawn, which keeps the wait dialog
        // open until sleepSummaryData closes it.
        changeBarChart(qxArray, ksydArray, qsArray, ssArray, dataList)
        when (type) {
            Z -> presenter.sleepSummaryData(
                TimeUtils.date2String(weekStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(weekEndDay, "yyyy-MM-dd"),
                memberAccountId
            )
            Y -> presenter.sleepSummaryData(
                TimeUtils.date2String(monthStartDay, "yyyy-MM-dd"),
                TimeUtils.date2String(monthEndDay, "yyyy-MM-dd"),
                memberAccountId
            )
        }
    }

    /**
     * Follows the same flow as the week/month handler, but with twelve month slots labelled 1 to
     * 12 plus the localized month suffix.
     */
    override fun sleepDataByYear(v: SleepListByMonth) {
        LogUtils.i(TAG, "sleepDataByYear v.code:${v.code}, v.msg:${v.msg}")
        if (v.code != 200) {
            WaitDialog.dismiss()
            return
        }
        if (v.data == null || !v.data!!.isNotEmpty()) {
            WaitDialog.dismiss()
            return
        }
        val qxArray = arrayListOf<Any?>()
        val ksydArray = arrayListOf<Any?>()
        val qsArray = arrayListOf<Any?>()
        val ssArray = arrayListOf<Any?>()
        val dataList = arrayListOf<String>()
        for (i in 1..12) {
            qxArray.add("")
            ksydArray.add("")
            qsArray.add("")
            ssArray.add("")
            dataList.add("${i}${resources.getString(R.string.sm_common_month)}")
        }
        for (item in v.data!!) {
            // Takes the characters from index 5 onward as the month number, as in a yyyy-MM
            // string, so month 03 becomes 3 and fills slot 2.
            val date = item.date.substring(5).toInt()
            qxArray[date-1] = item.wakeUp
            ksydArray[date-1] = item.remSleep
            qsArray[date-1] = item.shallowSleep
            ssArray[date-1] = item.deepSleep
        }
        changeBarChart(qxArray, ksydArray, qsArray, ssArray, dataList)
        presenter.sleepSummaryData(
            TimeUtils.date2String(yearStartDay, "yyyy-MM-dd"),
            TimeUtils.date2String(yearEndDay, "yyyy-MM-dd"),
            memberAccountId
        )
    }

    /**
     * Last step of a load. Fills the six texts only for code 200 with data, and closes the wait
     * dialog whatever the outcome.
     */
    override fun sleepSummaryData(v: SummarySleep) {
        LogUtils.i(TAG, "sleepSummaryData v.code:${v.code}, v.msg:${v.msg}")
        if (v.code == 200) {
            if (v.data != null) {
                tvTotalDuration.text = v.data?.totalDurationStr
                tvAverageDuration.text = v.data?.averageDurationStr
                tvAverageDeepSleep.text = v.data?.averageDeepSleepStr
                tvAverageShallowSleep.text = v.data?.averageShallowSleepStr
                tvAverageFallAsleepTime.text = v.data?.averageFallAsleepTimeStr
                tvAverageWakeUpTime.text = v.data?.averageWakeUpTimeStr
            }
        }
        WaitDialog.dismiss()
    }

    /**
     * Empty: this screen takes no action on update-state results.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_jkzk_sm
    }

    /**
     * Empty; loading starts from onVisible instead.
     */
    override fun loadData() {
    }

    /**
     * Period types passed as the type argument. As changeDateView treats them, Z is a week, Y a
     * month and N a calendar year.
     */
    companion object {
        const val Z = 0
        const val Y = 1
        const val N = 2
    }
}
