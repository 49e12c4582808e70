/*
 * Requests one page of trainers for a learner and hands the parsed result to the attached
 * CoachListAcView. The paging position lives in the page field, so refresh and load-more calls
 * must go through the same presenter instance. A response reaches the view only while the view is
 * attached.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.coachList

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.student.bean.QueryTrainerList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 教练列表
 */
class CoachListAcPresenter : BasePresenter<CoachListAcView?>() {

    var TAG = "CoachListAcPresenter"

    /**
     * Sent as current. It starts at 1, and only queryTrainerList changes it, always before the
     * request goes out.
     */
    var page = 1

    /**
     * 获取教练列表
     */
    fun queryTrainerList(isRefresh: Boolean, learnerId: String, trainerName: String = "", type: String = "") {
        // A refresh restarts at page 1. Otherwise the counter advances first, so a load-more right
        // after a refresh sends current = 2.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        val params: MutableMap<String, Any> = HashMap()
        params["current"] = page
        // Each page asks for 20 trainers.
        params["size"] = 20
        params["learnerId"] = learnerId
        params["trainerName"] = trainerName
        // type is not sent to the server; it is only passed back to the view together with the
        // parsed result.
        EasyHttp.post("diving-fitness/app/learner/queryTrainerList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    // The view is told about a failure only when it is attached and the device has
                    // no network; other errors are just logged.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView!!.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(s: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$s")
                    // Parsing runs before the attach check, so a detached view still costs a
                    // parse, but the result is then dropped.
                    val queryTrainerList: QueryTrainerList = GsonFactory.getSingletonGson().fromJson(s, QueryTrainerList::class.java)
                    if (isAttach()) {
                        baseView!!.queryTrainerList(queryTrainerList, type)
                    }
                }
            })
    }

}
