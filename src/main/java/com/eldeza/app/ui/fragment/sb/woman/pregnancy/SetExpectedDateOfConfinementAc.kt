/*
 * Lets the user choose an expected date of confinement on a bottom-sheet wheel picker, then saves
 * it, sends it to the BLE device and opens PregnancyAc. Tapping layout_setting shows a dialog
 * whose body is built by onSingScheduleDate. That method and the wheel listeners write the pending
 * choice into dialogScheduleDate, and the dialog's save button checks it and copies it into
 * tvDate. The confirm button is enabled only once tvDate holds a real date. Confirming stores the
 * date as yyyyMMdd, clears AntenatalCareList, calls setExpecte and finishes. BLE polling is turned
 * on 800 ms after each resume and off on pause.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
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
import kotlinx.android.synthetic.main.ac_set_expected_date_of_confinement.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Has no presenter: initPresenter returns null, and all the work happens in listeners set up in
 * initListener.
 */
class SetExpectedDateOfConfinementAc : BaseActivity<BasePresenter<BaseView>>() {
    private lateinit var picker: DatePicker
    val TAG="SetEDC";
    /**
     * Pending dialog selection in yyyy-MM-dd form, shared between the wheel listeners and the
     * dialog's save button. It starts as today and is reseeded each time the dialog builds its
     * picker.
     */
    var dialogScheduleDate: String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
    private val pollingHandler = Handler()
    private val pollingRunnable = Runnable { BleUtils.getSIntance().setPolling(true) }
    override fun getLayoutId(): Int {
        return R.layout.ac_set_expected_date_of_confinement
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        setBtnState()
    }

    override fun loadData() {
    }

    override fun onResume() {
        super.onResume()
        // Polling starts 800 ms after each resume (the first follows loading) and is stopped in onPause.
        pollingHandler.postDelayed(pollingRunnable, 800)
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending runnable stops a pause within 800 ms of resuming from switching
        // polling back on after it has been turned off here.
        pollingHandler.removeCallbacks(pollingRunnable)
        BleUtils.getSIntance().setPolling(false)
    }

