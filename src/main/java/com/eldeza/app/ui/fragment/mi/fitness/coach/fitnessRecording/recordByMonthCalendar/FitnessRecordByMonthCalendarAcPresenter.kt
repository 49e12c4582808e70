/*
 * Requests per-day workout records for a date range and hands the parsed result to the attached
 * view. recordDayIndex posts startDay, endDay and a memberAccountId to one endpoint, while
 * learnerRecordDayIndex posts only the range to another. Both parse the body with Gson into
 * FitnessHistoryData and call fitnessHistoryData only while the view is attached. Failures go to
 * getError, which receives the no-network string when there is no connection.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.recordByMonthCalendar

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessRecordByMonthCalendarAcPresenter : BasePresenter<FitnessRecordByMonthCalendarAcView>() {
    var TAG = FitnessRecordByMonthCalendarAcPresenter::class.java.simpleName
    /**
     * startTime and endTime are sent unchanged as startDay and endDay, so they keep the caller's
     * yyyy-MM-dd HH:mm:ss form.
     */
    fun recordDayIndex(startTime: String, endTime: String, memberAccountId: String) {
        LogUtils.i(TAG, "FitnessRecord-----getMonthCount")
        //获取某月的日期索引
        val map: MutableMap<String, String?> = HashMap()
        map["startDay"] = startTime
        map["endDay"] = endTime
        map["memberAccountId"] = memberAccountId

        // The map is serialised as the JSON body, and its three keys make up the whole request.
        EasyHttp.post("diving-fitness/app/learner/record/day-index")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // A lost connection is reported to the view as no network. Other failures
                        // are logged and reported to the view with their message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "FitnessRecord-----getMonthCount-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "FitnessRecord-----getMonthCount-----onError:" + e.message)
                            baseView.getError(e.message.toString())
                        }
                    }
                }

                override fun onStart() {}
                override fun onCompleted() {}
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "FitnessRecord-----getMonthCount-----onSuccess:$json")
                    // Parsing happens before the attach check, and the parsed object reaches the
                    // view only while it is attached.
                    val fitnessHistoryData: FitnessHistoryData = GsonFactory.getSingletonGson().fromJson(json, FitnessHistoryData::class.java)
                    if (isAttach) {
                        baseView.fitnessHistoryData(fitnessHistoryData)
                    }
                }
            })
    }

    /**
     * Follows the same flow as recordDayIndex without a member id, posting to a different
     * endpoint. Its log tags name the learner call so the two requests can be told apart in logs.
     */
    fun learnerRecordDayIndex(startTime: String, endTime: String) {
        LogUtils.i(TAG, "SportRecord-----getMonthCount")
        //获取某月的日期索引
        val map: MutableMap<String, String?> = HashMap()
        map["startDay"] = startTime
        map["endDay"] = endTime
        EasyHttp.post("diving-sport/app/fitness/learner/record/day-index")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                // Errors are routed the same way as in recordDayIndex.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "FitnessRecordLearner-----getMonthCount-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "FitnessRecordLearner-----getMonthCount-----onError:" + e.message)
                            baseView.getError(e.message.toString())
                        }
                    }
                }

                override fun onStart() {}
                override fun onCompleted() {}
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "FitnessRecordLearner-----getMonthCount-----onSuccess:$json")
                    val sportHistoryData: FitnessHistoryData = GsonFactory.getSingletonGson().fromJson(json, FitnessHistoryData::class.java)
                    if (isAttach) {
                        // The result goes to the same view callback as recordDayIndex, so the
                        // activity cannot tell which endpoint answered.
                        baseView.fitnessHistoryData(sportHistoryData)
                    }
                }
            })
    }
}
