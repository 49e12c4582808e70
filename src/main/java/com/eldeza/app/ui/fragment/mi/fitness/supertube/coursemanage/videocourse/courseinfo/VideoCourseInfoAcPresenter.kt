/*
 * Fetches fitness course details from three endpoint variants and deletes a course, each as a JSON
 * POST built from GetCourseDetailReq. On success, a detail fetch hands CourseInfoBean to the
 * caller's lambda. On failure, it calls showError and getError on the view, then finishRefresh.
 * Every view call is guarded by isAttach, but the fetches differ in whether the success lambda
 * still runs when the view is detached. deleteCourse skips the view-state calls and reports
 * through onSuccess and onFailed, like the add flow.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.courseinfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.CourseInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.bean.GetCourseDetailRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class VideoCourseInfoAcPresenter : BasePresenter<VideoCourseInfoAcView>() {

    /**
     * Tag for every LogUtils call here. All three detail fetches log under the getCourseInfo
     * label.
     */
    var TAG = "VideoCourseInfoAcPresenter"

    //获取课程详情
    fun getCourseInfo(courseId: Long?, onSuccess: (CourseInfoBean) -> Unit) {
        // The request is built from courseId alone.
        val req = GetCourseDetailReq(courseId)
        EasyHttp.post("diving-fitness/app/programme/course/queryFitnessCourseDetail")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCourseInfo getError e.code:${e.code}, e.message:${e.message}")
                    // When detached, an error ends here and the success lambda is never called.
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    // When attached, showError and finishRefresh run on every error. The
                    // no-network message is added only when there is no connection.
                    baseView.showError()
                    baseView.finishRefresh()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCourseInfo onSuccess json:${json}")
                    val res: GetCourseDetailRes = GsonFactory.getSingletonGson().fromJson(json, GetCourseDetailRes::class.java)
                    if (res.success == true) {
                        // This lambda runs even if the view has detached, because only the failure
                        // branch checks isAttach.
                        onSuccess.invoke(res.data)
                    } else {
                        if (isAttach) {
                            baseView.showError()
                            baseView.getError(res.msg)
                        }
                    }
                    // finishRefresh runs after either branch, so the refresh state ends on success
                    // and on server-reported failure alike.
                    if (isAttach) baseView.finishRefresh()
                }
            })
    }


    //获取课程详情
    fun getTrainersCourseInfo(courseId: Long?, type: String, onSuccess: (CourseInfoBean) -> Unit) {
        // Only the exact string "task" selects the task endpoint; any other value selects the
        // course endpoint.
        val url = if (type == "task") "diving-fitness/app/trainers/task/queryFitnessCourseDetail" else "diving-fitness/app/trainers/course/queryFitnessCourseDetail"
        val req = GetCourseDetailReq(courseId)
        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCourseInfo getError e.code:${e.code}, e.message:${e.message}")
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    baseView.showError()
                    baseView.finishRefresh()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCourseInfo onSuccess json:${json}")
                    val res: GetCourseDetailRes = GsonFactory.getSingletonGson().fromJson(json, GetCourseDetailRes::class.java)
                    // Here the attach check comes before the success check. A detached view
                    // therefore also skips onSuccess, unlike getCourseInfo.
                    if (!isAttach) return
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else {
                        baseView.showError()
                        baseView.getError(res.msg)
                    }
                    baseView.finishRefresh()
                }
            })
    }

    //获取学员任务的课程详情
    fun getLearnerTaskQueryFitnessCourseDetail(courseId: Long?, learnerId: Long?, taskId: Long?, onSuccess: (CourseInfoBean) -> Unit) {
        // Besides courseId, this request carries learnerId and taskId.
        val req = GetCourseDetailReq(courseId, learnerId, taskId)
        EasyHttp.post("diving-fitness/app/learner/task/queryFitnessLearnerCourseDetail")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCourseInfo getError e.code:${e.code}, e.message:${e.message}")
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    baseView.showError()
                    baseView.finishRefresh()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCourseInfo onSuccess json:${json}")
                    val res: GetCourseDetailRes = GsonFactory.getSingletonGson().fromJson(json, GetCourseDetailRes::class.java)
                    // The else-if means a failure with a detached view does nothing, while a
                    // success still reaches the lambda regardless of attach state.
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else if (isAttach) {
                        baseView.showError()
                        baseView.getError(res.msg)
                    }
                    // As in getCourseInfo, an attached view gets finishRefresh after both
                    // outcomes.
                    if (isAttach) baseView.finishRefresh()
                }
            })
    }

    //删除课程
    fun deleteCourse(courseId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        val req = GetCourseDetailReq(courseId)
        EasyHttp.post("diving-fitness/app/programme/course/delete")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteCourse onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteCourse onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteCourse getError e.code:${e.code}, e.message:${e.message}")
                    // The no-network message needs an attached view, but onFailed below runs
                    // either way.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteCourse onSuccess json:${json}")
                    // This is parsed as NoDataResult, so only the success flag and msg matter. A
                    // false or null flag leads to onFailed and then the message.
                    val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }

}
