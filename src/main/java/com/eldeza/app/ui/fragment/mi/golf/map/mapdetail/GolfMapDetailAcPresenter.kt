/*
 * Fetches three kinds of course data for a GolfMapDetailActView: a paged course detail for a club,
 * the map file info for a course, and the image of one hole. Each method builds a LinkedHashMap of
 * parameters, passes it through AlphaApiUtil.alphaMd5Params2, and posts the result as JSON to the
 * course-data server. The first two use the zhouyou EasyHttp with a string callback and parse the
 * body with GsonFactory's singleton Gson. The hole image uses the hjq EasyHttp tied to a
 * LifecycleOwner and receives raw bytes. Parsed results reach baseView only after an isAttach()
 * check.
 */
package com.eldeza.app.ui.fragment.mi.golf.map.mapdetail

import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GetGolfCourseDetailRes
import com.eldeza.app.ui.fragment.mi.golf.map.mapdetail.bean.GetMapFileRes
import com.eldeza.app.util.AlphaApiUtil
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.listener.OnHttpListener
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import java.util.LinkedHashMap

class GolfMapDetailAcPresenter : BasePresenter<GolfMapDetailActView>() {

    /**
     * Log tag shared by every callback in this presenter.
     */
    var TAG = "GolfMapDetailAcPresenter"

    /**
     * 获取球场详情
     */
    fun getCourseDetail(clubId: String?, page:Int) {

        // LinkedHashMap keeps insertion order, so alphaMd5Params2 receives page before page_size.
        val paramsMap: MutableMap<String, Any?> = LinkedHashMap()

        paramsMap["page"] = page
        // The page size is fixed at four; callers page through results only by changing page.
        paramsMap["page_size"] = 4
        var paramsOut = AlphaApiUtil.alphaMd5Params2(paramsMap)

        // clubId goes into the path with a trailing slash; a null clubId is rendered by the string
        // template as the text "null".
        EasyHttp.post("api/v1/customer/club/page/" + "$clubId/")
            .baseUrl("http://coursedata.example:80/")
            .upJson(GsonUtils.toJson(paramsOut))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG,"getCourseDetail onStart")
                }

                override fun onCompleted() {

                    LogUtils.i(TAG,"getCourseDetail onCompleted")

                }

                // On failure, onFailed always fires first; the extra no-network message is sent
                // only when NetworkUtils reports no connection, so a server error while online
                // shows no message text.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG,"getCourseDetail getError e.code:${e.code}"
                            + ", e.message:${e.message}")
                    if (isAttach()) {
                        baseView.onFailed()
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG,"getCourseDetail onSuccess json:$json")
                    var courseData: GetGolfCourseDetailRes = GsonFactory.getSingletonGson()
                        .fromJson(json, GetGolfCourseDetailRes::class.java)
                    // A parsed response with null data counts as a failure even though the HTTP
                    // call succeeded.
                    if (courseData.data != null) {
                        if (isAttach()) {
                            baseView.onSuccess(courseData.data!!)
                        }

                    } else {
                        baseView.onFailed()
                    }
                }

            })
    }

    /**
     * 获取球场地图文件
     */
    fun getFileByCourseId(courseId: String) {

        // No parameters are added, so the body is whatever alphaMd5Params2 builds from an empty
        // map; the course is identified only by the path.
        var paramsMap: MutableMap<String, Any?> = java.util.LinkedHashMap()

        val paramsOut = AlphaApiUtil.alphaMd5Params2(paramsMap)
        EasyHttp.post("api/v1/customer/file/infos/" + "$courseId/")
            .baseUrl("http://coursedata.example:80/")
            .upJson(GsonUtils.toJson(paramsOut))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG,"getFileByCourseId onStart")
                }

                override fun onCompleted() {

                    LogUtils.i(TAG,"getFileByCourseId onCompleted")

                }

                // Unlike getCourseDetail, failure here switches the view to its error state and
                // uses the common_no_net_content string.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG,"getFileByCourseId getError e.code:${e.code}"
                            + ", e.message:${e.message}")
                    if (isAttach()) {
                        baseView.showErrorState()
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_net_content))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG,"getCourseDetail onSuccess json:$json")
                    var courseData: GetMapFileRes = GsonFactory.getSingletonGson().fromJson(json, GetMapFileRes::class.java)
                    if (isAttach()) {
                        baseView.showData(courseData.data!!)
                    }
                }

            })
    }

    /**
     * 获取球洞图片
     */
    fun getHoleImg(lifecycleOwner: LifecycleOwner, courseId: String, holeIndex:Int,currentPosition:Int) {

        var paramsMap: MutableMap<String, Any?> = java.util.LinkedHashMap()
        paramsMap["course_id"] = courseId
        paramsMap["hole_index"] = holeIndex

        val paramsOut = AlphaApiUtil.alphaMd5Params2(paramsMap)

        // Fully qualified because the imported EasyHttp is the zhouyou one; this call uses the hjq
        // library, bound to lifecycleOwner.
        com.hjq.http.EasyHttp.post(lifecycleOwner)
            .server("http://coursedata.example:80/")
            .api("api/v1/customer/course/hole_image/")
            .json(GsonUtils.toJson(paramsOut))

            .request(object : OnHttpListener<ByteArray> {


                // currentPosition is passed back unchanged so the view can match the image bytes
                // to the slot that asked for them.
                override fun onHttpSuccess(result: ByteArray) {
                    LogUtils.i(TAG,"getHoleImg onHttpSuccess:$result")
                    if (isAttach()) {
                        baseView.showHoleImageData(result,currentPosition)
                    }
                }

                // Failure is only logged; the view gets no callback for a missing hole image.
                override fun onHttpFail(throwable: Throwable) {
                    LogUtils.i(TAG,"getHoleImg onHttpFail:${throwable.message}")
                }

            })

    }

}
