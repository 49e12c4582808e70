/*
 * Sends the account requests of the login screens and passes each reply to the matching YzmView
 * method. Requests with baseUrl(IOT_URL) go to the single-sign-on server, and the others use
 * EasyHttp's default base URL. Most replies pass through callBack, which parses the JSON body into
 * a bean, or rawCallBack, which passes the body as a string. Both reach the view only while it is
 * attached and route failures to getError. Phone numbers and e-mail addresses go through encrypt()
 * before sending, while passwords and verification codes are sent as given. Several calls read
 * stored values (country code, refresh token, SSO token) from the default SPUtils store, so those
 * must be saved before the call.
 */
package com.eldeza.app.ui.activity.lg

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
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
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.umeng.message.PushAgent
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Login and registration requests of every login-family screen.
 *
 * The account itself (verification codes, code or password login, passwords) lives on the SSO
 * server [IOT_URL]; its access token is then exchanged for the app TOKEN on the app server (the
 * default EasyHttp base URL). Phone numbers and e-mail addresses travel AES encrypted, as in
 * MiPresenter.
 */
class YzmPresenter : BasePresenter<YzmView>() {

    companion object {
        /**
         * Base URL of the single-sign-on server; a request without baseUrl(IOT_URL) goes to
         * EasyHttp's configured default instead.
         */
        private const val IOT_URL = "https://iot-api.example"
        /**
         * Its bytes are the key for every encrypt() call.
         */
        private const val AES_KEY = "YOUR_AES_KEY_16B"
    }

    /**
     * Encrypts the text's bytes with AES/ECB/PKCS7Padding and no IV, then Base64-encodes the
     * result so it can travel as a JSON string.
     */
    private fun encrypt(text: String): String {
        return EncodeUtils.base64Encode2String(
            EncryptUtils.encryptAES(text.toByteArray(), AES_KEY.toByteArray(), "AES/ECB/PKCS7Padding", null)
        )
    }

    /**
     * Reads the SSO token stored under IOTTOKEN, so that token must be saved before getSetPassword
     * is called.
     */
    private fun iotToken(): String = "Bearer " + SPUtils.getInstance().getString("IOTTOKEN")

