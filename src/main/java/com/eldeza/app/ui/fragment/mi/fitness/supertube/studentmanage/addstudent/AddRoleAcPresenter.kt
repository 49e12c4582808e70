/*
 * Looks up and checks accounts for the add-student screen by AES-encrypting the typed account,
 * Base64-encoding it, and sending it as the account query parameter of a GET request. Each method
 * parses the JSON reply with the shared Gson instance and hands the decoded data to
 * caller-supplied lambdas rather than to the view. The view is reached only through getError, and
 * only when the presenter is attached and the device has no network connection. The two validate
 * methods also send server-side rejections, flagged by data.isError, to onFailed with the server's
 * message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AccountInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AccountInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.ValidateAccountInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.ValidateAccountRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Relies on BasePresenter for isAttach, baseView and context, which the error callbacks use.
 */
class AddRoleAcPresenter: BasePresenter<AddRoleAcView>() {
    var TAG = "AddRoleAcPresenter"


    /**
     * Fetches member info for an account and passes res.data to onSuccess. A request error reaches
     * the view only when offline; otherwise it is only logged and onSuccess is not called.
     */
    fun getAccountInfo(account: String, onSuccess:((AccountInfoBean)->Unit)) {
        // ECB mode takes no IV, so the fourth argument is null.
        val accountEncode = EncryptUtils.encryptAES(
            account.toByteArray(), // 加密内容
            "YOUR_AES_KEY_16B".toByteArray(), // 使用的密钥
            "AES/ECB/PKCS7Padding", // 使用 AES 加密
            null
        ).let { EncodeUtils.base64Encode2String(it) } // 转成 Base64

        EasyHttp.get("diving-fitness/app/admin/trainer/queryMemberInfoByAccount").params("account", accountEncode).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "getAccountInfo onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "getAccountInfo onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getAccountInfo getError e.code:${e.code}, e.message:${e.message}")
                // isAttach is checked first so baseView and context are not used after the view
                // has detached.
                if (isAttach() && !NetworkUtils.isConnected()) {
                    baseView.getError(context.getString(R.string.common_no_network))
                }
            }

            override fun onSuccess(t: String?) {
                LogUtils.i(TAG, "getAccountInfo onSuccess json:$t")
                val res = GsonFactory.getSingletonGson().fromJson<AccountInfoRes>(t, AccountInfoRes::class.java)
                onSuccess(res.data)
            }

        })

    }

    /**
     * Validates an account about to be added as a coach. The endpoint depends on the stored ROLE
     * value: superAdmin uses the admin trainer route, and any other value, including a missing one
     * read as an empty string, uses the branch route.
     */
    fun validateCoachAccount(account: String, onSuccess:((ValidateAccountInfoBean)->Unit), onFailed:((String?)->Unit)) {
        val accountEncode = EncryptUtils.encryptAES(
            account.toByteArray(), // 加密内容
            "YOUR_AES_KEY_16B".toByteArray(), // 使用的密钥
            "AES/ECB/PKCS7Padding", // 使用 AES 加密
            null
        ).let { EncodeUtils.base64Encode2String(it) } // 转成 Base64

        EasyHttp.get(if (SPUtils.getInstance().getString("ROLE") == "superAdmin") "diving-fitness/app/admin/trainer/validateAccount" else "diving-fitness/app/branch/validate-account").params("account", accountEncode).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "validateAccount onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "validateAccount onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "validateAccount getError e.code:${e.code}, e.message:${e.message}")
                // When offline, the view shows the no-network message and onFailed is skipped.
                // Every other error passes its message, which may be null, to onFailed.
                if (isAttach() && !NetworkUtils.isConnected()) {
                    baseView.getError(context.getString(R.string.common_no_network))
                } else {
                    onFailed(e.message)
                }
            }

            override fun onSuccess(t: String?) {
                LogUtils.i(TAG, "validateAccount onSuccess json:$t")
                val res = GsonFactory.getSingletonGson().fromJson<ValidateAccountRes>(t, ValidateAccountRes::class.java)
                // A successful HTTP reply can still carry a rejection, so isError chooses onFailed
                // with errorMsg instead of onSuccess.
                if (res.data.isError) {
                    onFailed(res.data.errorMsg)
                }else {
                    onSuccess(res.data)
                }
            }

        })

    }

    /**
     * Same flow as validateCoachAccount, but it always calls the learner validation endpoint,
     * whatever ROLE holds.
     */
    fun validateStudentAccount(account: String, onSuccess:((ValidateAccountInfoBean)->Unit), onFailed:((String?)->Unit)) {
        val accountEncode = EncryptUtils.encryptAES(
            account.toByteArray(), // 加密内容
            "YOUR_AES_KEY_16B".toByteArray(), // 使用的密钥
            "AES/ECB/PKCS7Padding", // 使用 AES 加密
            null
        ).let { EncodeUtils.base64Encode2String(it) } // 转成 Base64

        EasyHttp.get("diving-fitness/app/admin/learner/validate-account").params("account", accountEncode).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "validateStudentAccount onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "validateStudentAccount onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "validateStudentAccount getError e.code:${e.code}, e.message:${e.message}")
                if (isAttach() && !NetworkUtils.isConnected()) {
                    baseView.getError(context.getString(R.string.common_no_network))
                } else {
                    onFailed(e.message)
                }
            }

            override fun onSuccess(t: String?) {
                LogUtils.i(TAG, "validateStudentAccount onSuccess json:$t")
                val res = GsonFactory.getSingletonGson().fromJson<ValidateAccountRes>(t, ValidateAccountRes::class.java)
                if (res.data.isError) {
                    onFailed(res.data.errorMsg)
                }else {
                    onSuccess(res.data)
                }
            }

        })

    }

}
