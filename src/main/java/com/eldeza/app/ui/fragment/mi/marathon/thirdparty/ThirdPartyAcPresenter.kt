/*
 * Posts to the third-party config list endpoint with EasyHttp and parses the raw JSON into
 * ThirdPartyRes using the shared Gson. A non-empty list goes to the caller's callback. An empty
 * list goes to showEmpty, and a failed response sends its msg to getError. A request error shows a
 * message only when the device is offline. Both the success path and the error path stop the
 * refresh indicator.
 */
package com.eldeza.app.ui.fragment.mi.marathon.thirdparty

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean.ThirdPartyBean
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.bean.ThirdPartyRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ThirdPartyAcPresenter : BasePresenter<ThirdPartyActView>() {

    /**
     * Tag used for every log line from this presenter.
     */
    private val TAG = "ThirdPartyAcPresenter"

    fun getData(onSuccess: (list: List<ThirdPartyBean>) -> Unit) {
        EasyHttp.post("diving-member/app/member/thirdConfig/list")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getData getError e.code:${e.code}, e.message:${e.message}")
                    // isAttach guards the view, because the response can arrive after the screen
                    // has detached.
                    if (isAttach) {
                        // Only the offline case produces a message. Other errors are only logged.
                        if (!NetworkUtils.isConnected()) baseView.getError(context.getString(R.string.common_no_network))
                        baseView.finishRefresh()
                    }
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getData onCompleted")
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getData onSuccess json:$json")
                    val res: ThirdPartyRes = GsonFactory.getSingletonGson().fromJson(json, ThirdPartyRes::class.java)
                    baseView.finishRefresh()
                    // Comparing with true means a null success flag is treated as a failure.
                    if (res.success == true) {
                        // An empty list skips onSuccess, so the adapter keeps its previous items.
                        if (res.data.isEmpty()) {
                            if (isAttach) baseView.showEmpty()
                        } else onSuccess(res.data)
                    } else {
                        if (isAttach) baseView.getError(res.msg)
                    }
                }
            })
    }
}
