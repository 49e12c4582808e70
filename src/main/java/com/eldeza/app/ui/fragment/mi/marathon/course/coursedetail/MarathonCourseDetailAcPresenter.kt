/*
 * Fetches one marathon course's detail and deletes a course over HTTP through EasyHttp, passing
 * results to lambdas the caller supplies. Each request takes the response as a raw String and
 * parses it with the shared Gson instance, and only success == true counts as success. Errors
 * reach the attached MarathonCourseDetailActView through getError and showError. Calls on the view
 * happen only when isAttach() is true, while the result lambdas run whether or not a view is
 * attached.
 */
package com.eldeza.app.ui.fragment.mi.marathon.course.coursedetail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.GetMarathonCourseDetailRes
import com.eldeza.app.ui.fragment.mi.marathon.course.bean.MarathonCourseData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MarathonCourseDetailAcPresenter :
    BasePresenter<MarathonCourseDetailActView>() {
    private val TAG = "MarathonCourseDetailAcPresenter"


    /**
     * Sends a GET with courseId as a parameter. onSuccess receives res.data only when the success
     * flag is true; otherwise the view shows the error state and the server's msg.
     */
    fun getCourseDetail(courseId: String?, onSuccess: (MarathonCourseData) -> Unit) {
        EasyHttp.get("diving-sport/app/sport/course/detail")
            .params("courseId", courseId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCourseDetail onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCourseDetail onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCourseDetail getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        // When offline, a no-network message is shown first; showError follows
                        // whether or not the device is connected.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                        getBaseView().showError()
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCourseDetail onSuccess json:$json")
                    val res: GetMarathonCourseDetailRes =
                        GsonFactory.getSingletonGson().fromJson(json, GetMarathonCourseDetailRes::class.java)
                    // A null success counts as failure, since the check compares against true.
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else {
                        if(isAttach()){
                            getBaseView().showError()
                            getBaseView().getError(res.msg)
                        }
                    }
                }
            })
    }

    /**
     * Sends a DELETE with courseId. onSuccess runs only when success == true; both the error path
     * and any other success value call onFailed, whether or not the view is attached.
     */
    fun deleteCourse(courseId: String?, onSuccess: () -> Unit,onFailed:()->Unit) {

        EasyHttp.delete("diving-sport/app/sport/course/delete")
            .params("courseId", courseId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteCourse onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteCourse onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteCourse getError e.code:" + e.code + ", e.message:" + e.message)
                    // Unlike getCourseDetail, this path shows no error state, only the offline
                    // message when the view is attached.
                    if (isAttach()  ) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "deleteCourse onSuccess json:$json")
                    val result: NoDataResult =
                        GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })

    }
}
