/*
 * Offers two GET requests for a trainer's details that differ only in URL path, one under trainers
 * and one under learner; both send trainerId as a decimal string and isAdmin as "0". On success
 * the JSON body is parsed with the singleton Gson into QueryTrainerDetailsById and passed to the
 * view. On error the view gets the no-network string when the device is offline, or else the
 * exception message. The view is called back only while it is attached.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryTrainerDetailsById
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CoachDetailPresenter : BasePresenter<CoachDetailAcView>() {

    var TAG = "CoachDetailPresenter"

    /**
     * Called for every role except "student"; both methods log under the same
     * "queryTrainerDetailsById" text.
     */
    fun queryTrainerDetailsById(trainerId: Long) {

        EasyHttp.get("diving-fitness/app/trainers/queryTrainerDetailsById")     // 教练员详情
            .params("trainerId", trainerId.toString())
            .params("isAdmin", "0")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryTrainerDetailsById onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG, "queryTrainerDetailsById getError e.code:" + e.code
                                + ", e.message:" + e.message
                    )
                    // A detached view gets nothing. A lost connection reaches the view as a
                    // no-network message; other failures reach it with the error message.
                    if (isAttach()) {
                        // Connectivity is checked when the error happens, not taken from the
                        // exception code; the early return keeps the generic message from being
                        // sent as well.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                            return
                        }
                        // A null message becomes "", which the view treats like any other
                        // non-network failure.
                        getBaseView().getError(e.message ?: "")
                    }
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "queryTrainerDetailsById onSuccess json:$t")
                    // Parsing runs before the attach check, so it happens even when the result is
                    // then dropped.
                    val bean =
                        GsonFactory.getSingletonGson().fromJson(t, QueryTrainerDetailsById::class.java)
                    if (isAttach()) {
                        getBaseView().queryFitnessTrainerInfo(bean)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryTrainerDetailsById onCompleted")
                }
            })
    }

    /**
     * Called for role "student"; the parameters and the handling of success and errors match
     * queryTrainerDetailsById, and only the path differs.
     */
    fun queryTrainerDetailByTrainerId(trainerId: Long) {

        EasyHttp.get("diving-fitness/app/learner/queryTrainerDetailsById")     // 教练员详情
            .params("trainerId", trainerId.toString())
            .params("isAdmin", "0")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryTrainerDetailsById onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG, "queryTrainerDetailsById getError e.code:" + e.code
                                + ", e.message:" + e.message
                    )
                    // A detached view gets nothing; otherwise the same offline-or-message rule as
                    // above applies.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                            return
                        }
                        getBaseView().getError(e.message ?: "")
                    }
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "queryTrainerDetailsById onSuccess json:$t")
                    val bean =
                        GsonFactory.getSingletonGson().fromJson(t, QueryTrainerDetailsById::class.java)
                    if (isAttach()) {
                        getBaseView().queryFitnessTrainerInfo(bean)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryTrainerDetailsById onCompleted")
                }
            })
    }


}
