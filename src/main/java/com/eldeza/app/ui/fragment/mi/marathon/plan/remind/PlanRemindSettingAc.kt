/*
 * Shows and edits a marathon plan's reminder switch and time, first saving to the watch over BLE
 * and then to the server. loadData asks the presenter for the saved state and fills isRemind and
 * the tvTime text. Tapping the switch icon flips isRemind. Tapping the time row opens a bottom
 * dialog whose wheel picker writes into dialogReminderTime, and confirming copies that into
 * tvTime. The back key and the action bar's left icon both go through saveModify, which sends the
 * values to the device. The device's answer in rouMarathonRemindTime then triggers the server
 * update and closes the screen. tvTime's text is the shared time value read by the picker, the
 * save and the upload.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.remind

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.addapp.pickers.picker.TimePicker

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView

import java.util.Calendar

import per.goweii.actionbarex.common.ActionBarCommon

import skin.support.content.res.SkinCompatResources

//马拉松计划提醒设置
class PlanRemindSettingAc : BaseActivity<PlanRemindSettingAcPresenter>(), PlanRemindSettingActView,
    RouMarathon {
    /**
     * Switch state. It starts on, is replaced by the loaded remindSwitch (1 means on), and is then
     * flipped by taps on ivState.
     */
    private var isRemind = true
    /**
     * Plan id from the launching intent's "planId" extra. It is sent to the server both when
     * loading and when saving.
     */
    private var planId: String? = ""
    /**
     * Carries the time text from the picker wheels to the dialog's confirm button. Its starting
     * value is what tvTime shows when the loaded state has no remindTime.
     */
    private var dialogReminderTime: String = "17:58"
    override fun isRegisterEventBus(): Boolean = true
    override fun getLayoutId(): Int = R.layout.ac_marathon_plan_remind

    override fun initView() {
    }

    override fun initPresenter() = PlanRemindSettingAcPresenter()
    override fun loadData() {
        planId = intent.extras?.getString("planId")
        WaitDialog.show(getString(R.string.common_commiting))
        // On success the wait dialog is dismissed here. On failure the presenter calls getError,
        // which dismisses it and closes the screen.
        presenter.getRemindState(planId) {
            isRemind = it.remindSwitch == 1
            // Example: "07:30:00" is cut at its last colon (index 5), giving "07:30".
            if (!TextUtils.isEmpty(it.remindTime)) {
                // keep only "HH:mm" from the stored "HH:mm:ss"
                dialogReminderTime =
                    it.remindTime!!.substring(0, it.remindTime!!.lastIndexOf(":"))
            }
            findViewById<TextView>(R.id.tvTime).text =
                dialogReminderTime
            setRemindState()
            WaitDialog.dismiss()
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivState).setOnClickListener {
            isRemind = !isRemind
            setRemindState()
        }
        findViewById<RelativeLayout>(R.id.rlChooseTime).setOnClickListener {
            showChooseTimeDialog()
        }
        // Leaving through the action bar's left icon saves, by the same path as the back key.
        findViewById<ActionBarCommon>(R.id.abc).setOnLeftIconClickListener {
            saveModify()
        }
    }

    private fun showChooseTimeDialog() {
        // Cleared so that confirming without moving a wheel leaves tvTime as it was. Only a wheel
        // change fills it again.
        dialogReminderTime = ""
        BottomDialog(
            object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val cancel: TextView = v!!.findViewById(R.id.tvTitle)
                    val no: SkinCompatShapeButton = v.findViewById(R.id.txQx)
                    val yes: SkinCompatShapeButton = v.findViewById(R.id.txBc)
                    val llContainer: LinearLayout = v.findViewById(R.id.llContainer)
                    val relative: RelativeLayout = v.findViewById(R.id.relative)
                    relative.setBackgroundColor(getColor(R.color.white))
                    no.setSolidGradientColors(R.color.text_color_F1F1F1, R.color.text_color_F1F1F1)
                    yes.setSolidGradientColors(
                        R.color.fitness_shape_button_start_color, R.color.fitness_shape_button_end_color
                    )
                    // A new picker is built on each bind and preselected from tvTime.
                    llContainer.addView(onSingReminderTime())
                    cancel.text = getString(R.string.weight_adding_time)
                    yes.setOnClickListener {
                        if (dialogReminderTime.isNotEmpty()) {
                            findViewById<TextView>(R.id.tvTime).text = dialogReminderTime
                            dialogReminderTime = ""
                        }
                        dialog!!.dismiss()
                    }
                    // Cancel drops any wheel choice and leaves tvTime unchanged.
                    no.setOnClickListener {
                        dialogReminderTime = ""
                        dialog!!.dismiss()
                    }
                }
            }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    private fun onSingReminderTime(): View? {
        val picker = TimePicker(this, 3)
        picker.setLabel(
            getString(R.string.plan_common_date_hour),
            getString(R.string.plan_common_date_minute) + "          "
        )
        // Preselects from tvTime, so "07:30" gives hour 7 and minute 30. With tvTime empty, the
        // device's current hour and minute are used.
        if(findViewById<TextView>(R.id.tvTime).text.isNotEmpty()){
            picker.setSelectedItem(
                findViewById<TextView>(R.id.tvTime).text.toString().split(":")[0].toInt(),
                findViewById<TextView>(R.id.tvTime).text.toString().split(":")[1].toInt()
            )
            // The same numbers are also written straight into the picker's selectedHourIndex and
            // selectedMinuteIndex fields by reflection.
            ReflectUtils.reflect(picker).field("selectedHourIndex", findViewById<TextView>(R.id.tvTime).text.toString().split(":")[0].toInt()).get<Any>()
            ReflectUtils.reflect(picker).field("selectedMinuteIndex",findViewById<TextView>(R.id.tvTime).text.toString().split(":")[1].toInt()).get<Any>()
        }else{
            picker.setSelectedItem(TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY),TimeUtils.getValueByCalendarField(Calendar.MINUTE))
            ReflectUtils.reflect(picker).field("selectedHourIndex", TimeUtils.getValueByCalendarField(Calendar.HOUR_OF_DAY)).get<Any>()
            ReflectUtils.reflect(picker).field("selectedMinuteIndex",TimeUtils.getValueByCalendarField(Calendar.MINUTE)).get<Any>()
        }

        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(this, R.color.app_hei_333))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.color_ABABAB))
        // Each wheel move rebuilds the whole time from the moved wheel's value and the other
        // wheel's current selection.
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            override fun onHourWheeled(index: Int, hour: String) {
                dialogReminderTime = "$hour:${picker.selectedMinute}"
            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                dialogReminderTime = "${picker.selectedHour}:$minute"
            }
        })
        return picker.contentView
    }


    /**
     * Renders isRemind: the on or off icon, and the time row enabled with dark text or disabled
     * with grey text, with the arrow tinted to match.
     */
    private fun setRemindState() {
        if (isRemind) {
            findViewById<ImageView>(R.id.ivState).setBackgroundResource(R.mipmap.icon_marathon_state_open)
            findViewById<RelativeLayout>(R.id.rlChooseTime).isEnabled = true
            findViewById<TextView>(R.id.tvTimeTitle).setTextColor(ColorUtils.getColor(R.color.app_hei_333))
            findViewById<TextView>(R.id.tvTime).setTextColor(ColorUtils.getColor(R.color.app_hei_333))
            val drawable = ContextCompat.getDrawable(
                this,
                R.mipmap.icon_fitness_arrow_right_gray
            )
            drawable!!.setColorFilter(ColorUtils.getColor(R.color.color_ABABAB), PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R.id.ivArrow).setImageDrawable(drawable)
        } else {
            findViewById<ImageView>(R.id.ivState).setBackgroundResource(R.mipmap.icon_marathon_state_closed)
            // A disabled row receives no clicks, so the picker can't be opened while the switch is
            // off.
            findViewById<RelativeLayout>(R.id.rlChooseTime).isEnabled = false
            findViewById<TextView>(R.id.tvTimeTitle).setTextColor(ColorUtils.getColor(R.color.text_color_CECECE))
            findViewById<TextView>(R.id.tvTime).setTextColor(ColorUtils.getColor(R.color.text_color_CECECE))
            val drawable = ContextCompat.getDrawable(
                this,
                R.mipmap.icon_fitness_arrow_right_gray
            )
            drawable!!.setColorFilter(ColorUtils.getColor(R.color.text_color_CECECE), PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R.id.ivArrow).setImageDrawable(drawable)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and routed to saveModify, which decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveModify()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun saveModify() {
        // With no BLE connection the screen closes without saving anything, either to the device
        // or to the server.
        if (!AllUtils.isBleConnected()) {
            finish()
            return
        }
        // With no time chosen, the user is warned and the screen stays open.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvTime).text)) {
            ToastUtils.showShort(getString(R.string.marathon_plan_choose_remind_time))
            return
        }
        // The wait dialog stays up until rouMarathonRemindTime reports the device's answer.
        WaitDialog.show(getString(R.string.common_setting))
        // tvTime must hold hour and minute split by a colon. For example, "07:30" is sent as the
        // switch flag, 7 and 30.
        findViewById<TextView>(R.id.tvTime).text.toString().split(":").let {
            BleUtils.getSIntance().setMarathonRemindTime(
                if (isRemind) 1 else 0,
                it[0].toInt(),
                it[1].toInt()
            )
        }
    }

    /**
     * Receives the device's answer to the write made in saveModify. Only after the device accepts
     * is the server given the same switch and time. A device failure keeps the screen open so the
     * user can try again.
     */
    override fun rouMarathonRemindTime(isSuccess: Boolean) {
        if (isSuccess) {
            presenter.setRemindTime(
                planId,
                isRemind,
                findViewById<TextView>(R.id.tvTime).text.toString()
            ) {
                ToastUtils.showShort(getString(R.string.common_set_success))
                WaitDialog.dismiss()
                finish()
            }
        } else {
            WaitDialog.dismiss()
            ToastUtils.showShort(getString(R.string.common_set_failed))
        }
    }

    /**
     * Any request error closes the screen, whether it happens while loading or while saving.
     */
    override fun getError(msg: String?) {
        msg?.let {
            ToastUtils.showShort(it)
        }
        WaitDialog.dismiss()
        finish()
    }
}
