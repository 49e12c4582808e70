/*
 * Loads pages of history tasks and reports them to TaskHistoryAcView, and sends delete requests
 * for single tasks. current and loadType are shared between requests: reload resets current to 1
 * and marks REFRESH, loadMore keeps current and marks LOAD_MORE, and loadSucceed advances current
 * after each response that carries data. Results flow from getTaskList into loadSucceed or
 * loadFailed, which call the view only while isAttach is true. Delete results go back through the
 * caller's lambdas rather than through the view.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory

import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.taskhistory.bean.HistoryTaskListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TaskHistoryAcPresenter : BasePresenter<TaskHistoryAcView>() {

    private val TAG = "TaskHistoryAcPresenter"

    /**
     * current is the 1-based page number of the next request, and size is the page size.
     */
    var current: Int = 1
    var size: Int = 10

    var taskName = ""

    /**
     * Kept so that the asynchronous callback knows whether the result replaces or extends the
     * list.
     */
    var loadType: LoadTypeEnum = LoadTypeEnum.REFRESH

    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getTaskList()
    }

    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getTaskList()
    }

    private fun getTaskList() {
        val req = HistoryTaskListReq(
            current = current,
            size = size,
            taskStatus = 1
        )
        // Users whose stored ROLE is superAdmin query the admin endpoint; all other users query
        // the branch endpoint.
        val url = if (SPUtils.getInstance().getString("ROLE") == "superAdmin") {
            "diving-fitness/app/admin/task/queryPageList"
        } else {
            "diving-fitness/app/branch/task/queryPageList"
        }
        EasyHttp
            .post(url)
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getTaskList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getTaskList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getTaskList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        // Without a network a toast is shown first; the empty message passed to
                        // loadFailed then adds no second toast before the error view is shown.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        loadFailed("", loadType)
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getTaskList onSuccess json:${json}")
                    // The body is parsed as TaskListRes; the attach checks happen later inside
                    // loadSucceed and its helpers.
                    val res: TaskListRes = GsonFactory.getSingletonGson().fromJson(json, TaskListRes::class.java)
                    loadSucceed(res)
                }
            })
    }

    private fun loadSucceed(response: TaskListRes) {
        val totalBean = response.data
        if (totalBean != null) {
            // Uses current before it is incremented: with size 10 and total 25, page 2 gives 20 <
            // 25, so there is a next page, and page 3 gives 30 < 25, so there is none.
            val hasNextPage = current * size < totalBean.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // The page counter advances even when this page has no records.
            current += 1
            val records = totalBean.records
            // An empty or null first page shows the empty state; an empty later page still reaches
            // showData with an empty list, and a null later page shows nothing.
            if ((records == null || records.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    baseView.showEmpty()
                }
                return
            }
            if (isAttach() && records != null) {
                baseView.showData(totalBean.total, records, loadType)
            }
        } else {
            // A response without data counts as a failure, and the server message is shown.
            loadFailed(response.msg, loadType)
        }
    }

    /**
     * 刷新或者加载更多结束
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    /**
     * 加载失败
     *
     * @param loadType 是刷新还是加载更多
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // A failure always ends the refresh or load-more as having no next page.
            baseView.finishRefreshOrLoadMore(loadType, false)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            // The error view is shown for failures of both refresh and load-more.
            baseView.showError()
        }
    }

    /**
     * onSuccess and onFailed run whether or not the view is still attached; only the messages sent
     * to the view are guarded by isAttach.
     */
    fun deleteTask(taskId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        EasyHttp
            .get("diving-fitness/app/admin/task/deleteFitnessTaskById")
            .params("taskId", taskId.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteTask onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteTask onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteTask getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteTask onSuccess json:${json}")
                    val res =
                        GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)

                    // Only an explicit true counts as success; false or null takes the failure
                    // path and shows the server message.
                    if (res.success == true) {
                        onSuccess()
                    } else {
                        onFailed()
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }
            })
    }


}
