/*
 * Password login screen that accepts either a phone number (with a chosen country code) or an
 * email, plus QQ and WeChat login through UmengClient. Text watchers enable the login button once
 * the inputs meet minimum lengths. Every login path is held back until the agreement checkbox is
 * ticked, and the privacy dialog resumes the chosen path when the user agrees. A successful
 * password reply stores IOTTOKEN and REFRESHTOKEN in SPUtils and requests a token; token() then
 * stores TOKEN and asks for the member's device, and deviceMenber() opens MainActivity. loginType,
 * mOpenId and mThirdPlatformType are the state shared between these callbacks, and SPUtils keys
 * carry values across screens and launches.
 */
package com.eldeza.app.ui.activity.lg.mmdl

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.AppUpdateVersion
import com.eldeza.app.bean.CheckPhoneExist
import com.eldeza.app.bean.CurrentLoginUserInfo
import com.eldeza.app.bean.DeviceMenber
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.LoginByPhoneWithVerifyCode
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.SecurityVerifyLogin
import com.eldeza.app.bean.SetPassword
import com.eldeza.app.bean.Token
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeCheck
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.ui.activity.lg.verifycode.AqdlAc
import com.eldeza.app.ui.activity.lg.bdsjh.BdsjhAc
import com.eldeza.app.ui.activity.lg.country.ChooseCountryAc
import com.eldeza.app.ui.activity.lg.wjmm.WjmmAc
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.SkinCompatPasswordEditText
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengClient
import com.hjq.umeng.UmengLogin
import com.hjq.umeng.UmengLogin.LoginData
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.util.Locale
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatCheckBox

/**
 * Serves as both the Umeng login listener (onSucceed/onError) and the YzmView that YzmPresenter
 * reports replies to. Apart from getError, only loginByPhoneWithPassword, token and deviceMenber
 * act on a reply; every other view callback just logs its code.
 */
@SuppressLint("CheckResult")
class MmdlAc : BaseActivity<YzmPresenter>(), UmengLogin.OnLoginListener, YzmView {

    override fun getLayoutId(): Int {
        return R.layout.ac_mmdl
    }

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    /**
     * 0 means phone mode and 1 means email mode. The llEmail toggle flips it, and the text
     * watchers, login click, forgot-password and code-login intents and onSucceed all read it to
     * pick etPhone or etEmail.
     */
    private var loginType = 0
    private var TAG = "MmdlAc"
    /**
     * Third-party account id set in onSucceed and sent on to AqdlAc or BdsjhAc when token() gets
     * code 600 or 1000000.
     */
    private var mOpenId = ""
    /**
     * "WeChat", "QQ" or "", derived from the platform name in onSucceed and passed to thirdLogin
     * and BdsjhAc.
     */
    private var mThirdPlatformType = ""
    /**
     * Request code for ChooseCountryAc, matched again in onActivityResult before the returned
     * country code is read.
     */
    private var CHOOSE_COUNTRY_REQUEST = 1001
    /**
     * setPhoneType runs before switchLoginType, so the input filter for the saved country code is
     * already on etPhone when switchLoginType may prefill it from the PHONE extra.
     */
    override fun initView() {
        BarUtils.transparentNavBar(this)

        findViewById<SkinCompatCheckBox>(R.id.checkbox).buttonDrawable = SkinCompatResources.getDrawable(context, R.drawable.agreement_checkbox_selector)
        // Builds the agreement line with two clickable spans; each opens AgreementH5Ac, with TYPE
        // "register" or "privacy" selecting the page.
        SpanUtils.with(findViewById(R.id.tvTs))
            .append(
                resources.getString(R.string.IDS_login_read_agree)
            )
            .append(resources.getString(R.string.IDS_login_register_agreement))
            .setClickSpan(SkinCompatResources.getColor(context, R.color.app_cheng), false) {
                val intent = Intent(this@MmdlAc, AgreementH5Ac::class.java)
                intent.putExtra("TYPE", "register")
                startActivity(intent)
            }
            .append(resources.getString(R.string.common_and))
            .append(resources.getString(R.string.IDS_login_privacy_policy))
            .setClickSpan(SkinCompatResources.getColor(context, R.color.app_cheng), false) {
                val intent = Intent(this@MmdlAc, AgreementH5Ac::class.java)
                intent.putExtra("TYPE", "privacy")
                startActivity(intent)
            }
            .create()

        // The box starts ticked only when CHECKBOX is true and a TOKEN is stored, and TOKEN is
        // written only after a 200 token reply. For example, CHECKBOX true with an empty TOKEN
        // leaves it unticked, so agreement is asked for again until a login has succeeded.
        findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked =
            if (SPUtils.getInstance().getBoolean("CHECKBOX") && SPUtils.getInstance().getString("TOKEN").isNotEmpty()) {

                true
            } else {

                false
            }

        // PHONE may hold a phone number or an email; switchLoginType prefills only the field whose
        // mode matches the presence of '@'.
        val phone = intent.getStringExtra("PHONE")
        loginType = intent.getIntExtra("LOGIN_TYPE", 0)
        LogUtils.i(TAG, "initView phone:{$phone}")
        findViewById<TextView>(R.id.tvCountryCode).text =
            "+${SPUtils.getInstance().getInt("countryCode")}"
        setPhoneType()
        switchLoginType(phone)
    }

