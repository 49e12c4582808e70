/*
 * Date helpers for a month-calendar screen and for date strings. getListDays builds a month grid:
 * getDayOfWeekByDate finds the weekday of the 1st, getDayOfWeekNum turns it into a count of blank
 * cells, and then one CalendarBean is added per day, sized by getDays and isLeap and flagged by
 * isToday. The other helpers format and parse with SimpleDateFormat, list the last twelve months,
 * compare yyyy-MM-dd strings and render month names for the app locale or as Chinese numerals. The
 * only state is the four pattern vars, which every caller shares.
 */
package com.eldeza.app.util

import android.content.Context
import android.text.TextUtils
import com.eldeza.app.R
import com.eldeza.app.bean.CalendarBean
import com.eldeza.app.bean.CalendarMonthBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * These pattern strings are public vars on a singleton, so reassigning one changes it for
     * every caller; the methods below use their own literal patterns instead.
     */
    var MONTH_DAY_FORMAT = "MM/dd"
    var YEAR_MONTH_DAY_FORMAT = "yyyy-MM-dd"
    var HOUR_MIN_FORMAT = "HH:mm"
    var YEAR_MONTH_DAY_HOUR_MIN_FORMAT = "yyyy-MM-dd HH:mm:ss"

    //星期简称列表 周日是第一天
    fun getWeekList(context: Context): List<String> {
        // The order is fixed with Sunday at index 0, matching getDayOfWeekNum's numbering where
        // Sunday is 1, so getDayOfWeekNum(name) - 1 indexes this list.
        val list = ArrayList<String>()
        list.add(context.getString(R.string.week_simple_sunday))
        list.add(context.getString(R.string.week_simple_monday))
        list.add(context.getString(R.string.week_simple_tuesday))
        list.add(context.getString(R.string.week_simple_wednesday))
        list.add(context.getString(R.string.week_simple_thursday))
        list.add(context.getString(R.string.week_simple_friday))
        list.add(context.getString(R.string.week_simple_saturday))
        return list
    }

    //获取指定年月的日历数据，月初之前用空白日期补齐
    fun getListDays(year: Int, month: Int, function: (List<CalendarBean>) -> Unit) {
        val list = mutableListOf<CalendarBean>()
        // getDays returns 0 for a month outside 1–12, so the day loop below then adds no cells.
        val days = getDays(year, month)
        val firstDay = StringBuilder()
        // The month is not zero-padded here (e.g. "2024-3-01"); SimpleDateFormat's default lenient
        // parsing still reads it.
        firstDay.append(year).append("-$month").append("-01")
        // Gives the number of leading blanks plus one. For a month starting on Wednesday, "周三"
        // maps to 4 and three blanks fill Sunday to Tuesday. If parsing fails, "-1" maps to 0, the
        // range 0 until -1 is empty, and no padding is added.
        val dayOfWeekNum = getDayOfWeekNum(getDayOfWeekByDate(firstDay.toString()))
        for (i in 0 until dayOfWeekNum - 1) {
            // Blank cells carry an empty date and day 0, which isToday treats as false.
            list.add(CalendarBean("", 0, 0))
        }
        for (i in 1..days) {
            val dateSb = StringBuilder()
            dateSb.append(year)
                .append("-${if (month > 9) month else "0$month"}")
                .append("-${if (i > 9) i else "0$i"}")
            // isToday parses the same string twice, once for each of the last two CalendarBean
            // arguments; each call reads the clock again.
            list.add(CalendarBean(dateSb.toString(), i, 0, isToday(dateSb.toString()), isToday(dateSb.toString())))
        }
        // The callback runs synchronously, before getListDays returns.
        function(list)
    }

    //通过Calendar获取指定年月的天数
    fun getDaysByYearMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // Calendar months are zero-based, so March (3) becomes 2.
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, 1)
        // roll changes only DATE and wraps inside the month, so stepping back from day 1 lands on
        // the last day, e.g. 29 for February 2024.
        calendar.roll(Calendar.DATE, -1)
        return calendar.get(Calendar.DATE)
    }

    //根据yyyy-MM-dd格式日期获取星期，解析失败返回"-1"
    fun getDayOfWeekByDate(date: String?): String {
        return try {
            // A null or unparsable date throws here and falls into the catch, which returns "-1".
            val parsed = SimpleDateFormat("yyyy-MM-dd").parse(date)
            // "E" formats in the Chinese locale, so the text matches getDayOfWeekNum's
            // Chinese names.
            SimpleDateFormat("E", Locale.CHINA).format(parsed)
        } catch (e: Exception) {
            println("错误!")
            "-1"
        }
    }

    //星期转换为序号 周日为1
    fun getDayOfWeekNum(week: String?): Int {
        // An empty string returns 0 early; null and unknown text such as "-1" reach the else
        // branch below and also give 0.
        if (week != null && week.isEmpty()) {
            return 0
        }
        // Only the short weekday names of Locale.CHINA match. Sunday is 1 and Saturday 7.
        return when (week) {
            "周一" -> 2
            "周三" -> 4
            "周二" -> 3
            "周五" -> 6
            "周六" -> 7
            "周四" -> 5
            "周日" -> 1
            else -> 0
        }
    }

    /** The date moved by whole calendar days, so a daylight-saving change keeps the time of day. */
    fun addDays(date: Date, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Adding to DAY_OF_MONTH carries into months and years, e.g. Jan 31 plus 1 gives Feb 1.
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return calendar.time
    }

    fun getCurrentDateString(format: String?): String {
        return getYearMonthDayString(System.currentTimeMillis(), format)
    }

    fun getYearMonthDayString(timestamp: Long, format: String?): String {
        // The pattern is applied with the device's default locale and time zone.
        return SimpleDateFormat(format).format(Date(timestamp))
    }

    fun getFormatDate(date: String?, primaryFormat: String?, resultFormat: String?): String {
        // A date that does not match primaryFormat throws ParseException, which is not caught
        // here.
        val parsed = SimpleDateFormat(primaryFormat).parse(date)
        return SimpleDateFormat(resultFormat).format(parsed)
    }

    //判断yyyy-MM-dd格式日期是否为今天
    @Throws(ParseException::class)
    fun isToday(day: String?): Boolean {
        // Null and "" both return false before any parsing.
        if (TextUtils.isEmpty(day)) {
            return false
        }
        val now = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        val calendar = Calendar.getInstance()
        // A malformed day throws ParseException to the caller.
        calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)
        // Matching both YEAR and DAY_OF_YEAR means the same calendar day in the default time zone.
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0
    }

    //指定年月共有多少天
    fun getDays(year: Int, month: Int): Int {
        // February depends on isLeap; any month outside 1–12 falls through to 0.
        if (month == 2 && isLeap(year)) {
            return 29
        } else if (month == 2 && !isLeap(year)) {
            return 28
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30
        } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            return 31
        }
        return 0
    }

    //判断是否闰年
    private fun isLeap(year: Int): Boolean {
        // Leap years are divisible by 4 but not by 100, or are divisible by 400: 1900 is not, 2000
        // is.
        return year % 100 != 0 && year % 4 == 0 || year % 400 == 0
    }

    //传递时间要为yyyy-MM格式
    fun getYearMonString(date: String): String {
        if (date.isEmpty()) {
            return ""
        }
        val split = date.split("-")
        // The input must contain "-", or split[1] throws; e.g. "2024-03" gives "2024年03月".
        return split[0] + "年" + split[1] + "月"
    }

    //获取此前12个月列表（含当月）
    fun getMonthList(date: String): MutableList<CalendarMonthBean> {
        val list = mutableListOf<CalendarMonthBean>()
        // Only the first two parts, year and month, are read; a trailing day is ignored.
        var split = date.split("-")
        var year = split[0].toInt()
        var month = split[1].toInt()
        // Twelve entries, newest first: "2024-02" yields 2024-02, 2024-01, 2023-12 … 2023-03.
        for (i in 0..11) {
            val calendarMonthBean = CalendarMonthBean(year, month, "$year-${
                if (month > 9) {
                    month
                } else {
                    "0$month"
                }
            }")
            list.add(calendarMonthBean)

            // Stepping back from January wraps to December of the year before.
            if (month > 1) {
                month--
            } else {
                month = 12
                year--
            }
        }
        return list
    }

    //currentDate早于chooseDate时返回true
    fun compareDate(currentDate: String?, chooseDate: String?): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd")
        try {
            // before is strict, so equal dates return false; only ParseException is caught.
            return format.parse(currentDate).before(format.parse(chooseDate))
        } catch (e: ParseException) {
            e.printStackTrace()
            return false
        }
    }

    //根据应用语言获取月份名称
    fun getMonthStr(month: Int): String {
        // English names are used only when LanguageUtil.getAppLocale() equals Locale.ENGLISH
        // exactly. Any other locale gets forms like "3月", and an out-of-range month gives "".
        return when (month) {
            1 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "January" else "${month}月"
            2 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "February" else "${month}月"
            3 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "March" else "${month}月"
            4 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "April" else "${month}月"
            5 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "May" else "${month}月"
            6 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "June" else "${month}月"
            7 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "July" else "${month}月"
            8 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "August" else "${month}月"
            9 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "September" else "${month}月"
            10 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "October" else "${month}月"
            11 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "November" else "${month}月"
            12 -> if (LanguageUtil.getAppLocale() == Locale.ENGLISH) "December" else "${month}月"
            else -> ""
        }
    }

    //transform month
    fun monthToUppder(month: Int): String {
        // 1–9 become one numeral, 10 becomes "十", and 11 and 12 become "十一" and "十二".
        return if (month < 10) {
            numToUpper(month)
        } else if (month == 10) {
            "十"
        } else {
            "十" + numToUpper(month - 10)
        };
    }

    fun numToUpper(num: Int): String {
        // 0，1，2，3，4，5，6，7，8，9
        val upperArr = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九");
        var res = ""
        // Each decimal digit is converted on its own, so 12 becomes "一二", not a positional
        // numeral.
        for (n in num.toString().toCharArray()) {
            val upperDigit = upperArr.get(Integer.parseInt(n.toString()));
            res = res + upperDigit;
        }
        return res;
    }


}
