/*
 * Fetches the course list page by page from the course page-list endpoint and hands each parsed
 * page to the attached view. One page counter is shared across calls: a refresh resets it to 1, a
 * load-more advances it, and a failed load-more steps it back. Each callback reports the page
 * number it asked for, not the live counter, so the view can tell a first page from an appended
 * one.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.SportCoursePageList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 运动课程包
 */
class SportCourseManListAcPresenter: BasePresenter<SportCourseManListAcView>(){

    var TAG: String = "SportCourseManListAcPresenter"
    /**
     * Last page requested; it starts at 1 and only queryList changes it.
     */
    var page = 1

    fun queryList(isRefresh: Boolean,courseName:String = "",type:String = ""){
        // Example: after pages 1 and 2 have loaded, a load-more asks for 3, while a refresh goes
        // back to 1.
        page = if (isRefresh) 1 else (page+1)
        // Captured so the callbacks report the page this request asked for, even if a later call
        // has already moved the counter.
        val requestPage = page
        // The search tag in type is never sent; it only travels back to the view with the result.
        // courseName is sent even when empty.
        val map: MutableMap<String, Any> = HashMap()
        map["current"] = page
        map["size"] = 20
        map["courseName"] = courseName
        EasyHttp.post("diving-fitness/app/general/course/page-list")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    // A failed load-more gives its page back so the next attempt asks for it again.
                    if (!isRefresh && page == requestPage) {
                        page = requestPage - 1
                    }
                    // A lost connection reaches the view as the no-network message; other failures pass on their message.
                    if (isAttach){
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    // The whole response is parsed here, status code included; the view decides
                    // what a non-200 code means.
                    val list: SportCoursePageList = GsonFactory.getSingletonGson()
                        .fromJson(json, SportCoursePageList::class.java)
                    if (isAttach){
                        // Skipped when the view has detached, so a late response touches no
                        // destroyed screen.
                        baseView.queryList(list,requestPage,type)
                    }
                }
            })
    }
}
