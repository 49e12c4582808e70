package com.eldeza.app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.PsychologicalPressure
import com.eldeza.app.bean.Sentiment
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.SyBloodLipid
import com.eldeza.app.bean.health.SyBloodPressure
import com.eldeza.app.bean.health.SyBloodSugar
import com.eldeza.app.bean.health.SyTemperature
import com.eldeza.app.bean.health.SyUricAcid
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.bean.sp.RecentSportsData
import com.github.mikephil.charting.charts.PieChart
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimerTask

class CardMultipleItemAdapter: BaseMultiItemQuickAdapter<CardMultipleEntity, BaseViewHolder>() {

    private var task: ThreadUtils.Task<Int>? = null

    companion object {

        val TAG: String = CardMultipleItemAdapter::class.java.simpleName
        var mContext: Context? = null

        var mPieChartSleep: PieChart? = null
        var mLayoutSleepStatistics: View? = null
        var mTvSleepStatisticsHour: TextView? = null
        var mTvSleepStatisticsMinute: TextView? = null
        var mTvSleepNoData: TextView? = null
        var mTvDeepSleep: TextView? = null
        var mTvLightSleepp: TextView? = null
        var mTvRapidEyeMovement: TextView? = null
        var mTvSober: TextView? = null
        var mCalendarView: CalendarView? = null

        var mHealthDataHeartRate: HealthData? = null
        var mRealTimeHeartRate: Int = 0
        /**
         * These lateinit fields throw if read before they are assigned. All companion fields are
         * shared by every adapter instance.
         */
        lateinit var mHealthSleepData: HealthSleepData
        var mPerformanceData: PerformanceData? = null
        lateinit var mRecentSportsData: RecentSportsData
        lateinit var mRecentDivingData: RecentDivingData
        var mDrinkWaterTarget: Int = 0
        var mDrinkWaterCurrent: Int = 0
        lateinit var mExpectedDateOfConfinement: String

        lateinit var mTemperature: Temperature
        lateinit var mBreathing: Temperature
        var mMenstrualPeriod: MenstrualPeriod? = null
        lateinit var mHrv: Hrv
        var mPsychologicalPressure: PsychologicalPressure? = null
        var mSentiment: Sentiment? = null
        var mSyTemperature: SyTemperature? = null
        var mSyBloodLipid: SyBloodLipid? = null
        var mSyUricAcid: SyUricAcid? = null
        var mSyBloodPressure: SyBloodPressure? = null
        var mSyBloodSugar: SyBloodSugar? = null

        var mTimerTask: TimerTask? = null
    }

    /**
     * 日期相差天数
     */
    @Throws(ParseException::class)
    fun daysBetween(bDate: Date, eDate: Date): Int {
        // Formatting to yyyyMMdd and parsing back drops the time of day, so 23:00 on one day and
        // 01:00 on the next count as 1 day apart, not 0. The result is eDate minus bDate and is
        // negative when eDate is earlier.
        val simpleFormat = SimpleDateFormat("yyyyMMdd")
        val nowDate = simpleFormat.parse(simpleFormat.format(eDate))
        val oldDate = simpleFormat.parse(simpleFormat.format(bDate))
        val calendar =  java.util.Calendar.getInstance()
        calendar.time = nowDate
        val time1 = calendar.timeInMillis
        calendar.time = (oldDate)
        val time2 = calendar.timeInMillis
        return ((time1 - time2) / (1000 * 3600 * 24)).toString().toInt()
    }

    fun weekEnglish2Number(string: String): Int {
        if (string.equals("SUNDAY", ignoreCase = true)) {
            return 0
        }
        if (string.equals("MONDAY", ignoreCase = true)) {
            return 1
        }
        if (string.equals("TUESDAY", ignoreCase = true)) {
            return 2
        }
        if (string.equals("WEDNESDAY", ignoreCase = true)) {
            return 3
        }
        if (string.equals("THURSDAY", ignoreCase = true)) {
            return 4
        }
        if (string.equals("FRIDAY", ignoreCase = true)) {
            return 5
        }
        // Unrecognised names fall back to 0, the same as Sunday.
        return if (string.equals("SATURDAY", ignoreCase = true)) {
            6
        } else 0
    }

    fun dateAdd(current: Date, dayNum: Int): Date {
        val ca =  java.util.Calendar.getInstance()
        ca.time = current
        ca.add(java.util.Calendar.DATE, dayNum)
        return ca.time
    }

