/*
 * Runs a security verification login: the screen shows the stored phone number or email, sends a
 * one-time code to it, and signs in with that code. An address containing "@" gets the code by
 * email; a phone number gets it only after the user solves a graphic code in a dialog, whose
 * answer the presenter sends with the phone and the stored country code. When an openId extra is
 * passed, the presenter first returns an encrypted phone, which is shown and later sent at login
 * if nothing was stored under PHONE at start. A successful login stores the token, asks for the
 * member's device, and then opens MainActivity with TYPE "ZC". Presenter replies arrive through
 * the YzmView callbacks, many of which only log.
 */
package com.eldeza.app.ui.activity.lg.aqdl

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
import com.eldeza.app.bean.Token
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeCheck
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.YzmPresenter
import com.eldeza.app.ui.activity.lg.YzmView
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.ac_aqyz.*

import org.json.JSONObject

import skin.support.content.res.SkinCompatResources

class AqyzAc : BaseActivity<YzmPresenter>(), YzmView {

    private var TAG = "AqyzAc"
    /**
     * Latest graphic-code response, replaced on every refresh so the dialog's confirm button
     * always checks the newest image.
     */
    private var gvCode: GvCode? = null
    /**
     * Kept so that a second graphic-code response refreshes the open dialog instead of building
     * another one.
     */
    private var gvCodeDialog: CustomDialog? = null
    /**
     * Set when the dialog binds its view; later refreshes load new images into it.
     */
    private var ivGvCode: ImageView? = null
    /**
     * The six-character code from etCode, read when the confirm button is pressed.
     */
    private var code = ""
    /**
     * Empty when the intent has no openId extra.
     */
    private var mOpenId = ""
    /**
     * Encrypted phone from phoneOpenId; sent at login only when phone is empty.
     */
    private var mEncryptPhone = ""
    private var phone = ""// phone number or email

    override fun initPresenter(): YzmPresenter {
        return YzmPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_aqyz
    }

    override fun initView() {
        BarUtils.transparentNavBar(this@AqyzAc)
        // Read once here. phoneOpenId later writes PHONE to preferences but does not change this
        // field, so when it starts empty the login uses the encrypted phone and validateGvCode
        // falls back to the stored value.
        phone = SPUtils.getInstance().getString("PHONE")
        tvLoginType.text =
            getString(if (phone.isNotEmpty() && phone.contains("@")) R.string.IDS_login_verify_email else R.string.IDS_login_verify_phone_num)
        if (phone.isNotEmpty() && SPUtils.getInstance().getString("PHONE") != null) {
            if (phone.contains("@"))
                tvPhone.text = phone
            else
                tvPhone.text = "+" + SPUtils.getInstance().getInt("countryCode") + " " + phone
        }
        countdown.setTextColor(
            SkinCompatResources.getColor(
                this@AqyzAc,
                R.color.app_cheng
            )
        )
    }

    override fun loadData() {
        // A missing extra becomes empty, which skips the openId lookup.
        mOpenId = intent.getStringExtra("openId") ?: ""
        LogUtils.i(TAG, "loadData mOpenId:$mOpenId")
        if (mOpenId.isNotEmpty()) {
            presenter.getPhoneOpenId(mOpenId)
        }
    }

