/*
 * Shows a pregnancy dashboard built around one due date (EDC). loadData reads the due date from
 * the intent and works out today's weeks and days of pregnancy. From that it sets the calendar
 * range, the next antenatal check date, and the week's fetus and mother texts, taken from a
 * 40-entry table it builds; picking another calendar day redraws those texts for that day.
 * getSportData asks the connected Bluetooth device for pregnancy records. Each record arriving in
 * rouAlonePregnancy is queued, rouPregnancySec hands the queue to upLoadData, which uploads it one
 * item at a time, and startTimer then polls the upload state. Several steps end with
 * presenter.femalePregnancyQueryByDay, whose reply fills the weight and mood views.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.RespondPregnancy
import com.eldeza.app.bean.female.Pregnancy
import com.eldeza.app.bean.female.PregnancyChange
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouAlonePregnancy
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.haibin.calendarview.CalendarView
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the presenter's view, as the receiver of device pregnancy callbacks and as a
 * StatusAction host. All state lives in the fields below, and only loadData sets mEDC, dateEDC,
 * mPregnantWeek and mPregnantDay.
 */
class PregnancyAc : BaseActivity<PregnancyPresenter>(),
    PregnancyView, RouAlonePregnancy, StatusAction {

    private val TAG = "PregnancyAc"

    /**
     * Due date as the raw "EDC" intent text, expected as yyyyMMdd. loadData and onCalendarSelect
     * both parse it with that pattern, and the click handlers pass it on to the next screens.
     */
    private var mEDC = ""
    /**
     * The parsed form of mEDC, set in loadData. It is the base for the calendar's earliest day and
     * for the antenatal check date.
     */
    private var dateEDC: Date? = null
    /**
     * Day whose records the server is asked for, always built as "yyyy-MM-dd 00:00:00". It starts
     * as the calendar's current day in loadData and changes with every calendar pick.
     */
    private var mSelectedDateString = ""
    /**
     * Whole weeks and leftover days of pregnancy for today (pregnantDays / 7 and pregnantDays %
     * 7). They are set once in loadData; calendar picks do not change them, so the detail and
     * weight screens always receive today's week.
     */
    private var mPregnantWeek = 0
    private var mPregnantDay = 0

    /**
     * Timer and task behind startTimer; cancelTimer cancels both and sets them back to null so a
     * later startTimer builds fresh ones.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Week-by-week texts, filled with 40 entries in week order 1 to 40 inside loadData. Index 39
     * is therefore the week-40 entry that both lookup loops fall back to.
     */
    private val mListPregnancyChange = mutableListOf<PregnancyChange>()

    /**
     * Queue of device records waiting to be uploaded. rouAlonePregnancy appends to the tail, and
     * upLoadData sends the head and removes it only after the upload callback fires, so uploads go
     * out in arrival order.
     */
    private val resultList = LinkedList<SportResultBean<Any>>()
    /**
     * Index strings of the uploaded records whose server result is still being polled. It is
     * filled alongside resultList and emptied only when getUpdateStateSuccess sees a non-zero
     * result for every entry.
     */
    private val updateIndexList = mutableListOf<String>()
    /**
     * Source of the index strings that pair each queued record with its later status check.
     */
    private val dataIndexes = DataIndexSource()


    /**
     * Layout that showError draws into when the device is not connected.
     */
    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    override fun initPresenter(): PregnancyPresenter {
        return PregnancyPresenter()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Turns off device polling whenever this screen leaves the foreground.
        BleUtils.sIntance.isPolling = false
    }

    override fun getLayoutId(): Int = R.layout.ac_pregnancy

    override fun initView() {}

    override fun isRegisterEventBus(): Boolean = true

    /**
     * Starts a device fetch of pregnancy records when Bluetooth is connected, otherwise shows the
     * no-data state with a retry. The results come back asynchronously through rouAlonePregnancy
     * and rouPregnancySec.
     */
    private fun getSportData() {
        if (AllUtils.isBleConnected()) {
            // Seven days is the default and the maximum range, used when no upload time has been
            // stored yet.
            var days = 7

            val localTime = SPUtils.getInstance().getString("pregnancyDataUpdateTime")
            if (localTime.isNotEmpty()) {
                // Whole days between now and the last stored upload time, which upLoadData writes
                // as today's date at 00:00:00. Example: stored three days ago at 00:00, so the
                // span is 3 and 4 days are requested. The same day gives 0, so 1 day is requested.
                val dayDifferent = TimeUtils.getTimeSpan(
                    TimeUtils.getNowDate(),
                    SPUtils.getInstance().getString("pregnancyDataUpdateTime")
                        .let { TimeUtils.string2Date(it) },
                    TimeConstants.DAY
                ).toInt()
                days = if (dayDifferent + 1 < 7) dayDifferent + 1 else 7
            }

            // The wait dialog opened here is closed by rouPregnancySec, getUpdateStateSuccess or
            // rouPregnancyErr.
            AllUtils.showAndDismissDialog(resources.getString(R.string.pregnancy_record_uploading))
            // The end day is today in yyyy-MM-dd and the range runs back over the computed number
            // of days.
            BleUtils.sIntance.getHealthData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), days, "pregnancy", "")
        } else {
            ToastUtils.showShort(getString(R.string.common_ble_tips))
            // Swaps the data layout for the empty one so no stale values stay on screen.
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llHasData).visibility = View.GONE

            // The retry listener calls getSportData again, so the user can retry after connecting
            // the device.
            showError(
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        getSportData()
                    }
                }, getString(R.string.common_get_data_failed), getString(R.string.IDS_map_wrist_watch_no_connect_1)
            )
        }
    }

    /**
     * Fills every date-driven view for today and starts the device fetch. It throws ParseException
     * when the EDC extra is not yyyyMMdd; a missing extra becomes the text "null" through toString
     * and fails the same way.
     */
    override fun loadData() {
        // Calendar's current day (today) with zero-padded month and day, in the same form that
        // onCalendarSelect writes later.
        mSelectedDateString =
            findViewById<CalendarView>(R.id.calendarView).curYear.toString() + "-" + DateUtils.fillZero(
                findViewById<CalendarView>(R.id.calendarView).curMonth
            ) + "-" + DateUtils.fillZero(findViewById<CalendarView>(R.id.calendarView).curDay) + " 00:00:00"

        LogUtils.i(TAG, "loadData mSelectedDateString:" + mSelectedDateString)

        val localEDC = SPUtils.getInstance().getString("ExpectedDateOfConfinement")
        LogUtils.i(TAG, "loadData localEDC:" + localEDC)

        mEDC = intent.getStringExtra("EDC").toString()
        LogUtils.i(TAG, "loadData mEDC:" + mEDC)

        //判断预产期是否有改变,并给对应的预产期赋值
        if (localEDC.equals(mEDC, true)) {
            LogUtils.i(TAG, "预产期没有修改，仍为=$localEDC")
        } else {
            LogUtils.i(
                TAG, "预产期有修改，变为=" +
                        SPUtils.getInstance().getString("ExpectedDateOfConfinement")
            )
            // This flag is read and cleared in rouAlonePregnancy, which marks the next non-empty
            // device record as carrying a due date change.
            SPUtils.getInstance().put("dueDateChange", true)   //true，代表预产期有改变，代表手机更改过数据，那么同步数据给手表后，要将birthChangeFlag设为true
            SPUtils.getInstance().put("ExpectedDateOfConfinement", mEDC)
            // Cleared because the stored antenatal care list belongs to the old due date.
            SPUtils.getInstance().put("AntenatalCareList", "")
        }

        //获取运动数据，从手环
        getSportData()

        // Today as yyyyMMdd; it is parsed back below so that daysBetween compares two midnight
        // dates.
        val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
        val formattedDate = formatter.format(LocalDateTime.now())

        val oldSdf = SimpleDateFormat("yyyyMMdd")
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val sdfCN = SimpleDateFormat("yyyy年MM月dd日")

        // Throws ParseException for any mEDC not in yyyyMMdd form, which stops the rest of
        // loadData.
        dateEDC = oldSdf.parse(mEDC)
        val date2String: String
        // The due date is shown as yyyy-MM-dd only when the app locale is English; every other
        // locale gets the year, month and day form with the Chinese unit characters.
        date2String = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            sdf.format(dateEDC)
        } else {
            sdfCN.format(dateEDC)
        }
        val date = oldSdf.parse(formattedDate)
        // Days from today to the due date: positive before it, zero on it, negative after it.
        // Example: due in 20 days gives 20.
        val days = daysBetween(date, dateEDC)

        //预产期往前推279天，作为日历可选的起始日期
        val primaryDate0: String = TimeUtils.date2String(
            TimeUtils.getDate(dateEDC, -279L, TimeConstants.DAY)
        )
        // Holds the year, month and day strings of the earliest selectable day, cut from
        // TimeUtils' default "yyyy-MM-dd HH:mm:ss" output by taking the part before the space and
        // splitting on "-".
        val minyear = primaryDate0.split(" ")[0].split("-")
        LogUtils.i(TAG, "primaryDate：$primaryDate0----resultDate:${primaryDate0.split(" ")[0]}")

        run {
            LogUtils.i(TAG, "loadData days=${days}")
            LogUtils.i(TAG, "loadData days周=${days / 7}")
            LogUtils.i(TAG, "loadData days天=${days % 7}")
            val dueDate = com.eldeza.app.util.DateUtils.getFormatDate(mEDC, "yyyyMMdd", "yyyy-MM-dd")?.split("-")
            Log.e(
                TAG, "minyear:" + minyear[0] + " minmonth:" + minyear[1] + " minday:" + minyear[2]
            )
            Log.e(
                TAG, "year:" + dueDate?.get(0) + " month:" + dueDate?.get(1) + " day:" + dueDate?.get(2)
            )

            // Picks before the earliest day or after the fixed upper bound trigger
            // onCalendarOutOfRange instead of onCalendarSelect.
            findViewById<CalendarView>(R.id.calendarView).setRange(
                minyear[0].toInt(), minyear[1].toInt(), minyear[2].toInt(),
                2030, 12, 1
            )
            findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(
                findViewById<CalendarView>(R.id.calendarView).curYear,
                findViewById<CalendarView>(R.id.calendarView).curMonth,
                findViewById<CalendarView>(R.id.calendarView).curDay
            )
            // Example for the three branches: days 20 gives the countdown text with 20 filled in,
            // days 0 the due-today text, and any negative value the past-due text.
            findViewById<ShapeTextView>(R.id.tvPeriod).text =
                if (days > 0) { // 距预产期还有几天
                    String.format(getString(R.string.pregnancy_period), days)
                } else if (days == 0) { // 预产期就是今天
                    getString(R.string.pregnancy_period_today)
                } else {// 已经生完了
                    getString(R.string.pregnancy_period_range)
                }
            // Example: due in 20 days gives 260 days, which is 37 weeks and 1 day. After the due
            // date, days is negative, so the count goes past 280.
            val pregnantDays = 280 - days//怀孕了多少天
            LogUtils.i(TAG, "loadData pregnantDays=${pregnantDays}")
            LogUtils.i(TAG, "loadData pregnantDays周=${pregnantDays / 7}")
            LogUtils.i(TAG, "loadData pregnantDays天=${pregnantDays % 7}")

            var pregnantWeek = pregnantDays / 7
            var pregnantdays = pregnantDays % 7
            mPregnantWeek = pregnantWeek
            mPregnantDay = pregnantdays

            LogUtils.i(TAG, "loadData-mPregnantWeek=$mPregnantWeek")

            // A zero part is left out and "+" is used only when both parts exist. Example: 260
            // days reads as 37 weeks+1 day, 3 days reads as 3 days, and 14 days reads as 2 weeks.
            var weekStr = if (pregnantWeek > 0) "$pregnantWeek${resources.getString(R.string.common_week)}" else ""
            var daysStr = if (pregnantdays > 0) "${if (TextUtils.isEmpty(weekStr)) "" else "+"}$pregnantdays${
                resources.getString(R.string.common_days)
            }" else ""

            findViewById<TextView>(R.id.tv_pregnancy_duration).text =
                resources.getString(R.string.pregnancy_be_pregnant) + weekStr + daysStr
            findViewById<TextView>(R.id.tv_expected_date_of_confinement).text =
                resources.getString(R.string.pregnancy_expected_date_childbirth) +
                        date2String

            // Week 0 is shown as week 1, so the first six days never display a zero week.
            findViewById<TextView>(R.id.tv_pregnancy_weeks).text =
                resources.getString(R.string.pregnancy_bosom_pregnant) +
                        "${if (pregnantWeek == 0) 1 else pregnantWeek}" +
                        resources.getString(R.string.common_week)

            // Starts from the due date, and each branch below moves it back by a fixed number of
            // days for the check that matches the week.
            var calendar = Calendar.getInstance()
            calendar.time = dateEDC

            var checkDateStr = ""

            LogUtils.i(
                TAG,
                "loadData calendar.time=${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DATE)}"
            )

            // The branches are checked in order on whole weeks. Example: 37 weeks 1 day falls in
            // the 36-to-37 branch and shows the date 27 days before the due date. Weeks at or
            // below 12, including the negative weeks that Kotlin's truncating division gives
            // before conception, take the first branch.
            if (mPregnantWeek <= 12) {
                calendar.add(Calendar.DATE, -202)
                checkDateStr += resources.getString(R.string.pregnancy_first_prenatal_examination)
            }else if (12 < mPregnantWeek && mPregnantWeek <= 16) {
                calendar.add(Calendar.DATE, -174)
                checkDateStr += resources.getString(R.string.pregnancy_second_prenatal_examination)
            }else if (16 < mPregnantWeek && mPregnantWeek <= 20) {
                calendar.add(Calendar.DATE, -146)
                checkDateStr += resources.getString(R.string.pregnancy_third_prenatal_examination)
            } else if (20 < mPregnantWeek && mPregnantWeek <= 24) {
                calendar.add(Calendar.DATE, -118)
                checkDateStr += resources.getString(R.string.pregnancy_fourth_prenatal_examination)
            } else if (24 < mPregnantWeek && mPregnantWeek <= 28) {
                calendar.add(Calendar.DATE, -90)
                checkDateStr += resources.getString(R.string.pregnancy_fifth_prenatal_examination)
            } else if (28 < mPregnantWeek && mPregnantWeek <= 30) {
                calendar.add(Calendar.DATE, -76)
                checkDateStr += resources.getString(R.string.pregnancy_sixth_prenatal_examination)
            } else if (30 < mPregnantWeek && mPregnantWeek <= 32) {
                calendar.add(Calendar.DATE, -62)
                checkDateStr += resources.getString(R.string.pregnancy_seventh_prenatal_examination)
            } else if (32 < mPregnantWeek && mPregnantWeek <= 34) {
                calendar.add(Calendar.DATE, -48)
                checkDateStr += resources.getString(R.string.pregnancy_eighth_prenatal_examination)
            } else if (34 < mPregnantWeek && mPregnantWeek <= 36) {
                calendar.add(Calendar.DATE, -34)
                checkDateStr += resources.getString(R.string.pregnancy_ninth_prenatal_examination)
            } else if (36 < mPregnantWeek && mPregnantWeek <= 37) {
                calendar.add(Calendar.DATE, -27)
                checkDateStr += resources.getString(R.string.pregnancy_tenth_prenatal_examination)
            } else if (37 < mPregnantWeek && mPregnantWeek <= 38) {
                calendar.add(Calendar.DATE, -20)
                checkDateStr += resources.getString(R.string.pregnancy_eleventh_prenatal_examination)
            } else if (38 < mPregnantWeek && mPregnantWeek <= 39) {
                calendar.add(Calendar.DATE, -13)
                checkDateStr += resources.getString(R.string.pregnancy_twelfth_prenatal_examination)
            } else if (39 < mPregnantWeek && mPregnantWeek <= 40) {
                calendar.add(Calendar.DATE, -6)
                checkDateStr += resources.getString(R.string.pregnancy_thirteenth_prenatal_examination)
            } else {
                checkDateStr += resources.getString(R.string.pregnancy_unknown_prenatal_examination)
            }
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, hence the +1. Month and day are appended without zero
            // padding.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH).toString()

            LogUtils.i(
                TAG,
                "loadData calendar.time-280+mPregnantWeek*7=${calendar.get(Calendar.YEAR)}-${calendar.get(
                    Calendar.MONTH) + 1}-${calendar.get(Calendar.DATE)}"
            )

            checkDateStr += "$year-$month-$day"
            findViewById<TextView>(R.id.tv_antenatal_care).text = checkDateStr
            // The entries are appended in week order 1 to 40; both lookup loops depend on this
            // order and on there being 40 of them.
            mListPregnancyChange.add(PregnancyChange(1, "0", "0", "",
                resources.getString(R.string.pregnancy_first_week_advice1),
                resources.getString(R.string.pregnancy_first_week_advice2),
                resources.getString(R.string.pregnancy_first_week_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(2, "0", "0", "",
                resources.getString(R.string.pregnancy_second_week_advice1),
                resources.getString(R.string.pregnancy_second_week_advice2),
                resources.getString(R.string.pregnancy_second_week_advice3)
            ))

            mListPregnancyChange.add(PregnancyChange(3, "0", "0", "",
                resources.getString(R.string.pregnancy_third_week_advice1),
                resources.getString(R.string.pregnancy_third_week_advice2),
                resources.getString(R.string.pregnancy_third_week_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(4, "<=2", "<1",
                resources.getString(R.string.pregnancy_sesame_seed),
                resources.getString(R.string.pregnancy_sesame_seed_advice1),
                resources.getString(R.string.pregnancy_sesame_seed_advice2),
                resources.getString(R.string.pregnancy_sesame_seed_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(5, "2.6-6", "<1",
                resources.getString(R.string.pregnancy_sun_flower),
                resources.getString(R.string.pregnancy_sun_flower_advice1),
                resources.getString(R.string.pregnancy_sun_flower_advice2),
                resources.getString(R.string.pregnancy_sun_flower_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(6, "6-12", "<1",
                resources.getString(R.string.pregnancy_raisins),
                resources.getString(R.string.pregnancy_raisins_advice1),
                resources.getString(R.string.pregnancy_raisins_advice2),
                resources.getString(R.string.pregnancy_raisins_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(7, "12-17", "1-1.2",
                resources.getString(R.string.pregnancy_blueberry),
                resources.getString(R.string.pregnancy_blueberry_advice1),
                resources.getString(R.string.pregnancy_blueberry_advice2),
                resources.getString(R.string.pregnancy_blueberry_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(8, "18-24", "1.3-2.3",
                resources.getString(R.string.pregnancy_raspberry),
                resources.getString(R.string.pregnancy_raspberry_advice1),
                resources.getString(R.string.pregnancy_raspberry_advice2),
                resources.getString(R.string.pregnancy_raspberry_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(9, "25-31", "2.6-4.5",
                resources.getString(R.string.pregnancy_cherry),
                resources.getString(R.string.pregnancy_cherry_advice1),
                resources.getString(R.string.pregnancy_cherry_advice2),
                resources.getString(R.string.pregnancy_cherry_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(10, "33-43", "5-8",
                resources.getString(R.string.pregnancy_red_jujube),
                resources.getString(R.string.pregnancy_red_jujube_advice1),
                resources.getString(R.string.pregnancy_red_jujube_advice2),
                resources.getString(R.string.pregnancy_red_jujube_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(11, "45-60", "9-16",
                resources.getString(R.string.pregnancy_strawberry),
                resources.getString(R.string.pregnancy_strawberry_advice1),
                resources.getString(R.string.pregnancy_strawberry_advice2),
                resources.getString(R.string.pregnancy_strawberry_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(12, "63-78", "17-29",
                resources.getString(R.string.pregnancy_loquat),
                resources.getString(R.string.pregnancy_loquat_advice1),
                resources.getString(R.string.pregnancy_loquat_advice2),
                resources.getString(R.string.pregnancy_loquat_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(13, "80-91", "32-51",
                resources.getString(R.string.pregnancy_cyan_jujube),
                resources.getString(R.string.pregnancy_cyan_jujube_advice1),
                resources.getString(R.string.pregnancy_cyan_jujube_advice2),
                resources.getString(R.string.pregnancy_cyan_jujube_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(14, "93-105", "55-78",
                resources.getString(R.string.pregnancy_mangosteen),
                resources.getString(R.string.pregnancy_mangosteen_advice1),
                resources.getString(R.string.pregnancy_mangosteen_advice2),
                resources.getString(R.string.pregnancy_mangosteen_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(15, "107-120", "82-112",
                resources.getString(R.string.pregnancy_kiwifruit),
                resources.getString(R.string.pregnancy_kiwifruit_advice1),
                resources.getString(R.string.pregnancy_kiwifruit_advice2),
                resources.getString(R.string.pregnancy_kiwifruit_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(16, "122-134", "118-156",
                resources.getString(R.string.pregnancy_lemon),
                resources.getString(R.string.pregnancy_lemon_advice1),
                resources.getString(R.string.pregnancy_lemon_advice2),
                resources.getString(R.string.pregnancy_lemon_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(17, "136-144", "164-206",
                resources.getString(R.string.pregnancy_peach),
                resources.getString(R.string.pregnancy_peach_advice1),
                resources.getString(R.string.pregnancy_peach_advice2),
                resources.getString(R.string.pregnancy_peach_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(18, "145-155", "214-260",
                resources.getString(R.string.pregnancy_tomato),
                resources.getString(R.string.pregnancy_tomato_advice1),
                resources.getString(R.string.pregnancy_tomato_advice2),
                resources.getString(R.string.pregnancy_tomato_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(19, "156-198", "270-320",
                resources.getString(R.string.pregnancy_apple),
                resources.getString(R.string.pregnancy_apple_advice1),
                resources.getString(R.string.pregnancy_apple_advice2),
                resources.getString(R.string.pregnancy_apple_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(20, "215-269", "330-392",
                resources.getString(R.string.pregnancy_orange),
                resources.getString(R.string.pregnancy_orange_advice1),
                resources.getString(R.string.pregnancy_orange_advice2),
                resources.getString(R.string.pregnancy_orange_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(21, "270-280", "393-450",
                resources.getString(R.string.pregnancy_onion),
                resources.getString(R.string.pregnancy_onion_advice1),
                resources.getString(R.string.pregnancy_onion_advice2),
                resources.getString(R.string.pregnancy_onion_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(22, "281-291", "460-531",
                resources.getString(R.string.pregnancy_pomegranate),
                resources.getString(R.string.pregnancy_pomegranate_advice1),
                resources.getString(R.string.pregnancy_pomegranate_advice2),
                resources.getString(R.string.pregnancy_pomegranate_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(23, "292-314", "540-620",
                resources.getString(R.string.pregnancy_potato),
                resources.getString(R.string.pregnancy_potato_advice1),
                resources.getString(R.string.pregnancy_potato_advice2),
                resources.getString(R.string.pregnancy_potato_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(24, "321-348", "630-696",
                resources.getString(R.string.pregnancy_dragon_fruit),
                resources.getString(R.string.pregnancy_dragon_fruit_advice1),
                resources.getString(R.string.pregnancy_dragon_fruit_advice2),
                resources.getString(R.string.pregnancy_dragon_fruit_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(25, "349-358", "708-800",
                resources.getString(R.string.pregnancy_ai_wen_mango),
                resources.getString(R.string.pregnancy_ai_wen_mango_advice1),
                resources.getString(R.string.pregnancy_ai_wen_mango_advice2),
                resources.getString(R.string.pregnancy_ai_wen_mango_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(26, "359-368", "820-915",
                resources.getString(R.string.pregnancy_grape_fruit),
                resources.getString(R.string.pregnancy_grape_fruit_advice1),
                resources.getString(R.string.pregnancy_grape_fruit_advice2),
                resources.getString(R.string.pregnancy_grape_fruit_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(27, "369-378", "935-1065",
                resources.getString(R.string.pregnancy_cauliflower),
                resources.getString(R.string.pregnancy_cauliflower_advice1),
                resources.getString(R.string.pregnancy_cauliflower_advice2),
                resources.getString(R.string.pregnancy_cauliflower_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(28, "379-390", "1100-1232",
                resources.getString(R.string.pregnancy_muskmelon),
                resources.getString(R.string.pregnancy_muskmelon_advice1),
                resources.getString(R.string.pregnancy_muskmelon_advice2),
                resources.getString(R.string.pregnancy_muskmelon_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(29, "392-402", "1248-1365",
                resources.getString(R.string.pregnancy_eggplant),
                resources.getString(R.string.pregnancy_eggplant_advice1),
                resources.getString(R.string.pregnancy_eggplant_advice2),
                resources.getString(R.string.pregnancy_eggplant_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(30, "404-415", "1400-1565",
                resources.getString(R.string.pregnancy_papaya),
                resources.getString(R.string.pregnancy_papaya_advice1),
                resources.getString(R.string.pregnancy_papaya_advice2),
                resources.getString(R.string.pregnancy_papaya_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(31, "417-428", "1600-1765",
                resources.getString(R.string.pregnancy_broccoli),
                resources.getString(R.string.pregnancy_broccoli_advice1),
                resources.getString(R.string.pregnancy_broccoli_advice2),
                resources.getString(R.string.pregnancy_broccoli_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(32, "430-441", "1800-1965",
                resources.getString(R.string.pregnancy_coconut),
                resources.getString(R.string.pregnancy_coconut_advice1),
                resources.getString(R.string.pregnancy_coconut_advice2),
                resources.getString(R.string.pregnancy_coconut_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(33, "443-453", "2000-2175",
                resources.getString(R.string.pregnancy_hami_melon),
                resources.getString(R.string.pregnancy_hami_melon_advice1),
                resources.getString(R.string.pregnancy_hami_melon_advice2),
                resources.getString(R.string.pregnancy_hami_melon_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(34, "455-465", "2225-2465",
                resources.getString(R.string.pregnancy_cabbage),
                resources.getString(R.string.pregnancy_cabbage_advice1),
                resources.getString(R.string.pregnancy_cabbage_advice2),
                resources.getString(R.string.pregnancy_cabbage_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(35, "467-477", "2500-2675",
                resources.getString(R.string.pregnancy_long_life_vegetable),
                resources.getString(R.string.pregnancy_long_life_vegetable_advice1),
                resources.getString(R.string.pregnancy_long_life_vegetable_advice2),
                resources.getString(R.string.pregnancy_long_life_vegetable_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(36, "479-489", "2725-2965",
                resources.getString(R.string.pregnancy_white_vegetable),
                resources.getString(R.string.pregnancy_white_vegetable_advice1),
                resources.getString(R.string.pregnancy_white_vegetable_advice2),
                resources.getString(R.string.pregnancy_white_vegetable_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(37, "491-500", "3000-3165",
                resources.getString(R.string.pregnancy_pumpkin),
                resources.getString(R.string.pregnancy_pumpkin_advice1),
                resources.getString(R.string.pregnancy_pumpkin_advice2),
                resources.getString(R.string.pregnancy_pumpkin_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(38, "501-508", "3200-3365",
                resources.getString(R.string.pregnancy_durian),
                resources.getString(R.string.pregnancy_durian_advice1),
                resources.getString(R.string.pregnancy_durian_advice2),
                resources.getString(R.string.pregnancy_durian_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(39, "509-512", "3400-3500",
                resources.getString(R.string.pregnancy_watermelon),
                resources.getString(R.string.pregnancy_watermelon_advice1),
                resources.getString(R.string.pregnancy_watermelon_advice2),
                resources.getString(R.string.pregnancy_watermelon_advice3)
            ))
            mListPregnancyChange.add(PregnancyChange(40, "512-513", "3500-3510",
                resources.getString(R.string.pregnancy_jack_fruit),
                resources.getString(R.string.pregnancy_jack_fruit_advice1),
                resources.getString(R.string.pregnancy_jack_fruit_advice2),
                resources.getString(R.string.pregnancy_jack_fruit_advice3)
            ))

            // Each entry that does not match writes the week-40 texts and moves on; the matching
            // entry overwrites them and breaks. So the views end up showing either the matching
            // week or week 40, for example when matchWeek is 41 or more.
            for (i in mListPregnancyChange.indices) {
                // A started week counts as the next one. Example: 37 weeks 1 day gives 38 and
                // exactly 37 weeks gives 37, while week 0 always maps to 1.
                val matchWeek = if (mPregnantWeek == 0) 1 else if (mPregnantDay > 0) mPregnantWeek + 1 else mPregnantWeek
                if (mListPregnancyChange[i].pregnancyWeeks != matchWeek) {
                    // 没有对应孕周时显示第40周的数据
                    findViewById<TextView>(R.id.tv_crown_rump_length).text =
                        mListPregnancyChange[39].crownRumpLength
                    // The fallback always joins the week-40 weight and size with "≈"; the match
                    // path below joins them only when the size is not empty.
                    findViewById<TextView>(R.id.tv_fetus_weight).text =
                        mListPregnancyChange[39].fetusWeight + "≈" + mListPregnancyChange[39].fetusSize
                    findViewById<TextView>(R.id.tv_fetus_change).text = mListPregnancyChange[39].fetusChange
                    findViewById<TextView>(R.id.tv_mother_change).text = mListPregnancyChange[39].motherChange
                    findViewById<TextView>(R.id.tv_dietary_advice).text = mListPregnancyChange[39].dietaryAdvice
                    findViewById<ImageView>(R.id.iv_pregnancy).setImageResource(R.mipmap.pregnancy_week40)
                    continue
                }
                findViewById<TextView>(R.id.tv_crown_rump_length).text = mListPregnancyChange[i].crownRumpLength
                // Entries with an empty fetusSize show only the weight, with no "≈".
                if (!TextUtils.isEmpty(mListPregnancyChange[i].fetusSize)) {
                    findViewById<TextView>(R.id.tv_fetus_weight).text =
                        mListPregnancyChange[i].fetusWeight + "≈" + mListPregnancyChange[i].fetusSize
                } else {
                    findViewById<TextView>(R.id.tv_fetus_weight).text = mListPregnancyChange[i].fetusWeight
                }
                findViewById<TextView>(R.id.tv_fetus_change).text = mListPregnancyChange[i].fetusChange
                findViewById<TextView>(R.id.tv_mother_change).text = mListPregnancyChange[i].motherChange
                findViewById<TextView>(R.id.tv_dietary_advice).text = mListPregnancyChange[i].dietaryAdvice

                findViewById<ImageView>(R.id.iv_pregnancy).apply {
                    // The image follows the same rule as matchWeek: a week with leftover days
                    // shows the next week's picture. Example: 37 weeks 1 day shows week 38. Week 0
                    // and anything from 40 up show week 1 and week 40.
                    when (mPregnantWeek) {
                        0 -> setImageResource(R.mipmap.pregnancy_week1)
                        1 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week2 else R.mipmap.pregnancy_week1)
                        2 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week3 else R.mipmap.pregnancy_week2)
                        3 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week4 else R.mipmap.pregnancy_week3)
                        4 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week5 else R.mipmap.pregnancy_week4)
                        5 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week6 else R.mipmap.pregnancy_week5)
                        6 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week7 else R.mipmap.pregnancy_week6)
                        7 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week8 else R.mipmap.pregnancy_week7)
                        8 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week9 else R.mipmap.pregnancy_week8)
                        9 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week10 else R.mipmap.pregnancy_week9)
                        10 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week11 else R.mipmap.pregnancy_week10)
                        11 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week12 else R.mipmap.pregnancy_week11)
                        12 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week13 else R.mipmap.pregnancy_week12)
                        13 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week14 else R.mipmap.pregnancy_week13)
                        14 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week15 else R.mipmap.pregnancy_week14)
                        15 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week16 else R.mipmap.pregnancy_week15)
                        16 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week17 else R.mipmap.pregnancy_week16)
                        17 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week18 else R.mipmap.pregnancy_week17)
                        18 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week19 else R.mipmap.pregnancy_week18)
                        19 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week20 else R.mipmap.pregnancy_week19)
                        20 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week21 else R.mipmap.pregnancy_week20)
                        21 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week22 else R.mipmap.pregnancy_week21)
                        22 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week23 else R.mipmap.pregnancy_week22)
                        23 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week24 else R.mipmap.pregnancy_week23)
                        24 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week25 else R.mipmap.pregnancy_week24)
                        25 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week26 else R.mipmap.pregnancy_week25)
                        26 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week27 else R.mipmap.pregnancy_week26)
                        27 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week28 else R.mipmap.pregnancy_week27)
                        28 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week29 else R.mipmap.pregnancy_week28)
                        29 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week30 else R.mipmap.pregnancy_week29)
                        30 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week31 else R.mipmap.pregnancy_week30)
                        31 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week32 else R.mipmap.pregnancy_week31)
                        32 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week33 else R.mipmap.pregnancy_week32)
                        33 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week34 else R.mipmap.pregnancy_week33)
                        34 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week35 else R.mipmap.pregnancy_week34)
                        35 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week36 else R.mipmap.pregnancy_week35)
                        36 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week37 else R.mipmap.pregnancy_week36)
                        37 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week38 else R.mipmap.pregnancy_week37)
                        38 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week39 else R.mipmap.pregnancy_week38)
                        39 -> setImageResource(if (mPregnantDay > 0) R.mipmap.pregnancy_week40 else R.mipmap.pregnancy_week39)
                        40 -> setImageResource(R.mipmap.pregnancy_week40)
                        else -> setImageResource(R.mipmap.pregnancy_week40)
                    }
                }
                break
            }
        }
    }

    /**
     * Wires the back button, the today shortcut, the due-date settings screen, the detail and
     * weight screens, and the two calendar listeners. Every screen opened here gets the mEDC that
     * loadData read.
     */
    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.imBack).setOnClickListener {
            finish()
        }

        // Jumps back to today and hides the shortcut; that jump goes through onCalendarSelect,
        // which hides the shortcut again and requeries.
        findViewById<TextView>(R.id.tv_today).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(
                findViewById<CalendarView>(R.id.calendarView).curYear,
                findViewById<CalendarView>(R.id.calendarView).curMonth,
                findViewById<CalendarView>(R.id.calendarView).curDay
            )
            findViewById<TextView>(R.id.tv_today).visibility = View.GONE
        }

        findViewById<AppCompatImageView>(R.id.imS).setOnClickListener {
            val intent = Intent(getActivity(), ExpectedDateSettingAc::class.java)
            intent.putExtra("EDC", mEDC)
            ActivityUtils.startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.layout_pregnancy_detail).setOnClickListener {
            val intent = Intent(getActivity(), MyAntenatalCareAc::class.java)
            intent.putExtra("EDC", mEDC)
            // Passes the week from loadData, which is today's week and not the week of the picked
            // day.
            intent.putExtra("pregnantWeek", mPregnantWeek)
            ActivityUtils.startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.layout_pregnancy_weight).setOnClickListener {
            val intent = Intent(getActivity(), PregnancyWeightAc::class.java)
            intent.putExtra("EDC", mEDC)
            intent.putExtra("pregnantWeek", mPregnantWeek)
            ActivityUtils.startActivity(intent)
        }



        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Called for days outside the setRange bounds from loadData.
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                ToastUtils.showShort(getString(R.string.pregnancy_out_of_40))
            }

            @SuppressLint("SetTextI18n")
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {

                val nowCalendar = Calendar.getInstance()
                val year: Int = nowCalendar.get(Calendar.YEAR)
                val month = nowCalendar.get(Calendar.MONTH) + 1
                val day = nowCalendar.get(Calendar.DATE)
                // The today shortcut shows only when the picked day is not the device's current
                // date.
                findViewById<TextView>(R.id.tv_today).visibility =
                    if (calendar!!.year == year && calendar.month == month && calendar.day == day) View.GONE else View.VISIBLE

                mSelectedDateString = "${calendar.year}-${DateUtils.fillZero(calendar.month)}-${DateUtils.fillZero(calendar.day)} 00:00:00"
                LogUtils.i(TAG, "onCalendarSelect mSelectedDateString:$mSelectedDateString")
                // The query is sent before the week texts below are redrawn, and its reply is
                // handled in getFemalePregnancyQueryByDay.
                presenter.femalePregnancyQueryByDay(mSelectedDateString)

                // The round trip through a Date turns the picked day into yyyyMMdd, so that
                // daysBetween gets two plain dates like the ones in loadData.
                val dateString = SimpleDateFormat("yyyy-MM-dd 00:00:00").parse(mSelectedDateString)
                val oldSdf = SimpleDateFormat("yyyyMMdd")
                val newDateString = oldSdf.format(dateString)//mSelectedDateString格式化为yyyymmdd格式

                val sdf = SimpleDateFormat("yyyyMMdd")
                val date1 = sdf.parse(mEDC)//预产期

                val date2 = sdf.parse(newDateString)//选中日期
                // Days from the picked day to the due date. Example: a pick 10 days before the due
                // date gives 10, and so 270 days pregnant, which is 38 weeks 4 days.
                val days = daysBetween(date2, date1)//相差天数
                LogUtils.i(TAG, "onCalendarSelect days:${days}")
                LogUtils.i(TAG, "onCalendarSelect days周:${days / 7}")
                LogUtils.i(TAG, "onCalendarSelect days天:${days % 7}")

                // These week and day values are local; mPregnantWeek and mPregnantDay stay as
                // loadData set them.
                var pregnantDays = 280 - days//怀孕了多少天
                LogUtils.i(TAG, "onCalendarSelect pregnantDays:${pregnantDays}")
                LogUtils.i(TAG, "onCalendarSelect pregnantDays周:${pregnantDays / 7}")
                LogUtils.i(TAG, "onCalendarSelect pregnantDays天:${pregnantDays % 7}")
                var pregnantWeek = pregnantDays / 7
                LogUtils.i(TAG, "onCalendarSelect pregnantWeek:${pregnantWeek}")
                var weekStr = if (pregnantWeek > 0) "$pregnantWeek${resources.getString(R.string.common_week)}" else ""
                var daysStr = if (pregnantDays % 7 > 0) "${if (TextUtils.isEmpty(weekStr)) "" else "+"}${pregnantDays % 7}${resources.getString(R.string.common_days)}" else ""
                findViewById<TextView>(R.id.tv_pregnancy_duration).text =
                    resources.getString(R.string.pregnancy_be_pregnant) +
                            weekStr +
                            daysStr

                for (i in mListPregnancyChange.indices) {
                    // The same rule as in loadData: a started week counts as the next. Example: 38
                    // weeks 4 days gives 39.
                    val matchWeek = if (pregnantWeek == 0) 1 else if (pregnantWeek > 0 && (pregnantDays % 7 > 0)) pregnantWeek + 1 else pregnantWeek
                    // The matching entry is applied and the loop breaks; every earlier entry goes
                    // to the else branch and writes week 40 first. A day with no match is left
                    // showing week 40.
                    if (mListPregnancyChange[i].pregnancyWeeks == matchWeek) {
                        findViewById<TextView>(R.id.tv_crown_rump_length).text = mListPregnancyChange[i].crownRumpLength
                        if (!TextUtils.isEmpty(mListPregnancyChange[i].fetusSize)) {
                            findViewById<TextView>(R.id.tv_fetus_weight).text =
                                mListPregnancyChange[i].fetusWeight + "≈" + mListPregnancyChange[i].fetusSize
                        } else {
                            findViewById<TextView>(R.id.tv_fetus_weight).text = mListPregnancyChange[i].fetusWeight
                        }
                        findViewById<TextView>(R.id.tv_fetus_change).text = mListPregnancyChange[i].fetusChange
                        findViewById<TextView>(R.id.tv_mother_change).text = mListPregnancyChange[i].motherChange
                        findViewById<TextView>(R.id.tv_dietary_advice).text = mListPregnancyChange[i].dietaryAdvice

                        findViewById<ImageView>(R.id.iv_pregnancy).apply {
                            when (pregnantWeek) {
                                0 -> setImageResource(R.mipmap.pregnancy_week1)
                                1 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week2
                                    } else {
                                        R.mipmap.pregnancy_week1
                                    }
                                )

                                2 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week3
                                    } else {
                                        R.mipmap.pregnancy_week2
                                    }
                                )

                                3 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week4
                                    } else {
                                        R.mipmap.pregnancy_week3
                                    }
                                )

                                4 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week5
                                    } else {
                                        R.mipmap.pregnancy_week4
                                    }
                                )

                                5 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week6
                                    } else {
                                        R.mipmap.pregnancy_week5
                                    }
                                )

                                6 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week7
                                    } else {
                                        R.mipmap.pregnancy_week6
                                    }
                                )

                                7 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week8
                                    } else {
                                        R.mipmap.pregnancy_week7
                                    }
                                )

                                8 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week9
                                    } else {
                                        R.mipmap.pregnancy_week8
                                    }
                                )

                                9 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week10
                                    } else {
                                        R.mipmap.pregnancy_week9
                                    }
                                )

                                10 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week11
                                    } else {
                                        R.mipmap.pregnancy_week10
                                    }
                                )

                                11 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week12
                                    } else {
                                        R.mipmap.pregnancy_week11
                                    }
                                )

                                12 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week13
                                    } else {
                                        R.mipmap.pregnancy_week12
                                    }
                                )

                                13 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week14
                                    } else {
                                        R.mipmap.pregnancy_week13
                                    }
                                )

                                14 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week15
                                    } else {
                                        R.mipmap.pregnancy_week14
                                    }
                                )

                                15 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week16
                                    } else {
                                        R.mipmap.pregnancy_week15
                                    }
                                )

                                16 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week17
                                    } else {
                                        R.mipmap.pregnancy_week16
                                    }
                                )

                                17 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week18
                                    } else {
                                        R.mipmap.pregnancy_week17
                                    }
                                )

                                18 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week19
                                    } else {
                                        R.mipmap.pregnancy_week18
                                    }
                                )

                                19 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week20
                                    } else {
                                        R.mipmap.pregnancy_week19
                                    }
                                )

                                20 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week21
                                    } else {
                                        R.mipmap.pregnancy_week20
                                    }
                                )

                                21 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week22
                                    } else {
                                        R.mipmap.pregnancy_week21
                                    }
                                )

                                22 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week23
                                    } else {
                                        R.mipmap.pregnancy_week22
                                    }
                                )

                                23 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week24
                                    } else {
                                        R.mipmap.pregnancy_week23
                                    }
                                )

                                24 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week25
                                    } else {
                                        R.mipmap.pregnancy_week24
                                    }
                                )

                                25 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week26
                                    } else {
                                        R.mipmap.pregnancy_week25
                                    }
                                )

                                26 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week27
                                    } else {
                                        R.mipmap.pregnancy_week26
                                    }
                                )

                                27 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week28
                                    } else {
                                        R.mipmap.pregnancy_week27
                                    }
                                )

                                28 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week29
                                    } else {
                                        R.mipmap.pregnancy_week28
                                    }
                                )

                                29 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week30
                                    } else {
                                        R.mipmap.pregnancy_week29
                                    }
                                )

                                30 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week31
                                    } else {
                                        R.mipmap.pregnancy_week30
                                    }
                                )

                                31 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week32
                                    } else {
                                        R.mipmap.pregnancy_week31
                                    }
                                )

                                32 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week33
                                    } else {
                                        R.mipmap.pregnancy_week32
                                    }
                                )

                                33 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week34
                                    } else {
                                        R.mipmap.pregnancy_week33
                                    }
                                )

                                34 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week35
                                    } else {
                                        R.mipmap.pregnancy_week34
                                    }
                                )

                                35 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week36
                                    } else {
                                        R.mipmap.pregnancy_week35
                                    }
                                )

                                36 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week37
                                    } else {
                                        R.mipmap.pregnancy_week36
                                    }
                                )

                                37 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week38
                                    } else {
                                        R.mipmap.pregnancy_week37
                                    }
                                )

                                38 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week39
                                    } else {
                                        R.mipmap.pregnancy_week38
                                    }
                                )

                                39 -> setImageResource(
                                    if (pregnantDays % 7 > 0) {
                                        R.mipmap.pregnancy_week40
                                    } else {
                                        R.mipmap.pregnancy_week39
                                    }
                                )

                                40 -> setImageResource(R.mipmap.pregnancy_week40)

                                else -> setImageResource(R.mipmap.pregnancy_week40)
                            }
                        }

                        break
                    } else {
                        findViewById<TextView>(R.id.tv_crown_rump_length).text =
                            mListPregnancyChange[39].crownRumpLength
                        findViewById<TextView>(R.id.tv_fetus_weight).text =
                            mListPregnancyChange[39].fetusWeight + "≈" + mListPregnancyChange[39].fetusSize
                        findViewById<TextView>(R.id.tv_fetus_change).text = mListPregnancyChange[39].fetusChange
                        findViewById<TextView>(R.id.tv_mother_change).text = mListPregnancyChange[39].motherChange
                        findViewById<TextView>(R.id.tv_dietary_advice).text = mListPregnancyChange[39].dietaryAdvice
                        findViewById<ImageView>(R.id.iv_pregnancy).apply {
                            setImageResource(R.mipmap.pregnancy_week40)
                        }
                    }
                }
            }
        })

        // The shortcut shows whenever the visible month is not the current month.
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            findViewById<TextView>(R.id.tv_today).apply {
                visibility = if (month == findViewById<CalendarView>(R.id.calendarView).curMonth &&
                    year == findViewById<CalendarView>(R.id.calendarView).curYear
                ) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Returns the whole days from bDate to eDate, positive when eDate is later. Both dates are
     * first formatted as yyyyMMdd and parsed back, so any time of day is dropped. A null date or a
     * parse failure throws.
     */
    @Throws(ParseException::class)
    fun daysBetween(bDate: Date?, eDate: Date?): Int {
        val sdf = SimpleDateFormat("yyyyMMdd")
        val parse1 = sdf.parse(sdf.format(eDate))
        val parse = sdf.parse(sdf.format(bDate))
        val cal: Calendar = Calendar.getInstance()
        cal.time = parse1
        val time1 = cal.getTimeInMillis()
        cal.time = parse
        val time2 = cal.getTimeInMillis()
        // 1000.0 * 3600 * 24 is 86,400,000 ms per day. The Long difference is divided and rounded
        // to the nearest whole day, so a day made 23 or 25 hours long still counts as one.
        val between_days = Math.round((time1 - time2) / (1000.0 * 3600 * 24))
        // Math.round gives a Long; going through its text narrows it to Int.
        return between_days.toString().toInt()
    }

    /**
     * Called with one pregnancy record set from the device. A null argument throws through w!!,
     * and a record with an empty dtoList is ignored.
     */
    override fun rouAlonePregnancy(w: Pregnancy?) {
        LogUtils.i(TAG, "rouAlonePregnancy w:" + GsonUtils.toJson(w))
        if (w!!.dtoList.size != 0) {

            // The due date change that loadData flagged is attached to the first non-empty record
            // only, because the flag is cleared right after.
            if (SPUtils.getInstance().getBoolean("dueDateChange")) {
                w.isBirthChangeFlag = true
                SPUtils.getInstance().put("dueDateChange", false)
            }

            // One index string is used both as the upload key and as the entry polled later by
            // getUpdateStateSuccess.
            val timeMills = dataIndexes.next().toString()
            updateIndexList.add(timeMills)
            resultList.offer(SportResultBean("", w, timeMills))
        }
    }

    /**
     * Once the device fetch is over, the data layout is shown whether or not any records were
     * queued.
     */
    override fun rouPregnancySec(v: String) {
        LogUtils.i(TAG, "rouPregnancySec v:" + v)
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llHasData).visibility = View.VISIBLE

        // With nothing to upload, the day is requeried straight away and the wait dialog from
        // getSportData is closed here.
        if (resultList.isEmpty()) {
            presenter.femalePregnancyQueryByDay(mSelectedDateString)
            WaitDialog.dismiss()
            return
        }

        upLoadData()
    }

    /**
     * Uploads the queue one record at a time: the head is only peeked, and the presenter callback
     * removes it and calls this method again for the next record. Once the queue is empty, the
     * upload time is stored and status polling starts.
     */
    private fun upLoadData() {
        if (resultList.isNotEmpty()) {
            presenter.uploadPregnancyData(resultList.peek().data as Pregnancy, resultList.peek().dataIndex) {
                resultList.poll()
                upLoadData()
            }
        } else {
            // Stores today at 00:00:00 as the last upload time; getSportData measures its next day
            // range from this value.
            resetData()
            SPUtils.getInstance().put(
                "pregnancyDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            )
            startTimer()
        }
    }

    // 开启定时器，每1.5秒查询一次上传状态，最多查询10次
    private fun startTimer() {
        // Counts the polls left. It is captured by the task and decremented on the timer thread
        // after each presenter call.
        var totalTime = 10
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                LogUtils.i(TAG, TAG + "-----TimerTask:$totalTime")
                // Stops after 10 polls, or as soon as getUpdateStateSuccess has emptied
                // updateIndexList. cancelTimer is then called from within the task's own run.
                if (totalTime > 0 && updateIndexList.isNotEmpty()) {
                    presenter.getUpdateState(updateIndexList)
                    totalTime--
                } else cancelTimer()
            }
        }
        // The first poll runs at once, then one every 1500 ms.
        timer!!.scheduleAtFixedRate(timerTask, 0, 1500)
    }

    /**
     * Can be called from the timer thread or from onDestroy; each reference is checked before use
     * and set to null after, so a second call does nothing.
     */
    private fun cancelTimer() {
        LogUtils.i(TAG, TAG + "-----cancelTimer")
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }

        if (timer != null) {
            timer?.cancel()
            // purge drops the cancelled task from the timer's queue.
            timer?.purge()
            timer = null
        }
    }

    /**
     * Receives one result per polled index; an entry counts as done when its result is not 0. Any
     * done entry triggers a requery and closes the wait dialog, but the index list is emptied only
     * when every entry is done, which stops the timer on its next run.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
        // This local list hides the upload queue field of the same name, so nothing here touches
        // the pending uploads. A null argument throws.
        val resultList = updateResultList!!.filter {
            it.result != 0
        }
        if (resultList.isNotEmpty()) {
            LogUtils.e(TAG, TAG + "-----getUpdateStateSuccess-----resultList:" + GsonUtils.toJson(resultList))
            presenter.femalePregnancyQueryByDay(mSelectedDateString)
            WaitDialog.dismiss()

            if (resultList.size == updateIndexList.size) {
                updateIndexList.clear()
            }
        }
    }

    override fun onDestroy() {
        // Cancels the timer first so no poll runs after the activity is destroyed.
        cancelTimer()
        super.onDestroy()
    }

    /**
     * Empties the upload queue; upLoadData calls it on the path where the queue is already empty.
     */
    private fun resetData() {
        resultList.clear()
    }

    /**
     * A failed device fetch only closes the wait dialog; the views keep their current values.
     */
    override fun rouPregnancyErr(v: String) {
        LogUtils.i(TAG, "rouPregnancyErr v:" + v)
        WaitDialog.dismiss()
    }

    /**
     * After an upload reply, the selected day is queried again so the shown values include the new
     * records.
     */
    override fun getUploadPregnancyData(v: String?) {
        LogUtils.i(TAG, "getUploadPregnancyData v:" + v)
        presenter.femalePregnancyQueryByDay(mSelectedDateString)
    }


    @SuppressLint("SetTextI18n")
    override fun getFemalePregnancyQueryByDay(v: RespondPregnancy) {
        LogUtils.i(TAG, "getFemalePregnancyQueryByDay v:" + GsonUtils.toJson(v))

        // A weight of 0.0 is treated as no record and shown as "-", and the status badge below is
        // cleared too.
        if (v.data.currentWeight == 0.0)
            findViewById<TextView>(R.id.tvCurrentWeight).text = "-"
        else findViewById<TextView>(R.id.tvCurrentWeight).text = "${v.data.currentWeight}kg"

        if (v.data.weightStatus != null && v.data.currentWeight != 0.0) {
            // The server's status text is compared case-insensitively with the app's own localized
            // strings. Any other non-null text gets the normal label and style.
            if (v.data.weightStatus.equals(resources.getString(R.string.pregnancy_weight_more), true)) {
                findViewById<TextView>(R.id.tvWeightStatus).text = resources.getString(R.string.pregnancy_weight_more)
                findViewById<TextView>(R.id.tvWeightStatus)
                    .setTextColor(resources.getColor(R.color.app_cheng))
                findViewById<TextView>(R.id.tvWeightStatus)
                    .background = resources.getDrawable(R.drawable.shape_rectangle_ff6618_radius100_alpha30)

            } else if (v.data.weightStatus.equals(resources.getString(R.string.common_normal), true)) {
                findViewById<TextView>(R.id.tvWeightStatus).text = resources.getString(R.string.common_normal)
                findViewById<TextView>(R.id.tvWeightStatus)
                    .setTextColor(resources.getColor(R.color.app_hei_333))
                findViewById<TextView>(R.id.tvWeightStatus)
                    .background = resources.getDrawable(R.drawable.shape_rectangle_f1f1f1_radius_100)

            } else if (v.data.weightStatus.equals(resources.getString(R.string.pregnancy_weight_less), true)) {
                findViewById<TextView>(R.id.tvWeightStatus).text = resources.getString(R.string.pregnancy_weight_less)
                findViewById<TextView>(R.id.tvWeightStatus)
                    .setTextColor(resources.getColor(R.color.text_color_5EC2FF))
                findViewById<TextView>(R.id.tvWeightStatus)
                    .background = resources.getDrawable(R.drawable.shape_rectangle_5ec2ff_radius100_alpha30)
            } else {
                findViewById<TextView>(R.id.tvWeightStatus).text = resources.getString(R.string.common_normal)
                findViewById<TextView>(R.id.tvWeightStatus)
                    .setTextColor(resources.getColor(R.color.app_hei_333))
                findViewById<TextView>(R.id.tvWeightStatus)
                    .background = resources.getDrawable(R.drawable.shape_rectangle_f1f1f1_radius_100)
            }
        } else {
            findViewById<TextView>(R.id.tvWeightStatus).text = "-"
            findViewById<TextView>(R.id.tvWeightStatus).background = null
        }

        LogUtils.i(TAG, "getFemalePregnancyQueryByDay v.data.mood:" + v.data.mood)
        // Mood is matched the same way against five localized labels. A null or unmatched value
        // clears the icon and shows "--".
        if (v.data.mood == null) {
            findViewById<TextView>(R.id.tv_mood).text = "--"
            findViewById<ImageView>(R.id.iv_mood).setImageDrawable(null)
        } else if (v.data.mood.equals(resources.getString(R.string.pregnancy_mood_happy), true)) {
            findViewById<TextView>(R.id.tv_mood).text = resources.getString(R.string.pregnancy_mood_happy)
            findViewById<ImageView>(R.id.iv_mood).setImageResource(R.mipmap.ic_mood_happy)
        } else if (v.data.mood.equals(resources.getString(R.string.pregnancy_mood_glad), true)) {
            findViewById<TextView>(R.id.tv_mood).text = resources.getString(R.string.pregnancy_mood_glad)
            findViewById<ImageView>(R.id.iv_mood).setImageResource(R.mipmap.ic_mood_very_happy)
        } else if (v.data.mood.equals(resources.getString(R.string.pregnancy_mood_common), true)) {
            findViewById<TextView>(R.id.tv_mood).text = resources.getString(R.string.pregnancy_mood_common)
            findViewById<ImageView>(R.id.iv_mood).setImageResource(R.mipmap.ic_mood_normal)
        } else if (v.data.mood.equals(resources.getString(R.string.pregnancy_mood_hard), true)) {
            findViewById<TextView>(R.id.tv_mood).text = resources.getString(R.string.pregnancy_mood_hard)
            findViewById<ImageView>(R.id.iv_mood).setImageResource(R.mipmap.ic_mood_not_happy)
        } else if (v.data.mood.equals(resources.getString(R.string.pregnancy_mood_sad), true)) {
            findViewById<TextView>(R.id.tv_mood).text = resources.getString(R.string.pregnancy_mood_sad)
            findViewById<ImageView>(R.id.iv_mood).setImageResource(R.mipmap.ic_mood_sad)
        } else {
            findViewById<TextView>(R.id.tv_mood).text = "--"
            findViewById<ImageView>(R.id.iv_mood).setImageDrawable(null)
        }
    }

    /**
     * Server errors are only logged and shown as a long notification with a centered title; no
     * view is reset.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.i(TAG, "getError e.code:" + e.code + "e.message:" + e.message + ", msg:" + msg)
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(
            TextInfo().setGravity(Gravity.CENTER)
        ).showLong()
    }
}
