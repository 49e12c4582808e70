/*
 * Drives a coach's task management screen. It pages through a trainer's or a learner's task list,
 * fetches the trainer's first page of learners, and deletes a task either for one learner or by
 * task id. The two task list methods share one page counter. Each resets or advances it before
 * posting a JSON body, steps it back when a load-more fails, and delivers results through the same
 * trainersTaskQueryPageList callback along with the page requested. Both deletes are GETs whose
 * TrainersDelete result goes to trainersDelete. Every response is parsed with the singleton Gson
 * and passed on only while isAttach() is true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersTaskQueryPageList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CoachTaskManageAcPresenter : BasePresenter<CoachTaskManageAcView>() {

    var TAG = "CoachTaskManageAcPresenter"

    /**
     * This counter is shared by trainersTaskQueryPageList and learnerTaskQueryPageList. A
     * load-more on one therefore continues from whatever page the other last set.
     */
    var page = 1
    /**
     * 列表
     */
    fun trainersTaskQueryPageList(isRefresh: Boolean,trainerId:Long,taskName:String="",type: String="") {



        // A refresh resets to page 1, and a load-more advances first. Example: with page 1 loaded,
        // a load-more sets page to 2 and sends current = 2. If that request fails, page returns to
        // 1 and the next load-more asks for 2 again.
        if(isRefresh){
            page = 1
        }else{
            page++
        }

        val requestPage = page
        val params: MutableMap<String, Any?> = HashMap()
        params["current"] = page
        params["size"] = 20
        // taskStatus is fixed at 0 in both task list requests, so neither list asks the server for
        // any other status.
        params["taskStatus"] = 0
        params["trainerId"] = trainerId
        params[ "taskName"] =taskName
        EasyHttp.post("diving-fitness/app/trainers/task/queryPageList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryPageList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryPageList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryPageList getError e.code:" + e.code + ", e.message:" + e.message)
                    // page steps back only if no other call has moved it since this request went
                    // out. A refresh or a later load-more in between keeps its own value.
                    if (!isRefresh && page == requestPage) {
                        page--
                    }
                    // An offline device is reported to the view with the no-network text, any
                    // other error with its own message.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        baseView.getError(e.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryPageList onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, TrainersTaskQueryPageList::class.java)

                    if (isAttach()) {
                        // The page captured when the request was sent is passed, so another list
                        // call moving page in between does not change the value the view receives.
                        baseView.trainersTaskQueryPageList(result,requestPage, type)
                    }
                }
            })
    }

    /**
     * 任务列表
     */
    fun learnerTaskQueryPageList(isRefresh: Boolean,learnerId:Long,taskName:String="",type: String="") {

        // This uses the same paging steps and the same page field as trainersTaskQueryPageList. It
        // filters by learnerId and calls the learner endpoint instead.
        if(isRefresh){
            page = 1
        }else{
            page++
        }

        val requestPage = page
        val params: MutableMap<String, Any?> = HashMap()
        params["current"] = page
        params["size"] = 20
        params["taskStatus"] = 0
        params["learnerId"] = learnerId
        params["taskName"] = taskName
        EasyHttp.post("diving-fitness/app/learner/task/queryPageList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryPageList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryPageList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryPageList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (!isRefresh && page == requestPage) {
                        page--
                    }
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    } else if (isAttach()) {
                        baseView.getError(e.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryPageList onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, TrainersTaskQueryPageList::class.java)

                    if (isAttach()) {
                        // The learner's tasks arrive through the same view callback as the
                        // trainer's, with the page this request asked for.
                        baseView.trainersTaskQueryPageList(result,requestPage, type)
                    }
                }
            })
    }

    /**
     * 查询教练的学员列表.
     *
     */
    fun queryFitnessLearnerList( trainerId: Long) {
        // This call always asks for page 1 with 20 rows. It neither reads nor changes the page
        // field, so it leaves task list paging untouched.
        val params: MutableMap<String, Any?> = HashMap()
        params["current"] = 1
        params["size"] = 20
        params["trainerId"] = trainerId
        EasyHttp.post("diving-fitness/app/trainers/task/queryFitnessLearnerList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessLearnerList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Only the offline case reaches the view here; unlike the task list calls,
                    // other errors are only logged.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessLearnerList onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, QueryFitnessLearnerList::class.java)

                    if (isAttach()) {
                        baseView.queryFitnessLearnerList(result)
                    }
                }
            })
    }
    /**
     * 学员删除计划
     */
    fun learnerDeleteFitnessTaskById(taskId:Long,learnerId:Long) {

        // Both ids are sent as query strings. The parsed TrainersDelete goes to the same
        // trainersDelete callback as deleteFitnessTaskById, so the callback itself does not say
        // which delete finished.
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
                    LogUtils.e(TAG, "deleteFitnessTaskLearner getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteFitnessTaskLearner onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(result)
                    }
                }
            })
    }
    /**
     * 教练删除计划
     */
    fun deleteFitnessTaskById(taskId:Long) {

        // Only the task id is sent, to the trainer endpoint. Errors are handled as in the other
        // non-list calls: the view hears of them only when the device is offline.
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
                    LogUtils.e(TAG, "deleteFitnessTaskById getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }


                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteFitnessTaskById onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(result)
                    }
                }
            })
    }



}
