/*
 * Lets the user enter a password twice and submits it either as a new password or as a reset
 * through YzmPresenter, depending on the TYPE extra. A TextWatcher on both fields enables the
 * confirm button only when each has at least six characters. After a new password is set, the code
 * logs in by code, stores the returned token, and fetches device-member and account details, which
 * save preferences and open GrszoneAc. After a reset, a success notification opens MmdlAc or
 * MainActivity once it is dismissed. The extras PHONE, LOGIN_TYPE, TYPE and CODE are read from the
 * launching intent, and most steps depend on them.
 */
package com.eldeza.app.ui.activity.lg.szmm

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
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
import com.eldeza.app.ui.activity.lg.grzc.GrszoneAc
import com.eldeza.app.ui.activity.lg.mmdl.MmdlAc
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SkinCompatPasswordEditText
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

class SzmmAc : BaseActivity<YzmPresenter>(), YzmView, TextWatcher {

    private var TAG = "SzmmAc"

    /**
     * Filled from the PHONE extra in loadData and sent as the account identifier to both the phone
     * reset and the email reset calls.
     */
    private var phone: String? = null
    /**
     * 0 (the default when the extra is missing) selects the phone reset; any other value selects
     * the email reset.
     */
    private var loginType: Int = 0

    override fun gvCodeSuccess(code: GvCode) {
        super.gvCodeSuccess(code)
    }

    override fun verifyCodeSend2(send: VerifyCodeSend) {
        super.verifyCodeSend2(send)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_szmm
    }

    override fun initPresenter(): YzmPresenter? {
        return YzmPresenter()
    }

    override fun initView() {
        //顶部留出状态栏高度
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<ImageView>(R.id.ivBack))
        //透明状态栏
        BarUtils.transparentStatusBar(this)
        //透明导航栏
        BarUtils.transparentNavBar(this)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        
        // Both fields share this activity as their watcher, so the button state is recomputed when
        // either field is edited.
        findViewById<SkinCompatPasswordEditText>(R.id.etPassword).addTextChangedListener(this)
        findViewById<SkinCompatPasswordEditText>(R.id.etPassword2).addTextChangedListener(this)

