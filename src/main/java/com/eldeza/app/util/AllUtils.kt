/*
 * Collects app-wide helpers for turning seconds, dates and speeds into display strings, rounding
 * decimals, drawing small bitmaps, reading device and system state, and mapping sport names to
 * icons, watch codes and translated labels. Many helpers read values that SPUtils keeps in
 * preferences: the paired device address under "DEVICE", the watch label under "laber", and the
 * platform and firmware entries. The model checks, unBind, isBleConnected and isCommondSupport all
 * depend on those entries. Some state lives on the object itself: a cached GPS dialog, the
 * byte-size intermediates used by getFormatSize, and a space counter that only setCount resets.
 * Most formatters build their text by hand from integer division and remainder, and some also
 * depend on the app locale or the default time zone.
 */
package com.eldeza.app.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.Config
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.bean.Support
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.VideoCoverBean
import com.eldeza.ble.Connection
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.github.mikephil.charting.data.Entry
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.zhouyou.http.EasyHttp
import de.hdodenhof.circleimageview.CircleImageView
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.InvalidParameterException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import skin.support.content.res.SkinCompatResources

object AllUtils {
    /**
     * Holds the megabyte figure between steps of getFormatSize; it is overwritten on every call
     * and carries no meaning between calls.
     */
    private var megaByte = 0.0
    /**
     * Holds the kilobyte figure, which getFormatSize sets only on its "cache" path.
     */
    private var kiloByte = 0.0
    /**
     * Reformats an ISO-like local timestamp by replacing the 'T' separator with a space, for
     * example "…T08:15:30" becomes "… 08:15:30". Both formats use the default locale and time
     * zone, so parsing and formatting cancel out. Input that does not match the pattern makes
     * parse throw ParseException.
     */
    fun dealDateFormat(oldDateStr: String): String {
        //定义输入日期的格式
        val sdfInput = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        //解析输入日期字符串
        val date = sdfInput.parse(oldDateStr)

        //定义输出日期的格式
        val sdfOutput = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        return sdfOutput.format(date)
    }

    /**
     * Reads the global airplane-mode setting, falling back to 0 (off) when it is absent, so only
     * the stored value 1 counts as on.
     */
    fun IsAirModeOn(context: Context): Boolean {
        return Settings.System.getInt(
            context.contentResolver,
            Settings.System.AIRPLANE_MODE_ON,
            0
        ) == 1
    }


    /**
     * Parses an "HH:mm:ss" clock time and returns true when the current local time of day is
     * strictly later. Only the time of day is compared, so the date plays no part. Equal times
     * give false.
     */
    fun timeCompare(time: String): Boolean {
        val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        val time1 = LocalTime.parse(time, formatter)
        val time2 = LocalTime.now()

        return time2.isAfter(time1)
    }

    /**
     * Compares dotted version strings one segment at a time, returning a positive value when v1 is
     * newer, a negative value when it is older and 0 when they are equal. A longer segment counts
     * as the larger number before any text comparison, so "1.10" against "1.9" gives 2 - 1 = 1.
     */
    fun checkVersion(v1: String, v2: String): Int {
        LogUtils.d("AllUtils", "--v1=${v1},v2--${v2}")
        val ss1 = v1.split(".")
        val ss2 = v2.split(".")
        val len = Math.min(ss1.size, ss2.size)
        var diff = 0
        // Only the common prefix of segments is compared. Within a segment of equal length the
        // lexicographic compareTo decides, which matches numeric order for digit-only segments of
        // the same width.
        for (i in 0..len - 1) {
            diff = ss1[i].length - ss2[i].length
            if (diff != 0)
                break
            diff = ss1[i].compareTo(ss2[i])
            if (diff != 0)
                break
        }
        // When every shared segment matches, the version with more segments counts as newer, so
        // "1.2.1" against "1.2" returns 1.
        if (diff == 0) diff = ss1.size - ss2.size
        LogUtils.d("AllUtils", "diff=${diff}")
        return diff
    }

    /**
     * Strips dots and spaces, drops the first remaining character, reads the rest as an integer
     * and returns int2 - int1. For "V1.2.3" against "V1.2.5" that gives 125 - 123 = 2, so a
     * positive result means v2 is larger. An empty string on either side returns 0.
     */
    fun checkGjVersion(v1: String, v2: String): Int {
        if (!TextUtils.isEmpty(v1) && !TextUtils.isEmpty(v2)) {
            val newv1 = v1.replace(".", "").replace(" ", "")
            val newv2 = v2.replace(".", "").replace(" ", "")
            // substring(1) assumes one leading non-digit character; a remaining non-numeric part
            // makes toInt throw NumberFormatException.
            val int1 = newv1.substring(1).toInt()
            val int2 = newv2.substring(1).toInt()
            return int2 - int1
        }
        return 0
    }

    /**
     * Divides two decimals by turning them into whole numbers and then rescaling by the difference
     * in their fractional digit counts. For 1.5 / 0.25: the digit counts are 1 and 2, the whole
     * numbers are 15 and 25, and 15 / 25 = 0.6, times 10^(2-1), gives 6.0. The result is rounded
     * HALF_UP to length1 + length2 decimals.
     */
    fun division(arg1: Double, arg2: Double): Double {
        var length1: Int
        var length2: Int
        var str1 = arg1.toString()
        var str2 = arg2.toString()
        try {
            // Counts the digits after the dot in the Double's text form; a whole number such as
            // 2.0 still has one ("0"). A string with no dot leaves a missing index, which the
            // catch turns into 0.
            length1 = str1.split(".").get(1).length
        } catch (e: Exception) {
            length1 = 0
            println("计算出错")
        }
        try {
            length2 = str2.split(".").get(1).length
        } catch (e: Exception) {
            length2 = 0
            println("计算出错")
        }
        // Removing the dot turns "0.25" into "025", which toInt reads as 25.
        str1 = str1.replace(".", "")
        str2 = str2.replace(".", "")
        val arg1New: Float = str1.toInt().toFloat()
        val arg2New: Float = str2.toInt().toFloat()
        // Scaling by 10^(length2 - length1) undoes the different shifts applied when the dots were
        // removed from numerator and denominator.
        val returnDivision: Double =
            (arg1New / arg2New) * (10.0.pow(length2 - length1))

        val bigDecimal = BigDecimal(returnDivision)
        return bigDecimal.setScale(length1 + length2, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Subtracts arg2 from arg1 by multiplying both by a power of ten, subtracting and dividing
     * back, then rounds HALF_UP to `position` decimals. position and the exponent come from the
     * lengths of the first piece of each number's text. Kotlin's split(String) matches its
     * delimiter literally.
     */
    fun sub(arg1: Double, arg2: Double): Double {
        var length1: Int
        var length2: Int
        var str1 = arg1.toString()
        var str2 = arg2.toString()
        try {
            // With a digit-and-dot string such as "5.5", the first piece is the whole text, so the
            // length is 3. For 5.5 - 2.25 the lengths are 3 and 4, pw = 10000, and (55000 - 22500)
            // / 10000 = 3.25, kept at scale 4.
            length1 = str1.split("\\.").get(0).length
        } catch (e: Exception) {
            length1 = 0
        }
        try {
            length2 = str2.split("\\.").get(0).length
        } catch (e: Exception) {
            length2 = 0
        }
        // The larger of the two lengths becomes the exponent of the scaling factor, and the same
        // larger value is chosen for position below.
        val number = max(length2, length1)
        val number_interger = length2.compareTo(length1)
        val pw = 10.0.pow(number.toDouble()).toInt()
        var position: Int = 0
        if (number_interger < 0)
            position = length1
        else
            position = length2

        // The multiply, subtract and divide happen in Double arithmetic; the BigDecimal step
        // afterwards only rounds.
        val returnSub: Double = (arg1 * pw - arg2 * pw) / (pw)
        val bigDecimal = BigDecimal(returnSub)
        return bigDecimal.setScale(position, RoundingMode.HALF_UP).toDouble()
    }

    // 将秒转换为时分
    fun secondConvertHourMin(second: Int?): String {
        // A null or negative input returns the zero display "00:00".
        if (second == null || second < 0) {
            return "00:00"
        }
        var accountTime = ""
        // Integer division gives whole hours and the remainder gives minutes; seconds are dropped.
        // For example, 3725 gives hour 1 and minute 2, so the result is "01:02". Hours of 10 or
        // more are not padded, and 360000 gives "100:00".
        val hour = second / 3600
        if (hour > 0) {
            if (hour < 10) {
                accountTime += "0$hour"
            } else {
                accountTime += hour
            }
            accountTime += ":"
        } else {
            // Zero hours still produce the "00:" prefix, so the output always has two fields.
            accountTime += "00:"
        }
        val minute = second % 3600 / 60
        if (minute < 10) {
            accountTime += "0$minute"
        } else {
            accountTime += minute
        }
        return accountTime
    }

    /**
     * Widens a nullable Int to Long so that both overloads share one implementation; a null input
     * stays null and yields "00:00:00".
     */
    fun secondConvertHourMinSecond(second: Int?): String = secondConvertHourMinSecond(second?.toLong())

    // 将秒转换为时分秒
    fun secondConvertHourMinSecond(second: Long?): String {
        // A null or negative value returns "00:00:00". Otherwise each field is zero-padded to two
        // digits, for example 3725 becomes "01:02:05" and 59 becomes "00:00:59".
        if (second == null || second < 0) {
            return "00:00:00"
        }
        var accountTime = ""
        // Hours are not capped at 24, so 90000 seconds gives "25:00:00".
        val hour = second / 3600
        if (hour > 0) {
            if (hour < 10) {
                accountTime += "0$hour"
            } else {
                accountTime += hour
            }
            accountTime += ":"
        } else {
            accountTime += "00:"
        }
        val minute = second % 3600 / 60
        if (minute < 10) {
            accountTime += "0$minute"
        } else {
            accountTime += minute
        }
        accountTime += ":"
        val sec = second % 60
        if (sec < 10) {
            accountTime += "0$sec"
        } else {
            accountTime += sec
        }
        return accountTime
    }

    // 将秒转换为时分秒，无小时时省略小时
    fun secondConvertHourMinSecond1(second: Long?): String {
        // Null or negative input still returns the three-field "00:00:00", even though non-null
        // inputs under an hour produce only two fields.
        if (second == null || second < 0) {
            return "00:00:00"
        }
        var accountTime = ""
        val hour = second / 3600
        if (hour > 0) {
            if (hour < 10) {
                accountTime += "0$hour"
            } else {
                accountTime += hour
            }
            accountTime += ":"
        } else {
            // Without hours nothing is prepended, so 125 gives "02:05" while 3725 gives
            // "01:02:05".
            accountTime += ""
        }
        val minute = second % 3600 / 60
        if (minute < 10) {
            accountTime += "0$minute"
        } else {
            accountTime += minute
        }
        accountTime += ":"
        val sec = second % 60
        if (sec < 10) {
            accountTime += "0$sec"
        } else {
            accountTime += sec
        }
        return accountTime
    }

    /**
     * Reads "a:b" as a * 60 + b, so "05:30" gives 330. Any third field is ignored, so "1:02:03"
     * gives 62. Input that is empty or has no colon returns 0, and non-numeric parts make parseInt
     * throw.
     */
    fun getTotalTime(time: String): Int {
        var duration = 0
        if(!TextUtils.isEmpty(time) && time.contains(":")) {
            val split = time.split(":")
            // Both parts go through Integer.parseInt without trimming, so surrounding spaces cause
            // NumberFormatException.
            duration = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])
        }
        return duration
    }

