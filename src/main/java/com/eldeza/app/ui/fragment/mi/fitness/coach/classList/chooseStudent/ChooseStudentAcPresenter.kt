/*
 * Loads a paged list of learners or classes for a trainer, filters the entries the user ticked,
 * and deletes learners, handing each server reply to the attached ChooseStudentAcView. Both
 * requests run asynchronously through EasyHttp. Replies are parsed with a shared Gson into
 * QueryFitnessLearnerList or TrainersDelete and delivered only while the view is attached. The
 * page counter is shared state across list calls: a refresh restarts it and every other call
 * advances it, so calls must come in display order.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.chooseStudent

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ChooseStudentAcPresenter : BasePresenter<ChooseStudentAcView>() {
    var TAG = "ClassListAcPresenter"
    /**
     * Current page of the list query; starts at 1 and is changed only by
     * trainersClassQueryFitnessClassList and its error callback.
     */
    var page = 1
    fun trainersClassQueryFitnessClassList(
        isRefresh: Boolean,
        type:String,
        trainerId: String = "",
        learnerName: String = "",
        typeSearch: String = ""
    ) {
        var url: String
        // type "task" selects the task learner endpoint; any other value selects the class list
        // endpoint.
        if(type=="task"){
            url = "diving-fitness/app/trainers/task/queryFitnessLearnerList"
        }else{
            url = "diving-fitness/app/trainersClass/queryFitnessClassList"
        }
        // For example, with page at 2, a load-more call requests page 3 and a refresh requests
        // page 1.
        if (isRefresh) page = 1 else page++
        val params = HashMap<String, Any>()
        params["current"] = page
        // Page size is fixed at 20 items; typeSearch is not sent and only travels back to the view
        // with the result.
        params["size"] = 20
        params["trainerId"] = trainerId
        params["learnerName"] = learnerName
        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessLearnerList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessLearnerList getError e.code:${e.code}, e.message:${e.message}")
                    // Undo the increment of a failed load-more so the next attempt asks for the
                    // same page again: page 3 became 4 for the request and returns to 3.
                    if (!isRefresh) page--
                    // Errors reach the view only while it is attached: a no-network message when the
                    // device reports no connection, otherwise the request's own error message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(context.getString(
                            R.string.common_no_network))
                        else baseView.getError(e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessLearnerList onSuccess json:$json")
                    val data: QueryFitnessLearnerList = GsonFactory.getSingletonGson().fromJson(json, QueryFitnessLearnerList::class.java)
                    if (isAttach()) baseView.queryFitnessLearnerList(data,typeSearch)
                }
            })
    }
    /**
     * Returns a new list with the entries whose isChoose flag is set, in their original order; an
     * empty input or no selection gives an empty list.
     */
    fun getChooseList(list: List<StudentBean>): List<StudentBean> {
        val outList: MutableList<StudentBean> = ArrayList()
        for (i in list.indices) {
            if (list[i].isChoose) {
                outList.add(list[i])
            }
        }
        return outList
    }
    fun deleteFitnessClassLearner(learnerIdList: String) {

        // learnerIdList goes as a single query parameter of a GET request, so the caller must
        // build the string in the format the server expects; this call does not touch page.
        EasyHttp.get("diving-fitness/app/trainersClass/deleteFitnessClassLearner")
            .params("learnerIdList", learnerIdList)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteFitnessClassLearner onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteFitnessClassLearner onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteFitnessClassLearner getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(context.getString(R.string.common_no_network))
                        else baseView.getError(e.message ?: "")
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteFitnessClassLearner onSuccess json:$json")
                    val data: TrainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.trainersDelete(data)
                }
            })
    }

}
