/*
 * Lets the user record one weight reading with a date and time, then submits it through the
 * presenter. initView fills three rows from the current clock and the "tz" intent extra. Tapping a
 * row opens a bottom dialog whose wheel or ruler writes a pending value into dialogDate,
 * dialogTime or dialogTz, and only that dialog's confirm button copies the pending value into the
 * row. The title bar's right text checks the rows, builds a LatestWeight.Data and calls the
 * presenter's addWeight. The presenter answers through the TzActView callbacks, where addWeight
 * closes the screen and getError shows a notice.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.addapp.pickers.picker.DatePicker
import cn.addapp.pickers.picker.TimePicker

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.LatestWeight
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SummaryWeight
import com.eldeza.app.bean.health.WeightListByDay
import com.eldeza.app.bean.health.WeightListByMonth
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import com.zjun.widget.RuleView

import java.util.Calendar

import kotlinx.android.synthetic.main.ac_jkzk_tz_add.*

import skin.support.content.res.SkinCompatResources

class TzAddAc : BaseActivity<TzAcPresenter>(), TzActView {
    private var TAG = "TzAddAc"
    /**
     * Pending picks from the open dialog. Each one is cleared when its dialog opens, confirms or
     * cancels, so an empty value means the wheel was not moved and confirming keeps the row as it
     * was.
     */
    var dialogDate = ""
    var dialogTime = ""
    var dialogTz = ""
    override fun getLayoutId(): Int {
        return R.layout.ac_jkzk_tz_add
    }

    override fun loadData() {
    }

    override fun initView() {
        sbDate.rightText = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        sbTime.rightText = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm"))
        // A missing extra gives 0f, shown as "0.0", which the save check treats as no weight set.
        // This text has no "kg" suffix until the weight dialog confirms a value.
        sbWeight.rightText = intent.getFloatExtra("tz", 0f).toString()
    }

    override fun initPresenter(): TzAcPresenter {
        return TzAcPresenter()
    }

    override fun initListener() {
        abc.rightTextView.setTextColor(SkinCompatResources.getColor(this@TzAddAc, R.color.app_cheng))
        // Debounced to one click per 1000 ms, so a quick double tap calls addWeight only once.
        ClickUtils.applySingleDebouncing(abc.rightTextView, 1000, View.OnClickListener {
            // "0.0" can only match the text set by initView, because a weight confirmed in the
            // dialog always ends in "kg".
            if (sbWeight.rightText.length == 0 || sbWeight.rightText.toString().equals("0.0")) {
                PopNotification.show(getString(R.string.weight_tip_set_weight))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                    .showLong()
                return@OnClickListener
            }
            if (sbDate.rightText.length == 0) {
                PopNotification.show(getString(R.string.weight_tip_set_date))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                    .showLong()
                return@OnClickListener
            } else {
                if (sbTime.rightText.length == 0) {
                    PopNotification.show(getString(R.string.weight_tip_set_time)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                    return@OnClickListener
                }
                // Joins the two rows into the "yyyy-MM-dd HH:mm:ss" shape, with the seconds fixed
                // at ":00"; for example, a time row of "08:30" becomes "08:30:00" after the date.
                val time = sbDate.rightText.toString() + " " + sbTime.rightText.toString() + ":00"
                // Strips the unit so "70.5kg" is sent as "70.5". A value from initView has no unit
                // and passes through unchanged.
                val tz = sbWeight.rightText.toString().replace("kg", "")
                val bean = LatestWeight.Data(time, tz)
                presenter!!.addWeight(bean)
            }

        })
        sbDate.setOnClickListener { dialogDate = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                    val txQx = v.findViewById<TextView>(R.id.txQx)
                    val tvQd = v.findViewById<TextView>(R.id.txBc)
                    val llContent = v.findViewById<LinearLayout>(R.id.llContent)
                    llContent.addView(onSingDate())
                    tvTitle.setText(getString(R.string.weight_adding_date))
                    tvQd.setOnClickListener {
                        // An empty dialogDate means no wheel moved since the dialog opened, so
                        // confirming keeps the existing date.
                        if (dialogDate.length > 0) {
                            sbDate.rightText = dialogDate
                            dialogDate = ""
                            dialog!!.dismiss()
                        } else {
                            dialog!!.dismiss()
                        }
                    }
                    txQx.setOnClickListener {
                        dialogDate = ""
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }

        sbTime.setOnClickListener {
            dialogTime = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                    val txQx = v.findViewById<TextView>(R.id.txQx)
                    val tvQd = v.findViewById<TextView>(R.id.txBc)
                    val llContent = v.findViewById<LinearLayout>(R.id.llContent)
                    llContent.addView(onSingTime())
                    tvTitle.setText(getString(R.string.weight_adding_time))
                    tvQd.setOnClickListener {
                        if (dialogTime.length > 0) {
                            val time =
                                sbDate.rightText.toString() + " " + dialogTime + ":00"
                            // Rejects a time later than now on the chosen date. getTimeSpanByNow
                            // returns the given time minus now in seconds, so a positive span is
                            // in the future and the dialog stays open. The date wheel already
                            // stops at today, so only the time can go past now.
                            if (TimeUtils.getTimeSpanByNow(
                                    time,
                                    TimeConstants.SEC
                                ) > 0
                            ) {
                                ToastUtils.showShort(getString(R.string.weight_tip_futrue))
                                return@setOnClickListener
                            }
                            sbTime.rightText = dialogTime
                            dialogTime = ""
                            dialog!!.dismiss()
                        } else {
                            dialog!!.dismiss()
                        }
                    }
                    txQx.setOnClickListener {
                        dialogTime = ""
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }
        sbWeight.setOnClickListener { dialogTz = ""
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_sg_or_tz) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val tvTitle = v!!.findViewById<TextView>(R.id.tvTitle)
                    val txQx = v.findViewById<TextView>(R.id.txQx)
                    val tvQd = v.findViewById<TextView>(R.id.txBc)
                    val tvSgOrTz = v.findViewById<TextView>(R.id.tvSgOrTz)
                    val tvDw = v.findViewById<TextView>(R.id.tvDw)
                    // The ruler starts from the shown weight, then the stored "userWeight"
                    // preference, then "25". The text is parsed to a float just below, so each of
                    // these sources has to be numeric.
                    if (sbWeight.rightText.length > 0 && !sbWeight.rightText.toString().equals("0.0")) {
                        tvSgOrTz.text = sbWeight.rightText.toString().replace("kg", "");
                    } else {
                        val tzmr = SPUtils.getInstance().getString("userWeight")
                        if (tzmr.length > 0) {
                            tvSgOrTz.setText(SPUtils.getInstance().getString("userWeight"))
                        } else {
                            tvSgOrTz.text = "25"
                        }
                    }
                    tvDw.text = "kg"
                    val rvTz = v.findViewById<RuleView>(R.id.rvTz)
                    // The starting value is read back from tvSgOrTz, which is why that text is
                    // filled in first.
                    rvTz.setValue(
                        25F,
                        200F,
                        tvSgOrTz.text.toString().toFloat(),
                        0.1f,
                        10
                    )
                    tvTitle.setText(getString(R.string.weight))
                    tvQd.setOnClickListener {
                        if (dialogTz.length > 0) {
                            sbWeight.rightText = "$dialogTz" + "kg"
                            dialogTz = ""
                            dialog!!.dismiss()
                        } else {
                            dialog!!.dismiss()
                        }
                    }
                    txQx.setOnClickListener {
                        dialogTz = ""
                        dialog!!.dismiss()
                    }
                    // Each ruler move updates both the preview text and the pending value; confirm
                    // then appends "kg".
                    rvTz.setOnValueChangedListener { value ->
                        tvSgOrTz.setText(value.toString())
                        dialogTz = value.toString()
                    }
                }
            }).setAllowInterceptTouch(false).show()
        }

    }

    /**
     * Builds the date wheel for the date dialog. Its range runs from the fixed start date up to
     * today, and it opens on the date currently in sbDate.
     */
    fun onSingDate(): View {
        val pickerDate = DatePicker(this@TzAddAc)
        pickerDate!!.setCanLinkage(true)
        pickerDate!!.setTopPadding(15)
        pickerDate.setRangeStart(1940, 8, 29)
        // Calendar.MONTH counts from zero, hence the +1 here and again below.
        pickerDate.setRangeEnd(
            TimeUtils.getValueByCalendarField(Calendar.YEAR),
            TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1,
            TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH)
        )
        // Appends a midnight time so the date text fits the full date-time pattern that
        // getValueByCalendarField parses.
        val time = sbDate.rightText.toString() + " 00:00:00"
        val year = TimeUtils.getValueByCalendarField(time, Calendar.YEAR)
        val month = TimeUtils.getValueByCalendarField(time, Calendar.MONTH) + 1
        val day = TimeUtils.getValueByCalendarField(time, Calendar.DAY_OF_MONTH)
        pickerDate.setSelectedItem(year, month, day)
        pickerDate.setLabel(getString(R.string.date_picker_year), getString(R.string.date_picker_month), getString(R.string.date_picker_day) + "   ")
        pickerDate.setWeightEnable(false)
        pickerDate.setTopPadding(10)
        pickerDate.setSelectedTextColor(SkinCompatResources.getColor(getContext(), R.color.defaultTextColor))
        pickerDate.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // Moving the year resets the pending date to January 1 of that year. Index 0
                // (1940) uses the range start instead, because the earlier days of that year fall
                // outside the range.
                dialogDate = if (index == 0) {
                    "1940-08-29"
                } else {
                    year + "-01-01"
                }
            }

            override fun onMonthWheeled(index: Int, month: String) {
                // In the same way, August 1940 maps to the first day that can be chosen, not to
                // the 1st.
                dialogDate = if (pickerDate.selectedYear.toInt() == 1940 && month.toInt() == 8) {
                    "1940-08-29"
                } else {
                    pickerDate.selectedYear + "-" + month + "-" + "01"
                }
            }

            override fun onDayWheeled(index: Int, day: String) {
                // Only the day wheel gives the exact chosen date, taken from the picker's current
                // year and month.
                dialogDate = pickerDate.selectedYear + "-" + pickerDate.selectedMonth + "-" + day
            }
        })
        return pickerDate.getContentView()
    }

    /**
     * Builds the hour and minute wheel, starting at the time in sbTime or, if that row is empty,
     * at the current clock.
     */
    fun onSingTime(): View {
        val picker = TimePicker(this@TzAddAc, 3)
        if (sbTime.rightText.length > 0) {
            // sbTime holds "HH:mm", so split(":") puts the hour at index 0 and the minute at index
            // 1; for example, "08:30" gives 8 and 30.
            picker.setSelectedItem(
                sbTime.rightText.toString().split(":").get(0).toInt(),
                sbTime.rightText.toString().split(":").get(1).toInt()
            )
            // Keep the picker's internal selected indices in step with the shown time
            ReflectUtils.reflect(picker).field("selectedHourIndex", sbTime.rightText.toString().split(":").get(0).toInt()).get<Any>()
            ReflectUtils.reflect(picker).field("selectedMinuteIndex", sbTime.rightText.toString().split(":").get(1).toInt()).get<Any>()

        } else {
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY),
                TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            )
            ReflectUtils.reflect(picker).field("selectedHourIndex", TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)).get<Any>()
            ReflectUtils.reflect(picker).field("selectedMinuteIndex", TimeUtils.getValueByCalendarField(Calendar.MINUTE)).get<Any>()
        }
        picker.setLabel(getString(R.string.common_hours), getString(R.string.common_minus) + "   ")
        picker.setSelectedTextColor(SkinCompatResources.getColor(getContext(), R.color.defaultTextColor))
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            override fun onHourWheeled(index: Int, hour: String) {
                // Each wheel event joins the moved wheel's value with the other wheel's current
                // selection into the pending "hour:minute" text, which the time dialog then
                // checks.
                dialogTime = hour + ":" + picker.selectedMinute
            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                dialogTime = picker.selectedHour + ":" + minute
            }
        })
        return picker.getContentView()
    }

    /**
     * Any request failure is logged with its code and shown as a general connection notice. The
     * form keeps its values, so the user can tap save again.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError e.code:${e.code}, e.message:${e.message}, msg:${msg}")
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getLatestWeight(v: LatestWeight) {
        LogUtils.i(TAG, "getLatestWeight v.code:${v.code}, v.msg:${v.msg}")
    }

    /**
     * On success, a toast is shown and the screen is closed 2000 ms later on the UI thread.
     */
    override fun addWeight(v: NoDataResult) {
        LogUtils.i(TAG, "addWeight v.code:${v.code}, v.msg:${v.msg}")
        ToastUtils.showShort(getString(R.string.weight_adding_success))
        ThreadUtils.runOnUiThreadDelayed(Runnable {
            finish()
        }, 2000)
    }

    /**
     * This screen only adds readings, so these query callbacks from the shared view interface just
     * log.
     */
    override fun weightDataByWeekOrMonth(v: WeightListByDay) {
        LogUtils.i(TAG, "weightDataByWeekOrMonth v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun weightDataByYear(v: WeightListByMonth) {
        LogUtils.i(TAG, "weightDataByYear v.code:${v.code}, v.msg:${v.msg}")
    }

    override fun weightSummaryData(v: SummaryWeight) {
        LogUtils.i(TAG, "weightSummaryData v.code:${v.code}, v.msg:${v.msg}")
    }


}
