/*
 * Settings screen for three daily goals stored as Ints through SPUtils. initView shows each stored
 * value, or its default of 6000, 500 or 15, on its setting bar. Tapping a bar opens a bottom
 * dialog with a wheel of the allowed values for that goal. Saving writes the chosen value back and
 * refreshes all three bars.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.view.SkinCompatSettingBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import skin.support.content.res.SkinCompatResources

/**
 * 我的目标: daily step, calorie and stair goals. They are kept under the keys MotionRecordAc reads
 * ("mBs", "mKll", "mPls", with the same defaults) and become its ring maxima.
 */
class MotionSettingAc : BaseActivity<BasePresenter<BaseView>>() {

    /**
     * Rebuilt each time a dialog is bound; the save handler reads the wheel of the dialog that is
     * currently open.
     */
    private lateinit var picker: SinglePicker<String>

    override fun getLayoutId(): Int {
        return R.layout.ac_motion_setting
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        showGoals()
    }

    override fun loadData() {
    }

    private fun showGoals() {
        // These defaults must match those passed to showGoalPicker, or the wheel would start on a
        // different value from the one the bar shows.
        findViewById<SkinCompatSettingBar>(R.id.setBs).setRightText(SPUtils.getInstance().getInt("mBs", 6000).toString())
        // Only the displayed text gets the kcal suffix; the stored value stays a bare number.
        findViewById<SkinCompatSettingBar>(R.id.setKll).setRightText(SPUtils.getInstance().getInt("mKll", 500).toString() + "kcal")
        findViewById<SkinCompatSettingBar>(R.id.setPls).setRightText(SPUtils.getInstance().getInt("mPls", 15).toString())
    }

    override fun initListener() {
        // A 1000 ms debounce keeps a quick double tap from opening two dialogs.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setBs), 1000) {
            // 1000 to 30000 steps in steps of 1000
            showGoalPicker(R.string.motion_goal_steps, "mBs", 6000, (1..30).map { it * 1000 })
        }
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setKll), 1000) {
            // 100 to 2000 kcal in steps of 50
            showGoalPicker(R.string.motion_goal_calorie, "mKll", 500, (2..40).map { it * 50 })
        }
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setPls), 1000) {
            // 5 to 100 floors in steps of 5
            showGoalPicker(R.string.motion_goal_climb, "mPls", 15, (1..20).map { it * 5 })
        }
    }

    /**
     * Bottom wheel of the allowed values, starting on the stored one; save stores the chosen value.
     */
    private fun showGoalPicker(title: Int, key: String, def: Int, values: List<Int>) {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvQx = v.findViewById<TextView>(R.id.txQx)
                val tvBc = v.findViewById<TextView>(R.id.txBc)
                val pickerView = v.findViewById<LinearLayout>(R.id.picker_single)
                tvTitle.text = getString(title)
                // Position i in items matches position i in values, and save relies on that to map
                // the wheel index back to a number.
                val items = values.map { it.toString() }
                picker = SinglePicker<String>(this@MotionSettingAc, items)
                picker.setCanLoop(false)
                // A stored value that is not in the list makes indexOf return -1, so the wheel
                // starts at the first entry. Example: a steps goal of 6500 opens on 1000.
                picker.setSelectedIndex(values.indexOf(SPUtils.getInstance().getInt(key, def)).coerceAtLeast(0))
                picker.setLineVisible(true)
                picker.setLineColor(SkinCompatResources.getColor(this@MotionSettingAc, R.color.dialogLineColor))
                picker.setSelectedTextColor(SkinCompatResources.getColor(this@MotionSettingAc, R.color.defaultTextColor))
                picker.setUnSelectedTextColor(SkinCompatResources.getColor(this@MotionSettingAc, R.color.shallowTextColor))
                // Adds the new picker's content view to the dialog's container each time the
                // dialog is bound.
                pickerView.addView(picker.getContentView())
                tvQx.setOnClickListener { dialog.dismiss() }
                tvBc.setOnClickListener {
                    // Stores the Int rather than the label, so showGoals and the next picker read
                    // it back with getInt.
                    SPUtils.getInstance().put(key, values[picker.selectedIndex])
                    // Refreshes all three bars before the dialog closes, so the new goal appears
                    // immediately.
                    showGoals()
                    dialog.dismiss()
                }
            }
        }).setAllowInterceptTouch(false).show()
    }
}
