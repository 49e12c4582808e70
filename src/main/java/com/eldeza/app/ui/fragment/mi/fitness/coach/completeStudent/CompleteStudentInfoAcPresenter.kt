/*
 * Sends the add-learner request for CompleteStudentInfoAc and routes the outcome back through
 * CompleteStudentInfoAcView. addLearner packs the four values into a map, posts it as a JSON body
 * with EasyHttp, and on success parses the reply into AddLearner before passing it to the view.
 * Failures reach the view's getError instead. Each view call is guarded by isAttach, so a screen
 * that has already detached is not called.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.completeStudent

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.AddLearner
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 完善学员信息
 * */
class CompleteStudentInfoAcPresenter : BasePresenter<CompleteStudentInfoAcView>() {
    var TAG = "CompleteStudentInfoAcPresenter"

    fun addLearner(learnerName: String, memberAccountId: String, sex: Int, trainerId: Long) {
        // The map keys become the JSON field names of the request body; sex carries the 0 or 1
        // code the activity derived from tvSex.
        val params = HashMap<String, Any>()
        params["learnerName"] = learnerName
        params["memberAccountId"] = memberAccountId
        params["sex"] = sex
        params["trainerId"] = trainerId
        EasyHttp.post("diving-fitness/app/trainers/addLearner")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addLearner onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addLearner onCompleted")

                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addLearner getError e.code:" + e.code + ", e.message:" + e.message)
                    // View calls are skipped once detached. With no connection the view gets the
                    // no-network message; other failures pass on the error's own message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: e.toString())
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addLearner onSuccess json:$json")
                    // The whole reply is parsed with the shared Gson instance; checking code and
                    // isData is left to the view.
                    val signStringBean = GsonFactory.getSingletonGson()
                            .fromJson(json, AddLearner::class.java)
                    if (isAttach()) {
                        baseView.addLearner(signStringBean)
                    }
                }
            })
    }
}