    fun menstrualPeriodName(type: Int): String {
        var result = ""
        when(type) {
            // Types 0–3 have their own names, and any other value is shown as the period.
            0 -> result = context.resources.getString(R.string.sy_pregnability)
            1 -> result = context.resources.getString(R.string.sy_easy_pregnancy)
            2 -> result = context.resources.getString(R.string.sy_ovulation_date)
            3 -> result = context.resources.getString(R.string.sy_safe_period)
            else -> result = context.resources.getString(R.string.sy_period)
        }
        return result
    }

    /**
     * 根据周期获取事件
     */
    private fun getSchemeByType(startTime: String, endTime: String, type: Int) {
        val map = HashMap<String, Calendar>()
        val days = TimeUtils.getTimeSpan(endTime, startTime, TimeConstants.DAY)
        // The range is inclusive, so both the start and end days are marked. If the end is before
        // the start, days is negative and nothing is added.
        for (i in 0..days) {
            val date = TimeUtils.getDate(startTime, i.toLong(), TimeConstants.DAY)
            val year = TimeUtils.getValueByCalendarField(date, java.util.Calendar.YEAR)
            // java.util.Calendar months start at 0, and the scheme calendar takes 1–12.
            val month = TimeUtils.getValueByCalendarField(date, java.util.Calendar.MONTH) + 1
            val day = TimeUtils.getValueByCalendarField(date, java.util.Calendar.DAY_OF_MONTH)

            val formatDate = TimeUtils.date2String(date, "yyyyMMdd")
            val scheme = getSchemeCalendar(year, month, day, getSchemeList(formatDate, type))
            // getSchemeList already merged this date's existing schemes, so adding the map keeps
            // the earlier marks on each day.
            map[scheme.toString()] = scheme
        }
        // Throws if the calendar view was never assigned.
        mCalendarView!!.addSchemeDate(map)
    }

    /**
     * Returns the earlier of the two times
     */
    private fun getEarlierTime(time1: Date, time2: Date): Date {
        // The span is in whole days, so times less than a day apart give 0 and time2 is returned.
        val timeSpan = TimeUtils.getTimeSpan(time1, time2, TimeConstants.DAY)
        return if (timeSpan >= 0) {
            time2
        } else {
            time1
        }
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int, schemes: List<Calendar.Scheme>): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        schemes.forEach {
            calendar.addScheme(it)
        }
        return calendar
    }

    /**
     * 获取指定日期的 scheme (calendar 绑定的 scheme 对象会重用)
     *
     * @param key 查找的键值
     * @param type 1: 例假 2: 预测经期 3: 易孕期 4: 排卵日 5: 自定义文本
     * @param value 值(type 为 5 时作为 scheme 文本)
     * @return schemeList
     */
    private fun getSchemeList(key: String, type: Int, value: String = ""): ArrayList<Calendar.Scheme> {
        val schemeList = ArrayList<Calendar.Scheme>()

        when (type) {
            1 -> {
                // The 0x55 alpha makes the period and fertile-day marks translucent.
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#55FF6618"),
                        context.resources.getString(R.string.sy_periods)))
            }
            2 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#55FF6618"),
                        context.resources.getString(R.string.sy_yc_period)))
            }
            3 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#559E5EFF"),
                        context.resources.getString(R.string.sy_easy_pregnancy)))
            }
            4 -> {
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#559E5EFF"),
                        context.resources.getString(R.string.sy_ovulation_date)))
            }
            5 -> {
                // Type 5 uses the caller's value as the mark text in opaque colour. Any other type
                // adds nothing new and only returns the existing schemes.
                schemeList.add(Calendar.Scheme(ColorUtils.string2Int("#FFDD4545"), value))
            }
            else -> {}
        }

        // Reads the view's current scheme map by reflection. A null map or a missing key leaves
        // only the new scheme, so a day keeps its earlier marks only when found here.
        val map: Map<String, Calendar>? = ReflectUtils.reflect(mCalendarView).field("mDelegate")
                .field("mSchemeDatesMap").get<Map<String, Calendar>>()

        if (map != null) {
            val calendar = map[key]
            if (calendar != null) {
                val schemes = calendar.schemes
                if (schemes != null) {
                    schemeList.addAll(schemes)
                }
            }
        }
        return schemeList
    }


}
