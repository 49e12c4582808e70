/*
 * Loads and changes data for the plan-management screen: a paged plan list, a trainer's learner
 * list, plan distribution and two kinds of deletion. Each method sends one EasyHttp request,
 * parses the reply with the shared Gson instance and, while isAttach holds, passes the result to a
 * matching RosecareManageAcView method. Only the plan list keeps state between calls, through the
 * page field: a refresh resets it and a load-more advances it before the request leaves.
 * Distribution and both deletions report through trainersDelete with a TrainersDelete result.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.plan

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

class RosecareManageAcPresenter : BasePresenter<RosecareManageAcView>() {
    var TAG = "RosecareManageAcPresenter"

    /**
     * A 1-based page counter shared by every list load. It is advanced before the request and
     * rolled back when a load-more fails. For example, a refresh sets 1 and two more loads reach
     * 3. If page 3 fails, the next load asks for 3 again.
     */
    var page = 1


    /**
     * 获取列表
     */
    fun rosecareQueryPageList(
        isRefresh: Boolean,
        taskName: String = "",
        type: String = ""
    ) {
        // A refresh resets to 1. A load-more increments first, so page already names the page
        // being fetched.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        val map = HashMap<String, Any>()
        // taskName goes out as the search content and defaults to an empty string. type is never
        // sent and only travels back to the view.
        map["content"] = taskName
        // requestPage pins this call's page, because a later call may change page before this
        // reply arrives.
        val requestPage = page
        map["current"] = requestPage
        // Every page asks for 20 items.
        map["size"] = 20

        EasyHttp.post("diving-rosecare/app/shape/plan/queryPageList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "rosecareQueryPageList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "rosecareQueryPageList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "rosecareQueryPageList getError e.code:" + e.code + ", e.message:" + e.message.toString()
                    )
                    // A failed load-more gives its page back so the next attempt asks for it again.
                    if (!isRefresh && page == requestPage) {
                        // The page == requestPage check skips the rollback when another call has
                        // moved page in the meantime. If page 3 and then page 4 are requested and
                        // page 3 fails, page stays 4. A failed refresh leaves page at 1.
                        page = requestPage - 1
                    }
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // When connected, this list and the deletions show the exception message.
                            // The other calls here show nothing unless offline.
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(jsonStr: String) {
                    LogUtils.i(TAG, "rosecareQueryPageList onSuccess json:$jsonStr")
                    // The presenter does not inspect the parsed list. It passes it on whole, so
                    // deciding whether more pages exist is up to the view.
                    val list: RosecareQueryPageList =
                        GsonFactory.getSingletonGson()
                            .fromJson(jsonStr, RosecareQueryPageList::class.java)
                    if (isAttach) {
                        // The view receives the page number this load requested, even if another
                        // load starts before this one returns.
                        baseView.trainersTaskQueryPageList(list, requestPage, type)

                    }

                }

            })
    }

    /**
     * 获取学员列表
     */
    fun queryFitnessLearnerList(trainerId: Long) {
        // Always asks for the first 20 learners of the given trainer, and this call does no
        // paging.
        val map = HashMap<String, Any>()
        map["current"] = 1
        map["size"] = 20
        map["trainerId"] = trainerId

        EasyHttp.post("diving-fitness/app/trainers/task/queryFitnessLearnerList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryFitnessLearnerList getError e.code:" + e.code + ", e.message:" + e.message.toString()
                    )
                    // Connected failures are only logged, and the view hears nothing.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(jsonStr: String) {
                    LogUtils.i(TAG, "queryFitnessLearnerList onSuccess json:$jsonStr")
                    val list: QueryFitnessLearnerList =
                        GsonFactory.getSingletonGson()
                            .fromJson(jsonStr, QueryFitnessLearnerList::class.java)
                    if (isAttach) {
                        baseView.queryFitnessLearnerList(list)
                    }

                }

            })
    }

    /**
     * 删除学员的计划
     */
    fun learnerDeleteFitnessTaskById(taskId: Long, learnerId: Long) {
        // Both ids are sent as query-string parameters of a GET.
        EasyHttp.get("diving-fitness/app/learner/task/deleteFitnessTaskLearner")
            .params("taskId", taskId.toString())
            .params("learnerId", learnerId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message.toString()
                    )
                    // Offline gets the no-network text and any other failure gets the exception's
                    // own message, both only when attached.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    } else if (isAttach) {
                        baseView.getError(e.message)
                    }
                }

                override fun onSuccess(jsonStr: String) {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onSuccess json:$jsonStr")
                    val list =
                        GsonFactory.getSingletonGson()
                            .fromJson(jsonStr, TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.trainersDelete(list)
                    }

                }

            })
    }

    /**
     * Posts planId to the distribute endpoint and reports the reply through trainersDelete, the
     * same view method the deletions use.
     */
    fun distributeById(planId: String) {
        val map = HashMap<String, Any>()
        map["planId"] = planId

        EasyHttp.post("diving-rosecare/app/shape/plan/distribute")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "distributeById onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "distributeById onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message.toString()
                    )
                    // Only the offline case reaches the view, and other failures are only logged.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(jsonStr: String) {
                    LogUtils.i(TAG, "distributeById onSuccess json:$jsonStr")
                    val list =
                        GsonFactory.getSingletonGson()
                            .fromJson(jsonStr, TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.trainersDelete(list)
                    }

                }

            })

    }

    /**
     * 删除计划
     */
    fun deleteFitnessTaskById(taskId: Long) {

        // Deletes by taskId through a GET. Errors follow the same offline-or-message split as
        // learnerDeleteFitnessTaskById.
        EasyHttp.get("diving-fitness/app/trainers/task/deleteFitnessTaskById")
            .params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessTaskById onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessTaskById onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message.toString()
                    )
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    } else if (isAttach) {
                        baseView.getError(e.message)
                    }
                }

                override fun onSuccess(jsonStr: String) {
                    LogUtils.i(TAG, "deleteFitnessTaskById onSuccess json:$jsonStr")
                    val list =
                        GsonFactory.getSingletonGson()
                            .fromJson(jsonStr, TrainersDelete::class.java)
                    if (isAttach) {
                        baseView.trainersDelete(list)
                    }

                }

            })
    }


}
