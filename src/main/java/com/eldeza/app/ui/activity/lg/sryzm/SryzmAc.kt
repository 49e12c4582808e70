/*
 * Runs the screen where the user types a six-digit code sent to a phone number or an email
 * address, then either logs in or moves on to set a password. On load a 60-second countdown keeps
 * the resend link disabled, and the confirm button is enabled only once the code field reports a
 * complete code. With TYPE "YZM" the code is used to log in, and the presenter callbacks chain
 * from login to user info, to token, to device lookup, ending in MainActivity. Otherwise the code
 * is checked and passed on to SzmmAc. Resending by phone goes through an image-captcha dialog
 * first, while resending by email calls the presenter directly.
 */
package com.eldeza.app.ui.activity.lg.sryzm

import android.content.Intent
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DeviceUtils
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
import com.eldeza.app.bean.SkinTypeEnum
import com.eldeza.app.bean.Token
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeCheck
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.ui.activity.lg.verifycode.AqdlAc
import com.eldeza.app.ui.activity.lg.szmm.SzmmAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatSeparatedEditText
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import skin.support.content.res.SkinCompatResources

class SryzmAc : BaseActivity<YzmPresenter>(), YzmView {
    private var TAG = "SryzmAc"

    /**
     * Set once in initView from the LOGIN_TYPE extra, with 0 as the default. It picks between the
     * phone and email presenter calls when resending and confirming.
     */
    private var loginType: Int = 0  //登陆类型（0=手机号登陆/1=邮箱登陆）

    private var mTimer: CountDownTimer? = null

    /**
     * Holds either a phone number or an email address. initView decides which one by checking for
     * an "@" sign.
     */
    private var phone: String? = ""

    /**
     * Assigned inside the captcha dialog's onBind, so that a refreshed captcha can be drawn into
     * the dialog that is already open.
     */
    private var ivGvCode: ImageView? = null
    private var gvCodeDialog: CustomDialog? = null

    /**
     * Updated only by textCompleted, so it keeps the last complete entry. After any edit the
     * confirm button is disabled until a new full code arrives.
     */
    private var code: String = ""

