/*
 * Sends three independent POST requests through EasyHttp: it uploads a HealthData record, asks for
 * the async-result status of a list of indexes, and fetches uric acid statistics for a date range.
 * Each callback parses the response string with the shared GsonFactory singleton into a bean. It
 * passes the result to UricAcidAcView only while the presenter is still attached. Failures become
 * getError calls, carrying the no-network string when the device is offline. No call order is
 * required between the three methods, and they share no state beyond the attached view and
 * context.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.uricacid

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidReq
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as jksjTag
import com.eldeza.app.ui.fragment.mi.jksj.pressure.TAG as pressureTag
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.TAG as sentimentTag
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class UricAcidAcPresenter : BasePresenter<UricAcidAcView>() {

    /**
     * The whole HealthData object is serialized as the JSON body. On success the parsed
     * NoDataResult is forwarded as it is, without checking any status field inside it.
     */
    fun updateUricAcidData(data: HealthData) {
        EasyHttp.post("diving-data/app/health/monitor/uploadHealthMonitorData")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(sentimentTag, "updateUricAcidData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(sentimentTag, "updateUricAcidData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(sentimentTag, "updateUricAcidData getError e.code:${e.code}, e.message:${e.message}")
                    // Callbacks arrive after the request ends, so baseView and context are read
                    // only after isAttach() confirms that the view is still attached.
                    if (isAttach()) {
                        // A failure while offline reaches the view with the no-network
                        // message. Any other error reaches the view with its own message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(sentimentTag, "updateUricAcidData onSuccess json:$json")
                    // Parsing runs before the attach check, so it happens even when the view is
                    // already gone. A body that Gson cannot parse throws here.
                    val baseBean = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (isAttach()) {
                        baseView.updateUricAcidData(baseBean)
                    }
                }
            })
    }

    /**
     * indexList is wrapped in UpdateResultRes to form the request body, and it is also logged as
     * JSON before the request is sent.
     */
    fun getUpdateState(indexList: MutableList<String>) {
        LogUtils.i(jksjTag, "uricAcidData-----getUpdateState:${GsonUtils.toJson(indexList)}")
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(UpdateResultRes(indexList)))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                override fun onCompleted() {}

                // An error while online is only logged and the view is never told. getError fires
                // here only when the device is offline, unlike in the other two requests.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(jksjTag, "uricAcidData-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(jksjTag, "uricAcidData-----getUpdateState-----onError:${e.message}")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(jksjTag, "uricAcidData-----getUpdateState-----onSuccess:$json")
                    val updateStateBean = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach()) {
                        // The data field is passed straight through and may be null, which the
                        // nullable parameter of getUpdateStateSuccess accepts.
                        baseView.getUpdateStateSuccess(updateStateBean.data)
                    }
                }
            })
    }

    /**
     * Builds the body from the blood-lipid request bean: type and startDate fill the first two
     * parameters, a fixed 1000L the third, and endDate goes by name into endTime.
     */
    fun uricAcidDataByDay(type: String, startDate: String, endDate: String) {
        EasyHttp.post("diving-sport/app/health/monitor/uricAcid/statistics")
            .upJson(GsonUtils.toJson(BloodLipidReq(type, startDate, 1000L, endTime = endDate)))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(pressureTag, "bloodLipidDataByDay onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(pressureTag, "bloodLipidDataByDay onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(pressureTag, "bloodLipidDataByDay getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(pressureTag, "bloodLipidDataByDay onSuccess json:$json")
                    val baseBean = GsonFactory.getSingletonGson().fromJson(json, BloodLipidRes::class.java)
                    if (isAttach()) {
                        // Only the data list of the parsed BloodLipidRes reaches the view, through
                        // the bloodLipidDataByDay callback.
                        baseView.bloodLipidDataByDay(baseBean.data)
                    }
                }
            })
    }
}