    /**
     * The confirm button is enabled, with the click gradient, only when tvDate is non-empty and
     * differs from the placeholder prompt. Otherwise it is disabled with the default gradient.
     */
    fun setBtnState() {
        if (tvDate.text!!.isNotEmpty() && tvDate.text!! != getString(R.string.pregnancy_please_set_expected_date_childbirth)) {
            sBtnConfirm.isEnabled = true
            sBtnConfirm.setSolidGradientColors(
                R.color.btn_click_start_color,
                R.color.btn_click_end_color
            )
        } else {
            sBtnConfirm.isEnabled = false
            sBtnConfirm.setSolidGradientColors(
                R.color.shapeButton_shapeStartColor,
                R.color.shapeButton_shapeEndColor
            )
        }

    }
    override fun initListener() {
        abc.getLeftIconView().setOnClickListener { finish() }
        sBtnConfirm.setOnClickListener {
            // tvDate still holds the placeholder prompt, so the prompt is shown as a toast and
            // nothing is saved.
            if (tvDate.text.equals(resources.getString(R.string.pregnancy_please_set_expected_date_childbirth))) {
                ToastUtils.showShort(resources.getString(R.string.pregnancy_please_set_expected_date_childbirth))
            } else {
            val strDate = tvDate.text.toString()
            LogUtils.i(TAG, "initListener strDate:"+strDate)

            //格式化
            val datePicker1: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val dateEDCFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
            // Parses the yyyy-MM-dd text taken from dialogScheduleDate. For example, "2025-03-05"
            // becomes the stored string "20250305".
            val date1: Date = datePicker1.parse(strDate)
            //转换为String类型数据存储
            val dateEDCString = dateEDCFormat.format(date1)
            LogUtils.i(TAG, "initListener dateEDCString:"+dateEDCString)

            // 存储使用SPUtils
            SPUtils.getInstance().put("ExpectedDateOfConfinement",dateEDCString)
            // Each save of a new date also resets the stored AntenatalCareList to an empty string.
            SPUtils.getInstance().put("AntenatalCareList","")

            val calendar: Calendar = Calendar.getInstance()
            calendar.setTime(date1)
            LogUtils.i(TAG, "initListener calendar.time="+calendar.get(Calendar.YEAR)+
                    "-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH))

            // Calendar.MONTH is zero-based, hence the +1. The parts are sent as unpadded strings,
            // so 5 March 2025 becomes "2025", "3", "5".
            BleUtils.getSIntance().setExpecte(
                calendar.get(Calendar.YEAR).toString() + "",
                (calendar.get(Calendar.MONTH) + 1).toString() + "",
                calendar.get(Calendar.DAY_OF_MONTH).toString() + ""
            )
            // PregnancyAc receives the same yyyyMMdd string as "EDC". finish() removes this screen
            // from the back stack.
            val startIntent = Intent(getActivity(), PregnancyAc::class.java)
            startIntent.putExtra("EDC",dateEDCString)
            ActivityUtils.startActivity(startIntent)
            finish()
            }
        }
        layout_setting.setOnClickListener(View.OnClickListener {
            BottomDialog(object :
                OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_woman) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    val tvDialogTitle: TextView = v.findViewById(R.id.tvDialogTitle)
                    val sBtnQx: TextView = v.findViewById(R.id.sBtnQx)
                    val sBtnBc: TextView = v.findViewById(R.id.sBtnBc)
                    v.findViewById<LinearLayout>(R.id.content).addView(onSingScheduleDate())
                    tvDialogTitle.setText(resources.getString(R.string.pregnancy_expected_date_childbirth))

                    sBtnBc.setOnClickListener {
                        LogUtils.i(TAG, "onBind dialogScheduleDate:" + dialogScheduleDate)
                        LogUtils.i(TAG, "span:" + TimeUtils.getTimeSpan(
                            TimeUtils.string2Date("$dialogScheduleDate 00:00:00"),
                            TimeUtils.getNowDate(),
                            TimeConstants.DAY
                        ))
                        // Gives the whole days from now until midnight of the chosen date,
                        // computed as (chosen − now) divided by one day and truncated. At 15:00, a
                        // date 280 days ahead gives 279 and is rejected, while one 279 days ahead
                        // gives 278 and is accepted.
                        val span = TimeUtils.getTimeSpan(
                            TimeUtils.string2Date("$dialogScheduleDate 00:00:00"),
                            TimeUtils.getNowDate(),
                            TimeConstants.DAY
                        )

                        if(span>=279){
                            ToastUtils.showShort(getString(R.string.pregnancy_max))
                        }else {

                            // The first save always replaces the placeholder. Later saves replace
                            // the date only if the selection is non-empty, and then the confirm
                            // button state is refreshed.
                            if (tvDate.text.equals(resources.getString(R.string.pregnancy_please_set_expected_date_childbirth))) {
                                tvDate.text = dialogScheduleDate
                            } else {
                                if (dialogScheduleDate.length > 0) tvDate.text = dialogScheduleDate
                            }
                            setBtnState()
                            dialog!!.dismiss()
                        }
                    }
                    sBtnQx.setOnClickListener { dialog!!.dismiss() }

                }
            }).setAllowInterceptTouch(false).show()
        })
    }

    /**
     * Builds a new DatePicker each time the dialog is bound and returns its view. The picker range
     * runs from today to 2099-12-31, with month values shifted by one from Calendar's zero-based
     * months.
     */
    fun onSingScheduleDate():View{

        picker = DatePicker(this)

        picker.setCanLinkage(true)
        picker.setTopPadding(15)
        picker.setRangeStart(
            TimeUtils.getValueByCalendarField(Calendar.YEAR),
            TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1,
            TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)
        )
        picker.setRangeEnd(2099, 12, 31)

        val nowDateStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
        // The wheels open on the date already in tvDate, or on today while the placeholder is
        // shown. Both cases use the "yyyy-MM-dd 00:00:00" form that TimeUtils parses.
        val selectPlanTimeStr = if (tvDate.text.equals(resources.getString(R.string.pregnancy_please_set_expected_date_childbirth))) {
            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00"
        } else {
            tvDate.text.toString() + " 00:00:00"
        }
        LogUtils.i(
            TAG,
            "onSingScheduleDate selectPlanTimeStr:" + selectPlanTimeStr
        )
        // Seeding dialogScheduleDate here means that pressing save without moving a wheel keeps
        // the date currently shown.
        dialogScheduleDate = selectPlanTimeStr.removeSuffix(" 00:00:00")
        picker.setSelectedItem(
            TimeUtils.getValueByCalendarField(selectPlanTimeStr, Calendar.YEAR),
            TimeUtils.getValueByCalendarField(
                selectPlanTimeStr,
                Calendar.MONTH
            ) + 1,
            TimeUtils.getValueByCalendarField(selectPlanTimeStr, Calendar.DAY_OF_MONTH)
        )
        picker.setLabel(
            resources.getString(R.string.common_year), resources.getString(R.string.common_month), resources.getString(
                R.string.common_day))

        picker.setWeightEnable(false)
        picker.setTopPadding(10)
        picker.setSelectedTextColor(ColorUtils.getColor(R.color.app_hei_333))
        picker.setLineColor(ColorUtils.getColor(R.color.app_hei_333))
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // Index 0 is the current year because the range starts today, so today is used
                // rather than January 1, which would fall before the range start. Any later year,
                // such as 2030, gives "2030-01-01".
                dialogScheduleDate = if (index == 0) {
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

                } else {
                    year + "-01-01"
                }
            }

            override fun onMonthWheeled(index: Int, month: String) {
                // If the wheeled month is the current month of the current year, the selection
                // becomes today. Otherwise it becomes the first of the chosen month in the
                // selected year.
                dialogScheduleDate = if (picker.getSelectedYear()
                        .toInt() === TimeUtils.getValueByCalendarField(
                        Calendar.YEAR
                    ) && month.toInt() === TimeUtils.getValueByCalendarField(
                        Calendar.MONTH
                    ) + 1
                ) {
                    TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                } else {
                    picker.getSelectedYear().toString() + "-" + month.toString() + "-01"
                }
            }

            override fun onDayWheeled(index: Int, day: String) {
                // Only a day change reads all three parts back from the picker, combining the
                // selected year and month with the new day.
                dialogScheduleDate =
                    picker.selectedYear + "-" + picker.selectedMonth + "-" + day
                LogUtils.i(
                    TAG,
                    "onDayWheeled dialogScheduleDate:" + dialogScheduleDate
                )
            }
        })


        // The returned view is what onBind inserts into the dialog's content LinearLayout.
        return picker.contentView

    }
    override fun isRegisterEventBus(): Boolean {
        return true
    }

}
