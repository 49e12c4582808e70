/*
 * Sends four HTTP requests through EasyHttp for a plan detail view: plan detail, plan
 * distribution, stopping a plan and the distribute state. Each one parses the response string with
 * Gson into a typed result and passes the data to the caller's callback only when success is true.
 * Failures reach the attached view through getError, and for plan detail also through showError.
 * Success callbacks run without checking that the view is still attached.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.plandetail

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.DistributeStateData
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.GetDistributeStateRes
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.GetMarathonPlanDetailRes
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanDataBean
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.PlanDistributeData
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.PlanDistributeReq
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.PlanDistributeRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MarathonPlanDetailAcPresenter : BasePresenter<MarathonPlanDetailActView>() {
    private val TAG = "MarathonPlanDetailAcPresenter"
    /**
     * userPlanFlag  是否是进入用户已经拥有的计划  0 不是已拥有的  1 是已拥有的（即参与的）
     */
    fun getPlanDetail(planId: String?, userPlanFlag: Int?, onSuccess: Function1<MarathonPlanDataBean, Unit>) {
        // A userPlanFlag of 0 selects the plain detail endpoint and sends the id as planId; null
        // or any other value selects user-plan-detail and sends the same string as planMemberId.
        // For example, flag 1 with id "42" sends planMemberId=42 to user-plan-detail.
        EasyHttp.get(if (userPlanFlag == null || userPlanFlag != 0) "diving-sport/app/sport/runnerPlan/user-plan-detail" else "diving-sport/app/sport/runnerPlan/detail")
            .params(if (userPlanFlag == null || userPlanFlag != 0) "planMemberId" else "planId", planId).execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getPlanDetail onStart")
                }
                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getPlanDetail onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(json, GetMarathonPlanDetailRes::class.java)
                    // Comparing with true treats a null success flag as a failure.
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else {
                        // A failed response shows the error state and passes the server message to
                        // the view.
                        if (isAttach) {
                            baseView.showError()
                            baseView.getError(res.msg)
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getPlanDetail getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach) {
                        // When offline, the view first gets the no-network string. showError is
                        // called for every error while attached, so other failures show the error
                        // state without a message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                        baseView.showError()
                    }
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getPlanDetail onCompleted")
                }
            })
    }
    /**
     * Posts the chosen date and planId as a JSON body built from PlanDistributeReq and hands the
     * returned PlanDistributeData to onSuccess.
     */
    fun planDistribute(date: String, planId: String?, onSuccess: Function1<PlanDistributeData, Unit>) {
        val req = PlanDistributeReq(date, planId)
        EasyHttp.post("diving-sport/app/sport/runnerPlan/distribute").upJson(GsonUtils.toJson(req)).execute(object : SimpleCallBack<String?>() {
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "planDistribute getError e.code:" + e.code + ", e.message:" + e.message)
                if (isAttach) {
                    // Unlike getPlanDetail, a transport error here only reports the no-network
                    // message; when a connection exists, the view receives nothing.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
            }
            override fun onStart() {
                LogUtils.i(TAG, "planDistribute onStart")
            }
            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "planDistribute onSuccess json:$json")
                val res = GsonFactory.getSingletonGson().fromJson(json, PlanDistributeRes::class.java)
                if (res.success == true) {
                    onSuccess.invoke(res.data)
                } else {
                    if (isAttach) {
                        baseView.getError(res.msg)
                    }
                }
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "planDistribute onCompleted")
            }
        })
    }
    /**
     * Stops a plan with a PUT that sends the given id as planMemberId. Success runs a callback
     * with no arguments, and failure passes result.msg to the view.
     */
    fun stopPlan(planId: String?, onSuccess: Function0<Unit>) {
        EasyHttp.put("diving-sport/app/sport/runnerPlan/stop").params("planMemberId", planId).execute(object : SimpleCallBack<String?>() {
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "stopPlan getError e.code:" + e.code + ", e.message:" + e.message)
                if (isAttach) {
                    // Uses the same offline-only error reporting as planDistribute.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
            }
            override fun onCompleted() {
                LogUtils.i(TAG, "stopPlan onCompleted")
            }

            override fun onStart() {
                LogUtils.i(TAG, "stopPlan onStart")
            }
            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "stopPlan onSuccess json:$json")
                val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                if (result.success == true) {
                    onSuccess.invoke()
                } else {
                    if (isAttach) {
                        baseView.getError(result.msg)
                    }
                }
            }
        })
    }
    /**
     * Fetches the distribute state with no parameters. The callback type matches
     * DistributeStateHandler, so an instance of it can be passed directly.
     */
    fun getDistributeState(onSuccess: Function1<DistributeStateData, Unit>) {
        EasyHttp.get("diving-sport/app/sport/runnerPlan/undone-planMemberId").execute(object : SimpleCallBack<String?>() {
            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getDistributeState getError e.code:" + e.code + ", e.message:" + e.message)
                if (isAttach) {
                    // As with the other write requests, only the offline case reaches the view on
                    // a transport error.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }
            }
            override fun onStart() {
                LogUtils.i(TAG, "getDistributeState onStart")
            }
            override fun onCompleted() {
                LogUtils.i(TAG, "getDistributeState onCompleted")
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "getDistributeState onSuccess json:$json")
                val res = GsonFactory.getSingletonGson().fromJson(json, GetDistributeStateRes::class.java)
                // A failed response reaches the view only as a message, and the callback is not
                // run.
                if (res.success == true) {
                    onSuccess.invoke(res.data)
                } else {
                    if (isAttach) {
                        baseView.getError(res.msg)
                    }
                }
            }
        })
    }
}
