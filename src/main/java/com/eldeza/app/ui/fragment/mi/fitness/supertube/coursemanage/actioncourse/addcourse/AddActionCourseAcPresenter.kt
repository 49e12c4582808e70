/*
 * Loads categories with their actions, and separately a list of actions for one category, from the
 * backend, and turns the activity's selection flags into one list. Each request logs its start,
 * completion and errors, and parses the response string with GsonUtils. The caller's lambda gets
 * the data only when success is true; otherwise msg goes to the view if it is attached. On a
 * transport error, the view hears only the no-network message, and only while offline.
 * getChooseList makes no request and works on the bean lists the activity holds.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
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

class AddActionCourseAcPresenter : BasePresenter<AddActionCourseAcView>() {
    var TAG = "AddActionCourseAcPresenter"

    /**
     * Collects the chosen actions of every category in category order and skips null lists. It
     * then keeps the first bean for each trainingActionId; for example, action 7 chosen under both
     * the all-actions and a leg category appears once. Empty input returns a new empty list.
     */
    fun getChooseList(data: List<CourseActionTypeBean>): MutableList<CourseActionBean> {
        val list = mutableListOf<CourseActionBean>()
        data.forEach { type ->
            val chooseList = type.actionList?.filter { it.isChoose }
            if (chooseList != null) {
                list.addAll(chooseList)
            }
        }

        //去重
        if (list.isEmpty()) {
            return list
        } else {
            val distinctList = list.distinctBy { it.trainingActionId }
            return distinctList.toMutableList()
        }
    }

    /**
     * onSuccess runs without an isAttach check, unlike the failure path.
     */
    fun getCategoryList(onSuccess: (typeList: List<CourseActionTypeBean>) -> Unit) {
        EasyHttp.get("diving-fitness/app/programme/action/selectAllCategoryAndActionList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCategoryList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCategoryList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCategoryList getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // Failures while the device is connected are only logged and never reach the
                    // view.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCategoryList onSuccess json:$json")
                    val categoryBean =
                        GsonUtils.fromJson(json, GetCategoryListRes::class.java)
                    // success is compared with true, so a null success counts as a failure.
                    if (categoryBean.success == true) {
                        onSuccess.invoke(categoryBean.data)
                    } else if (isAttach()) {
                        baseView.getError(categoryBean.msg)
                    }
                }
            })
    }

    /**
     * Sends categoryId with the fixed values 1 and 100 as JSON. The caller gets data.records,
     * which it must handle as possibly null.
     */
    fun getActionList(categoryId: Long?, onSuccess: (List<CourseActionBean>?) -> Unit) {
        val req = GetActionListReq(categoryId, 1, 100)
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
                    LogUtils.e(
                        TAG,
                        "getActionList getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getActionList onSuccess json:$json")
                    val bean =
                        GsonUtils.fromJson(json, GetActionListRes::class.java)
                    if (bean.success == true) {
                        onSuccess.invoke(bean.data.records)
                    } else if (isAttach()) {
                        baseView.getError(bean.msg)
                    }
                }
            })
    }
}