    override fun initListener() {
        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The confirm button is enabled only at exactly six characters; five or seven
                // characters both disable it and restore the idle gradient.
                if (s.length == 6) {
                    shaQd.isEnabled = true
                    shaQd.setSolidGradientColors(
                        R.color.btn_click_start_color,
                        R.color.btn_click_end_color
                    )
                } else {
                    shaQd.isEnabled = false
                    shaQd.setSolidGradientColors(
                        R.color.shapeButton_shapeStartColor,
                        R.color.shapeButton_shapeEndColor
                    )
                }
            }
        })

        countdown.setOnClickListener {
            // email accounts get the code by email, phone numbers go through the graphic code first
            if (phone.contains("@")) {
                sendEmail()
            } else {
                presenter.getGvCode()
            }
        }

        // Debounced, so taps within 1000 ms of each other send a single login request.
        ClickUtils.applySingleDebouncing(shaQd, 1000L) {
            // Current login
            code = etCode.text.toString()
            // This wait dialog is dismissed on back press, in getError, and in deviceMenber when
            // the data is null.
            WaitDialog.show(resources.getString(R.string.IDS_logining)).setOnBackPressedListener {
                WaitDialog.dismiss()
                false
            }
            // Empty phone means nothing was stored under PHONE at start, so the encrypted phone
            // from phoneOpenId is sent instead; both paths add the OS version name and the device
            // model.
            if (phone.isEmpty()) {
                presenter.securityVerifyLoginEncryptPhone(
                    mEncryptPhone,
                    DeviceUtils.getSDKVersionName(),
                    DeviceUtils.getModel(),
                    code
                )
            } else {
                presenter.securityVerifyLogin(phone, DeviceUtils.getSDKVersionName(), DeviceUtils.getModel(), code)
            }
        }
    }

    private fun sendEmail() {
        // The countdown starts only in the success callback, and both callbacks close the wait
        // dialog.
        WaitDialog.show(R.string.common_commiting)
        presenter.sendEmail(1, phone, {
            // use success
            WaitDialog.dismiss()
            countdown.start()
        }, {
            WaitDialog.dismiss()
        })
    }

    override fun gvCodeSuccess(v: GvCode) {
        showGvCode(v)
    }

    /**
     * Called for the first request and for each refresh, including the one after a failed code
     * send; if decoding fails, a toast is shown and any open dialog keeps its old image.
     */
    private fun showGvCode(gvCodeBean: GvCode) {
        gvCode = gvCodeBean
        val bitmap = AllUtils.base64ToBitmap(gvCode!!.data.imageBase64)
        if (bitmap == null) {
            ToastUtils.showShort(getString(R.string.login_gv_code_error));
            return
        }
        // make sure not showing repeatedly
        if (gvCodeDialog?.isShow == true) {
            // refresh
            Glide.with(this@AqyzAc).load(bitmap).into(ivGvCode!!)
        } else {
            // Not cancelable, so only the close area or Cancel dismisses it. Confirm reads the
            // gvCode field, not this call's argument, so a refreshed image is checked against its
            // own bean.
            gvCodeDialog = CustomDialog.build()
                .setCustomView(object : OnBindView<CustomDialog>(R.layout.layout_custom_gvc) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        val sclBack = v.findViewById<ShapeConstraintLayout>(R.id.sclBack)
                        val rlInput = v.findViewById<ShapeRelativeLayout>(R.id.rlInput)
                        val rlx = v.findViewById<RelativeLayout>(R.id.rlx)
                        val etGvCode = v.findViewById<EditText>(R.id.etGvCode)
                        ivGvCode = v.findViewById(R.id.ivGvCode)
                        val rlRefresh = v.findViewById<RelativeLayout>(R.id.rlRefresh)
                        val tvCancel = v.findViewById<TextView>(R.id.tvCancel)
                        val tvConfirm = v.findViewById<TextView>(R.id.tvConfirm)
                        Glide.with(this@AqyzAc).load(bitmap).into(ivGvCode!!)
                        (sclBack.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(getContext(), R.color.windowBackground))).intoBackground()
                        (rlInput.shapeDrawableBuilder.setSolidColor(SkinCompatResources.getColor(getContext(), R.color.layoutView_bgColor))).intoBackground()
                        // Refresh asks for a new graphic code; the reply comes back through
                        // gvCodeSuccess and reloads the image in this dialog.
                        ClickUtils.applySingleDebouncing(
                            rlRefresh,
                            1000L
                        ) { presenter.getGvCode() }
                        rlx.setOnClickListener { gvCodeDialog?.dismiss() }
                        tvCancel.setOnClickListener { gvCodeDialog?.dismiss() }
                        ClickUtils.applySingleDebouncing(
                            tvConfirm,
                            1000L
                        ) {
                            val inputGvCode = etGvCode.text?.toString()
                            validateGvCode(inputGvCode, gvCode!!)
                        }
                    }
                })
                .setMaskColor(resources.getColor(R.color.color_transparent_50))
                .setFullScreen(true).setCancelable(false)
            gvCodeDialog?.show()
        }
    }

    private fun validateGvCode(inputGvCode: String?, gvCodeBean: GvCode) {
        // Null or empty input stops here with a toast, before any request.
        if (TextUtils.isEmpty(inputGvCode)) {
            ToastUtils.showShort(getString(R.string.login_gv_code));
            return
        }
        // Falls back to the stored PHONE when the field is empty, as after an openId lookup, and
        // trims the value before sending.
        presenter.getVerifyCodeSend2(
            phone.ifEmpty { SPUtils.getInstance().getString("PHONE") }.trim(),
            gvCodeBean,
            inputGvCode,
            SPUtils.getInstance().getInt("countryCode")
        )
    }

    override fun verifyCodeSend2(v: VerifyCodeSend) {
        // start verifycode countdown
        if (v.code == 200) {
            countdown.start()
            gvCodeDialog?.dismiss()
        } else {
            ToastUtils.showShort(v.message)
            // refresh gvcode
            presenter.getGvCode()
        }
    }

    override fun verifyCodeSend(v: VerifyCodeSend) {
        PopNotification.show(v.message).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Any request error closes the wait dialog and shows a generic connection message; the details
     * go only to the log.
     */
    override fun getError(e: ApiException, msg: String?) {
        LogUtils.e(TAG, "getError msg:${msg}, e.code:${e.code},e.message:${e.message}")
        WaitDialog.dismiss()
        PopNotification.show(getString(R.string.common_connect_service_error)).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * This and the following callbacks only log, and this screen acts on none of their results.
     */
    override fun verifyCodeCheck(rsp: VerifyCodeCheck) {
        LogUtils.i(TAG, "verifyCodeCheck rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    override fun loginByPhoneWithVerifyCode(rsp: LoginByPhoneWithVerifyCode) {
        LogUtils.i(
            TAG,
            "loginByPhoneWithVerifyCode rsp.code:${rsp.code}, rsp.message:${rsp.message}"
        )
    }

    override fun securityVerifyLogin(rsp: SecurityVerifyLogin) {
        LogUtils.i(TAG, "securityVerifyLogin rsp.code:${rsp.code}, rsp.message:${rsp.msg}")
        // On 200 the token is replaced before the device lookup starts. Data must be non-null
        // here, or the non-null assertion throws.
        if (rsp.code == 200) {
            SPUtils.getInstance().remove("TOKEN")
            SPUtils.getInstance().put("TOKEN", rsp.data!!)
            presenter.getDeviceMemberMy()
        } else {
            // On failure the server message appears as an error tip, and the user stays on this
            // screen.
            TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR)
        }
    }

    override fun loginByPhoneWithPassword(rsp: LoginByPhoneWithVerifyCode) {
        LogUtils.i(
            TAG,
            "loginByPhoneWithPassword rsp.code:${rsp.code}, rsp.message:${rsp.message}"
        )
    }

    override fun currentLoginUserInfo(rsp: CurrentLoginUserInfo) {
        LogUtils.i(
            TAG,
            "currentLoginUserInfo rsp.code:${rsp.code}, rsp.message:${rsp.message}"
        )
    }

    override fun setPassword(rsp: SetPassword) {
        LogUtils.i(TAG, "setPassword rsp.code:${rsp.code}, rsp.message:${rsp.message}")
    }

    override fun updatePasswordByPhone(rsp: UpdatePasswordByPhone) {
        LogUtils.i(
            TAG,
            "updatePasswordByPhone rsp.code:${rsp.code}, rsp.message:${rsp.message}"
        )
    }

    override fun memberAccountDetail(rsp: MemberAccountDetail) {
        LogUtils.i(TAG, "memberAccountDetail rsp.code:${rsp.code}, rsp.msg:${rsp.msg}")
    }

    override fun token(rsp: Token) {
        LogUtils.i(TAG, "token rsp.code:${rsp.code}, rsp.msg:${rsp.msg}")
    }

    override fun editMemberAccount(rsp: EditMemberAccount) {
        LogUtils.i(TAG, "editMemberAccount rsp.code:${rsp.code}, rsp.msg:${rsp.msg}")
    }

    override fun checkPhoneExist(rsp: CheckPhoneExist) {
        LogUtils.i(
            TAG,
            "checkPhoneExist rsp.code:${rsp.code}, rsp.message:${rsp.message}"
        )
    }

    override fun appUpdateVersion(rsp: AppUpdateVersion) {
        LogUtils.i(TAG, "appUpdateVersion rsp.code:${rsp.code}, rsp.msg:${rsp.msg}")
    }

    override fun thirdBinding(rsp: Token) {
        LogUtils.i(TAG, "thirdBinding rsp.code:${rsp.code}, rsp.msg:${rsp.msg}")
    }

    override fun deviceMenber(rsp: DeviceMenber) {
        // With null data the user goes to MainActivity, as for an account without a bound device.
        if (rsp.data != null) {
            // Only a non-null bleMac leads to storing the device address, model name and serial
            // value and calling skinChange. Every branch then opens MainActivity with TYPE "ZC".
            if (rsp.data.bleMac != null) {
                rsp.data.apply {
                    LogUtils.i(TAG, "deviceMenber Aqmac:${bleMac}")
                    SPUtils.getInstance().put("DEVICE", bleMac)
                    SPUtils.getInstance().put("laberName", deviceModelName)
                    SPUtils.getInstance().put("laber", deviceSerialValue)
                    AllUtils.skinChange()
                    // if has bound device. Jump to my device.
                    val intent = Intent(this@AqyzAc, MainActivity::class.java)
                    intent.putExtra("TYPE", "ZC")
                    startActivity(intent)
                }
            } else {
                // Jump to My device
                val intent = Intent(this@AqyzAc, MainActivity::class.java)
                intent.putExtra("TYPE", "ZC")
                startActivity(intent)
            }
        } else {
            WaitDialog.dismiss()
            val intent = Intent(this@AqyzAc, MainActivity::class.java)
            intent.putExtra("TYPE", "ZC")
            startActivity(intent)
        }
    }

    override fun phoneOpenId(rsp: String) {
        LogUtils.i(TAG, "phoneOpenId rsp:$rsp")
        // Expects a JSON body whose "data" string holds the encrypted phone; if the key is
        // missing, getString throws a JSONException.
        var jo = JSONObject(rsp)
        val encrypt = jo.getString("data")
        mEncryptPhone = encrypt
        // An empty value leaves both the screen text and the stored PHONE unchanged.
        if (mEncryptPhone.isNotEmpty()) {
            tvPhone.text = AllUtils.aes2Phone(mEncryptPhone)
            // The decoded value is saved under PHONE so that validateGvCode can send it while the
            // phone field is empty.
            SPUtils.getInstance().put("PHONE", AllUtils.aes2Phone(mEncryptPhone))
        }
    }
}
