/*
 * Fetches per-hole golf track data over HTTP for GolfCourseTrackView and builds one preview
 * fragment per hole. getAlphaTrack and getHoleImg send their parameters through
 * AlphaApiUtil.alphaMd5Params2 to a separate course data server. getTrack posts the raw request
 * list to the default base URL. Results reach the view only while isAttach is true. Failures
 * become getError calls, with the no-network text when the device is offline.
 */
package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.track

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.util.AlphaApiUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.GolfBallPathView
import com.hjq.gson.factory.GsonFactory
import com.hjq.http.listener.OnHttpListener
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * desc   : Presenter
 */
class GolfCourseTrackPresenter : BasePresenter<GolfCourseTrackView>() {
    val TAG = "GolfCourseTrackPresenter"

     /**
      * Wraps the list under the course_list key before alphaMd5Params2 runs; LinkedHashMap keeps
      * the keys in insertion order.
      */
     fun getAlphaTrack(data: List<GolfCourseTrackReq>, ) {
         val req  = LinkedHashMap<String, Any>()
         req["course_list"] = data
        val params = AlphaApiUtil.alphaMd5Params2(req)
         LogUtils.i(TAG,"api/v1/customer/course/holes/")
         EasyHttp.post("api/v1/customer/course/holes/")
             .baseUrl("http://coursedata.alphaiot.com.cn:80/")
             .upJson(GsonUtils.toJson(params))
             .execute( object : SimpleCallBack<String>(){

                 override fun onStart() {

                 }

                 // Offline failures show the localized no-network text instead of the exception
                 // message.
                 override fun onError(e: ApiException) {
                     if (isAttach) {
                         if (!NetworkUtils.isConnected()) {
                             getBaseView().getError(e, context.getString(R.string.common_no_network));
                         } else {
                             getBaseView().getError(e, e.message);
                         }
                     }
                 }

                 override fun onSuccess(json: String) {
                     LogUtils.i(TAG,"getTrack-----onSuccess:${json}")
                     // The body arrives as a string and is parsed with the shared Gson; a response
                     // whose data is null never reaches the view.
                     val res=GsonFactory.getSingletonGson().fromJson(json,GolfCourseTrackRes::class.java)
                     if (isAttach && res.data!=null){
                         baseView.showTrackList(res.data)
                     }
                 }

                 override fun onCompleted() {

                 }

             })

     }

    /**
     * Sends the request list itself as the JSON body, without a wrapping map or alphaMd5Params2.
     */
    fun getTrack(data:List<GolfCourseTrackReq>){

        LogUtils.i(TAG,"diving-device/app/alpha/map/getAlphaMapByCourseId")
        EasyHttp.post("diving-device/app/alpha/map/getAlphaMapByCourseId")

            .upJson(GsonUtils.toJson(data))
            .execute( object : SimpleCallBack<String>(){

                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network));
                        } else {
                            getBaseView().getError(e, e.message);
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG,"getTrack-----onSuccess:${json}")
                    val res=GsonFactory.getSingletonGson().fromJson(json,GolfCourseTrackRes::class.java)
                    if (isAttach){
                        // res.data is forwarded exactly as parsed.
                        baseView.showTrackList(res.data)
                    }
                }

                override fun onCompleted() {

                }

            })

    }

    /**
     * Fills titles and fragments in step, so title i belongs to fragment i. Titles are zero-based
     * indexes: three holes give "0", "1", "2". The callback runs synchronously, and an empty list
     * yields empty collections.
     */
    fun getPreViewData(
        data: List<GolfCourseTrackRes.GolfCourseTrack.TrackHole>,
        function: (ArrayList<Fragment>, Array<String>) -> Unit
    ) {
        val listCode = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        data.forEachIndexed { index, activityDesc ->
            listCode.add(index.toString())
            fragments.add(GolfCourseTrackItemFragment.create().apply {
                setData(activityDesc)
            })
        }
        function.invoke(fragments, listCode.toTypedArray())
    }


    /**
     * Requests one hole's image with a request tied to lifecycleOwner. The raw bytes go to
     * showHoleImageData together with the caller's hole, view and yards, unchanged.
     */
    fun getHoleImg(
        lifecycleOwner :LifecycleOwner,
        courseId: String,
        holeIndex: Int,
        data: GolfCourseTrackRes.GolfCourseTrack.TrackHole,
        golfCourseView:GolfBallPathView,
        yards: MutableList<String>

    ) {
        val req  = LinkedHashMap<String, Any>()
        req["course_id"] = courseId
        req["hole_index"] = holeIndex
        val params = AlphaApiUtil.alphaMd5Params2(req)
        com.hjq.http.EasyHttp.post(lifecycleOwner)
            .server("http://coursedata.alphaiot.com.cn:80/")
            .api("api/v1/customer/course/hole_image/")
            .json(GsonUtils.toJson(params))
            .request(object : OnHttpListener<ByteArray> {
                override fun onHttpSuccess(result: ByteArray) {
                    LogUtils.i(TAG,"getHoleImg onHttpSuccess:${result}")
                    if (isAttach){
                        baseView.showHoleImageData(result,data, golfCourseView,yards)
                    }
                }

                override fun onHttpFail(throwable: Throwable) {
                    LogUtils.i(TAG,"getHoleImg onHttpFail:${throwable.message}")
                    if (isAttach) {
                        // Turns the Throwable into an ApiException, so both HTTP clients report
                        // failures through the same getError call.
                        val e = ApiException.handleException(throwable)
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                        } else {
                            getBaseView().getError(e, e.message)
                        }
                    }
                }

            })

    }

}
