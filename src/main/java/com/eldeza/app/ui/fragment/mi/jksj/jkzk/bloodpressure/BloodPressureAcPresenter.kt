/*
 * Makes three independent POST calls through EasyHttp: uploading a HealthData reading, polling the
 * state of asynchronous uploads, and fetching blood pressure statistics for a time range. Each
 * call sends a JSON body built with GsonUtils and parses the reply string with the shared
 * GsonFactory singleton. It then forwards the parsed result to the matching BloodPressureAcView
 * callback. Every callback checks isAttach() before touching baseView or context, because a reply
 * can arrive after the view has gone. Errors reach the view only when the device has no network
 * connection; any other failure is only logged.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as TAG_JKSJ
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidReq
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodpressure.bean.BloodPressureRes
import com.eldeza.app.ui.fragment.mi.jksj.pressure.TAG as TAG_PRESSURE
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class BloodPressureAcPresenter : BasePresenter<BloodPressureAcView>() {
    /**
     * Log tag for the upload call and the statistics success log; the other log lines use the
     * imported TAG_JKSJ and TAG_PRESSURE.
     */
    private val TAG = "BloodPressureAcPresenter"


    /**
     * Posts the reading as JSON; the reply is read as NoDataResult and handed to the view's
     * updateBloodPressureData.
     */
    fun updateBloodPressureData(data: HealthData) {
        val observable = EasyHttp.post("diving-data/app/health/monitor/uploadBloodPressureData")
                .upJson(GsonUtils.toJson(data))
        observable.execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG, "updateBloodPressureData onStart")

            }

            override fun onCompleted() {
                LogUtils.i(TAG, "updateBloodPressureData onCompleted")
            }


            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "updateBloodPressureData getError e.code:" + e.code + ", e.message:" + e.message)
                // Only a lost connection is reported, with the localized no-network text; a server
                // error while online is logged above and the view is not told.
                if (isAttach()) {
                    //无网络
                    if (!NetworkUtils.isConnected()) {
                        val errMsg = context.getString(R.string.common_no_network)
                        baseView.getError(e, errMsg)
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "updateBloodPressureData onSuccess json:" + json)
                // Parsing happens whether or not a view is attached; when none is, the parsed
                // result is simply dropped.
                val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java) as NoDataResult
                if (isAttach()) {
                    baseView.updateBloodPressureData(result)
                }

            }


        })
    }

    /**
     * Wraps the given indices in UpdateResultRes and asks for their asynchronous result state. On
     * success, only the data list of UpdateResultData goes to getUpdateStateSuccess.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG_JKSJ, "bloodPressureData-----getUpdateState:" + GsonUtils.toJson(indexList))
        val updateResultRes= UpdateResultRes(indexList)
        //创建observable
        val observable = EasyHttp.post("diving-data/app/data/async-result")
                .upJson(GsonUtils.toJson(updateResultRes))
        //发起请求
        observable.execute(object : SimpleCallBack<String>() {
            override fun onStart() {

            }

            override fun onCompleted() {

            }

            override fun onError(e: ApiException) {
                // Unlike the upload call, this one logs only inside the attach check, so an error
                // that arrives after the view detached leaves no log line.
                if (isAttach()) {
                    //无网络
                    if (!NetworkUtils.isConnected()) {
                        val errMsg = context.getString(R.string.common_no_network)
                        baseView.getError(e, errMsg)
                        LogUtils.e(TAG_JKSJ, "bloodPressureData-----getUpdateState-----onError:noNetwork")

                    } else {
                        LogUtils.e(TAG_JKSJ, "bloodPressureData-----getUpdateState-----onError:" + e.message)
                    }

                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG_JKSJ, "bloodLipidData-----getUpdateState-----onSuccess:" + json)

                val result = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java) as UpdateResultData
                if (isAttach()) {
                    baseView.getUpdateStateSuccess(result.data)
                }
            }
        })
    }

    /**
     * Requests statistics of the given type between startTime and endTime. The view receives only
     * the data part of BloodPressureRes, not its wrapper.
     */
    fun bloodPressureDataByDay(
            type: String,
            startTime: String,
            endTime: String) {

        // memberAccountId is fixed at 1000L and language keeps its empty-string default. endTime
        // must be named because language sits between memberAccountId and endTime in the
        // constructor.
        val bloodLipidReq = BloodLipidReq(type, startTime, 1000L, endTime = endTime)
        //创建observable
        val observable = EasyHttp.post("diving-sport/app/health/monitor/bloodPressure/statistics")
                .upJson(GsonUtils.toJson(bloodLipidReq))
        //发起请求
        observable.execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(TAG_PRESSURE, "bloodLipidDataByDay onStart")

            }

            override fun onCompleted() {
                LogUtils.i(TAG_PRESSURE, "bloodLipidDataByDay onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG_PRESSURE, "bloodLipidDataByDay getError e.code:" + e.code + ", e.message:" + e.message)
                //无网络
                if (isAttach() && !NetworkUtils.isConnected()) {
                    val errMsg = context.getString(R.string.common_no_network)
                    baseView.getError(e, errMsg)

                }
            }


            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "bloodLipidDataByDay onSuccess json:" + json)
                val res = GsonFactory.getSingletonGson().fromJson(json, BloodPressureRes::class.java) as BloodPressureRes

                if (isAttach()) {
                    baseView.bloodPressureDataByDay(res.data)
                }
            }
        })

    }

}
