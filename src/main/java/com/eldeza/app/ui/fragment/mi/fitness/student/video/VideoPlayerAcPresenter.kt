/*
 * Sends two course-completion requests for a video player screen and hands each parsed AddLearner
 * reply to a lambda given by the caller. One posts a JSON body with course, learner and task ids;
 * the other sends a GET with a course member id. Both use the same callback shape. Start and end
 * are logged, and a successful raw string is parsed with the shared singleton Gson. On error, a
 * no-network message goes to the attached view, but only when the device is offline.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.video

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.AddLearner
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class VideoPlayerAcPresenter : BasePresenter<VideoPlayerAcView>() {
    private val TAG = "VideoPlayerAcPresenter"
    /**
     * 完成课程片段
     * */
    fun addCourseCompleteCount(courseId: Long?, learnerId: Long?, taskId: Long?, onSuccess: (AddLearner) -> Unit) {
        // The map keys become the field names of the JSON request body.
        val params: HashMap<String, Any?> = HashMap<String, Any?>().apply {
            put("courseId", courseId)
            put("learnerId", learnerId)
            put("taskId", taskId)
        }
        EasyHttp.post("diving-fitness/app/learner/task/addCourseCompleteCount")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String>() {
                // Both methods log start and end under the same getCourseInfo label, so log lines
                // do not show which request they belong to.
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "--课程接口错误--" + e.code + ", e.message:" + e.message)
                    // isAttach guards baseView because the reply can arrive after the screen
                    // detaches. Errors while the network is connected are only logged, and the
                    // caller is not told.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "--课程接口完成--$json")
                    // The whole body is read as one AddLearner before the lambda runs. Unlike
                    // onError, this path calls onSuccess without checking isAttach.
                    val data: AddLearner = GsonFactory.getSingletonGson().fromJson<AddLearner>(
                      json,
                      AddLearner::class.java
                    )
                    onSuccess.invoke(data)
                }

            })
    }

    /**
     * 完成课程
     * */
    fun addCourseCompleteFinish(courseMemberId: String, onSuccess: (AddLearner) -> Unit) {
        // courseMemberId travels as a query parameter here, not in a JSON body.
        EasyHttp.get("diving-rosecare/app/shape/course/finish")
            .params("courseMemberId", courseMemberId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "--课程接口错误--" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "--课程接口完成--$json")
                    val data: AddLearner =
                      GsonFactory.getSingletonGson()
                          .fromJson<AddLearner>(json, AddLearner::class.java)
                    onSuccess.invoke(data)
                }

            })
    }
}
