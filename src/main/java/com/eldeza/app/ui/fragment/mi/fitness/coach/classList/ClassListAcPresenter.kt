/*
 * Sends the coach's class-list requests to the fitness backend through EasyHttp and hands each
 * decoded reply to the attached ClassListAcView. Two paged queries, the class list and the
 * learners' real-time data, each keep their own page counter. The counter is reset to 1 on
 * refresh, advanced before a load-more request, and rolled back if that request fails. Deleting
 * class learners and reading a member's heart-rate alarm setting are single unpaged requests.
 * Every reply is logged, parsed with the shared Gson singleton into a bean, and delivered only
 * while isAttach() is true. Failures reach getError as a no-network message when offline, and for
 * the class list and delete also as the API message otherwise.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ClassListAcPresenter : BasePresenter<ClassListAcView>() {
    var TAG: String = "ClassListAcPresenter"

    /**
     * The class list and the real-time list have separate page counters, so paging one never moves
     * the other. Both start at 1 and stay at the last page requested successfully.
     */
    var page = 1
    var realTimePage = 1

    /**
     * 查询体测班级列表
     * @param isRefresh true 时从第一页重新加载
     */
    fun trainersClassQueryFitnessClassList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            // The counter moves before the request is sent and is stepped back in onError.
            page++
        }
        // Each request asks for 20 rows of page current. For example, page 3 sends current=3 and
        // size=20 in the JSON body.
        val params = HashMap<String, Any>()
        params["current"] = page
        params["size"] = 20

        EasyHttp.post("diving-fitness/app/trainersClass/queryFitnessClassList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessClassList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessClassList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessClassList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Undoes the earlier increment so that a failed load-more can be retried for
                    // the same page. For example, page 2 becomes 3 when the request is sent and
                    // returns to 2 here. A refresh leaves page at 1.
                    if (!isRefresh) {
                        page--
                    }
                    // The view hears about a lost connection, or else gets the API error message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView!!.getError(e.message ?: "")
                        }
                    }

                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessClassList onSuccess json:$json")
                    // The body is decoded before the attach check, so parsing runs even when no
                    // view will receive the result.
                    val result: QueryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(json, QueryFitnessLearnerList::class.java)

                    // isAttach() guards the baseView!! dereference, because this callback runs
                    // later than the call that started the request.
                    if (isAttach()) {
                        baseView!!.queryFitnessLearnerList(result)
                    }
                }

            })
    }

    /**
     * 查询学员实时数据列表
     * @param isRefresh true 时从第一页重新加载
     */
    fun queryAppFitnessLearnerRealtimeDataList(isRefresh: Boolean) {
        // Uses the same paging scheme as the class list, but on realTimePage, so the two lists can
        // be at different pages.
        if (isRefresh) {
            realTimePage = 1
        } else {
            realTimePage++
        }
        // The date and time filters are read from the device clock when the request is built. A
        // retry or load-more therefore uses a fresh window, not the one the first page used.
        val params = HashMap<String, Any>()
        params["current"] = realTimePage
        params["size"] = 20
        //当前日期
        params["currentDate"] = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        //当前时间前一分钟
        params["currentTime"] = TimeUtils.getString(TimeUtils.getNowString(), -1L, 60000)

        EasyHttp.post("diving-fitness/app/trainersClass/queryAppFitnessLearnerRealtimeDataList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryAppFitnessLearnerRealtimeDataList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryAppFitnessLearnerRealtimeDataList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryAppFitnessLearnerRealtimeDataList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (!isRefresh) {
                        realTimePage--
                    }
                    // Unlike the class list, a failure here reaches the view only when the device
                    // is offline. An API error on a working connection is only logged.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(context.getString(R.string.common_no_network))
                        }
                    }

                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryAppFitnessLearnerRealtimeDataList onSuccess json:$json")
                    val result: QueryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(json, QueryFitnessLearnerList::class.java)

                    if (isAttach()) {
                        baseView!!.queryAppFitnessLearnerRealtimeDataList(result)
                    }
                }

            })
    }

    /**
     * 删除班级学员
     *
     * @param learnerIdList
     */
    fun deleteFitnessClassLearner(learnerIdList: String) {
        // This unpaged GET passes learnerIdList unchanged as one query parameter, so the caller
        // decides how several ids are joined. The result goes to trainersDelete.
        EasyHttp.get("diving-fitness/app/trainersClass/deleteFitnessClassLearner")
            .params("learnerIdList", learnerIdList)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView!!.getError(e.message ?: "")
                        }
                    }

                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    val result: TrainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)

                    if (isAttach()) {
                        baseView!!.trainersDelete(result)
                    }
                }

            })
    }

    /**
     * 查询心率告警设置
     */
    fun queryHeartRateAlarmSetting(memberAccountId: String) {
        // This single GET is keyed by memberAccountId and touches no counters. As with the
        // real-time list, a failure is reported to the view only in the offline case.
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
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView!!.getError(context.getString(R.string.common_no_network))
                        }
                    }

                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val queryHeartRateAlarmSetting = GsonFactory.getSingletonGson().fromJson(json, QueryHeartRateAlarmSetting::class.java)

                    if (isAttach()) {
                        baseView!!.queryHeartRateAlarmSetting(queryHeartRateAlarmSetting)
                    }
                }

            })
    }
}