    /**
     * Inserts a space after every second character except at the end, so "A1B2C" becomes "A1 B2 C"
     * and "A1B2" becomes "A1 B2". An empty input returns an empty string.
     */
    fun addSpaceEveryTwoChars(input: String): String {
        val result = StringBuilder()
        for (i in input.indices) {
            result.append(input[i])
            // Odd indices mark the end of each pair; the length check keeps a trailing space off
            // even-length input.
            if (i % 2 == 1 && i != input.length - 1) {
                result.append(" ")
            }
        }
        return result.toString()
    }


    // 将秒转换为时分秒（2小时30分10秒）
    fun secondConvertMinSecond(context: Context, second: Int?): String {
        // A null or negative input returns "0" followed by the minutes unit string
        // R.string.common_minus.
        if (second == null || second < 0) {
            return "0" + context.getString(R.string.common_minus)
        }
        var accountTime = ""
        val hour = second / 3600
        if (hour > 0) {
            accountTime += hour.toString() + context.getString(R.string.common_hours)
        }
        val minute = second % 3600 / 60
        if (minute > 0) {
            accountTime += minute.toString() + context.getString(R.string.common_minus)
        }
        val sec: Int = second % 60
        if (sec > 0) {
            accountTime += sec.toString() + context.getString(R.string.common_seconds)
        }
        // Fields that are zero are skipped, so 3725 gives hours, minutes and seconds while 3600
        // gives only hours. An input of exactly 0 passes the guard and returns an empty string.
        return accountTime
    }

    // 将秒转换为分秒( 2’49“)
    fun secondConvertMinSecond(second: Long?): String {
        // A null or negative input returns an empty string; otherwise the result is two-digit
        // minutes and seconds with prime-like marks.
        if (second == null || second < 0) {
            return ""
        }
        var accountTime = ""
        // Taking the remainder by 3600 first drops whole hours, so 3725 gives "02’05“", the same
        // as 125.
        val minute = second % 3600 / 60
        if (minute < 10) {
            accountTime += "0$minute’"
        } else {
            accountTime += "$minute’"
        }
        val sec = second % 60
        if (sec < 10) {
            accountTime += "0$sec“"
        } else {
            accountTime += "$sec“"
        }
        return accountTime
    }

    // 将秒转换为分秒（00:01）
    fun secondConvertMinSecondVideo(second: Long?): String {
        // Gives "mm:ss" for a video position, returning an empty string for null or negative
        // input.
        if (second == null || second < 0) {
            return ""
        }
        var accountTime = ""
        // Hours are discarded here as well, so a clip of 3725 seconds shows "02:05".
        val minute = second % 3600 / 60
        if (minute < 10) {
            accountTime += "0$minute:"
        } else {
            accountTime += "$minute:"
        }
        val sec = second % 60
        if (sec < 10) {
            accountTime += "0$sec"
        } else {
            accountTime += "$sec"
        }
        return accountTime
    }

    // 秒转分(四舍五入)
    fun secondConvertMinSecond(second: Int): String {
        // Converts seconds to whole minutes, rounding half up on the leftover seconds. For
        // example, 89 has 29 leftover seconds and gives "1", while 90 has 30 and gives "2".
        val sec = second % 60
        val minute = (second - sec) / 60
        var accountTime = ""
        // Negative input keeps Kotlin's sign-preserving remainder: -90 gives sec -30 and minute
        // -1, which does not reach the 30 threshold.
        accountTime += if (sec >= 30) {
            (minute + 1).toString()
        } else {
            minute.toString()
        }
        return accountTime
    }

    // 秒转天时
    fun secondConvertDayHourMinSecond(second: Int): String {
        // Splits seconds into days, hours of the day and minutes of the hour, then shows only the
        // two largest units that are non-zero. Seconds are dropped. For 90000: hour 25, day 1,
        // dayHour 1, so the result is "1天1小时".
        val hour = second / 3600
        val day: Int = hour / 24
        val dayHour = hour % 24
        val hourMin = second % 3600/60
        var accountTime = ""
        // Under a day: hours with minutes, hours alone, or minutes alone. So 3600 gives "1 小时" and
        // 59 gives "0 分钟". When minutes are dropped, the whole-unit forms carry a leading space.
        accountTime += if (day < 1) {
            if (dayHour != 0) {
                if (hourMin != 0) {
                    "$dayHour" + "小时" + hourMin + "分钟"
                } else {
                    "$dayHour" + " 小时"
                }
            } else {
                "$hourMin" + " 分钟"
            }
        } else {
            if (dayHour != 0) {
                "$day" + "天" + dayHour + "小时"
            } else {
                "$day" + " 天"
            }
        }
        return accountTime
    }

    /**
     * Maps sport keys and Chinese sport names to drawable ids. Indoor and outdoor walking share
     * one icon, and four names share the indoor cycling icon. An unmatched value leaves result at
     * 0, which is not a valid resource id, so callers need to check it before loading.
     */
    fun getIconWithSportType(sportType: String): Int {
        var result = 0
        when (sportType) {
            "rider_outside" -> {
                result = R.drawable.outdoor_cycling_ic
            }

            "walk_inside" -> {
                result = R.drawable.indoor_walking_ic
            }

            "walk_outside" -> {
                result = R.drawable.indoor_walking_ic
            }

            "run_inside" -> {
                result = R.drawable.indoor_running_ic
            }

            "run_outside" -> {
                result = R.drawable.outdoor_running_ic
            }

            "力量训练" -> {
                result = R.drawable.strength_training_ic
            }

            "复合运动" -> {
                result = R.drawable.compound_motion_ic
            }

            "划船机", "皮划艇", "室内骑行" , "越野滑雪" -> {
                result = R.drawable.indoor_cycling_ic
            }

            "公开水域游泳" -> {
                result = R.drawable.public_swimming_ic
            }

            "拳击" -> {
                result = R.drawable.boxing_ic
            }

            "雪板滑雪" -> {
                result = R.drawable.snowboarding_ic
            }

            "自由潜水" -> {
                result = R.drawable.free_diving_ic
            }

            "铁人三项" -> {
                result = R.drawable.triathlon_ic
            }

            "桨板冲浪" -> {
                result = R.drawable.paddle_surfing_ic
            }

            "哑铃" -> {
                result = R.drawable.dumbbell_ic
            }

            "网球" -> {
                result = R.drawable.tennis_ic
            }

            "瑜伽" -> {
                result = R.drawable.yoga_ic
            }

            "有氧运动" -> {
                result = R.drawable.aerobic_exercise_ic
            }

            "登山机" -> {
                result = R.drawable.mountaineer_ic
            }

            "登山" -> {
                result = R.drawable.mountaineering_ic
            }

            "跳绳" -> {
                result = R.drawable.skipping_rope_ic
            }

            "越野跑" -> {
                result = R.drawable.cross_country_running_ic
            }

            "潜水" -> {
                result = R.drawable.diving_ic
            }

            "仪表潜水" -> {
                result = R.drawable.instrument_diving_ic

            }

            "滑雪" -> {
                result = R.drawable.skiing_ic
            }

            "狩猎潜水" -> {
                result = R.drawable.hunting_diving_ic
            }

            "椭圆机" -> {
                result = R.drawable.elliptical_machine_ic
            }

            "泳池游泳" -> {
                result = R.drawable.pool_swimming_ic
            }

            "徒步穿越" -> {
                result = R.drawable.walking_through_ic
            }
        }
        return result
    }


    /**
     * Formats x / y as a percentage with one decimal, so (1, 3) gives "33.3%". The arithmetic is
     * done in Double so that integer division does not truncate.
     */
    fun getPercent(x: Int, y: Int): String? {
        val df = DecimalFormat("##.0%")
        return df.format(x * 1.0 / (y * 1.0))
    }

    /**
     * Multiplies exactly in BigDecimal and then truncates toward zero with toInt, so (3, 1.5)
     * gives 4 rather than 5.
     */
    fun getTolTime(x: Int, y: Double): Int {
        return BigDecimal(x.toDouble()).multiply(BigDecimal(y)).toInt()
    }


