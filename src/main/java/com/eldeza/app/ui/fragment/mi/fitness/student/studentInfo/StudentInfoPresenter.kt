/*
 * Loads a learner's detail record and uploads fitness data over EasyHttp, then passes the results
 * to the attached StudentInfoAcView. Each request runs asynchronously, and its callbacks check
 * isAttach() before touching the view, so a response that arrives after detach is dropped. When
 * the device is offline, errors are reported with the no-network string in place of the server
 * message. Uploads stamp the date index onto the data object before serializing it, and the
 * sportType is passed back so the view can tell which sport's upload finished.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.studentInfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.ui.fragment.mi.fitness.bean.FitnessData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class StudentInfoPresenter : BasePresenter<StudentInfoAcView>() {
    var TAG = "AddRoleAcPresenter"

    /**
     * GET with no parameters; the view gets a parsed QueryLeanerDetail on success or getError on
     * failure.
     */
    fun queryLeanerDetail() {
        EasyHttp.get("diving-fitness/app/learner/queryLeanerDetail")
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "AddRoleAcPresenter getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        // The offline check runs when the error arrives, not when the request was
                        // sent.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    // The singleton Gson parses the body; a null body yields null, and then the
                    // view is not called.
                    val detail = GsonFactory.getSingletonGson().fromJson(
                        json,
                        QueryLeanerDetail::class.java
                    ) as QueryLeanerDetail?
                    if (isAttach() && detail != null) {
                        baseView.queryLeanerDetail(detail)
                    }
                }
            })
    }

    /**
     * Sends the caller's FitnessData as the JSON body; sportType is only echoed back to the view
     * through upLoadFailed or uploadList.
     */
    fun getUploadList(sportType: String?, w: FitnessData?, dateIndex: String?) {
        LogUtils.i(TAG, "SportRecord-----getUploadList：" + GsonUtils.toJson(w))
        // This changes the caller's object, so the caller's FitnessData keeps dateIndex after the
        // call.
        w?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/fitness/data/upload")
            .upJson(GsonUtils.toJson(w))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                override fun onCompleted() {}
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // upLoadFailed fires on every error while attached, but getError is only
                        // called when offline; online failures are otherwise only logged.
                        getBaseView().upLoadFailed(sportType)
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(
                                e,
                                context.getString(R.string.common_no_network)
                            )
                            LogUtils.e(TAG, "SportRecord-----getUploadList-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "SportRecord-----getUploadList-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getUploadList-----onSuccess:$json")
                    val send: VerifyCodeSend? =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    // Success is reported whenever the request completes and the view is attached,
                    // without inspecting the parsed response.
                    if (isAttach()) {
                        baseView.uploadList(sportType)
                    }
                }
            })
    }
}
