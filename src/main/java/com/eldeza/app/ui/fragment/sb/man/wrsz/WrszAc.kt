/*
 * Lets the user view and change an on/off setting with a start and end time of day, held as the
 * hour:minute strings kssj and jssj. loadData asks BleUtils for the current values, and
 * rouGetSbWrsz writes the values handed to it into the switch and the two time rows. Toggling the
 * switch shows or hides the rows. Each row opens a bottom dialog with a TimePicker whose wheel
 * callbacks rewrite kssj or jssj directly. Leaving through back or the action bar icon runs exit,
 * which sends the values with setWrsz only when isBc was set by some edit.
 */
package com.eldeza.app.ui.fragment.sb.man.wrsz

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.picker.TimePicker
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouWrsz
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.SwitchButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.text.SimpleDateFormat
import per.goweii.actionbarex.common.ActionBarCommon
import skin.support.content.res.SkinCompatResources

/**
 * Implements RouWrsz so the stored values can arrive through rouGetSbWrsz, and works without a
 * presenter.
 */
class WrszAc : BaseActivity<BasePresenter<BaseView>>(), RouWrsz {
    /**
     * Set when the user toggles the switch or confirms a time; while it is false, exit sends
     * nothing and just finishes.
     */
    var isBc = false
    private var sj = TimeUtils.getNowString(SimpleDateFormat("HH:mm"))
    /**
     * Start time as hour:minute text, empty until a value is loaded or picked. exit and
     * onSinglePicker split it at the first colon, so any non-empty value needs digits on both
     * sides of one colon or parseInt throws.
     */
    var kssj = ""
    /**
     * End time, kept in the same form and changed by the same code paths as kssj.
     */
    var jssj = ""
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_wrsz
    }

    /**
     * Only asks BleUtils for the setting; nothing here waits for a reply, and the screen fields
     * are filled when rouGetSbWrsz is called.
     */
    override fun loadData() {
        BleUtils.sIntance.getWrsz()

    }



    override fun isRegisterEventBus(): Boolean {
        return true
    }
    override fun initView() {

    }
    /**
     * Sends the first back press through exit so edits are saved; repeat events from a held key
     * fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Decides whether and what to send before closing. With the switch on, both times must be set,
     * or the screen stays open with a toast. With it off, fixed times go out along with the off
     * state.
     */
    private fun exit() {
        if (isBc) {
            if (findViewById<SwitchButton>(R.id.switchWrsz).isChecked) {
                //保存设置

                if (kssj.isNotEmpty() && jssj.isNotEmpty()) {
                    // Each time is split at its first colon, e.g. kssj "17:30" gives hour 17 and
                    // minute 30, so the device gets the switch state plus four integers.
                    BleUtils.sIntance.setWrsz(
                        findViewById<SwitchButton>(R.id.switchWrsz).isChecked,
                        Integer.parseInt(kssj.substring(0, kssj.indexOf(":"))),
                        Integer.parseInt(kssj.substring(kssj.indexOf(":") + 1)),
                        Integer.parseInt(jssj.substring(0, jssj.indexOf(":"))),
                        Integer.parseInt(jssj.substring(jssj.indexOf(":") + 1))
                    )
                    // finish only follows a send, so a failed check leaves the user on the screen
                    // to fill in the missing time.
                    finish()

                } else {
                    ToastUtils.showShort("设置项不能未空")
                }

            } else {
                // These defaults replace whatever was picked, so turning the switch off and
                // leaving always sends 17:30 to 22:00.
                kssj = "17:30"
                jssj = "22:00"
                BleUtils.sIntance.setWrsz(
                    findViewById<SwitchButton>(R.id.switchWrsz).isChecked,
                    Integer.parseInt(kssj.substring(0, kssj.indexOf(":"))),
                    Integer.parseInt(kssj.substring(kssj.indexOf(":") + 1)),
                    Integer.parseInt(jssj.substring(0, jssj.indexOf(":"))),
                    Integer.parseInt(jssj.substring(jssj.indexOf(":") + 1))
                )
                finish()
            }
        } else {
            // No edit was made, so the screen closes without writing to the device.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The action bar's left icon and the back key both lead to exit, so either way of leaving
     * follows the same save rules.
     */
    override fun initListener() {
        val abc = findViewById<ActionBarCommon>(R.id.abc)

        abc.leftIconView.setOnClickListener { exit() }
        // Both branches set isBc, so any toggle makes exit send on leaving; the two time rows are
        // visible only while the switch is on.
        findViewById<SwitchButton>(R.id.switchWrsz).setOnCheckedChangeListener { buttonView, isChecked ->
            Log.d("EVOC-", "触发")
            if (isChecked) {
                findViewById<SkinCompatSettingBar>(R.id.setKssj).visibility = View.VISIBLE
                findViewById<SkinCompatSettingBar>(R.id.setJssj).visibility = View.VISIBLE
                isBc = true
            } else {
                findViewById<SkinCompatSettingBar>(R.id.setKssj).visibility = View.GONE
                findViewById<SkinCompatSettingBar>(R.id.setJssj).visibility = View.GONE
                isBc = true
            }
        }
        // Opens a bottom dialog whose body is a fresh picker for the start time. The picker edits
        // kssj as the wheels move, and the save button only copies kssj into the row.
        findViewById<SkinCompatSettingBar>(R.id.setKssj).setOnClickListener {

            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val tv = v!!.findViewById<TextView>(R.id.tv_title)
                    val txQx = v.findViewById<TextView>(R.id.txQx)

                    val txBc = v.findViewById<TextView>(R.id.txBc)

                    v.findViewById<LinearLayout>(R.id.ll)
                        .addView(onSinglePicker("kssj"))


                    tv.text = "开始时间"
                    txBc.setOnClickListener {
                        isBc = true
                        // If the wheels were never moved and nothing was loaded, kssj is still
                        // empty, so save fills in "00:00" and the row and exit then see a time.
                        if (kssj.isEmpty()) {
                            kssj = "00:00"

                        }
                        findViewById<SkinCompatSettingBar>(R.id.setKssj).setRightText(kssj)
                        dialog!!.dismiss()

                    }
                    // Cancel only dismisses. Any wheel movement has already changed kssj, so that
                    // value is still sent if isBc is set by another edit.
                    txQx.setOnClickListener { dialog!!.dismiss() }
                }
            }).setAllowInterceptTouch(false).show()

        }

        // Same dialog as the start row, but the picker and the save button work on jssj.
        findViewById<SkinCompatSettingBar>(R.id.setJssj).setOnClickListener {

            BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog?, v: View?) {
                    val tv = v!!.findViewById<TextView>(R.id.tv_title)
                    val txQx = v.findViewById<TextView>(R.id.txQx)

                    val txBc = v.findViewById<TextView>(R.id.txBc)

                    v.findViewById<LinearLayout>(R.id.ll)
                        .addView(onSinglePicker("jssj"))
                    tv.text = "结束时间"
                    txBc.setOnClickListener {
                        isBc = true
                        if (jssj.isEmpty()) {
                            jssj = "00:00"

                        }
                        findViewById<SkinCompatSettingBar>(R.id.setJssj).setRightText(jssj)
                        dialog!!.dismiss()

                    }
                    txQx.setOnClickListener { dialog!!.dismiss() }
                }
            }).setAllowInterceptTouch(false).show()

        }
    }

    /**
     * 时间选择器
     */
    fun onSinglePicker(type: String): View {
        // Builds a picker preset to kssj or jssj when that string is non-empty, and wires its
        // wheels to write the chosen time back into the same field.
        val picker = TimePicker(this, 3)
        // Any type other than "kssj" is treated as the end time.
        if (type == "kssj") {
            if (kssj.isNotEmpty()) {
                picker.setSelectedItem(
                    Integer.parseInt(kssj.substring(0, kssj.indexOf(":"))),
                    Integer.parseInt(kssj.substring(kssj.indexOf(":") + 1))
                )
            }
        } else {
            if (jssj.isNotEmpty()) {
                picker.setSelectedItem(
                    Integer.parseInt(jssj.substring(0, jssj.indexOf(":"))),
                    Integer.parseInt(jssj.substring(jssj.indexOf(":") + 1))
                )
            }

        }


        picker.setTopLineVisible(false)

        picker.setLabel("时", "分          ")
        picker.setSelectedTextColor(SkinCompatResources.getColor(getContext(), R.color.defaultTextColor))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(getContext(), R.color.shallowTextColor))
        picker.setLineVisible(false)
        picker.setOnTimePickListener(TimePicker.OnTimePickListener { hour, minute -> ToastUtils.showShort(hour + ":" + minute) })
        // Each wheel change rebuilds the field from the moved wheel's text plus the other wheel's
        // current selection, e.g. hour text h with selected minute m gives "h:m".
        picker.setOnWheelListener(object : TimePicker.OnWheelListener {
            override fun onHourWheeled(index: Int, hour: String) {
                if (type == "kssj") {
                    kssj = "$hour:${picker.selectedMinute}"
                } else {
                    jssj = "$hour:${picker.selectedMinute}"
                }


            }

            override fun onMinuteWheeled(index: Int, minute: String) {
                if (type == "kssj") {
                    kssj = "${picker.selectedHour}:$minute"
                } else {
                    jssj = "${picker.selectedHour}:$minute"
                }

            }
        })
        return picker.contentView
    }

    /**
     * Fills the screen from the values passed in. The switch takes wrsz, and when it is on each
     * number is zero-padded to two digits and joined as hour:minute.
     */
    override fun rouGetSbWrsz(
        wrsz: Boolean,
        start: Int,
        startF: Int,
        end: Int,
        endF: Int
    ) {
        findViewById<SwitchButton>(R.id.switchWrsz).isChecked = wrsz
        if (wrsz) {
            val starth: String
            val startf: String
            val endh: String
            val endf: String
            // Only one-digit values get a leading zero, e.g. start 7 and startF 5 become "07:05",
            // while 17 stays "17".
            if (start.toString().length == 1) {
                starth = "0$start"
            } else {
                starth = start.toString()
            }
            if (startF.toString().length == 1) {
                startf = "0$startF"
            } else {
                startf = startF.toString()
            }
            if (end.toString().length == 1) {
                endh = "0$end"
            } else {
                endh = end.toString()
            }
            if (endF.toString().length == 1) {
                endf = "0$endF"
            } else {
                endf = endF.toString()
            }
            // Keeping the padded text in kssj and jssj lets the pickers open at these times and
            // lets exit resend them unchanged.
            kssj = "$starth:$startf"
            jssj = "$endh:$endf"
            findViewById<SkinCompatSettingBar>(R.id.setJssj).setRightText("$endh:$endf")
            findViewById<SkinCompatSettingBar>(R.id.setKssj).setRightText("$starth:$startf")
        } else {
            // When the setting is off, the rows show no time, but kssj and jssj keep any earlier
            // value.
            findViewById<SkinCompatSettingBar>(R.id.setJssj).setRightText("")
            findViewById<SkinCompatSettingBar>(R.id.setKssj).setRightText("")
        }
    }

}
