/*
 * Shows one blood sugar record handed over in the launching intent: its start–end time range, plus
 * a risk label, label colour and hint text picked from the record's dataValue code. BaseActivity
 * drives the lifecycle through loadData, initView and initListener and builds the layout and
 * presenter from getLayoutId and initPresenter. The action bar's right icon opens a bottom
 * confirmation dialog, and each of its two buttons dismisses it.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.detail

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarBean
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class BloodSugarDetailAc : BaseActivity<BloodSugarDetailAcPresenter>(),
    BloodSugarDetailAcView {

    var bloodSugarData: BloodSugarBean? = null

    /**
     * The caller must put a BloodSugarBean under the key "bloodSugarData". The cast is to a
     * non-nullable type, so a missing extra throws here rather than leaving the field null.
     * setData runs only after the field is assigned.
     */
    override fun loadData() {
        bloodSugarData = (intent.extras?.get("bloodSugarData") as BloodSugarBean)
        setData()
    }

    /**
     * Maps the string code dataValue to three views. "0" gives the low label with hint3, "1" gives
     * medium with hint1, "2" gives high with hint4, and "3" gives unknown with hint5. For example,
     * dataValue "2" sets the high-risk string in the color_f10000 colour and shows hint4. Any
     * other code, or a numeric value with different formatting such as "02", matches no branch, so
     * only the date line is filled in.
     */
    private fun setData() {
        bloodSugarData?.let {
            findViewById<TextView>(R.id.tvDate).text = "${it.inputTimeStart}-${it.inputTimeEnd}"
            when (it.dataValue) {
                "0" -> {
                    findViewById<TextView>(R.id.tvRisk).text =
                        context.getString(R.string.heart_health_blood_sugar_risk_level_low)
                    findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_00e74d))
                    findViewById<TextView>(R.id.tvLevelHint).text =
                        getString(R.string.heart_health_blood_sugar_hint3)
                }

                "1" -> {
                    findViewById<TextView>(R.id.tvRisk).text =
                        context.getString(R.string.heart_health_blood_sugar_risk_level_medium)
                    findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_fba600))
                    findViewById<TextView>(R.id.tvLevelHint).text =
                        getString(R.string.heart_health_blood_sugar_hint1)
                }

                "2" -> {
                    findViewById<TextView>(R.id.tvRisk).text =
                        context.getString(R.string.heart_health_blood_sugar_risk_level_high)
                    findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_f10000))
                    findViewById<TextView>(R.id.tvLevelHint).text =
                        getString(R.string.heart_health_blood_sugar_hint4)
                }

                "3" -> {
                    findViewById<TextView>(R.id.tvRisk).text =
                        context.getString(R.string.heart_health_blood_sugar_risk_level_unknow)
                    // The unknown case reuses the same colour resource as the low case.
                    findViewById<TextView>(R.id.tvRisk).setTextColor(context.getColor(R.color.color_00e74d))
                    findViewById<TextView>(R.id.tvLevelHint).text =
                        getString(R.string.heart_health_blood_sugar_hint5)
                }
            }
        }
    }

    override fun initView() {

    }

    override fun initListener() {

        // Taps on the right icon that come within 1000 ms of the last accepted tap are ignored.
        // This keeps a quick double tap from stacking two dialogs.
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatActionBar>(R.id.abc).getRightIconView(),
            1000L
        ) {
            showDelDialog()
        }
    }

    private fun showDelDialog() {
        // The dialog content is inflated from layout_custom_dialog. onBind fills in the hint and
        // relabels the confirm button, which keeps the generic layout reusable for this delete
        // prompt.
        val dialog = BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                val tvhint = v.findViewById<TextView>(R.id.tvhint)
                val txQx = v.findViewById<TextView>(R.id.txQx)
                val txBc = v.findViewById<TextView>(R.id.txBc)
                tvhint.text = getString(R.string.golfRecord_delete)
                txBc.text = getString(R.string.common_delete)
                // Both the confirm (txBc) and cancel (txQx) buttons dismiss the dialog passed to
                // onBind.
                txBc.setOnClickListener {
                    dialog?.dismiss()
                }
                txQx.setOnClickListener {
                    dialog?.dismiss()
                }
            }
        })
        dialog.setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()
    }

    override fun initPresenter(): BloodSugarDetailAcPresenter {
        return BloodSugarDetailAcPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_blood_sugar_detail
    }

}
