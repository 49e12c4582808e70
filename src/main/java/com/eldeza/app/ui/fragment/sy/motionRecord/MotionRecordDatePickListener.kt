/*
 * Handles a single-date pick on the motion record screen by turning the picked day into the
 * seven-day week that contains it. All results are written straight into the activity's fields:
 * the picked time, the selected date string, the week's start and end dates and their formatted
 * strings. The listener then sets the title to the week range and scrolls the calendar to the
 * picked day. The presenter's statistics request comes last, so it receives the freshly computed
 * start and end strings. The listener keeps no state of its own.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord

import android.widget.TextView
import com.eldeza.app.R
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.OnSingleDatePickListener
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.TimeUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.haibin.calendarview.CalendarView
import java.text.DateFormat
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Description：选择运动记录天数
 */
class MotionRecordDatePickListener(val activity: MotionRecordAc) : OnSingleDatePickListener {
    override fun onSingleDatePicked(date: Date) {
        // Keeps the raw milliseconds of the pick, including its time of day, unlike date1 below,
        // which is cut to midnight.
        activity.mSingleTimeInMillis = date.time
        LogUtils.d(
            activity.TAG,
            "date=" + DateFormat.getDateTimeInstance()
                .format(date)
        )
        activity.mCalendarPickerSelectedDate = date

        //日期单选
        activity.mSelectedDateString = TimeUtils.dateText(
            date.time,
            "yyyy-MM-dd"
        )
        LogUtils.d(activity.TAG, "--底部选择日期--" + activity.mSelectedDateString)

        // Round-trips the date through a "yyyy-MM-dd" string to get a LocalDate. If this returns
        // null, the !! on the next use throws.
        val localDate: LocalDate? = activity.dateString2LocalDate(
            activity.mSelectedDateString,
            DateTimeFormatter.ofPattern("yyyy-MM-dd")
        )
        // 获取星期信息，返回值为DayOfWeek枚举
        val dayOfWeek: DayOfWeek = localDate!!.dayOfWeek
        val weekday: Int =
            activity.weekEnglish2Number(dayOfWeek.toString())  // 星期英文名转为数字

        //转为Date
        val instant: Instant =
            LocalDateTime.of(localDate, LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toInstant()
        // date1 is midnight of the picked day in the system time zone, so the week bounds computed
        // from it carry no time of day.
        val date1: Date = Date.from(instant)

        // 打印星期  --值等于范围值(0-6)
        LogUtils.d(activity.TAG, "--底部选择星期-$weekday")
        // The start is the day numbered 1. For weekday w from 1 to 6 it lies w-1 days earlier, so
        // picking day 3 goes back 2 days. Day 0 goes back 6 days, which makes it the last day of
        // the week. Any value outside 0 to 6 uses the picked day itself as the start.
        when (weekday) {
            0 -> activity.mStartDate = activity.dateAdd(date1, -6)!!
            1 -> activity.mStartDate = date1
            2 -> activity.mStartDate = activity.dateAdd(date1, -1)!!
            3 -> activity.mStartDate = activity.dateAdd(date1, -2)!!
            4 -> activity.mStartDate = activity.dateAdd(date1, -3)!!
            5 -> activity.mStartDate = activity.dateAdd(date1, -4)!!
            6 -> activity.mStartDate = activity.dateAdd(date1, -5)!!
            else -> activity.mStartDate = date1
        }
        // Start plus six days gives an inclusive seven-day span. For day 3 that puts the end four
        // days after the pick.
        activity.mEndDate = activity.dateAdd(activity.mStartDate, 6)!!

        //底部选择开始年
        val calendarStartDate = Calendar.getInstance()
        calendarStartDate.setTime(activity.mStartDate)
        //底部选择结束年
        val calendarEndDate = Calendar.getInstance()
        calendarEndDate.setTime(activity.mEndDate)
        val startYear = calendarStartDate[Calendar.YEAR]
        val endYear = calendarEndDate[Calendar.YEAR]
        LogUtils.d(activity.TAG, "--底部选择开始年-:" + startYear + "--底部选择结束年-:" + endYear)
        // The year is left off the end date only when both ends fall in the same year, so a week
        // that crosses New Year shows both years. The language check is exact equality with
        // Locale.ENGLISH, so only a bare "en" locale gets the English pattern. Any other locale,
        // including English with a country, gets the 年月日 pattern.
        if (startYear == endYear) {
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                activity.findViewById<TextView>(R.id.tv_title).text =
                    com.blankj.utilcode.util.TimeUtils.date2String(activity.mStartDate, "MMM dd, yyyy") + "-" +
                        com.blankj.utilcode.util.TimeUtils.date2String(activity.mEndDate, "MMM dd")
            } else {
                activity.findViewById<TextView>(R.id.tv_title).text =
                    com.blankj.utilcode.util.TimeUtils.date2String(activity.mStartDate, "yyyy年MM月dd日") + "-" +
                        com.blankj.utilcode.util.TimeUtils.date2String(activity.mEndDate, "MM月dd日")
            }
        } else {
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                activity.findViewById<TextView>(R.id.tv_title).text =
                    com.blankj.utilcode.util.TimeUtils.date2String(activity.mStartDate, "MMM dd, yyyy") + "-" +
                        com.blankj.utilcode.util.TimeUtils.date2String(activity.mEndDate, "MMM dd, yyyy")
            } else {
                activity.findViewById<TextView>(R.id.tv_title).text =
                    com.blankj.utilcode.util.TimeUtils.date2String(activity.mStartDate, "yyyy年MM月dd日") + "-" +
                        com.blankj.utilcode.util.TimeUtils.date2String(activity.mEndDate, "yyyy年MM月dd日")
            }
        }

        activity.mStartDateString = activity.mFormatterParam.format(activity.mStartDate)
        activity.mEndDateString = activity.mFormatterParam.format(activity.mEndDate)

        //日历滚动到用户选择的日期
        //根据用户选择日期，获取用户选择日期中的年、月、日
        val calendarPickTime = Calendar.getInstance()
        // 设置时间
        calendarPickTime.setTime(date)
        // 获取指定时间的年、月、日
        val yearPick = calendarPickTime[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so 1 is added to give the 1 to 12 month passed to
        // scrollToCalendar.
        val monthPick = calendarPickTime[Calendar.MONTH] + 1
        val dayPick = calendarPickTime[Calendar.DAY_OF_MONTH]
        // Scrolls to the picked day itself, not to the start of its week.
        activity.findViewById<CalendarView>(R.id.calendarView)
            .scrollToCalendar(yearPick, monthPick, dayPick)

        LogUtils.d(activity.TAG, "--底部选择日期--" + activity.mStartDateString + "--底部选择星期-" + activity.mEndDateString)
        // Asks for the statistics of the whole computed week, using the strings formatted just
        // above with mFormatterParam.
        activity.presenter.statisticsWeek(activity.mStartDateString, activity.mEndDateString)
    }
}