    /**
     * Reapplies the phone input rules for the stored country code; onActivityResult calls it again
     * after a new code is chosen.
     */
    private fun setPhoneType() {
        findViewById<SkinCompatClearEditText>(R.id.etPhone).clearFilters()
        // For 86 the regex allows a leading 1 followed by up to 10 digits, which matches the
        // 11-character LengthFilter (for example "13812345678"). Any other code accepts only
        // digits, up to 50 characters.
        if (SPUtils.getInstance().getInt("countryCode") == 86) {
            findViewById<SkinCompatClearEditText>(R.id.etPhone).setInputRegex("[1]\\d{0,10}")
            findViewById<SkinCompatClearEditText>(R.id.etPhone).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            findViewById<SkinCompatClearEditText>(R.id.etPhone).setInputRegex("\\d*")
            findViewById<SkinCompatClearEditText>(R.id.etPhone).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        }
    }

    /**
     * QQ and WeChat buttons stay visible only when the app locale is Locale.CHINA and that app is
     * installed; in every other locale both are hidden.
     */
    override fun loadData() {

        if (LanguageUtil.getAppLocale() == Locale.CHINA) {
            if (!UmengClient.isAppInstalled(this, Platform.QQ)) {
                findViewById<LinearLayout>(R.id.llQq).visibility = View.GONE
            }
            if (!UmengClient.isAppInstalled(this, Platform.WECHAT)) {
                findViewById<LinearLayout>(R.id.llWechat).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llQq).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llWechat).visibility = View.GONE
        }

