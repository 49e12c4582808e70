/*
 * Shows the facial mask screen: a month calendar marking days that have mask records, the face
 * state and mask sessions of the selected day, and a dialog for setting that day's face state. On
 * open it asks the BLE device for mask data. Each record that arrives through rouAloneMask is
 * queued, and when rouMaskSec is called the queue is uploaded through the presenter one record at
 * a time. Once the queue drains, a timer polls the upload status of the tags still pending, and
 * results other than 0 trigger a reload of the month's marks and the day's details. The presenter
 * callbacks named getFemaleMask... fill the UI, and mSelectedDateString is the key shared by
 * queries, saves and reloads.
 */
package com.eldeza.app.ui.fragment.sb.woman.mask

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MaskDetailAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.FemaleMaskHistory
import com.eldeza.app.bean.FemaleMaskQueryInfo
import com.eldeza.app.bean.female.Mask
import com.eldeza.app.bean.female.SetMask
import com.eldeza.app.bean.sp.SportResultBean
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.female.RouAloneMask
import com.eldeza.app.inface.female.RouMask
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.DateUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.haibin.calendarview.CalendarView
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.ac_mask.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 女士模式-面膜
 */
class MaskAc : BaseActivity<MaskPresenter>(), MaskView, RouAloneMask, RouMask{
    val TAG = "MaskAc"
    private var mSelectedDate = ""//选中的日期：2022-04-06
    var mSelectedDateString = ""//选中的日期：2022-04-06 00:00:00
    var mFaceState: String? = ""//当前面部状态
    var mStateId: String? = ""//当前面部状态对应的id
    private var mIsToday = true//选中的日期是否是当天

    /**
     * These five flags are the dialog's working selection. Normal excludes the other four, and the
     * save button builds the stored text from whichever flags are set.
     */
    var mIsNormal = true//正常
    var mIsDry = false//干燥
    var mIsAllFaceOil = false//全脸出油
    var mIsTOutOfOil = false//T字出油
    var mIsAglow = false//发红

