/*
 * Requests the pregnancy weight trend with a GET that sends the given day as startDay. It parses
 * the JSON body with the shared singleton Gson into RespondPregnancyWeight and passes it to the
 * view. Every callback only logs, except success and offline errors. Before either of those
 * reaches baseView, isAttach is checked, so a detached view is never called.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.RespondPregnancyWeight
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PregnancyWeightPresenter : BasePresenter<PregnancyWeightView>() {

    /**
     * 孕期体重走势
     */
    fun femalePregnancyWeightTrend(day: String) {
        EasyHttp.get("/diving-sport/app/female/pregnancy/weight-trend")
            .params("startDay", day)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "femalePregnancyWeightTrend onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "femalePregnancyWeightTrend onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "femalePregnancyWeightTrend getError e.code:${e.code}" + "e.message:${e.message}")
                    // Errors go to the view only when the device has no network, with the
                    // no-network message. Failures while online are only logged.
                    if (isAttach() && !NetworkUtils.isConnected())
                        baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(TAG, "femalePregnancyWeightTrend onSuccess femalePregnancyWeightTrend:$response")
                    val result: RespondPregnancyWeight =
                        GsonFactory.getSingletonGson().fromJson(response, RespondPregnancyWeight::class.java)
                    // Parsing happens before this check, so the body is parsed even when the view
                    // is already gone.
                    if (isAttach()) {
                        baseView.getFemalePregnancyWeightTrend(result)
                    }
                }
            })
    }

}
