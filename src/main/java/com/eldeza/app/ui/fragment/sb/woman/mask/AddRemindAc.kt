/*
 * Screen for creating or editing a facial-mask reminder: the user picks a time on a wheel, toggles
 * repeat days and chooses a mask type, and the screen hands the result back to its caller through
 * setResult instead of storing it. initView reads the TYPE extra and, for "edit", seeds the day
 * booleans, mask name, time text and the changeData copy from the incoming Alarm. timePicker, the
 * day buttons and the mask-type sheet then update timeText, the seven day flags, mMaskType and
 * changeData, and each calls compareData afterwards. In edit mode compareData enables the
 * title-bar save text only while changeData differs from the original alarm. Saving works only
 * while the BLE connection for the stored device address has discovered its services; it then
 * packs the state into an Alarm, turns it into JSON with Gson and finishes with RESULT_OK.
 */
package com.eldeza.app.ui.fragment.sb.woman.mask

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.addapp.pickers.picker.TimePicker
import cn.addapp.pickers.util.DateUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MaskTypeChooseAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.UIWithSelectEntity
import com.eldeza.app.bean.female.FaceState
import com.eldeza.app.bean.female.SetMask
import com.eldeza.app.bean.female.SetMask.Alarm
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.Calendar
import kotlin.random.Random
import per.goweii.actionbarex.common.ActionBarCommon

class AddRemindAc : BaseActivity<BasePresenter<BaseView>>() {
    val TAG = "AddRemindAc"
    /**
     * Localized display name of the chosen mask type, not its two-digit code. It starts as the
     * normal-mask string and is turned into a code only by getMaskType and by the mapping in the
     * save handler.
     */
    var mMaskType = ""

    /**
     * Selected time as zero-padded "HH:mm", e.g. 7:05 gives "07:05". timePicker and the save
     * handler split it at the colon to get hour and minute, so anything that writes it must keep
     * that shape.
     */
    private var timeText = ""
    /**
     * "edit" switches on edit mode, and any other TYPE value is treated as adding. The same value
     * goes back to the caller as the resultType extra.
     */
    private var resultType = "add"
    /**
     * Id placed in the returned Alarm: the original alarm's id when editing, or a random Long,
     * which may be negative, when adding.
     */
    private var reminderId: Long = 0

    /**
     * Repeat-day selections, one per weekday. getRepeatData packs them into a 7-character flag
     * string that starts with Sunday and runs backwards to Monday. initView and the day click
     * handlers keep these flags and the button styling in step.
     */
    private var sunday = false
    private var monday = false
    private var tuesday = false
    private var wednesday = false
    private var thursday = false
    private var friday = false
    private var saturday = false

    override fun getLayoutId(): Int {
        // 告诉框架 这个页面对应的布局 id 是什么
        return R.layout.ac_add_remind
    }

