/*
 * Runs an account-deletion screen: it shows the stored login, gets a verification code, asks for
 * confirmation, then asks the presenter to remove the account. The value in phone, read once in
 * initView, picks every branch: with an "@" the countdown calls sendEmail, without one it asks for
 * a graphic code. gvCodeSuccess shows that image in a dialog, and the typed value goes to
 * getVerifyCodeSend2, whose reply either starts the countdown or loads a new image. A 200 reply in
 * removeAccountByPhone leads to getAccountCancellation. A successful cancellation then clears
 * stored session, profile and device keys, unbinds the saved BLE device and opens YzmAc.
 */
package com.eldeza.app.ui.fragment.mi.sz.zczh

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.GvCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.MiPresenter
import com.eldeza.app.ui.fragment.mi.MiView
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.CountdownView
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.ble.EasyBLE
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import skin.support.content.res.SkinCompatResources

/**
 * Acts as the presenter's MiView, but only the code, removal and cancellation callbacks do
 * anything here; the rest are left empty.
 */
class ZxzhAc : BaseActivity<MiPresenter>(), MiView {

    /**
     * Login read from the SPUtils key "PHONE". If nothing is stored it stays empty, and the
     * countdown then takes the phone path because the string has no "@".
     */
    private var phone = ""
    /**
     * Kept so that a second graphic code reuses the dialog while it is showing, instead of
     * stacking a new one.
     */
    private var gvCodeDialog: CustomDialog? = null
    /**
     * Set by the dialog's onBind. showGvCode's else branch loads later images into it, so it must
     * be bound before a refresh arrives.
     */
    private var ivGvCode: ImageView? = null
    /**
     * Latest graphic code. Confirm reads this field at tap time, so the one sent always matches
     * the image last shown.
     */
    private var gvCode: GvCode? = null

    /**
     * Passes the message-only error to the MiView default rather than the BaseActivity one.
     */
    override fun getError(msg: String?) {
        super<MiView>.getError(msg)

    }

    override fun initPresenter(): MiPresenter {
        return MiPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_zczh
    }

    override fun initView() {
        BarUtils.transparentNavBar(this)
        phone = SPUtils.getInstance().getString("PHONE")
        if (!TextUtils.isEmpty(phone)) {
            if (phone.contains("@")) {
                // An "@" is taken as an email, which is shown in full.
                findViewById<TextView>(R.id.tvLoginType).text =
                    getString(R.string.IDS_login_verify_email)
                findViewById<TextView>(R.id.tvSjh).text = phone
            } else {
                findViewById<TextView>(R.id.tvLoginType).text =
                    getString(R.string.IDS_login_verify_phone_num)
                // Keeps the first three characters and everything from index 7, so "13812345678"
                // shows as "138****5678". A stored number needs at least seven characters here.
                findViewById<TextView>(R.id.tvSjh).text =
                    phone.substring(0, 3) + "****" + phone.substring(7)
            }
        }
        // The colour comes from the skin resources, so the countdown follows the active theme.
        findViewById<CountdownView>(R.id.countdown).setTextColor(
            SkinCompatResources.getColor(
                this,
                R.color.app_cheng
            )
        )
    }

    override fun initListener() {

        // Repeat taps within 1000 ms are ignored, so one tap sends one request.
        ClickUtils.applySingleDebouncing(findViewById<CountdownView>(R.id.countdown), 1000) {
            if (phone.contains("@")) {
                // 邮箱发送验证码
                sendEmail()
            } else {
                // 手机号发送验证码
                presenter.getGvCode()
            }

        }


        // The watcher below enables this button only at six characters, but the empty check still
        // blocks an empty field before the confirmation dialog opens.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaQd), 1000) {
            if (findViewById<SkinCompatClearEditText>(R.id.etCode).text.toString().isEmpty()) {
                PopNotification.show(resources.getString(R.string.IDS_login_input_verify_code))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                    .showLong()
                return@applySingleDebouncing
            }
            showZxDialog()
        }