        //点击确定按钮
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.shaQd), 1000L) {
            val szmm = findViewById<SkinCompatPasswordEditText>(R.id.etPassword).text.toString().trim()
            val mSzmm = findViewById<SkinCompatPasswordEditText>(R.id.etPassword2).text.toString().trim()
            // Both values are trimmed before comparison, so "abc123 " and "abc123" match and the
            // trimmed value is what gets submitted.
            if (szmm != mSzmm) {
                PopNotification.show(this.resources.getString(R.string.IDS_login_inconsistent_password))
                    .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                    .showLong()
                return@applySingleDebouncing
            }
            // TYPE "YZM" sets a new password. Any other TYPE resets it using the CODE extra, and
            // the !! makes a missing CODE throw.
            if (intent.getStringExtra("TYPE") == "YZM") {
                presenter!!.getSetPassword(szmm, mSzmm)
            } else {
                //判断为重新设置密码
                //判断为手机登录
                if (loginType == 0) {
                    val code = intent.getStringExtra("CODE")!!
                    presenter!!.getUpdatePasswordByPhone(phone, code, szmm, mSzmm)
                } else {
                    val code = intent.getStringExtra("CODE")!!
                    presenter!!.getUpdatePasswordByEmail(phone, code, szmm, mSzmm)
                }
            }
        }

    }

    override fun loadData() {
        // The click handler and the later callbacks depend on these two values being read here.
        phone = intent.getStringExtra("PHONE")
        loginType = intent.getIntExtra("LOGIN_TYPE", 0)
    }

    /**
     * Every API error shows the same generic connection message; the server's message and code
     * appear only in the log.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError msg:$msg" + ", e.code:${e.code},e.message:${e.message}")
        PopNotification.show(getString(R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
            .showLong()
    }

    override fun setPassword(v: SetPassword) {
        LogUtils.i(TAG, "setPassword v.code:" + v.code + ",v.message:" + v.message)
        // Only a 200 response in the "YZM" flow goes on to log in by code, sending the stored IOT
        // token, the SDK version name and the device model.
        if (v.code == 200) {
            if (intent.getStringExtra("TYPE") == "YZM") {
                val phone = intent.getStringExtra("PHONE")!!
                val iotToken = SPUtils.getInstance().getString(Config.IOTTOKEN)
                val deviceVersionName = DeviceUtils.getSDKVersionName()
                val deviceBrand = DeviceUtils.getModel()
                presenter!!.getTokenByCode(loginType, phone, iotToken, deviceVersionName, deviceBrand)
            }
        }
    }

    override fun updatePasswordByPhone(v: UpdatePasswordByPhone) {
        LogUtils.i(TAG, "updatePasswordByPhone v.code:" + v.code + ",v.message:" + v.message)
        if (v.code == 200) {
            // Navigation waits for the success notification's onDismiss, so the next screen opens
            // only after the notification closes. This activity is not finished here.
            PopNotification.show(this.resources.getString(R.string.IDS_login_setting_success))
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong().setDialogLifecycleCallback(object : DialogLifecycleCallback<PopNotification>() {
                override fun onDismiss(dialog: PopNotification?) {
                    super.onDismiss(dialog)
                    if (intent.getStringExtra("TYPE") == "WJ") {
                        val intent = Intent(this@SzmmAc, MmdlAc::class.java)
                        intent.putExtra("TYPE", "WJ")
                        intent.putExtra("LOGIN_TYPE", loginType)
                        intent.putExtra("PHONE", phone)
                        startActivity(intent)
                    } else {
                        //设置密码成功后，跳转到主页
                        ActivityUtils.startActivity(MainActivity::class.java)
                    }
                }
            })
        } else {
            // Any non-200 code shows the server's own message and stays on this screen.
            PopNotification.show(v.message)
                .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
                .showLong()
        }
    }

    override fun token(v: Token) {
        LogUtils.i(TAG, "token v.code:" + v.code + ",v.message:" + v.msg)
        if (v.code == 200) {
            // The old token is replaced with the new one before the two follow-up requests, whose
            // results arrive in deviceMenber and memberAccountDetail.
            SPUtils.getInstance().remove(Config.TOKEN)
            // The !! assumes a 200 response always carries data; a null data value throws here.
            SPUtils.getInstance().put(Config.TOKEN, v.data!!.token)
            presenter!!.getDeviceMemberMy()
            presenter!!.getMemberAccountDetail()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // length() counts untrimmed characters, so "12345" in either field disables the button
        // while "abcdef" in both enables it; spaces count toward the six.
        if (findViewById<SkinCompatPasswordEditText>(R.id.etPassword).length() < 6 || findViewById<SkinCompatPasswordEditText>(R.id.etPassword2).length() < 6) {
            findViewById<SkinCompatShapeButton>(R.id.shaQd).setEnabled(false)
            findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(
                R.color.shapeButton_shapeStartColor,
                R.color.shapeButton_shapeEndColor
            )
        } else {
            findViewById<SkinCompatShapeButton>(R.id.shaQd).setEnabled(true)
            findViewById<SkinCompatShapeButton>(R.id.shaQd).setSolidGradientColors(
                R.color.btn_click_start_color,
                R.color.btn_click_end_color
            )
        }
    }

    override fun phoneOpenId(v: String) {
    }

    override fun verifyCodeSend(v: VerifyCodeSend) {
    }

    override fun verifyCodeCheck(v: VerifyCodeCheck) {
    }

    override fun loginByPhoneWithVerifyCode(v: LoginByPhoneWithVerifyCode) {
    }

    override fun appUpdateVersion(v: AppUpdateVersion) {
    }

    override fun securityVerifyLogin(v: SecurityVerifyLogin) {
    }

    override fun loginByPhoneWithPassword(v: LoginByPhoneWithVerifyCode) {
    }

    override fun checkPhoneExist(v: CheckPhoneExist) {
    }

    override fun currentLoginUserInfo(v: CurrentLoginUserInfo) {
    }

    override fun memberAccountDetail(v: MemberAccountDetail) {
        LogUtils.i(TAG, "memberAccountDetail v.code:" + v.code + ",v.message:" + v.msg)
        // Both a 200 code and non-null data are needed. The member id is stored as a string under
        // "MEBEID", then GrszoneAc opens with the PHONE extra, which must be present because of
        // the !!.
        if (v.code == 200) {
            if (v.data != null) {
                SPUtils.getInstance().put("MEBEID", v.data!!.memberAccountId.toString())
                val intent = Intent(this, GrszoneAc::class.java)
                intent.putExtra("PHONE", this.intent.getStringExtra("PHONE")!!)
                startActivity(intent)
            }
        }
    }

    override fun deviceMenber(v: DeviceMenber) {
        LogUtils.i(TAG, "deviceMenber v.code:" + v.code + ",v.message:" + v.msg)
        // Device MAC, model name and serial are written only when data and bleMac are both
        // non-null; otherwise any previously stored values stay as they were.
        if (v.data != null) {
            if (v.data!!.bleMac != null) {
                LogUtils.i(TAG, "deviceMenber Szmac:" + v.data!!.bleMac)
                SPUtils.getInstance().put("DEVICE", v.data!!.bleMac)
                SPUtils.getInstance().put("laberName", v.data!!.deviceModelName)
                SPUtils.getInstance().put("laber", v.data!!.deviceSerialValue)
            }
        }
    }
    override fun thirdBinding(v: Token) {
    }

    override fun editMemberAccount(v: EditMemberAccount) {
    }
}
