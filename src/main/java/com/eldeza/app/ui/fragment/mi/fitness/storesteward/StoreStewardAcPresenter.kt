/*
 * Fetches the branch base info for StoreStewardAc with an HTTP GET and returns the outcome by two
 * routes. A parsed bean goes to the caller's success lambda, while failures go through the
 * attached view's getError. Each call sends a new request with no caching or de-duplication, so
 * every resume of the screen issues one.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.StoreStewardInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.StoreStewardInfoRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class StoreStewardAcPresenter : BasePresenter<StoreStewardAcView>() {

    /**
     * Log tag for this presenter's request lifecycle messages.
     */
    var TAG: String = "StoreStewardAcPresenter"

    /**
     * 获取总店员信息
     */
    fun getStoreStewardInfo(onSuccess: (StoreStewardInfoBean) -> Unit) {
        // Uses a String callback so the body is parsed here rather than by the HTTP library.
        EasyHttp.get("diving-fitness/app/branch/base-info")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getStoreStewardInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getStoreStewardInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getStoreStewardInfo getError e.code:" + e.code + ", e.message:" + e.message)
                    // Reports to the view only when the view is attached and the device has no
                    // connection. Any other failure is only logged, and the view is left as it
                    // was.
                    if (isAttach() && !NetworkUtils.isConnected()) baseView.getError(context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getStoreStewardInfo onSuccess json:$json")
                    // Parses the raw JSON into the response wrapper with the shared Gson instance
                    // and passes only its data field to the caller.
                    val res = GsonFactory.getSingletonGson().fromJson(json, StoreStewardInfoRes::class.java)
                    onSuccess.invoke(res.data)
                }
            })
    }
}