    /**
     * Replaced on every captcha response. The dialog's confirm click reads this field at click
     * time, so it always submits against the newest captcha.
     */
    private var gvCode: GvCode? = null

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ivBack))
        BarUtils.transparentStatusBar(this)
        BarUtils.transparentNavBar(this)

        // toString on a missing extra gives the text "null" instead of Kotlin null. The later
        // phone!! calls therefore do not throw because of this extra.
        phone = intent.getStringExtra("PHONE").toString()
        loginType = intent.getIntExtra("LOGIN_TYPE", 0)
        // Reads the saved skin, with MAN as the default. The WOMAN and FITNESS skins get dark
        // highlight text, and every other skin gets white.
        val skinType = SPUtils.getInstance().getInt("skinType", SkinTypeEnum.MAN.value.toInt())
        val color = when (skinType) {
            SkinTypeEnum.WOMAN.value.toInt() -> {
                "#FF333333"
            }
            SkinTypeEnum.FITNESS.value.toInt() -> {
                "#FF333333"
            }
            else -> {
                "#FFFFFFFF"
            }
        }
        // With no "@", the target is shown as "+countryCode phone", using the saved country code.
        // For example, code 86 and phone 13800000000 render as "+86 13800000000".
        if (!phone!!.contains("@")) {
            // Builds HTML where the label text is grey and both the digit count 6 and the target
            // use the skin color chosen above.
            val text =
                "<font color='#ababab'>" + getString(R.string.IDS_login_have_send_verify_code_1) + "</font><font color='" + color + "'>6</font><font color='#ababab'>" + getString(
                    R.string.IDS_login_have_send_verify_code_2
                ) + "</font><font color='" + color + "'>+" + SPUtils.getInstance()
                    .getInt("countryCode") + " " + phone + "</font>"
            findViewById<TextView>(R.id.tvPhone).text = Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY
            )
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.IDS_login_verify_code_title)
        } else {
            val text =
                "<font color='#ababab'>" + getString(R.string.IDS_login_have_send_verify_code_1) + "</font><font color='" + color + "'>6</font><font color='#ababab'>" + getString(
                    R.string.IDS_login_have_send_verify_code_2
                ) + "</font><font color='" + color + "'> " + phone + "</font>"
            findViewById<TextView>(R.id.tvPhone).text = Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY
            )
            findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.login_email_code_title)
        }
        // TYPE "YZM" means this screen logs the user in, so the button reads confirm. Any other
        // TYPE leads on to another step, so it reads next step.
        if (intent.getStringExtra("TYPE") == "YZM") {
            findViewById<SkinCompatShapeButton>(R.id.shaQd).text =
                resources.getString(R.string.common_confirm)
        } else {
            findViewById<SkinCompatShapeButton>(R.id.shaQd).text =
                resources.getString(R.string.common_next_step)
        }
    }

    /**
     * Starts the countdown as soon as the screen loads, so resend stays unavailable for the first
     * 60 seconds.
     */
    override fun loadData() {
        start()
    }

    /**
     * Builds the timer only once and reuses it. Calling start again restarts the full 60 seconds,
     * which is how a successful resend resets the countdown.
     */
    fun start() {
        if (mTimer == null) {
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.countdown).text =
                        context.getString(R.string.IDS_login_send_verify_code) + "(" + (millisUntilFinished / 1000 + 1) + "S)"
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.countdown).text =
                        getString(R.string.IDS_login_send_verify_code)
                    findViewById<TextView>(R.id.countdown).isEnabled = true
                }
            }
        }
        mTimer?.start()
        // The resend link stays disabled until onFinish enables it again, so a second resend
        // cannot begin while the countdown runs.
        findViewById<TextView>(R.id.countdown).isEnabled = false
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<SkinCompatSeparatedEditText>(R.id.etYzm).setTextChangedListener(object :
            SkinCompatSeparatedEditText.TextChangedListener {
            override fun textChanged(text: CharSequence?) {
                // Any edit after a complete entry disables the button and sets the inactive colors
                // until textCompleted fires again.
                findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = false
                findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(
                    R.color.shapeButton_shapeStartColor, R.color.shapeButton_shapeEndColor
                )
            }

            override fun textCompleted(text: CharSequence?) {
                findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = true
                findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(
                    R.color.btn_click_start_color, R.color.btn_click_end_color
                )
                code = text.toString()
            }
        })

        // 重新获取验证码
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.countdown), 1000L) {
            // Phone resends must pass an image captcha first: getGvCode leads to gvCodeSuccess and
            // the dialog. Email resends skip the captcha.
            if (loginType == 0) {
                presenter.getGvCode()
            } else {
                sendEmail()
            }
        }

        // 提交验证码
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaQd), 1000L) {
            if (intent.getStringExtra("TYPE") == "YZM") {
                // The wait dialog stays open through the whole login chain. It is closed by
                // getError, by failing results, or by a back press.
                WaitDialog.show(resources.getString(R.string.IDS_logining))
                    .setOnBackPressedListener {
                        WaitDialog.dismiss()
                        false
                    }
                if (loginType == 0) {
                    presenter.getLoginByPhoneWithVerifyCode(phone!!, code)
                } else {
                    presenter.loginByEmail(phone!!, code)
                }
            } else {
                // In the non-login flow only the code is checked here; the result arrives in
                // verifyCodeCheck.
                if (loginType == 0) {
                    presenter.getVerifyCodeCheck(phone!!, code)
                } else {
                    presenter.getEmailVerifyCodeCheck(phone!!, code)
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    override fun verifyCodeSend(v: VerifyCodeSend) {
        PopNotification.show(v.message).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    /**
     * 请求失败
     */
    override fun getError(e: ApiException, msg: String?) {
        // Dismisses any wait dialog first. When the message is null, a generic connection error
        // text is shown instead.
        WaitDialog.dismiss()
        if (msg == null) {
            PopNotification.show(
                getString(R.string.common_connect_service_error)
            ).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showShort()
        } else {
            PopNotification.show(msg).setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showShort()
        }
    }

    /**
     * 校验验证码返回结果
     */
    override fun verifyCodeCheck(v: VerifyCodeCheck) {
        // On code 200, the phone, login type, TYPE and the entered code go to SzmmAc. This
        // activity is not finished, so going back returns here.
        if (v.code != null && v.code == 200) {
            val i = Intent(this, SzmmAc::class.java)
            i.putExtra("PHONE", phone)
            i.putExtra("LOGIN_TYPE", loginType)
            i.putExtra("TYPE", intent.getStringExtra("TYPE"))
            i.putExtra("CODE", code)
            startActivity(i)
        } else {
            WaitDialog.dismiss()
            PopNotification.show(v.message).setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showShort()
        }
    }

    /**
     * 验证码登录返回结果
     */
    override fun loginByPhoneWithVerifyCode(v: LoginByPhoneWithVerifyCode) {
        if (v.code != null && v.code == 200) {
            // Replaces both stored tokens before requesting the user's info with the new access
            // token. The !! calls throw if a 200 response has no data or no access token.
            SPUtils.getInstance().remove("IOTTOKEN")
            SPUtils.getInstance().remove("REFRESHTOKEN")
            SPUtils.getInstance().put("IOTTOKEN", v.data!!.accessToken)
            SPUtils.getInstance().put("REFRESHTOKEN", v.data!!.refreshToken)
            presenter.getCurrentLoginUserInfo(v.data!!.accessToken!!)
        } else {
            WaitDialog.dismiss()
            PopNotification.show(v.message).setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showShort()
        }
    }

    /**
     * 获取当前登录用户信息
     */
    override fun currentLoginUserInfo(v: CurrentLoginUserInfo) {
        if (v.code != null && v.code == 200) {
            // Saves the phone or email. hasPassword then decides the route: true exchanges the
            // stored IOTTOKEN for a token, and false sends the user to SzmmAc with TYPE "YZM" to
            // set a password, closing this screen.
            SPUtils.getInstance().put("PHONE", phone)
            if (v.data!!.hasPassword!!) {
                presenter.getTokenByCode(
                    loginType,
                    phone!!,
                    SPUtils.getInstance().getString("IOTTOKEN"),
                    DeviceUtils.getSDKVersionName(),
                    DeviceUtils.getModel()
                )
            } else {
                val i = Intent(this, SzmmAc::class.java)
                i.putExtra("PHONE", phone)
                i.putExtra("TYPE", "YZM")
                i.putExtra("LOGIN_TYPE", loginType)
                startActivity(i)
                finish()
            }
        } else {
            // On failure the message is shown as an error tip and the chain stops here.
            TipDialog.show(v.message, WaitDialog.TYPE.ERROR)
        }
    }

    /**
     * 通过Code获取Token
     */
    override fun token(v: Token) {
        // On success, stores TOKEN and asks the presenter for the member's device, whose result
        // comes back to deviceMenber.
        if (v.code != null && v.code == 200) {
            TipDialog.show(
                "${resources.getString(R.string.IDS_login_success)}",
                WaitDialog.TYPE.SUCCESS
            )
            // Logs only whether a token arrived, never its value.
            LogUtils.d(TAG, "token：${if (v.data?.token != null) "received" else null}")
            SPUtils.getInstance().remove("TOKEN")
            SPUtils.getInstance().put("TOKEN", v.data?.token)
            presenter.getDeviceMemberMy()
        } else {
            // Code 600 opens AqdlAc. Every other failure code shows its message here.
            WaitDialog.dismiss()
            when (v.code) {
                600 -> {
                    ActivityUtils.startActivity(AqdlAc::class.java)
                }
                else -> {
                    PopNotification.show(v.msg).setTitleTextInfo(
                        TextInfo().setGravity(Gravity.CENTER)
                    ).showShort()
                }
            }
        }
    }

    /**
     * 获取设备信息
     */
    override fun deviceMenber(v: DeviceMenber) {
        // Every branch opens MainActivity with TYPE "ZC" and finishes this screen.
        val data = v.data
        // With null data the user goes to MainActivity, as for an account without a bound device.
        if (data != null) {
            // Only when a BLE MAC is present are the MAC, model name and serial value saved and
            // the skin refreshed before continuing.
            if (data.bleMac != null) {
                LogUtils.i(TAG, "deviceMenber Srmac:${data.bleMac}")
                SPUtils.getInstance().put("DEVICE", data.bleMac)
                SPUtils.getInstance().put("laberName", data.deviceModelName)
                SPUtils.getInstance().put("laber", data.deviceSerialValue)
                AllUtils.skinChange()
                val i = Intent(this, MainActivity::class.java)
                i.putExtra("TYPE", "ZC")
                startActivity(i)
                finish()
            } else {
                val i = Intent(this, MainActivity::class.java)
                i.putExtra("TYPE", "ZC")
                startActivity(i)
                finish()
            }
        } else {
            val i = Intent(this, MainActivity::class.java)
            i.putExtra("TYPE", "ZC")
            startActivity(i)
            finish()
        }
    }

    /**
     * 获取图片验证码成功
     */
    override fun gvCodeSuccess(v: GvCode) {
        showGvCode(v)
    }

    /**
     * Keeps the bean before decoding. If decoding gives no bitmap, a toast is shown and the dialog
     * is neither opened nor updated.
     */
    private fun showGvCode(gvCodeBean: GvCode) {
        this.gvCode = gvCodeBean
        var bitmap = AllUtils.base64ToBitmap(gvCodeBean.data.imageBase64)
        if (null == bitmap) {
            ToastUtils.showShort(getString(R.string.login_gv_code_error))
            return
        }

        // A new dialog is built only when none is showing. Otherwise the new image is loaded into
        // the existing ivGvCode, which is the path a refresh or a failed send takes.
        if (gvCodeDialog == null || !gvCodeDialog!!.isShow) {
            val customDialog =
                CustomDialog.build().setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_gvc) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val sclBack: ShapeConstraintLayout = v.findViewById(R.id.sclBack)
                        val rlInput: ShapeRelativeLayout = v.findViewById(R.id.rlInput)
                        val rlGvc: RelativeLayout = v.findViewById(R.id.rlGvc)
                        val etGvCode: EditText = v.findViewById(R.id.etGvCode)
                        ivGvCode = v.findViewById(R.id.ivGvCode)
                        val rlRefresh: RelativeLayout = v.findViewById(R.id.rlRefresh)
                        val tvCancel: TextView = v.findViewById(R.id.tvCancel)
                        val tvConfirm: TextView = v.findViewById(R.id.tvConfirm)
                        Glide.with(this@SryzmAc).load(bitmap).into(ivGvCode!!)

                        sclBack.shapeDrawableBuilder.setSolidColor(
                            SkinCompatResources.getColor(context, R.color.windowBackground)
                        ).intoBackground()
                        rlInput.shapeDrawableBuilder.setSolidColor(
                            SkinCompatResources.getColor(context, R.color.layoutView_bgColor)
                        ).intoBackground()

                        // Refresh only requests a new captcha. The response comes back through
                        // gvCodeSuccess into the else branch above.
                        ClickUtils.applySingleDebouncing(rlRefresh, 1000L) {
                            presenter.getGvCode()
                        }

                        rlGvc.setOnClickListener {
                            gvCodeDialog?.dismiss()
                        }
                        tvCancel.setOnClickListener {
                            gvCodeDialog?.dismiss()
                        }

                        // Debounced for one second, so rapid taps send at most one captcha check
                        // per second.
                        ClickUtils.applySingleDebouncing(tvConfirm, 1000L) {
                            val vCode = etGvCode.text?.toString()
                            validateGvCode(vCode, gvCode!!)
                        }
                    }

                }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
                    .setCancelable(false)
            gvCodeDialog = customDialog
            customDialog?.show()
        } else {
            Glide.with(this@SryzmAc).load(bitmap).into(ivGvCode!!)
        }
    }

    /**
     * 验证图片验证码
     */
    private fun validateGvCode(inputGvCode: String?, gvCodeBean: GvCode) {
        // An empty captcha entry shows a prompt, and no request is made.
        if (TextUtils.isEmpty(inputGvCode)) {
            ToastUtils.showShort(getString(R.string.login_gv_code))
            return
        }
        // Sends the target, the captcha bean, the typed answer and the saved country code
        // together, so the server can verify the captcha and send the SMS in one step.
        presenter.getVerifyCodeSend2(
            phone!!,
            gvCodeBean,
            inputGvCode,
            SPUtils.getInstance().getInt("countryCode")
        )
    }

    /**
     * 图片验证码校验后发送验证码的返回结果
     */
    override fun verifyCodeSend2(v: VerifyCodeSend) {
        // On success the captcha dialog closes and the countdown restarts. On failure a fresh
        // captcha is requested, and while the dialog is still open only its image is replaced.
        if (v.code != null && v.code == 200) {
            PopNotification.show(v.message).setTitleTextInfo(
                TextInfo().setGravity(Gravity.CENTER)
            ).showLong()
            gvCodeDialog?.dismiss()
            start()
        } else {
            ToastUtils.showShort(v.message)
            presenter.getGvCode()
        }
    }

    /**
     * 获取邮箱验证码
     */
    private fun sendEmail() {
        // Sends purpose 1 for the login flow (TYPE "YZM") and 2 otherwise. Only the success
        // callback restarts the countdown, so after a failure the resend link stays enabled.
        WaitDialog.show(R.string.common_commiting)
        presenter.sendEmail(if (intent.getStringExtra("TYPE") == "YZM") 1 else 2,
            phone!!,
            {
                WaitDialog.dismiss()
                start()
            },
            {
                WaitDialog.dismiss()
            })
    }

    /**
     * These callbacks belong to the shared view interface and are left empty because this screen
     * does not use them.
     */
    override fun memberAccountDetail(v: MemberAccountDetail) {
    }

    override fun checkPhoneExist(v: CheckPhoneExist) {
    }

    override fun phoneOpenId(v: String) {

    }

    override fun setPassword(v: SetPassword) {
    }

    override fun thirdBinding(v: Token) {
    }

    override fun editMemberAccount(v: EditMemberAccount) {
    }

    override fun appUpdateVersion(v: AppUpdateVersion) {
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_sryzm
    }

    /**
     * Cancels the timer before the activity is destroyed, so onTick and onFinish do not touch its
     * views afterwards.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        super.onDestroy()
    }

    override fun loginByPhoneWithPassword(v: LoginByPhoneWithVerifyCode) {}
    override fun updatePasswordByPhone(v: UpdatePasswordByPhone) {}

    override fun securityVerifyLogin(v: SecurityVerifyLogin) {

    }
}