    /**
     * Returns midnight of the first day of selectDate's month in the default time zone.
     */
    fun getFirstInMonth(selectDate: Date): Date {
        // Formatting to "yyyy-MM-dd" and then reparsing with TimeUtils' default pattern strips the
        // time of day before the year and month are read.
        val date = TimeUtils.string2Date(TimeUtils.date2String(selectDate, "yyyy-MM-dd") + " 00:00:00")
        val year = TimeUtils.getValueByCalendarField(date, Calendar.YEAR)
        val month = TimeUtils.getValueByCalendarField(date, Calendar.MONTH)

        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MILLISECOND] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.HOUR_OF_DAY] = 0
        return cal.time
    }

    /**
     * Returns the last calendar day of selectDate's month. The time of day is not reset, so the
     * hour, minute and second come from the current moment rather than 23:59:59.
     */
    fun getLastInMonth(selectDate: Date): Date
    {
        val time: Date
        val date = TimeUtils.string2Date(TimeUtils.date2String(selectDate, "yyyy-MM-dd") + " 23:59:59")
        val year = TimeUtils.getValueByCalendarField(date, Calendar.YEAR)
        val month = TimeUtils.getValueByCalendarField(date, Calendar.MONTH)

        val cal = Calendar.getInstance()
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        // The day is first set to 1 before the year and month are changed, so a current day such
        // as 31 cannot roll the calendar into the next month. getActualMaximum then returns 28 to
        // 31 for the target month.
        cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        time = cal.getTime()

        return time
    }

    /**
     * Moves selectDate one month forward and sets the day to 1 while keeping its time of day.
     * Calendar.add clamps the day, but setting day 1 makes that irrelevant.
     */
    fun getLastMonthFirstDay(selectDate:Date): Date
    {
        val calendar = Calendar.getInstance()
        calendar.time = selectDate
        calendar.add(Calendar.MONTH, 1)
        calendar[Calendar.DAY_OF_MONTH] = 1
        return calendar.time
    }

    /**
     * Returns January 1 of yearNum. Only the date fields are changed, so the time of day is the
     * current one.
     */
    fun getFirstInYear(yearNum: Int): Date{
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = yearNum
        cal[Calendar.MONTH] = 0
        cal[Calendar.DAY_OF_MONTH] = 1
        return cal.time
    }

    /**
     * Returns December 31 of yearNum, also with the current time of day.
     */
    fun getLastInYear(yearNum:Int):Date {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = yearNum
        cal[Calendar.MONTH] = 11
        cal[Calendar.DAY_OF_MONTH] = 31
        return cal.time
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", adds `add` minutes and formats back in the same pattern. The
     * sum can cross midnight, so 23:50:00 plus 15 becomes 00:05:00 on the following day. A
     * negative `add` moves backward.
     */
    fun timeAdd(oldTime: String, add: String): String {
        var newTime = ""
        val intadd = add.toInt()
        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = sdf.parse(oldTime)
        // intadd * 60 * 1000 is computed in Int before being widened to the Long milliseconds.
        newTime = sdf.format(Date(date.time + (intadd * 60 * 1000)))
        return newTime
    }
    /**
     * Rounds v HALF_UP to `scale` decimals and returns it as text, with a dot as the decimal
     * separator whatever the device locale. For example, (2.345, 2) gives "2.35", and null or
     * infinite values give "0.00" at scale 2.
     */
    fun  roundDouble( v:Double?, scale:Int):String {
        if (scale < 0) {
            throw  IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Building from Double.toString keeps the shortest decimal form, so 2.345 stays 2.345
        // instead of its longer binary expansion, and HALF_UP rounds as written.
        val b1 = if ((v == null) || java.lang.Double.isInfinite(v)) {
            BigDecimal("0.0")
        } else {
            BigDecimal(java.lang.Double.toString(v))
        }
        val b2 = BigDecimal("1");
        // Dividing by 1 at the chosen scale is how the rounding is applied. Formatting with
        // Locale.US and a matching "%.Nf" keeps trailing zeros, so 1.5 at scale 2 becomes "1.50".
        return  String.format(Locale.US, "%.${scale}f", b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble())
    }
    /**
     * Applies the same rounding as roundDouble but returns a Double, so trailing zeros are lost:
     * (1.5, 2) returns 1.5.
     */
    fun  roundDouble2( v: Double?, scale:Int):Double {
        if (scale < 0) {
            throw  IllegalArgumentException("The scale must be a positive integer or zero");
        }
        val b1 = if ((v == null) || java.lang.Double.isInfinite(v) ) {
            BigDecimal("0.0")
        } else {
            BigDecimal(java.lang.Double.toString(v))
        }
        val b2 = BigDecimal("1");
        return  b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Draws a filled circle the size of the bitmap and centres the text in it both ways, returning
     * it as a drawable tied to res. A size or textSize of zero or less throws
     * InvalidParameterException, and a null text throws at drawText.
     */
    fun createCircleDrawableWithText(res: Resources?, size: Int, filledColor :Int, text: String?,
                                     textSize:Float, textColor:Int): BitmapDrawable {
        if (size <= 0) {
            throw  InvalidParameterException("bitmap size must be > 0!");
        }

        if (textSize <= 0) {
            throw  InvalidParameterException("text size must be > 0!");
        }

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        val canvas = Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // radius uses integer division, so an odd size such as 41 gives radius 20 and the circle
        // sits one pixel short of the right and bottom edges.
        val radius = size / 2;
        val paint = Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.color = filledColor;
        canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), paint);

        paint.color = textColor;
        paint.textSize = textSize;
        paint.textAlign = Paint.Align.CENTER;

        //左右居中，上下居中
        val baseline : Float = radius + getBaselineDistance(paint);
        // textAlign CENTER makes x the horizontal middle of the text, while baseline moves the
        // glyph box so its vertical centre lands on the circle centre.
        canvas.drawText(text!!, radius.toFloat(), baseline, paint);

        return BitmapDrawable(res, bitmap);
    }
    /**
     * Returns the offset from the vertical centre to the baseline. fontMetrics.top is negative and
     * bottom positive, so with top -30 and bottom 8 the height is 38 and the result is 19 - 8 = 11
     * pixels below the centre.
     */
    private fun getBaselineDistance(paint: Paint): Float {
        val fontMetrics = paint.fontMetrics;
        val height = fontMetrics.bottom - fontMetrics.top;
        val baseline = height / 2 - fontMetrics.bottom;
        return baseline;
    }

    /**
     * Converts decimal hours to total minutes and seconds with single and double quote marks, for
     * example 0.5 gives "30‘00‘‘". Minutes are not wrapped into hours, so 1.25 gives "75‘00‘‘".
     * Exactly 0.0 returns the zero form directly.
     */
    fun hoursToMinSecond(hour: Double): String?{
        if(hour == 0.0) return "00‘00‘‘"
        val ssf: StringBuilder = StringBuilder()
        // Dividing seconds by 60 and then truncating with toInt gives whole minutes; the seconds
        // below come from the remainder by 60, also truncated.
        ssf.append((((hour * 3600) / 60).toInt()).toString()+"‘")
        val second = ((hour * 3600) % 60).toInt()
        if (second >= 10) {
            ssf.append(second.toString()+"‘‘")
        } else {
            ssf.append("0" + second + "‘‘")
        }
        return ssf.toString()
    }

    /***
     * 转换文件大小,指定转换的类型
     *
     * @param fileS 文件大小
     * @param type 转换的类型
     */
    fun getFormatSize(fileS: Double, type: String): String {
        // Starts from the "0K" default, which is returned as is only when no later branch
        // overwrites it.
        var fileSizeString = "0K"
        // With "cache", fileS is taken as bytes: 5242880 becomes 5120 K and then 5 M, which gives
        // "5.00M". Anything below 1024 bytes returns "0K".
        if (type == "cache") {
            kiloByte = fileS / 1024
            if (kiloByte < 1) {
                return "0K"
            }
            megaByte = kiloByte / 1024
            if (megaByte < 1) {
                return BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "K"
            }
        } else {
            // Any other type treats fileS as kilobytes already, so 2048 gives "2.00M" and 512
            // gives "512.00K".
            megaByte = fileS / 1024
            if (megaByte < 1) {
                return BigDecimal(fileS).setScale(2, RoundingMode.HALF_UP)
                    .toPlainString() + "K"
            }
        }

        // Both paths meet here with megaByte set. Each step divides by 1024 and stops at the first
        // unit below 1024, rounding HALF_UP to two decimals.
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP)
                .toPlainString() + "M"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            fileSizeString = BigDecimal(gigaByte).setScale(2, RoundingMode.HALF_UP)
                .toPlainString() + "GB"
        } else {
            fileSizeString = BigDecimal(teraBytes).setScale(2, RoundingMode.HALF_UP)
                .toPlainString() + "TB"
        }
        return fileSizeString
    }

    /***
     * 配置rlv
     *
     * @param recyclerView
     * @param layoutManager
     */
    fun configRecyclerView(
        recyclerView: RecyclerView,
        layoutManager: RecyclerView.LayoutManager?
    ) {
        // setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its own
        // size, which lets it skip re-measuring itself on item updates.
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemAnimator(DefaultItemAnimator())
    }

    /**
     * Keeps the GPS prompt once it has been built, so later calls to oPenGps show the same dialog
     * instead of creating another.
     */
    private var dialog: CustomDialog? = null

    /**
     * Builds the GPS prompt on first use as a full-screen, non-cancelable dialog over a
     * half-transparent mask and shows it. Later calls only show it again. The mask colour is read
     * from whichever activity is on top when the dialog is first built.
     */
    fun oPenGps() {
        if (dialog == null) {
            dialog = CustomDialog.build(GpsOnBindView())
                .setMaskColor(
                    ActivityUtils.getTopActivity().resources.getColor(R.color.color_transparent_50)
                ).setFullScreen(true).setTheme(DialogX.THEME.LIGHT).setCancelable(false)
                .setBkgInterceptTouch(true)
            dialog?.show()
        } else
            dialog?.show()
    }



    /**
     * Checks only the GPS provider; network-based location being on does not count.
     * getSystemService is expected to return a LocationManager here, otherwise the !! throws.
     */
    fun isOpenMap(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Returns the number of whole years between the birth date and today as text, so a birthday
     * later in the current year has not yet been counted. month is 1 to 12, and an impossible date
     * makes LocalDate.of throw DateTimeException.
     */
    fun getBirthday(year: Int, month: Int, day: Int): String {
        //出生日期
        val newBirthDate = LocalDate.of(year, month, day)

        //获取系统现在的时间
        val nowDate = LocalDate.now()
        //计算器：计算日期传递参数：起始日期，截至日期
        //方法返回值是截至日期-起始日期的  天数/月数/年数
        val age =  ChronoUnit.YEARS.between(newBirthDate, nowDate)
        return age.toString()
    }

     /**
      * Converts Calendar's Sunday-first day numbers into Monday = "1" through Sunday = "7".
      */
     fun getWeek():String{
        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        return when(dayOfWeek){
            Calendar.SUNDAY -> {"7"}
            Calendar.MONDAY -> {"1"}
            Calendar.TUESDAY -> {"2"}
            Calendar.WEDNESDAY -> {"3"}
            Calendar.THURSDAY -> {"4"}
            Calendar.FRIDAY -> {"5"}
            Calendar.SATURDAY -> {"6"}
            else -> ""
        }
    }

    /**
     * Returns the default zone's standard offset in whole hours, without DST. Integer division
     * truncates, so a +5:30 zone gives "5" and -3:30 gives "-3".
     */
    fun getCurrentTimeZone():String{
        return  (TimeZone.getDefault().rawOffset / 3600000).toString()
    }

    /**
     * Adds the DST offset to the zone offset, so a +5:30 zone gives 330 and a +1:00 zone during
     * summer time gives 120.
     */
    fun getTimeZoneOffsetInMinutes(): Int {
        val calendar = Calendar.getInstance()
        val offsetMillis =
            calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        return offsetMillis / (60 * 1000)
    }

    /**
     * Shows a wait dialog on the top activity and always dismisses it after 5000 ms. Pressing back
     * closes it sooner. The delayed dismiss is still scheduled, so it also closes any WaitDialog
     * that is showing at that moment.
     */
    fun showAndDismissDialog(msg: String){
        WaitDialog.show(ActivityUtils.getTopActivity(), msg).setOnBackPressedListener {
            WaitDialog.dismiss()
            return@setOnBackPressedListener false
        }

        // Runs on the UI thread whichever thread called this, because dialogs must be dismissed
        // there.
        ThreadUtils.runOnUiThreadDelayed({
            WaitDialog.dismiss()
        }, 5000)
    }

    /**
     * Like showAndDismissDialog, but the delay can be set (6000 ms by default), and the back
     * handler does not dismiss it.
     */
    fun showAndDismissSixDialog(msg: String, time: Long = 6000){
        WaitDialog.show(ActivityUtils.getTopActivity(), msg).setOnBackPressedListener {
            return@setOnBackPressedListener false
        }

        ThreadUtils.runOnUiThreadDelayed({
            WaitDialog.dismiss()
        }, time)
    }

    /**
     * Detects the system by trying to load a class that only that system provides. Any failure to
     * load means false.
     */
    fun isHarmonyOs(): Boolean { //华为鸿蒙系统检测
        try {
            //加载仅鸿蒙系统才有的类
            Class.forName("ohos.utils.system.SystemCapability")
            return true
        } catch (e: Exception) {
        }
        return false;
    }

    /**
     * Scans at most 30 running services and returns true on the first whose class name equals
     * className exactly, so a short name without its package never matches.
     */
    fun isServiceWorked(className:String): Boolean {
        var isWork = false
        val myManager = App.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService = myManager.getRunningServices(30) as List<ActivityManager.RunningServiceInfo>
        for (i in runningService.indices) {
            if (runningService[i].service.className == className) {
                isWork = true
                break
            }
        }
        return isWork
    }

    /**
     * Adds up file lengths below `file` recursively. If anything throws, for example listFiles
     * returning null for a non-directory or an unreadable folder, the stack trace is printed and
     * the size gathered so far is returned.
     */
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Shared counter for count. It survives between calls, so each result includes all earlier
     * counts until setCount clears it.
     */
    private var spaceCharacter = 0
    /**
     * Returns -1 for null or empty input. Otherwise it adds the number of plain space characters
     * in str to spaceCharacter and returns that running total; tabs and other whitespace are not
     * counted.
     */
    fun count(str: String?): Int {
        if (str.isNullOrEmpty()) {
            println("字符串为空");
            return -1;
        }
        for (index in 0 until str.length) { //遍历字符串
            if (str[index] == ' ') { //判断是否是空格
                spaceCharacter++;
            }
        }
        // For example, after setCount, "a b c" returns 2, and calling it again without reset
        // returns 4.
        return spaceCharacter;//返回空白字符串的数量
    }


    /**
     * Clears the running space total; call it before count when only one string's spaces are
     * wanted.
     */
    fun setCount(){
        spaceCharacter = 0

    }

    /**
     * 创建图片文件
     */
    fun createImageFile(baseFolder: File?): File? {
        // Names the file by the current time down to the second, so two calls within the same
        // second give the same file. Only the File object is built; nothing is created on disk.
        val timeFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val currentTimeMillis: Long = System.currentTimeMillis()
        val nowTime: String = timeFormat.format(currentTimeMillis)
        return File(baseFolder, "$nowTime.jpg")
    }

    /**
     * Removes the bond, disconnects and releases the BLE connection for the stored device address,
     * then deletes the device, label, firmware, notification toggle, style and card-list
     * preferences.
     */
    fun unBind(){
        EasyBLE.getInstance().removeBond(SPUtils.getInstance().getString("DEVICE"))
        EasyBLE.getInstance().disconnectConnection(SPUtils.getInstance().getString("DEVICE"))
        EasyBLE.getInstance().releaseConnection(SPUtils.getInstance().getString("DEVICE"))
        // The address is read three times from "DEVICE" above, so the BLE calls must run before
        // that key is removed.
        SPUtils.getInstance().remove("DEVICE")
        SPUtils.getInstance().remove("deviceName")
        SPUtils.getInstance().remove("SN")
        SPUtils.getInstance().remove("laber")
        SPUtils.getInstance().remove("laberName")
        SPUtils.getInstance().remove("deviceSerialValue")
        SPUtils.getInstance().remove("gpsTime")
        SPUtils.getInstance().remove("wb_bb")
        SPUtils.getInstance().remove("wb_xh")
        SPUtils.getInstance().remove("dt_bb")
        SPUtils.getInstance().remove("dt_yq")
        SPUtils.getInstance().remove("mKll")
        SPUtils.getInstance().remove("mPls")
        SPUtils.getInstance().remove("mBs")
        SPUtils.getInstance().remove("isUp")
        SPUtils.getInstance().remove("qq")
        SPUtils.getInstance().remove("wx")
        SPUtils.getInstance().remove("mms")
        SPUtils.getInstance().remove("call")
        SPUtils.getInstance().remove("dialbackground")
        SPUtils.getInstance().remove("platform")
        SPUtils.getInstance().remove("selectedStyle")
        SPUtils.getInstance().remove("listCards")
        SPUtils.getInstance().remove("listCardsF")
        SPUtils.getInstance().remove("listCards7")
        SPUtils.getInstance().remove("listCardsFitness2")
        SPUtils.getInstance().remove("listCardsRunner2")
        SPUtils.getInstance().remove("listCards7MRosecare2")
        SPUtils.getInstance().remove("listCardsGolf2")
        SPUtils.getInstance().remove("listCards8")
        SPUtils.getInstance().remove("listCards16_17")
        SPUtils.getInstance().remove("listCards18")
    }

    /**
     * Counts an empty label as this group too, so the checks return true before any device has
     * been bound.
     */
    fun isMan(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string.isEmpty()
                || string == "DOF6"
                || string == "DOF7"
                || string == "DOF8"
    }

    /**
     * Matches only the exact "DOF6" label, unlike isMan, which also accepts DOF7, DOF8 and an
     * empty label.
     */
    fun isAloneMan(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "DOF6"
    }

    fun isWoman(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "DOF6M"
    }

    fun isDOF7(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "DOF7"
    }

    /**
     * Each of these model checks compares the stored label with one fixed string and returns true
     * only on an exact, case-sensitive match.
     */
    fun isFitness2(): Boolean {
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Fitness2"
    }
    fun isRunner2(): Boolean {
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Runner2"
    }
    fun isGolf2(): Boolean {
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Golf2"
    }
    fun isRosecare2(): Boolean {
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Rosecare2"
    }

    fun isDOF7M(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "DOF7M"
    }

    fun isDOF8(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "DOF8"
    }
    fun isDOF16(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Zeus2"
    }
    fun isDOF17(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Queen2"
    }
    fun isConquer2(): Boolean {
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Conquer2"
    }
    fun isWhistler2(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Whistler2"
    }
    fun isCity2(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh City2"
    }
    fun isRunner3(): Boolean{
        val string = SPUtils.getInstance().getString("laber")
        return string == "Vinsbäh Runner3"
    }
    /**
     * Reads the separate "platform" entry rather than the label, so a model and a platform check
     * can both be true.
     */
    fun isRT500(): Boolean {
        val platform = SPUtils.getInstance().getString("platform")
        return platform == "RT500"
    }
    fun isSFLI(): Boolean {
        val platform = SPUtils.getInstance().getString("platform")
        return platform == "SFLI"
    }

    /**
     * Returns a colour resource id, not a colour value; callers need to resolve it, for example
     * with ColorUtils.getColor.
     */
    fun switchTextColor(): Int{
        return if(isMan())
            R.color.white
        else
            R.color.app_hei_333
    }

    fun switchLineTextColor(): Int{
        return if(isMan())
            R.color.white
        else
            R.color.text_color_ABABAB
    }

    fun switchGridColor(): Int{
        return if(isMan())
            R.color.grid_color
        else
            R.color.grid_color_1
    }

    //根据不同皮肤切换所有界面，非Fitness皮肤文字白色，Fitness皮肤文字黑色
    fun switchSportTextColor(tv: TextView, isExpend: Boolean) {
        //男版，dof7\dof8
        if(isMan() || isDOF8() || isDOF7()){
            // isMan already includes DOF7 and DOF8, so for those labels the text is white whatever
            // isExpend is.
            tv.setTextColor(ColorUtils.getColor(R.color.white))
        } else {  //女版
            if(!isExpend){
                tv.setTextColor(ColorUtils.getColor(R.color.app_hei_333))
            }else{
                tv.setTextColor(ColorUtils.getColor(R.color.white))
            }
        }

    }

    //Fitness皮肤切换为黑色文字
    fun switchFitnessTextColor(): Int{
        // Always returns the same dark resource id whatever label is stored.
        return R.color.app_hei_333
    }

    //Fitness皮肤切换为黑色文字
    fun switchFitnessTextColor(tv: TextView, isExpend: Boolean) {
        if(!isExpend){
            tv.setTextColor(ColorUtils.getColor(R.color.app_hei_333))
        }else{
            tv.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    /**
     * Clears the stored last-update times for each data kind, together with the label name, so
     * that the next sync cannot rely on earlier timestamps.
     */
    fun clearTime(){
        SPUtils.getInstance().remove("sportTimeDay")
        SPUtils.getInstance().remove("sportTimeHour")
        SPUtils.getInstance().remove("divingTimeDay")
        SPUtils.getInstance().remove("divingTimeHour")
        SPUtils.getInstance().remove("stepDataUpdateTime")
        SPUtils.getInstance().remove("floorDataUpdateTime")
        SPUtils.getInstance().remove("calorieDataUpdateTime")
        SPUtils.getInstance().remove("heartRateDataUpdateTime")
        SPUtils.getInstance().remove("bloodOxygenDataUpdateTime")
        SPUtils.getInstance().remove("sleepDataUpdateTime")
        SPUtils.getInstance().remove("performanceDataUpdateTime")
        SPUtils.getInstance().remove("drinkWaterDataUpdateTime")
        SPUtils.getInstance().remove("breathDataUpdateTime")
        SPUtils.getInstance().remove("temperatureUpdateTime")
        SPUtils.getInstance().remove("MenstrualPeriodUpdateTime")
        SPUtils.getInstance().remove("MenstrualDayUpdateTime")
        SPUtils.getInstance().remove("pregnancyDataUpdateTime")
        SPUtils.getInstance().remove("events_data_update_time")
        SPUtils.getInstance().remove("laberName")
        SPUtils.getInstance().remove("performanceDataUpdateJkTime")
    }

    /**
     * Loads a default avatar chosen by sex (2 selects the woman image) when headImg is empty.
     * Otherwise headImg is passed to Glide as a path or URL, with a placeholder shown while it
     * loads.
     */
    fun setDefaultHead(context: Context, headImg: String?, sex: Int, imgTx: CircleImageView){
        // The empty check is what decides; with an empty or null path isFileExists is false, so
        // the default branch runs.
        if (TextUtils.isEmpty(headImg) && !FileUtils.isFileExists(headImg)) {
            Glide.with(context).load(if (sex == 2) R.mipmap.head_default_woman else R.mipmap.head_default_man).into(imgTx)
        } else {
            Glide.with(context).load(headImg)
                .placeholder(R.mipmap.head_default_bc).into(imgTx)
        }
    }

    /**
     * Divides in BigDecimal and rounds HALF_UP to `scale` decimals, for example (10.0, 3.0, 2)
     * gives 3.33. A zero divisor prints a stack trace and returns 0.0 instead of throwing.
     */
    fun chuFa(d1: Double, d2: Double, scale: Int): Double {
        if (d2 == 0.0) {
            try {
                throw Exception("分母不能为0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0.0
        }
        // Building from toString keeps the short decimal form of each operand, so the division is
        // not affected by binary rounding of values such as 0.1.
        val b1 = BigDecimal(d1.toString())
        val b2 = BigDecimal(d2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * createBitmap
     *
     * @param v View
     * @return Bitmap
     */
    fun createBitmap2(ctx: Context, v: View): Bitmap {
        // The view must already be laid out; a width or height of 0 makes Bitmap.createBitmap
        // throw IllegalArgumentException.
        var bm = Bitmap.createBitmap(
            v.width,
            v.height, Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bm)
        c.drawColor(SkinCompatResources.getColor(ctx, R.color.transparent))
        v.draw(c)
        return bm
    }

    /**
     * Returns null when the scroll view has no child. Otherwise it draws the whole first child,
     * including the part scrolled off screen, into one bitmap.
     */
    fun createLongBitmap2(ctx: Context, v: NestedScrollView): Bitmap? {
        val child = v.getChildAt(0)
        if (child == null) return null
        else
        {
            // RGB_565 has no alpha channel and uses half the memory of ARGB_8888, which matters
            // for tall content; transparent areas come out black.
            var bitmap :Bitmap? = Bitmap.createBitmap(child.width,child.height, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap!!)
            child.draw(canvas)
            return bitmap
        }
    }

    /**
     * Looks up the connection for the stored device address and counts it as connected only once
     * service discovery has finished. Earlier states, or no connection at all, return false.
     */
    fun isBleConnected(): Boolean{
        if(EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null){
            val connection: Connection? = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
            if(connection?.connectionState == ConnectionState.SERVICE_DISCOVERED){
                return true
            }
        }

        return false
    }

    /**
     * Maps sport keys to the two-character codes used by the watch, with empty text for unknown
     * keys. The three marathon keys also depend on sportsTypeName, and a name not listed leaves
     * the result empty.
     */
    fun getSport(sportsType: String, sportsTypeName: String): String{
        var sports = ""
        when (sportsType){
            "run_outside" -> sports = "01"
            "run_inside" -> sports = "02"
            "walk_outside" -> sports = "03"
            "walk_inside" -> sports = "04"
            "rider_outside" -> sports = "05"
            "rider_inside" -> sports = "06"
            "swim_inside" -> sports = "07"
            "swim_outside" -> sports = "08"
            "climb_macheine" -> sports = "0b"
            "hiking" -> sports = "09"
            "climb" -> sports = "0a"
            "trail_run" -> sports = "0c"
            "combined_motion" -> sports = "0e"
            "ellipticals" -> sports = "0f"
            "indoor_boat" -> sports = "11"
            "outdoor_boat" -> sports = "10"
            "triation" -> sports = "0d"
            "boxing" -> sports = "12"
            "strength_training" -> sports = "18"
            "shaping" -> sports = "2d"
            "dumb" -> sports = "13"
            "aerobics" -> sports = "14"
            "yoga" -> sports = "15"
            "rope_skip" -> sports = "16"
            "tenis" -> sports = "17"
            "skiing" -> sports = "19"
            "cross_country_skiing" -> sports = "1b"
            "skis_ski" -> sports = "1a"
            "canoe" -> sports = "1d"
            "sup" -> sports = "1c"
            "marathon_trail_run"-> when(sportsTypeName){
                "马拉松运动课程跑" -> sports = "20"
                "马拉松计划跑" -> sports = "23"
            }
            "marathon_run_inside" -> when(sportsTypeName) {
                "马拉松运动课程跑" -> sports = "1f"
                "马拉松计划跑" -> sports = "22"
            }
            "marathon_run_outside" -> when(sportsTypeName) {
                "马拉松运动课程跑" -> sports = "1e"
                "马拉松计划跑" -> sports = "21"
                "马拉松运动" -> sports = "24"

            }
        }
        return sports
    }

    /**
     * Maps fitness keys to watch codes in the same form as getSport. Two keys share one code, so
     * the mapping cannot be reversed.
     */
    fun getFitness(sportsType: String): String{
        var sports = ""
        when (sportsType){
            "fitness_funtional" -> sports = "28"       // 功能性
            "fitness_strength" -> sports = "26"        // 力量训练
            "fitness_stability" -> sports = "2c"       // 稳定性
            "fitness_stretch" -> sports = "27"         // 拉伸训练
            "fitness_core" -> sports = "29"            // 核心训练
            "fitness_mode" -> sports = "25"            // 健身有氧
            "fitness_burst" -> sports = "2b"           // 爆发力
            "fitness_aerobi" -> sports = "25"          // 有氧模式
            "fitness_unarmed" -> sports = "2a"          // 徒手训练
        }
        return sports
    }

    /**
     * Translates Chinese sport names into English labels. Several fitness entries map to
     * themselves unchanged, and any unknown name returns a fixed Chinese fallback string rather
     * than empty text.
     */
    fun spoTypeEn(type: String): String{
        var spoName = ""
        when(type) {
            "室外行走" -> spoName = "Outdoor Walk"
            "室内行走" -> spoName = "Indoor Walk"
            "室外跑步" -> spoName = "Outdoor Run"
            "室内跑步" -> spoName = "Indoor Run"
            "室内骑行" -> spoName = "Indoor Ride"
            "室外骑行" -> spoName = "Outdoor Ride"
            "室外划船" -> spoName = "Outdoor rowing"
            "户外划船" -> spoName = "Outdoor rowing"
            "户外游泳" -> spoName = "Outdoor Swim"
            "户外徒步" -> spoName = "Hiking"
            "自由潜水" -> spoName = "Free diving"
            "登山" -> spoName = "Mountaineering"
            "登山机" -> spoName = "Climbing machine"
            "有氧运动" -> spoName = "Aerobic exercise"
            "越野跑" -> spoName = "Cross country race"
            "铁人三项" -> spoName = "Triathlon"
            "复合运动" -> spoName = "Compound exercise"
            "哑铃" -> spoName = "Dumb Bell"
            "网球" -> spoName = "Tennis"
            "椭圆机" -> spoName = "Elliptical trainer"
            "跳绳" -> spoName = "Jump Rope"
            "拳击" -> spoName = "Boxing"
            "瑜伽" -> spoName = "Yoga"
            "力量训练" -> spoName = "Strength Training"
            "划船机" -> spoName = "Indoor Rower"
            "皮划艇" -> spoName = "Kayak"
            "桨板冲浪" -> spoName = "Paddle boarding"
            "浆板冲浪" -> spoName = "Paddle boarding"
            "爆发力训练" -> spoName = "爆发力训练"
            "有氧训练" -> spoName = "有氧训练"
            "核心训练" -> spoName = "核心训练"
            "稳定性训练" -> spoName = "稳定性训练"
            "功能性训练" -> spoName = "功能性训练"
            "徒手训练" -> spoName = "徒手训练"
            "拉伸训练" -> spoName = "拉伸训练"
            "健身力量训练" -> spoName = "健身力量训练"
            "滑雪" -> spoName = "Ski"
            "越野滑雪" -> spoName = "Cross-country skiing"
            "雪板滑雪" -> spoName = "Snowboarding"
            "仪表潜水" -> spoName = "Instrument diving"
            "狩猎潜水" -> spoName = "Hunting diving"
            "泳池游泳" -> spoName = "Swimming pool"
            "马拉松计划跑" -> spoName = "Marathon Planned Run"
            "马拉松课程跑" -> spoName = "Marathon Course Run"
            "马拉松运动跑" -> spoName = "Marathon Running"
            else -> spoName = "未能识别出运动"
        }

        return spoName
    }

    /**
     * Converts the same sport names into traditional Chinese characters, with a
     * traditional-character fallback for unknown names. It has an entry for "塑形运动" that spoTypeEn
     * lacks.
     */
    fun spoTypeTraditional(type: String): String{
        var spoName = ""
        when(type) {
            "室外行走" -> spoName = "室外行走"
            "室内行走" -> spoName = "室內行走"
            "室外跑步" -> spoName = "室外跑步"
            "室内跑步" -> spoName = "室內跑步"
            "室内骑行" -> spoName = "室內騎行"
            "室外骑行" -> spoName = "室外騎行"
            "室外划船" -> spoName = "室外划船"
            "户外划船" -> spoName = "戶外划船"
            "户外游泳" -> spoName = "戶外游泳"
            "户外徒步" -> spoName = "戶外徒步"
            "自由潜水" -> spoName = "自由潛水"
            "登山" -> spoName = "登山"
            "登山机" -> spoName = "登山機"
            "有氧运动" -> spoName = "有氧運動"
            "越野跑" -> spoName = "越野跑"
            "铁人三项" -> spoName = "鐵人三項"
            "复合运动" -> spoName = "複合運動"
            "哑铃" -> spoName = "啞鈴"
            "网球" -> spoName = "网球"
            "椭圆机" -> spoName = "橢圓機"
            "跳绳" -> spoName = "跳繩"
            "拳击" -> spoName = "拳擊"
            "瑜伽" -> spoName = "瑜伽"
            "力量训练" -> spoName = "力量訓練"
            "塑形运动" -> spoName = "塑形運動"
            "划船机" -> spoName = "室內划船機"
            "皮划艇" -> spoName = "皮艇"
            "桨板冲浪" -> spoName = "槳板衝浪"
            "浆板冲浪" -> spoName = "槳板衝浪"
            "爆发力训练" -> spoName = "爆發力訓練"
            "有氧训练" -> spoName = "有氧訓練"
            "核心训练" -> spoName = "核心訓練"
            "稳定性训练" -> spoName = "穩定性訓練"
            "功能性训练" -> spoName = "功能性訓練"
            "徒手训练" -> spoName = "徒手訓練"
            "拉伸训练" -> spoName = "拉伸訓練"
            "健身力量训练" -> spoName = "健身力量訓練"
            "滑雪" -> spoName = "滑雪"
            "越野滑雪" -> spoName = "越野滑雪"
            "雪板滑雪" -> spoName = "雪板滑雪"
            "仪表潜水" -> spoName = "儀表潛水"
            "狩猎潜水" -> spoName = "狩獵潛水"
            "泳池游泳" -> spoName = "泳池游泳"
            "马拉松计划跑" -> spoName = "馬拉松計劃跑"
            "马拉松课程跑" -> spoName = "馬拉松課程跑"
            "马拉松运动跑" -> spoName = "馬拉松運動跑"

            else -> spoName = "未能識別出運動"
        }

        return spoName
    }

    /**
     * Treats avgSpeed as decimal minutes and shows whole minutes and seconds, so 5.5 becomes
     * "5'30\"". The fractional digits are read back as "0.xx" and multiplied by 60. Seconds are
     * not zero-padded, so 5.05 gives "5'3\"".
     */
    fun getPs(avgSpeed: Float): String {
        val builder = StringBuilder()
        val sAvgSpeed = avgSpeed.toString()
        if (!TextUtils.isEmpty(sAvgSpeed) && sAvgSpeed.contains(".")) {
            val split = sAvgSpeed.split(".")

            builder.append(split[0] + "'")
            // Rounding to two decimals before roundToInt keeps float noise in the fraction from
            // changing the seconds.
            val mis = roundDouble2(("0." + split[1]).toDouble() * 60, 2)
            builder.append(mis.roundToInt())
            builder.append("\"")
        }
        return builder.toString()
    }

    /**
     * Inverts a speed into a per-unit pace, rounded to two decimals, then splits it into minutes
     * and zero-padded seconds. For 0.16: 1 / 0.16 = 6.25, so 0.25 * 60 = 15, which gives "6'15\"".
     * A value of 0 gives an infinite pace, which roundDouble turns into "0.00", so the result is
     * "0'00\"".
     */
    fun getSpeedValue(value: Float): String? {
        // The 1.0 / value division is done in Double, because the Float argument is widened before
        // dividing.
        val result = roundDouble(1.0 / value, 2)
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(result) && result.contains(".")) {
            val split = result.split(".")
            builder.append(split[0] + "'")
            val mis = roundDouble2(("0." + split[1]).toDouble() * 60, 2)
            val seconds = mis.roundToInt()
            builder.append(if (seconds > 9) "$seconds" else "0$seconds")
            builder.append("\"")
        }
        return builder.toString()
    }

    /**
     * Does nothing unless the stored device has finished service discovery, so the buffers are
     * cleared only while a link is active.
     */
    fun resettingBle() {
        if (isBleConnected()) {
            //1.先把bleUtils中的数据清空
            BleUtils.sIntance.setResettingBle()
            //2.接着清除剩余字节数据的stringBuilder
            HexUtil.clearStringBuilder();
            //3.最后清空rest，当rest为true时，不进行增量更新。反之就是增量更新
            BleUtils.sIntance.setCleaByte()
        }
    }
    /**
     * Zero-pads both fields, so 125 gives "02'05\"". Minutes are not wrapped into hours.
     */
    fun seconds2MinSecond(seconds: Int): String {
        val minutes = seconds /60
        val remainingSeconds =  seconds % 60
        return String.format("%02d\'%02d\"", minutes, remainingSeconds)
    }

    /**
     * Decodes the Base64 text and decrypts it with AES in ECB mode, using the fixed in-code key
     * and PKCS7 padding, returning the plaintext as a string. Malformed Base64 throws
     * IllegalArgumentException, and a wrong key or damaged ciphertext makes doFinal throw.
     */
    fun aes2Phone(phone: String): String{
        val key = "YOUR_AES_KEY_16B"
        val keySpec = SecretKeySpec(key.toByteArray(), "AES")
        val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec)

        // 使用java.util.Base64来解码
        val decodedPassword = java.util.Base64.getDecoder().decode(phone)

        // The String constructor decodes the bytes with the platform default charset, which is
        // UTF-8 on Android.
        return String((cipher.doFinal(decodedPassword)))
    }

    /**
     * Applies the stored skin type, falling back to the MAN value when none has been saved.
     */
    fun skinChange(){
        SkinUtil.switchSkin(SPUtils.getInstance().getInt("skinType", SkinTypeEnum.MAN.value))
    }

    //判断ArrayList是否包含负数
    fun isHasNegative(entries: ArrayList<Entry>?): Boolean{
        // Returns true if any entry's y value is below zero. A null or empty list gives false, and
        // zero does not count as negative.
        var isHasNegative = false
        if(entries != null && entries.isNotEmpty()){
            entries.forEach {
                if(it.y < 0){
                    isHasNegative = true
                }
            }
        }

        return isHasNegative
    }

    //获取是否红米品牌手机
    fun isRedmiDevice(): Boolean {
        // The manufacturer is compared case-insensitively, while the model prefix is compared
        // case-sensitively.
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        if (manufacturer.equals("xiaomi", ignoreCase = true)) {
            if (model.startsWith("Redmi")) {
                return true
            }
        }
        return false
    }

    /**
     * Expects a data-URI style string and decodes only the part after the first comma. Empty
     * input, input without a comma, bad Base64 and image bytes that do not decode all return null.
     */
    fun base64ToBitmap(base64Data: String): Bitmap?{
        if(TextUtils.isEmpty(base64Data)){
            return null
        }else{
            try{
                val decoder = java.util.Base64.getDecoder()
                // dropLastWhile removes trailing empty pieces, so "prefix," leaves a single piece
                // and index 1 throws, which the empty catch turns into null.
                var base64Image = base64Data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1] // 只取逗号后面的Base64编码字符串
                val imageBytes = decoder.decode(base64Image)
                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

            }catch (e: Exception){

            }
        }

        return null
    }

    /**
     * Returns the frame nearest to time 0, or null if none can be extracted. A path that cannot be
     * opened makes setDataSource throw to the caller.
     */
    fun getVideoFirstFrame(videoPath: String): Bitmap? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            return mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
        } finally {
            // release runs in finally so that the native retriever is freed on both the return and
            // the exception path.
            mediaMetadataRetriever.release()
        }
    }

    /**
     * Returns the duration metadata as text in milliseconds, or null when the file does not
     * provide it.
     */
    fun getVideoDuration(videoPath: String): String? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    /**
     * Writes bm as a JPEG at quality 80 into a new timestamped file under Config.IMAGE and returns
     * both the path and the File. With a null bitmap the file is still created but stays empty.
     */
    fun saveFile(bm: Bitmap?): VideoCoverBean{
        val videoCoverFile = VideoCoverBean()
        val dirFile = File(Config.IMAGE)  //检查图片目录是否存在
        if (!dirFile.exists()) {
            dirFile.mkdir() //创建文件夹
        }
        // The path is joined by plain concatenation, so Config.IMAGE must end with a separator for
        // the file to land inside that folder.
        videoCoverFile.videoCoverPath = Config.IMAGE + System.currentTimeMillis() + ".jpg"
        val file = File(videoCoverFile.videoCoverPath)
        videoCoverFile.videoCoverFile = file

        // Failure to open the stream throws to the caller; the stream is closed only on the normal
        // path.
        val bos = BufferedOutputStream(FileOutputStream(file))
        bm?.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()

        return videoCoverFile
    }

    /**
     * Replaces the named file under Config.MARATHON with content, creating missing folders first.
     * Any I/O failure is printed and swallowed, so the caller cannot tell whether the write
     * succeeded.
     */
    fun saveToSDCard(mActivity: Activity?, filename: String?, content: String) {
        try {
            val appDir = File(Config.MARATHON)
            if (!appDir.exists()) {
                appDir.mkdirs()
            }
            val targetFile = File(appDir, filename)
            // Deleting first and then calling createNewFile means the file always holds only the
            // new content, never old content left behind.
            if (targetFile.exists()) {
                targetFile.delete()
            }
            targetFile.createNewFile()
            val out = FileOutputStream(targetFile)
            out.write(content.toByteArray())
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //生成头像
    fun generateAvatar(context: Context, text: String?): Bitmap {
        // 创建一个空白的256x256像素的Bitmap
        val bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        // The background colour is read without a theme, from the context's resources.
        val canvas = Canvas(bitmap)
        canvas.drawColor(context.resources.getColor(R.color.color_ff3dbaf4))

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.textSize = 128f
        paint.typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        paint.textAlign = Paint.Align.CENTER

        val x = 128f // 文本水平居中
        // drawText uses y as the baseline, so 128 + 64 = 192 places the glyphs roughly in the
        // vertical middle of the 256-pixel square; the true centre depends on the font's ascent
        // and descent.
        val y: Float = (128f + paint.getTextSize() / 2) // 文本垂直居中

        canvas.drawText(text!!, x, y, paint)

        return bitmap
    }

    /**
     * Fills a width-by-height bitmap with the avatar colour and draws name in white bold at
     * textSize. Centring is done by measuring the text rather than by setting an alignment.
     */
    fun generateAvatar(context: Context, name: String?, width: Int, height: Int, textSize: Int): Bitmap{
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint()
        paint.textSize = textSize.toFloat()
        paint.color = Color.WHITE
        paint.typeface = Typeface.DEFAULT_BOLD

        // 设置背景颜色
        paint.color = context.resources.getColor(R.color.color_ff3dbaf4)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // 设置文本颜色
        paint.color = Color.WHITE

        // 计算文本绘制的位置
        val x = (width - paint.measureText(name)) / 2
        // Again y is the baseline: with height 100 and textSize 40 it is 40 + 30 = 70, which puts
        // the text box roughly in the middle.
        val y = textSize + (height - textSize) / 2f

        canvas.drawText(name!!, x, y, paint)

        return bitmap
    }

    /**
     * Reformats "yyyy-MM-dd HH:mm:ss" into a date-only form: a month-name form when the app locale
     * is English, the year/month/day character form otherwise. Unparseable input prints a stack
     * trace and returns an empty string.
     */
    fun originalDateString(originalDateString: String): String{
        // 将原始日期字符串解析为Date对象
        val inputSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val outputSdf : SimpleDateFormat
        // Month names follow the device default locale, not the app locale, so the English pattern
        // can still show another language's month name.
        if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
            outputSdf =SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        }else{
            outputSdf =SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        }

        try {
            val inputDate: Date = inputSdf.parse(originalDateString)
            return outputSdf.format(inputDate)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Works like originalDateString but keeps the hour and minute in 24-hour form.
     */
    fun originalDateStringHourMinute(originalDateString: String): String{
        // 将原始日期字符串解析为Date对象
        val inputSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val outputSdf : SimpleDateFormat
        if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
            outputSdf =SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
        }else{
            outputSdf =SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
        }

        try {
            val inputDate: Date = inputSdf.parse(originalDateString)
            return outputSdf.format(inputDate)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Turns a displayed date back into "yyyy-MM-dd". On English, the "MMM dd, yyyy" text is first
     * converted into the character form, so both paths share the final parse.
     */
    fun originalDateStringNumeral(originalDateString: String): String {
        // 将原始日期字符串解析为Date对象
        val outputSdf: SimpleDateFormat
        val outputSdf1: SimpleDateFormat

        var originalDateStringNumeral = originalDateString
        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            val inputSdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
            val inputSdf1 = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
            outputSdf1 = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            outputSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // This first parse sits outside the try, so a malformed English date throws
            // ParseException to the caller instead of returning an empty string.
            originalDateStringNumeral = inputSdf1.format(inputSdf.parse(originalDateStringNumeral))
        } else {
            outputSdf1 = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            outputSdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        }

        try {
            val inputDate: Date = outputSdf1.parse(originalDateStringNumeral)
            return outputSdf.format(inputDate)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Parses "yyyy-MM" and reformats it according to the app locale. Input that does not match
     * throws DateTimeParseException; there is no fallback.
     */
    fun originalDateStringNumeralYearMonth(originalDateString: String): String{
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM")
        val parsedDate = YearMonth.parse(originalDateString, inputFormatter)

        var outputFormat : DateTimeFormatter
        if(LanguageUtil.getAppLocale() == Locale.ENGLISH){
            // The English form is the numeric month, a spaced comma and the year, for example "03
            // , 2025"; it has no month name.
            outputFormat =DateTimeFormatter.ofPattern("MM , yyyy")
        }else{
            outputFormat =DateTimeFormatter.ofPattern("yyyy年MM月")
        }

        return parsedDate.format(outputFormat)
    }

    /**
     * Gives month/day without zero padding, for example "3/7". Null or malformed input makes parse
     * throw, which the catch turns into an empty string.
     */
    fun originalDateStringNumeralMonthDay(originalDateString: String?): String{
        // 将原始日期字符串解析为Date对象
        val inputSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        val outputSdf =SimpleDateFormat("M/d", Locale.getDefault())

        try {
            val inputDate: Date = inputSdf.parse(originalDateString)
            return outputSdf.format(inputDate)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Gives the hour and minute with Chinese unit characters, zero-padded and in 24-hour form.
     * Failures return an empty string.
     */
    fun originalDateStringNumeralHourMinute(originalDateString: String?): String{
        // 将原始日期字符串解析为Date对象
        val inputSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        val outputSdf =SimpleDateFormat("HH时mm分", Locale.getDefault())

        try {
            val inputDate: Date = inputSdf.parse(originalDateString)
            return outputSdf.format(inputDate)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return ""
    }

    /**
     * An Int converted to Float always prints with ".0", so the seconds part is always 0 and 7
     * gives "7'00\"".
     */
    fun getSpeed(speed: Int): String {
        val builder = StringBuilder()
        val sAvgSpeed = speed.toFloat().toString()
        if (!TextUtils.isEmpty(sAvgSpeed) && sAvgSpeed.contains(".")) {
            val split = sAvgSpeed.split(".")

            builder.append(split[0] + "'")
            val mis = roundDouble2(("0." + split[1]).toDouble() * 60, 2)
            val seconds = mis.roundToInt()
            builder.append(if (seconds > 9) "$seconds" else "0$seconds")
            builder.append("\"")
        }
        return builder.toString()
    }

    /**
     * Drops the year from a "yyyy-MM-dd" string when it is the current year, so dates in the
     * current year show as "MM-dd". Other years come back unchanged. The first part must be
     * numeric, otherwise toInt throws.
     */
    fun displayDate(date: String): String {
        val currentDate = GregorianCalendar()
        val currentYear = currentDate[Calendar.YEAR]

        val parts = date.split("-")
        val year = parts[0].toInt()

        return if (year == currentYear) {
            parts[1] + "-" + parts[2]
        } else {
            date
        }
    }

    /**
     * Joins two character-form dates into a range, shortening it when the years match the current
     * one. Malformed input makes sdf.parse throw ParseException.
     */
    fun formatDates(startDateStr: String, endDateStr: String): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        val currentCalendar = Calendar.getInstance()

        val startDate = sdf.parse(startDateStr)
        val endDate = sdf.parse(endDateStr)

        val currentYear = currentCalendar[Calendar.YEAR]
        val startYear = if (startDate != null) startDate.year + 1900 else null
        val endYear = if (endDate != null) endDate.year + 1900 else null

        // Date.year counts from 1900, hence the + 1900. When both dates fall in the current year,
        // the range shows month and day on both sides.
        return if (startYear != null && startYear == currentYear && endYear != null && endYear == currentYear) {
            val startSdf = SimpleDateFormat("MM月dd日")
            val endSdf = SimpleDateFormat("MM月dd日")
            "${startSdf.format(startDate)}-${endSdf.format(endDate)}"
        } else if (startYear != null && startYear == currentYear && (endYear == null || endYear != currentYear)) {
            // When only the start is in the current year, the end is written as the literal "1月"
            // followed by the end's day, whatever its actual month.
            val startSdf = SimpleDateFormat("MM月dd日")
            val endSdf = SimpleDateFormat("dd日")
            "${startSdf.format(startDate)}-1月${endSdf.format(endDate)}"
        } else {
            "${sdf.format(startDate)}-${sdf.format(endDate)}"
        }
    }

    /**
     * Queries the DATA column for the URI and returns the first row's file path. The result is
     * null when the provider returns no cursor or no rows, and getColumnIndexOrThrow throws if the
     * column is missing.
     */
    fun getVideoPathFromUri(context: Context, videoUri: Uri): String? {
        var videoPath: String? = null
        val projection = arrayOf(MediaStore.Video.Media.DATA)

        var cursor: Cursor? = null
        try {
            val contentResolver = context.contentResolver
            cursor = contentResolver.query(videoUri, projection, null, null, null)

            // 检查cursor是否为null，并且cursor.moveToFirst()成功
            if (cursor != null && cursor.moveToFirst()) {
                videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
            }
        } finally {
            // 关闭cursor，防止内存泄漏
            cursor?.close()
        }

        return videoPath
    }

    /**
     * 判断是什么格式的照片
     * @param path   file path
     */
    fun getImageFormat(path: String?): String {
        var format = "UNKNOWN"

        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last dot, lower-cased in Locale.ROOT so that
            // locale-specific case rules do not change the match. With no dot, lastIndexOf gives
            // -1, so the whole path is compared.
            format = when(path?.substring(path.lastIndexOf(".") + 1)?.lowercase(Locale.ROOT)){
                "bmp" -> "BMP"
                "gif" -> "GIF"
                "jpg" -> "JPG"
                "png" -> "PNG"
                "jpeg" -> "JPEG"
                else -> "UNKNOWN"
            }
        }

        return format
    }

    //计算有效睡眠
    fun calculateEffectiveMinute(sleepTime: String, wakeTime: String, awakeTime: Int): String{
        // Computes asleep time as the span between the two clock times minus awakeTime minutes and
        // shows it in hours and minutes with localized unit strings.
        var durationInMinutes = 0
        if (LanguageUtil.getAppLocale() === Locale.ENGLISH) {
            // The substring offsets strip fixed-length leading text from each value, different for
            // English and other locales, before the "HH:mm" part is parsed; shorter input throws
            // StringIndexOutOfBoundsException.
            durationInMinutes = calculateMinuteDifference(sleepTime.substring(5), wakeTime.substring(6))
        }else {
             durationInMinutes = calculateMinuteDifference(sleepTime.substring(2), wakeTime.substring(2))
        }

        // For example, 23:00 to 07:00 is 480 minutes; with awakeTime 30 that leaves 450, shown as
        // 7 hours and 30 minutes.
        val effectiveMinutes = durationInMinutes - awakeTime
        // 将时间差转换为小时和分钟的形式
        val hours = effectiveMinutes / 60
        val minutes = effectiveMinutes % 60

        return "$hours${ActivityUtils.getTopActivity().getString(R.string.sleep_time_hour)}$minutes${ActivityUtils.getTopActivity().getString(R.string.common_minus)}"
    }

    /**
     * Takes bare "HH:mm" times with no prefix stripping and returns "hours:minutes" without
     * padding, so 425 minutes gives "7:5".
     */
    fun calculateEffectiveMinuteSy(sleepTime: String, wakeTime: String, awakeTime: Int): String{
        // 计算时间差，单位为分钟
        val durationInMinutes = calculateMinuteDifference(sleepTime, wakeTime)

        val effectiveMinutes = durationInMinutes - awakeTime
        // 将时间差转换为小时和分钟的形式
        val hours = effectiveMinutes / 60
        val minutes = effectiveMinutes % 60

        return "$hours:$minutes"
    }

    // 计算两个时间之间分钟差的函数
    private fun calculateMinuteDifference(sleepTime: String, wakeTime: String): Int {
        // Only the first two colon parts are read, so "HH:mm:ss" also works; the seconds are
        // ignored.
        val sleepTimeSplit = sleepTime.split(":")
        val wakeTimeSplit = wakeTime.split(":")
        var sleep_hour = sleepTimeSplit[0].toInt()
        var sleep_minute = sleepTimeSplit[1].toInt()
        var wake_hour = wakeTimeSplit[0].toInt()
        var wake_minute = wakeTimeSplit[1].toInt()

        // 将入睡时间和醒来时间转换为分钟
        val sleepTimeInMinutes = sleep_hour * 60 + sleep_minute
        var wakeTimeInMinutes = wake_hour * 60 + wake_minute

        // 如果入睡时间大于醒来时间，表示入睡时间是前一天的时间，需要加上一天的分钟数
        if (wakeTimeInMinutes < sleepTimeInMinutes) {
            // Adding a day's 1440 minutes handles sleep that crosses midnight, for example 23:00
            // to 07:00 becomes 1380 to 1860, which is 480. Equal times give 0, not a full day.
            wakeTimeInMinutes += 24 * 60
        }

        // 计算分钟差
        return wakeTimeInMinutes - sleepTimeInMinutes
    }

    //国内海外版本判断
    fun setOverseas(isOverseas: String){
        // An empty string and "0100" both store "domestic", and "0200" stores "abroad". Any other
        // value leaves the stored setting unchanged.
        when(isOverseas){
            "" -> SPUtils.getInstance().put("overseas", "domestic")
            "0100" -> SPUtils.getInstance().put("overseas", "domestic")
            "0200" -> SPUtils.getInstance().put("overseas", "abroad")
        }
    }

    //判断是否为邮箱
    private const val REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    /**
     * Pattern.matches requires the whole string to fit REGEX_EMAIL, and it compiles the pattern
     * again on each call.
     */
    fun isEmail(email: String): Boolean{
        return Pattern.matches(REGEX_EMAIL, email)
    }

    /**
     * Returns true for domestic, which is also the result when nothing has been stored yet.
     */
    fun getIsOverseas(): Boolean {
        return SPUtils.getInstance().getString("overseas", "domestic") == "domestic"
    }

    // 将目标时间转换为分钟数
    fun timeStringToMinutes(time: String): Int {
        // Expects a date and a time separated by one space and returns minutes since midnight, so
        // "… 08:15:00" gives 495. Without a space, parts[1] throws IndexOutOfBoundsException.
        val parts = time.split(" ")
        val timePart = parts[1]

        val timeParts = timePart.split(":")
        val hours = timeParts[0].toInt()
        val minutes = timeParts[1].toInt()

        return hours * 60 + minutes
    }

    /**
     * The flag-taking overload exists only from API 24, so older releases fall back to the
     * single-argument call.
     */
    fun fromHtml(source: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    /**
     * Returns the process name of the first running process reported as foreground, or null when
     * the list is null or none qualifies. It returns a process name, which may differ from a
     * package name.
     */
    fun getForegroundPackageName(context: Context): String? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val running = activityManager.runningAppProcesses
        if (running != null) {
            for (process in running) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.processName
                }
            }
        }
        return null
    }

    /**
     * Treats a notification as system-originated if its package is a system app, its channel id
     * contains "system" in any case, or it is marked ongoing. The checks run in that order and
     * stop at the first match.
     */
    fun isSystemNotification(context: Context, sbn: StatusBarNotification): Boolean {
        // 获取通知的 packageName
        val packageName = sbn.packageName

        // 检查 packageName 是否为系统应用程序包名
        if (isSystemApp(context, packageName)) {
            return true
        }

        // channelId 在 API 26-earlier 为空
        val channelId = sbn.notification.channelId
        if (channelId != null && channelId.contains("system", ignoreCase = true)) {
            return true
        }

        // An ongoing flag alone is enough, so persistent notifications from ordinary apps also
        // count.
        return sbn.notification.flags and Notification.FLAG_ONGOING_EVENT != 0
    }

    /**
     * Counts both preinstalled apps and updated preinstalled apps. A package the manager cannot
     * find returns false.
     */
    private fun isSystemApp(context: Context, packageName: String): Boolean {
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Maps a value from 1 to 100 to a single digit. `when` takes the first matching range and the
     * ranges share their endpoints, so 10 gives "0", 11 gives "1" and 100 gives "9". Values of 0
     * or less, or above 100, give an empty string.
     */
    fun getDl(dl: Int): String{
        return when(dl){
            in 1..10 -> "0"
            in 10..20 -> "1"
            in 20..30 -> "2"
            in 30..40 -> "3"
            in 40..50 -> "4"
            in 50..60 -> "5"
            in 60..70 -> "6"
            in 70..80 -> "7"
            in 80..90 -> "8"
            in 90..100 -> "9"
            else -> ""
        }
    }

    // 计算两个位置之间的距离
    fun getDistanceInKm(beginLat: Double, beginLng: Double, lat: Double, lng: Double): String{
        // LatLng takes latitude first, then longitude.
        val beginPosition = LatLng(beginLat, beginLng)
        val endPosition = LatLng(lat, lng)

        // AMapUtils.calculateLineDistance returns metres as a Float, so dividing by 1000 gives
        // kilometres, which are then formatted to two decimals with the default locale's
        // separator.
        val distance = AMapUtils.calculateLineDistance(beginPosition, endPosition) / 1000
        return String.format("%.2f", distance)
    }

    /**
     * Returns true when the package manager knows the package; an unknown name prints a stack
     * trace and returns false.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Writes a PNG copy of the image at path to savePath and returns the saved File. A name that
     * contains "png" anywhere is copied byte for byte instead of being re-encoded.
     */
    fun toPng(path: String,savePath: String): File {
        val file = File(path)
        val saveFile = File(savePath)
        val name = file.name
        // If decodeFile fails, the output file is still created but left empty; the quality value
        // is ignored for PNG.
        if(!name.contains("png")){
            val bitmap = BitmapFactory.decodeFile(path)
            val output = FileOutputStream(saveFile)
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                output.flush()
            }
            output.close()
        }else{
            FileUtils.copy(file, saveFile)
        }

        return saveFile
    }

    /**
     * Builds a request for the current four-digit year's holiday JSON and passes the response to
     * HolidayCallBack together with onHoliday; the request runs asynchronously through EasyHttp.
     */
    fun getHoliday(context: Context, onHoliday: (String?) -> Unit){
        val url = "https://cdn.jsdelivr.net/npm/chinese-days/dist/years/"+ DateUtils.getCurrentDateString("yyyy") +".json"
        EasyHttp.get(url).execute(HolidayCallBack(onHoliday))
    }
    /**
     * Subtracts the birth year from the current year, falling back to 18 only when the current
     * year string is null. A non-numeric year throws NumberFormatException.
     */
    fun getAgeFromYear(year: String): Int{
        return DateUtils.getCurrentDateString("yyyy")?.toInt()?.minus(year.toInt()) ?: 18
    }

    /**
     * Reads the bundled support table on every call and looks up commond. It returns true when the
     * stored watch model is listed and either its entry is "Y" or the stored firmware is strictly
     * newer than the required version.
     */
    fun isCommondSupport(commond: String): Boolean {
        val json = App.context.resources.openRawResource(R.raw.support).bufferedReader().use{
            it.readText()
        }
        // Labels containing DOF7 or DOF6 are reduced to that base name so that variants share one
        // table entry. The M variants are kept apart.
        var laber = SPUtils.getInstance().getString("wb_xh")
        if(laber.contains("DOF7") && laber != "DOF7M"){
            laber = "DOF7"
        }else if(laber.contains("DOF6") && laber != "DOF6M"){
            laber = "DOF6"
        }

        val version = SPUtils.getInstance().getString("wb_bb")
        // find returns the first command entry with a matching id; an id that is not listed falls
        // through to false.
        val support = GsonUtils.fromJson(json, Support::class.java).commonds.find {
            it.commondId == commond
        }

        if (support != null) {
            val index = support.supportModel.indexOf(laber)
            val supportModel = support.supportModel

            val supportVersion = support.supportVersion

            // supportModel and supportVersion are parallel lists, so index picks the version
            // required for this model.
            if (supportModel.contains(laber)) {
                if(supportVersion[index]  == "Y") {
                    return true
                }
                // checkVersion must be strictly positive, so firmware equal to the required
                // version gives false. For example, "1.2.10" against "1.2.9" gives a positive
                // value, because the last segment is longer.
                if(checkVersion(version, supportVersion[index]) > 0)
                    return true
                else
                    return false
            }
        }
        return false
    }

    /**
     * Colour of a route marker point by the colour index the watch stores with it (0..7, wrapping).
     */
    fun markerMapColor(index: Int): String {
        // Math.floorMod keeps the index in range even when it is negative, so -1 picks the last of
        // the eight entries and 9 picks the second.
        val colors = arrayOf("#FF5A5A", "#FF9F2E", "#FFD23C", "#3DBAF4", "#4CD964", "#8E6CF2", "#FF6FB5", "#9E9E9E")
        return colors[Math.floorMod(index, colors.size)]
    }

    /**
     * Icon of a route marker point by its type: SOS points (type 1) get the SOS icon, the others the
     * plain point icon.
     */
    fun markerMapImage(type: Int): Int {
        return if (type == 1) R.mipmap.icon_locus_sos else R.mipmap.icon_locus_dis
    }
}
