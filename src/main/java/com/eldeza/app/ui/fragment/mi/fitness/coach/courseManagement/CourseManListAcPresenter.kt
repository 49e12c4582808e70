/*
 * Loads the coach's course list one page at a time by posting a JSON body to the course query
 * endpoint. It then hands either the parsed result or an error message to the view, but only while
 * the view is attached. The shared page counter changes before each request: a refresh resets it
 * to 1, a load-more advances it, and a failed load-more steps it back.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.courseManagement

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Description : 课程管理列表
 */
class CourseManListAcPresenter : BasePresenter<CourseManListAcView>() {

    var TAG = "com.eldeza.app.ui.fragment.mi.fitness.sportCourse.CourseManListAcPresenter"

    /**
     * Page most recently requested. It starts at 1 and is shared by every call, so overlapping
     * requests all read and write the same counter.
     */
    var page = 1

    /**
     * 课程列表
     */
    fun queryList(isRefresh: Boolean,courseName:String = "",type:String = ""){
        page = if (isRefresh) {
            1
        } else {
            page.plus(1)
        }
        // Captured so each callback reports the page its own request asked for, even if a later
        // call has since moved page.
        val requestPage = page
        val params = HashMap<String, Any>()
        params["current"] = page
        // Fixed page size of 20 records per request.
        params["size"] = 20
        params["courseName"] = courseName
        EasyHttp.post("diving-fitness/app/trainers/course/queryList")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "queryList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Rolls back only a load-more that is still the latest request. If page 3
                    // fails, page returns to 2, so the next load-more asks for 3 again. After a
                    // newer refresh, page is 1 and is left alone.
                    if (!isRefresh && page == requestPage) {
                        page = requestPage - 1
                    }
                    // An error always reaches the view. When the device is offline it gets the
                    // no-network message.
                    if (isAttach) {
                        baseView.getError(if (NetworkUtils.isConnected()) e.message.toString() else context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryList onSuccess json:$json")
                    // The body is parsed as QueryList even when its code is not 200. The view
                    // checks that code.
                    val queryList: QueryList = GsonFactory.getSingletonGson().fromJson(json, QueryList::class.java)
                    if (isAttach) {
                        // type is not sent to the server; it is only echoed back so the view can
                        // pick its empty-state message.
                        baseView.queryList(queryList,requestPage,type)
                    }
                }

            })
    }
}
