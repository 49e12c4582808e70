/*
 * Collects a phone number or email address for a forgot-password, change-password or set-password
 * flow, sends a verification code to it, and then opens SryzmAc. Two intent extras drive
 * everything. LOGIN_TYPE (0 for phone, any other value for email) picks which field is shown, and
 * TYPE ("WJ", "SZ" or anything else) picks the title and how the send button proceeds. Phone flows
 * pass through a picture code: presenter.getGvCode answers through gvCodeSuccess, which shows a
 * dialog; that dialog's confirm button calls getVerifyCodeSend2, and verifyCodeSend2 opens the
 * next screen. Email flows call presenter.sendEmail with success and failure lambdas and move on
 * through skipToNext.
 */
package com.eldeza.app.ui.activity.lg.wjmm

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
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.CheckPhoneExist
import com.eldeza.app.bean.CurrentLoginUserInfo
import com.eldeza.app.bean.DeviceMenber
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.GvCode
import com.eldeza.app.bean.LoginByPhoneWithVerifyCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.SecurityVerifyLogin
import com.eldeza.app.bean.SetPassword
import com.eldeza.app.bean.Token
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeCheck
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.ui.activity.lg.sryzm.SryzmAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.ac_wjmm.*
import skin.support.content.res.SkinCompatResources

class WjmmAc : BaseActivity<YzmPresenter>(), YzmView {

    private var TAG: String = "WjmmAc"
    /**
     * Image view inside the picture-code dialog, assigned in onBind and kept so that a newer
     * picture can be loaded into the open dialog without rebuilding it.
     */
    private var ivGvCode: ImageView? = null
    /**
     * Latest picture-code response; it is replaced on every showGvCode call, so the confirm button
     * always validates against the newest one.
     */
    private var gvCode: GvCode? = null
    /**
     * 0 means phone mode; any other value shows the email field. It is read from LOGIN_TYPE with 0
     * as the default when the extra is missing.
     */
    private var loginType: Int = 0
    /**
     * Picture-code dialog; a new one is built whenever this is null or no longer showing.
     */
    private var gvCodeDialog: CustomDialog? = null

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    override fun initView() {
        BarUtils.transparentNavBar(this)

        loginType = intent.getIntExtra("LOGIN_TYPE", 0)
        if (loginType == 0) {
            etPhone.visibility = View.VISIBLE
            tvCountryCode.visibility = View.VISIBLE
            etEmail.visibility = View.GONE
            // The same PHONE extra carries either a phone number or an email address, depending on
            // loginType.
            etPhone.setText(intent.getStringExtra("PHONE"))
        } else {
            etPhone.visibility = View.GONE
            tvCountryCode.visibility = View.GONE
            etEmail.visibility = View.VISIBLE
            etEmail.setText(intent.getStringExtra("PHONE"))
        }
        // "WJ" is titled forget password; "SZ" is titled fix password and locks the phone field;
        // any other or missing TYPE is titled set password.
        if (intent.getStringExtra("TYPE") == "WJ") {
            tvWjmm.text = resources.getString(R.string.IDS_login_forget_password)
        } else if (intent.getStringExtra("TYPE") == "SZ") {
            tvWjmm.text = resources.getString(R.string.setting_fix_password)
            etPhone.isEnabled = false
        } else {
            tvWjmm.text = resources.getString(R.string.IDS_login_set_password)
        }


        // Sets the send button's starting state from the prefilled text, using the same thresholds
        // as the text watchers. For example, a prefilled "1234" (4 characters) leaves it disabled,
        // while "12345" enables it.
        if (loginType == 0) {
            if (etPhone.text!!.length >= 5) {
                shaYzm.isEnabled = true
                shaYzm.setSolidGradientColors(
                    R.color.btn_click_start_color, R.color.btn_click_end_color
                )
            } else {
                shaYzm.isEnabled = false
                shaYzm.setSolidGradientColors(
                    R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                )
            }
        } else if (loginType == 1) {
            // A prefilled "a@b" enables the button; text without "@" disables it. A loginType
            // other than 0 or 1 always starts disabled.
            if (null == etEmail.text || !etEmail.text!!.contains("@")) {
                shaYzm.isEnabled = false
                shaYzm.setSolidGradientColors(
                    R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                )
            } else {
                shaYzm.isEnabled = true
                shaYzm.setSolidGradientColors(
                    R.color.btn_click_start_color, R.color.btn_click_end_color
                )
            }
        } else {
            shaYzm.isEnabled = false
            shaYzm.setSolidGradientColors(
                R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
            )
        }
    }

