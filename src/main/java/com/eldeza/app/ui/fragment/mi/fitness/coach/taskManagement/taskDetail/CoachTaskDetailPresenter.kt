/*
 * Fetches and deletes fitness tasks for a detail screen over EasyHttp, with one trainer-side and
 * one learner-side request for each action. Each method builds a request whose callback logs
 * start, completion, error and raw JSON. On success it parses the body with the shared Gson into a
 * bean and hands it to the view. Both detail queries end in the view's queryTaskFullDetail and
 * both deletes in trainersDelete, so the view cannot tell from the callback which side was asked.
 * The presenter keeps no state between calls beyond TAG, so results arrive in whatever order the
 * responses come back.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskDetail

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTaskFullDetail
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Every view call below runs only when isAttach() returns true; otherwise the response is just
 * logged and no view method is called.
 */
class CoachTaskDetailPresenter : BasePresenter<CoachTaskDetailView>() {
    /**
     * Log tag read by every callback at the moment it runs; it is a var, so changing it also
     * changes the tag of requests already in flight.
     */
    var TAG = "CoachTaskDetailPresenter"

    /**
     * Sends taskId as a GET query parameter, passed through unchanged with no check for blank
     * input.
     */
    fun queryTaskFullDetail(taskId: String) {
        EasyHttp.get("diving-fitness/app/trainers/task/queryTaskFullDetail")
            .params("taskId", taskId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryTaskFullDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryTaskFullDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryTaskFullDetail getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Offline, the view gets the no-network message. Any other error while online
                    // passes the error message, or the code when there is none.
                    if (isAttach()) {
                        // Connectivity is checked when the error arrives, not when the request was
                        // sent, so a drop in between still yields the no-network text.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryTaskFullDetail onSuccess json:$json")
                    // The whole body is parsed into one QueryTaskFullDetail before the attach
                    // check, so a Gson parse failure throws here whether or not a view is
                    // attached.
                    val detail : QueryTaskFullDetail = GsonFactory.getSingletonGson().fromJson(json,QueryTaskFullDetail::class.java)
                    if (isAttach()) {
                        baseView.queryTaskFullDetail(detail)
                    }
                }
            })
    }

    /**
     * Unlike the trainer query, this is a POST whose JSON body is built from a string map; for
     * taskId "7" and learnerId "3" the body holds both keys with those string values.
     */
    fun learnerQueryTaskFullDetail(taskId: String, learnerId: String) {
        val map : MutableMap<String,String> = HashMap()
        map["taskId"] = taskId
        map["learnerId"] = learnerId
        EasyHttp.post("diving-fitness/app/learner/task/queryPostTaskFullDetail")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryPostTaskFullDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryPostTaskFullDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryPostTaskFullDetail getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryPostTaskFullDetail onSuccess json:$json")
                    val detail : QueryTaskFullDetail = GsonFactory.getSingletonGson().fromJson(json,QueryTaskFullDetail::class.java)
                    if (isAttach()) {
                        // The learner result goes to the same view method as the trainer result.
                        baseView.queryTaskFullDetail(detail)
                    }
                }
            })
    }

    /**
     * The Long id is sent as its decimal string, so 42 becomes taskId=42 in the query string.
     */
    fun deleteFitnessTaskById(taskId : Long){
        EasyHttp.get("diving-fitness/app/trainers/task/deleteFitnessTaskById")
            .params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessTaskById onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessTaskById onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteFitnessTaskById onSuccess json:$json")
                    // The reply is parsed as TrainersDelete and handed to trainersDelete; deciding
                    // what it means is left to the view.
                    val detail : TrainersDelete = GsonFactory.getSingletonGson().fromJson(json,TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(detail)
                    }
                }
            })
    }

    /**
     * Learner-side delete sends both ids as GET parameters, unlike the learner detail query, which
     * posts a JSON body.
     */
    fun learnerDeleteFitnessTaskById(taskId : Long,learnerId: Long){
        EasyHttp.get("diving-fitness/app/learner/task/deleteFitnessTaskLearner")
            .params("taskId", taskId.toString())
            .params("learnerId", learnerId.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.code.toString())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onSuccess json:$json")
                    // Learner and trainer deletes report through the same trainersDelete call.
                    val delete: TrainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(delete)
                    }
                }
            })
    }

}
