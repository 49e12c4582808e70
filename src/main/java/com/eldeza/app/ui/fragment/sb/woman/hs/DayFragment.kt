/*
 * Shows the day's water intake against a target as a wave progress ring, current and target
 * millilitres, and a goal-rate or excess line. Data arrives from outside through
 * setData(DrinkWaterData), which stores it and renders only once loadData has run. The add and
 * minus buttons each open a one-cup confirm dialog, but only while the connection stored under
 * "DEVICE" is SERVICE_DISCOVERED. Confirming changes addWater and data.currentWater together,
 * refreshes the minus button, re-renders, and hands the running net total to the hosting activity.
 * A goal-reached dialog is limited to once per calendar day by a date string kept in SPUtils.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants.DAY
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.drink.DrinkChartBean
import com.eldeza.app.bean.drink.DrinkWaterData
import com.eldeza.app.ui.fragment.sb.woman.hs.record.DrinkWaterRecordAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.circleprogress.WaveProgress
import com.eldeza.ble.ConnectionState
import com.eldeza.ble.EasyBLE
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import skin.support.content.res.SkinCompatResources
import kotlin.math.roundToInt

class DayFragment : BaseFragment<DrinkWaterPresenter>(), HsView {
    companion object {
        @JvmStatic
        fun create() = DayFragment()
    }

    /**
     * Set only by setData(DrinkWaterData), so that call must come before setData(), buildView or
     * either dialog's confirm, or access throws.
     */
    private lateinit var data: DrinkWaterData
    /**
     * This is the net ml added in this screen and not yet sent to the band. A band re-read keeps
     * it, as the activity adds it back to the band's total. Minus is enabled only while it is
     * positive, so the user can undo only their own additions.
     */
    private var addWater: Int = 0

    override fun isRegisterEventBus() = true

    override fun getLayoutRes() = R.layout.fg_drink_water_day

    override fun initView() {
        view!!.run {
            // Minus starts disabled because addWater starts at 0, and switchState toggles it from
            // then on.
            findViewById<RelativeLayout>(R.id.rlMinus).isEnabled = false
        }
    }

    override fun initPresenter() = DrinkWaterPresenter()

    /**
     * Gates rendering in setData(DrinkWaterData), so data that arrives before loadData is stored
     * but not drawn.
     */
    private var isLoad = false
    override fun loadData() {
        isLoad = true
    }

    override fun onResume() {
        // Each resume shows a timed dialog with the committing text for 3000 ms before the base
        // class resumes.
        AllUtils.showAndDismissSixDialog(
            getString(R.string.common_commiting),
            3000
        )
        super.onResume()
    }

    /**
     * 设置数据
     */
    fun setData() {
        view!!.findViewById<TextView>(R.id.tvTarget).text =
            "${data.drinkWaterTarget}${getString(R.string.sportRecord_milliliter)}"
        view!!.findViewById<TextView>(R.id.tvCurrent).text = data.currentWater.toString()
        // Rounded percent of target, e.g. 1500 of 2000 gives 75, and 2500 of 2000 gives 125.
        val percent = (data.currentWater.toDouble() / data.drinkWaterTarget.toDouble() * 100).roundToInt()
            view!!.findViewById<WaveProgress>(R.id.circle_progress_bar).setValue(percent)
        // At or under target it shows the rate and the remaining ml, so exactly on target reads
        // 100% with 0ml left. Over target it shows the excess, e.g. 125% and 500ml.
        view!!.findViewById<TextView>(R.id.ivFinishProgress).text =
            if (data.currentWater <= data.drinkWaterTarget) "${getString(R.string.drinkWater_goal_achievement_rate)}$percent% ${getString(R.string.drinkWater_surplus)}${data.drinkWaterTarget - data.currentWater}ml"
            else "${percent}% ${getString(R.string.drinkWater_exceed)}${data.currentWater - data.drinkWaterTarget}ml"
        // isFinishDialog limits showFinishDialog to one call per crossing of the target. Dropping
        // back below hides the icon and clears the flag, so reaching the target again retries,
        // still subject to the daily check.
        if (data.currentWater >= data.drinkWaterTarget) {
            if (!isFinishDialog) {
                isFinishDialog = true
                showFinishDialog()
            }
        } else {
            view!!.findViewById<ImageView>(R.id.ivFinish).visibility = View.GONE
            isFinishDialog = false
        }
    }

    private var isFinishDialog = false

    override fun initListen() {
        // Taps are debounced to one per 1000 ms. The dialog opens only when a connection exists
        // for the saved address and its services are discovered; any other state shows a
        // connect-Bluetooth notice.
        ClickUtils.applySingleDebouncing(view!!.findViewById<RelativeLayout>(R.id.rlAdd), 1000) {
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                val con = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                if (con?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                    showAddDialog()
                    return@applySingleDebouncing
                }
            }
            PopNotification.show(getString(R.string.tip_connect_bluetooth)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showShort()
        }
        // Same connection check as add, and this button is also disabled by switchState unless
        // addWater is positive.
        ClickUtils.applySingleDebouncing(view!!.findViewById<RelativeLayout>(R.id.rlMinus), 1000) {
            if (EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE")) != null) {
                val con = EasyBLE.getInstance().getConnection(SPUtils.getInstance().getString("DEVICE"))
                if (con?.connectionState == ConnectionState.SERVICE_DISCOVERED) {
                    showMinusDialog()
                    return@applySingleDebouncing
                }
            }
            PopNotification.show(getString(R.string.tip_connect_bluetooth)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showShort()
        }
        // The record screen opens without the debounce or connection check used by the add and
        // minus buttons.
        view!!.findViewById<RelativeLayout>(R.id.rlRecord)
            .setOnClickListener {
                startActivity(Intent(context, DrinkWaterRecordAc::class.java))
            }
    }


    /**
     * 展示增加水弹框
     */
    private fun showAddDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val tvConfirm: TextView = v.findViewById(R.id.txBc)
                val tvCancel: TextView = v.findViewById(R.id.txQx)
                val linearLayout =
                    v.findViewById<LinearLayout>(R.id.llContent)
                linearLayout.addView(buildView(1))
                tvTitle.visibility = View.GONE
                tvConfirm.text = getString(R.string.common_confirm)
                tvConfirm.setOnClickListener {
                    // The net total and the displayed total rise by one cup together. switchState
                    // runs before setData so minus is enabled at once. The activity receives the
                    // cumulative net amount, not the step: with a 200 ml cup, two adds pass 200
                    // and then 400.
                    addWater += data.waterCupSize
                    data.currentWater += data.waterCupSize
                    switchState()
                    setData()
                    (activity as DrinkWaterAc).addWater(addWater)
                    dialog?.dismiss()
                }
                tvCancel.setOnClickListener {
                    dialog?.dismiss()
                }
            }

        }).setAllowInterceptTouch(false).show()
    }

    /**
     * 展示减少水弹框
     */
    private fun showMinusDialog() {
        BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
            override fun onBind(dialog: BottomDialog?, v: View?) {
                val tvTitle: TextView = v!!.findViewById(R.id.tvTitle)
                val tvConfirm: TextView = v.findViewById(R.id.txBc)
                val tvCancel: TextView = v.findViewById(R.id.txQx)
                val linearLayout = v.findViewById<LinearLayout>(R.id.llContent)
                linearLayout.addView(buildView(0))
                tvTitle.visibility = View.GONE
                tvConfirm.text = getString(R.string.common_confirm)
                tvConfirm.setOnClickListener {
                    // Reverses one cup from both totals. This is reachable only while addWater is
                    // positive, so with an unchanged cup size the net total stops at 0.
                    addWater -= data.waterCupSize
                    data.currentWater -= data.waterCupSize
                    switchState()
                    setData()
                    (activity as DrinkWaterAc).addWater(addWater)
                    dialog?.dismiss()
                }
                tvCancel.setOnClickListener {
                    dialog?.dismiss()
                }
            }

        }).setAllowInterceptTouch(false)
            .show()
    }

    /**
     * Builds the centred 16sp dialog line: type 1 fills the format with the add word, any other
     * value with the reduce word, and the cup size goes in as the second argument.
     */
    private fun buildView(type: Int): View {
        val customText = TextView(context)
        customText.setTextColor(
            SkinCompatResources.getColor(
                activity,
                R.color.defaultTextColor
            )
        )
        customText.textSize = 16f
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        customText.text = String.format(
            getString(R.string.drinkWater_add_dialog_content),
            if (type == 1) getString(R.string.common_add) else getString(R.string.common_reduce),
            data.waterCupSize
        )
        customText.layoutParams = layoutParams
        return customText
    }


    /**
     * Every API error gets the same generic service-error notice; e and msg are not shown.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Chart data is ignored by this day view.
     */
    override fun showCharData(list: List<DrinkChartBean>) {

    }

    /**
     * Logs the incoming data as JSON, replaces the stored data, and dismisses WaitDialog whether
     * or not it rendered.
     */
    fun setData(drinkWaterData: DrinkWaterData) {
        Log.e("EVOC-", "setData" + GsonUtils.toJson(drinkWaterData))
        data = drinkWaterData
        if (isLoad){
            switchState()
            setData()
        }
        WaitDialog.dismiss()
    }

    /**
     * 展示达成目标弹框，每天最多一次
     */
    private fun showFinishDialog() {
        // The achievement icon is made visible before the daily check, so it shows even when the
        // dialog itself is skipped.
        view!!.findViewById<ImageView>(R.id.ivFinish).visibility = View.VISIBLE
        //判断是否是一天之内
        val preTime = SPUtils.getInstance().getString("recordWaterFinish")
        // With no stored date the dialog is shown straight away.
        if (!TextUtils.isEmpty(preTime)) {
            // Both the stored and current dates are yyyy-MM-dd padded to midnight so they parse
            // with the full date-time pattern and differ by whole days.
            val time1 = "$preTime 00:00:00"
            Log.e("EVOC-", "preTime:" + time1)
            val currentTime = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
            Log.e("EVOC-", "currentData:" + currentTime)
            // The span is today minus the stored day, in days. A stored yesterday gives 1 and the
            // dialog shows; the same day gives 0 and it returns.
            val day = TimeUtils.getTimeSpan(TimeUtils.string2Date(currentTime), TimeUtils.string2Date(time1), DAY)
            Log.e("EVOC-", "day:" + day)
            if (day<=0) return
        }
        // Full-screen success dialog over a half-transparent mask; its continue button only
        // dismisses it.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_target_success) {
            override fun onBind(dialog: CustomDialog, v: View) {
                v.findViewById<ShapeButton>(R.id.btnContinue)
                    .setOnClickListener {
                        dialog.dismiss()
                    }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
        // Stores today's date after showing, which blocks further dialogs until the next day.
        SPUtils.getInstance().put("recordWaterFinish", TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")))
    }

    /**
     * Enables minus and its active icon only while the net added amount is above zero; otherwise
     * it shows the disabled icon.
     */
    private fun switchState() {
        if (addWater > 0) {
            view!!.findViewById<RelativeLayout>(R.id.rlMinus).isEnabled = true
            view!!.findViewById<ImageView>(R.id.ivMinus).setBackgroundResource(R.mipmap.drink_water_subtract)
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rlMinus).isEnabled = false
            view!!.findViewById<ImageView>(R.id.ivMinus)
                .setBackgroundResource(R.mipmap.drink_water_subtract_disable)
        }
    }


}
