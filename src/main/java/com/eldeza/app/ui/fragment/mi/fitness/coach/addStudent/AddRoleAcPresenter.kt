/*
 * Checks an entered account with the trainer service. The text is AES-encrypted, Base64-encoded
 * and sent as the account query parameter of a GET request. The JSON reply is parsed into
 * ValidateAccount and passed to the attached view. A failure goes to the view's getError instead.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.addStudent

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.ValidateAccount
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class AddRoleAcPresenter: BasePresenter<AddRoleAcView>() {
    var TAG = "AddRoleAcPresenter"
    fun validateAccount(value: String) {
        // The account is sent AES-encrypted and Base64-encoded
        val key = "YOUR_AES_KEY_HEX"
        // The UTF-8 bytes of the key text are used directly as the AES key, so its byte length has
        // to be one AES accepts (16, 24 or 32).
        val bytes = key.toByteArray(Charsets.UTF_8)
        // ECB mode takes no IV, so null is passed. PKCS7 pads the account to whole 16-byte blocks,
        // so a 5-byte account becomes one block.
        val encrypt = EncryptUtils.encryptAES(
            value.toByteArray(Charsets.UTF_8), bytes,
            "AES/ECB/PKCS7Padding", null
        )
        val encode = EncodeUtils.base64Encode2String(encrypt)
        val url = "diving-fitness/app/trainers/validateAccount"
        EasyHttp.get(url).params("account", encode)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "validateAccount onStart")
                }
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "validateAccount onSuccess json:$json")
                    var bean =
                        GsonFactory.getSingletonGson().fromJson(json,
                            ValidateAccount::class.java)
                    // The isAttach check stops a reply that arrives after the view has detached
                    // from reaching it.
                    if (isAttach()) baseView.validateAccount(bean)
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "validateAccount onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "validateAccount getError e.code:${e.code}, e.message:${e.message}")
                    // When the device is offline, the localized no-network text replaces the
                    // exception message.
                    if (isAttach()) if (!NetworkUtils.isConnected()) {
                        val msg = context.getString(R.string.common_no_network)
                        baseView.getError(msg)
                    } else {
                        baseView.getError(e.message.toString())
                    }
                }
            })

    }
}
