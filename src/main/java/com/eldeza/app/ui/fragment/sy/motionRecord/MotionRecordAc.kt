/*
 * Shows one week of activity records around a selected day: day totals as three rings and short
 * texts, and this-week versus last-week daily averages as progress bars and compare sentences. The
 * presenter fetches these whenever the network is up. Choosing a day, paging weeks or resuming
 * recomputes the Monday-to-Sunday window kept in mStartDate, mEndDate and their string forms,
 * which every later statistics request reads. When a band is connected, loadData starts a chain of
 * BLE pulls in which each type's completion callback requests the next type, and each record
 * callback queues non-empty records. After the last pull the queued records upload one at a time,
 * then a one-second poll checks their sync states until all are done, which refreshes the
 * statistics and stores the sync day.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.addapp.pickers.util.DateUtils
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.StatisticsDay
import com.eldeza.app.bean.StatisticsWeek
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouResetBle
import com.eldeza.app.inface.heal.RouAloneActivityTime
import com.eldeza.app.inface.heal.RouAloneAout
import com.eldeza.app.inface.heal.RouAloneMediumHighStrength
import com.eldeza.app.inface.heal.RouAloneSedentary
import com.eldeza.app.ui.fragment.mi.jksj.hds.HdsAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs.BsAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.kll.KllAc
import com.eldeza.app.ui.fragment.mi.jksj.hdtj.pl.PlAc
import com.eldeza.app.ui.fragment.mi.jksj.zgqd.ZgqdAc
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.CalendarPicker
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.OnSingleDatePickListener
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.CalendarAdapter
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.CalendarView
import com.eldeza.app.ui.fragment.sy.motionRecord.calendarpicker.core.ColorScheme
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.ThreeCirclesView
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.eldeza.app.view.skin.SkinCompatZzHorizontalProgressBarView
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.Device
import com.eldeza.ble.EasyBLE
import com.eldeza.ble.EventObserver
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import skin.support.content.res.SkinCompatResources

/**
 * The activity is its own presenter view, the receiver of the RouAlone health callbacks and an
 * EasyBLE event observer. So BLE replies, upload queueing, sync polling and statistics rendering
 * all run on this one object and share its fields. The week window fields and the two upload lists
 * are read and changed by several of these callbacks in turn.
 */