    /**
     * Holds device records waiting for upload, in arrival order. The head is removed only in the
     * upload callback, so a record stays queued until its upload returns.
     */
    private val resultList = LinkedList<SportResultBean<Any?>>()
    /**
     * Holds the tags of uploaded records whose server status is not yet confirmed. It is copied on
     * the timer thread and changed on others, so every access locks on the list itself.
     */
    private val updateIndexList = ArrayList<String>()
    /**
     * Hands out the per-record tags used in rouAloneMask.
     */
    private val dataIndexes = DataIndexSource()
    /**
     * Set by startTimer and cleared by cancelTimer; both are null whenever no status poll is
     * running.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_mask
    }

    override fun initPresenter() = MaskPresenter()

    /**
     * Sets the header to the current month and limits the calendar to the span from the first day
     * of 2004 through today, so picking a later day goes to onCalendarOutOfRange.
     */
    override fun initView() {
        var showTime: String? = null
        // English shows yyyy-MM; other locales put the localized year and month words after the
        // digits.
        showTime = if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
            DateUtils.getFormatDate(
                TimeUtils.getNowString(),
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM"
            )
        } else {
            DateUtils.getFormatDate(
                TimeUtils.getNowString(),
                "yyyy-MM-dd HH:mm:ss",
                "yyyy" + getString(R.string.statistics_date_year) + "MM" + getString(R.string.statistics_date_month))
        }
        tvDate.text = showTime
        val instance: Calendar = Calendar.getInstance()
        val endYear = instance.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0 while the calendar view takes months from 1, hence the +1.
        val endMonth = instance.get(Calendar.MONTH) + 1
        val endDay = instance.get(Calendar.DATE)
        LogUtils.e(TAG, "endYear:$endYear===endMonth:$endMonth===endDay:$endDay")
        calendarView.setRange(
            2004,
            1,
            1,
            endYear,
            endMonth,
            endDay)
    }

    /**
     * The device request runs in a block posted 800 ms later, while the selection below runs at
     * once. So mSelectedDateString already holds today when device data or presenter results
     * arrive.
     */
    override fun loadData() {
        Handler().postDelayed({
            // Cleared by the dialog's onDismiss, so the 10-second fallback below only acts while
            // the dialog is still up.
            var isWaitingDialogShow = true

            WaitDialog.show(String.format(getString(R.string.common_data_upload), getString(R.string.facial_mask)))
                .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                    override fun onDismiss(dialog: WaitDialog) {
                        isWaitingDialogShow = false
                        super.onDismiss(dialog)
                    }
                }).setOnBackPressedListener {
                    false
                }
            BleUtils.sIntance.setPollingWhenResumed(this)
            BleUtils.sIntance
                .getHealthData(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), 7, "mask", "")
            // Fallback: if nothing has closed the wait dialog within 10 seconds, it is closed here
            // on the main thread.
            GlobalScope.launch {
                delay(10000)
                withContext(Dispatchers.Main) {
                    if (isWaitingDialogShow) {
                        WaitDialog.dismiss()
                    }
                }
            }
        }, 800)
        val curYear: Int = calendarView.getCurYear()
        val curMonth: Int = calendarView.getCurMonth()
        val curDay: Int = calendarView.getCurDay()
        // Starts on the calendar's current day, with mSelectedDate as yyyy-MM-dd and
        // mSelectedDateString as the same day at midnight for the presenter calls.
        mIsToday = true
        mSelectedDate = curYear.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(curMonth) + "-" + cn.addapp.pickers.util.DateUtils.fillZero(
            curDay
        )
        mSelectedDateString =
            curYear.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(curMonth) + "-" + cn.addapp.pickers.util.DateUtils.fillZero(
                curDay
            ) + " 00:00:00"
        Log.d(TAG, "loadData-mSelectedDateString=$mSelectedDateString")
        Log.d(TAG, "loadData-mIsToday=$mIsToday")
        // The grey background marks today as selected; the light blue one is used when another day
        // is picked, matching onCalendarSelect.
        if (mIsToday) {
            tvToday.background = resources.getDrawable(R.drawable.shape_rectangle_f1f1f1_radius_100)
        } else {
            tvToday.background =
                resources.getDrawable(R.drawable.shape_rectangle_5ec2ff_radius100_alpha30)
        }
    }


    /**
     * Stops BLE polling while the screen is in the background; loadData turned it on through
     * setPollingWhenResumed.
     */
    override fun onPause() {
        Log.d(TAG, "EVOC2-onPause")
        BleUtils.sIntance.polling = false
        super.onPause()
    }

    override fun initListener() {
        // 应用于右按钮图标的单击事件
        abc.rightIconView?.let {
            // Debounced for 1000 ms, so a double tap opens the remind screen only once.
            ClickUtils.applySingleDebouncing(it, 1000L) {
                ActivityUtils.startActivity(MaskRemindAc::class.java)
            }
        }

        // With swiping off, the month changes only through the arrows and the today button.
        calendarView.setMonthViewScrollable(false)//禁止滑动选择日期
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {}
        })
        tvToday.setOnClickListener {
            calendarView.scrollToCurrent()
        }

        iv_left?.setOnClickListener {
            calendarView.scrollToPre()
        }
        iv_right?.setOnClickListener {
            calendarView.scrollToNext()
        }
        // Fetches the marked days of the month now shown, as the range from its first day to the
        // first day of the next month; the results arrive in getFemaleMaskHistory.
        calendarView.setOnMonthChangeListener { year, month ->
            Log.d(TAG, "year=$year,month=$month")
            // Year and month are joined with 年 and 月 so they parse with the pattern "yyyy年MM月";
            // the header then shows them as yyyy-MM.
            tvDate.text = DateUtils.getFormatDate(year.toString()+"年"+month+"月", "yyyy年MM月", "yyyy-MM")
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            // The next arrow hides at the current month, because the range set in initView ends
            // today.
            if (year == currentYear && month >= currentMonth) {
                iv_right?.visibility = View.GONE
            } else {
                iv_right?.visibility = View.VISIBLE
            }
            // Day 1 keeps a shorter month from rolling over. On the 31st, moving to a 30-day month
            // without it would land in the following month.
            calendar[Calendar.DAY_OF_MONTH] = 1 //日期设置为1号
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month - 1
            val startYear = calendar[Calendar.YEAR]
            val startMonth = calendar[Calendar.MONTH] + 1

            // add also rolls the year: month 12 of year Y gives start Y-12-01 00:00:00 and end
            // (Y+1)-01-01 00:00:00.
            calendar.add(Calendar.MONTH, +1)
            val endYear = calendar[Calendar.YEAR]
            val endMonth = calendar[Calendar.MONTH] + 1
            Log.d(
                TAG,
                "startYear=$startYear,startMonth=$startMonth,endYear=$endYear,endMonth=$endMonth"
            )
            val startTime =
                startYear.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(startMonth) + "-01 00:00:00"
            val endTime = endYear.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(endMonth) + "-01 00:00:00"
            presenter.femaleMaskHistory(startTime, endTime)
        }

        // Picking a day rebuilds both date strings and compares the day with the calendar's
        // current day. It then loads that day's face state and mask list, which arrive in
        // getFemaleMaskQueryInfo.
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Days past the range set in initView only show a toast and leave the selection
            // unchanged.
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                ToastUtils.showShort(getString(R.string.common_future_time))
            }
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                mSelectedDate = calendar.year.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(calendar.month) +
                        "-" + cn.addapp.pickers.util.DateUtils.fillZero(calendar.day)
                mSelectedDateString = calendar.year.toString() + "-" +
                        cn.addapp.pickers.util.DateUtils.fillZero(calendar.month) + "-" +
                        cn.addapp.pickers.util.DateUtils.fillZero(calendar.day) + " 00:00:00"
                Log.d(TAG, "onCalendarSelect-mSelectedDateString=$mSelectedDateString")
                mIsToday = calendarView.curYear == calendar.year && calendarView.curMonth == calendar.month && calendarView.curDay == calendar.day
                Log.d(TAG, "onCalendarSelect-mIsToday=$mIsToday")
                if (mIsToday) {
                    tvToday.background =
                        resources.getDrawable(R.drawable.shape_rectangle_f1f1f1_radius_100)
                } else {
                    tvToday.background =
                        resources.getDrawable(R.drawable.shape_rectangle_5ec2ff_radius100_alpha30)
                }
                presenter.femaleMaskQueryInfo(mSelectedDateString)
            }
        })

        // The dialog loads its ticks from the text shown on setFaceState and edits the five flags
        // in place. On save it sends the day's state as either an add or an update.
        setFaceState.setOnClickListener {
            BottomDialog(object :
                OnBindView<BottomDialog>(R.layout.layout_custom_dialog_face_state) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val iv_close = v!!.findViewById<ImageView>(R.id.iv_close)
                    val tv_title = v.findViewById<TextView>(R.id.tv_title)
                    val sBtnQx = v.findViewById<ShapeButton>(R.id.sBtnQx)
                    val sBtnBc = v.findViewById<ShapeButton>(R.id.sBtnBc)
                    val vFaceStateNormal = v.findViewById<View>(R.id.vFaceStateNormal)
                    val iv_tick_normal = v.findViewById<ImageView>(R.id.iv_tick_normal)
                    val vFaceStateDry = v.findViewById<View>(R.id.vFaceStateDry)
                    val iv_tick_dry = v.findViewById<ImageView>(R.id.iv_tick_dry)
                    val vFaceStateAllFaceOil = v.findViewById<View>(R.id.vFaceStateAllFaceOil)
                    val iv_tick_all_face_oil =
                        v.findViewById<ImageView>(R.id.iv_tick_all_face_oil)
                    val vFaceStateTOutOfOil = v.findViewById<View>(R.id.vFaceStateTOutOfOil)
                    val iv_tick_t_out_of_oil =
                        v.findViewById<ImageView>(R.id.iv_tick_t_out_of_oil)
                    val vFaceStateAglow = v.findViewById<View>(R.id.vFaceStateAglow)
                    val iv_tick_aglow = v.findViewById<ImageView>(R.id.iv_tick_aglow)
                    tv_title.text = getString(R.string.facial_mask_facial_state)
                    sBtnBc.setOnClickListener { v ->
                        Log.d(TAG, "sBtnBc")
                        // Example: with dry and red ticked the buffer reads "干燥, 发红, ", which is
                        // cut at the last ", " to "干燥, 发红". The stored text uses these Chinese
                        // labels whatever the app language.
                        val stringBuffer = StringBuffer()
                        var faceState = ""
                        if (mIsNormal) {
                            faceState = "正常"
                        } else {
                            if (mIsDry) {
                                stringBuffer.append("干燥, ")
                            }
                            if (mIsAllFaceOil) {
                                stringBuffer.append("全脸出油, ")
                            }
                            if (mIsTOutOfOil) {
                                stringBuffer.append("T字出油, ")
                            }
                            if (mIsAglow) {
                                stringBuffer.append("发红, ")
                            }
                            // With nothing ticked it returns before dismiss, so nothing is saved
                            // and the dialog stays open.
                            if (TextUtils.isEmpty(stringBuffer.toString())) {
                                return@setOnClickListener
                            }
                            faceState = stringBuffer.substring(
                                0,
                                stringBuffer.lastIndexOf(", ")
                            ) //去掉最后的逗号
                        }
                        // A null or empty stateId means the day has no saved state yet, so the
                        // state is added; otherwise that record is updated. Both callbacks reload
                        // the day, which brings back the stateId for later saves.
                        if (!TextUtils.isEmpty(faceState)) {
                            if (mStateId == null) {
                                presenter.femaleMaskAddState(
                                    mSelectedDateString,
                                    faceState
                                )
                            } else if (mStateId!!.isEmpty()) {
                                presenter.femaleMaskAddState(
                                    mSelectedDateString,
                                    faceState
                                )
                            } else {
                                presenter.femaleMaskUpdateState(
                                    mSelectedDateString,
                                    faceState,
                                    mStateId.toString()
                                )
                            }
                        }
                        dialog!!.dismiss()
                    }
                    iv_close.setOnClickListener(View.OnClickListener { view -> dialog!!.dismiss() })
                    sBtnQx.setOnClickListener(View.OnClickListener { view -> dialog!!.dismiss() })
                    // Ticks start from the shown text rather than from the flags, so changes from
                    // a cancelled dialog are dropped on the next open. Labels are matched both in
                    // the localized form and in the Chinese form that the save button sends.
                    val faceState = setFaceState.rightText as String
                    mFaceState = faceState
                    Log.d(TAG, "BottomDialog-mFaceState=$mFaceState")
                    // The "not set" text clears every flag and tick.
                    if (mFaceState.equals(getString(R.string.common_not_set), ignoreCase = true)) {
                        mIsNormal = false
                        mIsDry = false
                        mIsAllFaceOil = false
                        mIsTOutOfOil = false
                        mIsAglow = false
                        vFaceStateNormal.isEnabled = true
                        vFaceStateDry.isEnabled = true
                        vFaceStateAllFaceOil.isEnabled = true
                        vFaceStateTOutOfOil.isEnabled = true
                        vFaceStateAglow.isEnabled = true
                        iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                    } else if (mFaceState.equals(getString(R.string.common_normal), ignoreCase = true) || mFaceState == "正常") {
                        mIsNormal = true
                        mIsDry = false
                        mIsAllFaceOil = false
                        mIsTOutOfOil = false
                        mIsAglow = false
                        vFaceStateNormal.isEnabled = true
                        vFaceStateDry.isEnabled = true
                        vFaceStateAllFaceOil.isEnabled = true
                        vFaceStateTOutOfOil.isEnabled = true
                        vFaceStateAglow.isEnabled = true
                        iv_tick_normal.setImageResource(R.mipmap.ic_tick_selected)
                        iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                    } else if (mFaceState!!.contains(
                            getString(R.string.facial_mask_desiccation),
                            ignoreCase = true)
                        || mFaceState!!.contains(
                            getString(R.string.facial_mask_oil_all_over),
                            ignoreCase = true)
                        || mFaceState!!.contains(
                            getString(R.string.facial_mask_t_out_of_oil),
                            ignoreCase = true)
                        || mFaceState!!.contains(
                            getString(R.string.facial_mask_rubedo),
                            ignoreCase = true)
                        || mFaceState!!.contains("干燥") || mFaceState!!.contains("全脸出油")
                        || mFaceState!!.contains("T字出油") || mFaceState!!.contains("发红")
                    ) {
                        // At least one of the four states was found, so Normal is cleared. Each
                        // tick then follows whether its own label appears, and a combined text
                        // such as "干燥, 发红" ticks two.
                        vFaceStateNormal.isEnabled = true
                        vFaceStateDry.isEnabled = true
                        vFaceStateAllFaceOil.isEnabled = true
                        vFaceStateTOutOfOil.isEnabled = true
                        vFaceStateAglow.isEnabled = true
                        mIsNormal = false
                        iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        if (mFaceState!!.contains(getString(R.string.facial_mask_desiccation), ignoreCase = true) || mFaceState!!.contains("干燥")) {
                            mIsDry = true
                            iv_tick_dry.setImageResource(R.mipmap.ic_tick_selected)
                        } else {
                            mIsDry = false
                            iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mFaceState!!.contains(
                                getString(R.string.facial_mask_oil_all_over),
                                ignoreCase = true) || mFaceState!!.contains("全脸出油")) {
                            mIsAllFaceOil = true
                            iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_selected)
                        } else {
                            mIsAllFaceOil = false
                            iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mFaceState!!.contains(
                                getString(R.string.facial_mask_t_out_of_oil),
                                ignoreCase = true)
                            || mFaceState!!.contains("T字出油")
                        ) {
                            mIsTOutOfOil = true
                            iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_selected)
                        } else {
                            mIsTOutOfOil = false
                            iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mFaceState!!.contains(getString(R.string.facial_mask_rubedo), ignoreCase = true) || mFaceState!!.contains("发红")) {
                            mIsAglow = true
                            iv_tick_aglow.setImageResource(R.mipmap.ic_tick_selected)
                        } else {
                            mIsAglow = false
                            iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                    } else {
                        // Any other text leaves every tick cleared.
                        mIsNormal = false
                        mIsDry = false
                        mIsAllFaceOil = false
                        mIsTOutOfOil = false
                        mIsAglow = false
                        vFaceStateNormal.isEnabled = true
                        vFaceStateDry.isEnabled = true
                        vFaceStateAllFaceOil.isEnabled = true
                        vFaceStateTOutOfOil.isEnabled = true
                        vFaceStateAglow.isEnabled = true
                        iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                    }
                    vFaceStateNormal.setOnClickListener(
                        View.OnClickListener { view ->
                            Log.d(
                                TAG,
                                "vFaceStateNormal-setOnClickListener"
                            )
                            // Normal toggles, and turning it on or off also clears the other four,
                            // which keeps Normal exclusive.
                            if (mIsNormal) {
                                mIsNormal = false
                                mIsDry = false
                                mIsAllFaceOil = false
                                mIsTOutOfOil = false
                                mIsAglow = false
                                vFaceStateNormal.isEnabled = true
                                vFaceStateDry.isEnabled = true
                                vFaceStateAllFaceOil.isEnabled = true
                                vFaceStateTOutOfOil.isEnabled = true
                                vFaceStateAglow.isEnabled = true
                                iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                            } else {
                                mIsNormal = true
                                mIsDry = false
                                mIsAllFaceOil = false
                                mIsTOutOfOil = false
                                mIsAglow = false
                                vFaceStateNormal.isEnabled = true
                                vFaceStateDry.isEnabled = true
                                vFaceStateAllFaceOil.isEnabled = true
                                vFaceStateTOutOfOil.isEnabled = true
                                vFaceStateAglow.isEnabled = true
                                iv_tick_normal.setImageResource(R.mipmap.ic_tick_selected)
                                iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                                iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                            }
                        })

                    // Each of the four states first clears Normal and then toggles itself; the
                    // three handlers below follow the same rule.
                    vFaceStateDry.setOnClickListener(View.OnClickListener { view ->
                        Log.d(TAG, "vFaceStateDry-setOnClickListener")
                        if (mIsNormal) {
                            mIsNormal = false
                            iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mIsDry) {
                            mIsDry = false
                            iv_tick_dry.setImageResource(R.mipmap.ic_tick_unselected)
                        } else {
                            mIsDry = true
                            iv_tick_dry.setImageResource(R.mipmap.ic_tick_selected)
                        }
                    })

                    vFaceStateAllFaceOil.setOnClickListener(View.OnClickListener { view ->
                        Log.d(TAG, "vFaceStateAllFaceOil-setOnClickListener")
                        if (mIsNormal) {
                            mIsNormal = false
                            iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mIsAllFaceOil) {
                            mIsAllFaceOil = false
                            iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        } else {
                            mIsAllFaceOil = true
                            iv_tick_all_face_oil.setImageResource(R.mipmap.ic_tick_selected)
                        }
                    })
                    vFaceStateTOutOfOil.setOnClickListener(View.OnClickListener { view ->
                        Log.d(TAG, "vFaceStateTOutOfOil-setOnClickListener")
                        if (mIsNormal) {
                            mIsNormal = false
                            iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mIsTOutOfOil) {
                            mIsTOutOfOil = false
                            iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_unselected)
                        } else {
                            mIsTOutOfOil = true
                            iv_tick_t_out_of_oil.setImageResource(R.mipmap.ic_tick_selected)
                        }
                    })
                    vFaceStateAglow.setOnClickListener(View.OnClickListener { view ->
                        Log.d(TAG, "vFaceStateAglow-setOnClickListener")
                        if (mIsNormal) {
                            mIsNormal = false
                            iv_tick_normal.setImageResource(R.mipmap.ic_tick_unselected)
                        }
                        if (mIsAglow) {
                            mIsAglow = false
                            iv_tick_aglow.setImageResource(R.mipmap.ic_tick_unselected)
                        } else {
                            mIsAglow = true
                            iv_tick_aglow.setImageResource(R.mipmap.ic_tick_selected)
                        }
                    })
                }
            })
                .setAllowInterceptTouch(false)
                .show()
        }
    }

    /**
     * Builds a marker day for the calendar view. Month is 1-based, as the view uses it, and the
     * colour is used for that day's mark.
     */
    fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    /**
     * Marks every day in the response in green. Entries are keyed by the marker's string form, and
     * setSchemeDate replaces the marks. A null or empty list leaves the current marks as they are.
     */
    override fun getFemaleMaskHistory(v: FemaleMaskHistory) {
        Log.d(TAG, "getFemaleMaskHistory=" + GsonUtils.toJson(v))
        val listDate = v.data
        if (listDate != null && listDate.isNotEmpty()) {
            val map: MutableMap<String, com.haibin.calendarview.Calendar> =
                HashMap()
            val format =
                SimpleDateFormat("yyyy-MM-dd 00:00:00")
            for (i in listDate.indices) {
                Log.d(TAG, "getFemaleMaskHistory-$i=${listDate[i]}")
                val time: java.util.Date = format.parse(listDate[i])
                val calendar: java.util.Calendar = java.util.Calendar.getInstance()
                calendar.time = time
                val year = calendar.get(java.util.Calendar.YEAR)
                val month = calendar.get(java.util.Calendar.MONTH) + 1
                val day = calendar.get(java.util.Calendar.DATE)
                Log.d(TAG, "getFemaleMaskHistory-$i=$year-$month-$day")
                map.put(
                    getSchemeCalendar(
                        year,
                        month,
                        day,
                        Color.parseColor("#40db25"),
                        ""
                    ).toString(),
                    getSchemeCalendar(year, month, day, Color.parseColor("#40db25"), "")
                )
            }
            calendarView.setSchemeDate(map)
        }
    }

    /**
     * Called for the selected day after a pick, a save or a reload. It keeps the state text and
     * stateId for the dialog, then shows either the session list or a hint.
     */
    override fun getFemaleMaskQueryInfo(v: FemaleMaskQueryInfo) {
        Log.d(TAG, "getFemaleMaskQueryInfo=" + GsonUtils.toJson(v))
        mFaceState = v.data.faceState.faceState
        mStateId = v.data.faceState.stateId
        val maskDetailList = v.data.maskDetailList
        // A null state shows the "not set" text, which the dialog reads as no ticks.
        if (mFaceState != null) {
            setFaceState.rightText = mFaceState
        } else {
            setFaceState.rightText = getString(R.string.common_not_set)
        }
        if (maskDetailList.isNotEmpty()) {
            layout_mask_no_data.visibility = View.GONE
            layout_mask_data.visibility = View.VISIBLE
            // The items are copied into a new list, and a new adapter is attached on each call.
            val maskDetailBeanMutableList =
                mutableListOf<FemaleMaskQueryInfo.MaskDetailListItem>()
            for (i in maskDetailList.indices) {
                maskDetailBeanMutableList.add(
                    FemaleMaskQueryInfo.MaskDetailListItem(
                        maskDetailList[i].detailId,
                        maskDetailList[i].startTime,
                        maskDetailList[i].endTime,
                        maskDetailList[i].maskType)
                )
            }
            // The title shows the today text or the yyyy-MM-dd date. The count goes in full-width
            // brackets: three sessions give "（3" followed by the times text and "）".
            tvTodayMask.text = if (mIsToday) getString(R.string.facial_mask_today) else mSelectedDate
            tvMaskTimes.text = "（${maskDetailList.size}" + getString(R.string.common_times) + "）"
            val maskDetailAdapter = MaskDetailAdapter()
            maskDetailAdapter.setList(maskDetailBeanMutableList)
            recyclerViewMask.adapter = maskDetailAdapter
            recyclerViewMask.layoutManager = LinearLayoutManager(context)
        } else {
            // The empty hint differs for today and for a past day.
            if (mIsToday) {//如果是今天显示的
                tvNoDataHint.text = getString(R.string.facial_mask_hint)
            } else {//如果不是今天显示的
                tvNoDataHint.text = getString(R.string.facial_mask_hint_1)
            }
            layout_mask_no_data.visibility = View.VISIBLE
            layout_mask_data.visibility = View.GONE
        }
    }

    /**
     * Reloads the day so the saved text and the new stateId appear; once the stateId is set, the
     * next save updates instead of adding.
     */
    override fun getFemaleMaskAddState(v: String?) {
        Log.d(TAG, "getFemaleMaskAddState=$v")
        presenter.femaleMaskQueryInfo(mSelectedDateString)
    }

    /**
     * Reloads the day so the updated text is shown.
     */
    override fun getFemaleMaskUpdateState(v: String?) {
        Log.d(TAG, "getFemaleMaskUpdateState=$v")
        presenter.femaleMaskQueryInfo(mSelectedDateString)
    }

    /**
     * Any API error only shows a centred notification; no selection or queue state is reset.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getUploadMaskData(v: String?) {
    }

    /**
     * Called for each mask record the device sends; a null record is ignored.
     */
    override fun rouAloneMask(w: Mask?) {
        Log.d(
            TAG,
            "rouAloneMask: " + GsonUtils.toJson(w)
        )
        w?.let {
            // Records with dataNum 0 are neither queued nor tracked. Each kept record is tagged
            // with the current time in milliseconds, raised past the last tag. The same tag is then
            // used both for the upload and for the later status poll.
            if (it.dataNum != 0) {
                val dataIndex = dataIndexes.next().toString()
                // Locks because the timer thread copies this list and getUpdateStateSuccess clears
                // it.
                synchronized(updateIndexList) { updateIndexList.add(dataIndex) }
                resultList.offer(
                    SportResultBean("", w, dataIndex)
                )
            }
        }
    }

    override fun rouGetMask(w: MutableList<SetMask.Alarm>) {

    }

    override fun rouSetMask(w: MutableList<SetMask.Alarm>) {

    }

    /**
     * Only a failed set shows an error tip; success shows nothing.
     */
    override fun rouSetMaskScu(w: Boolean) {
        if (!w) {
            TipDialog.show(
                getActivity(),
                getString(R.string.common_set_failed) + "!",
                WaitDialog.TYPE.ERROR)
        }
    }

    /**
     * With nothing queued it reloads from the server and closes the wait dialog. Otherwise it
     * starts the upload chain, and the dialog is later closed by getUpdateStateSuccess, rouvErr or
     * the loadData fallback.
     */
    override fun rouMaskSec(v: String) {
        if (resultList.isEmpty()) {
            getMaskData()
            WaitDialog.dismiss()
        } else {
            upLoadData()
        }
    }

    /**
     * Queries the current month, not the month shown, plus the selected day. Month 12 of year Y
     * asks for Y-12-01 to (Y+1)-01-01.
     */
    private fun getMaskData() {
        val instance: Calendar = Calendar.getInstance()
        val startYear = instance.get(Calendar.YEAR)
        val startMonth = instance.get(Calendar.MONTH) + 1
        instance.add(Calendar.MONTH, +1)
        val endYear = instance.get(Calendar.YEAR)
        val endMonth = instance.get(Calendar.MONTH) + 1
        Log.d(
            TAG,
            "startYear=$startYear,startMonth=$startMonth,endYear=$endYear,endMonth=$endMonth"
        )
        val startTime =
            startYear.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(startMonth) + "-01 00:00:00"
        val endTime = endYear.toString() + "-" + cn.addapp.pickers.util.DateUtils.fillZero(endMonth) + "-01 00:00:00"
        presenter.femaleMaskHistory(startTime, endTime)
        presenter.femaleMaskQueryInfo(mSelectedDateString)
    }

    /**
     * Uploads one record at a time in queue order. The head is peeked and sent with its tag, then
     * removed in the callback, which calls this method again for the next record. If a callback
     * never comes, the chain stops with that record still at the head.
     */
    private fun upLoadData() {
        if (!resultList.isEmpty()) {//队列中有数据上传数据到后台
            presenter.uploadMaskData(resultList.peek().data as Mask, resultList.peek().dataIndex) {
                resultList.poll()
                upLoadData()
            }
        } else {//队列中没有数据判断状态
            // Once the queue is empty it is cleared, today's midnight is saved under
            // "breathDataUpdateTime", and the status poll starts.
            resetData()
            SPUtils.getInstance()
                .put("breathDataUpdateTime", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00")
            startTimer()
        }
    }

    /**
     * Polls the pending tags every 1500 ms, starting at once, at most 10 times (about 15 seconds).
     * It cancels itself when the count runs out or nothing is pending.
     */
    private fun startTimer() {
        var totalTime = 10
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                LogUtils.i(TAG, "$TAG-----TimerTask:$totalTime")
                // The copy is taken under the lock, so the presenter gets a list that later adds
                // or clears do not change.
                val pending = synchronized(updateIndexList) { ArrayList(updateIndexList) }
                if (totalTime > 0 && pending.isNotEmpty()) {
                    presenter.getUpdateState(pending)
                    totalTime--
                } else {
                    cancelTimer()
                }
            }
        }
        timer!!.scheduleAtFixedRate(timerTask, 0, 1500)
    }
    /**
     * Synchronized because it runs on the timer thread and from onDestroy. The fields are nulled,
     * so a second call does nothing.
     */
    @Synchronized
    private fun cancelTimer() {
        LogUtils.i(TAG, "$TAG-----cancelTimer")
        if (null != timerTask) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (null != timer) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }
    /**
     * A result other than 0 counts as answered. When any are answered it closes the wait dialog
     * and reloads. The pending tags are cleared only when the answered count equals the pending
     * count; with 2 of 3 answered, all 3 stay for the next poll.
     */
    override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>) {
        val resultList = updateResultList!!.filter {
            it.result != 0
        }
        if (resultList.isNotEmpty()) {
            LogUtils.e(TAG, "$TAG-----getUpdateStateSuccess-----resultList:" + GsonUtils.toJson(resultList))
            WaitDialog.dismiss()
            getMaskData()
            synchronized(updateIndexList) {
                if (resultList.size == updateIndexList.size)
                    updateIndexList.clear()
            }
        }
    }

    /**
     * Stops the poll so the timer thread does not call the presenter after the screen is gone.
     */
    override fun onDestroy() {
        cancelTimer()
        super.onDestroy()
    }

    /**
     * Empties the upload queue; upLoadData calls it once its chain has drained.
     */
    private fun resetData() {
        resultList.clear()
    }

    /**
     * On a device error it closes the wait dialog and shows the server's data instead.
     */
    override fun rouvErr(v: String) {
        WaitDialog.dismiss()
        getMaskData()
    }

}
