/*
 * Uploads blood-sugar risk data, asks for the state of earlier uploads by index, and queries the
 * stored blood-sugar records. Each method sends a POST with a Gson-serialised JSON body through
 * EasyHttp, parses the string response with the shared Gson from GsonFactory, and passes the
 * result to the attached BloodSugarAcView. Every callback checks isAttach() before touching
 * baseView, so a response that arrives after the view has detached is logged and then dropped. The
 * methods keep no fields of their own and can be called in any order.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarReq
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarRes
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.TAG as SENTIMENT_TAG
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class BloodSugarAcPresenter: BasePresenter<BloodSugarAcView>() {

    /**
     * 上传血糖风险数据
     */
    fun updateBloodSugarData(data: HealthData) {
        // The body is the whole HealthData object serialised as JSON, and a successful reply is
        // read as a NoDataResult.
        EasyHttp.post("diving-data/app/health/monitor/uploadBloodSugarData")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(SENTIMENT_TAG, "updateBloodSugarData onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(SENTIMENT_TAG, "updateBloodSugarData onCompleted")
                }

                // Failures that happen while the device is online are only logged, so the view
                // hears about an upload error only when there is no network.
                override fun onError(e: ApiException) {
                    LogUtils.e(SENTIMENT_TAG, "updateBloodSugarData getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(SENTIMENT_TAG, "updateBloodSugarData onSuccess json:$json")
                    // The response is parsed before the attach check, so parsing runs even when
                    // the result is then discarded.
                    val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (isAttach()) {
                        baseView.updateBloodSugarData(result)
                    }
                }
            })
    }

    /**
     * 根据序号获取状态
     */
    fun getUpdateState(indexList: MutableList<String>) {
        LogUtils.i(com.eldeza.app.ui.fragment.mi.jksj.TAG, "bloodSugarData-----getUpdateState:${GsonUtils.toJson(indexList)}")
        // The caller's index list is sent as the dataIndexList field of the request body.
        val res = UpdateResultRes(
            dataIndexList = indexList
        )
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                override fun onCompleted() {}

                // As with the upload, the view gets getError only when offline; an online failure
                // only produces a log line with the exception message.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(com.eldeza.app.ui.fragment.mi.jksj.TAG, "bloodSugarData-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(com.eldeza.app.ui.fragment.mi.jksj.TAG, "bloodSugarData-----getUpdateState-----onError:${e.message}")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(com.eldeza.app.ui.fragment.mi.jksj.TAG, "bloodSugarData-----getUpdateState-----onSuccess:$json")
                    // Only the inner data list reaches the view, and the view's callback accepts
                    // it as nullable.
                    val data: UpdateResultData = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach()) {
                        baseView.getUpdateStateSuccess(data.data)
                    }
                }
            })
    }

    /**
     * 获取数据
     */
    fun getBloodSugarData() {
        // The query body is a default BloodSugarReq, so the caller cannot change any request
        // fields.
        val req = BloodSugarReq()
        // This path uses the diving-sport prefix, while the other two calls use diving-data.
        EasyHttp.post("diving-sport/app/health/monitor/bloodSugar/query")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(SENTIMENT_TAG, "getBloodSugarData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(SENTIMENT_TAG, "getBloodSugarData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(SENTIMENT_TAG, "getBloodSugarData getError e.code:${e.code}, e.message:${e.message}")
                    // Unlike the other two calls, this one tells the view about every error:
                    // offline errors get the no-network string, and other errors get the exception
                    // message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            // A null exception message becomes an empty string, so the view always
                            // gets a non-null msg from this branch.
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(SENTIMENT_TAG, "getBloodSugarData onSuccess json:$json")

                    val res: BloodSugarRes = GsonFactory.getSingletonGson().fromJson(json, BloodSugarRes::class.java)
                    if (isAttach()) {
                        // The view receives only the data list from the parsed BloodSugarRes.
                        baseView.bloodSugarData(res.data)
                    }
                }
            })
    }
}
