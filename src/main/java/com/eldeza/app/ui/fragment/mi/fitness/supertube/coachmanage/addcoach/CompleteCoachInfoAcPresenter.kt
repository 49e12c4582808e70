/*
 * Sends coach-related requests through EasyHttp and reports the results either to the attached
 * view or to lambdas the caller supplies. getSubBranchList loads branch records for
 * showSubBranchList. upLoad sends a file and returns the link from the response. addCoach and
 * editFitnessTrainer post an AddCoachReq as JSON. addCoach picks its endpoint by whether the
 * stored ROLE preference equals superAdmin, while editFitnessTrainer uses the same endpoint for
 * every role. Every request runs asynchronously, and each callback checks isAttach() before
 * touching baseView, so replies that arrive after the view detaches do not reach it.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.qs.UploadRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.AddCoachReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GetSubBranchRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class CompleteCoachInfoAcPresenter : BasePresenter<CompleteCoachInfoAcView>() {

    /**
     * The log tag used by the LogUtils calls in this class.
     */
    var TAG = "CompleteCoachInfoAcPresenter"

    /**
     * Posts with no body and parses the reply as GetSubBranchRes. The view receives the data list
     * as is, or null when that list is null or empty.
     */
    fun getSubBranchList() {
        // 创建 POST 请求
        EasyHttp.post("diving-fitness/app/admin/trainer/selectBranchList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getSubBranchList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getSubBranchList onCompleted")
                }
                override fun onError(e: ApiException) {
                    e.apply {
                        LogUtils.e(TAG, "getSubBranchList getError e.code:${code}, e.message:${message}")
                    }
                    // Every failure is logged, but the view is told only when the device has no
                    // network. Any other error, such as a server fault, produces no view call
                    // here.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        // 无网络时,提示无网络信息
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getSubBranchList onSuccess json:$json")
                    var res = GsonFactory.getSingletonGson().fromJson(json, GetSubBranchRes::class.java)
                    if (isAttach()) {
                        // Example: data = [] gives showSubBranchList(null), while a list holding
                        // two records is passed through unchanged.
                        if (res.data == null || res.data.isNullOrEmpty()) {
                            baseView.showSubBranchList(null)
                        }else {
                            baseView.showSubBranchList(res.data)
                        }
                    }
                }
            })
    }
    /**
     * Sends the file at filePath under the name fileName as the "file" parameter. The outcome
     * reaches the caller only through onSuccess or onFailed. The only view call is the no-network
     * message.
     */
    fun upLoad(filePath:String?, fileName:String?, onSuccess:(url:String) -> Unit, onFailed:() -> Unit)
    {
        // 创建 POST 请求
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file",File(filePath),fileName,null)
            .execute(object : CallBack<String>() {
                override fun onStart() {
                }
                override fun onCompleted() {
                }
                override fun onError(e: ApiException) {
                    // Here onFailed runs only while attached, unlike in addCoach, so a caller
                    // whose view has detached is not told the upload failed.
                    if (isAttach()) {
                        // 网络连接问题, 上传失败
                        if (!NetworkUtils.isConnected()){
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        onFailed()
                    }
                }
                override fun onSuccess(json: String?) {
                    var res = GsonFactory.getSingletonGson().fromJson(json, UploadRes::class.java)
                    if (isAttach()) {
                        // A null parse result and a response without data both count as failure;
                        // otherwise the caller receives data.link.
                        if (res?.data == null) {
                            onFailed()
                        } else {
                            onSuccess(res.data.link)
                        }
                    }
                }
            })
    }
    // 添加教练
    fun addCoach(addCoachReq: AddCoachReq, onSuccess:() -> Unit, onFailed:() -> Unit) {
        // 创建 POST 请求
        EasyHttp.post(if (SPUtils.getInstance().getString("ROLE") == "superAdmin") "diving-fitness/app/admin/trainer/addFitnessTrainer" else "diving-fitness/app/branch/add-trainer")
            .upJson(GsonUtils.toJson(addCoachReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addCoach onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addCoach onCompleted")
                }
                override fun onError(e: ApiException) {
                    e.apply {
                        LogUtils.e(TAG, "addCoach getError e.code:${code}, e.message:${message}")
                    }
                    // onFailed runs before the attach check, so the caller hears about the failure
                    // even after the view is gone. The no-network message is shown only while
                    // attached and offline.
                    onFailed()
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        // 无网络时,提示无网络信息
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addCoach onSuccess json:$json")
                    // The body is parsed as NoDataResult, and success is compared with true. So
                    // false and a missing value both go to onFailed, after which the server's msg
                    // is shown if the view is still attached.
                    var result = GsonUtils.fromJson(json,NoDataResult::class.java)
                    if (result.success == true) {
                        // The caller's onSuccess runs without an isAttach() check, so it must cope
                        // with a view that has already detached.
                        onSuccess()
                    }else{
                        onFailed()
                        if (isAttach()) {
                            // 提示服务端返回的错误信息
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }
    // 编辑教练
    fun editFitnessTrainer(addCoachReq: AddCoachReq, onSuccess:() -> Unit, onFailed:() -> Unit) {
        // 创建 POST 请求
        EasyHttp.post("diving-fitness/app/trainers/editFitnessTrainer")
            .upJson(GsonUtils.toJson(addCoachReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addCoach onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addCoach onCompleted")
                }
                override fun onError(e: ApiException) {
                    e.apply {
                        LogUtils.e(TAG, "addCoach getError e.code:${code}, e.message:${message}")
                    }
                    // This follows the same order as addCoach: the caller is notified first, and
                    // the view only when attached and offline.
                    onFailed()
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        // 无网络时,提示无网络信息
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
                // The body is parsed as in addCoach; only a success value of exactly true counts.
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addCoach onSuccess json:$json")
                    var result = GsonUtils.fromJson(json,NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess()
                    }else{
                        // On a rejected edit, onFailed runs whether or not the view is attached.
                        // The server message is passed to getError only while attached, and msg
                        // may be null.
                        onFailed()
                        if (isAttach()) {
                            // 提示服务端返回的错误信息
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }
}
