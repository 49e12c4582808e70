/*
 * Sends this search screen's server requests: a paged plan list filtered by a text query, a
 * trainer's learner list, two kinds of deletion, and plan distribution. Each method builds an
 * EasyHttp request, logs its progress, parses the JSON reply with the shared singleton Gson into a
 * bean, and calls SearchRouteAcView only when isAttach() returns true. The page field is shared
 * state used only by rosecareQueryPageList, which resets or advances it per call and rolls it back
 * when a load-more fails. Most error handlers show the server's message when online and a
 * no-network string when offline, but queryFitnessLearnerList reports only the offline case.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.search

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.RosecareQueryPageList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class SearchRoutePresenter : BasePresenter<SearchRouteAcView>() {
    var TAG = "RosecareManageAcPresenter"

    /**
     * The 1-based page number last requested by rosecareQueryPageList; no other method reads or
     * changes it.
     */
    var page = 1

    /**
     * taskName is sent to the server as the "content" key. type is never sent and only travels
     * back to the view with the result. Both default to empty strings.
     */
    fun rosecareQueryPageList(isRefresh: Boolean, taskName: String = "", type: String = "") {
        // A refresh starts again at page 1, and any other call advances to the next page before
        // the request is built.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        val map = HashMap<String, Any>()
        map["content"] = taskName
        map["current"] = page
        // Pages here hold up to 20 items, against 10 in RouteWatchPresenter.
        map["size"] = 20

        EasyHttp.post("diving-rosecare/app/shape/plan/queryPageList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "rosecareQueryPageList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "rosecareQueryPageList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "rosecareQueryPageList getError e.code:" + e.code + ", e.message:" + e.message)
                    // map["current"] still holds the page this request asked for, so page is
                    // stepped back only when no later call has changed it. For example, page 3
                    // fails and page drops to 2, so the next load-more asks for 3 again.
                    if (!isRefresh && page == map["current"]) page--
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // When the network is up, the server's error message is passed on, and
                            // it may be null.
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "rosecareQueryPageList onSuccess json:$json")
                    val data: RosecareQueryPageList = GsonFactory.getSingletonGson().fromJson(
                        json,
                        RosecareQueryPageList::class.java
                    )
                    if (isAttach()) {
                        // Passes the value of the shared page field at the time this callback
                        // runs, together with the caller's type, so the view can tell a first page
                        // from an appended one.
                        baseView.trainersTaskQueryPageList(data, page, type)
                    }
                }
            })
    }

    fun queryFitnessLearnerList(trainerId: Long) {
        // Always asks for the first 20 learners of the given trainer and keeps no paging state, so
        // any later entries are never requested.
        val map = HashMap<String, Any>()
        map["current"] = 1
        map["size"] = 20
        map["trainerId"] = trainerId

        EasyHttp.post("diving-fitness/app/trainers/task/queryFitnessLearnerList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessLearnerList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessLearnerList onSuccess json:$json")
                    val data: QueryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(
                        json,
                        QueryFitnessLearnerList::class.java
                    )
                    if (isAttach()) {
                        baseView.queryFitnessLearnerList(data)
                    }
                }
            })
    }

    fun learnerDeleteFitnessTaskById(taskId: Long, learnerId: Long) {
        // A GET that sends both ids as string query parameters; the reply goes through
        // trainersDelete like every other delete here.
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
                    LogUtils.e(TAG, "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onSuccess json:$json")
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        baseView.trainersDelete(data)
                    }
                }
            })
    }
    fun distributeById(
        planId: String,
    ) {
        // The body holds only planId. The result goes to trainersDelete, the same callback the
        // deletes use, so the view gets no separate signal for distribution.
        val map = HashMap<String, Any>()
        map["planId"] = planId

        EasyHttp.post("diving-rosecare/app/shape/plan/distribute")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "distributeById onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "distributeById onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "distributeById onSuccess json:$json")
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        baseView.trainersDelete(data)
                    }
                }
            })

    }
    fun deleteFitnessTaskById(
        taskId: Long,
    ) {
        // A GET that sends taskId as a string query parameter; when online, errors forward the
        // server message and success forwards the parsed TrainersDelete.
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
                    LogUtils.e(TAG, "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteFitnessTaskById onSuccess json:$json")
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(
                        json,
                        TrainersDelete::class.java
                    )
                    if (isAttach()) {
                        baseView.trainersDelete(data)
                    }
                }
            })
    }
}
