/*
 * Wraps three learner endpoints for the student info screen: fetching details, editing and
 * deleting. Each method builds an EasyHttp request and handles the raw JSON string in a
 * SimpleCallBack. The callback parses the string with Gson and reports back through the caller's
 * lambdas. Error text goes to the attached StudentInfoAcView through getError, and every view call
 * is guarded by isAttach(), so a response that arrives after detach leaves the view alone.
 * getStudentDetail chooses its endpoint from the ROLE value in SPUtils, so that value has to be
 * stored before the call.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.AddStudentReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentinfo.bean.GetStudentInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.studentlist.StudentBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class StudentInfoAcPresenter : BasePresenter<StudentInfoAcView>() {
    var TAG = "StudentInfoAcPresenter"

    // 获取学员信息接口
    fun getStudentDetail(learnerId: Long?,branchId: Long? ,onSuccess: (studentDetail: StudentBean) -> Unit) {
        val role = SPUtils.getInstance().getString("ROLE")
        // Only a role of exactly "superAdmin" selects the admin detail endpoint; any other value,
        // including an empty one, uses the branch endpoint.
        var url = if (role == "superAdmin") {
            // 超级管理员
            "diving-fitness/app/admin/learner/detail"
        } else {
            "diving-fitness/app/branch/learner-detail"
        }
        // The same learnerId and branchId parameters are sent to whichever endpoint was chosen.
        var postRequest = EasyHttp.get(url)
            .params("learnerId",learnerId?.toString())
            .params("branchId",branchId?.toString())
        postRequest.execute(object : SimpleCallBack<String?>() {
            override fun onStart() {
                LogUtils.i(TAG, "getStudentDetail onStart")
            }

            // Failures reach the view only while it is attached: offline gets the no-network
            // message, other errors the error message. onSuccess is not called.
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getStudentDetail getError e.code:" + e.code + ", e.message:" + e.message)

                // view回调
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        // 没有网络
                        baseView.getError(context.getString(R.string.common_no_network))
                        return
                    }
                    baseView.getError(e.message ?: "")
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "getStudentDetail onSuccess json:$json")

                // view回调
                val basePageRes = GsonFactory.getSingletonGson().fromJson(json, GetStudentInfoRes::class.java)
                onSuccess(basePageRes.data)

            }

            override fun onCompleted() {
                LogUtils.i(TAG, "getStudentDetail onCompleted")
            }

        })

    }

    // 编辑学员信息接口
    fun editStudent(addStudentReq: AddStudentReq, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // The whole AddStudentReq is serialized as the JSON body, and it always goes to the admin
        // edit endpoint whatever ROLE holds.
        var postRequest = EasyHttp.post("diving-fitness/app/admin/learner/edit")
            .upJson(GsonUtils.toJson(addStudentReq))
        postRequest.execute(object : SimpleCallBack<String?>() {
            override fun onStart() {
                LogUtils.i(TAG, "editStudent onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "editStudent getError e.code:" + e.code + ", e.message:" + e.message)
                // onFailed runs before the view check, so the caller hears of every transport
                // error. The view gets a message only when offline; other errors reach the screen
                // only through onFailed.
                onFailed()

                // view回调
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        // 没有网络
                        baseView.getError(context.getString(R.string.common_no_network))
                        return
                    }
                }
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "editStudent onSuccess json:$json")

                // view回调
                val basePageRes = GsonUtils.fromJson(json, NoDataResult::class.java)
                // Comparing with true makes a null success flag count as failure, so the server's
                // msg is sent to the view.
                if(basePageRes.success == true){
                    onSuccess()
                }else{
                    onFailed()
                    if (isAttach()) {
                        baseView.getError(basePageRes.msg)
                    }
                }

            }

            override fun onCompleted() {
                LogUtils.i(TAG, "editStudent onCompleted")
            }

        })

    }

    // 删除学员接口
    fun deleteStudent(learnerId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // learnerId is sent as a parameter on a DELETE request to the admin endpoint.
        var postRequest = EasyHttp.delete("diving-fitness/app/admin/learner/delete")
            .params("learnerId",learnerId?.toString())
        postRequest.execute(object : SimpleCallBack<String?>() {
            override fun onStart() {
                LogUtils.i(TAG, "getStudentDetail onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getStudentDetail getError e.code:" + e.code + ", e.message:" + e.message)

                // view回调
                if (isAttach()) {
                    // There is no return here, unlike the other two methods, so onFailed below
                    // runs for every error, after the no-network message when offline.
                    if (!NetworkUtils.isConnected()) {
                        // 没有网络
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
                onFailed()
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "getStudentDetail onSuccess json:$json")

                // view回调
                val basePageRes = GsonUtils.fromJson(json, NoDataResult::class.java)
                // The same success handling as editStudent: anything but true calls onFailed and
                // shows msg if the view is attached.
                if(basePageRes.success == true){
                    onSuccess()
                }else{
                    onFailed()
                    if (isAttach()) {
                        baseView.getError(basePageRes.msg)
                    }
                }
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "getStudentDetail onCompleted")
            }

        })

    }
}