        findViewById<SkinCompatClearEditText>(R.id.etCode).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Only an exact length of 6 enables the button. Five or seven characters disable
                // it, and the gradient is swapped at the same time so the look matches the state.
                if (p0!!.length == 6) {
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = true
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(
                        R.color.btn_click_start_color,
                        R.color.btn_click_end_color
                    )
                } else {
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor,
                        R.color.shapeButton_shapeEndColor
                    )
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
    }

    override fun loadData() {

    }

    /**
     * Builds a two-choice confirmation with the third button hidden. "Think" only dismisses the
     * dialog, while the other button dismisses it and sends the removal request.
     */
    private fun showZxDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvBut3 = v.findViewById<TextView>(R.id.tvBut3)
                val tvBut1 = v.findViewById<TextView>(R.id.tvBut1)
                val tvBut2 = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvBut3.visibility = View.GONE
                tvMsg.text = resources.getString(R.string.common_zx_hint)
                tvBut1.text = resources.getString(R.string.common_think)
                tvBut2.text = resources.getString(R.string.common_zx)
                tvBut1.setOnClickListener {
                    dialog.dismiss()
                }
                tvBut2.setOnClickListener {
                    dialog.dismiss()
                    // The code is read from the activity's etCode when the button is tapped and
                    // then trimmed. The "@" test chooses email or phone removal.
                    if (phone.contains("@")) {
                        presenter.getRemoveAccountByEmail(
                            findViewById<SkinCompatClearEditText>(R.id.etCode).text.toString()
                                .trim()
                        )
                    } else {
                        presenter.getRemoveAccountByPhone(
                            findViewById<SkinCompatClearEditText>(R.id.etCode).text.toString()
                                .trim()
                        )
                    }
                }
            }
        })
            .setMaskColor(
                resources.getColor(R.color.color_transparent_50)
            )
            .setFullScreen(true)
    }


    /**
     * The countdown starts only if the presenter invokes the callback.
     */
    private fun sendEmail() {
        (presenter as MiPresenter).sendEmail(phone) {
            findViewById<CountdownView>(R.id.countdown).start()
        }
    }


    /**
     * Shows the server's message for a code send.
     */
    override fun verifyCodeSend(v: VerifyCodeSend) {
        PopNotification.show(v.message)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * Prefers the passed message and falls back to the exception's own message when it is null.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(msg ?: e.message)
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun removeAccountByPhone(v: UpdatePasswordByPhone) {
        // Only a code of exactly 200 counts as success; null or any other value just shows the
        // message. Success chains to getAccountCancellation, so deletion takes two requests.
        if (v.code == null || v.code != 200) {
            PopNotification.show(v.message)
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        } else {
            presenter.getAccountCancellation()
        }
    }

    override fun cancellation(v: VerifyCodeSend) {
        if (v.code == null || v.code != 200) {
            PopNotification.show(v.message)
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        } else {
            // The cleanup sits in onDismiss, so it runs only after the success notice closes.
            PopNotification.show(resources.getString(R.string.setting_withdraw_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
                .setDialogLifecycleCallback(object :
                    DialogLifecycleCallback<PopNotification?>() {
                    override fun onDismiss(dialog: PopNotification?) {
                        super.onDismiss(dialog)
                        AllUtils.clearTime()
                        SPUtils.getInstance().remove("IOTTOKEN")
                        SPUtils.getInstance().remove("TOKEN")
                        SPUtils.getInstance().remove("REFRESHTOKEN")
                        SPUtils.getInstance().remove("PHONE")
                        SPUtils.getInstance().remove("MEBEID")
                        SPUtils.getInstance().remove("IM")
                        SPUtils.getInstance().remove("firmwareVersion")
                        SPUtils.getInstance().remove("nickname")
                        SPUtils.getInstance().remove("avatar")
                        SPUtils.getInstance().remove("avatarStatus")
                        SPUtils.getInstance().remove("laber")
                        SPUtils.getInstance().remove("laberName")
                        // DEVICE is read for the three BLE calls before its key is removed below;
                        // removing it earlier would pass them an empty address.
                        EasyBLE.getInstance()
                            .disconnectConnection(SPUtils.getInstance().getString("DEVICE"))
                        EasyBLE.getInstance()
                            .releaseConnection(SPUtils.getInstance().getString("DEVICE"))
                        EasyBLE.getInstance()
                            .removeBond(SPUtils.getInstance().getString("DEVICE"))
                        SPUtils.getInstance().remove("DEVICE")
                        SPUtils.getInstance().remove("deviceName")
                        SPUtils.getInstance().remove("gpsTime")
                        SPUtils.getInstance().remove("HEIGHT")
                        SPUtils.getInstance().remove("WEIGHT")
                        SPUtils.getInstance().remove("gender")
                        SPUtils.getInstance().remove("birthdayYear")
                        SPUtils.getInstance().remove("isUp")
                        SPUtils.getInstance().remove("ENTERPRISEID")
                        SPUtils.getInstance().remove("ROLE")
                        // Opens YzmAc with TYPE "ZX".
                        val intent = Intent(this@ZxzhAc, YzmAc::class.java)
                        intent.putExtra("TYPE", "ZX")
                        startActivity(intent)
                    }
                })
        }
    }

    /**
     * Reached from the countdown tap, from the dialog's refresh and after a failed verify.
     */
    override fun gvCodeSuccess(v: GvCode) {
        showGvCode(v)
    }

    override fun medalCount(rsp: MedalCountRsp) {
    }


    override fun memberAccountDetail(v: MemberAccountDetail) {

    }


    override fun nickname(v: EditMemberAccount) {

    }

    override fun editMemberAccount(v: EditMemberAccount) {

    }

    override fun logout(v: EditMemberAccount) {

    }

    override fun avatar(v: EditMemberAccount) {

    }

    override fun editNickname(v: EditMemberAccount) {

    }


    /**
     * The image is decoded from base64. A null bitmap shows a toast and leaves any open dialog
     * unchanged.
     */
    private fun showGvCode(gv: GvCode) {
        gvCode = gv
        val bitmap = AllUtils.base64ToBitmap(gvCode!!.data.imageBase64)
        if (bitmap == null) {
            ToastUtils.showShort(getString(R.string.login_gv_code_error))
            return
        }

        // A new full-screen, non-cancelable dialog is built when none exists or the last one is
        // hidden. Otherwise only the new image is loaded into the existing view.
        if (gvCodeDialog == null || !gvCodeDialog!!.isShow) {
            gvCodeDialog =
                CustomDialog.build().setCustomView(object : OnBindView<CustomDialog>(
                    R.layout.layout_custom_gvc
                ) {
                    override fun onBind(bindDialog: CustomDialog, v: View) {
                        val sclBack = v.findViewById<ShapeConstraintLayout>(R.id.sclBack)
                        val rlInput = v.findViewById<ShapeRelativeLayout>(R.id.rlInput)
                        val rlBack = v.findViewById<RelativeLayout>(R.id.rlBack)
                        val etGvCode = v.findViewById<EditText>(R.id.etGvCode)
                        ivGvCode = v.findViewById<ImageView>(R.id.ivGvCode)
                        val rlRefresh = v.findViewById<RelativeLayout>(R.id.rlRefresh)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                        // Loads the bitmap decoded for this call; later images reach the view
                        // through the else branch.
                        Glide.with(this@ZxzhAc)
                            .load(bitmap)
                            .into(ivGvCode!!)

                        sclBack.shapeDrawableBuilder.setSolidColor(
                            SkinCompatResources.getColor(
                                context,
                                R.color.windowBackground
                            )
                        ).intoBackground()
                        rlInput.shapeDrawableBuilder.setSolidColor(
                            SkinCompatResources.getColor(
                                context, R.color.layoutView_bgColor
                            )
                        ).intoBackground()

                        // Its reply comes back through gvCodeSuccess and takes the reload branch,
                        // because this dialog is still showing.
                        ClickUtils.applySingleDebouncing(rlRefresh, 1000) {
                            presenter.getGvCode()
                        }

                        rlBack.setOnClickListener { gvCodeDialog?.dismiss() }

                        tvCancel.setOnClickListener { gvCodeDialog?.dismiss() }

                        ClickUtils.applySingleDebouncing(tvConfirm, 1000) {
                            val gvCodeInput = etGvCode.text?.toString()
                            // Reads the field rather than the captured parameter, so a refreshed
                            // code is validated.
                            validateGvCode(gvCodeInput, gvCode!!)
                        }
                    }
                })


                    .setMaskColor(
                        resources.getColor(R.color.color_transparent_50)
                    )
                    .setFullScreen(true)
                    .setCancelable(false)
            gvCodeDialog?.show()
        } else {
            Glide.with(this)
                .load(bitmap)
                .into(ivGvCode!!)
        }
    }

    /**
     * Empty or null input stops with a toast. Note that the number is read again from SPUtils, not
     * from the phone field.
     */
    private fun validateGvCode(gvCode: String?, gvCodeBean: GvCode) {
        if (TextUtils.isEmpty(gvCode)) {
            ToastUtils.showShort(getString(R.string.login_gv_code))
            return
        }
        presenter.getVerifyCodeSend2(SPUtils.getInstance().getString("PHONE"), gvCodeBean, gvCode!!)
    }

    /**
     * On a non-200 reply it shows the message and requests a fresh image, and the dialog stays
     * open. On success it starts the countdown and closes the dialog.
     */
    override fun verifyCodeSend2(v: VerifyCodeSend) {
        if (v.code == null || v.code != 200) {
            ToastUtils.showShort(v.message)
            presenter.getGvCode()
            return
        }
        findViewById<CountdownView>(R.id.countdown).start()
        gvCodeDialog?.dismiss()
    }

}
