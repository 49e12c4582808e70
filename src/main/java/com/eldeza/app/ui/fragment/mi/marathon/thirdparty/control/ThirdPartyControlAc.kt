/*
 * Shows whether a linked third-party app's sync is on or off and lets the user toggle it or unbind
 * the app. loadData reads the intent extras into syncSwitch, source and appName, then fills the
 * icon and texts. initListener sends toggles through switchRequest, with a consent dialog only
 * when turning sync on, and sends unbinding through a confirm dialog. Both paths call the
 * presenter. Local state changes only in the presenter's success callbacks, and failures arrive
 * through getError.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.control

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.shape.view.ShapeButton
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * @Description: 马拉松
 */
class ThirdPartyControlAc : BaseActivity<ThirdPartyControlAcPresenter>(), ThirdPartyControlActView {
    override fun getLayoutId(): Int {
        return R.layout.ac_marathon_thirdparty_control
    }

    override fun initPresenter(): ThirdPartyControlAcPresenter {
        return ThirdPartyControlAcPresenter()
    }

    /**
     * 0表示关闭 1表示打开
     */
    private var syncSwitch: Int? = 0
    /**
     * Shown in the title and substituted into every formatted string; it is also the value passed
     * to presenter.unBind.
     */
    private var appName: String? = ""
    /**
     * Passed to presenter.switchState as its second argument.
     */
    private var source: String? = ""
    /**
     * Mirrors syncSwitch == 1 and is flipped together with syncSwitch after each successful
     * toggle.
     */
    private var isOpen: Boolean = true

    override fun initView() {

    }

    override fun loadData() {
        // If extras is null these safe calls give null, so syncSwitch becomes null and isOpen
        // false. If only the key is missing, getInt gives 0.
        appName = intent.extras?.getString("appName")
        syncSwitch = intent.extras?.getInt("syncSwitch")
        source = intent.extras?.getString("source")
        isOpen = syncSwitch == 1
        // Must run after isOpen is derived, since the icon is chosen from it.
        switchState()
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text = appName
        // String.format fills the placeholder with appName; a null appName prints as "null".
        findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.marathon_disconnect).format(appName)
        findViewById<TextView>(R.id.tvContent).text =
            getString(R.string.marathon_disconnect_tip1).format(appName)
        // This string takes two arguments, and both are filled with appName.
        findViewById<TextView>(R.id.tvHint).text =
            getString(R.string.marathon_disconnect_tip2).format(appName, appName)
        findViewById<TextView>(R.id.tvPrivacyPolicy).text =
            getString(R.string.marathon_privacy_policy).format(appName)
    }

    override fun initListener() {
        // Turning sync on first asks for agreement in a dialog, while turning it off sends the
        // request at once. The 1000 ms single debounce ignores repeat taps inside that window, so
        // a quick double tap starts only one request.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlStateSwitch), 1000) {
            if (!isOpen) {
                showOpenDialog()
            } else {
                switchRequest()
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<ShapeButton>(R.id.sbDisConnect), 1000) {
            showClosedDialog()
        }
    }

    /**
     * 根据开关状态切换图标
     */
    private fun switchState() {
        // The image is set as the view background rather than its source.
        findViewById<ImageView>(R.id.ivStateSwitch).setBackgroundResource(
            if (isOpen) {
                R.mipmap.icon_marathon_state_open
            } else {
                R.mipmap.icon_marathon_state_closed
            }
        )
    }

    /**
     * Also the failure path for both presenter calls, so it clears any WaitDialog left by
     * switchRequest or unbinding.
     */
    override fun getError(msg: String?) {
        WaitDialog.dismiss()
        msg?.let { ToastUtils.showShort(it) }
    }

    private fun showOpenDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val shape = v.findViewById<SkinCompatShapeLinearLayout>(R.id.shape)
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                // The title is hidden, so only the message and the two buttons show.
                tvTitle.visibility = android.view.View.GONE
                tvMsg.text =
                    getString(R.string.marathon_third_party_tip).format(appName)
                tvCancel.text = getString(R.string.common_cancel)
                tvGh.text = getString(R.string.common_agree)
                shape.setSolidGradientColors(R.color.white, R.color.white)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                // The request starts first and the dialog then closes at once, whatever the
                // result.
                tvGh.setOnClickListener {
                    switchRequest()
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true).setCancelable(false)
            .setBkgInterceptTouch(true).show()
    }

    /**
     * Shows a wait dialog and passes the current syncSwitch. The presenter sends its opposite.
     * Example: syncSwitch 1 sends 0, and on success isOpen goes from true to false, syncSwitch
     * becomes 0 and the closed icon is shown. On failure nothing here changes, so the icon keeps
     * its old state.
     */
    private fun switchRequest() {
        WaitDialog.show(getString(R.string.common_commiting))
        presenter.switchState(syncSwitch, source) {
            WaitDialog.dismiss()
            isOpen = !isOpen
            syncSwitch = if (isOpen) {
                1
            } else {
                0
            }
            switchState()
        }
    }

    private fun showClosedDialog() {
        CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvTitle.text =
                    getString(R.string.marathon_third_party_tip1).format(appName)
                tvMsg.text =
                    getString(R.string.marathon_third_party_tip2).format(appName)
                tvCancel.text = getString(R.string.common_cancel)
                tvGh.text = getString(R.string.common_disconnect)
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    WaitDialog.show(getString(R.string.common_commiting))
                    // The activity finishes only in the success callback; on failure the screen
                    // stays and getError shows the message.
                    presenter.unBind(appName) {
                        WaitDialog.dismiss()
                        finish()
                    }
                    // Closes the confirm dialog while the request is still running; the WaitDialog
                    // stays until success or getError.
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true).setCancelable(false)
            .setBkgInterceptTouch(true).show()
    }
}
