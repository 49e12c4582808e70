/*
 * Sends edit-student and coach-list requests for the edit-student screen and reports each outcome
 * through callbacks the caller passes in. Both methods choose an endpoint from the "ROLE" value
 * stored in SPUtils, turn a request object into JSON and post it with EasyHttp. Any failure calls
 * the failure callback. The attached view gets an error message only when the server refuses an
 * edit, or when a request fails while the device has no network.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.editstudent

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AddStudentReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.GetCoachListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.GetCoachListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class EditStudentAcPresenter : BasePresenter<EditStudentAcView>() {


    var TAG: String = "EditStudentAcPresenter"

    /**
     * The callbacks run whether or not the view is attached. onFailed covers both transport errors
     * and replies whose success flag is not true.
     */
    fun editStudent(addStudentReq: AddStudentReq,
                   onSuccess : () -> Unit,
                    onFailed : () -> Unit
    ) {
        var requestUrl = "diving-fitness/app/admin/learner/edit"
        // Only an exact "superAdmin" keeps the admin endpoint; any other stored value, empty
        // included, uses the branch endpoint.
        if (SPUtils.getInstance().getString("ROLE") != "superAdmin") {
            requestUrl = "diving-fitness/app/branch/edit-learner"
        }
        EasyHttp.post(requestUrl)
            .upJson(
                GsonUtils.toJson(addStudentReq)
            )
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "editStudent onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "editStudent onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "editStudent getError e.code:" + e.code + ", e.message:" + e.message)
                    // This runs before the attach check, so the caller learns of the failure even
                    // after the view has detached.
                    onFailed.invoke()
                    if (isAttach()) {
                        // When the network is up, a failed request shows no message and is
                        // reported only through onFailed.
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "editStudent onSuccess json:$json")
                    val noDataResult = GsonUtils.fromJson(json, NoDataResult::class.java)
                    // Comparing with true makes a null success flag count as failure.
                    if (noDataResult.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            // The server's msg is passed on unchanged and may be null, which
                            // getError accepts.
                            getBaseView().getError(noDataResult.msg)
                        }
                    }
                }
            });
    }

    /**
     * 获取教练列表
     */
    fun getCoachList(learnerId: Long?=0,
                     branchId:Long?=0,
                     onSuccess : (List<CoachBean>) -> Unit,
                     onFailed : () -> Unit
    ) {
        var getCoachListReq : GetCoachListReq = GetCoachListReq(branchId,
            1, 10, learnerId, "")
        var requestUrl = "diving-fitness/app/admin/learner/page-list-trainer"
        // Same role rule as in editStudent, so both requests go to matching endpoints.
        if (SPUtils.getInstance().getString("ROLE") != "superAdmin") {
            requestUrl = "diving-fitness/app/branch/pageListTrainer"
        }
        EasyHttp.post(requestUrl)
            .upJson(
                GsonUtils.toJson(getCoachListReq)
            )
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                    // Unlike editStudent, the view message comes first and onFailed runs after it.
                    onFailed()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                    // This parses with GsonFactory's shared Gson rather than GsonUtils. A null
                    // response, data or records field is treated as failure.
                    val getCoachListRes = GsonFactory.getSingletonGson().fromJson(json,
                        GetCoachListRes::class.java)
                    val records = getCoachListRes?.data?.records
                    // An empty records list still counts as success and is passed to onSuccess.
                    if (records == null) {
                        onFailed()
                        return
                    }
                    onSuccess(records)
                }
            });

    }
}
