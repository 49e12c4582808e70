/*
 * Builds a settings screen that shows the stored phone, the cache size and the current language,
 * and reacts to taps on its rows. initView fills in the right-hand texts from preferences and
 * CacheDataManager, and initListener connects the rows to confirm dialogs, other screens and a
 * bottom language picker. Logging out takes two steps: the confirm button asks the presenter to
 * log out, and the reply arrives in logout, which clears the stored session keys, releases the
 * Bluetooth device and opens YzmAc. The field yy is shared by initView, the language dialog and
 * onSinglePicker.
 */
package com.eldeza.app.ui.fragment.mi.sz

import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.addapp.pickers.picker.SinglePicker
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.App
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.wjmm.WjmmAc
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.MiPresenter
import com.eldeza.app.ui.fragment.mi.MiView
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.eldeza.app.ui.fragment.mi.sz.zczh.ZxzhAcTs
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.CacheDataManager
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.view.SkinCompatSettingBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.ble.EasyBLE
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import skin.support.content.res.SkinCompatResources

/**
 * 设置
 */
class SzAc : BaseActivity<MiPresenter>(), MiView {
    // 语言
    var yy = ""
    /**
     * Assigned only inside onSinglePicker, which runs when the language dialog binds its view. The
     * save button reads it there, so it must not be touched before that dialog has been shown.
     */
    lateinit var picker: SinglePicker<String>

    override fun initPresenter(): MiPresenter {
        return MiPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_sz
    }

    override fun initView() {
        findViewById<SkinCompatSettingBar>(R.id.setSjh).setRightText(SPUtils.getInstance().getString("PHONE"))

        // CacheDataManager reports the size as text, and the exact string "0K" counts as an empty
        // cache, so the row shows the no-cache label in place of a zero size.
        findViewById<SkinCompatSettingBar>(R.id.setQlhc).setRightText(
            if (CacheDataManager.getTotalCacheSize(this@SzAc) == "0K") {
                getString(R.string.sz_no_cache)
            } else {
                CacheDataManager.getTotalCacheSize(this@SzAc)
            }
        )

        // 1 = Chinese, 2 = English
        yy = if (SPUtils.getInstance().getInt("Language") == 2) {
            getString(R.string.watch_english)
        } else {
            getString(R.string.watch_chinese)
        }

        findViewById<SkinCompatSettingBar>(R.id.setYy).setRightText(yy)

    }

