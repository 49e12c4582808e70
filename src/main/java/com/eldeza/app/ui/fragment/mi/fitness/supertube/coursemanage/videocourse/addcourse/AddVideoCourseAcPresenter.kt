/*
 * Uploads a local media file as a multipart POST with percent progress, and submits a video course
 * as a JSON POST. Each call reports its outcome only through the lambdas the caller passes in. The
 * two calls are independent, and neither one calls the other. Server replies arrive as raw strings
 * and are parsed here, with the success flag compared to true so that a null flag counts as
 * failure. Any use of the view from BasePresenter is guarded by isAttach, and error text goes out
 * through getError.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.qs.UploadRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.videocourse.addcourse.bean.AddVideoCourseReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.body.UIProgressResponseCallBack
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class AddVideoCourseAcPresenter : BasePresenter<AddVideoCourseAcView>() {

    /**
     * Log tag used by addVideoCourse's LogUtils calls; upLoad logs nothing.
     */
    var TAG = "AddVideoCourseAcPresenter"

    //上传视频和视频封面
    fun upLoad(filePath: String?, onSuccess: (String?) -> Unit, onFailed: () -> Unit, onProgress: (Int) -> Unit) {
        // The file is sent under the form field "file", using its own name as the upload filename.
        val mediaFile = File(filePath)
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file", mediaFile, mediaFile.name,
                object : UIProgressResponseCallBack() {
                    override fun onUIResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                        // Multiplying by 100 in Long before dividing keeps the fraction. For
                        // example, 512000 * 100 / 2048000 = 25, whereas dividing first would give
                        // 0 until the upload is done.
                        val progress = (bytesRead * 100 / contentLength).toInt()
                        onProgress.invoke(progress)
                    }
                }
            )
            .execute(object : CallBack<String>() {
                override fun onSuccess(t: String?) {
                    // The singleton Gson from GsonFactory parses the reply. On success, data.link
                    // is the only value handed back to the caller.
                    val uploadRes: UploadRes = GsonFactory.getSingletonGson().fromJson(t, UploadRes::class.java)
                    if (uploadRes.success == true) {
                        onSuccess.invoke(uploadRes.data.link)
                    } else {
                        // onFailed runs before the view check, so the caller learns of the failure
                        // even when the view is detached. The server message is shown only if it
                        // is non-empty.
                        onFailed.invoke()
                        if (isAttach && !TextUtils.isEmpty(uploadRes.msg)) {
                            baseView.getError(uploadRes.msg)
                        }
                    }
                }

                override fun onStart() {}
                override fun onCompleted() {}
                override fun onError(e: ApiException) {
                    // When the presenter is detached, this returns before onFailed, so the caller
                    // gets no callback on a transport error.
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    // When attached, onFailed follows on every error, whether or not the
                    // no-network message was shown.
                    onFailed.invoke()
                }
            })
    }

    //上传视频课程
    fun addVideoCourse(request: AddVideoCourseReq, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // GsonUtils serializes the whole AddVideoCourseReq into the JSON body.
        EasyHttp.post("diving-fitness/app/programme/course/videoSubmit")
            .upJson(GsonUtils.toJson(request))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addVideoCourse onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addVideoCourse onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addVideoCourse getError e.code:${e.code}, e.message:${e.message}")
                    // Unlike upLoad, onFailed is invoked before the attach check, so the caller
                    // always hears about the error.
                    onFailed.invoke()
                    if (!isAttach) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addVideoCourse onSuccess json:${json}")
                    // Only a true success flag counts. A false or null flag sends onFailed and
                    // then result.msg to an attached view.
                    val result: NoDataResult = GsonUtils.fromJson(json, NoDataResult::class.java)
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
