/*
 * Loads the finished-task history list page by page for a trainer or a learner, and deletes tasks
 * from it. Each EasyHttp callback parses JSON with the shared Gson and reports to the attached
 * view. Both list queries share one page counter: each call resets it on refresh or advances it on
 * load-more, and copies it into current for the request. On a failed load-more the counter moves
 * back only if nothing else has changed it since. Success hands the view the parsed page, the page
 * number sent and the caller's type string, which is never sent to the server. Deletes pass their
 * parsed result to trainersDelete.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.taskHistory

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 任务管理-历史
 */
class CoachTaskHistoryAcPresenter :BasePresenter<CoachTaskHistoryAcView>(){
    var TAG = "CoachTaskHistoryAcPresenter"
    /**
     * Last page number requested, shared by the trainer and learner list queries; it starts at 1,
     * so a first load-more without a refresh asks for page 2.
     */
    var page = 1

    /**
     * Same request as the detail presenter's trainer delete, but its errors are reported
     * differently below.
     */
    fun deleteFitnessTaskById(taskId : Long){
        EasyHttp.get("diving-fitness/app/trainers/task/deleteFitnessTaskById")
            .params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryFitnessTrainerInfo getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        // Only the offline case reaches the view; any error while connected is
                        // logged and no view call follows.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val delete: TrainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(delete)
                    }
                }
            })
    }

    /**
     * Learner-side delete with both ids as GET parameters; its result and errors are handled the
     * same as in the trainer delete above.
     */
    fun learnerDeleteFitnessTaskById(taskId : Long,learnerId: Long){
        EasyHttp.get("diving-fitness/app/learner/task/deleteFitnessTaskLearner")
            .params("taskId", taskId.toString())
            .params("learnerId", learnerId.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryFitnessTrainerInfo getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val delete: TrainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(delete)
                    }
                }
            })
    }

    /**
     * Requests one page of finished tasks for trainerId, filtered by taskName; type is not sent
     * and only comes back to the view with the result.
     */
    fun trainersTaskQueryPageList(isRefresh: Boolean,
                                  trainerId : Long,
                                  taskName : String = "",
                                  type :String = "") {
        // The page advances before the request is sent. A refresh followed by two load-mores asks
        // for pages 1, 2 and 3, and with size 20 page 3 is the third block of 20 records. A failed
        // load-more moves the counter back so the same page is asked for again.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        // current freezes this request's page number, so the callbacks still use it after a later
        // call has moved page.
        val current = page
        val map: MutableMap<String, Any> = HashMap()
        map["current"] = current
        // Page size is fixed here at 20 and is not passed in.
        map["size"] = 20
        map["taskStatus"] = 1 //任务状态:已结束
        map["trainerId"] = trainerId
        // taskName is always sent, as the empty string when the caller gives none.
        map["taskName"] = taskName

        EasyHttp.post("diving-fitness/app/trainers/task/queryPageList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCoachList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Rollback happens only for load-more and only while page still equals this
                    // request's page. If page 3 fails and page is still 3, it returns to 2. If a
                    // refresh has meanwhile set page to 1, then 1 differs from 3 and the counter
                    // is left alone.
                    if (!isRefresh && page == current) {
                        page = current - 1
                    }
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // Unlike the delete callbacks, online errors reach the view here, with
                            // e.message passed as is, which may be null.
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    val list: TrainersTaskQueryPageList = GsonFactory.getSingletonGson().fromJson(json, TrainersTaskQueryPageList::class.java)
                    if (isAttach()) {
                        // The view receives the page number this request was sent with.
                        baseView.trainersTaskQueryPageList(list,current,type)
                    }
                }
            })
    }



    /**
     * Learner version of the list query, with the same paging, rollback and size but learnerId in
     * place of trainerId and the learner endpoint. It moves the same page counter, so mixing
     * trainer and learner loads continues one numbering.
     */
    fun learnerTaskQueryPageList(isRefresh: Boolean,
                                  learnerId: Long,
                                  taskName : String = "",
                                  type :String = "") {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        val current = page
        val map: MutableMap<String, Any> = HashMap()
        map["current"] = current
        map["size"] = 20
        map["taskStatus"] = 1 //任务状态:已结束
        map["learnerId"] = learnerId
        map["taskName"] = taskName

        EasyHttp.post("diving-fitness/app/learner/task/queryPageList")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCoachList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Same rollback rule as the trainer query, checked against the shared counter.
                    if (!isRefresh && page == current) {
                        page = current - 1
                    }
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    // The learner list is parsed into the same TrainersTaskQueryPageList type as
                    // the trainer list.
                    val list: TrainersTaskQueryPageList = GsonFactory.getSingletonGson().fromJson(json, TrainersTaskQueryPageList::class.java)
                    if (isAttach()) {
                        // As in the trainer query, the view receives the page number this
                        // request was sent with.
                        baseView.trainersTaskQueryPageList(list,current,type)
                    }
                }
            })
    }

}
