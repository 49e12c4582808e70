/*
 * Loads one general course's detail from the server and reshapes its action list for the step-list
 * adapter. getCourseInfo posts the course id as JSON and parses the reply with Gson. It hands the
 * data to the caller's lambda, while failures go to the attached view through getError.
 * getActionList then takes that data's action beans and returns a flat list in which rest periods
 * are separate rows, matching the itemType switch in SportActionCourseDetailListAdapter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.sportCourse.sportvideo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.sportCourse.bean.QueryFitnessGeneralCourseDetail
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class SportActionCourseInfoAcPresenter : BasePresenter<ActionCourseInfoAcView>() {
    private val TAG = "ActionCourseInfoAcPresenter"
    fun getCourseInfo(courseId: String,onSuccess: (data: QueryFitnessGeneralCourseDetail.DataBean) -> Unit) {
        // courseId must parse as a Long; toLong throws before any request is made if it does not.
        val getCourseDetailReq = GetCourseDetailReq(courseId.toLong())
        EasyHttp.post("diving-fitness/app/general/course/queryFitnessGeneralCourseDetail")
            .upJson(GsonUtils.toJson(getCourseDetailReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessGeneralCourseDetail onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryFitnessGeneralCourseDetail getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // Errors reach the view only while attached. An offline device gets the
                    // no-network message; other failures pass the exception message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message.orEmpty())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessGeneralCourseDetail onSuccess json:$json")
                    val queryFitnessGeneralCourseDetail: QueryFitnessGeneralCourseDetail =
                        GsonFactory.getSingletonGson().fromJson(
                            json,
                            QueryFitnessGeneralCourseDetail::class.java
                        )
                    // An HTTP success can still carry a server-side failure flag. In that case msg
                    // goes to the view, while the success lambda runs whether or not a view is
                    // attached.
                    if (queryFitnessGeneralCourseDetail.isSuccess) {
                        onSuccess.invoke(queryFitnessGeneralCourseDetail.data)
                    } else {
                        if (isAttach()) {
                            baseView.getError(queryFitnessGeneralCourseDetail.msg)
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessGeneralCourseDetail onCompleted")
                }
            })
    }

    // Each action with a rest time is followed by a separate rest item
    fun getActionList(fitnessTrainingActionList: List<QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean>?): List<QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean> {
        // A null input list yields an empty result.
        val courseAction = ArrayList<QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean>()

        fitnessTrainingActionList?.forEachIndexed { index, courseActionBean ->
            courseActionBean.itemType = 0
            courseAction.add(courseActionBean)
            // A restTime of zero or less adds no rest row. For example, actions A with rest 30 and
            // B with rest 0 become [A, rest 30, B].
            if (courseActionBean.restTime > 0) {
                val restAction =
                    QueryFitnessGeneralCourseDetail.DataBean.GeneralCourseActionVOSBean()
                restAction.itemType = 1
                restAction.restTime = courseActionBean.restTime
                courseAction.add(restAction)
            }
        }
        return courseAction
    }
}
