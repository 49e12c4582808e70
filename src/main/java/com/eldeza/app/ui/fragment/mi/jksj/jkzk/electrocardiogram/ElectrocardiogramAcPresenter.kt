/*
 * Runs the ECG screen's three network calls through EasyHttp. It uploads a HealthData record, asks
 * for the asynchronous result state of a list of indices, and fetches ECG statistics. Each success
 * body is parsed with the shared Gson instance into a response type and handed to the view, but
 * only while isAttach() is true. A detached view gets nothing. Each failure is logged. An error
 * reaches the view's getError only when NetworkUtils reports no connection, so server-side errors
 * while online stay silent for the user.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ElectrocardiogramAcPresenter : BasePresenter<ElectrocardiogramAcView>() {

    /**
     * Some log lines use the package-level TAG from com.eldeza.app.ui.fragment.mi.jksj, so they
     * appear under a different tag.
     */
    private var TAG = "ElectrocardiogramAcPresenter"

    /**
     * Serialises the HealthData to JSON and posts it. The parsed NoDataResult is passed to the
     * view whatever its contents, so the view must check the result itself.
     */
    fun updateEcgData(data: HealthData) {
        EasyHttp.post("diving-data/app/health/monitor/uploadECGData")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updateEcgData getError e.code:${e.code}, e.message:${e.message}")
                    // The error only reaches the view when the device is also offline.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onStart() {
                    LogUtils.i(TAG, "updateEcgData onStart")

                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateEcgData onCompleted")
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "updateEcgData onSuccess json:$json")
                    // Parsing happens before the attach check. A body that is not valid JSON makes
                    // Gson throw inside this callback even if the view has already gone.
                    val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (isAttach()) {
                        getBaseView().updateEcgData(result)
                    }
                }
            })
    }

    /**
     * The indices are wrapped in UpdateResultRes, so the posted body is that object's JSON rather
     * than a bare array. The list inside the parsed UpdateResultData is forwarded as it is.
     */
    fun getUpdateState(indexList: MutableList<String>) {
        LogUtils.i(com.eldeza.app.ui.fragment.mi.jksj.TAG, "EcgData-----getUpdateState:" + GsonUtils.toJson(indexList))
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result").upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // When offline, the view is told. When online, the failure is only logged
                        // under the package-level tag.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "EcgData-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(com.eldeza.app.ui.fragment.mi.jksj.TAG, "EcgData-----getUpdateState-----onError:${e.message}")
                        }
                    }
                }

                override fun onStart() {}

                override fun onCompleted() {}

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "EcgData-----getUpdateState-----onSuccess:$json")
                    val data = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach()) {
                        // data.data is forwarded without a null check, so the view may receive
                        // null.
                        getBaseView().getUpdateStateSuccess(data.data)
                    }

                }
            })
    }

    /**
     * A plain GET with no parameters, sent to the diving-sport service rather than the diving-data
     * service used by the two posts.
     */
    fun getEcdStatistics() {
        EasyHttp.get("diving-sport/app/health/monitor/ecg/statistics").execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getEcdStatistics getError e.code:${e.code}, e.message:${e.message}")
                if (isAttach() && !NetworkUtils.isConnected()) {
                    getBaseView().getError(e, context.getString(R.string.common_no_network))
                }
            }

            override fun onStart() {
                LogUtils.i(TAG, "getEcdStatistics onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "getEcdStatistics onCompleted")
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG, "getEcdStatistics onSuccess json:$json")
                val res = GsonFactory.getSingletonGson().fromJson(json, ElectrocardiogramRes::class.java)
                if (isAttach()) {
                    // Only the inner data object of ElectrocardiogramRes reaches the view.
                    getBaseView().showEcgData(res.data)
                }

            }
        })
    }


}
