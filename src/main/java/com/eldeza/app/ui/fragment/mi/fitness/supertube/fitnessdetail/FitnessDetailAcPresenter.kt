/*
 * Fetches the company detail JSON with EasyHttp, parses it with the shared Gson into
 * GetCompanyDetailRes, and hands its data to a callback supplied by the caller. The view is
 * touched only while isAttach is true, so a response that arrives after the screen is gone does
 * nothing beyond logging. On failure the view gets showError and finishRefresh, preceded by a
 * no-network message when the device is offline.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.fitnessdetail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.bean.CompanyDetailBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.GetCompanyDetailRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessDetailAcPresenter : BasePresenter<FitnessDetailAcView>() {
    var TAG: String = "FitnessDetailAcPresenter"

    /**
     * onSuccess gets res.data, which may be null; finishRefresh runs only after the callback
     * returns. Neither runs once the view is detached.
     */
    fun getCompanyDetail(onSuccess: ((CompanyDetailBean?) -> Unit)) {
        EasyHttp.get("diving-fitness/app/admin/trainer/queryCompanyDetails")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCompanyDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCompanyDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCompanyDetail getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        // The network message is sent only when there is no connection, so a
                        // server error while connected shows just the error state.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        baseView.showError()
                        // finishRefresh runs on both the error and success paths, so the
                        // pull-to-refresh spinner stops whatever the outcome.
                        baseView.finishRefresh()
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCompanyDetail onSuccess json:$json")
                    val res: GetCompanyDetailRes =
                        GsonFactory.getSingletonGson().fromJson(json, GetCompanyDetailRes::class.java)
                    if (isAttach) {
                        onSuccess.invoke(res.data)
                        baseView.finishRefresh()
                    }
                }

            })
    }
}
