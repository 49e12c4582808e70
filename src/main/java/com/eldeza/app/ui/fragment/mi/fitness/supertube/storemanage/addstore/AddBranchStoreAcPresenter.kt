/*
 * Presenter that sends the two network requests behind the add-branch screen as EasyHttp POSTs
 * with JSON bodies. Results go back through callbacks passed in by the caller. The view's getError
 * is used only for a no-network message or a failed coach-list response, and only while isAttach
 * is true. Responses arrive as raw strings and are parsed here into NoDataResult or
 * AddBranchGetCoachListRes, and success is decided by their success flag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.bean.AddBranchGetCoachListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.AddSubBranchReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.GetCoachListReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Description: 新增分店
 */
class AddBranchStoreAcPresenter : BasePresenter<AddBranchStoreAcView>() {
    var TAG: String = "AddBranchStoreAcPresenter";

    /**
     * 新增子门店
     */
    fun addSubBranch(
        subBranchName: String, trainerId: Long?, memberAccountId: Long?, onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        // The body carries the branch name plus the manager ids, which the screen sets to 0 when
        // no coach is chosen.
        EasyHttp.post("diving-fitness/app/admin/branch/add-branch")
            .upJson(
                GsonUtils.toJson(
                    AddSubBranchReq(
                        branchName = subBranchName,
                        memberAccountId = memberAccountId,
                        trainerId = trainerId
                    )
                )
            )
            .execute(object : SimpleCallBack<String>() {
                // onFailed runs on every transport or API error so the caller can close its wait
                // dialog; a toast is shown only when the device has no connection, and other
                // errors show no message here.
                override fun onError(e: ApiException) {
                    onFailed.invoke()
                    LogUtils.e(
                        TAG,
                        "addSubBranch getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addSubBranch onSuccess json:${json}")
                    // A response counts as success only when success is exactly true; false or
                    // null goes to onFailed with no message.
                    val dataRes: NoDataResult = GsonUtils.fromJson(json, NoDataResult::class.java)
                    if (dataRes.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                    }
                }

                override fun onStart() {
                    LogUtils.i(TAG, "addSubBranch onStart")
                }

                override fun onCompleted() {

                    LogUtils.i(TAG, "addSubBranch onCompleted")
                }
            })
    }

    /**
     * 获取教练列表
     */
    fun getCoachList(onSuccess: (List<CoachBean>) -> Unit) {
        // Sends fixed arguments 0L, 1 and 100 with an empty trainerName; only the records from
        // this one response reach the callback.
        EasyHttp.post("diving-fitness/app/admin/branch/page-trainer")
            .upJson(
                GsonUtils.toJson(
                    GetCoachListReq(
                        0L,
                        1,
                        100,
                        trainerName = ""
                    )
                )
            )
            .execute(object : SimpleCallBack<String>() {
                // Unlike addSubBranch, this has no failure callback, so on error the screen just
                // does not open the chooser; only a no-network toast may appear.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:${json}")
                    val dataRes = GsonFactory.getSingletonGson()
                        .fromJson(
                            json,
                            AddBranchGetCoachListRes::class.java
                        )
                    // On success the records list goes to the callback, and the screen handles the
                    // empty case; otherwise the server's msg is shown, but only while the view is
                    // attached.
                    if (dataRes.success == true) {
                        onSuccess.invoke(dataRes.data.records)
                    } else if (isAttach) {
                        baseView.getError(dataRes.msg)
                    }
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {

                    LogUtils.i(TAG, "getCoachList onCompleted")
                }
            })
    }
}
