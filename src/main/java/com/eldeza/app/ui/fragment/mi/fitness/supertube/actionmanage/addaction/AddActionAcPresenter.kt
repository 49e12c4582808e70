/*
 * Backs the add-action screen with one local filter and three server calls: loading the
 * first-level categories, uploading an image file, and submitting the finished action as JSON.
 * Each request runs asynchronously through EasyHttp. Results go back through the lambdas the
 * caller passes in, while error messages go to the AddActionAcView through getError. Every path
 * that touches baseView checks isAttach() first, so a screen closed during a request is not
 * updated.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.qs.UploadBean
import com.eldeza.app.bean.qs.UploadRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.actionlist.bean.GetCategoryListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction.bean.AddActionReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionTypeBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.body.UIProgressResponseCallBack
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class AddActionAcPresenter: BasePresenter<AddActionAcView>() {
    /**
     * Log tag for the category and submit requests.
     */
    var TAG = "AddActionAcPresenter"

    /**
     * 获取选择训练部位
     */
    fun getChooseList(data:List<CourseActionTypeBean>):List<CourseActionTypeBean>{
        // Keeps only the parts marked chosen, in their original order; an empty or all-unchosen
        // list gives an empty list, and the input list itself is not changed.
        return data.filter { it.isChoose }
    }

    /**
     * 获取分类数据，一级分类
     */
    fun getCategoryList(onSuccess:(List<CourseActionTypeBean>)->Unit) {
        // GET with no parameters; the raw JSON string is parsed here rather than by the library,
        // so the server's own success flag decides between onSuccess and getError.
        EasyHttp.get("diving-fitness/app/programme/category/selectList")
            .execute(object: SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCategoryList onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getCategoryList onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCategoryList getError e.code:${e.code}, e.message:${e.message}")
                    // A lost connection is reported to the view as no network; other errors are
                    // reported with their message. onSuccess is never called here.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message.orEmpty())
                        }
                    }
                }
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCategoryList onSuccess json:${json}")
                    val res = GsonUtils.fromJson(json, GetCategoryListRes::class.java)
                    // success is nullable, so comparing with true treats a missing flag as a
                    // failure.
                    if(res.success == true){
                        onSuccess(res.data)
                    }else{
                        if (isAttach()) {
                            baseView.getError(res.msg)
                        }
                    }
                }
            })
    }

    /**
     * 上传图片
     */
    fun upLoad(filePath:String?,onSuccess:(UploadBean)->Unit,onFailed:()->Unit,onProgress:(Int)->Unit){
        // A null filePath (no cover could be made) fails at once, before any request is sent.
        val file = File(filePath ?: return onFailed())
        // The file is sent as a multipart part named file, with its own name as the filename, and
        // upload progress is reported through the callback passed with it.
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file", file, file.name, object : UIProgressResponseCallBack() {
                override fun onUIResponseProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                    // Multiplying by 100 before dividing keeps integer precision, and both values
                    // are Long, so large files do not overflow: 512 of 2048 bytes gives 51200 /
                    // 2048 = 25.
                    val progress = ((bytesWritten * 100) / contentLength).toInt()
                    onProgress(progress)
                }
            })
            .execute(object : CallBack<String>() {
                override fun onStart(){
                }
                override fun onCompleted() {}
                // A lost connection adds a no-network message; in either case onFailed then runs,
                // but only while the view is attached.
                override fun onError(e: ApiException) {
                    if (isAttach())  {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        onFailed()
                    }
                }
                override fun onSuccess(json: String?) {
                    // Parsed with the shared GsonFactory instance, while the other two calls parse
                    // with GsonUtils.
                    val res = GsonFactory.getSingletonGson().fromJson(json, UploadRes::class.java)
                    if(res.success == true){
                        onSuccess(res.data)
                    }else{
                        // onFailed runs before the message is shown, and an empty server message
                        // is not shown at all.
                        onFailed()
                        if(isAttach()&&!TextUtils.isEmpty(res.msg)){
                            baseView.getError(res.msg)
                        }
                    }
                }
            })
    }

    /**
     * 添加动作
     */
    fun addAction(request: AddActionReq, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // The whole request object is serialised into the JSON body.
        EasyHttp.post("diving-fitness/app/programme/action/actionSubmit")
            .upJson(GsonUtils.toJson(request))
            .execute(object: SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addAction onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "addAction onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addAction getError e.code:${e.code}, e.message:${e.message}")
                    // onFailed below runs whether or not the view is attached; the no-network
                    // message needs both an attached view and no connection.
                    if (isAttach()&&!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed()
                }
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addAction onSuccess json:${json}")
                    // Only the success flag and msg of the result are read.
                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)
                    if(result.success == true){
                        onSuccess()
                    }else{
                        onFailed()
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }
}
