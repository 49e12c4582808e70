/*
 * Lets the user view and change a member's heart-rate alarm: whether it is on, and the bpm
 * threshold. Loading queries the current setting through the presenter, which fills the alarm
 * switch and the tvXl label. Tapping the row while the switch is on opens a bottom dialog holding
 * a wheel of 100–200 bpm labels; the dialog's dismiss callback then saves. Turning the switch on
 * or off also saves. The tvXl text is the shared state: it is written as "<n>bpm", and every save
 * parses the threshold back out of it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.setStudentInfo

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.view.SwitchButton
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView

import skin.support.content.res.SkinCompatResources

//学员设置
class SetStudentInfoAc : BaseActivity<SetStudentInfoPresenter>(), SetStudentInfoAcView, StatusAction {
    /**
     * Built again each time the dialog binds its view; the save button reads selectedIndex from
     * whichever instance was built last.
     */
    lateinit var picker: SinglePicker<String>//心率的选择

    /**
     * Picker labels, copied unchanged into tvXl; only the digits before "bpm" are sent, e.g.
     * "150bpm" becomes 150. The query result is formatted the same way, so the label can preselect
     * the matching wheel item.
     */
    var heartRates = arrayOf("100bpm", "110bpm", "120bpm", "130bpm", "140bpm", "150bpm", "160bpm", "170bpm", "180bpm", "190bpm", "200bpm")

    /**
     * Set to true by the dialog's save button and to false by its cancel button; onDismiss reads
     * it to tell the two apart.
     */
    private var isOpen = false

    private var learnerId = ""
    override fun getStatusLayout(): StatusLayout = findViewById(R.id.msv)

    override fun initPresenter(): SetStudentInfoPresenter {
        return SetStudentInfoPresenter()
    }

    override fun initView() {
        // The string template turns an absent extra into the text "null" rather than a null value.
        learnerId = "${intent.getStringExtra("learnerId")}"
        findViewById<SwitchButton>(R.id.switchFitnessXl).setColor(
            SkinCompatResources.getColor(context, R.color.app_cheng_fitness),
            SkinCompatResources.getColor(context, R.color.app_cheng_fitness)
        )
    }

    override fun loadData() {
        // The loading state stays until the query result calls showComplete, or a failure swaps in
        // the no-data layout.
        showLoading()
        setBackground(resources.getColor(R.color.white))
        presenter.queryHeartRateAlarmSetting("${intent.getStringExtra("memberAccountId")}")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_sz_studentinfo
    }

    override fun initListener() {
        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.linXl),
            1000
        ) {
            // The dialog opens only while the alarm switch is on; tapping the row while it is off
            // does nothing.
            if (findViewById<SwitchButton>(R.id.switchFitnessXl).isChecked) {
                BottomDialog(object : OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {
                    @SuppressLint("SetTextI18n")
                    override fun onBind(dialog: BottomDialog?, v: View?) {
                        val title = v!!.findViewById<TextView>(R.id.title)
                        val relative = v.findViewById<RelativeLayout>(R.id.relative)
                        val txQx = v.findViewById<TextView>(R.id.txQx)
                        val txBc = v.findViewById<SkinCompatShapeButton>(R.id.txBc)
                        relative.setBackgroundColor(getColor(R.color.white))
                        title.setTextColor(getColor(R.color.black))
                        // The wheel is preselected from the current tvXl text, so reopening the
                        // dialog starts at the saved threshold.
                        v.findViewById<LinearLayout>(R.id.scrollViewLayout).addView(onStoresSinglePicker())
                        title.text = resources.getString(R.string.heart_rate_alarm)
                        txBc.setSolidGradientColors(R.color.color_ff22e1b6, R.color.color_ff3dbaf4)
                        txBc.setOnClickListener {
                            // Writing the label before dismissing matters, because onDismiss runs
                            // next and parses the threshold from this text.
                            findViewById<TextView>(R.id.tvXl).text = heartRates[picker.selectedIndex]
                            isOpen = true
                            findViewById<TextView>(R.id.tvXl).visibility = View.VISIBLE
                            dialog!!.dismiss()
                        }
                        txQx.setOnClickListener {
                            // Cancelling hides the label only when no threshold was ever shown, so
                            // a previously saved value stays visible.
                            if (findViewById<TextView>(R.id.tvXl).text.isEmpty()) {
                                findViewById<TextView>(R.id.tvXl).visibility = View.GONE
                            }
                            isOpen = false
                            dialog!!.dismiss()
                        }
                    }
                }).setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).setCancelable(false)
                    .setDialogLifecycleCallback(object : DialogLifecycleCallback<BottomDialog?>() {
                        override fun onDismiss(dialog: BottomDialog?) {
                            super.onDismiss(dialog)
                            // Saves only after a confirm that left a value. The alert flag is read
                            // from the switch at dismissal time, not from when the dialog opened.
                            if (isOpen && findViewById<TextView>(R.id.tvXl).text.toString().isNotEmpty()) {
                                var checked = 0
                                if (findViewById<SwitchButton>(R.id.switchFitnessXl).isChecked) {
                                    checked = 1
                                }

                                val heartRateText = findViewById<TextView>(R.id.tvXl).text.toString()
                                // E.g. "170bpm": indexOf gives 3, substring(0, 3) gives "170", and
                                // toInt gives 170.
                                var threshold = heartRateText.substring(0, heartRateText.indexOf("bpm"))
                                presenter.heartRateAlarmSetting(
                                    checked,
                                    threshold.toInt(),
                                    "${intent.getStringExtra("memberAccountId")}"
                                )
                            }
                        }
                    })
                    .show()
            }
        }
        // Each toggle saves the new on/off state with the threshold currently shown. It returns
        // early when the label has no "bpm", e.g. when the query returned a threshold of 0 and no
        // value has been picked since.
        findViewById<SwitchButton>(R.id.switchFitnessXl).setOnCheckedChangeListener { buttonView, isChecked ->
            val heartRateText = findViewById<TextView>(R.id.tvXl).text.toString()
            if (heartRateText.indexOf("bpm") < 0) return@setOnCheckedChangeListener
            var threshold = heartRateText.substring(0, heartRateText.indexOf("bpm"))
            presenter.heartRateAlarmSetting(
                if (isChecked) {
                    1
                } else {
                    0
                }, threshold.toInt(), "${intent.getStringExtra("memberAccountId")}"
            )

        }
    }


    /**
     * 实例化一个心率选择的View
     */
    private fun onStoresSinglePicker(): View {
        // 实例化选择器
        picker = SinglePicker(this, heartRates)
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(this, R.color.shallowTextColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(context, R.color.black))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context, R.color.shallowTextColor))
        picker.setCanLoop(false)
        // Uses the label's text if present; otherwise it falls back to the first item, 100bpm.
        var heartRateText = findViewById<TextView>(R.id.tvXl).text.toString().trim()
        if (heartRateText.isNotEmpty()) {
            picker.setSelectedItem(heartRateText)
        } else {
            picker.setSelectedItem(heartRates[0])
        }
        // This view is added to the dialog's scrollViewLayout by onBind.
        return picker.contentView
    }

    override fun getError(message: String?) {
        // Any failure, including a failed save, replaces the screen with the no-data layout; retry
        // only re-runs the query.
        showLayout(R.mipmap.no_data_lan, R.string.common_no_data, object : StatusLayout.OnRetryListener{
            override fun onRetry(layout: StatusLayout?) {
                presenter.queryHeartRateAlarmSetting("${intent.getStringExtra("memberAccountId")}")
            }

        })
    }

    /**
     * Result of a save: the server message is toasted whatever the code is, and the screen is not
     * refreshed.
     */
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        val code = trainersDelete.code
        ToastUtils.showLong(trainersDelete.msg)
    }

    override fun queryHeartRateAlarmSetting(queryHeartRateAlarmSetting: QueryHeartRateAlarmSetting) {
        showComplete()
        val code = queryHeartRateAlarmSetting.code
        // On code 200, a nonzero heartRateAlert turns the switch on. A threshold of 0 means none
        // is set, so the label is hidden; otherwise, e.g. 150, it shows "150bpm".
        if (code == 200) {
            findViewById<SwitchButton>(R.id.switchFitnessXl).setChecked(queryHeartRateAlarmSetting.data.heartRateAlert != 0, false)
            if (queryHeartRateAlarmSetting.data.heartRateThreshold == 0) {
                findViewById<TextView>(R.id.tvXl).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvXl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvXl).text = queryHeartRateAlarmSetting.data.heartRateThreshold.toString() + "bpm"
            }
        } else {
            // On any other code, only the message is toasted; the switch and label keep their
            // previous state.
            ToastUtils.showLong(queryHeartRateAlarmSetting.msg)
        }
    }


}
