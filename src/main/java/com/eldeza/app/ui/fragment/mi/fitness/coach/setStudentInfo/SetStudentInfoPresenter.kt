/*
 * Calls two heart-rate alarm endpoints for the screen. The save posts a JSON body, and the query
 * sends a GET with the member id as a parameter. Each response body arrives as a raw string and is
 * parsed with the shared Gson into a bean. The bean is passed to the view only while it is still
 * attached. Failures reach the view through getError, with a no-network text when offline and the
 * exception message otherwise.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.setStudentInfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import java.util.HashMap

class SetStudentInfoPresenter: BasePresenter<SetStudentInfoAcView>() {
    /**
     * Prefix for every log line written by both requests.
     */
    var TAG = "SetStudentInfoPresenter"

    //心率报警设置
    fun  heartRateAlarmSetting(heartRateAlert: Int,heartRateThreshold: Int,memberAccountId: String) {
        // Every value goes into the body as a string, so a threshold of 150 is sent as "150" and
        // the alert flag as "0" or "1". alertMessage is a fixed text.
        val map: MutableMap<String, String?> = HashMap<String, String?>()
        map["heartRateAlert"] = heartRateAlert.toString()
        map["heartRateThreshold"] = heartRateThreshold.toString()
        map["alertMessage"] = "心率报警"
        map["memberAccountId"] = memberAccountId


        // The map is serialized to JSON, and the reply body is taken as a plain string, not a
        // typed object.
        EasyHttp.post("diving-fitness/app/trainersClass/heartRateAlarmSetting")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG,"heartRateAlarmSetting onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG,"heartRateAlarmSetting onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG,"heartRateAlarmSetting getError e.code:" + e.code + ", e.message:" + e.message)
                    // Drops the result once the view has detached. Failures while a connection
                    // exists are passed to the view with the server message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // A null exception message is passed on as an empty string.
                            baseView.getError(e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG,"heartRateAlarmSetting onSuccess json:$json")
                    // The reply is parsed as TrainersDelete; the view only toasts its msg.
                    val trainersDelete =
                        GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(trainersDelete)
                    }
                }
            })
    }
    //心率报警查询
    fun  queryHeartRateAlarmSetting(memberAccountId: String) {
        // memberAccountId is sent as a request parameter; it may be the text "null" when the
        // screen had no such extra.
        EasyHttp.get("diving-fitness/app/trainersClass/queryHeartRateAlarmSetting")
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG,"queryHeartRateAlarmSetting onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG,"queryHeartRateAlarmSetting onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG,"queryHeartRateAlarmSetting getError e.code:" + e.code + ", e.message:" + e.message)
                    // Same rule as the save: every failure is reported, which swaps the
                    // screen to the retry layout.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryHeartRateAlarmSetting onSuccess json:$json")
                    // Parsed without checking the code; the view decides on code 200 whether to
                    // apply the data or toast the message.
                    val queryHeartRateAlarmSetting =
                        GsonFactory.getSingletonGson()
                            .fromJson(json, QueryHeartRateAlarmSetting::class.java)
                    if (isAttach()) {
                        baseView.queryHeartRateAlarmSetting(queryHeartRateAlarmSetting)
                    }
                }
            })
    }
}
