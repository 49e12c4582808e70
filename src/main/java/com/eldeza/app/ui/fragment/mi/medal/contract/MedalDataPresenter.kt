/*
 * Loads the medals bound to the current member and passes the result or the error to the attached
 * MedalDataView. One POST sends a JSON body built from a map. The callbacks check isAttach before
 * calling the view, so a view that has been detached gets no result.
 */
package com.eldeza.app.ui.fragment.mi.medal.contract

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalDataListRsp
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MedalDataPresenter : BasePresenter<MedalDataView>() {
    private var TAG = "MedalDataPresenter"

    fun getMedalDataList() {
        val params: MutableMap<String, String?> = HashMap()
        // Asks for page 1 with a page size of 10000, which fetches the whole list in one request.
        params["size"] = "10000"
        params["current"] = "1"
        // The member account id comes from the value stored under the key "MEBEID".
        params["memberAccountId"] = SPUtils.getInstance().getString("MEBEID")
        EasyHttp.post("diving-member/app/memberBadge/bind/list")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String?>() {
                override fun onError(e: ApiException) {
                    LogUtils.i(
                        TAG,
                        "getMedalDataList onError code:" + e.code + ", message:" + e.message
                    )
                    if (isAttach()) {
                        // When the device is offline, the view gets the localized no-network text
                        // instead of the exception message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getMedalDataList onSuccess json:" + json)
                    // The JSON is parsed before the attach check, so it is parsed even when no
                    // view will receive it.
                    val data: MedalDataListRsp =
                        GsonFactory.getSingletonGson().fromJson(json, MedalDataListRsp::class.java)
                    if (isAttach()) {
                        baseView.bindMedalDataList(data)
                    }
                }
            })
    }
}
