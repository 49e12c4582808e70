/*
 * Loads the detail of one training action and deletes an action, both keyed by trainingActionId.
 * The detail request POSTs the id as JSON, while delete sends it as a GET query parameter. Both
 * parse the body with Gson and branch on its success flag. getActionInfo talks to the view
 * directly: it sets error state, shows a message and ends the refresh while attached. deleteAction
 * reports the outcome through the caller's callbacks and shows a message only on a failed result.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo.bean.GetActionDetailReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actioninfo.bean.GetActionDetailRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ActionInfoAcPresenter : BasePresenter<ActionInfoAcView>() {
    var TAG = "ActionInfoAcPresenter"

    /**
     * onSuccess runs only for a response whose success flag is true. Every other outcome is shown
     * through the view instead.
     */
    fun getActionInfo(
        trainingActionId: Long?,
        onSuccess: ((CourseActionBean) -> Unit)
    ) {
        val req = GetActionDetailReq(trainingActionId)
        EasyHttp.post("diving-fitness/app/programme/action/queryFitnessActionDetail")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String?>(){
                override fun onStart() {
                    LogUtils.i(
                        TAG,
                        "getActionInfo onStart"
                    )
                }

                override fun onCompleted() {
                    LogUtils.i(
                        TAG,
                        "getActionInfo onCompleted"
                    )
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getActionInfo getError e.code:" + e.code
                                + ", e.message:"
                                + e.message
                    )
                    // The no-network message is added only when offline. showError and
                    // finishRefresh run whatever the cause, so the screen always leaves its
                    // loading state.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        baseView.showError()
                        baseView.finishRefresh()
                    }
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(
                        TAG,
                        "getActionInfo onSuccess json:$response"
                    )
                    val res =
                        GsonFactory.getSingletonGson()
                            .fromJson(
                                response,
                                GetActionDetailRes::class.java
                            )
                    // Comparing with true makes a missing (null) success flag count as failure.
                    if (res.success == true){
                        onSuccess.invoke(res.data!!)
                    } else {
                        if (isAttach) {
                            baseView.showError()
                            baseView.getError(res.msg)
                        }
                    }
                    // This runs after both branches, so the refresh indicator stops whether the
                    // load succeeded or not.
                    if (isAttach) {
                        baseView.finishRefresh()
                    }
                }
            })
    }

    /**
     * Each finished request calls exactly one of onSuccess or onFailed. A transport error and a
     * response with success not true both lead to onFailed.
     */
    fun deleteAction(
        trainingActionId: Long?,
        onSuccess: (() -> Unit),
        onFailed: (() -> Unit)
    ) {
        EasyHttp.get("diving-fitness/app/programme/action/delete")
            .params("trainingActionId", trainingActionId.toString())
            .execute(object : SimpleCallBack<String?>(){
                override fun onStart() {
                    LogUtils.i(
                        TAG,
                        "deleteAction onStart"
                    )
                }

                override fun onCompleted() {
                    LogUtils.i(
                        TAG,
                        "deleteAction onCompleted"
                    )
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteAction getError e.code:" + e.code
                                + ", e.message:"
                                + e.message
                    )
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    // onFailed is called outside the isAttach check, so the caller can reset its
                    // own state even after the view has detached.
                    onFailed.invoke()
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(
                        TAG,
                        "deleteAction onSuccess json:$response"
                    )
                    val result =
                        GsonFactory.getSingletonGson()
                            .fromJson(
                                response,
                                NoDataResult::class.java
                            )
                    // A null success flag counts as failure. onFailed runs before the server's
                    // message is shown.
                    if (result.success == true){
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }
}
