/*
 * Loads a fitness course's details from one of four server endpoints, deletes a course, and turns
 * a course's actions into a display list. Each network method turns a GetCourseDetailReq into
 * JSON, posts it with EasyHttp, and parses the string reply with the singleton Gson. The reply's
 * success flag then decides between the caller's lambda and the view's getError. The view is
 * reached through the inherited baseView and only while isAttach is true, but the success lambdas
 * run without that check. getActionList makes no request and can be called on its own.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Presenter for ActionCourseInfoAcView; every request result comes back asynchronously through
 * EasyHttp callbacks, so callers get data through the lambdas passed in rather than through return
 * values.
 */
class ActionCourseInfoAcPresenter : BasePresenter<ActionCourseInfoAcView>() {

    /**
     * Shared log tag for every callback in this presenter.
     */
    private val TAG = "ActionCourseInfoAcPresenter"

    /**
     *  "diving-fitness/app/programme/course/queryFitnessCourseDetail"
     */
    fun getCourseInfo(courseId: Long?, onSuccess: (CourseInfoBean) -> Unit) {
        // Only courseId is passed, so the request's other constructor parameters take their
        // defaults.
        val param = GetCourseDetailReq(
            courseId
        )
        EasyHttp.post("diving-fitness/app/programme/course/queryFitnessCourseDetail")
            .upJson(GsonUtils.toJson(param))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCourseInfo getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // The view hears about every request error: the no-network message when the
                    // device is offline, otherwise the error's own message.
                    if (isAttach)
                        baseView.getError(
                            if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network)
                            else e.message ?: ""
                        )
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCourseInfo onSuccess json:" + json)
                    // The body is received as a raw string and parsed here rather than by
                    // EasyHttp, so the success flag and msg can be read from the wrapper.
                    val response: GetCourseDetailRes =
                        GsonFactory.getSingletonGson().fromJson(json, GetCourseDetailRes::class.java)

                    // The comparison to true sends both a false and a null success flag to the
                    // error branch, where the view is given response.msg, which getError accepts
                    // as null.
                    if (response.success == true) {
                        // Invoked whether or not the view is still attached, so the caller's
                        // lambda must guard its own view access.
                        onSuccess.invoke(response.data)
                    } else {
                        if (isAttach) {
                            baseView.getError(response.msg)
                        }
                    }
                }
            })
    }

    /**
     * 学员看到的
     */
    fun getLearnerTaskQueryFitnessCourseDetail(
        courseId: Long?,
        learnerId: Long?,
        taskId: Long?,
        onSuccess: (CourseInfoBean) -> Unit
    ) {
        // The learner request sends courseId together with learnerId and taskId, and is posted to
        // the learner task endpoint instead of the programme one.
        val param = GetCourseDetailReq(
            courseId,
            learnerId,
            taskId
        )
        EasyHttp.post("diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail")
            .upJson(GsonUtils.toJson(param))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCourseInfo getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Errors are routed as in getCourseInfo: the no-network string when offline,
                    // otherwise the exception message or an empty string.
                    if (isAttach)
                        baseView.getError(
                            if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network)
                            else e.message ?: ""
                        )
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCourseInfo onSuccess json:" + json)
                    val response: GetCourseDetailRes =
                        GsonFactory.getSingletonGson().fromJson(json, GetCourseDetailRes::class.java)

                    // Same success check as getCourseInfo; on success the parsed CourseInfoBean
                    // goes to the caller unconditionally.
                    if (response.success == true) {
                        onSuccess.invoke(response.data)
                    } else {
                        if (isAttach) {
                            baseView.getError(response.msg)
                        }
                    }
                }
            })
    }

    /**
     * 教练看到学员的课程
     */
    fun getCoachCourseInfo(
        courseId: Long?,
        type: String,
        onSuccess: (CourseInfoBean) -> Unit
    ) {
        // The coach endpoint defaults to the course variant; for example, type "course" or ""
        // keeps this URL.
        var url = "diving-fitness/app/trainers/course/queryFitnessCourseDetail"
        // The match is exact and case-sensitive, so only the string "task" switches to the
        // trainers task endpoint.
        if (type == "task")
            url = "diving-fitness/app/trainers/task/queryFitnessCourseDetail"

        // The coach request sends only courseId, whichever endpoint was chosen.
        val param = GetCourseDetailReq(
            courseId
        )
        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(param))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCourseInfo getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach)
                        baseView.getError(
                            if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network)
                            else e.message ?: ""
                        )
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCourseInfo onSuccess json:" + json)
                    val response: GetCourseDetailRes =
                        GsonFactory.getSingletonGson().fromJson(json, GetCourseDetailRes::class.java)

                    if (response.success == true) {
                        onSuccess.invoke(response.data)
                    } else {
                        if (isAttach) {
                            baseView.getError(response.msg)
                        }
                    }
                }
            })
    }

    /**
     * Deletes a course on the server: onSuccess runs only when the reply's success is true, while
     * onFailed runs on request errors and on replies whose success is not true.
     */
    fun deleteCourse(
        courseId: Long?,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        val param = GetCourseDetailReq(
            courseId
        )
        EasyHttp.post("diving-fitness/app/programme/course/delete")
            .upJson(GsonUtils.toJson(param))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteCourse onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteCourse onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteCourse getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // On a request error the view gets a message only when the device is offline;
                    // other errors reach the caller only through onFailed.
                    if (isAttach && !NetworkUtils.isConnected())
                        baseView.getError(context.getString(R.string.common_no_network))
                    // Called whether or not the view is attached, so the caller can reset its own
                    // state after any failed request.
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteCourse onSuccess json:" + json)
                    // The delete reply carries no payload, so it is parsed as NoDataResult and
                    // only its success and msg are read.
                    val response: NoDataResult =
                        GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)

                    if (response.success == true) {
                        onSuccess.invoke()
                    } else {
                        // onFailed runs before the view is told, and runs even when the view has
                        // been detached.
                        onFailed.invoke()
                        if (isAttach) {
                            baseView.getError(response.msg)
                        }
                    }
                }
            })
    }

    /**
     * Builds the display list: each action (item type 0), followed by a rest item (item type 1) when it has a rest time.
     */
    fun getActionList(it: List<CourseActionBean>?): List<CourseActionBean> {
        // A new list is built, so the caller's list keeps its size; its beans are still changed in
        // place because itemType is set on each one.
        val list = mutableListOf<CourseActionBean>()
        // A null input skips the loop and yields an empty list.
        it?.forEach { bean ->
            bean.itemType = 0
            list.add(bean)
            // Example: actions A (restTime 30) and B (restTime 0) give [A type 0, rest type 1 with
            // restTime 30, B type 0]; a zero or negative rest time adds no item.
            if (bean.restTime > 0) {
                list.add(
                    CourseActionBean(
                        restTime = bean.restTime,
                        itemType = 1
                    )
                )
            }
        }
        return list
    }
}
