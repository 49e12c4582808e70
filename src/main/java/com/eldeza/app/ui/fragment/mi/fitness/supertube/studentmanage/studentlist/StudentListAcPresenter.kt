/*
 * Loads a paged list of learners from the server for a StudentListAcView and deletes single
 * learners on request. reload resets the page counter to 1 in refresh mode, while loadMore keeps
 * the counter and switches to load-more mode; both post the page, size and name filter. Each reply
 * is parsed and sent to loadSucceed or loadFailed, which read the shared current and loadType
 * fields again when the reply arrives. A sequence counter drops replies from list requests that a
 * later call has superseded. Every view call is made only while isAttach() returns true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class StudentListAcPresenter: BasePresenter<StudentListAcView>() {

    /**
     * 1-based page number for the next request; raised after each reply that carries data, and set
     * back to 1 by reload.
     */
    var current = 1
    var size = 10
    /**
     * Name filter sent with every list request, empty by default; callers set it before calling
     * reload.
     */
    var learnerName = ""
    var loadType = LoadTypeEnum.REFRESH
    /**
     * Incremented once per list request; a callback whose captured number no longer matches
     * belongs to a superseded request.
     */
    private var requestSeq = 0

    /**
     * 刷新页面
     */
    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getStudentList()
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getStudentList()
    }

    /**
     * 学员列表
     */
    private fun getStudentList() {
        // The mode is read when the response arrives; replies to a request superseded by a later
        // reload or loadMore call are ignored.
        val seq = ++requestSeq
        EasyHttp.post("diving-fitness/app/admin/learner/page-list")
            .upJson(GsonUtils.toJson(StudentListReq(current, size, learnerName)))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getStudentList onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getStudentList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getStudentList getError e.code:${e.code}, e.message:${e.message}")
                    // A stale error is dropped before any message or state change, so it cannot
                    // close a newer refresh.
                    if (seq != requestSeq) return
                    // Only the offline case gets its own message; other failures pass an empty
                    // text to loadFailed, which then shows just the error state.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getStudentList onSuccess json:${json}")
                    if (seq != requestSeq) return
                    // Gson can leave the non-null Kotlin field data as null, which is why
                    // loadSucceed checks it.
                    val response = GsonFactory.getSingletonGson().fromJson(json, StudentListRes::class.java)
                    loadSucceed(response)
                }
            })
    }
    private fun loadSucceed(response: StudentListRes) {
        if (response.data != null) {
            // hasNextPage compares the items fetched so far, using the page before it is raised,
            // with the total: page 2, size 10, total 25 gives 20 < 25, so there are more pages;
            // page 3 gives 30 < 25, so there are none.
            finishRefreshOrLoadMore(loadType, current * size < response.data.total)
            // The page advances even when records is empty, so a later loadMore asks for the page
            // after it.
            current++
            val studentList = response.data.records
            // An empty first page shows the empty state, but an empty load-more page still reaches
            // showData with its empty list.
            if (studentList.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    baseView.showEmpty()
                }
                return
            }
            if (isAttach()) {
                baseView.showData(response.data.total, studentList, loadType)
            }
        } else {
            // data为空数据异常
            loadFailed(response.msg, loadType)
        }
    }
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    /**
     * A failure always ends the refresh or load with hasNextPage false, then shows the message
     * only if it is non-empty, then shows the error state.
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
     * 删除学员
     */
    fun deleteStudent(learnerId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // The outcome is reported only through the two lambdas, which run whether or not the view
        // is attached; the list is not reloaded here.
        EasyHttp.delete("diving-fitness/app/admin/learner/delete")
            .params("learnerId", learnerId?.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getStudentDetail onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getStudentDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getStudentDetail getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getStudentDetail onSuccess json:${json}")
                    val response = GsonUtils.fromJson(json, NoDataResult::class.java)
                    // success is nullable, and null counts as failure, with the server's msg
                    // shown.
                    if (response.success == true) {
                        onSuccess()
                    } else {
                        onFailed()
                        if (isAttach()) {
                            baseView.getError(response.msg)
                        }
                    }
                }
            })
    }
}
