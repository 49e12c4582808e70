/*
 * Sends the reminder screen's server requests: getRemindState fetches the saved switch and time,
 * and setRemindTime stores new ones. Both parse the JSON body themselves with Gson. When the
 * success flag is true, control passes to the caller's lambda. A false flag or a request error
 * goes to the view's getError instead, but only while a view is attached. The success lambdas run
 * without that attach check.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.remind

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.GetRemindStateRes
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.PlanRemindSettingReq
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.RemindStateData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PlanRemindSettingAcPresenter : BasePresenter<PlanRemindSettingActView>() {
    private val TAG = "PlanRemindSettingAcPresenter"

    //提醒设置详情
    fun getRemindState(planId: String?, onSuccess: (data: RemindStateData) -> Unit) {
        // The plan id is sent as the planMemberId query parameter.
        EasyHttp.get("diving-sport/app/sport/runnerPlan/remind-detail")
            .params("planMemberId", planId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getRemindState onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getRemindState onCompleted")
                }

                // The view is told of every request error. Offline gets the no-network text.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getRemindState getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach) {
                        baseView.getError(
                            if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network)
                            else e.message.orEmpty()
                        )
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getRemindState onSuccess json:$json")
                    val res = GsonFactory.getSingletonGson().fromJson(
                        json,
                        GetRemindStateRes::class.java
                    )
                    // res.data is handed to the caller as parsed, with no isAttach check before
                    // the lambda runs.
                    if (res.success == true) {
                        onSuccess.invoke(
                            res.data
                        )
                    } else {
                        // A failure reported by the server passes its msg to the view, which then
                        // closes the screen.
                        if (isAttach) baseView.getError(res.msg)
                    }
                }
            })
    }

    //配置提醒
    fun setRemindTime(
        planId: String?,
        remind: Boolean,
        time: String,
        onSuccess: () -> Unit
    ) {
        // The switch is sent as 1 or 0 and seconds are appended, so "07:30" goes out as
        // "07:30:00", the form that getRemindState's caller trims back.
        val req = PlanRemindSettingReq(
            planId,
            if (remind) 1 else 0,
            "$time:00"
        )
        // The request object is serialised to JSON and sent as the POST body.
        EasyHttp.post("diving-sport/app/sport/runnerPlan/remind-setting").upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "setRemindTime onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "setRemindTime onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "setRemindTime getError e.code:${e.code}, e.message:${e.message}")
                    // As in getRemindState, every error reaches the view. The screen's
                    // wait dialog is dismissed only by onSuccess or getError.
                    if (isAttach) {
                        baseView.getError(
                            if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network)
                            else e.message.orEmpty()
                        )
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "setRemindTime onSuccess json:$json")
                    val res =
                        GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    // NoDataResult is read only for its success flag and msg.
                    if (res.success == true) {
                        onSuccess.invoke()
                    } else {
                        if (isAttach) baseView.getError(res.msg)
                    }
                }
            })
    }
}
