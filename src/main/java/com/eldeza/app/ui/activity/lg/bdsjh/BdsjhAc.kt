/*
 * Binds a phone number to a third-party login: the user enters a phone number, solves a picture
 * captcha to get an SMS code, then logs in with that code. Each step goes through YzmPresenter and
 * comes back through one of the YzmView callbacks. The order is getGvCode, getVerifyCodeSend2,
 * getLoginByPhoneWithVerifyCode, getCurrentLoginUserInfo, then thirdBinding with the openId and
 * platform type read from the launching intent. The captcha dialog and its image view are kept in
 * fields, so a refreshed captcha replaces the picture in the open dialog instead of opening a
 * second one. A token response with code 200 saves the tokens in SPUtils and opens MainActivity,
 * while several other callbacks only log.
 */
package com.eldeza.app.ui.activity.lg.bdsjh

import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import com.blankj.utilcode.util.RegexUtils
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
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.ui.activity.lg.verifycode.AqdlAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.CountdownView
import com.eldeza.app.view.SkinCompatClearEditText
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import skin.support.content.res.SkinCompatResources

class BdsjhAc : BaseActivity<YzmPresenter>(), YzmView {

    /**
     * Tag passed to every LogUtils call in this class.
     */
    private var TAG = "BdsjhAc"

    /**
     * Filled by loadData from the launching intent and sent as the first argument of thirdBinding.
     * A missing extra becomes the text "null", because toString is called on a null String.
     */
    private var mOpenId = ""
    /**
     * Platform type from the intent, passed as the last argument of thirdBinding.
     */
    private var mThirdPlatformType = ""

    /**
     * Latest captcha challenge, overwritten on each gvCodeSuccess. The dialog's confirm button
     * reads this field, so after a refresh the confirm sends the newest challenge.
     */
    private var gvCode: GvCode? = null
    /**
     * Kept so a new captcha fills the dialog that is already showing, and so the cancel views and
     * a successful send can dismiss it.
     */
    private var gvCodeDialog: CustomDialog? = null

    /**
     * Set when the dialog binds its view. While the dialog is open, showGvCode reuses it to load a
     * refreshed image.
     */
    private var ivGvCode: ImageView? = null


