/*
 * Drives the plan-list screen's paged loading and three plan actions against the server, reporting
 * back through the attached MarathonPlanListActView. reload and loadMore set the shared paging
 * state (current, size, loadType) and then call getPlanList. getPlanList's callback routes into
 * loadSucceed or loadFailed, which end the refresh or load-more and pick the empty, data or error
 * view. updatePlanState, getDistributeState and stopPlan are separate requests that hand results
 * to caller-supplied lambdas rather than to the view. Every view call is guarded by isAttach(), so
 * view updates are skipped once the view detaches, while the lambdas still run.
 */
package com.eldeza.app.ui.fragment.mi.marathon.plan.planlist

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListReq
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.DistributeStateData
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.GetDistributeStateRes
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.MarathonPlanRes
import com.eldeza.app.ui.fragment.mi.marathon.plan.bean.UpdatePlanStateBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 马拉松计划列表
 */
class MarathonPlanListAcPresenter : BasePresenter<MarathonPlanListActView>() {

    private val TAG = "MarathonPlanListAcPresenter"

    /**
     * Next page number to request, starting at 1. reload resets it to 1 and each response with
     * data advances it by one, so after a failed request the next loadMore asks for the same page
     * again.
     */
    var current = 1
    /**
     * Page size sent with every list request and also used to work out whether more pages remain.
     */
    var size = 10
    /**
     * Mode of the request in flight. The callback reads this field when the response arrives, so a
     * reload or loadMore started before then changes how the earlier response is shown.
     */
    var loadType = LoadTypeEnum.REFRESH

    //刷新
    fun reload() {
        this.current = 1
        this.loadType = LoadTypeEnum.REFRESH
        getPlanList()
    }

    //加载更多
    fun loadMore() {
        // Leaves current alone: it relies on the previous successful response having already
        // advanced it to the next page.
        this.loadType = LoadTypeEnum.LOAD_MORE
        getPlanList()
    }

    /**
     * 获取计划列表
     */
    private fun getPlanList() {
        // The request body carries only the page number and page size.
        val request = TaskListReq(
            current = current,
            size = size
        )

        EasyHttp.post("diving-sport/app/sport/runnerPlan/list")
            .upJson(GsonUtils.toJson(request))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "getPlanList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "getPlanList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        this@MarathonPlanListAcPresenter.TAG,
                        "getPlanList getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // The no-network message appears only when the device is offline. Other
                    // failures reach the view only through loadFailed, which gets an empty message
                    // here and so shows no text.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    loadFailed("", loadType = loadType)
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "getPlanList onSuccess json:" + json)
                    // The body is parsed without checking a success flag; only whether data is
                    // present decides the outcome in loadSucceed.
                    val resultObject = GsonFactory.getSingletonGson().fromJson(json, MarathonPlanRes::class.java)
                    loadSucceed(resultObject)
                }
            })
    }

    //加载成功
    private fun loadSucceed(response: MarathonPlanRes) {
        if (response.data != null) {
            // Example with size 10 and total 25: page 1 gives 10 < 25 (more), page 2 gives 20 < 25
            // (more), page 3 gives 30 < 25, false, so load-more ends.
            val hasNextPage = current * size < response.data.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Advanced before the empty check, so even an empty refresh moves the next loadMore on
            // to page 2.
            current ++
            val mList = response.data.records
            // Only a refresh with no records shows the empty page. An empty load-more falls
            // through to showData with the null or empty list.
            if ((mList == null || mList.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    baseView.showEmpty()
                }
                return
            }
            if (isAttach()) {
                baseView.showData(response.data.total, mList, loadType)
            }
        } else {
            // A response without data is treated like a failed request, except that the server's
            // msg is shown if it is not empty.
            loadFailed(response.msg, loadType = loadType)
        }
    }

    /**
     * 完成刷新或者加载更多
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    //加载失败
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // Passes hasNextPage false, so the list stops offering load-more after a failure.
            baseView.finishRefreshOrLoadMore(loadType, false)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            // The error page is shown for both refresh and load-more failures.
            baseView.showError()
        }
    }

    /**
     * 更新课程状态
     */
    fun updatePlanState(
        requestList: List<UpdatePlanStateBean>,
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    ) {
        // The whole list is serialized as one JSON array body. onSuccess runs only when the server
        // reports success == true.
        EasyHttp.post("diving-sport/app/sport/runnerPlan/update-course")
            .upJson(GsonUtils.toJson(requestList))
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "updatePlanState onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "updatePlanState onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        this@MarathonPlanListAcPresenter.TAG,
                        "updatePlanState getError e.code:${e.code}, e.message:${e.message}"
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    // Runs whether or not the view is attached, unlike the view updates.
                    onFailed()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "updatePlanState onSuccess json:" + json)
                    val resultObject: NoDataResult = GsonFactory.getSingletonGson()
                        .fromJson(json, NoDataResult::class.java)
                    // Compared with true, so a missing or null flag counts as failure.
                    if (resultObject.success == true) {
                        onSuccess()
                    } else {
                        // On a server-side refusal, onFailed runs first and the server's msg is
                        // shown afterwards.
                        onFailed()
                        if (isAttach()) {
                            baseView.getError(resultObject.msg)
                        }
                    }
                }
            })
    }

    /**
     * 获取是否分配 ID
     */
    fun getDistributeState(onSuccess: (DistributeStateData?) -> Unit) {
        EasyHttp.get("diving-sport/app/sport/runnerPlan/undone-planMemberId")
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "getDistributeState onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "getDistributeState onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        this@MarathonPlanListAcPresenter.TAG,
                        "getDistributeState getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // When the request fails, onSuccess is never called and the caller gets no
                    // result; at most the offline message is shown.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "getDistributeState onSuccess json:" + json)
                    val resultObject: GetDistributeStateRes = GsonFactory.getSingletonGson()
                        .fromJson(json, GetDistributeStateRes::class.java)
                    // data may still be null on success and is passed to the caller as is.
                    if (resultObject.success == true) {
                        onSuccess(resultObject.data)
                    } else {
                        if (isAttach()) {
                            baseView.getError(resultObject.msg)
                        }
                    }
                }
            })
    }

    /**
     * 结束当前计划
     */
    fun stopPlan(planId: String?, onSuccess: () -> Unit) {
        // planId is sent as the planMemberId parameter of the PUT request.
        EasyHttp.put("diving-sport/app/sport/runnerPlan/stop")
            .params("planMemberId", planId)
            .execute(object : SimpleCallBack<String>() {

                override fun onStart() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "stopPlan onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "stopPlan onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        this@MarathonPlanListAcPresenter.TAG,
                        "stopPlan getError e.code:${e.code}, e.message:${e.message}"
                    )
                    // As in getDistributeState, a failed request never calls onSuccess; at most
                    // the offline message is shown.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(this@MarathonPlanListAcPresenter.TAG, "stopPlan onSuccess json:" + json)
                    val resultObject: NoDataResult = GsonFactory.getSingletonGson()
                        .fromJson(json, NoDataResult::class.java)
                    if (resultObject.success == true) {
                        onSuccess()
                    } else {
                        if (isAttach()) {
                            baseView.getError(resultObject.msg)
                        }
                    }
                }
            })
    }
}