    override fun loadData() {
        // Shows the country code stored under "countryCode" with a "+" prefix; validateGvCode
        // sends the same stored value with the phone number.
        tvCountryCode.text = "+" + SPUtils.getInstance().getInt("countryCode")
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_wjmm
    }

    override fun initListener() {

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                et: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Only the length is checked here (5 or more characters), not whether the text is
                // all digits; the enabled state and the gradient colours always change together.
                if (et!!.length >= 5) {
                    shaYzm.isEnabled = true
                    shaYzm.setSolidGradientColors(
                        R.color.btn_click_start_color, R.color.btn_click_end_color
                    )
                } else {
                    shaYzm.isEnabled = false
                    shaYzm.setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                    )
                }
            }

            override fun afterTextChanged(et: Editable?) {

            }
        })
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                et: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Only the presence of "@" is checked while typing; the stricter AllUtils.isEmail
                // check runs when the button is clicked.
                if (TextUtils.isEmpty(et) || null == et || !et.contains("@")) {
                    shaYzm.isEnabled = false
                    shaYzm.setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                    )

                } else {
                    shaYzm.isEnabled = true
                    shaYzm.setSolidGradientColors(
                        R.color.btn_click_start_color, R.color.btn_click_end_color
                    )
                }
            }

            override fun afterTextChanged(et: Editable?) {

            }
        })

        // Close icon in the title bar, debounced to one click per 1000 ms; the finish override
        // adds the bottom-out animation.
        ClickUtils.applySingleDebouncing(abc.rightIconView, 1000) {
            finish()
        }


        // Debounced send button: it validates the visible field first, then routes by TYPE.
        ClickUtils.applySingleDebouncing(shaYzm, 1000) {
            // Phone mode only rejects blank input after trimming; email mode requires
            // AllUtils.isEmail to accept the address.
            if (loginType == 0 && TextUtils.isEmpty(etPhone.text.toString().trim())) {
                ToastUtils.showShort(resources.getString(R.string.IDS_login_correct_phone_num))
            } else if (loginType == 1 && !AllUtils.isEmail(etEmail.text.toString().trim())) {
                ToastUtils.showShort(resources.getString(R.string.login_email_empty_hint))
            } else {
                // Forget-password first asks the server whether the account exists; for phones the
                // answer arrives in checkPhoneExist, which then continues the flow.
                if (intent.getStringExtra("TYPE") == "WJ") {
                    // 0 手机号，1 邮箱
                    if (loginType == 0) {
                        presenter.checkPhoneExist(etPhone.text.toString())
                    } else {
                        presenter.checkEmailExist(etEmail.text.toString())
                    }

                } else if (intent.getStringExtra("TYPE") == "SZ") {
                    // Change-password accepts only the value stored under SPUtils key "PHONE", and
                    // that key is compared for both phone and email. On a mismatch a toast is
                    // shown and nothing is sent.
                    if (loginType == 0 && etPhone.text.toString().trim() != SPUtils.getInstance()
                            .getString("PHONE")
                    ) {
                        ToastUtils.showShort(resources.getString(R.string.wj_ts))
                    } else if ((loginType == 1 && etEmail.text.toString().trim() != SPUtils.getInstance()
                            .getString("PHONE"))
                    ) {
                        ToastUtils.showShort(resources.getString(R.string.login_email_error))
                    } else {
                        if (loginType == 0) {
                            presenter.getGvCode()
                        } else {
                            WaitDialog.show(R.string.common_commiting)
                            // Both lambdas dismiss the wait dialog; only the first, success lambda
                            // moves on to skipToNext.
                            presenter.sendEmail(2, etEmail.text.toString().trim(), {
                                WaitDialog.dismiss()
                                skipToNext()
                            }, {
                                WaitDialog.dismiss()
                            })
                        }
                    }
                } else {
                    // Any TYPE other than "WJ" or "SZ" skips both the existence check and the
                    // stored-value comparison.
                    if (loginType == 0) {
                        presenter.getGvCode()
                    } else {

                        WaitDialog.show(R.string.common_commiting)
                        presenter.sendEmail(2, etEmail.text.toString().trim(), {
                            WaitDialog.dismiss()
                            skipToNext()
                        }, {
                            WaitDialog.dismiss()
                        })

                    }
                }
            }
        }
    }

    /**
     * Used only by the email paths, so the email address travels under the "PHONE" key. Because
     * putExtra replaces a value with the same key, TYPE "WJ" first gets "YZM" and then "WJ"; "SZ"
     * stays "SZ", and any other TYPE becomes "YZM".
     */
    private fun skipToNext() {
        val i = Intent(this, SryzmAc::class.java)
        i.putExtra("PHONE", etEmail.text.toString().trim())
        i.putExtra("LOGIN_TYPE", loginType)
        if (intent.getStringExtra("TYPE") == "SZ") {
            i.putExtra("TYPE", "SZ")
        } else {
            i.putExtra("TYPE", "YZM")
        }
        if (intent.getStringExtra("TYPE") == "WJ") {
            i.putExtra("PHONE", etEmail.text.toString().trim())
            i.putExtra("TYPE", "WJ")
            i.putExtra("LOGIN_TYPE", loginType)
        }
        startActivity(i)
    }

    /**
     * On code 200 it opens SryzmAc with the phone number and TYPE mapped to "WJ", "SZ" or "YZM";
     * any other code is only logged.
     */
    override fun verifyCodeSend(v: VerifyCodeSend) {
        LogUtils.i(TAG, "verifyCodeSend v.code:" + v.code + ",v.message:" + v.message)
        if (v.code == 200) {
            val i = Intent(this, SryzmAc::class.java)
            i.putExtra("PHONE", etPhone.text.toString().trim())
            i.putExtra("LOGIN_TYPE", loginType)
            if (intent.getStringExtra("TYPE") == "WJ") {
                i.putExtra("TYPE", "WJ")
            } else if (intent.getStringExtra("TYPE") == "SZ") {
                i.putExtra("TYPE", "SZ")
            } else {
                i.putExtra("TYPE", "YZM")
            }
            startActivity(i)
        }
    }

    /**
     * This and the other empty overrides exist only to satisfy YzmView and do nothing on this
     * screen.
     */
    override fun verifyCodeCheck(v: VerifyCodeCheck) {

    }

    override fun loginByPhoneWithVerifyCode(v: LoginByPhoneWithVerifyCode) {

    }

    override fun loginByPhoneWithPassword(v: LoginByPhoneWithVerifyCode) {
    }

    override fun thirdBinding(v: Token) {
    }

    override fun appUpdateVersion(v: AppUpdateVersion) {
    }

    override fun securityVerifyLogin(v: SecurityVerifyLogin) {
    }

    override fun token(v: Token) {

    }

    override fun currentLoginUserInfo(v: CurrentLoginUserInfo) {

    }

    override fun setPassword(v: SetPassword) {

    }

    override fun phoneOpenId(v: String) {

    }

    /**
     * v.data == true treats a null or false data value like a failure. A non-200 code or a
     * non-true answer shows a centred "account not registered" notification, and nothing is sent.
     */
    override fun checkPhoneExist(v: CheckPhoneExist) {
        LogUtils.i(TAG, "checkPhoneExist v.code:" + v.code + ",v.message:" + v.message)
        if (v.code == 200 && v.data == true) {
            if (loginType == 0) {
                presenter.getGvCode()
            } else {
                WaitDialog.show(R.string.common_commiting)
                presenter.sendEmail(2, etEmail.text.toString().trim(), {
                    WaitDialog.dismiss()
                    skipToNext()
                }, {
                    WaitDialog.dismiss()
                })
            }
        } else {
            PopNotification.show(
                getResources().getString(
                    R.string.IDS_login_account_no_register
                )
            ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        }
    }

    /**
     * Decodes the base64 picture. A null bitmap only shows a toast and leaves any open dialog as
     * it is. If the dialog is already showing (after a refresh or a failed check), the new picture
     * is loaded into ivGvCode; otherwise a new dialog is built.
     */
    private fun showGvCode(gvCodeBean: GvCode) {
        gvCode = gvCodeBean
        val bitmap = AllUtils.base64ToBitmap(gvCode!!.data.imageBase64)
        if (bitmap == null) {
            ToastUtils.showShort(getString(R.string.login_gv_code_error))
        } else {
            if (gvCodeDialog != null && gvCodeDialog!!.isShow) {
                Glide.with(this).load(bitmap)
                    .into(ivGvCode!!)
            } else {
                // 首次显示，创建dialog
                gvCodeDialog = CustomDialog.build().setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_gvc) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val sclBack = v.findViewById<ShapeConstraintLayout>(R.id.sclBack)
                        val rlInput = v.findViewById<ShapeRelativeLayout>(R.id.rlInput)
                        val rlClose = v.findViewById<RelativeLayout>(R.id.rlClose)
                        val etGvCode = v.findViewById<EditText>(R.id.etGvCode)
                        // Stored in the field so that later calls to showGvCode can reuse it while
                        // this dialog stays open.
                        ivGvCode = v.findViewById<ImageView>(R.id.ivGvCode)
                        val rlRefresh = v.findViewById<RelativeLayout>(R.id.rlRefresh)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)

                        Glide.with(this@WjmmAc).load(bitmap)
                            .into(ivGvCode!!)

                        // Colours are read through SkinCompatResources so the dialog follows the
                        // current skin.
                        sclBack.shapeDrawableBuilder.setSolidColor(
                            SkinCompatResources.getColor(
                                this@WjmmAc.context, R.color.windowBackground
                            )
                        ).intoBackground()
                        rlInput.shapeDrawableBuilder.setSolidColor(
                            SkinCompatResources.getColor(
                                this@WjmmAc.context, R.color.layoutView_bgColor
                            )
                        ).intoBackground()

                        // The reply comes back through gvCodeSuccess to showGvCode, which takes
                        // the reload branch because this dialog is still showing.
                        ClickUtils.applySingleDebouncing(rlRefresh, 1000) {
                            presenter.getGvCode()
                        }
                        rlClose.setOnClickListener { gvCodeDialog?.dismiss() }
                        tvCancel.setOnClickListener { gvCodeDialog?.dismiss() }
                        // gvCode is read when the button is clicked, not when the dialog was
                        // bound, so a refreshed code is used.
                        ClickUtils.applySingleDebouncing(tvConfirm, 1000) {
                            // 校验图形验证码
                            validateGvCode(etGvCode.text?.toString(), gvCode!!)
                        }
                    }
                }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false)
                // Because of setCancelable(false), the dialog closes only through the close icon,
                // the cancel button or a successful verifyCodeSend2.
                gvCodeDialog?.show()
            }
        }
    }

    override fun editMemberAccount(v: EditMemberAccount) {
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
    }

    /**
     * Each presenter error routed here is logged with its code and message, and the user sees one
     * generic connection toast.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError msg:$msg, e.code:${e.code},e.message:${e.message}")
        ToastUtils.showShort(getString(R.string.common_connect_service_error))
    }


    override fun gvCodeSuccess(v: GvCode) {
        showGvCode(v)
    }

    /**
     * Null or empty input shows a toast and sends nothing. Otherwise the trimmed phone number, the
     * code bean, the typed text and the stored country code go to the presenter.
     */
    private fun validateGvCode(inputGvCode: String?, gvCodeBean: GvCode) {
        if (TextUtils.isEmpty(inputGvCode)) {
            ToastUtils.showShort(getString(R.string.login_gv_code))
        } else {
            presenter.getVerifyCodeSend2(
                etPhone.text.toString().trim(), gvCodeBean, inputGvCode, SPUtils.getInstance().getInt("countryCode")
            )
        }
    }

    /**
     * On a non-200 code the server message is shown and a new picture code is requested, which
     * reloads into the open dialog. On 200 the TYPE mapping matches skipToNext, and the dialog is
     * dismissed after SryzmAc is started.
     */
    override fun verifyCodeSend2(v: VerifyCodeSend) {
        if (v.code != 200) {
            ToastUtils.showShort(v.message)

            // 重新获取图片验证码
            presenter.getGvCode()
        } else {
            val i = Intent(this, SryzmAc::class.java)
            i.putExtra("PHONE", etPhone.text.toString().trim())
            i.putExtra("LOGIN_TYPE", loginType)
            if (intent.getStringExtra("TYPE") == "SZ") {
                i.putExtra("TYPE", "SZ")
            } else {
                i.putExtra("TYPE", "YZM")
            }
            if (intent.getStringExtra("TYPE") == "WJ") {
                i.putExtra("PHONE", etPhone.text.toString().trim())
                i.putExtra("TYPE", "WJ")
            }
            startActivity(i)
            gvCodeDialog?.dismiss()
        }
    }

    /**
     * Plays no enter animation and the bottom-out exit animation, for every way this screen
     * closes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun updatePasswordByPhone(v: UpdatePasswordByPhone) {
    }

    override fun deviceMenber(v: DeviceMenber) {
    }


}
