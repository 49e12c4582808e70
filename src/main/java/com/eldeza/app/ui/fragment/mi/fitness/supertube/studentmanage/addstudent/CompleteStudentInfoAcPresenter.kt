/*
 * Posts the add-student request and the coach-list request as JSON, picking an admin or branch
 * endpoint from the "ROLE" value stored in SPUtils. Results go to caller-supplied callbacks.
 * Failures may also reach the view's getError: a no-network message when a transport error occurs
 * while offline, or the server's msg when addStudent's response is not successful. The callbacks
 * always run, but getBaseView is only called while isAttach is true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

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

class CompleteStudentInfoAcPresenter : BasePresenter<CompleteStudentInfoAcView>() {
    var TAG = "CompleteStudentInfoAcPresenter"

    fun addStudent(
        addStudentReq: AddStudentReq,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        // Any ROLE other than exactly "superAdmin", including an empty or unset value, selects the
        // branch endpoint.
        val baseUrl = if (SPUtils.getInstance().getString("ROLE") == "superAdmin") "diving-fitness/app/admin/learner/add"
        else "diving-fitness/app/branch/add-learner"
        EasyHttp.post(baseUrl).upJson(GsonUtils.toJson(addStudentReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addStudent onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addStudent onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "addStudent getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // onFailed fires before the view check, so the caller learns of the failure
                    // even when the view is detached; if the device is still connected, the
                    // presenter shows no message at all.
                    onFailed.invoke()
                    if (isAttach && !NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addStudent onSuccess json:" + json)
                    val res: NoDataResult = GsonUtils.fromJson(json, NoDataResult::class.java)
                    // Comparing with true makes a null success count as failure, so onFailed runs
                    // and the server msg (possibly null) is passed to the view.
                    if (res.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach) {
                            getBaseView().getError(res.msg)

                        }
                    }
                }

            })

    }

    /**
     * 获取教练列表
     */
    fun getCoachList(
        learnerId: Long? = 0,
        branchId: Long? = 0,
        onSuccess: (List<CoachBean>) -> Unit,
        onFailed: () -> Unit,
    ) {
        // Only the first page of at most ten trainers is requested with an empty name filter, and
        // this method never asks for further pages.
        val getCoachListReq = GetCoachListReq(
            branchId = branchId,
            current = 1,
            size = 10,
            learnerId = learnerId,
            trainerName = ""
        )

        val baseUrl = if (SPUtils.getInstance().getString("ROLE") == "superAdmin")
            "diving-fitness/app/admin/learner/page-list-trainer"
        else
            "diving-fitness/app/branch/pageListTrainer"
        EasyHttp.post(baseUrl)
            .upJson(GsonUtils.toJson(getCoachListReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCoachList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Unlike addStudent, the no-network message is sent to the view before
                    // onFailed runs here.
                    if (isAttach && !NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            context.getString(R.string.common_no_network)
                        )
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:" + json)
                    // Decodes with GsonFactory's shared Gson instead of GsonUtils.
                    val res: GetCoachListRes = GsonFactory.getSingletonGson().fromJson(
                        json,
                        GetCoachListRes::class.java
                    )
                    // The response's success flag is not checked. A missing data or records field
                    // leads to onFailed, while an empty records list still reaches onSuccess.
                    val records = res?.data?.records
                    if (records == null) {
                        onFailed.invoke()
                        return
                    }
                    onSuccess.invoke(records)
                }

            })
    }
}
