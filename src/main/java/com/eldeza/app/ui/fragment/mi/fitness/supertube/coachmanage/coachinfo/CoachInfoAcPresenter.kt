/*
 * Requests a coach's details and deletes coaches over HTTP, passing results back through the
 * caller's lambdas and error text to the attached view. getCoachDetail parses the reply into
 * GetCoachInfoRes and hands its CoachBean to onSuccess. deleteCoach sends ids as GET query
 * parameters, while deleteAdminCoach posts a DelCoachReq JSON body. Both delete methods read a
 * NoDataResult and call exactly one of onSuccess or onFailed. EasyHttp runs each callback
 * asynchronously, and the view is touched only while isAttach is true.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.bean.DelCoachReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.bean.GetCoachInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CoachInfoAcPresenter : BasePresenter<CoachInfoAcView>() {
    /**
     * Log tag shared by every LogUtils call in the three requests.
     */
    var TAG = "CoachInfoAcPresenter"

    /**
     *  获取教练信息
     */
    fun getCoachDetail(
        trainerId: Long?,
        isAdmin: Int?,
        branchId: Long?,
        onSuccess: (item: CoachBean) -> Unit
    ) {
        // Each id goes out as a query parameter; with ?.toString() a null argument stays a null
        // value rather than becoming the text "null".
        EasyHttp.get("diving-fitness/app/admin/trainer/queryTrainerDetailsById").params("trainerId", trainerId?.toString()).params("isAdmin", isAdmin?.toString()).params("branchId", branchId?.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachDetail getError e.code:" + e.code + ", e.message:" + e.message)
                    // The error text reaches the view only when the view is attached: the
                    // no-network text when offline, otherwise the error message.
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e.message)
                        }
                    }

                }

                override fun onStart() {
                    LogUtils.i(TAG, "getCoachDetail onStart")
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(TAG, "getCoachDetail onSuccess json:$response")

                    // Gson fills fields reflectively, so data can still be null when the JSON has
                    // no data field even though the Kotlin type says otherwise.
                    val res = GsonFactory.getSingletonGson().fromJson(response, GetCoachInfoRes::class.java) as GetCoachInfoRes

                    val data = res.data
                    // Only the presence of data decides the outcome; success and code are not
                    // read. onSuccess runs even if the view has detached, while the error path
                    // checks isAttach.
                    if (data != null) {
                        onSuccess.invoke(data)
                    } else if (isAttach) {
                        baseView.getError(res.msg)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachDetail onCompleted")
                }
            })
    }

    /**
     * 删除教练
     */
    fun deleteCoach(
        trainerId: Long?,
        isAdmin: Int?,
        branchId: Long?,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        EasyHttp.get("diving-fitness/app/admin/trainer/deleteFitnessTrainer")
            .params("trainerId", trainerId?.toString())
            .params("isAdmin", isAdmin?.toString())
            .params("branchId", branchId?.toString())
            .execute(object : SimpleCallBack<String>() {
                // Unlike getCoachDetail, the view gets a message here only when offline. Other
                // request errors reach the caller solely through onFailed.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteCoach getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    // onFailed runs whether or not the view is attached, so the caller always
                    // learns the delete did not finish.
                    onFailed.invoke()
                }

                override fun onStart() {
                    LogUtils.i(TAG, "deleteCoach onStart")
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(TAG, "deleteCoach onSuccess json:$response")

                    val result =
                        GsonUtils.fromJson(response, NoDataResult::class.java) as NoDataResult
                    // Comparing with true makes a missing or null success count as failure. For
                    // example, {"success":null,"msg":"x"} calls onFailed and then shows "x".
                    if (result.success == true) {
                        onSuccess.invoke()

                    } else {
                        // onFailed is called before the server message goes to the view.
                        onFailed.invoke()
                        if (isAttach) {
                            baseView.getError(result.msg)
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteCoach onCompleted")
                }
            })
    }

    /**
     * 删除门店管理员下的教练
     */
    fun deleteAdminCoach(
        trainerId: Long?,
        branchId: Long?,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        // Unlike deleteCoach, this endpoint receives the ids in a POST JSON body built from
        // DelCoachReq, and it sends no isAdmin flag.
        val req = DelCoachReq(trainerId, branchId)
        EasyHttp.post("diving-fitness/app/branch/delete-trainer")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                // Same error handling as deleteCoach: a no-network message only when offline, then
                // always onFailed.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteAdminCoach getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onStart() {
                    LogUtils.i(TAG, "deleteAdminCoach onStart")
                }

                override fun onSuccess(response: String?) {
                    LogUtils.i(TAG, "deleteAdminCoach onSuccess json:$response")

                    val result =
                        GsonUtils.fromJson(response, NoDataResult::class.java) as NoDataResult
                    // As in deleteCoach, a null or false success goes to onFailed, and then msg is
                    // shown if the view is attached.
                    if (result.success == true) {
                        onSuccess.invoke()

                    } else {
                        onFailed.invoke()
                        if (isAttach) {
                            baseView.getError(result.msg)
                        }
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteAdminCoach onCompleted")
                }
            })
    }
}
