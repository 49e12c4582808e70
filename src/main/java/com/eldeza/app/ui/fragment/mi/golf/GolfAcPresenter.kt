/*
 * Fetches the user's golf history totals over HTTP for GolfAc. The raw string response is parsed
 * with the shared Gson into GolfHistoryCount and handed to the caller's lambda. Errors go to the
 * view's getError instead.
 */
package com.eldeza.app.ui.fragment.mi.golf

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.golf.bean.GolfHistoryCount
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class GolfAcPresenter : BasePresenter<GolfActView>() {

    /**
     * The result reaches the caller only through onSuccess; a failure never invokes it.
     */
    fun getGolfHistory(onSuccess: (GolfHistoryCount) -> Unit) {
        EasyHttp.get("diving-sport/app/golf/record/countHistory")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // Failures are reported only to an attached view; offline failures
                    // carry the no-network message.
                    if (isAttach()) {
                        val msg = if (NetworkUtils.isConnected()) e.message.orEmpty()
                        else context.getString(R.string.common_no_network)
                        baseView.getError(e, msg)
                    }
                }

                override fun onStart() {

                }

                override fun onSuccess(t: String) {
                    // Parsing happens before the attach check, so it runs even when the result
                    // will be dropped.
                    val historyCount = GsonFactory.getSingletonGson().fromJson(t, GolfHistoryCount::class.java)
                    if (isAttach()) {
                        onSuccess.invoke(historyCount)
                    }
                }

                override fun onCompleted() {

                }
            })
    }
}