class MotionRecordAc :
    BaseActivity<MotionRecordPresenter>(),
    MotionRecordView,
    RouAloneActivityTime,
    RouAloneMediumHighStrength,
    RouAloneSedentary,
    EventObserver,
    RouAloneAout,
    RouResetBle {

    // 今天的时间
    val mTodayString: String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
    val TAG = "MotionRecordAc"

    // 当前选择的日期=当前系统日期
    var mSelectedDateString: String = ""
    /**
     * After any week computation, mStartDate holds the Monday at local midnight and mEndDate the
     * Sunday six days later. The yyyy-MM-dd forms of both, kept in mStartDateString and
     * mEndDateString, are the parameters sent with every week statistics request.
     */
    var mStartDate: Date = Date() // 开始日期
    var mEndDate: Date = Date() // 结束日期
    /**
     * This is taken from the millis of the last calendar selection. refreshData and
     * scrollToSelectedPosition read it to mark the chosen day and to scroll to it.
     */
    var mCalendarPickerSelectedDate: Date = Date()
    var mStartDateString = "" // 周开始日期
    var mEndDateString = "" // 周结束日期
    /**
     * mBs, mKll and mPls are reloaded from preferences on each onResume, with defaults of 6000,
     * 500 and 15. They serve as the maximum of the first two rings, the third ring where floors
     * are shown, and the matching week progress bars.
     */
    var mBs = 0 // 步数
    var mKll = 0 // 卡路里
    var mPls = 0 // 爬楼
    var mHds = 30
    /**
     * mZgqd stays at 30. It is the maximum for the strength week bars, and for the third ring when
     * AllUtils.isFitness2 is true. Both receive the strength values after integer division by 60,
     * so the goal is in that same divided unit.
     */
    var mZgqd = 30 // 中高强度

    // 格式化器，获取一个SimpleDateFormat类实例
    var mFormatterTitle = SimpleDateFormat("yyyy年M月d日")
    var mFormatterTitleYearEqual = SimpleDateFormat("M月d日")
    /**
     * The week boundaries are formatted into the yyyy-MM-dd strings the week request sends.
     * SimpleDateFormat uses the default zone here, the same zone in which the week start was built
     * at midnight.
     */
    var mFormatterParam = SimpleDateFormat("yyyy-MM-dd")
    var mFormatterParamGetData = SimpleDateFormat("yyyy-MM-dd")

    /**
     * This fixed colour scheme is applied only by refreshData. The picker opened from the title
     * bar builds its own scheme from skin colours instead.
     */
    val mColorScheme: ColorScheme = ColorScheme()
        .weekTextColor(Color.parseColor("#918E91"))
        .monthTitleTextColor(Color.WHITE)
        .dayNormalTextColor(Color.WHITE)
        .dayStressTextColor(Color.WHITE)
    /**
     * mCalendarPicker and mCalendarAdapter start as null. refreshData and scrollToSelectedPosition
     * dereference them with !!, so both must be assigned before either of those methods runs.
     */
    var mCalendarPicker: CalendarView? = null
    var mCalendarAdapter: CalendarAdapter? = null
    /**
     * Both are set each time the title picker opens, covering 365 days before now up to now.
     * refreshData passes them to the adapter as the valid range and as the displayed range.
     */
    var mMinDateExample: Date? = null // 开始时间
    var mMaxDateExample: Date? = null // 结束时间
    /**
     * The value 0 means no day has been chosen yet, and the title picker then falls back to the
     * current time. Calendar selection sets it to the chosen day's millis, and the week arrows set
     * it to local midnight of mSelectedDateString.
     */
    var mSingleTimeInMillis: Long = 0L // 选择单个日期

    var isClick = false

    // 同步的天数
    var num = 7

    // 待查询同步状态的数据索引
    var updateIndexList: MutableList<String> = ArrayList()
    /**
     * Each queued record gets the next value from this source as its dataIndex. The same string
     * goes into updateIndexList and into the bean queued in resultList, so the upload and the
     * later sync-state query refer to the same keys.
     */
    private val dataIndexes = DataIndexSource()

    // 待上传的数据队列
    var resultList = LinkedList<HealthDataResultBean<Any>>()

    override fun initPresenter(): MotionRecordPresenter {
        return MotionRecordPresenter()
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    override fun onConnectionStateChanged(device: Device) {
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                WaitDialog.dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * Builds the first window from the calendar view's current day. It limits the selectable
     * range, toggles the jump-to-today button, computes the Monday-to-Sunday window and writes the
     * title. No statistics are fetched here; the window strings set at the end are what onResume
     * and later requests send.
     */
    override fun initView() {
        LogUtils.d(TAG, "initView")
        // Calendar rows begin on Monday, which matches the Monday-first window computed below.
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setWeekStarWithMon() // 星期一周

        // Month and day are zero-filled so the string matches mTodayString's yyyy-MM-dd form and
        // parses with the yyyy-MM-dd formatter. For example, month 3 and day 7 become "-03-07".
        mSelectedDateString = "${findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curYear}-${
            DateUtils.fillZero(
                findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curMonth
            )
        }-${DateUtils.fillZero(findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).curDay)}"

        // 设置当前时间范围
        val calendar = Calendar.getInstance(Locale.CHINA)
        // The calendar is set to now so that the range below is anchored on today in the China
        // locale calendar.
        calendar.timeInMillis = System.currentTimeMillis()
        // Calendar.MONTH is zero-based, hence the +1 for the calendar view's one-based months. The
        // range runs from the same day one year earlier up to today, so no later day can be
        // picked.
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setRange(
            calendar[Calendar.YEAR] - 1,
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH],
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH]
        )

        // The jump-to-today button appears only when the selected day is not today. Both sides are
        // digit strings in the same yyyy-MM-dd form, so the case-insensitive compare is a plain
        // equality test.
        if (mTodayString.equals(mSelectedDateString, true)) {
            findViewById<TextView>(R.id.tv_today).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_today).visibility = View.VISIBLE
        }

        // 讲选择的日期转换成当前周的周一和周日
        val date = dateString2LocalDate(mSelectedDateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        // dateString2LocalDate returns null for an empty string, so date!! throws if
        // mSelectedDateString were ever empty. The DayOfWeek enum name, such as THURSDAY, is
        // mapped to 0 for Sunday through 6 for Saturday.
        val weekNum = weekEnglish2Number(date!!.dayOfWeek.toString())

        // The day is fixed to local midnight in the system zone and turned into a Date. This makes
        // dateAdd shift whole days from the start of the day.
        val instance = date.atTime(LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toInstant()
        val dateOld = Date.from(instance)
        LogUtils.d(TAG, "--当前星期--$weekNum--$dateOld")
        // Each branch moves back to the Monday of the week. A weekNum n from 1 to 6 goes back n-1
        // days, and Sunday (0) goes back 6 days because the week ends on Sunday. For example, a
        // Thursday is 4 and goes back 3 days to Monday; a Sunday goes back 6 days to the Monday
        // before it.
        when (weekNum) {
            0 -> {
                // 周日
                mStartDate = dateAdd(dateOld, -6) // 开始日期
            }
            1 -> {
                // 周一
                mStartDate = dateOld // 开始日期
            }
            2 -> {
                // 周二
                mStartDate = dateAdd(dateOld, -1) // 开始日期
            }
            3 -> {
                // 周三
                mStartDate = dateAdd(dateOld, -2) // 开始日期
            }
            4 -> {
                // 周四
                mStartDate = dateAdd(dateOld, -3) // 开始日期
            }
            5 -> {
                // 周五
                mStartDate = dateAdd(dateOld, -4) // 开始日期
            }
            6 -> {
                // 周六
                mStartDate = dateAdd(dateOld, -5) // 开始日期
            }
            else -> {
                // 其他情况
                mStartDate = dateOld // 开始日期
            }
        }
        // The end is always six days after the Monday. Calendar.add rolls across month and year
        // ends, so a window can span two months or two years.
        mEndDate = dateAdd(mStartDate, 6) // 结束日期
        LogUtils.d(TAG, "mStartDate=$mStartDate--mEndDate=$mEndDate")

        // 标题
        // 比较两个日期是否是同一年
        val cal1 = Calendar.getInstance()
        cal1.time = mStartDate
        val cal2 = Calendar.getInstance()
        cal2.time = mEndDate
        val startYear = cal1[Calendar.YEAR]
        val endYear = cal2[Calendar.YEAR]
        LogUtils.d(TAG, "startYear=$startYear--endYear=$endYear")
        // If the window stays within one year, the year is printed once, on the start. If it
        // crosses into a new year, the year is printed on both ends. For example, a week from late
        // December to early January takes the else branch. English locales use the MMM dd pattern,
        // and every other locale uses the year-month-day pattern with Chinese unit characters.
        if (startYear == endYear) {
            // 同一年
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tv_title).text =
                    "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                        mEndDate, "MMM dd"
                    )
            } else {
                findViewById<TextView>(R.id.tv_title).text =
                    "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                        mEndDate, "MM月dd日"
                    )
            }
        } else {
            // 跨年
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tv_title).text =
                    "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                        mEndDate, "MMM dd, yyyy"
                    )
            } else {
                findViewById<TextView>(R.id.tv_title).text =
                    "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                        mEndDate, "yyyy年MM月dd日"
                    )
            }
        }

        // 接口请求参数
        mStartDateString = mFormatterParam.format(mStartDate) // 选择的开始日期
        // These two strings become the arguments of presenter.statisticsWeek in onResume, in the
        // polling completion and in later selections.
        mEndDateString = mFormatterParam.format(mEndDate) // 选择的结束日期
        LogUtils.d(
            TAG,
            "mStartDateString-开始时间=$mStartDateString--mEndDateString-结束时间=$mEndDateString"
        )

        // 允许周视图滑动
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setWeekViewScrollable(true)
    }

    /**
     * Runs only while a band is connected and starts the device sync. It shows the progress
     * dialog, works out how many days to pull and sends the first BLE request. Each type's
     * completion callback requests the next type, in this order: mediumHighStrength, sedentary,
     * activityTime, step, calorie, floor. After that, rouSec starts the uploads.
     */
    override fun loadData() {
        if (AllUtils.isBleConnected()) {
            val mProgress = resources.getString(R.string.tip_progress)
            AllUtils.showAndDismissSixDialog(mProgress, (35000))

            // 同步距上次更新的天数，最多7天
            num = 7
            // getUpdateStateSuccess stores this key as today's date plus " 00:00:00" once a sync
            // completes. An empty value means no completed sync, and num then stays at 7.
            val lastUpdateTime = SPUtils.getInstance().getString("events_data_update_time")
            if (lastUpdateTime.isNotEmpty()) {
                val interval = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    TimeUtils.string2Date(SPUtils.getInstance().getString("events_data_update_time")),
                    TimeConstants.DAY
                )
                // Adding 1 includes the current day in the count. For example, a day span of 2
                // gives num 3, and a span of 10 is capped to 7. The same num is reused by every
                // later request in the chain.
                num = (interval + 1).toInt()
                if (num >= 7) {
                    num = 7
                }
            }
            LogUtils.d(TAG, "--获取天数--$num")
            // This is the first request of the chain: today's date, num days and type
            // mediumHighStrength. Its records arrive through rouAloneMediumHighStrength, and its
            // end arrives through rouMediumHighStrengthSec.
            BleUtils.sIntance.getHealthData(
                TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
                num,
                "mediumHighStrength",
                ""
            )
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imBack).setOnClickListener {
            finish()
        }
        // Moves the calendar view back to today's date.
        findViewById<TextView>(R.id.tv_today).setOnClickListener {
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).scrollToCurrent()
        }

        // Icon tints follow AllUtils.isMan: both icons are white in that case; otherwise the
        // settings icon is black and the calendar icon is gray.
        if (AllUtils.isMan()) {
            findViewById<AppCompatImageView>(R.id.imS).setColorFilter(Color.WHITE)
            findViewById<ImageView>(R.id.iv_calendar).setColorFilter(Color.WHITE)
        } else {
            findViewById<AppCompatImageView>(R.id.imS).setColorFilter(Color.BLACK)
            findViewById<ImageView>(R.id.iv_calendar).setColorFilter(Color.GRAY)
        }
        // Each tap inflates a fresh popup layout, picks the settings icon variant by isMan, and
        // shows a focusable wrap-content PopupWindow anchored below R.id.ll with no offset.
        findViewById<AppCompatImageView>(R.id.imS).setOnClickListener {
            val linearView = layoutInflater.inflate(R.layout.layout_custom_motion, null)
            val llSetting = linearView.findViewById<LinearLayout>(R.id.llSetting)
            val iv = linearView.findViewById<ImageView>(R.id.ivMotionSetting)
            if (AllUtils.isMan()) {
                iv.setImageResource(R.mipmap.ic_motion_setting)
            } else {
                iv.setImageResource(R.mipmap.ic_motion_setting_gray)
            }
            // 使用PopupWindow展示更多的选择
            val popupWindow = PopupWindow(
                linearView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            // Opens MotionSettingAc and closes the popup in the same tap.
            llSetting.setOnClickListener {
                ActivityUtils.startActivity(MotionSettingAc::class.java)
                popupWindow.dismiss()
            }
            popupWindow.showAsDropDown(findViewById<LinearLayout>(R.id.ll), 0, 0)
        }

        // 选择日期
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :
                com.haibin.calendarview.CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}

                // This is the main refresh path for a picked day. It rebuilds mSelectedDateString,
                // the today button, the picker date, the week window, the right-arrow visibility
                // and the title, then fetches day and week statistics when online. calendar!!
                // throws if the view ever passes null.
                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                    calendar!!
                    // 1、选择一天的数据
                    // 当前日期
                    mSelectedDateString =
                        calendar.year.toString() + "-" + DateUtils.fillZero(calendar.month) + "-" + DateUtils.fillZero(
                            calendar.day
                        )
                    LogUtils.d(TAG, "--选择时间--$mSelectedDateString")
                    if (mTodayString.equals(mSelectedDateString, true)) {
                        findViewById<TextView>(R.id.tv_today).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_today).visibility = View.VISIBLE
                    }
                    // The calendar cell's millis are kept so refreshData can mark this day and the
                    // title picker opens on it.
                    mCalendarPickerSelectedDate = Date(calendar.timeInMillis)
                    mSingleTimeInMillis = mCalendarPickerSelectedDate.time // 单选
                    // 讲选择的日期转换成当前周的周一和周日
                    val date =
                        dateString2LocalDate(mSelectedDateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    val weekNum = weekEnglish2Number(date!!.dayOfWeek.toString())
                    val instant =
                        date.atTime(LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toInstant()
                    val dateOld = Date.from(instant)
                    LogUtils.d(TAG, "--选择星期--$weekNum")
                    Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
                    when (weekNum) {
                        0 -> {
                            // 周日
                            mStartDate = dateAdd(dateOld, -6) // 开始日期
                        }
                        1 -> {
                            // 周一
                            mStartDate = dateOld // 开始日期
                        }
                        2 -> {
                            // 周二
                            mStartDate = dateAdd(dateOld, -1) // 开始日期
                        }
                        3 -> {
                            // 周三
                            mStartDate = dateAdd(dateOld, -2) // 开始日期
                        }
                        4 -> {
                            // 周四
                            mStartDate = dateAdd(dateOld, -3) // 开始日期
                        }
                        5 -> {
                            // 周五
                            mStartDate = dateAdd(dateOld, -4) // 开始日期
                        }
                        6 -> {
                            // 周六
                            mStartDate = dateAdd(dateOld, -5) // 开始日期
                        }
                        else -> {
                            // 其他情况
                            mStartDate = dateOld // 开始日期
                        }
                    }
                    mEndDate = dateAdd(mStartDate, 6) // 结束日期

                    // isToday is true when mEndDate is the Sunday of the current week. The right
                    // arrow is then hidden, so paging cannot move past the current week.
                    if (isToday()) {
                        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
                    }

                    // 标题
                    // 比较两个日期是否是同一年
                    val cal1 = Calendar.getInstance()
                    cal1.time = mStartDate
                    val cal2 = Calendar.getInstance()
                    cal2.time = mEndDate
                    val startYear = cal1[Calendar.YEAR]
                    val endYear = cal2[Calendar.YEAR]
                    LogUtils.d(
                        TAG,
                        "--选择开始年-$startYear--选择结束年--$endYear"
                    )
                    if (startYear == endYear) {
                        // 同一年
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            findViewById<TextView>(R.id.tv_title).text =
                                "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                                    mEndDate, "MMM dd"
                                )
                        } else {
                            findViewById<TextView>(R.id.tv_title).text =
                                "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                                    mEndDate, "MM月dd日"
                                )
                        }
                    } else {
                        // 跨年
                        if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                            findViewById<TextView>(R.id.tv_title).text =
                                "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                                    mEndDate, "MMM dd, yyyy"
                                )
                        } else {
                            findViewById<TextView>(R.id.tv_title).text =
                                "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                                    mEndDate, "yyyy年MM月dd日"
                                )
                        }
                    }

                    // 接口请求参数
                    mStartDateString = mFormatterParam.format(mStartDate) // 选择的开始日期
                    mEndDateString = mFormatterParam.format(mEndDate) // 选择的结束日期
                    LogUtils.d(
                        TAG,
                        "--选择开始日期-$mStartDateString--选择结束日期--$mEndDateString"
                    )

                    // 2、网络判断
                    val netWorkStatue = NetworkUtils.isConnected()
                    // Offline, nothing is requested and only a notification appears. The rings and
                    // bars keep showing whatever the previous fetch returned.
                    if (netWorkStatue) {
                        // 当天数据
                        presenter.statisticsDay(mSelectedDateString)
                        // 本周数据
                        presenter.statisticsWeek(mStartDateString, mEndDateString)
                    } else {
                        // 网络异常不能提交
                        PopNotification.show(resources.getString(R.string.IDS_map_no_net_content)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                            .showLong()
                    }
                }
            })

        // 选择月份
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setOnMonthChangeListener { _, _ ->
        }

        // 选择周
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setOnWeekChangeListener { weekCalendars ->
            for (c in weekCalendars) {
                if (c.isCurrentDay) {
                    break
                }
            }
        }

        // 选择周左右
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            // The calendar view moves back one week. The window is then recomputed from
            // mSelectedDateString as it stands when scrollToPre returns. Only week statistics are
            // requested here; the day rings are not refetched.
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).scrollToPre()
            val date =
                dateString2LocalDate(mSelectedDateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            val weekNum = weekEnglish2Number(date!!.dayOfWeek.toString())
            val instant =
                date.atTime(LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toInstant()
            val dateOld = Date.from(instant)
            // The title picker will open on local midnight of the selected day.
            mSingleTimeInMillis = dateOld.time
            when (weekNum) {
                0 -> {
                    // 周日
                    mStartDate = dateAdd(dateOld, -6) // 开始日期
                }
                1 -> {
                    // 周一
                    mStartDate = dateOld // 开始日期
                }
                2 -> {
                    // 周二
                    mStartDate = dateAdd(dateOld, -1) // 开始日期
                }
                3 -> {
                    // 周三
                    mStartDate = dateAdd(dateOld, -2) // 开始日期
                }
                4 -> {
                    // 周四
                    mStartDate = dateAdd(dateOld, -3) // 开始日期
                }
                5 -> {
                    // 周五
                    mStartDate = dateAdd(dateOld, -4) // 开始日期
                }
                6 -> {
                    // 周六
                    mStartDate = dateAdd(dateOld, -5) // 开始日期
                }
                else -> {
                    // 其他情况
                    mStartDate = dateOld // 开始日期
                }
            }
            mEndDate = dateAdd(mStartDate, 6) // 结束日期

            // 标题
            // 比较两个日期是否是同一年
            val cal1 = Calendar.getInstance()
            cal1.time = mStartDate
            val cal2 = Calendar.getInstance()
            cal2.time = mEndDate
            val startYear = cal1[Calendar.YEAR]
            val endYear = cal2[Calendar.YEAR]
            LogUtils.d(
                TAG,
                "--左选择开始年-$startYear--左选择结束年--$endYear"
            )
            if (startYear == endYear) {
                // 同一年
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                            mEndDate, "MMM dd"
                        )
                } else {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                            mEndDate, "MM月dd日"
                        )
                }
            } else {
                // 跨年
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                            mEndDate, "MMM dd, yyyy"
                        )
                } else {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                            mEndDate, "yyyy年MM月dd日"
                        )
                }
            }

            // 接口请求参数
            mStartDateString = mFormatterParam.format(mStartDate) // 选择的开始日期
            mEndDateString = mFormatterParam.format(mEndDate) // 选择的结束日期
            LogUtils.d(
                TAG,
                "--左选择开始日期-$mStartDateString--左选择结束日期--$mEndDateString"
            )

            // Only the week request is sent, using the strings just recomputed above.
            presenter.statisticsWeek(mStartDateString, mEndDateString)
        }
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            // Mirrors the left arrow: the view moves one week forward, the window is rebuilt from
            // mSelectedDateString, and only week statistics are fetched.
            findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).scrollToNext()
            LogUtils.d(TAG, "--右选择当前日期-$mSelectedDateString")

            val date =
                dateString2LocalDate(mSelectedDateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            val weekNum = weekEnglish2Number(date!!.dayOfWeek.toString())
            val instant =
                date.atTime(LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toInstant()
            val dateOld = Date.from(instant)
            mSingleTimeInMillis = dateOld.time
            when (weekNum) {
                0 -> {
                    // 周日
                    mStartDate = dateAdd(dateOld, -6) // 开始日期
                }
                1 -> {
                    // 周一
                    mStartDate = dateOld // 开始日期
                }
                2 -> {
                    // 周二
                    mStartDate = dateAdd(dateOld, -1) // 开始日期
                }
                3 -> {
                    // 周三
                    mStartDate = dateAdd(dateOld, -2) // 开始日期
                }
                4 -> {
                    // 周四
                    mStartDate = dateAdd(dateOld, -3) // 开始日期
                }
                5 -> {
                    // 周五
                    mStartDate = dateAdd(dateOld, -4) // 开始日期
                }
                6 -> {
                    // 周六
                    mStartDate = dateAdd(dateOld, -5) // 开始日期
                }
                else -> {
                    // 其他情况
                    mStartDate = dateOld // 开始日期
                }
            }
            mEndDate = dateAdd(mStartDate, 6) // 结束日期

            // 标题
            // 比较两个日期是否是同一年
            val cal1 = Calendar.getInstance()
            cal1.time = mStartDate
            val cal2 = Calendar.getInstance()
            cal2.time = mEndDate
            val startYear = cal1[Calendar.YEAR]
            val endYear = cal2[Calendar.YEAR]
            LogUtils.d(
                TAG,
                "--右选择开始日期-$mStartDateString--右选择结束日期--$mEndDateString"
            )
            if (startYear == endYear) {
                // 同一年
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                            mEndDate, "MMM dd"
                        )
                } else {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                            mEndDate, "MM月dd日"
                        )
                }
            } else {
                // 跨年
                if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "MMM dd, yyyy")}" + "-" + TimeUtils.date2String(
                            mEndDate, "MMM dd, yyyy"
                        )
                } else {
                    findViewById<TextView>(R.id.tv_title).text =
                        "${TimeUtils.date2String(mStartDate, "yyyy年MM月dd日")}" + "-" + TimeUtils.date2String(
                            mEndDate, "yyyy年MM月dd日"
                        )
                }
            }

            // 接口请求参数
            mStartDateString = mFormatterParam.format(mStartDate) // 选择的开始日期
            mEndDateString = mFormatterParam.format(mEndDate) // 选择的结束日期
            LogUtils.d(
                TAG,
                "--右选择开始日期-$mStartDateString--右选择结束日期--$mEndDateString"
            )

            // Only the week statistics are fetched for the new window.
            presenter.statisticsWeek(mStartDateString, mEndDateString)
        }
        // 日历选择器
        findViewById<LinearLayout>(R.id.layout_calendar_title).setOnClickListener {
            // Opens a date picker spanning the last 365 days. Its colours come from skin
            // resources, and it is preselected with mSingleTimeInMillis.
            val picker = CalendarPicker(this)
            // ******************* 时间设置 *******************
            val startDate = Calendar.getInstance(Locale.CHINA)
            startDate.timeInMillis = System.currentTimeMillis()
            // Going back 365 days from now sets the earliest pickable day, and the latest pickable
            // day is the current time. For example, the picker spans one year back, matching the
            // calendar view's range.
            startDate.add(Calendar.DAY_OF_YEAR, -365)
            mMinDateExample = startDate.time // 开始时间
            mMaxDateExample = Date(System.currentTimeMillis()) // 结束时间
            LogUtils.d(TAG, "--title开始日期-" + mMinDateExample + "--title结束日期--" + mMaxDateExample)
            picker.setStartDateAndEndDate(mMinDateExample, mMaxDateExample)
            picker.setColorScheme(
                ColorScheme()
                    .weekTextColor(SkinCompatResources.getColor(getContext(), R.color.mo_week_color))
                    .monthTitleTextColor(SkinCompatResources.getColor(getContext(), R.color.mo_week_color2))
                    .dayNormalTextColor(SkinCompatResources.getColor(getContext(), R.color.mo_week_color2))
                    .dayStressTextColor(SkinCompatResources.getColor(getContext(), R.color.mo_week_color2))
            )
            // Before any selection or paging has set a day, the picker opens on the current time.
            if (mSingleTimeInMillis == 0L) {
                mSingleTimeInMillis = System.currentTimeMillis()
            }
            picker.setSelectedDate(mSingleTimeInMillis)
            // Picks are handed to MotionRecordDatePickListener, which is built with this activity.
            picker.setOnSingleDatePickListener(MotionRecordDatePickListener(this))
            picker.show()
        }

        // 卡路里
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeLinearLayout>(R.id.vCalorie), 1000) {
            // Detaches this activity from Router before opening the calorie screen, so Router
            // callbacks are no longer delivered here afterwards. The step and stair handlers below
            // do the same. ClickUtils ignores repeat taps within 1000 ms.
            Router.instance().unregister(this)
            val intent = Intent(this, KllAc::class.java)
            intent.putExtra("type", "motionRecord")
            startActivity(intent)
        }
        // 步数
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeLinearLayout>(R.id.vStepNumber), 1000) {
            Router.instance().unregister(this)
            val intent = Intent(this, BsAc::class.java)
            intent.putExtra("type", "motionRecord")
            startActivity(intent)
        }
        // 爬楼梯
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeLinearLayout>(R.id.vClimbStairs), 1000) {
            Router.instance().unregister(this)
            val intent = Intent(this, PlAc::class.java)
            intent.putExtra("type", "motionRecord")
            startActivity(intent)
        }
        // 中高强度
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeLinearLayout>(R.id.vMediumHighStrength), 1000) { // 跳转点击
            // Unlike the three handlers above, this one and the activity-count handler open their
            // screens without unregistering from Router.
            ActivityUtils.startActivity(ZgqdAc::class.java)
        }
        // 活动次数
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tv_motion_times), 1000) {
            // 跳转点击
            ActivityUtils.startActivity(HdsAc::class.java)
        }
    }

    /**
     * The goals are reloaded before the statistics requests, so the maxima that getStatisticsDay
     * and getStatisticsWeek apply reflect the saved values. Statistics are refetched on every
     * resume when online, and the refetch is skipped silently when offline.
     */
    override fun onResume() {
        super.onResume()
        mBs = SPUtils.getInstance().getInt("mBs", 6000) // 步数
        mKll = SPUtils.getInstance().getInt("mKll", 500) // 卡路里
        mPls = SPUtils.getInstance().getInt("mPls", 15) // 爬楼
        LogUtils.d(TAG, "--步数-$mBs" + "卡路里-$mKll" + "爬楼层数--$mPls")

        // 网络判断
        val netWorkStatue = NetworkUtils.isConnected()
        if (netWorkStatue) {
            // 当天数据
            presenter.statisticsDay(mSelectedDateString)
            // 本周数据
            presenter.statisticsWeek(mStartDateString, mEndDateString)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_motion_record
    }

    /**
     * Any API error from the statistics calls shows a generic connection notification. The fields
     * and views keep their previous values.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Draws one day's totals. The ring maxima come first, then each total is drawn and clamped to
     * 0 when negative. v.data and every total are dereferenced with !!, so a missing value throws.
     * Which slot shows floors and which shows strength depends on AllUtils.isFitness2.
     */
    override fun getStatisticsDay(v: StatisticsDay) {
        LogUtils.d(TAG, "getStatisticsDay-v=" + v.toString())
        LogUtils.d(TAG, "getStatisticsDay-v.data=" + v.data.toString())

        Log.d("evoc-", "mBs${mBs} mKll:${mKll} mPls:${mPls}")
        // The maxima are set before the current values so each ring is scaled against its goal.
        // The third ring's maximum is mZgqd when isFitness2 is true and the floor goal mPls
        // otherwise.
        findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc1(mBs)
        findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc2(mKll)
        if (AllUtils.isFitness2()) {
            findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setMaxArc3(mZgqd)
        } else {
            findViewById<ThreeCirclesView>(R.id.threeCirclesView).setMaxArc3(mPls)
        }
        // 字体间距
        findViewById<TextView>(R.id.tv_calorie).setLineSpacing(5f, 1.0f)
        findViewById<TextView>(R.id.tv_climb_stairs).setLineSpacing(5f, 1.0f)

        // A negative step total is shown and drawn as 0. Any value of zero or more is shown as
        // returned.
        if (v.data!!.totalStep!! >= 0) {
            findViewById<TextView>(R.id.tv_step).text =
                "${v.data!!.totalStep!!} ${resources.getString(R.string.hd_step)}"
            findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setCurrentArc1(v.data!!.totalStep!!)
        } else {
            findViewById<TextView>(R.id.tv_step).text = "0 ${resources.getString(R.string.hd_step)}"
            findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc1(0)
        }

        if (v.data!!.totalCalorie!! >= 0) {
            findViewById<TextView>(R.id.tv_calorie).text =
                "${resources.getString(R.string.sportRecord_calorie)}" + "\n${v.data!!.totalCalorie!!} ${
                    resources.getString(R.string.sportRecord_kcal)
                }"
            findViewById<ThreeCirclesView>(R.id.threeCirclesView)
                .setCurrentArc2(v.data!!.totalCalorie!!)
        } else {
            findViewById<TextView>(R.id.tv_calorie).text =
                "${resources.getString(R.string.sportRecord_calorie)}" + "\n0 ${resources.getString(R.string.sportRecord_kcal)}"
            findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc2(0)
        }
        if (AllUtils.isFitness2()) {
            // Strength is shown after integer division by 60. For example, a total of 150 becomes
            // 2, and a total of 59 becomes 0.
            if (v.data!!.totalMediumHighStrength!! >= 0) {
                findViewById<TextView>(R.id.tv_climb_stairs).text = "${resources.getString(R.string.hd_high)}" + "\n${
                    v.data!!.totalMediumHighStrength!! / 60
                } ${resources.getString(R.string.common_minus)}"
                findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(
                    v.data!!.totalMediumHighStrength!! / 60
                )
            } else {
                findViewById<TextView>(R.id.tv_climb_stairs).text = "${resources.getString(R.string.hd_high)}" + "\n0 ${
                    resources.getString(R.string.common_minus)
                }"
                findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(0)
            }
        } else {
            // Without isFitness2, the third ring and the tv_climb_stairs text show the floor
            // count, and the ring maximum is mPls.
            if (v.data!!.totalFloor!! >= 0) {
                findViewById<TextView>(R.id.tv_climb_stairs).text = "${resources.getString(R.string.hd_floot)}" + "\n${v.data!!.totalFloor!!} ${
                    resources.getString(R.string.hd_floots)
                }"
                findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(
                    v.data!!.totalFloor!!
                )
            } else {
                findViewById<TextView>(R.id.tv_climb_stairs).text = "${resources.getString(R.string.hd_floot)}" + "\n0 ${
                    resources.getString(R.string.hd_floots)
                }"
                findViewById<ThreeCirclesView>(R.id.threeCirclesView).setCurrentArc3(0)
            }
        }
        // This second line is the opposite of the ring slot: with isFitness2, tv_strength shows
        // floors; otherwise it shows strength divided by 60. This way both figures appear on
        // screen in either mode.
        if (AllUtils.isFitness2()) {
            if (v.data!!.totalFloor!! >= 0) {
                findViewById<TextView>(R.id.tv_strength).text =
                    "${resources.getString(R.string.hd_floot)}" + "${v.data!!.totalFloor!!} ${
                        resources.getString(R.string.common_layer)
                    }"
            } else {
                findViewById<TextView>(R.id.tv_strength).text =
                    "${resources.getString(R.string.hd_floot)}" + "0 ${resources.getString(R.string.common_layer)}"
            }
        } else {
            if (v.data!!.totalMediumHighStrength!! >= 0) {
                findViewById<TextView>(R.id.tv_strength).text =
                    "${resources.getString(R.string.hd_high)}" + "${
                        v.data!!.totalMediumHighStrength!! / 60
                    } ${resources.getString(R.string.common_minus)}"
            } else {
                findViewById<TextView>(R.id.tv_strength).text =
                    "${resources.getString(R.string.hd_high)}" + "0 ${resources.getString(R.string.common_minus)}"
            }
        }

        // 活动次数
        if (v.data!!.totalTime!! >= 0) {
            // English text puts a line break between the label and the count, while other locales
            // join them directly. Negative totals fall to the else branch, which prints 0.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tv_motion_times).text =
                    "${resources.getString(R.string.hd_activities)}" + "\n${v.data!!.totalTime!!} ${
                        resources.getString(R.string.common_times)
                    } >"
            } else {
                findViewById<TextView>(R.id.tv_motion_times).text =
                    "${resources.getString(R.string.hd_activities)}" + "${v.data!!.totalTime!!} ${
                        resources.getString(R.string.common_times)
                    } >"
            }
        } else {
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tv_motion_times).text =
                    "${resources.getString(R.string.hd_activities)}" + "\n0 ${
                        resources.getString(R.string.common_times)
                    } >"
            } else {
                findViewById<TextView>(R.id.tv_motion_times).text =
                    "${resources.getString(R.string.hd_activities)}" + "0 ${
                        resources.getString(R.string.common_times)
                    } >"
            }
        }

        // 久坐次数
        if (v.data!!.totalSedentaryTime!! >= 0) {
            // The sedentary count follows the same layout rule: English gets a line break, and
            // negatives print as 0.
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tv_excessive_sitting_times).text =
                    "${resources.getString(R.string.hd_sedentariness)}" +
                        "\n${v.data!!.totalSedentaryTime!!} ${
                            resources.getString(R.string.common_times)
                        }"
            } else {
                findViewById<TextView>(R.id.tv_excessive_sitting_times).text =
                    "${resources.getString(R.string.hd_sedentariness)}" +
                        "${v.data!!.totalSedentaryTime!!} ${
                            resources.getString(R.string.common_times)
                        }"
            }
        } else {
            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                findViewById<TextView>(R.id.tv_excessive_sitting_times).text =
                    "${resources.getString(R.string.hd_sedentariness)}" + "\n0 ${
                        resources.getString(R.string.common_times)
                    }"
            } else {
                findViewById<TextView>(R.id.tv_excessive_sitting_times).text =
                    "${resources.getString(R.string.hd_sedentariness)}" + "0 ${
                        resources.getString(R.string.common_times)
                    }"
            }
        }

        // For isFitness2, isRunner2 or isRunner3, the calorie dot is ic_point_calorie_fitness and
        // the stair dot is ic_point_dd4545. When only isMan is true, the nested choices fall
        // through to the same pair the else branch uses, ic_point_eb5a10 and
        // ic_point_eb5a10_fitness.
        if (AllUtils.isMan() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2()) {
            findViewById<TextView>(R.id.tv_calorie).setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(
                    if (AllUtils.isFitness2()) R.drawable.ic_point_calorie_fitness else if (AllUtils.isRunner2()) R.drawable.ic_point_calorie_fitness else if (AllUtils.isRunner3()) R.drawable.ic_point_calorie_fitness else R.drawable.ic_point_eb5a10
                ), null, null, null
            )
            findViewById<TextView>(R.id.tv_climb_stairs).setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(
                    if (AllUtils.isFitness2()) R.drawable.ic_point_dd4545 else if (AllUtils.isRunner2()) R.drawable.ic_point_dd4545 else if (AllUtils.isRunner3()) R.drawable.ic_point_dd4545 else R.drawable.ic_point_eb5a10_fitness
                ), null, null, null
            )
        } else {
            findViewById<TextView>(R.id.tv_calorie).setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(
                    R.drawable.ic_point_eb5a10
                ), null, null, null
            )
            findViewById<TextView>(R.id.tv_climb_stairs).setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(
                    R.drawable.ic_point_eb5a10_fitness
                ), null, null, null
            )
        }
    }

    /**
     * Draws the week comparison for four metrics: calories, steps, strength and floors. Each gets
     * two labelled bars and a coloured difference sentence, and a hint replaces the sentence when
     * both averages are 0. The label wording depends on isToday, so the same data reads
     * differently for the current week and for a past week.
     */
    override fun getStatisticsWeek(v: StatisticsWeek) {
        LogUtils.d(TAG, "getStatisticsWeek-v=" + v.toString())
        LogUtils.d(TAG, "getStatisticsWeek-v.data=" + v.data.toString())
        // 本周
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_calorie_this_week).max =
            mKll
        // This-week and last-week bars share one maximum per metric, taken from the goals, so the
        // two bars of a metric are directly comparable.
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_calorie_last_week).max =
            mKll
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_step_number_this_week).max =
            mBs
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_step_number_last_week).max =
            mBs
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_strength_this_week).max =
            mZgqd
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_strength_last_week).max =
            mZgqd
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_climb_stairs_this_week).max =
            mPls
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_climb_stairs_last_week).max =
            mPls

        // For a past week (isToday false), the labels use the hd_this_week2 and hd_last_week2
        // strings. For the current week, they use hd_this_week and hd_last_week.
        if (!isToday()) {
            findViewById<TextView>(R.id.tv_calorie_this_week).text = "${
                resources.getString(
                    R.string.hd_this_week2
                )
            } ${v.data!!.weekAverageCalorie!!} ${resources.getString(R.string.hd_qkt)}"
            findViewById<TextView>(R.id.tv_calorie_last_week).text =
                "${resources.getString(R.string.hd_last_week2)} ${v.data!!.lastWeekAverageCalorie!!} ${
                    resources.getString(R.string.hd_qkt)
                }"
        } else {
            findViewById<TextView>(R.id.tv_calorie_this_week).text = "${
                resources.getString(
                    R.string.hd_this_week
                )
            } ${v.data!!.weekAverageCalorie!!} ${resources.getString(R.string.hd_qkt)}"
            findViewById<TextView>(R.id.tv_calorie_last_week).text =
                "${resources.getString(R.string.hd_last_week)} ${v.data!!.lastWeekAverageCalorie!!} ${
                    resources.getString(R.string.hd_qkt)
                }"
        }
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_calorie_this_week).setProgress(
            v.data!!.weekAverageCalorie!!
        )
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_calorie_last_week).setProgress(
            v.data!!.lastWeekAverageCalorie!!
        )
        // A positive difference takes the "more" sentence, and zero or a negative difference takes
        // the "low" sentence with abs applied. For example, -120 prints 120. For past weeks, the
        // this-week and last-week phrases inside the sentence are replaced by their *2 variants
        // before the number is appended.
        if (v.data!!.differenceCalorie!! > 0) {
            // 本周日均卡路里大于上周日均卡路里
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvCalorie1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_kca_more).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    ).append("${v.data!!.differenceCalorie!!}").setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.hd_qkt)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvCalorie1)).apply {
                    append(resources.getString(R.string.hd_kca_more) + " ").append(
                        "${v.data!!.differenceCalorie!!}"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    )
                        .append(" ${resources.getString(R.string.hd_qkt)}").create()
                }
            }
        } else {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvCalorie1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_kca_low).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    ).append("${abs(v.data!!.differenceCalorie!!)}").setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.hd_qkt)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvCalorie1)).apply {
                    append(resources.getString(R.string.hd_kca_low) + " ").append(
                        "${abs(v.data!!.differenceCalorie!!)}"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.hd_qkt)}").create()
                }
            }
        }
        // When both averages are 0, the hint text overwrites the span built above. It must stay
        // after the span code to take effect.
        if (v.data!!.weekAverageCalorie == 0) {
            if (v.data!!.lastWeekAverageCalorie == 0) {
                findViewById<TextView>(R.id.tvCalorie1).text = resources.getString(R.string.hd_kll_ts)
            }
        }

        // 步数
        if (!isToday()) {
            findViewById<TextView>(R.id.tv_step_number_this_week).text =
                "${resources.getString(R.string.hd_this_week2)} ${v.data!!.weekAverageStep!!} ${
                    resources.getString(R.string.hd_bt)
                }"
            findViewById<TextView>(R.id.tv_step_number_last_week).text =
                "${resources.getString(R.string.hd_last_week2)} ${v.data!!.lastWeekAverageStep!!} ${
                    resources.getString(R.string.hd_bt)
                }"
        } else {
            findViewById<TextView>(R.id.tv_step_number_this_week).text =
                "${resources.getString(R.string.hd_this_week)} ${v.data!!.weekAverageStep!!} ${
                    resources.getString(R.string.hd_bt)
                }"
            findViewById<TextView>(R.id.tv_step_number_last_week).text =
                "${resources.getString(R.string.hd_last_week)} ${v.data!!.lastWeekAverageStep!!} ${
                    resources.getString(R.string.hd_bt)
                }"
        }
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_step_number_this_week).setProgress(
            v.data!!.weekAverageStep!!
        )
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_step_number_last_week).setProgress(
            v.data!!.lastWeekAverageStep!!
        )
        // Steps follow the calorie pattern. A positive differenceStep picks hd_step_more, while
        // zero or negative picks hd_step_low with the absolute value highlighted.
        if (v.data!!.differenceStep!! > 0) {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvStepNumber1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_step_more).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    )
                        .append("${v.data!!.differenceStep!!}").setForegroundColor(
                            ColorUtils.getColor(R.color.app_cheng)
                        ).append(" ${resources.getString(R.string.hd_step)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvStepNumber1)).apply {
                    append(resources.getString(R.string.hd_step_more) + " ").append(
                        "${v.data!!.differenceStep!!}"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.hd_step)}").create()
                }
            }
        } else {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvStepNumber1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_step_low).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    )
                        .append("${abs(v.data!!.differenceStep!!)}").setForegroundColor(
                            ColorUtils.getColor(R.color.app_cheng)
                        ).append(" ${resources.getString(R.string.hd_step)}").create()
                }
            } else {
                // 本周日均步数小于等于上周日均步数
                SpanUtils.with(findViewById<TextView>(R.id.tvStepNumber1)).apply {
                    append(resources.getString(R.string.hd_step_low) + " ")
                        .append("${abs(v.data!!.differenceStep!!)}").setForegroundColor(
                            ColorUtils.getColor(R.color.app_cheng)
                        ).append(" ${resources.getString(R.string.hd_step)}").create()
                }
            }
        }
        // When both weekly step averages are 0, the step hint replaces the comparison sentence.
        if (v.data!!.weekAverageStep == 0) {
            if (v.data!!.lastWeekAverageStep == 0) {
                findViewById<TextView>(R.id.tvStepNumber1).text = resources.getString(R.string.hd_bs_ts)
            }
        }

        // 强度
        if (!isToday()) {
            // Strength averages are shown after integer division by 60, the same unit as the bars
            // and the difference below.
            findViewById<TextView>(R.id.tv_strength_this_week).text =
                "${resources.getString(R.string.hd_this_week2)} ${
                    v.data!!.weekAverageMediumHighStrength!! / 60
                } ${resources.getString(R.string.hd_ft)}"
            findViewById<TextView>(R.id.tv_strength_last_week).text = "${
                resources.getString(
                    R.string.hd_last_week2
                )
            } ${v.data!!.lastWeekAverageMediumHighStrength!! / 60} ${
                resources.getString(R.string.hd_ft)
            }"
        } else {
            findViewById<TextView>(R.id.tv_strength_this_week).text =
                "${resources.getString(R.string.hd_this_week)} ${
                    v.data!!.weekAverageMediumHighStrength!! / 60
                } ${resources.getString(R.string.hd_ft)}"
            findViewById<TextView>(R.id.tv_strength_last_week).text = "${
                resources.getString(
                    R.string.hd_last_week
                )
            } ${v.data!!.lastWeekAverageMediumHighStrength!! / 60} ${
                resources.getString(R.string.hd_ft)
            }"
        }
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_strength_this_week).setProgress(
            v.data!!.weekAverageMediumHighStrength!! / 60
        )
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_strength_last_week).setProgress(
            v.data!!.lastWeekAverageMediumHighStrength!! / 60
        )
        // The branch is chosen by the sign of differenceMediumHighStrength, but the printed number
        // is recomputed from the two averages after each is divided by 60. For example, averages
        // of 150 and 90 print 2 - 1 = 1. In the low branch, the order is reversed to last week
        // minus this week.
        if (v.data!!.differenceMediumHighStrength!! > 0) {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvMediumHighStrength1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_higt_more).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    ).append(
                        "${
                            v.data!!.weekAverageMediumHighStrength!! / 60 -
                                v.data!!.lastWeekAverageMediumHighStrength!! / 60
                        }"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.common_minus)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvMediumHighStrength1)).apply {
                    append(resources.getString(R.string.hd_higt_more) + " ").append(
                        "${
                            v.data!!.weekAverageMediumHighStrength!! / 60 -
                                v.data!!.lastWeekAverageMediumHighStrength!! / 60
                        }"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.common_minus)}").create()
                }
            }
        } else {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvMediumHighStrength1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_higt_low).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    )
                        .append(
                            "${
                                v.data!!.lastWeekAverageMediumHighStrength!! / 60 -
                                    v.data!!.weekAverageMediumHighStrength!! / 60
                            }"
                        ).setForegroundColor(
                            ColorUtils.getColor(R.color.app_cheng)
                        ).append(" ${resources.getString(R.string.common_minus)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvMediumHighStrength1)).apply {
                    append(resources.getString(R.string.hd_higt_low) + " ").append(
                        "${
                            v.data!!.lastWeekAverageMediumHighStrength!! / 60 -
                                v.data!!.weekAverageMediumHighStrength!! / 60
                        }"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.common_minus)}").create()
                }
            }
        }
        // When both strength averages are 0, the strength hint replaces the sentence.
        if (v.data!!.weekAverageMediumHighStrength == 0) {
            if (v.data!!.lastWeekAverageMediumHighStrength == 0) {
                findViewById<TextView>(R.id.tvMediumHighStrength1).text =
                    resources.getString(R.string.hd_zgqd_ts)
            }
        }

        // 爬楼梯
        if (!isToday()) {
            findViewById<TextView>(R.id.tv_climb_stairs_this_week).text =
                "${resources.getString(R.string.hd_this_week2)} ${v.data!!.weekAverageFloor!!} ${
                    resources.getString(R.string.hd_ct)
                }"
            findViewById<TextView>(R.id.tv_climb_stairs_last_week).text =
                "${resources.getString(R.string.hd_last_week2)} ${v.data!!.lastWeekAverageFloor!!} ${
                    resources.getString(R.string.hd_ct)
                }"
        } else {
            findViewById<TextView>(R.id.tv_climb_stairs_this_week).text =
                "${resources.getString(R.string.hd_this_week)} ${v.data!!.weekAverageFloor!!} ${
                    resources.getString(R.string.hd_ct)
                }"
            findViewById<TextView>(R.id.tv_climb_stairs_last_week).text =
                "${resources.getString(R.string.hd_last_week)} ${v.data!!.lastWeekAverageFloor!!} ${
                    resources.getString(R.string.hd_ct)
                }"
        }
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_climb_stairs_this_week).setProgress(
            v.data!!.weekAverageFloor!!
        )
        findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_climb_stairs_last_week).setProgress(
            v.data!!.lastWeekAverageFloor!!
        )
        // Floors follow the same pattern, using differenceFloor and abs for the zero-or-negative
        // case.
        if (v.data!!.differenceFloor!! > 0) {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvClimbStairs1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_floot_more).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    )
                        .append("${v.data!!.differenceFloor!!}").setForegroundColor(
                            ColorUtils.getColor(R.color.app_cheng)
                        ).append(" ${resources.getString(R.string.hd_floots)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvClimbStairs1)).apply {
                    append(resources.getString(R.string.hd_floot_more) + " ").append(
                        "${v.data!!.differenceFloor!!}"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.hd_floots)}").create()
                }
            }
        } else {
            if (!isToday()) {
                SpanUtils.with(findViewById<TextView>(R.id.tvClimbStairs1)).apply {
                    append(
                        "${
                            resources.getString(R.string.hd_floot_low).replace(
                                resources.getString(R.string.hd_this_week),
                                resources.getString(R.string.hd_this_week2)
                            ).replace(
                                resources.getString(R.string.hd_last_week),
                                resources.getString(R.string.hd_last_week2)
                            )
                        } "
                    )
                        .append("${abs(v.data!!.differenceFloor!!)}").setForegroundColor(
                            ColorUtils.getColor(R.color.app_cheng)
                        ).append(" ${resources.getString(R.string.hd_floots)}").create()
                }
            } else {
                SpanUtils.with(findViewById<TextView>(R.id.tvClimbStairs1)).apply {
                    append(resources.getString(R.string.hd_floot_low) + " ").append(
                        "${abs(v.data!!.differenceFloor!!)}"
                    ).setForegroundColor(
                        ColorUtils.getColor(R.color.app_cheng)
                    ).append(" ${resources.getString(R.string.hd_floots)}").create()
                }
            }
        }
        // Both extra stair views are made visible again on every call, so a hide from an earlier
        // all-zero week does not persist into a week with data.
        findViewById<TextView>(R.id.tvClimbStairs3).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvClimbStairs2).visibility = View.VISIBLE
        if (v.data!!.weekAverageFloor == 0) {
            if (v.data!!.lastWeekAverageFloor == 0) {
                findViewById<TextView>(R.id.tvClimbStairs1).text = resources.getString(R.string.hd_pl_ts)
                findViewById<TextView>(R.id.tvClimbStairs3).visibility = View.GONE
                findViewById<TextView>(R.id.tvClimbStairs2).visibility = View.GONE
            }
        }

        // Whichever branch runs, the four this-week bars get alpha 1.0.
        if (AllUtils.isMan()) {
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_step_number_this_week).alpha = 1.0f
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_climb_stairs_this_week).alpha = 1.0f
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_strength_this_week).alpha = 1.0f
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_calorie_this_week).alpha = 1.0f
        } else {
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_step_number_this_week).alpha = 1.0f
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_climb_stairs_this_week).alpha = 1.0f
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_strength_this_week).alpha = 1.0f
            findViewById<SkinCompatZzHorizontalProgressBarView>(R.id.pb_calorie_this_week).alpha = 1.0f
        }
    }

    /**
     * Called after each record upload. The head of resultList, which is the record just sent, is
     * removed, and then either the next head is sent or polling begins. For example, with three
     * queued records the presenter uploads three times, and polling starts after the third reply.
     */
    override fun updateHealthData(v: String?) {
        // 1、删除移除已经上传的数据
        resultList.poll()
        // 2、全部上传完成，开始轮询同步状态
        if (resultList.isEmpty()) {
            LogUtils.d(TAG, "--全部上传成功--$updateIndexList")
            // doInBackground does no work; each fixed-rate run's onSuccess asks the presenter for
            // the sync states of the current updateIndexList. If that list is empty, the run only
            // logs.
            val task = object : ThreadUtils.Task<Int>() {
                override fun doInBackground(): Int {
                    return 0
                }

                override fun onSuccess(result: Int?) {
                    if (updateIndexList.size > 0) {
                        LogUtils.d(TAG, "--开始同步情况查询数据--")
                        presenter.getUpdateState(updateIndexList)
                    } else {
                        LogUtils.d(TAG, "--没有上传数据--")
                    }
                }

                // A cancelled or failed task clears the pending indices and closes the waiting
                // dialog. cancel is called by getUpdateStateSuccess, getErrorUpdateState and
                // onDestroy.
                override fun onCancel() {
                    LogUtils.d(TAG, "--取消上传--")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    LogUtils.d(TAG, "--线程失败--${t?.message}")
                    updateIndexList.clear()
                    WaitDialog.dismiss()
                }
            }
            // The task is kept in the field so the state callbacks and onDestroy can stop the
            // polling.
            this.task = task
            // 每秒轮询一次同步状态
            ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
        } else if (resultList.isNotEmpty()) {
            // 继续上传
            if (resultList.peek()?.data is HealthData) {
                // Only a head whose data is a HealthData is sent. peek leaves that record in the
                // queue until this method polls it on the next upload reply.
                LogUtils.d(TAG, "--继续上传--${resultList.peek()?.dataIndex}")
                presenter.updateHealthData(resultList.peek()?.data as HealthData)
            }
        }
    }

    /**
     * Each poll reply is checked here. Entries whose result is 0, 2 or 3 are dropped. Polling
     * stops only when the number of remaining entries equals the number of pending indices. Until
     * then, nothing happens and the next one-second run asks again.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>) {
        LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))
        // 过滤掉结果为0、2、3的记录
        val filterList: MutableList<UpdateResult> =
            updateResultList!!.filter { it.result != 0 && it.result != 2 && it.result != 3 }
                .toMutableList()
        // For example, with 5 pending indices and 4 qualifying entries, the condition fails and
        // polling continues. With 5 and 5, the indices are cleared, polling is cancelled and both
        // statistics are refetched.
        if (filterList.isNotEmpty() && filterList.size == updateIndexList.size) {
            updateIndexList.clear()
            task?.cancel() // 取消轮询
            presenter.statisticsDay(mSelectedDateString)
            presenter.statisticsWeek(mStartDateString, mEndDateString)
            // Stores today's date at midnight. loadData reads it to limit the next pull to the
            // days since this sync.
            SPUtils.getInstance().put(
                "events_data_update_time",
                TimeUtils.getNowString(
                    SimpleDateFormat(
                        "yyyy-MM-dd"
                    )
                ) + " 00:00:00"
            )
            WaitDialog.dismiss()
        }
    }

    /**
     * A failed state query stops the polling and drops the pending indices. resultList is left as
     * it is.
     */
    override fun getErrorUpdateState(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        updateIndexList.clear()
        task?.cancel() // 取消轮询
    }

    /**
     * Maps a DayOfWeek enum name, compared case-insensitively, to 0 for Sunday through 6 for
     * Saturday. Any other string also yields 0, which the week switch then treats as Sunday.
     */
    fun weekEnglish2Number(string: String): Int {
        return when {
            string.equals("SUNDAY", true) -> {
                0
            }
            string.equals("MONDAY", true) -> {
                1
            }
            string.equals("TUESDAY", true) -> {
                2
            }
            string.equals("WEDNESDAY", true) -> {
                3
            }
            string.equals("THURSDAY", true) -> {
                4
            }
            string.equals("FRIDAY", true) -> {
                5
            }
            string.equals("SATURDAY", true) -> {
                6
            }
            else -> {
                0
            }
        }
    }

    /**
     * 字符串转为日期
     *
     * @param dateString 待转日期字符串
     * @param formatter  指定格式化器样式
     * @return 日期
     */
    fun dateString2LocalDate(dateString: String, formatter: DateTimeFormatter): LocalDate? {
        // An empty string yields null, and callers then throw on their !!. A non-empty string that
        // does not match the formatter makes LocalDate.parse throw DateTimeParseException.
        var localDate: LocalDate? = null
        if (dateString.isNotEmpty()) {
            localDate = LocalDate.parse(dateString, formatter)
        }
        return localDate
    }

    /**
     * 对日期进行平移
     *
     * @param current 当前日期
     * @param span    需要增减的天数，正数表示向后平移，负数表示向前平移；
     * @return 转换后的日期
     */
    fun dateAdd(current: Date, span: Int): Date {
        // Calendar.add on DATE rolls month and year as needed. For example, adding 6 to a Monday
        // that falls on the 28th of a 31-day month gives the 3rd of the next month, and a negative
        // span moves back the same way.
        val calendar = Calendar.getInstance()
        calendar.time = current
        calendar.add(Calendar.DATE, span)
        return calendar.time
    }

    /**
     * 活动次数
     */
    override fun rouAloneActivityTime(w: HealthData) {
        // Records whose dataNum is 0 are skipped. Every other record gets a fresh index and is
        // appended to both updateIndexList and the upload queue. The step, floor, calorie,
        // strength and sedentary handlers follow the same rule.
        LogUtils.d(TAG, "--活动次数--" + GsonUtils.toJson(w))
        if (w.dataNum != 0) {
            // 以时间戳作为数据索引，加入待上传队列
            w.dataIndex = dataIndexes.next().toString()
            updateIndexList.add(w.dataIndex.toString())
            resultList.offer(HealthDataResultBean(w, w.dataIndex.toString()))
        }
    }

    /**
     * The activity-time pull has finished, so the chain requests steps for the same num days.
     */
    override fun rouActivityTimeSec(v: String) {
        LogUtils.d(TAG, "--活动次数状态--$v")
        BleUtils.sIntance.getHealthData(
            TimeUtils.getNowString(
                SimpleDateFormat(
                    "yyyy-MM-dd"
                )
            ),
            num,
            "step",
            ""
        )
    }

    /**
     * Clears any BLE requests still queued for the device address saved under DEVICE. The safe
     * call skips this when there is no connection for that address.
     */
    override fun onStop() {
        super.onStop()
        val connection = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
        connection?.clearRequestQueue()
    }

    /**
     * 中高强度
     */
    override fun rouAloneMediumHighStrength(w: HealthData) {
        // Medium and high strength records from the first pull are queued here, with dataNum 0
        // records skipped.
        LogUtils.d(TAG, "--中高强度--" + GsonUtils.toJson(w))
        if (w.dataNum != 0) {
            // 以时间戳作为数据索引，加入待上传队列
            w.dataIndex = dataIndexes.next().toString()
            updateIndexList.add(w.dataIndex.toString())
            resultList.offer(HealthDataResultBean(w, w.dataIndex.toString()))
        }
    }

    override fun rouMediumHighStrengthErr(v: String) {
    }

    /**
     * The strength pull has finished, so the chain requests sedentary data next.
     */
    override fun rouMediumHighStrengthSec(v: String) {
        LogUtils.d(TAG, "--中高强度状态--$v")
        BleUtils.sIntance.getHealthData(
            TimeUtils.getNowString(
                SimpleDateFormat(
                    "yyyy-MM-dd"
                )
            ),
            num,
            "sedentary",
            ""
        )
    }

    /**
     * 久坐
     */
    override fun rouAloneSedentary(w: HealthData) {
        // Sedentary records are queued like the others; a dataNum of 0 means nothing is added.
        LogUtils.d(TAG, "--久坐--: ${GsonUtils.toJson(w)}")
        if (w.dataNum != 0) {
            // 以时间戳作为数据索引，加入待上传队列
            w.dataIndex = dataIndexes.next().toString()
            updateIndexList.add(w.dataIndex.toString())
            resultList.offer(HealthDataResultBean(w, w.dataIndex.toString()))
        }
    }

    override fun rouSedentaryErr(v: String) {
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // Reapplies the fixed colour scheme and sets the adapter to single selection. It limits
        // the valid and displayed days to mMinDateExample through mMaxDateExample, and selects
        // mCalendarPickerSelectedDate as both ends. It then redraws and scrolls. notify(false) and
        // single(true) come before select and range in this sequence.
        mCalendarPicker!!.setColorScheme(mColorScheme)
        mCalendarAdapter!!.notify(false)
        mCalendarAdapter!!.single(true)
        // 可选日期
        mCalendarAdapter!!.valid(mMinDateExample, mMaxDateExample)
        // 选中日期
        mCalendarAdapter!!.select(
            mCalendarPickerSelectedDate.time,
            mCalendarPickerSelectedDate.time
        )
        // 显示日期
        mCalendarAdapter!!.range(mMinDateExample, mMaxDateExample)
        mCalendarAdapter!!.refresh()
        scrollToSelectedPosition()
    }

    /**
     * 滚动到已选日期
     */
    private fun scrollToSelectedPosition() {
        // Runs after layout via post. The adapter position is clamped into 0 to itemCount-1. For
        // example, a position of -1 becomes 0, and 400 with 366 items becomes 365.
        findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).post {
            val scroll = max(mCalendarAdapter!!.getDatePosition(mCalendarPickerSelectedDate), 0)
            val finalScroll = min(scroll, mCalendarAdapter!!.itemCount - 1)
            mCalendarPicker!!.layoutManager.scrollToPositionWithOffset(finalScroll, 0)
        }
    }

    /**
     * 步数
     */
    override fun rouAloneStep(w: HealthData) {
        // Step records arrive after the activity-time pull and are queued unless dataNum is 0.
        LogUtils.d(TAG, "--步数--" + GsonUtils.toJson(w))
        if (w.dataNum != 0) {
            // 以时间戳作为数据索引，加入待上传队列
            w.dataIndex = dataIndexes.next().toString()
            updateIndexList.add(w.dataIndex.toString())
            resultList.offer(HealthDataResultBean(w, w.dataIndex.toString()))
        }
    }

    /**
     * 爬楼
     */
    override fun rouAloneFloor(w: HealthData) {
        // Floor records from the last pull of the chain are queued unless dataNum is 0.
        LogUtils.d(TAG, "--爬楼--" + GsonUtils.toJson(w))
        if (w.dataNum != 0) {
            // 以时间戳作为数据索引，加入待上传队列
            w.dataIndex = dataIndexes.next().toString()
            updateIndexList.add(w.dataIndex.toString())
            resultList.offer(HealthDataResultBean(w, w.dataIndex.toString()))
        }
    }

    /**
     * 卡路里
     */
    override fun rouAloneCalorie(w: HealthData) {
        // Calorie records are queued the same way, between the step and floor pulls.
        LogUtils.d(TAG, "--卡路里--" + GsonUtils.toJson(w))
        if (w.dataNum != 0) {
            // 以时间戳作为数据索引，加入待上传队列
            w.dataIndex = dataIndexes.next().toString()
            updateIndexList.add(w.dataIndex.toString())
            resultList.offer(HealthDataResultBean(w, w.dataIndex.toString()))
        }
    }

    /**
     * 获取结束通知
     */
    override fun rouSec(w: String) {
        // Drives the last part of the chain by message text. The step-finished text requests
        // calories, the calorie-finished text requests floors, and any other text ends the pulls
        // and starts uploading the queue head.
        LogUtils.d(TAG, "--获取数据结束--$w")
        if (w == "获取步数结束") {
            BleUtils.sIntance.getHealthData(
                TimeUtils.getNowString(
                    SimpleDateFormat(
                        "yyyy-MM-dd"
                    )
                ),
                num,
                "calorie",
                ""
            )
        } else if (w == "获取卡路里结束") {
            BleUtils.sIntance.getHealthData(
                TimeUtils.getNowString(
                    SimpleDateFormat(
                        "yyyy-MM-dd"
                    )
                ),
                num,
                "floor",
                ""
            )
        } else {
            // 数据拉取结束，开始逐条上传
            LogUtils.d(TAG, "--数据拉取结束-开始上传--")
            // An empty queue means nothing is sent. Because polling starts only inside
            // updateHealthData, it then never begins for this sync.
            if (resultList.isNotEmpty()) {
                if (resultList.peek()?.data is HealthData) {
                    LogUtils.d(TAG, "--开始上传--${resultList.peek()?.dataIndex}")
                    presenter.updateHealthData(resultList.peek()?.data as HealthData)
                }
            }
        }
    }

    /**
     * The sedentary pull has finished, so the chain requests activity time.
     */
    override fun rouSedentarySec(v: String) {
        LogUtils.d(TAG, "--久坐状态--$v")
        BleUtils.sIntance.getHealthData(
            TimeUtils.getNowString(
                SimpleDateFormat(
                    "yyyy-MM-dd"
                )
            ),
            num,
            "activityTime",
            ""
        )
    }

    override fun rouErr(v: String) {
    }

    override fun rouActivityTimeErr(v: String) {
    }

    /**
     * Returns true when mEndDate falls on the Sunday of the current week, that is, when the shown
     * window is the current week.
     */
    fun isToday(): Boolean {
        var isToday = false
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (value + 5) % 7 gives days
        // since Monday. For example, Wednesday is 4, which gives 2, and today plus 6 - 2 = 4 days
        // is Sunday. Sunday is 1, which gives 6, and today plus 0 days is that same Sunday.
        val days = (TimeUtils.getValueByCalendarField(Calendar.DAY_OF_WEEK) + 5) % 7
        // 当前星期天的日期
        val interval = TimeUtils.getDate(
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 23:59:59",
            (6 - days).toLong(),
            TimeConstants.DAY
        )

        // Both dates are compared as yyyy-MM-dd strings, so only the calendar day matters, not the
        // 23:59:59 time.
        if (TimeUtils.date2String(
                mEndDate,
                TimeUtils.getSafeDateFormat("yyyy-MM-dd")
            ) == TimeUtils.date2String(interval, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        ) {
            isToday = true
        }
        return isToday
    }

    override fun rouResetBle(isResetBle: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the sync-state polling so the task no longer fires once the activity is destroyed.
        task?.cancel()
    }

    /**
     * Holds the running poll task, and stays null until the first full upload finishes.
     */
    private var task: ThreadUtils.Task<Int>? = null
}
