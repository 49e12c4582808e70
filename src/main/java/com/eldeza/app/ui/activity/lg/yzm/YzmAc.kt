/*
 * Runs a sign-in screen where the user enters a phone number or an email, must accept the
 * agreements, and then starts a verification-code flow through the presenter, or signs in through
 * QQ or WeChat with UmengClient. The field loginType (0 phone, 1 email) decides which input,
 * checks and request apply, and SPUtils keys such as countryCode, CHECKBOX, TOKEN and PHONE carry
 * state between launches. In phone mode, presenter results reach gvCodeSuccess, which opens a
 * picture-code dialog; confirming it calls getVerifyCodeSend2, and verifyCodeSend2 moves on to
 * SryzmAc. Third-party logins go from onSucceed to thirdLogin, and token routes on the result
 * code. When a token is saved, loadData asks for an update check, and appUpdateVersion decides
 * whether dialogUpdateApp is shown.
 */
package com.eldeza.app.ui.activity.lg.yzm

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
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
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.ui.activity.lg.verifycode.AqdlAc
import com.eldeza.app.ui.activity.lg.bdsjh.BdsjhAc
import com.eldeza.app.ui.activity.lg.country.ChooseCountryAc
import com.eldeza.app.ui.activity.lg.mmdl.MmdlAc
import com.eldeza.app.ui.activity.lg.sryzm.SryzmAc
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.circleprogress.SkinCompatCircleProgress
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.hjq.umeng.Platform
import com.hjq.umeng.UmengClient
import com.hjq.umeng.UmengLogin
import com.king.app.dialog.AppDialog
import com.king.app.updater.AppUpdater
import com.king.app.updater.http.OkHttpManager
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import java.util.Locale

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatCheckBox

/**
 * Serves as the presenter's view: YzmView callbacks bring server results back here, and
 * UmengLogin.OnLoginListener receives the outcome of each UmengClient.login call that passes this
 * activity as the listener.
 */
class YzmAc : BaseActivity<YzmPresenter>(), UmengLogin.OnLoginListener, YzmView {

    /**
     * Log tag used by every LogUtils call in this class.
     */
    var TAG = "YzmAc"

    var appUpdateVersion: AppUpdateVersion? = null

    /**
     * Holds the id from the last successful third-party login, set in onSucceed. token later
     * forwards it to BdsjhAc or AqdlAc. It stays "" until a third-party login succeeds.
     */
    private var mOpenId: String? = ""
    /**
     * Set in onSucceed to "WeChat", "QQ" or "" from the platform name, then passed to thirdLogin
     * and, on result code 1000000, to BdsjhAc.
     */
    private var mThirdPlatformType: String? = ""

    /**
     * Request code for ChooseCountryAc; onActivityResult only reads the country result when the
     * code matches this value.
     */
    private var CHOOSE_COUNTRY_REQUEST = 1001

    // 0 = phone, 1 = email
    private var loginType = 0

