/*
 * Fetches the admin's profile and counts with a GET request and hands the parsed data to a
 * callback from the caller. The JSON body is parsed with Gson into FitnessAdminInfoRes, and the
 * callback only ever gets non-null data. A failed request reaches the view only while one is
 * attached and the device is offline; in every other case it is only logged.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.FitnessAdminInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.bean.FitnessAdminInfoRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class SuperTubeAcPresenter : BasePresenter<SuperTubeAcView>() {
    var TAG = "SuperTubeAcPresenter"


    /**
     * The onSuccess callback is called at most once per request, and only when the body holds
     * data. Neither an error nor an empty response calls it.
     */
    fun getFitnessAdminInfo(onSuccess:((FitnessAdminInfoBean)->Unit)) {
        EasyHttp.get("diving-fitness/app/admin/trainer/queryFitnessAdminTrainerInfo")
            .execute(object : SimpleCallBack<String?>(){
                override fun onStart() {
                    LogUtils.i(
                        TAG,
                        "getFitnessAdminInfo onStart"
                    )
                }

                override fun onCompleted() {
                    LogUtils.i(
                        TAG,
                        "getFitnessAdminInfo onCompleted"
                    )
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getFitnessAdminInfo getError e.code:" + e.code
                                + ", e.message:"
                                + e.message
                    )
                    // baseView is touched only while attached. When the network is up, a server or
                    // parse error gives the user no message.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(
                        TAG,
                        "getFitnessAdminInfo onSuccess json:$response"
                    )
                    // Gson returns null for a null or empty body, which is why res is read with a
                    // safe call below.
                    val res =
                        GsonFactory.getSingletonGson()
                            .fromJson(
                                response,
                                FitnessAdminInfoRes::class.java
                            )
                    // A response without data is only logged, so onSuccess never receives null.
                    val data = res?.data
                    if (data == null) {
                        LogUtils.e(TAG, "getFitnessAdminInfo onSuccess no data")
                        return
                    }
                    onSuccess.invoke(data)
                }
            })

    }
}
