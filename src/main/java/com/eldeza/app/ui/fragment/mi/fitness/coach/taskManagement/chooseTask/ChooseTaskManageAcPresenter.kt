/*
 * Loads, twenty at a time, the courses that can be chosen for a task, and collects the ones the
 * user has ticked. taskQueryFitnessCourseList keeps its place in the shared page field and posts
 * that page with the task id as JSON. It then hands the parsed TaskQueryFitnessCourseList, or a
 * text to show, to the attached ChooseTaskManageAcView. getChooseList works only on the list
 * passed in and touches no presenter state.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.taskManagement.chooseTask

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TaskQueryFitnessCourseList
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ChooseTaskManageAcPresenter: BasePresenter<ChooseTaskManageAcView>() {
    var TAG = "ChooseTaskManageAcPresenter"

    /**
     * Page number of the latest request; it starts at 1 and only taskQueryFitnessCourseList
     * changes it, always before the request is sent.
     */
    var page = 1

    /**
     * 返回已经选择的课程
     *
     * @return java.util.List<com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.courselist.bean.CourseListBean>
     */
    fun getChooseList(list: List<CourseListBean>) : List<CourseListBean>{
        // A new list in the input's order; an input with nothing selected, or an empty one, gives
        // an empty list.
        val chooseList = arrayListOf<CourseListBean>()
        for (item in list){
            if (item.isSelected){
                chooseList.add(item)
            }
        }
        return chooseList
    }

    /**
     * 分页查询任务可选的课程列表
     *
     * @param isRefresh 为 true 时从第一页重新加载，否则加载下一页
     * @param taskId
     */
    fun taskQueryFitnessCourseList(isRefresh: Boolean,taskId:String = "") {
        // Example: a refresh sends page 1, and the next two load-mores send 2 and 3. The cursor
        // moves before any reply, so two load-mores started together ask for consecutive pages.
        if (isRefresh)page=1 else page++
        val map = HashMap<String, Any>()
        map["current"] = page
        map["size"] = 20
        map["taskId"] = taskId

        // The body carries current, size and taskId as JSON fields, with current taken from the
        // cursor just set.
        val json = GsonUtils.toJson(map)
        EasyHttp.post("diving-fitness/app/trainers/task/queryFitnessCourseList")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessCourseList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessCourseList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessCourseList getError e.code:${e.code}, e.message:${e.message}")
                    // A failed load-more puts the cursor back so the same page is asked for again.
                    if (!isRefresh && page > 1) page--
                    // Offline errors show the no-network text; other errors pass on their message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // A null message reaches the view as an empty string, while the task
                            // form presenter shows the error code instead.
                            baseView.getError(e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessCourseList onSuccess json:$json")

                    // The reply is parsed before the attach check, so a view that has detached
                    // gets nothing, though the parse still runs.
                    val list =
                        GsonFactory.getSingletonGson().fromJson<TaskQueryFitnessCourseList>(json, TaskQueryFitnessCourseList::class.java)
                    if (isAttach()) {
                        baseView.taskQueryFitnessCourseList(list)
                    }
                }
            })
    }
}
