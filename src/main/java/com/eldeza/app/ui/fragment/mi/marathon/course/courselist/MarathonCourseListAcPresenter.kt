/*
 * Loads a paged course list by POSTing a page number and page size as JSON. It then drives the
 * view's refresh, load-more, empty and error states from the reply, and it can also delete a
 * course by id. reload and loadMore both set the shared fields current and loadType before calling
 * getListData, and the reply callbacks read those same fields. The page counter moves forward only
 * when a reply carries data. Every view call is guarded by isAttach, so a reply that arrives after
 * the view detaches changes no view.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.courselist

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListReq
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 通用运动课程列表 Presenter
 */
class MarathonCourseListAcPresenter: BasePresenter<MarathonCourseListActView>() {
    var TAG = "MarathonCourseListAcPresenter"
    /**
     * One-based page number sent with each request; loadSucceed advances it after a reply with
     * data, so it then names the next page to fetch.
     */
    var current = 1
    var size = 10
    /**
     * Passed through to the view with each result so it can tell a refresh from an appended page.
     */
    var loadType = LoadTypeEnum.REFRESH

    fun reload() {
        // Resetting to page 1 makes the next request fetch the first page again.
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getListData()
    }

    fun loadMore() {
        // Leaves current as it is, so the request asks for the page after the last one loaded.
        loadType = LoadTypeEnum.LOAD_MORE
        getListData()
    }

    // 获取课程列表
    private fun getListData() {
        val taskListReq = TaskListReq(current, size)
        EasyHttp.post("diving-sport/app/sport/course/list")
            .upJson(GsonUtils.toJson(taskListReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getListData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getListData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getListData getError e.code:${e.getCode()}, e.message:${e.message}")
                    // The no-network message appears only when the device is offline; other
                    // failures get just the error state from loadFailed.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    // An empty message makes loadFailed skip getError, so it only ends the refresh
                    // or load-more and shows the error state.
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getListData onSuccess json:$json")
                    // A reply without a data field goes to loadFailed with the server's msg.
                    val response = GsonFactory.getSingletonGson().fromJson(json, MarathonCourseListRes::class.java) as MarathonCourseListRes
                    loadSucceed(response)
                }
            })
    }

    private fun loadSucceed(response: MarathonCourseListRes) {
        if (response.data != null) {
            // There is another page while current times size is below total; with size 10 and
            // total 25, page 2 gives 20 < 25, so loading continues, and page 3 gives 30 < 25,
            // which is false, so it stops.
            val hasNextPage =
                current * size < response.data.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Incremented before the records are checked, so even an empty first page moves the
            // counter to 2.
            current++

            val lists = response.data.records

            // Only a refresh with no records shows the empty state; an empty load-more page still
            // goes on to showData.
            if ((lists == null || lists.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                // 没有数据
                if (isAttach()) {
                    baseView.showEmpty()
                }
                return
            }

            // 正常有数据
            if (isAttach()) { // 展示数据
                baseView.showData(response.data.total, lists, loadType)
            }
        } else {
            loadFailed(response.msg, loadType)
        }
    }

    // 刷新状态
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    // 加载失败的状态
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // On any failure the view is told hasNextPage is false.
            baseView.finishRefreshOrLoadMore(loadType, false)

            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            baseView.showError()
        }
    }

    // 删除课程
    fun deleteCourse(courseId: String?, onSuccess: (() -> Unit), onFailed: (() -> Unit)) {
        // Sends the course id as a parameter on a DELETE call and reports the outcome only through
        // the two callbacks, leaving current and the list state untouched.
        EasyHttp.delete("diving-sport/app/sport/course/delete")
            .params("courseId", courseId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteCourse onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteCourse onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteCourse getError e.code:${e.getCode()}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteCourse onSuccess json:$json")
                    val response = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java) as NoDataResult
                    // A null success flag counts as failure, and onFailed runs before the server
                    // message is shown.
                    if (response.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            baseView.getError(response.msg)
                        }
                    }
                }
            })
    }
}
