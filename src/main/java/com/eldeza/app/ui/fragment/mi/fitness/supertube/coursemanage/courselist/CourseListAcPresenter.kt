/*
 * Pages through a course list from a backend endpoint and pushes each result to the attached
 * CourseListAcView. reload starts over from page 1 in refresh mode, and loadMore asks for the next
 * page. Both post the filter fields as JSON, and the response then goes to loadSucceed or
 * loadFailed. The async callback reads current and loadType only when it fires, so it uses
 * whatever values were set last. Every call into the view is guarded by isAttach(), so responses
 * that arrive after detach are dropped.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CourseListAcPresenter : BasePresenter<CourseListAcView>() {
    /**
     * Page number for the next request. It only advances after a response that carries data, so a
     * failed request retries the same page.
     */
    var current = 1
    var size = 10
    var companyId: Long = 0L

    var courseName: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var account: String = ""

    /**
     * Set by reload or loadMore before each request, then read again when the response arrives to
     * pick how the view finishes.
     */
    var loadType: LoadTypeEnum = LoadTypeEnum.REFRESH

    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getCourseList()
    }

    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getCourseList()
    }

    private fun getCourseList() {
        val data = CourseListReq(
            current = current,
            size = size,
            courseName = courseName,
            startTime = startTime,
            endTime = endTime,
            account = account
        )
        EasyHttp.post("diving-fitness/app/programme/course/queryList")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseList onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCourseList getError e.code:${e.code}, e.message:${e.message}")
                    // The no-network message appears only when the device is offline. Other API
                    // errors reach loadFailed with an empty message, so the view gets showError
                    // without text.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCourseList onSuccess json:$json")
                    val response =
                        GsonFactory.getSingletonGson().fromJson(json, CourseListRes::class.java)
                    loadSucceed(response)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseList onCompleted")
                }

            })
    }

    private fun loadSucceed(response: CourseListRes) {
        response.data?.let {
            // Example: current 2, size 10, total 25 gives 20 < 25, so there is a next page; at
            // current 3, 30 < 25 is false.
            val hasNextPage = (current * size) < it.total
            finishRefreshOrLoadMore(loadType = loadType, hasNextPage = hasNextPage)
            current++

            val lists = it.records
            // Only an empty first page shows the empty state. An empty load-more page still goes
            // to showData with its null or empty records.
            if (lists.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) getBaseView().showEmpty()
                return
            }
            if (isAttach()) getBaseView().showData(it.total, lists, loadType)

        } ?: run {
            // A response without data counts as a failure, and the server's msg is shown when it
            // is non-empty.
            loadFailed(response.msg, loadType)
        }
    }

    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) getBaseView().finishRefreshOrLoadMore(loadType, hasNextPage)
    }

    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            getBaseView().finishRefreshOrLoadMore(loadType, false)
            if (!TextUtils.isEmpty(errorMsg)) getBaseView().getError(errorMsg)
            getBaseView().showError()
        }
    }
}
