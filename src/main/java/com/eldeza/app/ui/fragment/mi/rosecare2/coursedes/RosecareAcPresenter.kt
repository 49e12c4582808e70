/*
 * Runs the network calls for the course-detail screen: a finish count, two kinds of course-detail
 * lookup and a course delete. Each method builds one EasyHttp request, parses the reply string
 * with the shared Gson instance, and then either hands the parsed object to a caller-supplied
 * lambda or tells the view to show an error. View calls happen only while isAttach holds. The
 * lambdas of getFinishCount and deleteCourse run without that check. While attached, both detail
 * loads call finishRefresh on success, on empty data and on error.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.coursedes

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.FeedbackCount
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RosecareAcPresenter() : BasePresenter<RosecareInfoAcView>() {
    var TAG = "VideoCourseInfoAcPresenter"

    /**
     * Sends courseId as the courseMemberId query parameter of a GET. The lambda is the only way a
     * result reaches the caller.
     */
    fun getFinishCount(
            courseId: String?, onSuccess: (FeedbackCount) -> Unit
    ) {

        EasyHttp.get("diving-rosecare/app/shape/plan/getFinishCount")
                .params("courseMemberId", courseId)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "getFinishCount onStart")

                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "getFinishCount onCompleted")

                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(
                                TAG,
                                "getFinishCount getError e.code:" + e.code + ", e.message:" + e.message.toString()
                        )
                        // When attached, an offline device first gets the no-network text and then
                        // the error page. A connected failure gets only the error page.
                        if (isAttach) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(context.getString(R.string.common_no_network))
                            }
                            baseView.showError()
                        }
                    }

                    override fun onSuccess(jsonStr: String) {
                        LogUtils.i(TAG, "getCourseInfo onSuccess json:$jsonStr")
                        val result: FeedbackCount = GsonFactory.getSingletonGson()
                                .fromJson(jsonStr, FeedbackCount::class.java)
                        // success is compared with true, so both false and null count as failure.
                        // Such replies are dropped without telling the view or the caller.
                        if (result.success == true) {
                            onSuccess.invoke(result)

                        }

                    }

                })
    }

    /**
     * 获取课程详情
     */
    fun getTrainersCourseInfo(
            courseId: Long?, type: String, onSuccess: (CourseInfoBean) -> Unit
    ) {

        // type picks the endpoint. Exactly "task" uses the task path, and any other value uses the
        // course path.
        val api: String = if (type == "task") {
            "diving-fitness/app/trainers/task/queryFitnessCourseDetail"
        } else {
            "diving-fitness/app/trainers/course/queryFitnessCourseDetail"
        }
        // Only courseId is given by name, so the other GetCourseDetailReq fields take their
        // declared defaults.
        val model = GetCourseDetailReq(courseId = courseId)
        EasyHttp.post(api)
                .upJson(GsonUtils.toJson(model))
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
                                "getCourseInfo getError e.code:" + e.code + ", e.message:" + e.message.toString()
                        )
                        // Any failure, online or not, shows the error page and ends the refresh,
                        // but only while attached.
                        if (isAttach) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(context.getString(R.string.common_no_network))
                            }
                            baseView.showError()
                            baseView.finishRefresh()
                        }
                    }

                    override fun onSuccess(jsonStr: String) {
                        LogUtils.i(TAG, "getCourseInfo onSuccess json:$jsonStr")
                        val result: GetCourseDetailRes = GsonFactory.getSingletonGson()
                                .fromJson(jsonStr, GetCourseDetailRes::class.java)
                        // A reply whose data is null shows the error page instead of calling the
                        // lambda. In both cases finishRefresh follows.
                        if (isAttach) {
                            val data: CourseInfoBean? = result.data
                            if (data != null) {
                                onSuccess.invoke(data)
                            } else {
                                baseView.showError()
                            }
                            baseView.finishRefresh()
                        }

                    }

                })
    }

    /**
     * Follows the same flow as getTrainersCourseInfo. It always posts to the learner task endpoint
     * and passes courseId, learnerId and taskId positionally into GetCourseDetailReq.
     */
    fun getLearnerTaskQueryFitnessCourseDetail(
            courseId: Long?,
            learnerId: Long?,
            taskId: Long?,
            onSuccess: (CourseInfoBean) -> Unit
    ) {

        EasyHttp.post("diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail")
                .upJson(GsonUtils.toJson(GetCourseDetailReq(courseId, learnerId, taskId)))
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
                                "getCourseInfo getError e.code:" + e.code + ", e.message:" + e.message.toString()
                        )
                        if (isAttach) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(context.getString(R.string.common_no_network))
                            }
                            baseView.showError()
                            baseView.finishRefresh()
                        }
                    }

                    override fun onSuccess(jsonStr: String) {
                        LogUtils.i(TAG, "getCourseInfo onSuccess json:$jsonStr")
                        val result: GetCourseDetailRes = GsonFactory.getSingletonGson()
                                .fromJson(jsonStr, GetCourseDetailRes::class.java)
                        // As in getTrainersCourseInfo, the callback and finishRefresh are skipped
                        // once the view has detached.
                        if (isAttach) {
                            val data: CourseInfoBean? = result.data
                            if (data != null) {
                                onSuccess.invoke(data)
                            } else {
                                baseView.showError()
                            }
                            baseView.finishRefresh()

                        }

                    }

                })
    }


    /**
     * 删除课程
     */
    fun deleteCourse(courseId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // Reuses GetCourseDetailReq as the delete body, with only courseId set.
        EasyHttp.post("diving-fitness/app/programme/course/delete")
                .upJson(GsonUtils.toJson(GetCourseDetailReq(courseId = courseId)))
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
                                "deleteCourse getError e.code:" + e.code + ", e.message:" + e.message.toString()
                        )
                        // The no-network text needs attachment. onFailed runs on every error,
                        // attached or not.
                        if (isAttach && !NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        onFailed.invoke()

                    }

                    override fun onSuccess(jsonStr: String) {
                        LogUtils.i(TAG, "deleteCourse onSuccess json:$jsonStr")
                        val result: NoDataResult = GsonFactory.getSingletonGson()
                                .fromJson(jsonStr, NoDataResult::class.java)
                        // A reply that parses but has success false or null counts as failure.
                        // onFailed runs first, then the server's msg goes to the view when
                        // attached.
                        if (result.success == true) {
                            onSuccess.invoke()
                        } else {
                            //删除失败
                            onFailed.invoke()
                            if (isAttach) {
                                baseView.getError(result.msg)
                            }
                        }
                    }

                })
    }




}
