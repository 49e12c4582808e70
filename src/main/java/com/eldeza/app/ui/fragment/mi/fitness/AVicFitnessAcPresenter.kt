/*
 * Fetches the user's fitness role info and hands it back through callbacks supplied by the caller.
 * With no stored TOKEN it returns at once and calls neither callback. Otherwise it GETs the role
 * endpoint and parses the JSON body into RoleInfoRes. It calls onSuccess with the data only when
 * success is true.
 */
package com.eldeza.app.ui.fragment.mi.fitness

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.activity.lg.TAG as LOG_TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class AVicFitnessAcPresenter : BasePresenter<AVicFitnessAcView>() {
    private val TAG = "AVicFitnessAcPresenter"
    fun getRoleInfo(
        onSuccess: (RoleInfoBean) -> Unit,
        onFailed: () -> Unit,
    ) {
        // SPUtils returns an empty string for a missing key, so an absent token takes the early
        // return.
        val token = SPUtils.getInstance().getString("TOKEN")

        if (token.isEmpty()) {
            return
        }
        EasyHttp.get("diving-fitness/app/role/info")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(LOG_TAG, "getRoleInfo onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(LOG_TAG, "getRoleInfo onError code:${e.code}, message:${e.message}")
                    // The view is told only when it is still attached and the device is offline.
                    // Every error, offline or not, then reaches onFailed.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    onFailed()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(LOG_TAG, "getRoleInfo onSuccess json:$json")
                    val res =
                        GsonFactory.getSingletonGson().fromJson(json, RoleInfoRes::class.java)
                    // Comparing with true treats a null success flag as failure.
                    if (res.success == true) {
                        onSuccess(res.data)
                    } else {
                        onFailed()
                    }

                }

                override fun onCompleted() {
                    LogUtils.i(LOG_TAG, "getRoleInfo onCompleted")

                }
            })


    }
}
