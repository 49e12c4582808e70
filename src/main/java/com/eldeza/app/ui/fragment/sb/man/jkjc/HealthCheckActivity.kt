/*
 * Lets the user view and change a connected device's settings through BleUtils. initView and
 * loadData request reads, and the rou* callbacks copy the values they receive into switches, row
 * texts and plain string fields. Row taps open bottom dialogs whose picker views this class
 * builds, and the wheel listeners write the picked text back into those same string fields. The
 * push methods then parse those fields into numbers or codes and call the matching BleUtils
 * setter. Each push sends only when every field it needs is non-empty, which means after a
 * callback or a pick has filled them. Switch and row handlers stop with a toast while Bluetooth is
 * disconnected.
 */
package com.eldeza.app.ui.fragment.sb.man.jkjc

import android.view.View
import android.widget.TextView

import cn.addapp.pickers.picker.SinglePicker
import cn.addapp.pickers.picker.TimePicker
import cn.addapp.pickers.util.DateUtils

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouJztx
import com.eldeza.app.inface.RouXlts
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

import kotlinx.android.synthetic.main.activity_health_check.*

import skin.support.content.res.SkinCompatResources

/**
 * Implements the RouXlts and RouJztx callbacks, whose rou* methods apply the values passed to them
 * to the screen. initPresenter returns null, so no presenter backs this screen.
 */
class HealthCheckActivity : BaseActivity<BasePresenter<BaseView>>(), RouXlts, RouJztx {

    private val TAG = "HealthCheckActivity"
    var isBc = false
    var isSm = false
    /**
     * Both time pickers are assigned only when onSinglePickerKs or onSinglePickerJs builds a view,
     * and their wheel listeners read them back, so they must not be touched before those methods
     * run.
     */
    lateinit var picker: TimePicker
    lateinit var picker2: TimePicker

    lateinit var pickerSing: SinglePicker<String>
    lateinit var mSitTimePicker: SinglePicker<String>

    var mIsSitBc = false
    /**
     * These text values are filled by the device callbacks and the pickers. Each push method sends
     * only when its fields are all non-empty, so an empty string means no value has been loaded or
     * picked yet.
     */
    var sentimentModelStr = ""
    var sentimentFrequencyStr = ""
    var jcms = ""
    var jcpl = ""
    var xlbj = ""
    var kssj = ""
    var jssj = ""
    var sitTime = ""
    var startTime = ""
    var endTime = ""
    private var isSentiment = false

