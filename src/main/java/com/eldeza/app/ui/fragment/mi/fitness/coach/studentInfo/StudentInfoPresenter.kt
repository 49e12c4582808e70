/*
 * Wraps four backend calls for one learner's screen: learner detail, real-time fitness data,
 * removing the learner, and the heart-rate alarm setting. Each method fires an asynchronous
 * EasyHttp request, parses the JSON body with the shared Gson instance into its bean, and hands
 * the result to the matching StudentInfoAcView callback. The view is reached only after isAttach()
 * returns true, so responses that arrive after detachment are dropped. Failures are logged, and
 * the view hears of them only when the device has no connection.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentInfo

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.bean.RealTimeData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * The view type parameter ties this presenter to StudentInfoAcView, whose callbacks receive every
 * parsed response.
 */
class StudentInfoPresenter : BasePresenter<StudentInfoAcView>() {
    /**
     * Log tag shared by all four request callbacks.
     */
    var TAG: String = "StudentInfoPresenter"

    /**
     * Sends learnerId as a query parameter; the parsed QueryLeanerDetail reaches the view through
     * queryLeanerDetail.
     */
    fun queryLeanerDetail(learnerId: String) {
        EasyHttp.get("diving-fitness/app/trainers/queryLeanerDetail")
            .params("learnerId", learnerId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessTrainerInfo getError e.code:" + e.code + ", e.message:" + e.message)
                    // Errors while connected are only logged; the view is told only when
                    // NetworkUtils reports no connection, and then with the generic no-network
                    // string rather than the server message.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    // Parsing happens before the attach check, so the body is decoded even when
                    // the result is then discarded.
                    val info = GsonFactory.getSingletonGson().fromJson(
                        json,
                        QueryLeanerDetail::class.java
                    )
                    if (isAttach()) {
                        // Reads baseView once into a local so the callback below uses that single
                        // reference.
                        val baseView = baseView
                        baseView.queryLeanerDetail(info)
                    }
                }
            })
    }


    /**
     * Posts a JSON body with today's date, a time one minute in the past and the member id; the
     * parsed RealTimeData goes to realTimeData.
     */
    fun realtimeLearnerData(memberAccountId: String) {
        val params = HashMap<String, String?>()
        // Date only, formatted with the yyyy-MM-dd pattern.
        params["currentDate"] = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        // Shifts the current time string back by one minute, that is -1 times TimeConstants.MIN
        // milliseconds; with a clock reading 10:30:15 the value ends in 10:29:15, in TimeUtils'
        // default full date-time format.
        params["currentTime"] = TimeUtils.getString(TimeUtils.getNowString(), -1, TimeConstants.MIN)
        params["memberAccountId"] = memberAccountId
        EasyHttp.post("diving-fitness/app/fitness/realtime/learner-data")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "learner-data onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "learner-data onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "learner-data getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "learner-data onSuccess json:$json")
                    val data = GsonFactory.getSingletonGson().fromJson(
                        json,
                        RealTimeData::class.java
                    )
                    if (isAttach()) {
                        val baseView = baseView
                        baseView.realTimeData(data)
                    }
                }
            })
    }

    /**
     * Uses a GET with learnerId to remove the learner; the TrainersDelete bean parsed from the
     * reply goes to trainersDelete.
     */
    fun trainersDelete(learnerId: String) {
        EasyHttp.get("diving-fitness/app/trainers/delete")
            .params("learnerId", learnerId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessTrainerInfo getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val info = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        val baseView = baseView
                        baseView.trainersDelete(info)
                    }
                }
            })
    }

    /**
     * Keyed by memberAccountId rather than learnerId; the parsed QueryHeartRateAlarmSetting goes
     * to queryHeartRateAlarmSetting.
     */
    fun queryHeartRateAlarmSetting(memberAccountId: String) {
        EasyHttp.get("diving-fitness/app/trainersClass/queryHeartRateAlarmSetting")
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessTrainerInfo getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val info = GsonFactory.getSingletonGson().fromJson(
                        json,
                        QueryHeartRateAlarmSetting::class.java
                    )
                    // As in the other callbacks, a detached view gets nothing and the parsed
                    // setting is dropped.
                    if (isAttach()) {
                        val baseView = baseView
                        baseView.queryHeartRateAlarmSetting(info)
                    }
                }
            })
    }

}