    override fun initListener() {
        // 手机号
        findViewById<SkinCompatSettingBar>(R.id.setSjh).setOnClickListener {

        }

        // 清理缓存
        findViewById<SkinCompatSettingBar>(R.id.setQlhc).setOnClickListener {
            // When the cache is already "0K", a tap does nothing and no dialog opens.
            if (CacheDataManager.getTotalCacheSize(this@SzAc) == "0K") {

            } else {
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                        val tvGb = v.findViewById<TextView>(R.id.tvQx)
                        val tvYy = v.findViewById<TextView>(R.id.tvGh)
                        val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                        tvTitle.text = this@SzAc.resources.getString(R.string.setting_whether_clean_cache)
                        tvMsg.visibility = View.GONE
                        tvGb.text = this@SzAc.resources.getString(R.string.common_cancel)
                        tvYy.text = this@SzAc.resources.getString(R.string.common_confirm)
                        tvGb.setOnClickListener {
                            dialog.dismiss()
                        }
                        // After clearing, the size is read again instead of being set straight to
                        // the no-cache label. The row therefore shows whatever CacheDataManager
                        // still reports.
                        tvYy.setOnClickListener {
                            CacheDataManager.clearAllCache(this@SzAc)

                            findViewById<SkinCompatSettingBar>(R.id.setQlhc).setRightText(
                                if (CacheDataManager.getTotalCacheSize(this@SzAc) == "0K") {
                                    getString(R.string.sz_no_cache)
                                } else {
                                    CacheDataManager.getTotalCacheSize(this@SzAc)
                                }
                            )

                            ToastUtils.showShort(getString(R.string.sz_clear_cache_success))

                            dialog.dismiss()
                        }
                    }
                }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setFullScreen(true)
            }

        }

        // Logout button: it asks for confirmation before calling the presenter.
        findViewById<SkinCompatShapeButton>(R.id.shaTcdl).setOnClickListener {
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                override fun onBind(dialog: CustomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvGb = v.findViewById<TextView>(R.id.tvQx)
                    val tvYy = v.findViewById<TextView>(R.id.tvGh)
                    val tvMsg = v.findViewById<TextView>(R.id.tvMsg)

                    tvTitle.text = this@SzAc.resources.getString(R.string.setting_whether_logout_account)
                    tvMsg.visibility = View.GONE
                    tvGb.text = this@SzAc.resources.getString(R.string.common_cancel)
                    tvYy.text = this@SzAc.resources.getString(R.string.setting_logout_account)
                    tvGb.setOnClickListener {
                        dialog.dismiss()
                    }
                    tvYy.setOnClickListener {
                        // These two keys are emptied on confirm before the server replies, so they
                        // are cleared even if the logout request later fails.
                        SPUtils.getInstance().put("ExpectedDateOfConfinement", "")
                        SPUtils.getInstance().put("AntenatalCareList", "")
                        // The result comes back asynchronously through logout(v) or getError.
                        presenter.getLogout()
                        dialog.dismiss()
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true)
        }

        // 修改密码
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setXgmm), 1 * 1000) {
            val phone = SPUtils.getInstance().getString("PHONE")
            var type = if (phone.contains("@")) {
                1
            } else {
                0
            }
            val intent = Intent(this, WjmmAc::class.java)
            // The TYPE "SZ" extra is passed along with the login type and the stored value.
            intent.putExtra("TYPE", "SZ")
            intent.putExtra("LOGIN_TYPE", type)
            intent.putExtra("PHONE", phone)
            startActivity(intent)
        }

        // 注消账号
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setZxzh), 1 * 1000) {
            ActivityUtils.startActivity(ZxzhAcTs::class.java)
        }

        // Both rows open the same H5 screen, told apart only by the TYPE extra ("collect_list" or
        // "share_list").
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setCjqd), 1 * 1000) {
            val intent = Intent(this@SzAc, AgreementH5Ac::class.java)
            intent.putExtra("TYPE", "collect_list")
            startActivity(intent)
        }

        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setGxqd), 1 * 1000) {
            val intent = Intent(this@SzAc, AgreementH5Ac::class.java)
            intent.putExtra("TYPE", "share_list")
            startActivity(intent)
        }

        // 语言
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatSettingBar>(R.id.setYy), 1 * 1000) {
            val alertDialog = BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                override fun onBind(dialog: BottomDialog, v: View) {
                    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                    val tvQx = v.findViewById<TextView>(R.id.txQx)
                    val tvBc = v.findViewById<TextView>(R.id.txBc)
                    val pickerView = v.findViewById<LinearLayout>(R.id.picker_single)

                    // The order of this array defines the index mapping: index 0 is Chinese and
                    // index 1 is English. It matches stored values 1 and 2.
                    val metric = arrayOf(
                        this@SzAc.getString(R.string.watch_chinese),
                        this@SzAc.getString(R.string.watch_english)
                    )

                    // yy is reset from preferences each time the dialog opens, so an earlier
                    // scroll that was cancelled does not carry over into the initial selection.
                    yy = if (SPUtils.getInstance().getInt("Language") == 2) metric[1] else metric[0]
                    pickerView.addView(onSinglePicker(metric))

                    tvTitle.text = this@SzAc.getString(R.string.watch_language_setting)

                    tvBc.setOnClickListener {
                        // The saved choice comes from the picker's selected index, not from the
                        // wheel listener's yy.
                        yy = metric[picker.selectedIndex]
                        findViewById<SkinCompatSettingBar>(R.id.setYy).setRightText(yy)
                        // The new label is compared with the Chinese string to pick the stored
                        // code, 1 for Chinese and 2 for anything else.
                        if (yy == this@SzAc.getString(R.string.watch_chinese)) {
                            SPUtils.getInstance().put("Language", 1)
                        } else {
                            SPUtils.getInstance().put("Language", 2)
                        }

                        // From API 24 (N) the locale is applied through a separate helper. Older
                        // versions use the other one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            LanguageUtil.setAppLanguageApi24(context!!)
                        } else {
                            LanguageUtil.setAppLanguage(context!!)
                        }

                        // A restart is needed so that already created screens pick up the new
                        // locale resources.
                        reStartActivity()

                        dialog.dismiss()
                    }

                    tvQx.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            })
                .setAllowInterceptTouch(false)
                .show()
        }
    }

    /**
     * Rebuilds the app UI from MainActivity after a language change.
     */
    private fun reStartActivity() {
        // The application's own activity list is closed first. The safe call means nothing is
        // closed when getApplication returns null.
        App.getApplication()?.closeActivityList()

        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops the existing task, so MainActivity becomes the
        // only screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

        // Passing 0 for both animations makes the restart happen without a transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Creates the wheel for the given labels, stores it in picker and returns its view for the
     * dialog to embed.
     */
    private fun onSinglePicker(metric: Array<String>): View {
        picker = SinglePicker<String>(this, metric)
        picker.setCanLoop(false)

        var i = 0
        var j = 0

        // Each pass overwrites i, so the result depends on the last label. With yy equal to
        // English, pass 0 sets i=0 and pass 1 sets i=1. With yy equal to Chinese, both passes
        // leave i=0.
        for (i1 in metric) {
            i = if (i1 == yy) j else 0
            j++
        }

        picker.setSelectedIndex(i)

        picker.setOuterLabelEnable(true)
        picker.setLineVisible(true)
        picker.setLineColor(SkinCompatResources.getColor(context!!, R.color.dialogLineColor))
        picker.setSelectedTextColor(SkinCompatResources.getColor(context!!, R.color.defaultTextColor))
        picker.setUnSelectedTextColor(SkinCompatResources.getColor(context!!, R.color.shallowTextColor))

        // Scrolling updates yy live, but the save button reads the selected index again.
        picker.setOnSingleWheelListener { index, item ->
            yy = item
        }

        return picker.getContentView()
    }

    /**
     * This screen needs no startup request, and most MiView callbacks below are left empty because
     * it does not use them.
     */
    override fun loadData() {

    }

    override fun memberAccountDetail(v: MemberAccountDetail) {

    }

    override fun verifyCodeSend(v: VerifyCodeSend) {

    }

    override fun cancellation(v: VerifyCodeSend) {

    }

    override fun editNickname(v: EditMemberAccount) {

    }

    override fun editMemberAccount(v: EditMemberAccount) {

    }

    override fun avatar(v: EditMemberAccount) {

    }

    /**
     * 请求错误
     */
    override fun getError(e: ApiException, msg: String?) {
        // The server-supplied msg is preferred. When it is null, the exception's own message is
        // shown.
        PopNotification.show(
            msg ?: e.message
        ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)).showLong()
    }

    override fun nickname(v: EditMemberAccount) {

    }

    /**
     * The reply message is shown for every response code, but the session is torn down only on
     * code 200.
     */
    override fun logout(v: EditMemberAccount) {
        PopNotification.show(v.msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)).showLong()
        if (v.code == 200) {
            AllUtils.clearTime()
            SPUtils.getInstance().remove("IOTTOKEN")
            SPUtils.getInstance().remove("TOKEN")
            SPUtils.getInstance().remove("REFRESHTOKEN")
            SPUtils.getInstance().remove("PHONE")
            SPUtils.getInstance().remove("nickname")
            SPUtils.getInstance().remove("avatar")
            SPUtils.getInstance().remove("avatarStatus")
            SPUtils.getInstance().remove("firmwareVersion")
            SPUtils.getInstance().remove("IM")
            // The device key is read for disconnect and release before it is removed below.
            // Removing it first would pass an empty or missing id.
            EasyBLE.getInstance().disconnectConnection(SPUtils.getInstance().getString("DEVICE"))
            EasyBLE.getInstance().releaseConnection(SPUtils.getInstance().getString("DEVICE"))
            SPUtils.getInstance().remove("DEVICE")
            SPUtils.getInstance().remove("ENTERPRISEID")
            SPUtils.getInstance().remove("ROLE")
            // Opens YzmAc with TYPE "ZX". This screen is not finished here, so it stays on the
            // back stack.
            val intent = Intent(this, YzmAc::class.java)
            intent.putExtra("TYPE", "ZX")
            startActivity(intent)
        }
    }

    override fun medalCount(rsp: MedalCountRsp) {

    }

    override fun removeAccountByPhone(v: UpdatePasswordByPhone) {

    }
}
