/*
 * Requests a task's full detail and deletes a task with HTTP GET calls through EasyHttp, each
 * sending taskId as a query parameter. Each response arrives as a raw JSON string and is parsed
 * with the shared Gson instance into an envelope. The envelope's success flag decides whether the
 * caller's lambda runs or the view's getError gets the message. Every call on the view is guarded
 * by isAttach(), but the caller's lambdas run without that check, so they can run after the view
 * is detached. The presenter keeps no state beyond its log tag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskdetail.bean.GetTaskDetailRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TaskDetailAcPresenter : BasePresenter<TaskDetailAcView>() {

    private var TAG = "TaskDetailAcPresenter"

    /**
     * The parsed TaskListBean goes only to onSuccess and is not stored here. A null taskId is sent
     * as the text "null", because Kotlin's toString() on a null Long? returns that.
     */
    fun getTaskDetail(
        taskId: Long?,
        onSuccess: (TaskListBean) -> Unit
    ) {
        EasyHttp.get("diving-fitness/app/admin/task/queryTaskFullDetail").params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getTaskDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getTaskDetail onCompleted")
                }

                // A lost connection produces the no-network message; other request errors send
                // the error message to the view. The onSuccess callback is not called.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getTaskDetail getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getTaskDetail onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(json, GetTaskDetailRes::class.java)
                    // success is nullable, so a missing flag counts as failure and sends msg to
                    // the view.
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else {
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }
            })
    }


    /**
     * Each onError or onSuccess callback runs exactly one of onSuccess or onFailed, and a request
     * error always ends in onFailed.
     */
    fun deleteTask(
        taskId: Long?,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
        ) {
        EasyHttp.get("diving-fitness/app/admin/task/deleteFitnessTaskById").params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteTask onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteTask onCompleted")
                }

                // Unlike getTaskDetail, the view hears about a request error only when the network
                // is down. Any other request error reaches the caller only through onFailed.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteTask getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteTask onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess.invoke()
                    } else {
                        // onFailed runs before the message is shown, and it runs even when the
                        // view is detached.
                        onFailed.invoke()
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }

}
