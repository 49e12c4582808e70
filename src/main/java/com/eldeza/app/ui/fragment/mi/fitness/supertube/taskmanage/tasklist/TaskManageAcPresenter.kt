/*
 * Loads a paged list of fitness tasks and deletes single tasks, reporting the results to an
 * attached TaskManageAcView. reload and loadMore both set loadType and then call getTaskList.
 * getTaskList posts a TaskListReq to an endpoint chosen by the stored ROLE. A reply with data ends
 * the view's refresh or load-more indicator, moves current to the next page, and then shows either
 * the records or the empty state. A failure ends the indicator with no next page and shows the
 * error state. current and loadType are fields shared between calls, so each reply is handled with
 * whatever values they hold when it arrives.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TaskManageAcPresenter : BasePresenter<TaskManageAcView>() {

    private val TAG = "TaskManageAcPresenter"

    /**
     * This is the next page number to request. It starts at 1, is reset by reload, and is
     * incremented only after a reply that carries data, so a failed load requests the same page
     * again.
     */
    var current = 1
    var size = 10
    /**
     * This is sent as the taskName field of every request. It is empty by default.
     */
    var taskName = ""

    /**
     * This is read when the reply arrives, not when the request is sent. It decides whether an
     * empty page shows the empty state.
     */
    var loadType = LoadTypeEnum.REFRESH


    /**
     * Paging restarts from page 1, so the result reaches the view marked as REFRESH.
     */
    fun reload(){
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getTaskList()
    }
    /**
     * This requests page current, which the last successful load has already advanced.
     */
    fun loadMore(){
        loadType = LoadTypeEnum.LOAD_MORE
        getTaskList()
    }

    private fun getTaskList() {
        val req = TaskListReq(current, size, taskName)
        // Super admins query all tasks, other roles only their branch's tasks
        val url = if(SPUtils.getInstance().getString("ROLE") == "superAdmin")
            "diving-fitness/app/admin/task/queryPageList"
        else
            "diving-fitness/app/branch/task/queryPageList"

        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getTaskList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getTaskList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getTaskList getError e.code:" + e.code + ", e.message:" + e.message)
                    // The no-network message appears only when the device is offline. The empty
                    // message passed to loadFailed below means other errors show only the error
                    // state.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getTaskList onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, TaskListRes::class.java)

                    loadSucceed(result)
                }
            })
    }



    private fun loadSucceed(response: TaskListRes) {
        if(response.data != null){
            // If current is 2, size is 10 and total is 25, then 20 < 25, so another page exists.
            // If total is 20, then 20 < 20 is false and loading more stops.
            val hasNextPage = current * size < response.data.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            current++
            val lists = response.data.records
            // An empty page shows the empty state only on a refresh. An empty load-more page still
            // goes to showData with the empty list.
            if(lists.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH){
                if (isAttach()) {
                    baseView.showEmpty()
                }
                return
            }
            if(isAttach()) {
                val view = baseView as TaskManageAcView
                view.showData(response.data.total, lists, loadType)
            }
        }else{
            // A reply without data is treated as a failure, using the server's msg as the error
            // text.
            loadFailed(response.msg, loadType)
        }
    }
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }
    /**
     * The indicator is always ended with hasNextPage false. A message is shown only when errorMsg
     * is not empty, and the error state follows. Nothing happens if the view is detached.
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, false)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            baseView.showError()
        }
    }

    /**
     * The admin delete endpoint is used whatever the stored ROLE is. Exactly one of onSuccess or
     * onFailed runs per reply, and both run even when the view is detached.
     */
    fun deleteTask(taskId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {

        EasyHttp.get("diving-fitness/app/admin/task/deleteFitnessTaskById")
            .params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteTask onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteTask onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteTask getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteTask onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    // Comparing with true makes a null success flag count as a failure.
                    if(result.success == true){
                        onSuccess.invoke()
                    }else{
                        // onFailed runs before the server message is shown, and the message is
                        // shown only while a view is attached.
                        onFailed.invoke()
                        if (isAttach) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }

}
