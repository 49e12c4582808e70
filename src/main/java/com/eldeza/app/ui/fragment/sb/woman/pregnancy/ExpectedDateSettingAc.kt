/*
 * Lets the user view and change the expected delivery date: loadData reads a yyyyMMdd date from
 * the launching intent and shows it in tvDate as yyyy-MM-dd, and tapping the setting row opens a
 * bottom dialog that holds a date picker. As the user scrolls, the wheel callbacks rewrite
 * dateEDCShow. The save button checks that date against today, stores it in preferences, sends it
 * to the device through BleUtils and restarts PregnancyAc with the new date. The picker must be
 * built after loadData has filled tvDate, because tvDate is both the picker's starting value and
 * the text the saved string is reformatted from. Device polling is resumed after a delay on load
 * and switched off in onPause.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.addapp.pickers.picker.DatePicker

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import java.text.SimpleDateFormat
import java.util.Calendar

import per.goweii.actionbarex.common.ActionBarCommon

/**
 *预产期设置
 */
class ExpectedDateSettingAc : BaseActivity<BasePresenter<BaseView>>() {

    private val TAG = "ExpectedDateSettingAc"
    /**
     * Raw expected date taken from the intent in yyyyMMdd form; the dialog's cancel button clears
     * it.
     */
    private var mEDC: String = ""
    /**
     * Date the save button would store, in yyyy-MM-dd form, though the wheel callbacks may leave
     * month or day unpadded; the SimpleDateFormat parsing below still accepts one-digit fields.
     */
    private var dateEDCShow: String = ""
    override fun getLayoutId(): Int {
        return R.layout.ac_expect_date_setting
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {}

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun loadData() {
        // Resume device polling shortly after the screen opens
        Handler().postDelayed(Runnable {
            BleUtils.sIntance.setPollingWhenResumed(this)
        }, 800)
        // The extra must be an eight-digit yyyyMMdd string; if it is missing, toString yields
        // "null" and the parse below throws.
        mEDC = intent.getStringExtra("EDC").toString()
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        val simpleDateFormatTag = SimpleDateFormat("yyyy-MM-dd")
        // Example: 20250307 becomes 2025-03-07, the dash-separated form that the picker later
        // splits on '-'.
        dateEDCShow = simpleDateFormatTag.format(simpleDateFormat.parse(mEDC))
        LogUtils.i(TAG, "loadData mEDC:" + mEDC+", dateEDCShow:" + dateEDCShow)
        findViewById<TextView>(R.id.tvDate).text  = dateEDCShow
    }

    override fun onPause() {
        LogUtils.i(TAG, "onPause to enter")
        super.onPause()
        // Pairs with the delayed setPollingWhenResumed call in loadData, so polling runs only
        // while this screen is shown.
        BleUtils.sIntance.setPolling(false)
    }
    @SuppressLint("ResourceType")
    override fun initListener() {
        findViewById<ActionBarCommon>(R.id.abc).leftIconView.setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.layout_setting).setOnClickListener {
                // The dialog's content is built on each bind, so every opening creates a new
                // DatePicker that starts from the date currently in tvDate.
                BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_woman) {
                    override fun onBind(dialog: BottomDialog?, v: View) {
                            val view = v.findViewById<TextView>(R.id.big_title)
                            val mBtnQx = v.findViewById<TextView>(R.id.sBtnQx)
                            val mBtnBc = v.findViewById<TextView>(R.id.sBtnBc)
                            v.findViewById<LinearLayout>(R.id.content).addView(
                                onSingScheduleDate()
                            )
                        view.text  = resources.getString(R.string.common_select_date)
                            mBtnBc.setOnClickListener {
                                LogUtils.i(TAG, "initListener setOnClickListener mEDC:" + mEDC)
                                // Midnight of the chosen date; getTimeSpan gives (date1 - now) in
                                // whole days, truncated toward zero.
                                val date1 = TimeUtils.string2Date("${dateEDCShow} 00:00:00")
                                val nowDate = TimeUtils.getNowDate()
                                val dayTag = TimeUtils.getTimeSpan(date1, nowDate,TimeConstants.DAY)
                                // Worked case, checked at noon: a date 280 days ahead is 279.5
                                // days away, truncated to 279, so it is rejected; 279 days ahead
                                // gives 278 and passes. Today gives about -0.5, truncated to 0,
                                // and passes, while yesterday gives -1 and is ignored without a
                                // message.
                                if (dayTag >= 279 ){
                                    ToastUtils.showShort(getString(R.string.pregnancy_max))
                                    return@setOnClickListener
                                }else if (dayTag < 0 ){
                                    return@setOnClickListener
                                }
                                // Writing tvDate and then reparsing it with yyyy-MM-dd normalises
                                // the stored string, so 2025-3-1 is saved as 20250301.
                                findViewById<TextView>(R.id.tvDate).text = dateEDCShow
                                val strDate = findViewById<TextView>(R.id.tvDate).text.toString()
                                LogUtils.i(TAG, "initListener setOnClickListener strDate:" + strDate)
                                val simpleDateFormatTag = SimpleDateFormat("yyyy-MM-dd")
                                val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
                                val date = simpleDateFormatTag.parse(strDate)
                                val strYMD = simpleDateFormat.format(date)
                                LogUtils.i(TAG, "initListener setOnClickListener strDate:" + strYMD)
                                SPUtils.getInstance().put("ExpectedDateOfConfinement", strYMD)
                                // Saving a new date also empties the cached AntenatalCareList
                                // string.
                                SPUtils.getInstance().put("AntenatalCareList", "")
                                // Any running PregnancyAc is closed and a new one is started with
                                // the new EDC extra.
                                ActivityUtils.finishActivity(PregnancyAc::class.java)
                                val intent = Intent(activity, PregnancyAc::class.java)
                                intent.putExtra("EDC", strYMD)
                                val calendar = Calendar.getInstance()
                                calendar.time = date
                                LogUtils.i(TAG, "initListener calendar.time=" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-"+ calendar.get(Calendar.DAY_OF_MONTH))
                                // Calendar.MONTH is zero-based, hence the +1; the device receives
                                // year, month and day as unpadded decimal strings, e.g. 2025, 3,
                                // 7.
                                BleUtils.sIntance.setExpecte("" + calendar.get(Calendar.YEAR), "" + (calendar.get(Calendar.MONTH)+1), "" + calendar.get(Calendar.DAY_OF_MONTH))
                                ActivityUtils.startActivity(intent)
                                dialog!!.dismiss()
                                finish()
                            }
                            mBtnQx.setOnClickListener {
                                // Cancel leaves tvDate unchanged; dateEDCShow keeps whatever the
                                // wheels last set.
                                mEDC = ""
                                dialog!!.dismiss()
                            }
                    }
                }).setAllowInterceptTouch(false).show()

        }
    }
    private lateinit var picker: DatePicker
    /**
     * Builds the linked year/month/day picker for the dialog and returns its view; the picker
     * field is replaced on every call.
     */
    fun onSingScheduleDate(): View? {
        picker = DatePicker(this)
        picker.setCanLinkage(true)
        picker.setTopPadding(15)
        // tvDate must hold year, month and day separated by '-', or the toInt calls below throw.
        val split = findViewById<TextView>(R.id.tvDate).text.split("-")
        // The range runs from today to the end of 2099; the +1 turns the zero-based Calendar.MONTH
        // into a calendar month.
        picker.setRangeStart(TimeUtils.getValueByCalendarField(Calendar.YEAR),TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1,TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH))
        picker.setRangeEnd(2099, 12  , 31)
        picker.setSelectedItem(split.get(0).toInt(),split.get(1).toInt(), split.get(2).toInt() )
        picker.setLabel(
            resources.getString(R.string.common_year),
            resources.getString(R.string.common_month),
            resources.getString(R.string.common_day)
        )
        picker.setWeightEnable(false)
        picker.setTopPadding(10)
        picker.setLineVisible(true)
        picker.setSelectedTextColor(ColorUtils.getColor(R.color.app_hei_333))
        picker.setLineColor(ColorUtils.getColor(R.color.app_hei_333))
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                LogUtils.e(TAG, "onYearWheeled:index:$index  year:$year")
                // Index 0 is the first year in the range, the current one, and it resets the date
                // to today. Any other year keeps the month and day first shown in tvDate,
                // zero-padded, so 2025-3-7 wheeled to 2027 gives 2027-03-07.
                dateEDCShow = if(index == 0){
                    val dateStr2 =
                        TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    dateStr2
                }else{
                    year + "-" + (if (split.get(1).toInt() < 10)  "0" + split.get(1).toInt() else split.get(1)) + "-" + (if  (split.get(2).toInt() < 10 )  "0" + split.get(2).toInt()  else split.get(2))
                }
            }

            override fun onMonthWheeled(index: Int, month: String) {
                LogUtils.e(TAG, "onMonthWheeled:index:$index  month:$month")
                // When the selected year is 1940 and the month is 8, the date falls back to today.
                // Otherwise index 0 pairs the month with today's day of month, and any other index
                // pairs it with day 01.
                dateEDCShow  = if (picker.selectedYear.toInt()  == 1940 && month.toInt() == 8){
                    val dateStr3 =
                        TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    dateStr3
                }else{
                    if(index == 0){
                        "${picker.selectedYear}-$month-${TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)}"
                    }else{
                        "${picker.selectedYear}-${month}-" + "01"
                    }
                }
            }

            override fun onDayWheeled(index: Int, day: String) {
                LogUtils.e(TAG, "onDayWheeled:index:$index  day:$day")
                // Unlike the other two callbacks, this builds the whole date from the picker's
                // current selection.
                dateEDCShow = "${picker.selectedYear}-${picker.selectedMonth}-${day}"
            }
        })
        return picker.contentView
    }

}