    override fun getLayoutId(): Int {
        return R.layout.ac_bdsjh
    }

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<ImageView>(R.id.image))
        BarUtils.transparentStatusBar(BdsjhAc@ this)
        BarUtils.transparentNavBar(BdsjhAc@ this)

        // Restores the number that currentLoginUserInfo saved after an earlier successful login.
        findViewById<SkinCompatClearEditText>(R.id.etPhone).setText(SPUtils.getInstance().getString("PHONE"))
        // The send button starts usable only when the restored text is exactly 11 characters. A
        // shorter or empty value leaves it disabled.
        findViewById<CountdownView>(R.id.countdown).isEnabled = findViewById<SkinCompatClearEditText>(R.id.etPhone).text.length == 11
        findViewById<CountdownView>(R.id.countdown).setTextColor(SkinCompatResources.getColor(BdsjhAc@this, R.color.app_cheng))
        // Login stays disabled until the code field holds six characters; see the etCode watcher.
        findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = false
    }


    override fun loadData() {
        // Both values must be set before currentLoginUserInfo runs, because that callback forwards
        // them to thirdBinding.
        mOpenId = (intent.getStringExtra("openId")).toString()
        mThirdPlatformType = (intent.getStringExtra("thirdPlatformType")).toString()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image).setOnClickListener {
            finish()
        }

        //手机号输入监听
        findViewById<SkinCompatClearEditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-checked on every edit: 11 characters enable sending, while 10 or 12 disable
                // it.
                findViewById<CountdownView>(R.id.countdown).isEnabled = s!!.length == 11
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        findViewById<CountdownView>(R.id.countdown).setOnClickListener {
            // Tapping send does not request the SMS directly. It first fetches a picture captcha,
            // and the SMS is requested from the captcha dialog.
            presenter.getGvCode()
        }

        //验证码监听
        findViewById<SkinCompatClearEditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Exactly six raw characters enable login and switch to the active gradient. Any
                // other length goes back to the disabled colors.
                if (s!!.length == 6) {
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = true
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(R.color.btn_click_start_color, R.color.btn_click_end_color)
                } else {
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).isEnabled = false
                    findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(R.color.shapeButton_shapeStartColor,
                        R.color.shapeButton_shapeEndColor)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        //登录
        ClickUtils.applySingleDebouncing(findViewById<View>(R.id.shaQd), 1000L) {
            // The trimmed number must be 1, then a digit from 3 to 9, then nine more digits. For
            // example, 13812345678 passes, while 12812345678 and 1381234567 fail.
            val phone = findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim()
            if (!RegexUtils.isMatch("^[1][3-9][0-9]{9}$", phone)) {
                ToastUtils.showShort(resources.getString(R.string.IDS_login_correct_phone_num))
                return@applySingleDebouncing
            }
            if (findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim().length < 11) {
                ToastUtils.showShort(resources.getString(R.string.IDS_login_correct_phone_num))
                return@applySingleDebouncing
            }
            // The watcher counts untrimmed text, so "12345 " enables the button at six characters;
            // trimmed it is five, and this check stops it.
            if (findViewById<SkinCompatClearEditText>(R.id.etCode).text.toString().trim().length < 6) {
                ToastUtils.showShort(resources.getString(R.string.IDS_login_correct_verification_code))
                return@applySingleDebouncing
            }
            // The result arrives in loginByPhoneWithVerifyCode.
            presenter.getLoginByPhoneWithVerifyCode(findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim(),
                findViewById<SkinCompatClearEditText>(R.id.etCode).text.toString().trim())
        }

    }

    //获取图形验证码成功
    override fun gvCodeSuccess(v: GvCode) {
        showGvCode(v)
    }

    //显示图形验证码
    private fun showGvCode(gvCodeBean: GvCode) {
        // Stored before decoding, so even a challenge whose image fails to decode becomes the one
        // the confirm button sends.
        this@BdsjhAc.gvCode = gvCodeBean
        //将BASE64转换为bitmap
        val bm: Bitmap? = AllUtils.base64ToBitmap(gvCode!!.data.imageBase64)
        //图形验证码获取有误
        if (bm == null) {
            // 获取图形验证码有误
            ToastUtils.showShort(getString(R.string.login_gv_code_error))
            return
        }

        // A new dialog is built only when none exists or the previous one has closed. While one is
        // showing, the else branch just swaps the image.
        if (gvCodeDialog == null || !gvCodeDialog!!.isShow) {
            gvCodeDialog = CustomDialog.build().setCustomView(object : OnBindView<CustomDialog?>(R.layout.layout_custom_gvc) {
                override fun onBind(customDialog: CustomDialog?, v: View) {
                    val sclBack: ShapeConstraintLayout = v.findViewById(R.id.sclBack)
                    val rlInput: ShapeRelativeLayout = v.findViewById(R.id.rlInput)
                    val rlCancel: RelativeLayout = v.findViewById(R.id.rlCancel)
                    val etGvCode: EditText = v.findViewById(R.id.etGvCode)
                    ivGvCode = v.findViewById(R.id.ivGvCode)//图形验证码图片
                    val rlRefresh: RelativeLayout = v.findViewById(R.id.rlRefresh)
                    val tvCancel: TextView = v.findViewById(R.id.tvCancel)//取消
                    val tvConfirm: TextView = v.findViewById(R.id.tvConfirm)//确定

                    Glide.with(this@BdsjhAc).load(bm).into(ivGvCode!!)

                    sclBack.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(this@BdsjhAc.context, R.color.windowBackground))
                        .intoBackground()

                    rlInput.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(this@BdsjhAc.context,
                        R.color.layoutView_bgColor)).intoBackground()

                    //点击获取图形验证码
                    ClickUtils.applySingleDebouncing(rlRefresh, 1000) {
                        // Refreshing goes through gvCodeSuccess again and lands in the else
                        // branch, because this dialog is still showing.
                        this@BdsjhAc.presenter.getGvCode()
                    }

                    rlCancel.setOnClickListener {
                        gvCodeDialog?.dismiss()
                    }

                    //取消
                    tvCancel.setOnClickListener {
                        gvCodeDialog?.dismiss()
                    }

                    //确定
                    ClickUtils.applySingleDebouncing(tvConfirm, 1000) {
                        // Reads the field rather than the bean passed to showGvCode, so after a
                        // refresh the newest challenge is checked.
                        validateGvCode(etGvCode.text?.toString(), gvCode!!)
                    }
                }
            }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true).setCancelable(false)

            //显示自定义弹框
            gvCodeDialog?.show()
        } else {
            Glide.with(this).load(bm).into(ivGvCode!!)
        }
    }

    //校验图形验证码
    private fun validateGvCode(inputGvCode: String?, gvCodeBean: GvCode) {
        // Empty or null input stops here with a prompt, and the dialog stays open for another try.
        if (TextUtils.isEmpty(inputGvCode)) {
            //显示提示信息
            ToastUtils.showShort(getString(R.string.login_gv_code))
            return
        }

        //发送验证码
        presenter.getVerifyCodeSend2(
            findViewById<SkinCompatClearEditText>(R.id.etPhone).getText().toString().trim(),
            gvCodeBean,
            inputGvCode!!,
            SPUtils.getInstance().getInt("countryCode")
        )
    }

    //发送验证码
    override fun verifyCodeSend2(v: VerifyCodeSend) {
        //发送验证码异常
        if (v.code == null || v.code != 200) {
            //显示提示信息
            ToastUtils.showShort(v.message)
            // A failed send, including one with a null code, fetches a fresh captcha, which
            // replaces the image in the still-open dialog. Only a 200 starts the countdown and
            // closes the dialog.
            presenter.getGvCode()
            return
        }
        // 发送验证码成功
        findViewById<CountdownView>(R.id.countdown).start()
        //隐藏图形验证码弹框
        gvCodeDialog?.dismiss()
    }

    //发送验证码
    override fun verifyCodeSend(rsp: VerifyCodeSend) {
        // The response to a plain SMS send is only logged and shown as a centered notification.
        LogUtils.i(TAG, "verifyCodeSend rsp.code:${rsp.code}, rsp.message:${rsp.message}")
        PopNotification.show(rsp.message).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError msg:$msg, e.code:${e.code},e.message:${e.message}")
        // Any API failure closes a running wait dialog and shows one generic service error,
        // whatever the request was.
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * This screen never calls the matching presenter method from its own code; the callback only
     * logs.
     */
    override fun verifyCodeCheck(rsp: VerifyCodeCheck) {
        LogUtils.i(TAG, "verifyCodeCheck rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    /**
     * 手机验证码免密登录
     */
    override fun loginByPhoneWithVerifyCode(rsp: LoginByPhoneWithVerifyCode) {
        LogUtils.i(TAG, "loginByPhoneWithVerifyCode rsp.code:${rsp.code}, rsp.message:${rsp.message}")
        PopNotification.show(rsp.message).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
        // Only code 200 goes on. Other codes leave the user on this screen with the server message
        // shown above.
        if ((rsp.code != null && rsp.code == 200)) {
            // The access token is stored under IOTTOKEN and also passed straight to the user-info
            // request.
            SPUtils.getInstance().remove("IOTTOKEN")
            SPUtils.getInstance().put("IOTTOKEN", rsp.data!!.accessToken)
            var iotToken = rsp.data!!.accessToken

            // 获取当前登录用户信息
            presenter.getCurrentLoginUserInfo(iotToken!!)
        }
    }

    override fun securityVerifyLogin(rsp: SecurityVerifyLogin) {
        LogUtils.i(TAG, "securityVerifyLogin rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
    }

    override fun loginByPhoneWithPassword(rsp: LoginByPhoneWithVerifyCode) {
        LogUtils.i(TAG, "loginByPhoneWithPassword rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    //获取当前用户信息
    override fun currentLoginUserInfo(rsp: CurrentLoginUserInfo) {
        LogUtils.i(TAG, "currentLoginUserInfo rsp.code:${rsp.code}, rsp.message:${rsp.message}")
        if ((rsp.code != null && rsp.code == 200)) {
            // Saved so that initView fills in the number next time.
            SPUtils.getInstance().put("PHONE", findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim())

            //直接进行三方登录绑定
            if (rsp.data != null) {
                // The account openId from the user info is sent as the third argument. When data
                // is null, the else branch sends an empty string in its place.
                presenter.thirdBinding(
                    mOpenId,
                    findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim(),
                    rsp.data!!.openId.toString(),
                    DeviceUtils.getSDKVersionName(),
                    DeviceUtils.getModel(),
                    mThirdPlatformType
                )
            } else {
                presenter.thirdBinding(
                    mOpenId,
                    findViewById<SkinCompatClearEditText>(R.id.etPhone).text.toString().trim(),
                    "",
                    DeviceUtils.getSDKVersionName(),
                    DeviceUtils.getModel(),
                    mThirdPlatformType
                )
            }
        }
    }

    override fun setPassword(rsp: SetPassword) {
        LogUtils.i(TAG, "setPassword rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    override fun updatePasswordByPhone(rsp: UpdatePasswordByPhone) {
        LogUtils.i(TAG, "updatePasswordByPhone rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    override fun memberAccountDetail(rsp: MemberAccountDetail) {
        LogUtils.i(TAG, "memberAccountDetail rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
    }

    override fun token(rsp: Token) {
        LogUtils.i(TAG, "token rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
        // Closed before branching, so no response code leaves a wait dialog on screen.
        WaitDialog.dismiss()

        when (rsp.code) {
            200 -> {
                PopNotification.show(resources.getString(R.string.IDS_login_success))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong().setDialogLifecycleCallback(object :
                        DialogLifecycleCallback<PopNotification>() {
                        // Tokens are written and MainActivity started only after the success
                        // notification is dismissed, so the user sees it before this screen
                        // finishes.
                        override fun onDismiss(dialog: PopNotification?) {
                            super.onDismiss(dialog)

                            SPUtils.getInstance().remove("TOKEN")
                            SPUtils.getInstance().put("TOKEN", rsp.data!!.token)
                            val refreshToken = rsp.data?.evocData?.refreshToken
                            // An empty or missing refresh token keeps whatever REFRESHTOKEN was
                            // stored before.
                            if (!TextUtils.isEmpty(refreshToken)) {
                                SPUtils.getInstance().put("REFRESHTOKEN", refreshToken)
                            }

                            //跳转到主页
                            val intent = Intent(this@BdsjhAc, MainActivity::class.java)
                            // MainActivity receives TYPE set to ZC.
                            intent.putExtra("TYPE", "ZC")
                            startActivity(intent)
                            finish()
                        }
                    })
            }
            600 -> {
                // Opens AqdlAc without finishing this activity, so going back returns here.
                ActivityUtils.startActivity(AqdlAc::class.java)
            }

            // Shows the bd_ts message. Codes other than these three do nothing beyond the log and
            // closing the wait dialog.
            1000010 -> {
                PopNotification.show(resources.getString(R.string.bd_ts))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
            }
            else -> {
            }
        }
    }

    override fun editMemberAccount(rsp: EditMemberAccount) {
        LogUtils.i(TAG, "editMemberAccount rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
    }

    override fun checkPhoneExist(rsp: CheckPhoneExist) {
        LogUtils.i(TAG, "checkPhoneExist rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    override fun appUpdateVersion(rsp: AppUpdateVersion) {
        LogUtils.i(TAG, "appUpdateVersion rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
    }

    /**
     * The binding result is only logged here. Saving tokens and leaving this screen happen only in
     * token().
     */
    override fun thirdBinding(rsp: Token) {
        LogUtils.i(TAG, "thirdBinding rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
    }

    override fun deviceMenber(rsp: DeviceMenber) {
        LogUtils.i(TAG, "deviceMenber rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
    }

    /**
     * Only logged; this screen reads no openId from this callback.
     */
    override fun phoneOpenId(rsp: String) {
        LogUtils.i(TAG, "phoneOpenId rsp:$rsp")
    }

}
