/*
 * Sends the two network requests behind the third-party control screen: a JSON POST that sets the
 * sync switch and a GET that unbinds. Each request parses the raw response string itself and runs
 * the caller's lambda only when success is true. Otherwise it passes the server's msg to the
 * view's getError. Transport errors reach the view only when there is no network connection, and
 * before any view call it checks isAttach().
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty.control

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean.ThirdPartyRes
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean.ThirdPartyStateReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ThirdPartyControlAcPresenter : BasePresenter<ThirdPartyControlActView>() {
    private var TAG = "ThirdPartyControlAcPresenter"
    /**
     * 设置页修改第三方设备状态
     */
    fun switchState(syncSwitch: Int?, appName: String?, onSuccess: () -> Unit) {
        val upThirdSwitchReq = ThirdPartyStateReq(
            if (syncSwitch == 1) {
                0
            } else {
                1
            }, appName
        )
        // The request object is serialized with Gson and sent as the JSON body.
        EasyHttp.post("diving-member/app/member/thirdConfig/edit-third-switch")
            .upJson(GsonUtils.toJson(upThirdSwitchReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "switchState onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "switchState onCompleted")
                }

                // Other errors are only logged, so the view hears of a failure here only when
                // isAttach() is true and NetworkUtils reports no connection.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "switchState getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "switchState onSuccess json:" + json)
                    // success is compared with true, so a null or missing flag counts as failure.
                    var res = GsonFactory.getSingletonGson().fromJson(json, ThirdPartyRes::class.java)
                    if (res.success == true) {
                        onSuccess()
                    } else {
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }
            })
    }

    /**
     * 解绑
     */
    fun unBind(appName: String?, onSuccess: () -> Unit) {
        // Same path as switchState, but sent as a GET with a single source query parameter holding
        // the given value.
        EasyHttp.get("diving-member/app/member/thirdConfig/edit-third-switch")
            .params("source", (appName))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "unBind onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "unBind onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "unBind getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "unBind onSuccess json:" + json)
                    // Parsed as NoDataResult, which is checked only for success and msg.
                    var result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess()
                    } else {
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }
}
