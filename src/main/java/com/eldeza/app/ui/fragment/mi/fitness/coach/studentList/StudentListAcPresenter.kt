/*
 * Loads one trainer's learner list page by page and deletes learners, passing the parsed results
 * to a StudentListAcView. queryFitnessLearnerList moves the page counter before it posts a JSON
 * body asking for 20 rows, and moves it back when a load-more fails. trainersDelete sends a GET
 * with the learner id. Both parse the response string with the singleton Gson and call baseView
 * only while isAttach() is true. On a failure they tell the view only when the device has no
 * network.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.studentList

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessLearnerList
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class StudentListAcPresenter : BasePresenter<StudentListAcView>() {

    var TAG = "StudentListAcPresenter"

    /**
     * Page counter for queryFitnessLearnerList. A refresh resets it to 1, and any other call
     * advances it before the request goes out. A failed load-more request steps it back.
     */
    var page=1

    //获取学员列表
    fun queryFitnessLearnerList(isRefresh: Boolean,trainerId:String,learnerName:String="",type:String="") {

        // A refresh starts again at page 1, and any other call asks for the next page. Example:
        // after pages 1 and 2 have loaded, page is 2, so a load-more sends current = 3.
        if(isRefresh){
            page = 1
        }else{
            page++
        }

        // This snapshot of the page being requested is compared in onError to tell whether another
        // call has moved page since.
        val requestPage = page
        val params: MutableMap<String, Any?> = HashMap()
        params["current"] = page
        params["size"] = 20
        params["trainerId"] = trainerId
        // type is not sent to the server; it is only handed back to the view with the result.
        params["learnerName"] = learnerName

        EasyHttp.post("diving-fitness/app/trainers/queryFitnessLearnerList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    // The advance is undone only for a load-more, and only if page still holds
                    // this request's value, so a retry asks for the same page. If a refresh in
                    // between has reset page to 1, it is left alone.
                    if (!isRefresh && page == requestPage) {
                        page--
                    }
                    // Only the offline case is passed to the view; any other failure is only
                    // logged.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, QueryFitnessLearnerList::class.java)
                    if (isAttach()) {
                        baseView.queryFitnessLearnerList(result, type)

                    }
                }
            })
    }


    //删除学员
    fun trainersDelete(learnerId:String) {

        // The learner id goes as a query parameter. The parsed TrainersDelete reaches the view
        // through trainersDelete, and errors are handled the same way as in the list call.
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
                    val result = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(result)

                    }
                }
            })
    }


}
