/*
 * Sends the apnea screen's network requests through EasyHttp and hands each reply to the attached
 * ApneaAcView. Each public method makes one request with its own SimpleCallBack. A reply arrives
 * as a raw string, is parsed with the shared Gson singleton into the matching result type, and is
 * forwarded only while isAttach() holds. Failures are always logged, but the view hears about one
 * only when the device is offline, except in getUpdateState, which logs only while attached.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as JKSJ_TAG
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaDayRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean.ApneaRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ApneaAcPresenter : BasePresenter<ApneaAcView>() {

    private val TAG = "ApneaAcPresenter"

    //更新呼吸暂停数据
    fun updateApneaData(data: HealthData) {
        // The whole HealthData object becomes the JSON body as is, and the reply is read as
        // NoDataResult because no payload is expected back.
        val json = GsonUtils.toJson(data)
        EasyHttp.post("diving-data/app/health/monitor/uploadHealthMonitorData")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "updateApneaData getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // Only an offline error reaches the view, and it carries the no-network
                    // string. A server error while online is logged above and the view gets no
                    // callback at all.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateApneaData onCompleted")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "updateApneaData onStart")
                }

                override fun onSuccess(response: String) {
                    LogUtils.i(TAG, "updateApneaData onSuccess json:$response")
                    // Parsing runs even if the view has gone; in that case the result is simply
                    // dropped by the check below.
                    val res = GsonFactory.getSingletonGson().fromJson(response, NoDataResult::class.java)
                    // The reply can land after the view detaches, and baseView and context would
                    // then no longer be usable, so every callback in this class checks isAttach()
                    // first.
                    if (isAttach()) {
                        baseView.updateApneaData(res)
                    }
                }
            })

    }

    //查询后台数据是否已更新
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(JKSJ_TAG, "apneaDataData-----getUpdateState:" + GsonUtils.toJson(indexList))
        // The index list is wrapped in UpdateResultRes, so Gson sends a JSON object holding the
        // list rather than a bare array.
        val json = GsonUtils.toJson(UpdateResultRes(indexList))
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // Unlike the other callbacks, this one logs nothing when the view is detached,
                    // and an online failure is only logged.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(JKSJ_TAG, "apneaData-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(JKSJ_TAG, "apneaData-----getUpdateState-----onError:" + e.message)
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(response: String) {
                    LogUtils.i(JKSJ_TAG, "apneaData-----getUpdateState-----onSuccess:$response")
                    val json = GsonFactory.getSingletonGson()
                        .fromJson(response, UpdateResultData::class.java)
                    if (isAttach()) {
                        (baseView as ApneaAcView).getUpdateStateSuccess(json.data)
                    }

                }
            })
    }

    //获得呼吸暂停统计数据
    fun apneaDataByDay(type: String, startDate: String, endDate: String) {
        // The request body reuses BloodLipidReq: type and startDate go in by position next to the
        // fixed 1000L, and endDate is passed by name as endTime.
        var json = GsonUtils.toJson(BloodLipidReq(type, startDate, 1000L, endTime = endDate))
        EasyHttp.post("diving-sport/app/health/monitor/apnea/statistics")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "apneaDataByDay getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "apneaDataByDay onCompleted")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "apneaDataByDay onStart")
                }

                override fun onSuccess(response: String) {
                    LogUtils.i(TAG, "apneaDataByDay onSuccess json:$response")

                    val res = GsonFactory.getSingletonGson().fromJson(response, ApneaRes::class.java)
                    if (isAttach()) {
                        // Only the data part of ApneaRes is forwarded, through the named argument
                        // v.
                        baseView.apneaDataByDay(v = res.data)
                    }
                }
            })
    }

    //获得最近一次呼吸暂停数据
    fun getApneaDay() {
        // This request is a GET with no parameters or body, unlike the three POSTs above.
        EasyHttp.get("diving-sport/app/health/monitor/apnea/getRecentlyOne")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getApneaDay getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getApneaDay onCompleted")
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getApneaDay onStart")
                }

                override fun onSuccess(response: String) {
                    LogUtils.i(TAG, "getApneaDay onSuccess json:$response")

                    val res = GsonFactory.getSingletonGson().fromJson(response, ApneaDayRes::class.java)
                    if (isAttach()) {
                        // RFragment turns this ApneaData's dataValue into a severity state for
                        // display.
                        baseView.showApneaData(res.data)
                    }
                }
            })
    }
}
