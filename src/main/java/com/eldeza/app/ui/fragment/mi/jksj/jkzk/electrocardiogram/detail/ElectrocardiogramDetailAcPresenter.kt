/*
 * Fetches the detail of one ECG record by id over HTTP and hands the parsed record to the attached
 * view. getEcgDetail sends a GET request with the id as a query parameter. The callback logs each
 * stage and parses the raw JSON body itself with the shared Gson instance. It checks isAttach
 * before touching baseView, because the reply can arrive after the view has gone.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.detail.bean.EcgDetailRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ElectrocardiogramDetailAcPresenter : BasePresenter<ElectrocardiogramDetailAcView>() {
    private var TAG = "ElectrocardiogramDetailAcPresenter"
    fun getEcgDetail(id: String) {
        EasyHttp.get("diving-sport/app/health/monitor/ecg/detail")
            .params("id", id)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getEcgDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getEcgDetail onCompleted")
                }

                // Every failure is logged, but the view hears of one only while it is attached and
                // the device reports no network connection, and then it gets the no-network string
                // as its message.
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getEcgDetail getError e.code:" + e.code + ","
                                + " e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getEcgDetail onSuccess json:$json")
                    // The body arrives as a plain String and is mapped to EcgDetailRes here rather
                    // than by the HTTP library.
                    val res = GsonFactory.getSingletonGson().fromJson(json, EcgDetailRes::class.java)
                    // A body without "data" is not passed on to the view.
                    if (isAttach()) res.data?.let { baseView.showEcgDetail(it) }
                }
            })

    }
}