        // TYPE "WJ" makes this screen the only activity left by finishing all older ones.
        if (intent.getStringExtra("TYPE") == "WJ") {
            ActivityUtils.finishAllActivitiesExceptNewest()
        }
    }

    /**
     * Shows the phone or email input for the current loginType, and sets the switch icon and label
     * to offer the other mode. The toggle calls it with "", so switching modes never prefills and
     * leaves the hidden field's text as it was.
     */
    private fun switchLoginType(phone: String?) {
        if (loginType == 0) {
            findViewById<LinearLayout>(R.id.llChooseCountry).visibility = View.VISIBLE
            findViewById<SkinCompatClearEditText>(R.id.etPhone).visibility = View.VISIBLE
            findViewById<SkinCompatClearEditText>(R.id.etEmail).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEmailOrPhone)
                .setImageResource(R.mipmap.icon_login_type_email)
            findViewById<TextView>(R.id.tvEmailOrPhone).setText(getString(R.string.login_email))
            if (!phone.isNullOrEmpty() && !phone.contains("@")) {
                findViewById<SkinCompatClearEditText>(R.id.etPhone).setText(phone)
            }
        } else {
            findViewById<LinearLayout>(R.id.llChooseCountry).visibility = View.GONE
            findViewById<SkinCompatClearEditText>(R.id.etPhone).visibility = View.GONE
            findViewById<SkinCompatClearEditText>(R.id.etEmail).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEmailOrPhone)
                .setImageResource(R.mipmap.icon_login_type_phone)
            findViewById<TextView>(R.id.tvEmailOrPhone).setText(getString(R.string.login_phone))
            if (!phone.isNullOrEmpty() && phone.contains("@")) {
                findViewById<SkinCompatClearEditText>(R.id.etEmail).setText(phone)
            }
        }
    }

    override fun initListener() {
        // Every tick or untick is saved under CHECKBOX, which initView reads on the next launch.
        findViewById<SkinCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("CHECKBOX", isChecked)
        }

        findViewById<SkinCompatClearEditText>(R.id.etPhone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // In phone mode the button turns on once the phone text has at least 5 characters and
            // the password at least 6. This watcher does not check loginType; etPhone is hidden in
            // email mode.
            override fun onTextChanged(et: CharSequence, start: Int, before: Int, count: Int) {
                if (et.length >= 5 && findViewById<SkinCompatPasswordEditText>(R.id.etPassword).length() >= 6) {
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = true
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                        R.color.btn_click_start_color, R.color.btn_click_end_color
                    )
                } else {
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                    )
                }

            }

            override fun afterTextChanged(et: Editable?) {

            }
        })

        findViewById<SkinCompatClearEditText>(R.id.etEmail).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Email counts as ready when it is non-empty and contains '@'; the full
            // AllUtils.isEmail check happens only on the login click.
            override fun onTextChanged(et: CharSequence?, start: Int, before: Int, count: Int) {
                if (!et.isNullOrEmpty() && et.contains("@") && findViewById<SkinCompatPasswordEditText>(
                        R.id.etPassword
                    ).length() >= 6
                ) {
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = true
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                        R.color.btn_click_start_color, R.color.btn_click_end_color
                    )
                } else {
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                    )
                }
            }

            override fun afterTextChanged(et: Editable?) {
            }
        })
        findViewById<SkinCompatPasswordEditText>(R.id.etPassword).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Re-evaluates the button against whichever account field belongs to loginType. For
            // example, in mode 1 with password "abcdef" and email "x@y" it is enabled; any other
            // loginType value keeps it disabled.
            override fun onTextChanged(et: CharSequence, start: Int, before: Int, count: Int) {
                if (loginType == 0) {
                    if (et.length >= 6 && findViewById<SkinCompatClearEditText>(R.id.etPhone).length() >= 5) {
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = true
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                            R.color.btn_click_start_color, R.color.btn_click_end_color
                        )
                    } else {
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = false
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                            R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                        )
                    }

                } else if (loginType == 1) {
                    if (et.length >= 6 && !TextUtils.isEmpty(findViewById<SkinCompatClearEditText>(R.id.etEmail).text) && findViewById<SkinCompatClearEditText>(
                            R.id.etEmail
                        ).text?.contains("@") == true
                    ) {
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = true
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                            R.color.btn_click_start_color, R.color.btn_click_end_color
                        )
                    } else {
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = false
                        findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                            R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                        )
                    }

                } else {
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaDl).setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                    )
                }

            }

            override fun afterTextChanged(et: Editable?) {

            }
        })

        //获取验证码
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatActionBar>(R.id.abc).rightTextView,
            1000
        ) {
            // Opens the verification-code login screen with the active field's trimmed text and
            // loginType, with no transition animation, and finishes this screen.
            val intent = Intent(this@MmdlAc, YzmAc::class.java)
            intent.putExtra("PHONE", if (loginType == 0) {
                findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim()
            } else {
                findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim()
            })
            intent.putExtra("LOGIN_TYPE", loginType)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }

        //登录
        ClickUtils.applySingleDebouncing(
            findViewById<SkinCompatShapeButton>(R.id.shaDl),
            1000
        ) {
            // Phone mode only rejects an empty field here, since the 5-character minimum is
            // enforced by the button state; email mode requires AllUtils.isEmail to pass.
            if (loginType == 0 && TextUtils.isEmpty(
                    findViewById<SkinCompatClearEditText>(
                        R.id.etPhone
                    ).text.toString().trim()
                )
            ) {
                ToastUtils.showShort(resources.getString(R.string.IDS_login_correct_phone_num))
                return@applySingleDebouncing
            } else if (loginType == 1 && !AllUtils.isEmail(
                    findViewById<SkinCompatClearEditText>(
                        R.id.etEmail
                    ).text.toString().trim()
                )
            ) {
                ToastUtils.showShort(resources.getString(R.string.login_email_empty_hint))
                return@applySingleDebouncing
            }

            // Without agreement, showPrivacyDialog gets the current loginType so that tapping
            // agree sends this same phone or email login.
            if (!findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked) {

                showPrivacyDialog(loginType)
                return@applySingleDebouncing
            }

            // Both presenter calls take trimmed account and password text; the reply that this
            // screen acts on arrives in loginByPhoneWithPassword.
            if (loginType == 0) {
                presenter.getLoginByPhoneWithPassword(
                    findViewById<SkinCompatClearEditText>(
                        R.id.etPhone
                    ).text.toString().trim(),
                    findViewById<SkinCompatPasswordEditText>(
                        R.id.etPassword
                    ).text.toString().trim()
                )
            } else {
                presenter.getLoginByEmailWithPassword(
                    findViewById<SkinCompatClearEditText>(
                        R.id.etEmail
                    ).text.toString().trim(),
                    findViewById<SkinCompatPasswordEditText>(
                        R.id.etPassword
                    ).text.toString().trim()
                )
            }
        }

        //微信账号登录
        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.llWechat),
            1000
        ) {

            // Code 3 tells showPrivacyDialog to start WeChat login after agreement; the QQ handler
            // below uses 2.
            if (!findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked) {
                showPrivacyDialog(3)
                return@applySingleDebouncing
            }
            UmengClient.login(this@MmdlAc, Platform.WECHAT, this@MmdlAc)
        }
        //qq账号登录
        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.llQq),
            1000
        ) {
            if (!findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked) {

                showPrivacyDialog(2)
                return@applySingleDebouncing
            }
            UmengClient.login(this@MmdlAc, Platform.QQ, this@MmdlAc)
        }

        //忘记密码
        ClickUtils.applySingleDebouncing(
            findViewById<TextView>(R.id.tvWjmm),
            1000
        ) {
            // Passes TYPE "WJ", the mode and the current account text; loadData reacts to TYPE
            // "WJ" when this screen is opened with it.
            val intent = Intent(this, WjmmAc::class.java)
            intent.putExtra("TYPE", "WJ")
            intent.putExtra("LOGIN_TYPE", loginType)
            intent.putExtra(
                "PHONE",
                if (loginType == 0) {
                    findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim()
                } else {
                    findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim()
                }
            )
            startActivity(intent)

        }
        //邮箱切换
        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.llEmail),
            1000
        ) {
            // Flips between 0 and 1 only, so loginType never takes the dialog's 2 or 3 values.
            loginType = if (loginType == 0) {
                1
            } else {
                0
            }
            switchLoginType("")
        }

        //选择国家区号
        ClickUtils.applySingleDebouncing(
            findViewById<LinearLayout>(R.id.llChooseCountry),
            1000
        ) {
            // The picked code comes back through onActivityResult under CHOOSE_COUNTRY_REQUEST.
            ActivityUtils.startActivityForResult(
                this,
                ChooseCountryAc::class.java, CHOOSE_COUNTRY_REQUEST
            )

        }
    }

    /**
     * This reply and the other view callbacks that are only logged are not used by this screen.
     */
    override fun verifyCodeSend(v: VerifyCodeSend) {
        LogUtils.i(TAG, "verifyCodeSend v:${v.code}")
    }

    /**
     * Closes any wait dialog and shows one generic connection-error notification; neither e nor
     * msg is shown to the user.
     */
    override fun getError(e: ApiException, msg: String?) {
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(
                TextInfo()
                    .setGravity(Gravity.CENTER)
            )
            .showLong()
    }

    override fun verifyCodeCheck(v: VerifyCodeCheck) {
        LogUtils.i(TAG, "verifyCodeCheck v:${v.code}")
    }

    override fun loginByPhoneWithVerifyCode(v: LoginByPhoneWithVerifyCode) {
        LogUtils.i(TAG, "loginByPhoneWithVerifyCode v:${v.code}")
    }

    override fun securityVerifyLogin(v: SecurityVerifyLogin) {
        LogUtils.i(TAG, "securityVerifyLogin v:${v.code}")
    }

    /**
     * A non-200 code shows the server message as an error tip and stops there.
     */
    override fun loginByPhoneWithPassword(v: LoginByPhoneWithVerifyCode) {
        LogUtils.i(TAG, "loginByPhoneWithPassword v:${v.code}")
        if (v.code != 200) {
            TipDialog.show(v.message, WaitDialog.TYPE.ERROR)
        } else {

            // Saves the active field's account under PHONE before requesting a token, so
            // getTokenByPassword below reads back the same value.
            SPUtils.getInstance().put(
                "PHONE",
                if (loginType == 0) {
                    findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim()
                } else {
                    findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim()
                }
            )
            // Removes the old tokens, then writes the new ones; on code 200, data must be non-null
            // or the !! throws.
            SPUtils.getInstance().remove("IOTTOKEN")
            SPUtils.getInstance().remove("REFRESHTOKEN")
            SPUtils.getInstance().put("IOTTOKEN", v.data!!.accessToken)
            SPUtils.getInstance().put("REFRESHTOKEN", v.data!!.refreshToken)
            // Requests the session token with the mode, the stored account and access token, and
            // the OS version name and device model; its reply is handled in token().
            presenter.getTokenByPassword(
                loginType,
                SPUtils.getInstance().getString("PHONE"),
                SPUtils.getInstance().getString("IOTTOKEN"),
                DeviceUtils.getSDKVersionName(),
                DeviceUtils.getModel()
            )
        }
    }

    override fun currentLoginUserInfo(v: CurrentLoginUserInfo) {
        LogUtils.i(TAG, "currentLoginUserInfo v:${v.code}")
    }

    override fun setPassword(v: SetPassword) {
        LogUtils.i(TAG, "setPassword v:${v.code}")
    }

    override fun updatePasswordByPhone(v: UpdatePasswordByPhone) {
        LogUtils.i(TAG, "loginByPhoneWithPassword v:${v.code}")
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
        LogUtils.i(TAG, "memberAccountDetail v:${v.code}")
    }

    /**
     * Closes the wait dialog for every code. Codes other than 200, 600 and 1000000 show nothing
     * more.
     */
    override fun token(v: Token) {
        LogUtils.i(TAG, "token v:${v.code}")
        WaitDialog.dismiss()
        when (v.code) {

            // Stores TOKEN, which later lets initView restore the ticked agreement box, then asks
            // for the member's device.
            200 -> {
                TipDialog.show(resources.getString(R.string.IDS_login_success), WaitDialog.TYPE.SUCCESS)
                SPUtils.getInstance().remove("TOKEN")
                SPUtils.getInstance().put("TOKEN", v.data!!.token)
                presenter.getDeviceMemberMy()
            }

            // Code 600 opens AqdlAc with mOpenId, and 1000000 opens BdsjhAc with mOpenId and the
            // platform type; for a password login mOpenId stays "".
            600 -> {
                LogUtils.i(TAG, "600 mOpenId:$mOpenId")
                val intent = Intent(this@MmdlAc, AqdlAc::class.java)
                intent.putExtra("openId", mOpenId)
                startActivity(intent)
            }

            1000000 -> {
                LogUtils.i(TAG, "1000000 mOpenId:$mOpenId")
                val intent = Intent(this@MmdlAc, BdsjhAc::class.java)
                intent.putExtra("openId", mOpenId)
                intent.putExtra("thirdPlatformType", mThirdPlatformType)
                startActivity(intent)
            }
        }
    }

    override fun editMemberAccount(v: EditMemberAccount) {
        LogUtils.i(TAG, "editMemberAccount v:${v.code}")
    }

    override fun checkPhoneExist(v: CheckPhoneExist) {
        LogUtils.i(TAG, "checkPhoneExist v:${v.code}")
    }

    override fun appUpdateVersion(v: AppUpdateVersion) {
        LogUtils.i(TAG, "appUpdateVersion v:${v.code}")
    }

    override fun thirdBinding(v: Token) {
        LogUtils.i(TAG, "thirdBinding v:${v.code}")
    }

    @SuppressLint("SetTextI18n")
    override fun deviceMenber(v: DeviceMenber) {
        // Every reply, null data included, lands the user on MainActivity
        // with TYPE "ZC". Device fields and the skin change are applied first only when a bleMac
        // exists.
        LogUtils.i(TAG, "deviceMenber v:${v.code}")
        if (v.data != null) {
            if (v.data!!.bleMac != null) {
                // Saves the bound device's MAC, model name and serial value under DEVICE,
                // laberName and laber before skinChange runs.
                SPUtils.getInstance().put("DEVICE", v.data!!.bleMac)
                SPUtils.getInstance().put("laberName", v.data!!.deviceModelName)
                SPUtils.getInstance().put("laber", v.data!!.deviceSerialValue)
                AllUtils.skinChange()
                val intent = Intent(this@MmdlAc, MainActivity::class.java)
                intent.putExtra("TYPE", "ZC")
                startActivity(intent)

            } else {
                val intent = Intent(this@MmdlAc, MainActivity::class.java)
                intent.putExtra("TYPE", "ZC")
                startActivity(intent)
            }
        } else {
            val intent = Intent(this@MmdlAc, MainActivity::class.java)
            intent.putExtra("TYPE", "ZC")
            startActivity(intent)
        }
    }

    override fun phoneOpenId(v: String) {
        LogUtils.i(TAG, "phoneOpenId v:${v}")
    }

    /**
     * Umeng receives every result, after any country-code handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result string keeps everything from '+' onward; for example, "+86" becomes
        // "+86".toInt(), which is 86, and is stored as countryCode before setPhoneType updates the
        // phone rules.
        if (requestCode == CHOOSE_COUNTRY_REQUEST && resultCode == RESULT_OK) {
            data?.let {
                val bundle = it.getStringExtra("countryCode")
                findViewById<TextView>(R.id.tvCountryCode).text = bundle
                SPUtils.getInstance().put(
                    "countryCode",
                    bundle!!.substring(bundle.indexOf("+"), bundle.length).toInt()
                )
                setPhoneType()
            }
        }
        //将回调结果转交给友盟处理第三方登录
        UmengClient.onActivityResult(this, requestCode, resultCode, data)

    }

    /**
     * 授权成功的回调
     */
    override fun onSucceed(platform: Platform?, data: LoginData?) {
        // platform and data must both be non-null; the !! here throws otherwise.
        LogUtils.i(TAG, "onSucceed data:${data!!.id}")
        LogUtils.i(TAG, "onSucceed platform.name=${platform!!.name}")
        mOpenId = data.id
        // Matches the platform name ignoring case; any name other than WECHAT or QQ gives "".
        mThirdPlatformType = if (platform.name.equals("WECHAT", true)) {
            "WeChat"
        } else if (platform.name.equals("QQ", true)) {
            "QQ"
        } else {
            ""
        }

        // Sends the openId, the active field's trimmed text (which may be empty), an empty string,
        // the OS version name, the device model and the platform type.
        presenter.thirdLogin(
            mOpenId, if (loginType == 0) {
                findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim()
            } else {
                findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim()
            }, "", DeviceUtils.getSDKVersionName(), DeviceUtils.getModel(),
            mThirdPlatformType
        )

    }

    /**
     * 授权失败的回调
     */
    override fun onError(platform: Platform?, t: Throwable?) {
        // Failure is only logged; a null t would throw on the !!.
        LogUtils.i(TAG, "onError t:${t!!.message}")
    }

    /**
     * 隐私协议确认弹窗，同意后按 loginType 继续对应的登录方式
     */
    private fun showPrivacyDialog(loginType: Int) {
        // The loginType parameter shadows the field: 0 is phone, 1 is email, 2 is QQ and 3 is
        // WeChat. Cancel only closes the dialog.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            @SuppressLint("SetTextI18n")
            override fun onBind(dialog: CustomDialog, v: View) {
                var tvTitle: TextView = v.findViewById(R.id.tvTitle)
                var titleCl: TextView = v.findViewById(R.id.tvClose)
                var titleQr: TextView = v.findViewById(R.id.tvGh)
                var msgTv: TextView = v.findViewById(R.id.tvMsg)

                // Left-aligns the message, which carries the same two agreement links as the
                // screen's own text.
                msgTv.gravity = Gravity.LEFT

                tvTitle.visibility = View.VISIBLE
                tvTitle.text = getString(R.string.common_prompt)

                SpanUtils.with(msgTv)
                    .append(getString(R.string.common_login_hint))
                    .append(getString(R.string.IDS_login_register_agreement))
                    .setClickSpan(ColorUtils.getColor(R.color.app_cheng), false) {
                        val intent = Intent(this@MmdlAc, AgreementH5Ac::class.java)
                        intent.putExtra(
                            "TYPE",
                            "register",
                        )
                        startActivity(intent)
                    }
                    .append(getString(R.string.common_and))
                    .append(getString(R.string.IDS_login_privacy_policy))
                    .setClickSpan(ColorUtils.getColor(R.color.app_cheng), false) {
                        val intent = Intent(this@MmdlAc, AgreementH5Ac::class.java)
                        intent.putExtra(
                            "TYPE",
                            "privacy",
                        )
                        startActivity(intent)
                    }
                    .create()


                titleCl.text = getResources().getString(R.string.common_cancel)
                titleQr.text = getResources().getString(R.string.common_agree)

                titleCl.setOnClickListener { view: View? ->
                    dialog.dismiss()
                }
                titleQr.setOnClickListener { view: View? ->
                    dialog.dismiss()
                    // Ticking the box also fires its change listener, which writes CHECKBOX; the
                    // put below stores the same true value.
                    findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked =
                        true
                    SPUtils.getInstance().put(
                        "CHECKBOX",
                        true
                    )
                    // Field text is read when agree is tapped, not when the dialog opened, and is
                    // not validated again; values outside 0–3 only close the dialog.
                    when (loginType) {
                        0 -> {
                            presenter.getLoginByPhoneWithPassword(
                                findViewById<SkinCompatClearEditText>(
                                    R.id.etPhone
                                ).text.toString().trim(),
                                findViewById<SkinCompatPasswordEditText>(
                                    R.id.etPassword
                                ).text.toString().trim()
                            )
                        }

                        1 -> {
                            presenter.getLoginByEmailWithPassword(
                                findViewById<SkinCompatClearEditText>(
                                    R.id.etEmail
                                ).text.toString().trim(),
                                findViewById<SkinCompatPasswordEditText>(
                                    R.id.etPassword
                                ).text.toString().trim()
                            )
                        }

                        2 -> {
                            UmengClient.login(
                                this@MmdlAc,
                                Platform.QQ,
                                this@MmdlAc
                            )
                        }

                        3 -> {
                            UmengClient.login(
                                this@MmdlAc,
                                Platform.WECHAT,
                                this@MmdlAc
                            )
                        }
                    }

                }
            }
        }).setMaskColor(
            resources.getColor(R.color.color_transparent_50)
        ).setFullScreen(true)
    }
}