    override fun initView() {
        // Default name when adding; the edit branch below replaces it with the name for the
        // alarm's stored code.
        mMaskType = getString(R.string.facial_mask_normal_mask)
        // toString() turns a missing extra into the text "null", which falls into the add branch.
        // TYPE is still required, because both branches pass intent.getStringExtra("TYPE")!! to
        // timePicker.
        resultType = intent.getStringExtra("TYPE").toString()
        // Edit mode retitles the bar, shows the delete button and loads the alarm to be changed.
        if (resultType == "edit") {//编辑
            (findViewById<View>(R.id.abc) as ActionBarCommon).titleTextView.text =
                getString(R.string.facial_mask_remind_edit)
            (findViewById<View>(R.id.shaScnz) as ShapeTextView).visibility = View.VISIBLE
            // Edit mode needs a serializable Alarm under "maskBean"; the cast throws if the extra
            // is missing or of another type.
            sourceAlarm = intent.getSerializableExtra("maskBean") as SetMask.Alarm
            // primaryData is the incoming alarm object itself, while changeData is a separate
            // Alarm. Copying the four compared fields into changeData means later edits change
            // only the working copy, and the baseline compareData checks against stays untouched.
            primaryData = sourceAlarm
            changeData?.hour = sourceAlarm.hour
            changeData?.minute = sourceAlarm.minute
            changeData?.dayFlags = sourceAlarm.dayFlags
            changeData?.maskType = sourceAlarm.maskType
            // Right after the copy all four compared fields match, so this call greys out and
            // disables the save text until the user changes something.
            compareData()
            reminderId = sourceAlarm.id
            // Rebuild the "HH:mm" text, e.g. hour 21 and minute 0 give "21:00"; timePicker parses
            // it to preselect the wheels.
            timeText =
                DateUtils.fillZero(sourceAlarm.hour) + ":" + DateUtils.fillZero(sourceAlarm.minute)
            val dayFlags = sourceAlarm.dayFlags
            val maskType = sourceAlarm.maskType
            // Map the stored two-digit code to its display name, ignoring case: "00" to "07"
            // select specific masks. "08" and any unrecognised code both show the normal mask.
            when {
                maskType.equals("00", true) -> {
                    mMaskType = getString(R.string.facial_mask_cleansing_mask)
                }

                maskType.equals("01", true) -> {
                    mMaskType = getString(R.string.facial_mask_hydrating_mask)
                }

                maskType.equals("02", true) -> {
                    mMaskType = getString(R.string.facial_mask_sleeping_mask)
                }

                maskType.equals("03", true) -> {
                    mMaskType = getString(R.string.facial_mask_acne_treatment_mask)
                }

                maskType.equals("04", true) -> {
                    mMaskType = getString(R.string.facial_mask_whitening_mask)
                }

                maskType.equals("05", true) -> {
                    mMaskType = getString(R.string.facial_mask_pore_reducing_mask)
                }

                maskType.equals("06", true) -> {
                    mMaskType = getString(R.string.facial_mask_not_leave_in_mask)
                }

                maskType.equals("07", true) -> {
                    mMaskType = getString(R.string.facial_mask_leave_in_mask)
                }

                maskType.equals("08", true) -> {
                    mMaskType = getString(R.string.facial_mask_normal_mask)
                }

                else -> {
                    mMaskType = getString(R.string.facial_mask_normal_mask)
                }
            }
            Log.d(TAG, "initView-mMaskType=$mMaskType")
            // Show the decoded name in the mask-type row of the screen.
            findViewById<TextView>(R.id.tv_mask_type_name).text = mMaskType
            //周期 7位 每位一天 0：不重复 1：重复
            var dayFlag = dayFlags?.substring(0, 1)//ri
            // A "1" marks the day selected and gives it the indicator background and white text.
            // Anything else clears it to a transparent background and dark text, the same two
            // looks the click handlers switch between.
            if (dayFlag == "1") {
                sunday = true
                findViewById<TextView>(R.id.tvRi).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvRi).setTextColor(resources.getColor(R.color.white))
            } else {
                sunday = false
                findViewById<TextView>(R.id.tvRi).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvRi).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // Second character: Saturday.
            dayFlag = dayFlags?.substring(1, 2)//liu
            if (dayFlag == "1") {
                saturday = true
                findViewById<TextView>(R.id.tvLiu).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvLiu).setTextColor(resources.getColor(R.color.white))
            } else {
                saturday = false
                findViewById<TextView>(R.id.tvLiu).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvLiu).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // Third character: Friday.
            dayFlag = dayFlags?.substring(2, 3)//wu
            if (dayFlag == "1") {
                friday = true
                findViewById<TextView>(R.id.tvWu).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvWu).setTextColor(resources.getColor(R.color.white))
            } else {
                friday = false
                findViewById<TextView>(R.id.tvWu).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvWu).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // Fourth character: Thursday.
            dayFlag = dayFlags?.substring(3, 4)//si
            if (dayFlag == "1") {
                thursday = true
                findViewById<TextView>(R.id.tvSi).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvSi).setTextColor(resources.getColor(R.color.white))
            } else {
                thursday = false
                findViewById<TextView>(R.id.tvSi).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvSi).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // Fifth character: Wednesday.
            dayFlag = dayFlags?.substring(4, 5)//san
            if (dayFlag == "1") {
                wednesday = true
                findViewById<TextView>(R.id.tvSan).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvSan).setTextColor(resources.getColor(R.color.white))
            } else {
                wednesday = false
                findViewById<TextView>(R.id.tvSan).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvSan).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // Sixth character: Tuesday.
            dayFlag = dayFlags?.substring(5, 6)//er
            if (dayFlag == "1") {
                tuesday = true
                findViewById<TextView>(R.id.tvEr).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvEr).setTextColor(resources.getColor(R.color.white))
            } else {
                tuesday = false
                findViewById<TextView>(R.id.tvEr).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvEr).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // Seventh and last character: Monday.
            dayFlag = dayFlags?.substring(6, 7)//yi
            if (dayFlag == "1") {
                monday = true
                findViewById<TextView>(R.id.tvYi).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvYi).setTextColor(resources.getColor(R.color.white))
            } else {
                monday = false
                findViewById<TextView>(R.id.tvYi).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvYi).setTextColor(resources.getColor(R.color.app_hei_333))
            }
            // The picker is built only after timeText has been set above, because its edit branch
            // parses timeText to place the wheels.
            findViewById<LinearLayout>(R.id.wheelView).addView(
                timePicker(intent.getStringExtra("TYPE")!!)
            )
        } else {//新增
            (findViewById<View>(R.id.abc) as ActionBarCommon).titleTextView.text =
                getString(R.string.facial_mask_add_reminder)
            // New reminders get a random 64-bit id, which can be negative.
            reminderId = Random.nextLong()
            findViewById<LinearLayout>(R.id.wheelView).addView(
                timePicker(intent.getStringExtra("TYPE")!!)
            )
        }

    }

    /**
     * Baseline for compareData. It stays null in add mode, where compareData returns without
     * reading it.
     */
    private var primaryData: Alarm? = null
    /**
     * Working copy that the wheel listener, the day buttons and the mask-type sheet write into.
     * compareData compares it field by field with primaryData.
     */
    var changeData: Alarm? = Alarm()
    /**
     * Assigned only in the edit branch of initView, which is also the only place that reads it.
     */
    private lateinit var sourceAlarm: Alarm

    //时间选择器
    private fun timePicker(type: String): View {
        // Builds the hour and minute wheels, preselects either the edited alarm's time or the
        // current time, and routes wheel changes back into timeText and changeData. The caller
        // adds the returned contentView to the wheelView layout.
        val picker = TimePicker(this, 3)
        // In edit mode the hour and minute are cut from timeText on either side of the colon, e.g.
        // "07:05" gives 7 and 5, so timeText must already hold the alarm's time.
        if (type == "edit") {
            picker.setSelectedItem(
                timeText.substring(0, timeText.indexOf(":")).toInt(),
                timeText.substring(timeText.indexOf(":") + 1).toInt()
            )
            //通过反射同步内部选中下标
            ReflectUtils.reflect(picker).field(
                "selectedHourIndex", timeText.substring(0, timeText.indexOf(":")).toInt()
            ).get<Any>()
            // The same reflective write for the minute; both private fields receive the raw hour
            // and minute numbers as their index values.
            ReflectUtils.reflect(picker).field(
                "selectedMinuteIndex", timeText.substring(timeText.indexOf(":") + 1).toInt()
            ).get<Any>()
        } else {
            // In add mode the wheels start at the current hour and minute of the device clock.
            picker.setSelectedItem(
                TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY),
                TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            )
            //通过反射同步内部选中下标
            ReflectUtils.reflect(picker).field(
                "selectedHourIndex", TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)
            ).get<Any>()

            ReflectUtils.reflect(picker).field(
                "selectedMinuteIndex", TimeUtils.getValueByCalendarField(Calendar.MINUTE)
            ).get<Any>()
            // timeText is seeded with the current time as well, so saving without touching the
            // wheels returns the time that was preselected.
            timeText =
                DateUtils.fillZero(TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.fillZero(
                    TimeUtils.getValueByCalendarField(
                        Calendar.MINUTE
                    )
                )
        }

        // Hide the line above the wheels.
        picker.setTopLineVisible(false) // 设置顶部线不可见

        // The trailing spaces are part of the minute label's text.
        picker.setLabel(getString(R.string.common_hour), getString(R.string.common_min) + "          ") //增加文字
        picker.setSelectedTextColor(resources.getColor(R.color.app_hei_333))
        // Hide the divider lines on the wheels.
        picker.setLineVisible(false) // 设置线不可见

        // Only shows a toast. The selected time reaches the result through the wheel listener
        // below, not through this callback.
        picker.setOnTimePickListener { hour, minute ->
            ToastUtils.showShort(
                hour + ":" + minute
            )
        }
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            // Pairs the new hour with the picker's current minute, e.g. hour "9" with minute 30
            // gives "09:30". It then mirrors the hour into changeData so compareData can recheck
            // the save text.
            override fun onHourWheeled(index: Int, hour: String?) {
                timeText =
                    DateUtils.fillZero(hour!!.toInt()) + ":" + DateUtils.fillZero(picker.selectedMinute.toInt())
                changeData?.let {
                    it.hour = hour.toInt()
                }
                compareData()
            }

            // Mirror of onHourWheeled for the minute wheel; the hour comes from
            // picker.selectedHour.
            override fun onMinuteWheeled(index: Int, minute: String?) {
                timeText =
                    DateUtils.fillZero(picker.selectedHour.toInt()) + ":" + DateUtils.fillZero(minute!!.toInt())
                changeData?.let {
                    it.minute = minute.toInt()
                }
                compareData()
            }
        })
        // Only the picker's view is returned; the picker itself stays reachable through the
        // listener closures.
        return picker.contentView
    }

    /**
     * Acts only in edit mode. If hour, minute, mask type and the day-flag string all equal
     * primaryData's, the save text turns grey and is disabled; any single difference makes it
     * app_cheng-colored and enabled. In add mode the save text keeps whatever state the layout
     * gives it. Day flags are compared as strings, so toggling a day off and on again restores
     * equality, e.g. "1000001" to "1000000" and back to "1000001".
     */
    fun compareData() {
        if (resultType == "edit") {
            if (primaryData?.hour == changeData?.hour) {
                if (primaryData?.minute == changeData?.minute) {
                    if (primaryData?.maskType == changeData?.maskType) {
                        if (primaryData?.dayFlags == changeData?.dayFlags) {
                            (findViewById<View>(R.id.abc) as ActionBarCommon).rightTextView.setTextColor(
                                resources.getColor(R.color.clearEditText_hintTextColor)
                            )
                            (findViewById<View>(R.id.abc) as ActionBarCommon).rightTextView.setEnabled(
                                false
                            )
                            // The early return keeps the enabling code below from running once
                            // everything matches.
                            return
                        }
                    }
                }
            }
            (findViewById<View>(R.id.abc) as ActionBarCommon).rightTextView.setTextColor(
                resources.getColor(R.color.app_cheng)
            )
            (findViewById<View>(R.id.abc) as ActionBarCommon).rightTextView.setEnabled(
                true
            )
        }
    }

    /**
     * Turns a localized mask name back into its two-digit code, the reverse of the mapping in
     * initView. Matching is exact, and a name outside the nine strings gives an empty string. Only
     * the mask-type sheet uses it, to fill changeData.maskType.
     */
    fun getMaskType(maskType: String): String {
        when (maskType) {
            getString(R.string.facial_mask_cleansing_mask) -> {
                return "00"
            }

            getString(R.string.facial_mask_hydrating_mask) -> {
                return "01"
            }

            getString(R.string.facial_mask_sleeping_mask) -> {
                return "02"

            }

            getString(R.string.facial_mask_acne_treatment_mask) -> {
                return "03"

            }

            getString(R.string.facial_mask_whitening_mask) -> {
                return "04"

            }

            getString(R.string.facial_mask_pore_reducing_mask) -> {
                return "05"

            }

            getString(R.string.facial_mask_not_leave_in_mask) -> {
                return "06"

            }

            getString(R.string.facial_mask_leave_in_mask) -> {
                return "07"

            }

            getString(R.string.facial_mask_normal_mask) -> {
                return "08"
            }

            else -> return ""
        }

    }

    /**
     * Registers every click handler on the screen. They all read and write the fields that
     * initView and timePicker seeded.
     */
    override fun initListener() {
        //删除
        ClickUtils.applySingleDebouncing(findViewById<ShapeTextView>(R.id.shaScnz), 1000) {
            // Delete asks for confirmation first, and taps within 1000 ms of the previous one are
            // ignored. Confirming returns RESULT_OK with resultType "del" and no alarm data or id.
            CustomDialog(object :
                OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvQx = v.findViewById<TextView>(R.id.tvQx) as TextView
                    val tvGh = v.findViewById<TextView>(R.id.tvGh) as TextView
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg) as TextView
                    v.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                    tvMsg.text = getString(R.string.facial_mask_delete_remind)
                    tvQx.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.common_delete)
                    tvQx.setOnClickListener { dialog.dismiss() }
                    // Confirming sets the delete result and finishes the screen; cancelling only
                    // closes the dialog.
                    tvGh.setOnClickListener {
                        val intent = Intent()
                        intent.putExtra("resultType", "del")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
                .setCancelable(false)
                .setBkgInterceptTouch(true)
                .show()

        }
        (findViewById<View>(R.id.abc) as ActionBarCommon).leftTextView.setOnClickListener { finish() }
        (findViewById<View>(R.id.abc) as ActionBarCommon).rightTextView.setOnClickListener {
            // Saving requires EasyBLE to hold a connection for the address stored under the
            // "DEVICE" preference key, and that connection must have reached SERVICE_DISCOVERED.
            // In every other case control falls through to the warning sheet below.
            if (EasyBLE.getInstance().getConnection(
                    SPUtils.getInstance().getString("DEVICE")
                ) != null
            ) {
                if (EasyBLE.getInstance().getConnection(
                        SPUtils.getInstance().getString("DEVICE")
                    )?.connectionState == ConnectionState.SERVICE_DISCOVERED
                ) {
                    // Snapshot of the current day flags, e.g. only Sunday and Monday selected
                    // gives "1000001".
                    var buffer = StringBuffer(getRepeatData())
                    // Falls back to midnight when timeText is empty, so the split below always
                    // finds a colon.
                    if (timeText.isEmpty()) {
                        timeText = "00:00"
                    }
                    Log.d(TAG, "rightTextView-mMaskType=$mMaskType")
                    // Split "HH:mm" at the colon: "07:05" gives hour 7 and minute 5.
                    val hour = timeText.substring(0, timeText.indexOf(":"))
                    var hour1 = hour.toInt()
                    val minute = timeText.substring(timeText.indexOf(":") + 1).toInt()
                    // The same name-to-code mapping as getMaskType, but it ignores case and uses
                    // "08" as the fallback, so the saved alarm always carries one of the nine
                    // codes.
                    var maskType = "00"
                    when {
                        mMaskType.equals(
                            getString(R.string.facial_mask_normal_mask),
                            true
                        ) -> {
                            maskType = "08"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_cleansing_mask),
                            true
                        ) -> {
                            maskType = "00"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_sleeping_mask),
                            true
                        ) -> {
                            maskType = "02"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_acne_treatment_mask),
                            true
                        ) -> {
                            maskType = "03"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_hydrating_mask),
                            true
                        ) -> {
                            maskType = "01"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_whitening_mask),
                            true
                        ) -> {
                            maskType = "04"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_leave_in_mask),
                            true
                        ) -> {
                            maskType = "07"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_pore_reducing_mask),
                            true
                        ) -> {
                            maskType = "05"
                        }

                        mMaskType.equals(
                            getString(R.string.facial_mask_not_leave_in_mask),
                            true
                        ) -> {
                            maskType = "06"
                        }

                        else -> maskType = "08"
                    }
                    // repeat is always sent as 1. Which days repeat is carried only by the flag
                    // string.
                    val mask = Alarm(
                        reminderId,// 闹钟 id
                        hour1,//hour: Int,
                        minute,//minute: Int,
                        maskType,
                        1,//repeat: Int
                        dayFlags = buffer.toString(),
                    )
                    val intent = Intent()
                    // The alarm goes back as a JSON string, together with resultType, the TYPE
                    // value this screen was opened with, so the caller can tell adding from
                    // editing.
                    intent.putExtra("resultData", GsonUtils.toJson(mask))
                    intent.putExtra("resultType", resultType)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    // Return so the not-connected sheet below is not shown after a successful
                    // save.
                    return@setOnClickListener
                }
            }
            // Reached when there is no usable connection. Acknowledging closes the sheet and the
            // screen without setting a result, so nothing is saved.
            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_msg_woman) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val title = v!!.findViewById<TextView>(R.id.tvTitle) as TextView
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg) as TextView
                    val btnSbQd = v.findViewById<TextView>(R.id.sBtnQd) as TextView
                    title.text = getResources().getString(R.string.rc_abnormal)
                    tvMsg.text = getResources().getString(R.string.rc_dis)
                    btnSbQd.text = getResources().getString(R.string.common_known)
                    btnSbQd.setOnClickListener {
                        dialog!!.dismiss()
                        finish()
                    }
                }
            }).setAllowInterceptTouch(false)
                .show()
        }

        //周日
        findViewById<TextView>(R.id.tvRi).setOnClickListener {
            // The style is chosen from the state before the flip: a selected day is cleared and an
            // unselected one is highlighted. The flag is flipped afterwards, the freshly packed
            // string is copied into changeData, and compareData rechecks the save text.
            if (sunday) {
                findViewById<TextView>(R.id.tvRi).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvRi).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvRi).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvRi).setTextColor(resources.getColor(R.color.white))
            }
            sunday = !sunday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }
        //周六
        findViewById<TextView>(R.id.tvLiu).setOnClickListener {
            // The same toggle as Sunday, for Saturday, the second flag character.
            if (saturday) {
                findViewById<TextView>(R.id.tvLiu).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvLiu).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvLiu).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvLiu).setTextColor(resources.getColor(R.color.white))
            }
            saturday = !saturday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }
        //周五
        findViewById<TextView>(R.id.tvWu).setOnClickListener {
            // The same toggle for Friday, the third flag character.
            if (friday) {
                findViewById<TextView>(R.id.tvWu).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvWu).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvWu).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvWu).setTextColor(resources.getColor(R.color.white))
            }
            friday = !friday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }
        //周四
        findViewById<TextView>(R.id.tvSi).setOnClickListener {
            // The same toggle for Thursday, the fourth flag character.
            if (thursday) {
                findViewById<TextView>(R.id.tvSi).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvSi).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvSi).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvSi).setTextColor(resources.getColor(R.color.white))
            }
            thursday = !thursday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }
        //周三
        findViewById<TextView>(R.id.tvSan).setOnClickListener {
            // The same toggle for Wednesday, the fifth flag character.
            if (wednesday) {
                findViewById<TextView>(R.id.tvSan).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvSan).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvSan).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvSan).setTextColor(resources.getColor(R.color.white))
            }
            wednesday = !wednesday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }
        //周二
        findViewById<TextView>(R.id.tvEr).setOnClickListener {
            // The same toggle for Tuesday, the sixth flag character.
            if (tuesday) {
                findViewById<TextView>(R.id.tvEr).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvEr).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvEr).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvEr).setTextColor(resources.getColor(R.color.white))
            }
            tuesday = !tuesday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }
        //周一
        findViewById<TextView>(R.id.tvYi).setOnClickListener {
            // The same toggle for Monday, the last flag character.
            if (monday) {
                findViewById<TextView>(R.id.tvYi).setBackgroundResource(R.color.transparent)
                findViewById<TextView>(R.id.tvYi).setTextColor(resources.getColor(R.color.app_hei_333))
            } else {
                findViewById<TextView>(R.id.tvYi).setBackgroundResource(R.drawable.indicator_selected)
                findViewById<TextView>(R.id.tvYi).setTextColor(resources.getColor(R.color.white))
            }
            monday = !monday
            changeData?.let {
                it.dayFlags = getRepeatData()
            }
            compareData()
        }

        // Opens the mask-type sheet. A choice takes effect only when the sheet's save button is
        // pressed.
        findViewById<ShapeLinearLayout>(R.id.layout_choose_mask_type).setOnClickListener {
            BottomDialog(
                object :
                    OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_woman_list) {
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val mMaskTypeChooseAdapter = MaskTypeChooseAdapter()
                        // Nine entries in display order: normal, cleansing, sleeping, acne
                        // treatment, hydrating, whitening, leave-in, pore-reducing, not-leave-in.
                        // This order differs from the code order, so a list index is not the mask
                        // code.
                        val list = mutableListOf<UIWithSelectEntity<FaceState>>()
                        var i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = true
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_normal_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_cleansing_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_sleeping_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_acne_treatment_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_hydrating_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_whitening_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_leave_in_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_pore_reducing_mask)
                        list.add(i1)
                        i1 = UIWithSelectEntity<FaceState>()
                        i1.isSelected = false
                        i1.data = FaceState()
                        i1.data.faceState = getString(R.string.facial_mask_not_leave_in_mask)
                        list.add(i1)
                        // Preselect the entry whose name equals mMaskType, ignoring case. A name
                        // that matches none falls back to the first, normal entry, so exactly one
                        // entry starts selected.
                        if (mMaskType.equals(getString(R.string.facial_mask_normal_mask), true)) {
                            list[0].isSelected = true
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_cleansing_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = true
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_sleeping_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = true
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_acne_treatment_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = true
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_hydrating_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = true
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_whitening_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = true
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_leave_in_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = true
                            list[7].isSelected = false
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_pore_reducing_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = true
                            list[8].isSelected = false
                        } else if (mMaskType.equals(
                                getString(R.string.facial_mask_not_leave_in_mask),
                                true
                            )
                        ) {
                            list[0].isSelected = false
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = true
                        } else {
                            list[0].isSelected = true
                            list[1].isSelected = false
                            list[2].isSelected = false
                            list[3].isSelected = false
                            list[4].isSelected = false
                            list[5].isSelected = false
                            list[6].isSelected = false
                            list[7].isSelected = false
                            list[8].isSelected = false
                        }
                        // The adapter now holds the same entry objects, so the selection changes
                        // below edit this list in place.
                        mMaskTypeChooseAdapter.setList(list)
                        val ivClose = v!!.findViewById<ImageView>(R.id.iv_close) as ImageView
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle) as TextView
                        val sBtnQx = v.findViewById<ShapeButton>(R.id.sBtnQx) as ShapeButton
                        val sBtnBc = v.findViewById<ShapeButton>(R.id.sBtnBc) as ShapeButton
                        val mRvListSeek = v.findViewById<RecyclerView>(R.id.rv_list) as RecyclerView
                        mRvListSeek.adapter = mMaskTypeChooseAdapter
                        // Four columns per row, scrolling vertically.
                        mRvListSeek.layoutManager = StaggeredGridLayoutManager(
                            4, RecyclerView.VERTICAL
                        )

                        // Keeps a single selection. Tapping an unselected item clears the first
                        // selected one and selects the tapped item, while tapping the already
                        // selected item leaves it selected, so exactly one item stays selected.
                        mMaskTypeChooseAdapter.setOnItemClickListener { adapter, view, position ->
                            val choiceScaleSelectEntity: UIWithSelectEntity<FaceState> =
                                mMaskTypeChooseAdapter.data
                                    .get(position)
                            if (!choiceScaleSelectEntity.isSelected) {
                                for (i in 0 until mMaskTypeChooseAdapter.itemCount) {
                                    val itemDel =
                                        mMaskTypeChooseAdapter.getItem(i)
                                    if (itemDel.isSelected) {
                                        itemDel.isSelected = false
                                        // setData refreshes that row so its cleared state shows
                                        // before the new one is marked.
                                        mMaskTypeChooseAdapter.setData(i, itemDel)
                                        break
                                    }
                                }
                                choiceScaleSelectEntity.isSelected = true
                            }
                            mMaskTypeChooseAdapter.setData(
                                position, choiceScaleSelectEntity
                            )
                        }
                        tvTitle.text = getString(R.string.facial_mask_type)
                        // Commits the selected entry's name to mMaskType and its code to
                        // changeData, rechecks the save text, shows the new name on screen and
                        // closes the sheet.
                        sBtnBc.setOnClickListener {
                            Log.d(TAG, "sBtnBc")
                            var mname = ""
                            for (i in 0 until mMaskTypeChooseAdapter.itemCount) {
                                val entity =
                                    mMaskTypeChooseAdapter.getItem(i)
                                if (entity.isSelected) {
                                    mname = entity.data.faceState
                                    break
                                }
                            }
                            // mMaskType keeps the name, not the code; the save handler converts it
                            // again when it builds the Alarm.
                            mMaskType = mname
                            changeData?.let {
                                it.maskType = getMaskType(mMaskType)
                            }
                            compareData()
                            Log.d(TAG, "layout_choose_mask_type-mMaskType=$mMaskType")
                            findViewById<TextView>(R.id.tv_mask_type_name).text = mMaskType
                            dialog!!.dismiss()
                        }
                        // Closing or cancelling dismisses the sheet without touching mMaskType or
                        // changeData.
                        ivClose.setOnClickListener { dialog!!.dismiss() }
                        sBtnQx.setOnClickListener { dialog!!.dismiss() }

                    }
                }).setAllowInterceptTouch(false)
                .show()
        }
    }

    /**
     * Packs the seven day booleans into a string of "1" and "0" in the order Sunday, Saturday,
     * Friday, Thursday, Wednesday, Tuesday, Monday, the same order initView reads. It always
     * returns exactly 7 characters, e.g. Sunday and Wednesday on gives "1000100".
     */
    private fun getRepeatData(): String {
        val buffer = StringBuffer()
        if (sunday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        if (saturday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        if (friday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        if (thursday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        if (wednesday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        if (tuesday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        if (monday) {
            buffer.append("1")
        } else {
            buffer.append("0")
        }
        return buffer.toString()
    }

    /**
     * Nothing to load; everything this screen needs comes from its intent.
     */
    override fun loadData() {
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        // 返回这个页面的 P 对象，没有可以返回空
        return null
    }

}