    override fun getLayoutId(): Int {
        return R.layout.activity_health_check
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Requests one read from BleUtils (getXljc) before configuring views; loadData separately
     * requests getJztx.
     */
    override fun initView() {
        BleUtils.getSIntance().getXljc()
        LogUtils.d(TAG, "initView")

        // Each switch gets the skin's app_cheng colour for both colour arguments, looked up
        // through SkinCompatResources so the current skin applies.
        switchSmjc.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))
        heartRateCheckSwitch.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))
        switchXlbj.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))
        longSittingReminder.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))
        switchXlbj.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))
        switchSentimentWarning.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))
        sentimentCheckSwitch.setColor( SkinCompatResources.getColor(context, R.color.app_cheng),SkinCompatResources.getColor(context, R.color.app_cheng))


        // The sentiment section is shown only when one of these three AllUtils model checks
        // passes; on any other device it is removed from layout with GONE.
        if (AllUtils.isDOF7M() || AllUtils.isRosecare2() || AllUtils.isDOF8()){
            sentimentLayout.visibility = View.VISIBLE
        }else{
            sentimentLayout.visibility = View.GONE
        }
    }

    override fun loadData() {
        BleUtils.getSIntance().getJztx()
    }

    override fun initListener() {

        // Every handler below except the imaWh one first calls disTips, which shows a toast and
        // stops the action while Bluetooth is disconnected. applySingleDebouncing also drops
        // repeat taps within 1000 ms on these three sentiment views.
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.ivSentiment), 1000) {
            if (disTips()) return@applySingleDebouncing
            BottomDialog(HealthCheckDialogBind1(this)).setAllowInterceptTouch(false).show()
        }

        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.setSentimentModel), 1000) {
            if (disTips()) return@applySingleDebouncing
            BottomDialog(HealthCheckDialogBind2(this)).setAllowInterceptTouch(false).show()
        }

        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.setSentimentFrequency), 1000) {
            if (disTips()) return@applySingleDebouncing
            BottomDialog(SentimentFrequencyDialogBinder(this)).setAllowInterceptTouch(false).show()
        }

        // Any change of the warning switch resends the whole sentiment setting through pushQx,
        // which reads the current switch states itself, so isChecked is not used here.
        switchSentimentWarning.setOnCheckedChangeListener { _, isChecked ->
            if (disTips()) return@setOnCheckedChangeListener
            pushQx()
        }

        // Turning the switch on only opens the ConfirmSmjcDialogBinder dialog and sends nothing
        // here. Turning it off hides both time rows, sets isSm and pushes the setting with the
        // switch now unchecked.
        switchSmjc.setOnCheckedChangeListener { buttonView, isChecked ->
            if (disTips()) return@setOnCheckedChangeListener
            if (isChecked) {
                CustomDialog.show(ConfirmSmjcDialogBinder(this)).setFullScreen(false).setCancelable(false)
            } else {
                setKssj.visibility = View.GONE
                setJssj.visibility = View.GONE
                isSm = true
                pushSm()
            }
        }

        // The two time rows open bottom dialogs built from StartTimeDialogBinder and
        // EndTimeDialogBinder with this activity.
        setKssj.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(StartTimeDialogBinder(this)).setAllowInterceptTouch(false).show()
        }
        setJssj.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(EndTimeDialogBinder(this)).setAllowInterceptTouch(false).show()
        }

        // Both heart-rate switches set isBc, show or hide the rows they control, then call pushXl,
        // which reads heartRateCheckSwitch and switchXlbj itself. pushXl sends nothing until jcms,
        // jcpl and xlbj are all filled.
        heartRateCheckSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (disTips()) return@setOnCheckedChangeListener
            isBc = true
            if (isChecked) {
                setJcms.visibility = View.VISIBLE
                setJcpl.visibility = View.VISIBLE
            } else {
                setJcms.visibility = View.GONE
                setJcpl.visibility = View.GONE
            }
            pushXl()
        }
        switchXlbj.setOnCheckedChangeListener { buttonView, isChecked ->
            if (disTips()) return@setOnCheckedChangeListener
            isBc = true
            if (isChecked) {
                setXlgg.visibility = View.VISIBLE
            } else {
                setXlgg.visibility = View.GONE
            }
            pushXl()
        }
        // These rows open bottom dialogs from HealthCheckDialogBind10, 11 and 12, passing this
        // activity.
        setJcms.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(HealthCheckDialogBind10(this)).setAllowInterceptTouch(false).show()
        }

        setJcpl.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(HealthCheckDialogBind11(this)).setAllowInterceptTouch(false).show()
        }

        setXlgg.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(HealthCheckDialogBind12(this)).setAllowInterceptTouch(false).show()
        }


        // Opens an inline bottom dialog from layout_custom_xl whose txBc view only dismisses it;
        // unlike the other handlers, it has no connection check.
        imaWh.setOnClickListener {
            BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_xl) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val txQx: TextView = v!!.findViewById(R.id.txQx)
                    val txBc: TextView = v.findViewById(R.id.txBc)
                    txBc.setOnClickListener({ dialog!!.dismiss() })
                }
            }).setAllowInterceptTouch(false).show()
        }

        // Any change sets mIsSitBc and calls pushJz, which reads longSittingReminder.isChecked and
        // sends only when sitTime, startTime and endTime are all set.
        longSittingReminder.setOnCheckedChangeListener { _, _ ->
            if (disTips()) return@setOnCheckedChangeListener
            mIsSitBc = true
            pushJz()
        }
        // The three sit rows open dialogs from HealthCheckDialogBind15, 16 and 17.
        longSittingTime.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(HealthCheckDialogBind15(this)).setAllowInterceptTouch(false).show()

        }
        longSittingStartTime.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(HealthCheckDialogBind16(this)).setAllowInterceptTouch(false).show()
        }
        longSittingEndTime.setOnClickListener {
            if (disTips()) return@setOnClickListener
            BottomDialog(HealthCheckDialogBind17(this)).setAllowInterceptTouch(false).show()
        }

    }


    /**
     *  判断开始时间到结束时间（可跨零点）的时长是否不少于2小时
     */
    fun isBetween(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int): Boolean {
        // Converts both times to minutes since midnight; when the end is not later than the start,
        // the span is taken to run past midnight. Example: 22:00 to 06:30 gives startTotal 1320,
        // endTotal 390 and duration 390 + (1440 - 1320) = 510, so true. 10:00 to 11:30 gives 90,
        // so false. Equal times give 1440 and count as a full day.
        val startTotal = startHour * 60 + startMinute
        val endTotal = endHour * 60 + endMinute
        val duration = if (endTotal > startTotal) {
            endTotal - startTotal
        } else {
            endTotal + (24 * 60 - startTotal)
        }

        // Exactly 120 minutes passes, since only durations below 2 * 60 return false.
        return if (duration < 2 * 60) {
            LogUtils.d(TAG, "如果持续时间小于2小时")
            false
        } else {
            LogUtils.d(TAG, "如果持续时间大于等于2小时")
            true
        }
    }


    /**
     * Builds a non-looping single wheel over strings and returns only its content view for a
     * dialog to host; nothing is preselected. The type key picks the field the wheel writes: jzsj
     * to sitTime, kssj to startTime, jssj to endTime, and any other key writes nothing.
     */
    fun showSitTimePicker(strings: Array<String>, type: String): View {
        mSitTimePicker = SinglePicker<String>(this, strings)
        mSitTimePicker.setCanLoop(false)
        mSitTimePicker.setLineVisible(true)
        mSitTimePicker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        mSitTimePicker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        mSitTimePicker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        mSitTimePicker.setOnSingleWheelListener(object : SinglePicker.OnSingleWheelListener<String> {
            override fun onSingleWheeled(index: Int, item: String?) {
                // item is unwrapped with !!, so a null item from the wheel would throw here.
                when (type) {
                    "jzsj" -> sitTime = item!!
                    "kssj" -> startTime = item!!
                    "jssj" -> endTime = item!!
                }


            }
        })
        return mSitTimePicker.contentView
    }

    /**
     * Builds a two-column hour and minute TimePicker for jssj and returns its content view. The
     * listener keeps jssj in the form hour:minute, which pushSm later splits at the colon.
     */
    fun onSinglePickerJs(): View? {
        picker2 = TimePicker(this, 3)
        picker2.setLabel(resources.getString(R.string.common_hour), resources.getString(R.string.common_min))
        // When set, jssj must be two integers around a colon, such as 07:00, or parseInt or the
        // [1] index throws. Besides setSelectedItem, the picker's selectedHourIndex field and
        // changeMinuteData method are set and called by reflection with the hour value as the
        // index, then selectedMinuteIndex with the minute. This depends on those member names
        // existing in the picker class.
        if (jssj.isNotEmpty()) {
            picker2.setSelectedItem(Integer.parseInt(jssj.split(":")[0]), Integer.parseInt(jssj.split(":")[1]))
            ReflectUtils.reflect(picker2).field(
                "selectedHourIndex",
                Integer.parseInt(jssj.split(":")[0])
            )
                .get<Any>()
            ReflectUtils.reflect(picker2).method(
                "changeMinuteData",
                Integer.parseInt(jssj.split(":")[0])
            )
                .get<Any>()
            ReflectUtils.reflect(picker2).field(
                "selectedMinuteIndex",
                Integer.parseInt(jssj.split(":")[1])
            )
                .get<Any>()
        }
        picker2.setLineVisible(true)
        picker2.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker2.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        picker2.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        picker2.setOnWheelListener(object : TimePicker.OnWheelListener {
            // Each wheel event rebuilds jssj from the moved column plus the other column's current
            // selection, so moving only the hour keeps the selected minute.
            override fun onHourWheeled(index: Int, hour: String?) {
                jssj = "$hour:${picker2.selectedMinute}"
            }

            override fun onMinuteWheeled(index: Int, minute: String?) {
                jssj = picker2.selectedHour.toString() + ":" + minute
            }
        })
        return picker2.contentView
    }

    /**
     * Builds a single wheel over strings, preselects an index from the current right text of the
     * row named by type, and returns its content view. The chosen index assumes strings is ordered
     * as the branches below expect. Preselection writes no field; only a wheel event does, through
     * the listener at the end.
     */
    fun onSinglePicker(strings: Array<String>, type: String): View? {
        pickerSing = SinglePicker<String>(this, strings)
        pickerSing.setCanLoop(false)
        pickerSing.setLineVisible(true)
        pickerSing.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        pickerSing.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        pickerSing.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))

        // An empty row text selects the fallback index. A non-empty text that matches no branch
        // leaves the picker's own default selection.
        when (type) {
            "jcms" -> {
                if (setJcms.rightText.isNotEmpty()) {
                    if (setJcms.rightView.text.toString() == getResources().getString(R.string.health_all_day_model)) {
                        pickerSing.setSelectedIndex(0)
                    } else if (setJcms.rightView.text.toString() == getResources().getString(R.string.health_night_model)) {
                        pickerSing.setSelectedIndex(1)
                    }
                } else {
                    pickerSing.setSelectedIndex(0)
                }

            }
            "jcpl" -> {
                // The one, three, five, ten and thirty minute texts map to indices 0 to 4; empty
                // text falls back to index 2.
                if (setJcpl.rightText.isNotEmpty()) {
                    if (setJcpl.rightView.text.toString() == getResources().getString(R.string.health_one_minute)) {
                        pickerSing.setSelectedIndex(0)
                    } else if (setJcpl.rightView.text.toString() == getResources().getString(R.string.health_three_minute)) {
                        pickerSing.setSelectedIndex(1)
                    } else if (setJcpl.rightView.text.toString() ==  getResources().getString(R.string.health_five_minute)) {
                        pickerSing.setSelectedIndex(2)
                    } else if (setJcpl.rightView.text.toString() == getResources().getString(R.string.health_ten_minute)) {
                        pickerSing.setSelectedIndex(3)
                    } else if (setJcpl.rightView.text.toString() == getResources().getString(R.string.health_thirty_minute)) {
                        pickerSing.setSelectedIndex(4)
                    }
                } else {
                    pickerSing.setSelectedIndex(2)
                }

            }
            "xlbj" -> {
                // The xlbj texts run from 100bpm to 200bpm in steps of 10, so the index is (bpm -
                // 100) / 10; for example 150bpm selects 5. Empty text selects 0.
                if (setXlgg.rightText.isNotEmpty()) {
                    when (setXlgg.rightView.text.toString()) {
                        "100bpm" -> {
                            pickerSing.setSelectedIndex(0)
                        }
                        "110bpm" -> {
                            pickerSing.setSelectedIndex(1)
                        }
                        "120bpm" -> {
                            pickerSing.setSelectedIndex(2)
                        }
                        "130bpm" -> {
                            pickerSing.setSelectedIndex(3)
                        }
                        "140bpm" -> {
                            pickerSing.setSelectedIndex(4)
                        }
                        "150bpm" -> {
                            pickerSing.setSelectedIndex(5)
                        }
                        "160bpm" -> {
                            pickerSing.setSelectedIndex(6)
                        }
                        "170bpm" -> {
                            pickerSing.setSelectedIndex(7)
                        }
                        "180bpm" -> {
                            pickerSing.setSelectedIndex(8)
                        }
                        "190bpm" -> {
                            pickerSing.setSelectedIndex(9)
                        }
                        "200bpm" -> {
                            pickerSing.setSelectedIndex(10)
                        }
                    }
                } else {
                    pickerSing.setSelectedIndex(0)
                }
            }

            "kssj" -> {
                // kssj and jssj ignore the current row text and always start at indices 20 and 8.
                pickerSing.setSelectedIndex(20)
            }
            "jssj" -> {
                pickerSing.setSelectedIndex(8)
            }

            "sentimentModel" -> {
                // health_daily_activities_model selects 0 and common_closed selects 1; empty text
                // selects 0.
                if (setSentimentModel.rightText.isNotEmpty()) {
                    if (setSentimentModel.rightView.text.toString() == getResources().getString(R.string.health_daily_activities_model)) {
                        pickerSing.setSelectedIndex(0)
                    } else if (setSentimentModel.rightView.text.toString() ==  getResources().getString(R.string.common_closed)) {
                        pickerSing.setSelectedIndex(1)
                    }
                } else {
                    pickerSing.setSelectedIndex(0)
                }
            }
            "sentimentFrequency" -> {
                // The ten, thirty and sixty minute texts select 0 to 2; empty text selects 2.
                if (setSentimentFrequency.rightText.isNotEmpty()) {
                    if (setSentimentFrequency.rightView.text.toString() == getResources().getString(R.string.health_ten_minute)) {
                        pickerSing.setSelectedIndex(0)
                    } else if (setSentimentFrequency.rightView.text.toString() ==  getResources().getString(R.string.health_thirty_minute)) {
                        pickerSing.setSelectedIndex(1)
                    } else if (setSentimentFrequency.rightView.text.toString() ==  getResources().getString(R.string.health_sixty_minute)) {
                        pickerSing.setSelectedIndex(2)
                    }
                } else {
                    pickerSing.setSelectedIndex(2)
                }
            }
        }
        pickerSing.setOnSingleWheelListener(object : SinglePicker.OnSingleWheelListener<String> {
            override fun onSingleWheeled(index: Int, item: String?) {

                // Writes the picked item into the field matching type. Here the kssj and jssj keys
                // write kssj and jssj, whereas in showSitTimePicker the same key names write
                // startTime and endTime.
                when (type) {
                    "sentimentModel" -> {
                        sentimentModelStr = item!!
                    }
                    "sentimentFrequency" -> {
                        sentimentFrequencyStr = item!!
                    }
                    "jcms" -> {
                        jcms = item!!
                    }
                    "jcpl" -> {
                        jcpl = item!!
                    }
                    "xlbj" -> {
                        xlbj = item!!
                    }
                    "kssj" -> {
                        kssj = item!!
                    }
                    "jssj" -> {
                        jssj = item!!
                    }
                }

            }
        })
        return pickerSing.contentView
    }

    /**
     * Works like onSinglePickerJs but for kssj and the picker field. When non-empty, kssj must be
     * hour:minute digits or the parse throws.
     */
    fun onSinglePickerKs(): View? {
        picker = TimePicker(this, 3)
        picker.setLabel(resources.getString(R.string.common_hour), resources.getString(R.string.common_min))
        picker.setLineVisible(true)
        if (kssj.isNotEmpty()) {
            picker.setSelectedItem(Integer.parseInt(kssj.split(":")[0]), Integer.parseInt(kssj.split(":")[1]))
            ReflectUtils.reflect(picker).field(
                "selectedHourIndex",
                Integer.parseInt(kssj.split(":")[0])
            )
                .get<Any>()
            ReflectUtils.reflect(picker).method(
                "changeMinuteData",
                Integer.parseInt(kssj.split(":")[0])
            )
                .get<Any>()
            ReflectUtils.reflect(picker).field(
                "selectedMinuteIndex",
                Integer.parseInt(kssj.split(":")[1])
            )
                .get<Any>()
        }
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            // Writes kssj as hour:minute from the moved column and the other column's current
            // selection, the form pushSm parses.
            override fun onHourWheeled(index: Int, hour: String?) {
                kssj = "$hour:${picker.selectedMinute}"


            }

            override fun onMinuteWheeled(index: Int, minute: String?) {
                kssj = picker.selectedHour.toString() + ":" + minute

            }
        })
        return picker.contentView
    }

    /**
     * Applies the values passed in. jzsj becomes sitTime with the common_minus text appended, and
     * each hour is passed through DateUtils.fillZero with :00 appended. Example: jzsj 60, kssj 9
     * and jssj 18 are later parsed back by pushJz to 60, 9 and 18. pushJz reads only the part
     * before the colon, so minutes never reach the device from these fields.
     */
    override fun rouGetJztx(jztx: Boolean, jzsj: Int, kssj: Int, jssj: Int) {
        LogUtils.i(
            TAG,
            "--久坐提醒-- 是否打开$jztx, jzsj:$jzsj, kssj:$kssj, jssj:$jssj"
        )
        longSittingReminder.setChecked(jztx)
        sitTime = jzsj.toString() + resources.getString(R.string.common_minus)
        endTime = DateUtils.fillZero(jssj) + ":00"
        startTime = DateUtils.fillZero(kssj) + ":00"

        longSittingTime.setRightText(jzsj.toString() + resources.getString(R.string.common_minus))
        longSittingStartTime.setRightText(DateUtils.fillZero(kssj) + ":00")
        longSittingEndTime.setRightText(DateUtils.fillZero(jssj) + ":00")

    }

    /**
     * The three rouSet* callbacks only log the flag passed in; they change no view or field.
     */
    override fun rouSetJztx(jztx: Boolean) {
        LogUtils.i(TAG, "--设置久坐提醒--" + jztx)
    }

    override fun rouSetXltx(jztx: Boolean) {
        LogUtils.i(TAG, "--设置心率提醒--" + jztx)
    }

    override fun rouSetSm(isOp: Boolean) {
        LogUtils.i(TAG, "--设置睡眠--" + isOp)
    }

    /**
     * Applies sleep values. The switch is set with a second argument of false, and both time rows
     * are shown whatever isOp is. kssj and jssj get the fillZero hour and minute joined by a
     * colon, the form pushSm and the time pickers parse. On the three models that show the
     * sentiment section, it then requests getEmotionalSettingState.
     */
    override fun rouGetSm(isOp: Boolean, start: Int, startF: Int, end: Int, endF: Int) {
        LogUtils.i(
            TAG,
            "--睡眠检测 是否打开:" + isOp + " , 开始小时:" + start + " , 开始分:" + startF + " , 结束小时:" + end + " , 结束分:" + endF
        )
        switchSmjc.setChecked(isOp, false)
        setKssj.visibility = View.VISIBLE
        setJssj.visibility = View.VISIBLE
        jssj = DateUtils.fillZero(end) + ":" + DateUtils.fillZero(endF)
        kssj = DateUtils.fillZero(start) + ":" + DateUtils.fillZero(startF)
        setKssj.setRightText(DateUtils.fillZero(start) + ":" + DateUtils.fillZero(startF))
        setJssj.setRightText(DateUtils.fillZero(end) + ":" + DateUtils.fillZero(endF))

        if (AllUtils.isRosecare2() || AllUtils.isDOF7M() || AllUtils.isDOF8()){
            BleUtils.getSIntance().getEmotionalSettingState()
        }
    }

    /**
     * Applies heart-rate values, then requests getSm, so the sleep read follows this one. A jcpl
     * of "1" gets the health_seconds text appended and any other value the common_minus text;
     * pushXl strips whichever suffix it finds. Example: "5" becomes 5 plus common_minus and is
     * sent back as "5".
     */
    override fun rouGetXlts(isOp: Boolean, jcms: String, jcpl: String, xlbj: Int) {
        LogUtils.i(
            TAG, "--心率监测--是否打开:" + (if (isOp) "打开" else "关闭") + ", 监测模式:" + jcms + ", 监测频率:" + jcpl + ", 心率报警是否打开:" + xlbj + "--"
        )
        if (isOp) {
            setJcms.visibility = View.VISIBLE
            setJcpl.visibility = View.VISIBLE
        } else {
            setJcms.visibility = View.GONE
            setJcpl.visibility = View.GONE
        }
        heartRateCheckSwitch.setChecked(isOp, false)
        this.jcms = jcms
        if (jcpl == "1") {
            this.jcpl = jcpl + getResources().getString(R.string.health_seconds)
            setJcpl.setRightText(jcpl + getResources().getString(R.string.health_seconds))
        } else {
            this.jcpl = jcpl + getResources().getString(R.string.common_minus)
            setJcpl.setRightText(jcpl + getResources().getString(R.string.common_minus))
        }
        setJcms.setRightText(jcms)

        // An xlbj of 0 turns the alarm switch off and hides its row, but still stores 180 and
        // shows 180bpm, so the field is non-empty for pushXl, which sends 0 while switchXlbj is
        // unchecked. Any other value is stored as its digits, with bpm added only to the row text.
        if (xlbj == 0) {
            switchXlbj.setChecked(false)
            setXlgg.visibility = View.GONE
            this.xlbj = "180"
            setXlgg.setRightText("180bpm")
        } else {
            switchXlbj.setChecked(true, false)
            setXlgg.visibility = View.VISIBLE
            this.xlbj = xlbj.toString()
            setXlgg.setRightText(xlbj.toString() + "bpm")
        }
        BleUtils.getSIntance().getSm()
    }

    /**
     * Applies sentiment values. Both switches are set, and the model and frequency rows show only
     * when the continuous switch is on. The frequency gets the common_minus text appended so
     * pushQx can cut it back to the number.
     */
    override fun rouGetSentiment(sentimentCheckSwitchBool: Boolean, sentimentModelStr: String, sentimentFrequencyStr: String, switchSentimentWarningBool: Boolean) {
        LogUtils.i(TAG, "--手表情绪数据--" + "情绪连续监测是否打开:" + (if (sentimentCheckSwitchBool) "打开" else "关闭") + " 模式:" + sentimentModelStr +  " 频率:" + sentimentFrequencyStr +  " 情绪报警:" + (if (!switchSentimentWarningBool) "关闭" else "打开") + "--")
        sentimentCheckSwitch.setChecked(sentimentCheckSwitchBool, false)
        switchSentimentWarning.setChecked(switchSentimentWarningBool, false)
        if (sentimentCheckSwitchBool) {
            setSentimentModel.visibility = View.VISIBLE
            setSentimentFrequency.visibility = View.VISIBLE
        } else {
            setSentimentModel.visibility = View.GONE
            setSentimentFrequency.visibility = View.GONE
        }
        this.sentimentFrequencyStr = sentimentFrequencyStr + getResources().getString(R.string.common_minus)
        setSentimentFrequency.setRightText(sentimentFrequencyStr + resources.getString(R.string.common_minus))
        this.sentimentModelStr = sentimentModelStr
        setSentimentModel.setRightText(sentimentModelStr)

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG, "onDestroy")
    }

    /**
     * 推送久坐数据
     */
    fun pushJz() {
        // Sends only when all three strings are set. Each value is cut at its separator: sitTime
        // before the common_minus text and the times before the colon, so only hours are sent. A
        // value lacking its separator makes indexOf return -1, and substring then throws.
        if (sitTime.isNotEmpty() && startTime.isNotEmpty() && endTime.isNotEmpty()) {
            BleUtils.getSIntance().setJztx(
                longSittingReminder.isChecked,
                Integer.parseInt(sitTime.substring(0, sitTime.indexOf(resources.getString(R.string.common_minus)))),
                Integer.parseInt(startTime.substring(0, startTime.indexOf(":"))),
                Integer.parseInt(endTime.substring(0, endTime.indexOf(":")))
            )
        }

    }

    /**
     * Sends the sleep setting once kssj and jssj are both set, splitting each at its first colon
     * into hour and minute; for example 22:30 and 07:00 become 22, 30, 7, 0. Text after the colon
     * must be digits only, or parseInt throws.
     */
    fun pushSm() {
        if (kssj.isNotEmpty() && jssj.isNotEmpty()) {
            LogUtils.i(
                TAG, "--设置睡眠数据 是否打开:" + switchSmjc.isChecked
                    + " 开始时间:" + kssj
                    + " 结束时间:" + jssj + "--"
            )
            BleUtils.getSIntance().setSm(
                switchSmjc.isChecked,
                Integer.parseInt(kssj.substring(0, kssj.indexOf(":"))),
                Integer.parseInt(kssj.substring(kssj.indexOf(":") + 1)),
                Integer.parseInt(jssj.substring(0, jssj.indexOf(":"))),
                Integer.parseInt(jssj.substring(jssj.indexOf(":") + 1))
            )
        }

    }

    /**
     * Sends the heart-rate setting once jcms, jcpl and xlbj are all set. jcpl is cut before
     * health_seconds if that text is present, otherwise before common_minus, and the number stays
     * a string. xlbj goes through parseInt only when switchXlbj is checked and 0 is sent
     * otherwise, so it must be digits only in the checked case.
     */
    fun pushXl() {
        if (jcms.isNotEmpty() && jcpl.isNotEmpty() && xlbj.isNotEmpty()) {
            LogUtils.i(
               TAG,
                "--设置心率数据 模式:" + jcms
                    + " 频率:" + jcpl
                    + " 心率报警:" + xlbj + "--"
            )
            BleUtils.getSIntance().setXltz(
                heartRateCheckSwitch.isChecked,
                jcms,
                if (jcpl.contains(getResources().getString(R.string.health_seconds))) {
                    jcpl.substring(
                        0,
                        jcpl.indexOf(getResources().getString(R.string.health_seconds))
                    )
                } else {
                    jcpl.substring(0, jcpl.indexOf(getResources().getString(R.string.common_minus)))
                },
                if (switchXlbj.isChecked) {
                    Integer.parseInt(xlbj)
                } else {
                    0
                }
            )
        }

    }
    /**
     * Sends the sentiment setting once the model and frequency strings are set. Each switch is
     * encoded as 01 or 00, and the model is 01 only when it equals health_daily_activities_model,
     * with any other text giving 02. The frequency is the part before the common_minus text, for
     * example 30 from 30 plus that text.
     */
    fun pushQx() {
        if (sentimentModelStr.isNotEmpty() && sentimentFrequencyStr.isNotEmpty()) {
            LogUtils.i(TAG, "--设置情绪数据 连续开关:" + (if (sentimentCheckSwitch.isChecked) "打开" else "关闭")
                +  " 模式:" + sentimentModelStr
                + " 频率:" + sentimentFrequencyStr
                + " 情绪报警:" + (if (!switchSentimentWarning.isChecked) "关闭" else "打开") + "--")


            BleUtils.getSIntance().setSentiment(
                if (sentimentCheckSwitch.isChecked) "01" else "00",
                if (sentimentModelStr ==  getResources().getString(R.string.health_daily_activities_model)) "01" else "02",
                sentimentFrequencyStr.substring(0, sentimentFrequencyStr.indexOf(getResources().getString(R.string.common_minus))),
                if (switchSentimentWarning.isChecked) "01" else "00",
            )
        }

    }

    /**
     * Shows a short toast of common_ble_tips and returns true when AllUtils reports no Bluetooth
     * connection; callers return early on true.
     */
    private fun disTips(): Boolean {
        if (!AllUtils.isBleConnected()) {
            ToastUtils.showShort(getResources().getString(R.string.common_ble_tips))
            return true
        }
        return false
    }
}