    /**
     * Prefill value taken from onNewIntent. switchLoginType puts it into etEmail when it contains
     * "@" and into etPhone otherwise. It is null when the intent has no PHONE extra.
     */
    private var phone: String? = ""

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    /**
     * Sets up the agreement text, restores the checkbox and the last phone number, sets the
     * initial send-button state, and hides the social logins that can't be used.
     */
    override fun initView() {
        BarUtils.transparentNavBar(this)
        findViewById<SkinCompatCheckBox>(R.id.checkbox).buttonDrawable = SkinCompatResources.getDrawable(getContext(), R.drawable.agreement_checkbox_selector)


        // Builds the "read and agree" line. Each click span opens AgreementH5Ac, with TYPE
        // "register" for the first link and "privacy" for the second.
        SpanUtils.with(findViewById<TextView>(R.id.tvTs))
            .append(resources.getString(R.string.IDS_login_read_agree))
            .append(resources.getString(R.string.IDS_login_register_agreement))
            .setClickSpan(
                SkinCompatResources.getColor(
                    getContext(),
                    R.color.app_cheng
                ), false
            ) {
                val intent = Intent(this, AgreementH5Ac::class.java)
                intent.putExtra("TYPE", "register")
                startActivity(intent)
            }
            .append(resources.getString(R.string.common_and))
            .append(resources.getString(R.string.IDS_login_privacy_policy))
            .setClickSpan(
                SkinCompatResources.getColor(
                    getContext(),
                    R.color.app_cheng
                ), false
            ) {
                val intent = Intent(this, AgreementH5Ac::class.java)
                intent.putExtra("TYPE", "privacy")
                startActivity(intent)
            }
            .create()

        // The checkbox comes back ticked only when the stored CHECKBOX flag is true and a
        // non-empty TOKEN is saved, so without a saved token the user has to tick it again.
        findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked = SPUtils.getInstance().getBoolean("CHECKBOX") && SPUtils.getInstance().getString("TOKEN").length>0


        // Prefills the phone field with the last saved PHONE value.
        findViewById<SkinCompatClearEditText>(R.id.etPhone).setText(SPUtils.getInstance().getString("PHONE"))

        // The send button is enabled from 5 characters up, the same threshold the phone watcher
        // and switchLoginType use. For example, "1380" (4) leaves it disabled and "13800" (5)
        // enables it.
        var inputLength = findViewById<SkinCompatClearEditText>(R.id.etPhone).text.length
        if (inputLength >= 5) {
            findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = true
            findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.btn_click_start_color, R.color.btn_click_end_color)
        } else {
            findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = false
            findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor)
        }

        // QQ and WeChat entries stay visible only when the app locale equals Locale.CHINA and that
        // client app is installed. Under any other locale both are hidden.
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
    }

    /**
     * Handles a reused instance. It reads PHONE and LOGIN_TYPE (default 0), refreshes the
     * country-code label and input rules, then redraws the mode. phone and loginType must be set
     * first, because switchLoginType reads both.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        phone = intent?.getStringExtra("PHONE")
        loginType = intent?.getIntExtra("LOGIN_TYPE", 0)!!
        findViewById<TextView>(R.id.tvCountryCode).text = "+" + SPUtils.getInstance().getInt("countryCode")
        setPhoneType()
        switchLoginType()
    }

    /**
     * Handles the TYPE extra of the launch intent, then requests the update check and applies the
     * saved country code.
     */
    override fun loadData() {

        if (intent.getStringExtra("TYPE") == "ZX") {//注销时，请清除所有的页面
            ActivityUtils.finishAllActivitiesExceptNewest()
        }else if (intent.getStringExtra("TYPE") == "TC") {//退出
            ActivityUtils.finishAllActivitiesExceptNewest()
            // A msg of "401" is replaced with the login-expiration text. Any other msg is shown as
            // given, in a long centered notification.
            PopNotification.show(
                if (intent.getStringExtra("msg") =="401") getString(R.string.IDS_login_expiration) else intent.getStringExtra("msg")
            ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        }

        // The update check runs only when a TOKEN is saved. Its answer arrives in
        // appUpdateVersion.
        var token = SPUtils.getInstance().getString("TOKEN")
        if (token.isNotEmpty()) {
            var name = AppUtils.getAppVersionName()
            presenter.getAppUpdateVersion(1, name)
        }

        // The label shows the saved integer with a leading "+", e.g. 44 becomes "+44".
        // setPhoneType then applies the matching input limits.
        findViewById<TextView>(R.id.tvCountryCode).text = "+" + SPUtils.getInstance().getInt("countryCode")
        setPhoneType()
    }

    /**
     * Besides returning the layout, this sets FLAG_KEEP_SCREEN_ON on the window, so the screen
     * stays on while this activity is in front.
     */
    override fun getLayoutId(): Int {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager
                .LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return R.layout.ac_azmlg
    }


    /**
     * Switches the phone field's input rules by the saved country code. When the code is 86, the
     * pattern [1]\d{0,10} (a leading 1 plus at most ten more digits) goes with an 11-character
     * LengthFilter. Any other code gets the digits-only pattern \d* and a 50-character limit. Call
     * it again whenever countryCode changes, as loadData, onNewIntent and onActivityResult do.
     */
    private fun setPhoneType() {
        findViewById<SkinCompatClearEditText>(R.id.etPhone).clearFilters()
        if (SPUtils.getInstance().getInt("countryCode") == 86) {
            findViewById<SkinCompatClearEditText>(R.id.etPhone).setInputRegex("[1]\\d{0,10}")
            findViewById<SkinCompatClearEditText>(R.id.etPhone).setFilters(
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(11)
                )
            )
        } else {
            findViewById<SkinCompatClearEditText>(R.id.etPhone).setInputRegex("\\d*")
            findViewById<SkinCompatClearEditText>(R.id.etPhone).setFilters(
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(50)
                )
            )
        }
    }

    override fun initListener() {

        // Saves every checkbox change at once under CHECKBOX, which initView reads back on the
        // next launch.
        findViewById<SkinCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getInstance().put("CHECKBOX", isChecked)
        }

        findViewById<SkinCompatClearEditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Uses the same 5-character enable rule as initView, so the button follows each edit
            // of the phone number.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 5) {
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = true
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.btn_click_start_color, R.color.btn_click_end_color)
                } else {
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<SkinCompatClearEditText>(R.id.etEmail).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // In email mode the button is enabled for any non-empty text containing "@", e.g.
            // "a@". The full format check with AllUtils.isEmail runs only on click.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s) && s.contains("@")){
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = true
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.btn_click_start_color, R.color.btn_click_end_color)
                }else{
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        // Debounced to one accepted click per 1000 ms. Checks run in order: an empty phone in
        // phone mode, an invalid email in email mode, then agreement. If the box is unticked,
        // showPrivacyDialog(loginType) resumes this same action once the user agrees.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaYzm), 1000L) {
            if (loginType == 0 && TextUtils.isEmpty(findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim())) {
                ToastUtils.showShort(resources.getString(R.string.IDS_login_correct_phone_num))
                return@applySingleDebouncing
            }
            if (loginType == 1 && !AllUtils.isEmail(findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim())) {
                ToastUtils.showShort(resources.getString(R.string.login_email_empty_hint))
                return@applySingleDebouncing
            }
            if (!findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked) {
                showPrivacyDialog(loginType)
                return@applySingleDebouncing
            }
            when (loginType) {
                0 -> {
                    // The wait dialog stays up until a later callback dismisses it, such as
                    // getError or token.
                    WaitDialog.show(R.string.common_commiting)
                    // Sends the trimmed number and saved country code, along with
                    // ResendGvCodeAction and ShowErrorNotice, which the presenter receives for
                    // this check.
                    presenter.checkPhone(
                        findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim(),
                        SPUtils.getInstance().getInt("countryCode"),
                        ResendGvCodeAction(this),
                        ShowErrorNotice
                    )
                }
                1 -> sendEmail()
            }

        }

        // WeChat passes 3 to showPrivacyDialog, so agreeing there starts the WeChat login. The QQ
        // handler below passes 2 for QQ.
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llWechat), 1000L) {
            if (!findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked) {
                showPrivacyDialog(3)
                return@applySingleDebouncing
            }
            UmengClient.login(this, Platform.WECHAT, this)
        }

        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llQq), 1000L) {
            if (!findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked) {
                showPrivacyDialog(2)
                return@applySingleDebouncing
            }
            UmengClient.login(this, Platform.QQ, this)
        }

        // Opens MmdlAc with the current mode and the trimmed text of whichever field is active.
        // overridePendingTransition(0, 0) turns off the switch animation.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatActionBar>(R.id.abc).rightTextView, 1000L) {
            val intent = Intent(this, MmdlAc::class.java)
            intent.putExtra("LOGIN_TYPE", loginType)
            intent.putExtra(
                "PHONE", findViewById<SkinCompatClearEditText>(if (loginType == 0) R.id.etPhone else R.id.etEmail).text
                    .toString().trim()
            )
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llChooseCountry), 1000L) {
            // Started for a result; onActivityResult reads the chosen country under
            // CHOOSE_COUNTRY_REQUEST.
            ActivityUtils.startActivityForResult(this, ChooseCountryAc::class.java, CHOOSE_COUNTRY_REQUEST)
        }

        ClickUtils.applySingleDebouncing(findViewById<LinearLayout>(R.id.llEmail), 1000L) {
            // Flips between phone (0) and email (1), then redraws the screen for the new mode.
            loginType = if (loginType == 0) 1 else 0
            switchLoginType()
        }
    }

    /**
     * Shows the wait dialog and asks the presenter to send an email code, passing 1, the trimmed
     * address, a success block and DismissWaitAction.
     */
    private fun sendEmail() {
        WaitDialog.show(R.string.common_commiting)
        presenter.sendEmail(
            1, findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim(), {
                // On success the wait dialog is closed and SryzmAc opens with the address under
                // the PHONE key, TYPE "YZM" and the current LOGIN_TYPE. The address is read from
                // the field again at this point.
                WaitDialog.dismiss()
                val intent = Intent(this, SryzmAc::class.java)
                intent.putExtra("PHONE", findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().trim())
                intent.putExtra("TYPE", "YZM")
                intent.putExtra("LOGIN_TYPE", loginType)
                startActivity(intent)
            },
            DismissWaitAction
        )
    }

    /**
     * Shows the input for the current mode and hides the other. The icon and label show the mode
     * that a tap on llEmail switches to. The saved phone value is copied only into the matching
     * field, by whether it contains "@".
     */
    private fun switchLoginType() {
        if (loginType == 0) {
            findViewById<LinearLayout>(R.id.llChooseCountry).visibility = View.VISIBLE
            findViewById<SkinCompatClearEditText>(R.id.etPhone).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(phone) && phone?.contains("@") == false) findViewById<SkinCompatClearEditText>(R.id.etPhone).setText(phone)
            findViewById<ImageView>(R.id.ivEmailOrPhone).setImageResource(R.mipmap.icon_login_type_email)
            findViewById<TextView>(R.id.tvEmailOrPhone).text = getString(R.string.login_email)
            findViewById<SkinCompatClearEditText>(R.id.etEmail).visibility = View.GONE
            findViewById<TextView>(R.id.tvRegisterHint).text = getString(R.string.IDS_login_register_by_number)
            findViewById<TextView>(R.id.tvCreateHint).text = getString(R.string.IDS_login_create_account)
            var inputLength = findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().length
            if (inputLength >= 5) {
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = true
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.btn_click_start_color, R.color.btn_click_end_color)
            } else {
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = false
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor)
            }
        } else {
            findViewById<LinearLayout>(R.id.llChooseCountry).visibility = View.GONE
            findViewById<SkinCompatClearEditText>(R.id.etPhone).visibility = View.GONE
            findViewById<SkinCompatClearEditText>(R.id.etEmail).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEmailOrPhone).setImageResource(R.mipmap.icon_login_type_phone)
            findViewById<TextView>(R.id.tvEmailOrPhone).text = getString(R.string.login_phone)
            if (!TextUtils.isEmpty(phone) && phone?.contains("@") == true) findViewById<SkinCompatClearEditText>(R.id.etEmail).setText(phone)
            findViewById<TextView>(R.id.tvRegisterHint).text = getString(R.string.login_email_login_register)
            findViewById<TextView>(R.id.tvCreateHint).text = getString(R.string.login_email_create)
            // In email mode this check uses only the 5-character length, while the email watcher
            // tests for "@". The watcher's rule applies again on the next edit.
            var inputLength = findViewById<SkinCompatClearEditText>(R.id.etEmail).text.toString().length
            if (inputLength >= 5) {
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = true
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.btn_click_start_color, R.color.btn_click_end_color)
            } else {
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).isEnabled = false
                findViewById<SkinCompatShapeButton>(R.id.shaYzm).setSolidGradientColors(R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor)
            }
        }
    }

    /**
     * Image view inside the picture-code dialog, set in onBind. A refresh loads the new image into
     * it while the dialog is showing.
     */
    private var ivGvCode: ImageView? = null
    /**
     * The picture-code dialog. showGvCode checks isShow to choose between building a new dialog
     * and refreshing the open one.
     */
    private var gvCodeDialog: CustomDialog? = null
    /**
     * Replaced on each refresh, so confirming always validates against the key of the newest
     * image.
     */
    private var gvCode: GvCode? = null//图形验证码
    /**
     * Decodes the base64 image first. A null bitmap shows an error toast and changes nothing else,
     * but gvCode has already been replaced. If the dialog is open, only the image is reloaded.
     * Otherwise a full-screen dialog is built that can't be cancelled from outside.
     */
    private fun showGvCode(gvCodeBean: GvCode) {
        gvCode = gvCodeBean
        val bitmap = AllUtils.base64ToBitmap(gvCode!!.data.imageBase64)
        if (bitmap == null) {
            ToastUtils.showShort(getString(R.string.login_gv_code_error))
            return
        }

        // Refresh path: presenter.getGvCode ends in gvCodeSuccess and then here. Only the picture
        // changes, and the typed text in etGvCode stays.
        if (gvCodeDialog != null && gvCodeDialog!!.isShow) {
            Glide.with(this).load(bitmap).into(ivGvCode!!)
            return
        }

        gvCodeDialog = CustomDialog.build().setCustomView(object : OnBindView<CustomDialog?>(R.layout.layout_custom_gvc) {
            override fun onBind(dialog: CustomDialog?, v: View) {
                val sclBack = v.findViewById<ShapeConstraintLayout>(R.id.sclBack)
                val rlInput = v.findViewById<ShapeRelativeLayout>(R.id.rlInput)
                val rlBack = v.findViewById<RelativeLayout>(R.id.rlBack)
                val etGvCode = v.findViewById<EditText>(R.id.etGvCode)
                ivGvCode = v.findViewById<ImageView>(R.id.ivGvCode)
                val rlRefresh = v.findViewById<RelativeLayout>(R.id.rlRefresh)
                val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                Glide.with(this@YzmAc).load(bitmap).into(ivGvCode!!)

                // Skin colors are read when the dialog binds, so they match the skin that is
                // active at that moment.
                sclBack.shapeDrawableBuilder
                    .setSolidColor(SkinCompatResources.getColor(getContext() , R.color.windowBackground))
                    .intoBackground()

                rlInput.shapeDrawableBuilder
                    .setSolidColor(SkinCompatResources.getColor(getContext() , R.color.layoutView_bgColor))
                    .intoBackground()

                // Refresh is debounced to 1000 ms and only asks for a new code. The result comes
                // back through gvCodeSuccess.
                ClickUtils.applySingleDebouncing(rlRefresh, 1000L) { presenter.getGvCode() }
                // Back and cancel only dismiss the dialog. The stored gvCode stays, and the next
                // showGvCode call builds a fresh dialog.
                rlBack.setOnClickListener { gvCodeDialog?.dismiss() }
                tvCancel.setOnClickListener { gvCodeDialog?.dismiss() }
                // Confirm is debounced to 2000 ms. It plays a press effect, scaling to 0.9 over
                // 100 ms and back to 1 after a 100 ms delay, but validation starts at once without
                // waiting for the animation.
                ClickUtils.applySingleDebouncing(tvConfirm, 2000L) {
                    val objAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        tvConfirm,
                        PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.9f)
                    )
                    objAnimator.duration = 100
                    objAnimator.start()
                    tvConfirm.postDelayed(
                        {
                            val objAnimator = ObjectAnimator.ofPropertyValuesHolder(
                                tvConfirm, PropertyValuesHolder.ofFloat("scaleX", 1f), PropertyValuesHolder.ofFloat("scaleY", 1f)
                            )
                            objAnimator.duration = 100
                            objAnimator.start()
                        }, 100
                    )
                    // Reads the gvCode field at click time rather than the image captured when the
                    // dialog was built, so a refreshed image is checked with its own key.
                    validateGvCode(etGvCode.text?.toString(), gvCode!!)
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false)
        gvCodeDialog?.show()
    }


    /**
     * The presenter calls this both for the first picture code and for every refresh, and both
     * cases go through showGvCode.
     */
    override fun gvCodeSuccess(v: GvCode) {
        showGvCode(v)
    }

    /**
     * An empty input shows a hint and sends nothing. Otherwise the request carries the phone
     * field, the code bean, the typed text and the saved country code, so this path serves phone
     * mode only.
     */
    private fun validateGvCode(inputGvCode: String?, gvCodeBean: GvCode) {
        if (TextUtils.isEmpty(inputGvCode)) {
            ToastUtils.showShort(getString(R.string.login_gv_code))
            return
        }

        LogUtils.d(TAG, "--验证码校验--${inputGvCode}-key-${gvCodeBean.data.key}")
        presenter.getVerifyCodeSend2(
            findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim(),
            gvCodeBean,
            inputGvCode!!, SPUtils.getInstance().getInt("countryCode")
        )
    }

    /**
     * A null or non-200 code shows the server message and requests a new picture code, which
     * reaches the open dialog through the refresh path in showGvCode. A 200 opens SryzmAc with the
     * phone number and TYPE "YZM", then closes the dialog. No LOGIN_TYPE extra is added here.
     */
    override fun verifyCodeSend2(v: VerifyCodeSend) {
        if (v.code == null || v.code != 200) {
            ToastUtils.showShort(v.message)
            presenter.getGvCode()
            return
        }

        val intent = Intent(this, SryzmAc::class.java)
        intent.putExtra("PHONE", findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim())
        intent.putExtra("TYPE", "YZM")
        startActivity(intent)
        gvCodeDialog?.dismiss()
    }

    /**
     * The returned countryCode string is shown as the label in full. The stored integer is the
     * text from "+" to the end, parsed with toInt, which accepts a leading plus: "+44" becomes 44.
     * setPhoneType then applies the new limits.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CHOOSE_COUNTRY_REQUEST && resultCode == RESULT_OK && data != null) {
            val countryCode = data.getStringExtra("countryCode")
            findViewById<TextView>(R.id.tvCountryCode).text = countryCode
            SPUtils.getInstance().put("countryCode", countryCode!!.substring(countryCode.indexOf("+"), countryCode.length).toInt())
            setPhoneType()
        }
        // Runs for every result, whatever the request code, so UmengClient receives its own login
        // results too.
        UmengClient.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Built in dialogUpdateApp when the user starts a download on a non-mobile connection.
     */
    var mAppUpdater: AppUpdater? = null
    /**
     * Progress dialog created just before the download starts, and shown as non-cancelable.
     */
    var progressDialog: CustomDialog? = null
    var progressBar: SkinCompatCircleProgress? = null
    /**
     * Keeps the third-party id and maps the platform name, compared without case, to "WeChat",
     * "QQ" or "". It then calls thirdLogin with the id, the active field's trimmed text, an empty
     * string, the SDK version name, the device model and the platform type. The result arrives in
     * token.
     */
    override fun onSucceed(platform: Platform, data: UmengLogin.LoginData) {
        LogUtils.i(TAG, "onSucceed data:" + data.id)
        LogUtils.i(TAG, "onSucceed platform.name=" + platform.name)
        mOpenId = data.id
        if (platform.name.equals("WECHAT", ignoreCase = true)) {
            mThirdPlatformType = "WeChat"
        } else if (platform.name.equals("QQ", ignoreCase = true)) {
            mThirdPlatformType = "QQ"
        } else {
            mThirdPlatformType = ""
        }
        presenter.thirdLogin(
            mOpenId!!,
            findViewById<SkinCompatClearEditText>(if (loginType == 0) R.id.etPhone else R.id.etEmail).text.toString()
                .trim(),
            "", DeviceUtils.getSDKVersionName(), DeviceUtils.getModel(), mThirdPlatformType!!
        )
    }

    /**
     * A failed third-party login is only logged, and the user sees no message.
     */
    override fun onError(platform: Platform, t: Throwable) {
        LogUtils.i(TAG, "onError t:" + t.message)

    }

    /**
     * Only logs the result code; this screen takes no action on it.
     */
    override fun verifyCodeSend(v: VerifyCodeSend) {
        LogUtils.i(TAG, "verifyCodeSend t:" + v.code)

    }

    /**
     * Every request error ends the same way: the wait dialog is closed and a generic service error
     * is shown, whatever msg says.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError msg:" + msg + ", e.code:" + e.code + ",e.message:" + e.message)
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * The wait dialog is closed first in every case. The code then picks the next step. For null
     * or an unlisted code, the server message is shown. For 200, a success notice appears, with
     * TokenSavedCallback attached to its lifecycle. For 1000000, BdsjhAc opens with openId and
     * thirdPlatformType. For 600, AqdlAc opens with openId only.
     */
    override fun token(v: Token) {
        LogUtils.i(TAG, "token v.code:" + v.code + ",v.message:" + v.msg)
        WaitDialog.dismiss()
        when (v.code) {
            null->  PopNotification.show(v.msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showShort()

            200 -> (PopNotification.show(resources.getString(R.string.IDS_login_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showShort()
                .setDialogLifecycleCallback(TokenSavedCallback(v, this)))

            1000000 -> {
                LogUtils.i(TAG, "1000000 mOpenId:" + mOpenId)
                val intent = Intent(this, BdsjhAc::class.java)
                intent.putExtra("openId", mOpenId)
                intent.putExtra("thirdPlatformType", mThirdPlatformType)
                startActivity(intent)
            }

            600 -> {
                LogUtils.i(TAG, "600 mOpenId:" + mOpenId)
                val intent = Intent(this, AqdlAc::class.java)
                intent.putExtra("openId", mOpenId)
                startActivity(intent)
            }

            else-> PopNotification.show(v.msg).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showShort()
        }
    }


    /**
     * Nothing happens unless the code is 200 and data and its id are present. With upgradeType 0
     * the dialog is always shown. With any other type it is shown only when data.id differs from
     * the saved updateAppId. For example, with 42 saved, id 42 is skipped and id 43 is shown.
     */
    override fun appUpdateVersion(v: AppUpdateVersion) {
        LogUtils.i(TAG, "appUpdateVersion v.code:" + v.code + ",v.message:" + v.msg)
        if (v.code == 200) {
            if (v.data != null && v.data!!.id != null) {
                if (v.data!!.upgradeType == 0) {
                    dialogUpdateApp(v)
                } else {
                    if (v.data!!.id != SPUtils.getInstance().getLong("updateAppId")) {
                        dialogUpdateApp(v)
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when data is null. Both branches open MainActivity with TYPE "ZC" and finish
     * this screen. Only when bleMac is present are DEVICE, laberName and laber saved and
     * AllUtils.skinChange called, before the switch.
     */
    override fun deviceMenber(v: DeviceMenber) {
        LogUtils.i(TAG, "deviceMenber v.code:" + v.code + ",v.message:" + v.msg)
        if (v.data != null) {
            if (v.data!!.bleMac == null) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("TYPE", "ZC")
                startActivity(intent)
                finish()
            } else {
                LogUtils.i(TAG, "deviceMenber it.bleMac:" + v.data!!.bleMac)
                SPUtils.getInstance().put("DEVICE", v.data!!.bleMac)
                SPUtils.getInstance().put("laberName", v.data!!.deviceModelName)
                SPUtils.getInstance().put("laber", v.data!!.deviceSerialValue)

                AllUtils.skinChange()
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("TYPE", "ZC")
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Only logs the value; this screen has no other use for it.
     */
    override fun phoneOpenId(v: String) {
        LogUtils.i(TAG, "phoneOpenId v:" + v)
    }


    /**
     * dialogUpdateApp样式
     * */
    fun dialogUpdateApp(v: AppUpdateVersion) {
        // Builds the update view with a skinned background and shows it through AppDialog.INSTANCE
        // with false as the last argument.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_dialog_updter_phone, null)
        view.findViewById<LinearLayout>(R.id.llAll).background = SkinCompatResources.getDrawable(getContext() ,R.drawable.bg_dialog_update_phone)

        view.findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.IDS_update_find_new_version)
        // Shows the server's tipInfo text as the message.
        view.findViewById<TextView>(R.id.tvMsg).text = v.data!!.tipInfo
        val txQx: SkinCompatShapeButton = view.findViewById(R.id.txQx)
        val txSj: SkinCompatShapeButton = view.findViewById(R.id.txSj)
        // With upgradeType 0, cancel moves the user to the home screen and leaves the dialog open.
        // With any other type, it saves data.id under updateAppId, so appUpdateVersion skips that
        // same id later, and then closes the dialog.
        txQx.setOnClickListener {
            if(v.data!!.upgradeType == 0){
                ActivityUtils.startHomeActivity()
            }else{
                if(v.data!=null && v.data!!.id!=null){val homeAppId = v.data!!.id as Long
                    SPUtils.getInstance().put("updateAppId",homeAppId)}
                AppDialog.INSTANCE.dismissDialog()
            }
        }
        // On mobile data this dialog closes and a full-screen prompt from UpdatePromptBinder takes
        // its place. On any other connection an AppUpdater is built from upgradeUrl and the
        // current version code, with vibration on. progressDialog is shown and the update callback
        // is attached before start, and only then is the update dialog closed.
        txSj.setOnClickListener {
            if (NetworkUtils.isMobileData()) {
                AppDialog.INSTANCE.dismissDialog()
                CustomDialog.show(UpdatePromptBinder(this, v)).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            } else {
                mAppUpdater = AppUpdater.Builder().setUrl(v.data!!.upgradeUrl!!).setVersionCode(AppUtils.getAppVersionCode().toLong()).setVibrate(true).build(getContext())
                progressDialog = CustomDialog.build().setCancelable(false).setCustomView(UpdateProgressBinder(this)).show()
                mAppUpdater!!.setUpdateCallback(ProgressUpdateCallback(this))
                mAppUpdater!!.setHttpManager(OkHttpManager.getInstance()).start()
                AppDialog.INSTANCE.dismissDialog()
            }
        }
        AppDialog.INSTANCE.showDialog(getContext(), view, false)
    }


    /**
     * The loginType parameter hides the field of the same name and picks what to resume after
     * agreement: 0 phone check, 1 email send, 2 QQ login, 3 WeChat login.
     */
    private fun showPrivacyDialog(loginType: Int) {
        CustomDialog.show(object : OnBindView<CustomDialog?>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog?, v: View) {
                val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
                val tvQx = v.findViewById<TextView>(R.id.tvQx)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                // The agreement text is left-aligned, and the title, hidden by default in this
                // layout, is made visible here.
                tvMsg.gravity = Gravity.LEFT
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = getString(R.string.common_prompt)
                // Builds the same two agreement links as the main screen, with the dialog's
                // lead-in text and ColorUtils colors.
                SpanUtils.with(tvMsg)
                    .append(getString(R.string.common_login_hint))
                    .append(getString(R.string.IDS_login_register_agreement))
                    .setClickSpan(ColorUtils.getColor(R.color.app_cheng), false) {
                        val intent = Intent(this@YzmAc, AgreementH5Ac::class.java)
                        intent.putExtra("TYPE", "register")
                        startActivity(intent)
                    }
                    .append(getString(R.string.common_and))
                    .append(getString(R.string.IDS_login_privacy_policy))
                    .setClickSpan(ColorUtils.getColor(R.color.app_cheng), false) {
                        val intent = Intent(this@YzmAc, AgreementH5Ac::class.java)
                        intent.putExtra("TYPE", "privacy")
                        startActivity(intent)
                    }
                    .create()
                tvQx.text = resources.getString(R.string.common_cancel)
                tvGh.text = resources.getString(R.string.common_agree)
                // Cancel only closes the dialog and leaves the checkbox unticked, so the next
                // attempt opens this dialog again.
                tvQx.setOnClickListener { dialog!!.dismiss() }
                // Agree closes the dialog, ticks the checkbox and stores CHECKBOX as true before
                // resuming. The stored flag then holds for later launches under the rule in
                // initView.
                tvGh.setOnClickListener {
                    dialog!!.dismiss()
                    findViewById<SkinCompatCheckBox>(R.id.checkbox).isChecked = true
                    SPUtils.getInstance().put("CHECKBOX", true)
                    when (loginType) {
                        0 -> {
                            WaitDialog.show(R.string.common_commiting)
                            // Same phone check as the send button, but with
                            // PrivacyResendGvCodeAction and ShowPrivacyError as the callbacks
                            // passed to the presenter.
                            presenter.checkPhone(
                                findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim(),
                                SPUtils.getInstance().getInt("countryCode"),
                                PrivacyResendGvCodeAction(this@YzmAc),
                                ShowPrivacyError
                            )
                        }
                        1 -> sendEmail()
                        2 -> UmengClient.login(this@YzmAc, Platform.QQ, this@YzmAc)
                        3 -> UmengClient.login(this@YzmAc, Platform.WECHAT, this@YzmAc)
                    }

                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
    }

    /**
     * These YzmView callbacks are left empty, so results sent to them change nothing on this
     * screen.
     */
    override fun checkPhoneExist(v: CheckPhoneExist) {}

    override fun currentLoginUserInfo(v: CurrentLoginUserInfo) {}

    override fun editMemberAccount(v: EditMemberAccount) {}

    override fun loginByPhoneWithPassword(v: LoginByPhoneWithVerifyCode) {}

    override fun loginByPhoneWithVerifyCode(v: LoginByPhoneWithVerifyCode) {}

    override fun memberAccountDetail(v: MemberAccountDetail) {}

    override fun securityVerifyLogin(v: SecurityVerifyLogin) {}

    override fun setPassword(v: SetPassword) {}

    override fun thirdBinding(v: Token) {}

    override fun updatePasswordByPhone(v: UpdatePasswordByPhone) {}

    override fun verifyCodeCheck(v: VerifyCodeCheck) {}

}
