/*
 * Sends coach-editing requests over EasyHttp and routes their results back, either to
 * caller-supplied lambdas or to the attached EditCoachAcView. upLoad posts a local file as
 * multipart and yields its stored link. editCoach and editFitnessTrainer post an AddCoachReq as
 * JSON to two different endpoints and judge the outcome by the body's success flag, while
 * getSubBranchList fetches branches for the view. The methods share no state besides the log tag
 * and the base presenter's view attachment, and none depends on another having run first. View
 * calls are guarded by isAttach, and a lost connection is the only error case that produces a
 * message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.editcoach

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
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

class EditCoachAcPresenter : BasePresenter<EditCoachAcView>() {
    /**
     * Log tag for the edit and branch-list calls; upLoad writes no logs.
     */
    var TAG = "EditCoachAcPresenter"
    /**
     * Sends the file at filePath as the multipart part "file", named fileName, with no explicit
     * content type. Both lambdas fire only while the view is attached, so a result arriving after
     * detach is dropped and neither lambda is called.
     */
    fun upLoad(filePath: String, fileName: String, onSuccess: (String?) -> Unit, onFailed: () -> Unit) {
        EasyHttp.post("blade-resource/ceph/endpoint/put-file")
            .params("file", File(filePath), fileName, null)
            .execute(object : CallBack<String>() {
                override fun onStart() {

                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // A message is shown only when the device is offline; server or timeout
                        // errors reach the caller just through onFailed.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                        onFailed.invoke()
                    }
                }

                override fun onSuccess(json: String) {
                    val res = GsonFactory.getSingletonGson().fromJson(json, UploadRes::class.java)
                    if (isAttach()) {
                        // Passes the link field of the parsed UploadRes data, which the lambda
                        // accepts as nullable.
                        onSuccess.invoke(res.data.link)
                    }
                }

            })
    }

    /**
     * Posts the request as JSON to the admin trainer edit path. An HTTP-level success is not
     * enough, because the body's success flag decides which lambda runs.
     */
    fun editCoach(addCoachReq: AddCoachReq, onSuccess: () -> Unit, onFailed: () -> Unit) {
        EasyHttp.post("diving-fitness/app/admin/trainer/editFitnessTrainer").upJson(GsonUtils.toJson(addCoachReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "editCoach onStart")

                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "editCoach onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "editCoach getError e.code:" + e.code + ", e.message:" + e.message)
                    // Called before the attach check, so onFailed runs even after the view has
                    // detached, unlike in upLoad.
                    onFailed.invoke()
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "editCoach onSuccess json:" + json)
                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)
                    // Example: a body with success false and msg "x" calls onFailed, then shows
                    // "x" if the view is still attached. onSuccess itself runs without any
                    // attachment check.
                    if (result.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })
    }

    /**
     * Same request and result handling as editCoach, sent to the trainers path instead of the
     * admin one; its log lines are labelled addCoach.
     */
    fun editFitnessTrainer(addCoachReq: AddCoachReq, onSuccess: () -> Unit, onFailed: () -> Unit) {
        EasyHttp.post("diving-fitness/app/trainers/editFitnessTrainer").upJson(GsonUtils.toJson(addCoachReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addCoach onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addCoach onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addCoach getError e.code:" + e.code + ", e.message:" + e.message)
                    // As in editCoach, onFailed does not wait for the attach check.
                    onFailed.invoke()
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                // As in editCoach, the body is checked for a success flag; a missing flag counts
                // as failure.
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addCoach onSuccess json:" + json)
                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })
    }

    /**
     * Posts with no body and hands the branch list to the view. On error the view gets no list
     * call, only the offline message when that applies.
     */
    fun getSubBranchList() {
        EasyHttp.post("diving-fitness/app/admin/trainer/selectBranchList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getSubBranchList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getSubBranchList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getSubBranchList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getSubBranchList onSuccess json:" + json)
                    val res = GsonFactory.getSingletonGson().fromJson(json, GetSubBranchRes::class.java)
                    if (isAttach()) {
                        // Empty and missing lists both become null, so the view has a single
                        // no-data case; for example, data [] leads to showSubBranchList(null).
                        if (res.data.isNullOrEmpty()) {
                            getBaseView().showSubBranchList(null)
                        } else {
                            getBaseView().showSubBranchList(res.data)
                        }
                    }
                }

            })
    }
}
