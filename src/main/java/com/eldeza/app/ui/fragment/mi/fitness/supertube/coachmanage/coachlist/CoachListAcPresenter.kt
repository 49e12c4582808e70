/*
 * Manages a paged list of trainers and the trainer-management requests for a CoachListAcView.
 * reload and loadMore set the load type, with reload also resetting the page counter, then post a
 * request built from current, size and the filter fields. Each response goes through loadSucceed
 * or loadFailed, which report to the view. current is state shared across calls: it goes up by one
 * after every response that carries data, so each loadMore asks for the page after the last one
 * received. The branch list and the two delete calls report through caller callbacks instead, and
 * use the view only to show errors.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GetSubBranchRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachinfo.bean.DelCoachReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean.CoachListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean.CoachListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.BranchStoreBean
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CoachListAcPresenter : BasePresenter<CoachListAcView>() {

    /**
     * Page number for the next list request; starts at 1, is reset by reload and is advanced only
     * by loadSucceed.
     */
    var current = 1
    /**
     * Page size, also used with current to work out whether more pages remain.
     */
    var size = 10
    /**
     * startTime, endTime and trainerName are copied into every list request, so callers set them
     * before calling reload to filter the list.
     */
    var startTime: String=""
    var endTime: String=""
    var trainerName: String=""

    /**
     * Set by the latest reload or loadMore and read when the response arrives; a second call made
     * before the first returns overwrites it, and both responses then use the newer value.
     */
    var loadType: LoadTypeEnum = LoadTypeEnum.REFRESH

    /**
     * Starts again from page 1 so that the view replaces its list instead of appending to it.
     */
    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getCoachList()
    }

    /**
     * Leaves current unchanged because loadSucceed already moved it past the last page received.
     */
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getCoachList()
    }

    /** 获取支店教练列表 */
    private fun getCoachList() {
        val json = GsonUtils.toJson(CoachListReq(current,size,startTime,endTime,trainerName))
        EasyHttp.post("diving-fitness/app/admin/trainer/queryFitnessAdminTrainerList")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                // The no-network message is shown only when the device is offline; every error
                // still ends the refresh or load-more through loadFailed.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    loadFailed("", loadType)
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:$t")
                    // The parsed response is handed to loadSucceed, which decides between the
                    // data, empty and failure outcomes.
                    val result: CoachListRes = GsonFactory.getSingletonGson().fromJson(t, CoachListRes::class.java)
                    loadSucceed(result)
                }
            })
    }

    private fun loadSucceed(response: CoachListRes) {
        if (response.data != null) {
            // Checks whether the pages fetched so far cover the total; with size 10 and total 25,
            // page 1 gives 10<25 (more pages), page 2 gives 20<25 (more pages), page 3 gives 30<25
            // (none).
            val hasNextPage = current * size < response.data!!.total

            // Runs before current is incremented, so hasNextPage reflects the page just received.
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Increments even when the page is empty, so a later loadMore asks for the following
            // page.
            current += 1

            val list = response.data.records
            // The empty state is shown only on refresh; an empty load-more page still goes to
            // showData with an empty list.
            if ((list == null || list.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach())  baseView.showEmpty()
                return
            }

            if (isAttach()) baseView.showData(response.data.total,list, loadType)
        } else {
            // A response without data is handled the same way as a request error.
            loadFailed(response.msg, loadType)
        }
    }


    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum?, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    /**
     * Ends the refresh or load-more with no further page and switches the view to its error state;
     * does nothing when the view is detached.
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum?) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, false)
            baseView.showError()
        }
    }


    /** 获取子支店列表 */
    fun getSubBranchList(onSuccess: (list: List<BranchStoreBean>?) -> Unit, onFailed: () -> Unit) {

        // The request has no body and returns the branches for the caller to choose from.
        EasyHttp.post("diving-fitness/app/admin/trainer/selectBranchList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getSubBranchList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getSubBranchList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getSubBranchList getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed()
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "getSubBranchList onSuccess json:$t")
                    val result: GetSubBranchRes = GsonFactory.getSingletonGson().fromJson(t, GetSubBranchRes::class.java)
                    if (isAttach()) {
                        // Null and empty data both reach the caller as null, so there is only one
                        // case to check; when the view is detached, neither callback runs.
                        if (result.data.isNullOrEmpty()) {
                            onSuccess(null)
                        } else {
                            onSuccess(result.data)
                        }
                    }
                }
            })
    }

    /**  删除教练 */
    fun deleteCoach(trainerId: Long?, isAdmin: Int?,branchId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // Sends the identifiers as query parameters; a null argument is passed to params as a null
        // value.
        EasyHttp.get("diving-fitness/app/admin/trainer/deleteFitnessTrainer")
            .params("trainerId",trainerId?.toString())
            .params("isAdmin",isAdmin?.toString())
            .params("branchId",branchId?.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteCoach onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteCoach onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteCoach getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed()
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "deleteCoach onSuccess json:$t")
                    val result: NoDataResult = GsonUtils.fromJson(t, NoDataResult::class.java)
                    // Only an explicit true counts as success; false or a missing flag calls
                    // onFailed first and then shows the server's message.
                    if (result.success == true) {
                        onSuccess()
                    } else {
                        onFailed()
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }


    /** 《管理后台》删除教练或删除总部权限 */
    fun deleteAdminCoach(trainerId: Long?, branchId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // Sends the identifiers as a JSON body instead of query parameters, and handles the result
        // the same way as deleteCoach.
        val json = GsonUtils.toJson(DelCoachReq(trainerId,branchId))
        EasyHttp.post("diving-fitness/app/branch/delete-trainer")
            .upJson(json)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteAdminCoach onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteAdminCoach onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteAdminCoach getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    onFailed()
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG, "deleteAdminCoach onSuccess json:$t")
                    val result: NoDataResult = GsonUtils.fromJson(t, NoDataResult::class.java)
                    if (result.success == true) {
                        onSuccess()
                    } else {
                        onFailed()
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }


}
