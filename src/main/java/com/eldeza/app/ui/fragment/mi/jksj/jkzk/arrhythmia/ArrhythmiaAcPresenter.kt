/*
 * Uploads arrhythmia health data, polls for the status of server-side processing, and fetches
 * arrhythmia statistics for a date range, each by posting a JSON body with EasyHttp. Every success
 * body is parsed with the singleton Gson and forwarded to the view only while isAttach() is true,
 * so a view that detached before the reply arrives receives nothing. Errors reach the view only
 * when the device is offline; other failures are just logged. The three methods share no state
 * beyond the view binding and can be called in any order.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as JKSJ_TAG
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.arrhythmia.bean.ArrhythmiaRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ArrhythmiaAcPresenter : BasePresenter<ArrhythmiaAcView>() {

    private val TAG: String = "ArrhythmiaAcPresenter"

    /**
     * Sends one HealthData record serialized to JSON; the reply is read as a NoDataResult and
     * passed unchanged to the view's updateArrhythmiaData.
     */
    fun updateArrhythmiaData(data: HealthData) {
        EasyHttp.post("diving-data/app/health/monitor/uploadHealthMonitorData")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "updateArrhythmiaData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateArrhythmiaData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updateArrhythmiaData getError e.code:${e.code}, e.message:${e.message}")
                    // A failure while the device is online is only logged; the view hears about it
                    // only when offline, with the no-network string as its message.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "updateArrhythmiaData onSuccess json:$json")

                    // Gson returns null for an empty body, in which case the elvis return drops
                    // the reply without telling the view.
                    val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java) ?: return
                    if (isAttach()) {
                        baseView.updateArrhythmiaData(result)
                    }
                }

            })
    }

    /**
     * Wraps the given index keys in UpdateResultRes and passes the inner data list of the reply to
     * getUpdateStateSuccess; that list may be null.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(JKSJ_TAG, "ArrhythmiaData-----getUpdateState:${GsonUtils.toJson(indexList)}")
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // As in the upload, an online failure is only logged and never reaches the
                        // view.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "ArrhythmiaData-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "ArrhythmiaData-----getUpdateState-----onError:${e.message}")
                        }
                    }
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(JKSJ_TAG, "ArrhythmiaData-----getUpdateState-----onSuccess:$json")
                    val data: UpdateResultData =
                        GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java) ?: return
                    if (isAttach()) {
                        baseView.getUpdateStateSuccess(data.data)
                    }
                }

            })
    }

    fun arrhythmiaDataByDay(type: String, startDate: String, endDate: String) {
        // Reuses the blood-lipid request type: type and startDate go in by position, a fixed 1000L
        // as the third argument, and endDate by name as endTime.
        val req = BloodLipidReq(type, startDate, 1000L, endTime = endDate)
        EasyHttp.post("diving-sport/app/health/monitor/arrhythmia/statistics")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "arrhythmiaDataByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "arrhythmiaDataByDay onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "arrhythmiaDataByDay getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "bloodLipidDataByDay onSuccess json:$json")

                    // On a null parse nothing is delivered; otherwise only the inner data object,
                    // not the wrapper, goes to the view.
                    val res: ArrhythmiaRes = GsonFactory.getSingletonGson().fromJson(json, ArrhythmiaRes::class.java) ?: return

                    if (isAttach()) {
                        baseView.arrhythmiaDataByDay(res.data)
                    }
                }

            })

    }

}
