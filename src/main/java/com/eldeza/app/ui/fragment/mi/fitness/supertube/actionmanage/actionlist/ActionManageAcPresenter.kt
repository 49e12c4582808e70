/*
 * Fetches the action categories and one category's actions from the fitness backend over EasyHttp,
 * and hands the parsed lists to callbacks supplied by the caller. Each method sends its request
 * and parses the String response with GsonUtils into a response bean. It then branches on the
 * bean's nullable success flag: true passes the data on, anything else shows msg on the view.
 * Network failures reach the view only when the device is offline; other failures are only logged.
 * Every view call is guarded by isAttach, so a late response does not touch a detached view.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean.GetActionListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean.GetActionListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean.GetCategoryListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean
import com.eldeza.app.util.LogUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ActionManageAcPresenter : BasePresenter<ActionManageAcView>() {
    /**
     * Log tag shared by both request callbacks.
     */
    var TAG = "ActionManageAcPresenter"


    /**
     * Sends a GET for all categories. onSuccess receives only the data list, and only when the
     * server reports success.
     */
    fun getCategoryList(onSuccess: (List<CourseActionTypeBean>) -> Unit) {
        EasyHttp.get("diving-fitness/app/programme/action/selectAllCategoryAndActionList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCategoryList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCategoryList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCategoryList getError e.code:" + e.code + ", e.message:" + e.message)
                    // Only the offline case is shown to the user. Server or parse errors with a
                    // live connection go to the log alone.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(com.eldeza.app.R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCategoryList onSuccess json:$json")
                    // A null or empty body is skipped silently, so neither onSuccess nor getError
                    // runs.
                    if (!TextUtils.isEmpty(json)) {
                        val res: GetCategoryListRes = GsonUtils.fromJson(json, GetCategoryListRes::class.java)
                        // success is a nullable Boolean. A missing flag (null) counts as failure,
                        // the same as false.
                        if (res.success == true) {
                            onSuccess.invoke(res.data)
                        } else {
                            if (isAttach()) {
                                baseView.getError(res.msg)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Posts a JSON query for the actions of one category and passes the records of the returned
     * page to onSuccess.
     */
    fun getActionList(actionCategoryId: Long?, onSuccess: (List<CourseActionBean>) -> Unit) {
        // Asks for page 1 with size 100 in a single request, and no further pages are requested. A
        // null actionCategoryId is passed through to the body as is.
        val req = GetActionListReq(actionCategoryId = actionCategoryId, current = 1, size = 100)

        EasyHttp.post("diving-fitness/app/programme/action/queryPageList")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getActionList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getActionList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getActionList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(com.eldeza.app.R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getActionList onSuccess json:$json")
                    // If Gson yields null for the body, the method returns without calling
                    // onSuccess or the view.
                    val res: GetActionListRes = GsonUtils.fromJson(json, GetActionListRes::class.java) ?: return
                    if (res.success == true) {
                        // Only the records list inside data goes to the caller. The paging wrapper
                        // is dropped.
                        onSuccess.invoke(res.data.records)
                    } else {
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }
            })

    }

}