    /**
     * Logs the request and hands a failure to the view's getError (with the no-network text when
     * offline), the reply body to onJson, both only while the view is attached.
     */
    private fun rawCallBack(name: String, onJson: (String) -> Unit): SimpleCallBack<String> {
        return object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "$name onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "$name onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "$name onError code:${e.code}, message:${e.message}")
                // Each view call is guarded by isAttach(), so a reply that arrives after the
                // screen is gone is only logged.
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        // Offline, the view gets the no-network text; online it gets null and
                        // chooses the message itself.
                        baseView!!.getError(e, context.getString(R.string.IDS_map_no_net_content))
                    } else {
                        baseView!!.getError(e, null)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "$name onSuccess json:$json")
                if (isAttach()) {
                    onJson(json)
                }
            }
        }
    }

    /** As rawCallBack, with the body parsed into clazz. */
    private fun <T> callBack(name: String, clazz: Class<T>, onResult: (T) -> Unit): SimpleCallBack<String> {
        // Parsing happens inside onSuccess after the attach check, so nothing is parsed for a
        // detached view.
        return rawCallBack(name) { json -> onResult(GsonFactory.getSingletonGson().fromJson(json, clazz)) }
    }

    /**
     * 图形验证码
     */
    fun getGvCode() {
        EasyHttp.get("message/dept1/VerifyCode/imageCodeBase64").baseUrl(IOT_URL)
            .execute(callBack("getGvCode", GvCode::class.java) { baseView!!.gvCodeSuccess(it) })
    }

    /**
     * 图形验证码校验后发送短信验证码
     */
    fun getVerifyCodeSend2(phone: String, gvCodeBean: GvCode, gvCode: String?, countryCode: Int) {
        val params: MutableMap<String, Any?> = HashMap()
        params["phone"] = encrypt(phone)
        // imageKey ties the typed image code to the captcha from getGvCode, so getGvCode must have
        // succeeded first.
        params["imageKey"] = gvCodeBean.data.key
        params["imageCode"] = gvCode
        params["countryCode"] = countryCode
        EasyHttp.post("message/dept1/VerifyCode/v2/Send").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getVerifyCodeSend2", VerifyCodeSend::class.java) { baseView!!.verifyCodeSend2(it) })
    }

    /**
     * Checks that the phone number may receive a code (valid for the country and not blocked).
     * onSuccess runs when the server answers success, onFailed with its message otherwise.
     */
    fun checkPhone(phone: String, countryCode: Int, onSuccess: () -> Unit, onFailed: (String?) -> Unit) {
        val params: MutableMap<String, Any> = HashMap()
        params["phone"] = encrypt(phone)
        params["countryCode"] = countryCode
        // CheckPhoneCallback receives both lambdas and this presenter and handles the reply.
        EasyHttp.post("message/dept1/VerifyCode/CheckPhone").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(CheckPhoneCallback(onFailed, this, onSuccess))
    }

    /**
     * 邮箱验证码；type 1 登录/注册，2 找回密码
     */
    fun sendEmail(type: Int, email: String, onSuccess: () -> Unit, onFailed: () -> Unit) {
        val params: MutableMap<String, Any> = HashMap()
        params["email"] = encrypt(email)
        params["type"] = type
        EasyHttp.post("message/dept1/VerifyCode/SendEmail").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "sendEmail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "sendEmail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "sendEmail onError code:${e.code}, message:${e.message}")
                    if (isAttach()) {
                        // While attached, onFailed runs on every error before any message. The
                        // view gets getError only when offline or for code 500. Other errors reach
                        // the caller through onFailed alone.
                        onFailed()
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(e, context.getString(R.string.IDS_map_no_net_content))
                        } else if (e.code == 500) {
                            baseView!!.getError(e, context.getString(R.string.IDS_login_account_forbid_use))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "sendEmail onSuccess json:$json")
                    // Unlike callBack, this parses before the attach check.
                    val result = GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach()) {
                        // Either condition counts, e.g. a reply with code 500 but success true
                        // still calls onSuccess; a null success counts as false.
                        if (result.code == 200 || true == result.success) {
                            onSuccess()
                        } else {
                            onFailed()
                            ToastUtils.showShort(result.message)
                        }
                    }
                }
            })
    }

    /**
     * 校验短信验证码
     */
    fun getVerifyCodeCheck(phone: String, code: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["phone"] = encrypt(phone)
        params["verifyCode"] = code
        EasyHttp.post("message/dept1/VerifyCode/Check").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getVerifyCodeCheck", VerifyCodeCheck::class.java) { baseView!!.verifyCodeCheck(it) })
    }

    /**
     * 校验邮箱验证码
     */
    fun getEmailVerifyCodeCheck(email: String, code: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["email"] = encrypt(email)
        params["verifyCode"] = code
        EasyHttp.post("message/dept1/VerifyCode/CheckEmail").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getEmailVerifyCodeCheck", VerifyCodeCheck::class.java) { baseView!!.verifyCodeCheck(it) })
    }

    /**
     * SSO 手机验证码登录
     */
    fun getLoginByPhoneWithVerifyCode(phone: String, code: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["phone"] = encrypt(phone)
        params["verifyCode"] = code
        // The country code comes from storage, not from a parameter; if nothing is saved under
        // countryCode, SPUtils returns -1.
        params["countryCode"] = SPUtils.getInstance().getInt("countryCode")
        EasyHttp.post("user/dept1/Login/LoginByPhoneWithVerifyCode").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getLoginByPhoneWithVerifyCode", LoginByPhoneWithVerifyCode::class.java) {
                baseView!!.loginByPhoneWithVerifyCode(it)
            })
    }

    /**
     * SSO 邮箱验证码登录
     */
    fun loginByEmail(email: String, code: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["email"] = encrypt(email)
        params["verifyCode"] = code
        EasyHttp.post("user/dept1/Login/LoginByEmailWithVerifyCode").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("loginByEmail", LoginByPhoneWithVerifyCode::class.java) {
                // E-mail code login reuses the phone login bean and view method, so the view
                // handles both alike.
                baseView!!.loginByPhoneWithVerifyCode(it)
            })
    }

    /**
     * SSO 手机密码登录
     */
    fun getLoginByPhoneWithPassword(phone: String, password: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["phone"] = encrypt(phone)
        // The password is sent as given; only the phone number is encrypted.
        params["password"] = password
        params["countryCode"] = SPUtils.getInstance().getInt("countryCode")
        EasyHttp.post("user/dept1/Login/LoginByPhoneWithPassword").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getLoginByPhoneWithPassword", LoginByPhoneWithVerifyCode::class.java) {
                baseView!!.loginByPhoneWithPassword(it)
            })
    }

    /**
     * SSO 邮箱密码登录
     */
    fun getLoginByEmailWithPassword(email: String, password: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["email"] = encrypt(email)
        params["password"] = password
        EasyHttp.post("user/dept1/Login/LoginByEmailWithPassword").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getLoginByEmailWithPassword", LoginByPhoneWithVerifyCode::class.java) {
                // Like loginByEmail, the reply goes to the phone-password view method.
                baseView!!.loginByPhoneWithPassword(it)
            })
    }

    /**
     * 根据SSO accessToken获取当前用户信息
     */
    fun getCurrentLoginUserInfo(accessToken: String) {
        // Uses the token passed in, not the stored IOTTOKEN that getSetPassword reads.
        EasyHttp.get("user/dept1/User/CurrentLoginUserInfo").baseUrl(IOT_URL)
            .headers("Authorization", "Bearer $accessToken")
            .execute(callBack("getCurrentLoginUserInfo", CurrentLoginUserInfo::class.java) {
                baseView!!.currentLoginUserInfo(it)
            })
    }

    /**
     * 设置密码（注册后首次）
     */
    fun getSetPassword(password: String, confirmPassword: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["password"] = password
        params["confirmPassword"] = confirmPassword
        EasyHttp.post("user/dept1/User/SetPassword").baseUrl(IOT_URL)
            .headers("Authorization", iotToken())
            .upJson(GsonUtils.toJson(params))
            .execute(callBack("getSetPassword", SetPassword::class.java) { baseView!!.setPassword(it) })
    }

    /**
     * 根据手机号和验证码修改密码
     */
    fun getUpdatePasswordByPhone(phone: String?, code: String, password: String, confirmPassword: String) {
        val params: MutableMap<String, Any> = HashMap()
        // A null phone is encrypted as an empty string, so the field is still sent.
        params["phone"] = encrypt(phone ?: "")
        params["verifyCode"] = code
        params["password"] = password
        params["confirmPassword"] = confirmPassword
        EasyHttp.post("user/dept1/User/UpdatePasswordByPhone").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getUpdatePasswordByPhone", UpdatePasswordByPhone::class.java) {
                baseView!!.updatePasswordByPhone(it)
            })
    }

    /**
     * 根据邮箱和验证码修改密码
     */
    fun getUpdatePasswordByEmail(email: String?, code: String, password: String, confirmPassword: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["email"] = encrypt(email ?: "")
        params["verifyCode"] = code
        params["password"] = password
        params["confirmPassword"] = confirmPassword
        EasyHttp.post("user/dept1/User/UpdatePasswordByEmail").baseUrl(IOT_URL).upJson(GsonUtils.toJson(params))
            .execute(callBack("getUpdatePasswordByEmail", UpdatePasswordByPhone::class.java) {
                baseView!!.updatePasswordByPhone(it)
            })
    }

    /**
     * 校验手机号是否已注册
     */
    fun checkPhoneExist(phone: String) {
        EasyHttp.get("user/dept1/User/CheckPhoneExist").baseUrl(IOT_URL)
            .params("phone", encrypt(phone.trim()))
            .params("countryCode", SPUtils.getInstance().getInt("countryCode").toString())
            .execute(callBack("checkPhoneExist", CheckPhoneExist::class.java) { baseView!!.checkPhoneExist(it) })
    }

    /**
     * 校验邮箱是否已注册
     */
    fun checkEmailExist(email: String) {
        EasyHttp.get("user/dept1/User/CheckEmailExist").baseUrl(IOT_URL)
            .params("email", encrypt(email.trim()))
            .execute(callBack("checkEmailExist", CheckPhoneExist::class.java) { baseView!!.checkPhoneExist(it) })
    }

    /**
     * 通过SSO验证码登录的accessToken获取App Token；loginType 0 手机，1 邮箱
     */
    fun getTokenByCode(loginType: Int, account: String, iotToken: String, deviceVersionName: String, deviceBrand: String) {
        // Both token routes share requestToken and differ only in path and log name.
        requestToken("diving-member/app/auth/token-by-code", "getTokenByCode", loginType, account, iotToken, deviceVersionName, deviceBrand)
    }

    /**
     * 通过SSO密码登录的accessToken获取App Token
     */
    fun getTokenByPassword(loginType: Int, account: String, iotToken: String, deviceVersionName: String, deviceBrand: String) {
        requestToken("diving-member/app/auth/token-by-password", "getTokenByPassword", loginType, account, iotToken, deviceVersionName, deviceBrand)
    }

    private fun requestToken(
        url: String, name: String, loginType: Int, account: String, iotToken: String, deviceVersionName: String, deviceBrand: String
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params["loginType"] = loginType
        // loginType 0 sends the account under "phone" and any other value under "email", e.g. 1
        // sends it as "email".
        params[if (loginType == 0) "phone" else "email"] = encrypt(account)
        params["iotToken"] = iotToken
        // Sends the stored refresh token; before one is saved, SPUtils returns an empty string.
        params["refreshToken"] = SPUtils.getInstance().getString("REFRESHTOKEN")
        params["deviceVersionName"] = deviceVersionName
        params["deviceBrand"] = deviceBrand
        params["osName"] = "Android"
        // A missing push registration id is sent as an empty string.
        params["uMengToken"] = PushAgent.getInstance(context).registrationId ?: ""
        // No baseUrl call, so this goes to the app server; the parsed Token reaches the view's
        // token().
        EasyHttp.post(url).upJson(GsonUtils.toJson(params))
            .execute(callBack(name, Token::class.java) { baseView!!.token(it) })
    }

    /**
     * 第三方登录（微信/QQ）。回复的 code 200 登录成功，600 需安全验证，1000000 需绑定手机号
     */
    fun thirdLogin(
        openId: String?, account: String, evocOpenId: String, deviceVersionName: String, deviceBrand: String, platformType: String?
    ) {
        // thirdLogin and thirdBinding send the same body from thirdParams and differ only in path;
        // both replies go to token(), which tells the reply codes apart.
        EasyHttp.post("diving-member/app/auth/third-login")
            .upJson(GsonUtils.toJson(thirdParams(openId, account, evocOpenId, deviceVersionName, deviceBrand, platformType)))
            .execute(callBack("thirdLogin", Token::class.java) { baseView!!.token(it) })
    }

    /**
     * 绑定第三方账号；回复与登录相同，交给 token()
     */
    fun thirdBinding(
        openId: String?, account: String, evocOpenId: String, deviceVersionName: String, deviceBrand: String, platformType: String?
    ) {
        EasyHttp.post("diving-member/app/auth/third-binding")
            .upJson(GsonUtils.toJson(thirdParams(openId, account, evocOpenId, deviceVersionName, deviceBrand, platformType)))
            .execute(callBack("thirdBinding", Token::class.java) { baseView!!.token(it) })
    }

    private fun thirdParams(
        openId: String?, account: String, evocOpenId: String, deviceVersionName: String, deviceBrand: String, platformType: String?
    ): Map<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        params["openId"] = openId
        // An empty account is sent as an empty phone instead of being encrypted.
        params["phone"] = if (account.isEmpty()) "" else encrypt(account)
        params["evocOpenId"] = evocOpenId
        params["deviceVersionName"] = deviceVersionName
        params["deviceBrand"] = deviceBrand
        params["platformType"] = platformType
        params["osName"] = "Android"
        return params
    }

    /**
     * 根据第三方 openId 获取绑定的（加密）手机号；原样把回复交给 phoneOpenId()
     */
    fun getPhoneOpenId(openId: String) {
        // rawCallBack passes the body string unparsed.
        EasyHttp.get("diving-member/app/auth/phone-openId")
            .params("openId", openId)
            .execute(rawCallBack("getPhoneOpenId") { baseView!!.phoneOpenId(it) })
    }

    /**
     * 安全验证登录（新设备），返回 App Token
     */
    fun securityVerifyLogin(phone: String, deviceVersionName: String, deviceBrand: String, code: String) {
        // Encrypts the plain phone and delegates; a phone already encrypted by the server must go
        // to securityVerifyLoginEncryptPhone directly so it is not encrypted twice.
        securityVerifyLoginEncryptPhone(encrypt(phone), deviceVersionName, deviceBrand, code)
    }

    /**
     * 同上，手机号已是服务器给的密文
     */
    fun securityVerifyLoginEncryptPhone(encryptPhone: String, deviceVersionName: String, deviceBrand: String, code: String) {
        val params: MutableMap<String, Any> = HashMap()
        params["phone"] = encryptPhone
        params["verifyCode"] = code
        params["deviceVersionName"] = deviceVersionName
        params["deviceBrand"] = deviceBrand
        // Goes to the app server and, unlike the SSO code logins, sends no countryCode.
        EasyHttp.post("diving-member/app/auth/security-verify-login").upJson(GsonUtils.toJson(params))
            .execute(callBack("securityVerifyLogin", SecurityVerifyLogin::class.java) { baseView!!.securityVerifyLogin(it) })
    }

    /**
     * 获取会员关联设备
     */
    fun getDeviceMemberMy() {
        // No token header is added here; the request carries only what EasyHttp adds by default.
        EasyHttp.get("diving-device/app/device/deviceMember/my")
            .execute(callBack("getDeviceMemberMy", DeviceMenber::class.java) { baseView!!.deviceMenber(it) })
    }

    /**
     * 会员账号详细
     */
    fun getMemberAccountDetail() {
        EasyHttp.get("diving-member/app/member/memberAccount/member-account-detail")
            .params("osName", "Android")
            .params("refreshToken", SPUtils.getInstance().getString("REFRESHTOKEN"))
            .params("uMengToken", PushAgent.getInstance(context).registrationId)
            .execute(callBack("getMemberAccountDetail", MemberAccountDetail::class.java) { baseView!!.memberAccountDetail(it) })
    }

    /**
     * 修改会员账号（注册后完善资料）
     */
    fun getEditMemberAccount(birthday: String, gender: Int, height: Int, weight: Float) {
        val params: MutableMap<String, Any> = HashMap()
        params["birthday"] = birthday
        params["gender"] = gender
        params["height"] = height
        // Gson writes height and weight as JSON numbers, e.g. 170 and 65.5.
        params["weight"] = weight
        EasyHttp.post("diving-member/app/member/memberAccount/edit-member-account").upJson(GsonUtils.toJson(params))
            .execute(callBack("getEditMemberAccount", EditMemberAccount::class.java) { baseView!!.editMemberAccount(it) })
    }

    /**
     * app 版本信息；client 1 = Android
     */
    fun getAppUpdateVersion(client: Int, versionName: String) {
        EasyHttp.get("diving-general/app/general/appUpgrade/is-upgrade-two")
            .params("client", client.toString())
            .params("version", versionName)
            .execute(callBack("getAppUpdateVersion", AppUpdateVersion::class.java) { baseView!!.appUpdateVersion(it) })
    }
}
