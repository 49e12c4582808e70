/*
 * Turns the reply of a phone-existence request into one of two callbacks for the caller. onError
 * reports failure with an empty message, then passes a no-network message to the presenter's view
 * only while the presenter is attached and the device is offline. onSuccess parses the JSON body
 * as VerifyCodeSend and, if the presenter is still attached, calls onSuccess when its success flag
 * is true, or onFailed with the server message otherwise.
 */
package com.eldeza.app.ui.activity.lg

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CheckPhoneCallback(
    private val onFailed: (String?) -> Unit,
    private val presenter: YzmPresenter,
    private val onSuccess: () -> Unit,
) : SimpleCallBack<String?>() {
    override fun onStart() {
        LogUtils.i(TAG, "checkPhoneExist onStart")
    }

    override fun onCompleted() {
        LogUtils.i(TAG, "checkPhoneExist onCompleted")
    }

    override fun onError(e: ApiException) {
        // This runs before the attach check, so the caller hears of the failure even after the
        // presenter has been detached.
        onFailed("")
        LogUtils.e(TAG, "checkPhoneExist onError code:" + e.code.toString() + ", message:" + e.message)
        if (presenter.isAttach) {
            if (!NetworkUtils.isConnected()) {
                val msg = presenter.context.getString(R.string.IDS_map_no_net_content)
                presenter.baseView.getError(e, msg)
            }
        }
    }

    override fun onSuccess(result: String?) {
        LogUtils.i(TAG, "checkPhoneExist onSuccess json:$result")

        val verifyCodeSend: VerifyCodeSend = GsonFactory.getSingletonGson().fromJson(result, VerifyCodeSend::class.java)

        if (presenter.isAttach) {
            // A null success flag counts as failure, the same as false.
            if (true == verifyCodeSend.success) {
                onSuccess()
            } else {
                onFailed(verifyCodeSend.message)
            }
        }
    }
}
