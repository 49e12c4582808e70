/*
 * Loads the paged list of sub-branches with a JSON POST and deletes a branch with an HTTP DELETE,
 * reporting results to the attached view. The fields current, size and loadType are paging state
 * shared by every request: reload resets to the first page, loadMore keeps the current page
 * number, and both call getSubBranchList. A parsed response goes to loadSucceed, which stops the
 * refresh or load-more indicator, advances the page and shows data or the empty state. Errors and
 * responses without data go to loadFailed. deleteBranch leaves the paging state alone and reports
 * only through its callbacks.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.GetSubBranchListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.storelist.bean.GetSubBranchListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class BranchStoreListAcPresenter : BasePresenter<BranchStoreListAcView>() {

    var TAG = "BranchStoreListAcPresenter"

    /**
     * The 1-based page number for the next request. It only advances after a response that has
     * data, so a failed page is asked for again on the next loadMore.
     */
    var current = 1

    /**
     * The page size. It is sent with each request and also used in the hasNextPage arithmetic.
     */
    var size = 10

    /**
     * This is read when the response arrives, not when the request is sent. It tells the view
     * whether to replace or append the rows and which indicator to stop.
     */
    var loadType = LoadTypeEnum.REFRESH

    /**
     * 重新加载数据
     */
    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getSubBranchList()
    }

    /**
     * 加载更多 加载数据
     */
    fun loadMore() {
        // The page number is left unchanged because it already points past the last page that
        // loaded.
        loadType = LoadTypeEnum.LOAD_MORE
        getSubBranchList()
    }

    /**
     * 查询子门店类表
     */
    private fun getSubBranchList(
    ) {
        val req = GetSubBranchListReq(
            current = current,
            size = size,
        )

        EasyHttp.post("diving-fitness/app/admin/branch/page-list")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getSubBranchList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getSubBranchList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getSubBranchList getError e.code:${e.code}, e.message:${e.message}")
                    // The no-network text appears only while the view is attached and the device
                    // is offline. Other errors show no message text.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    // The empty errorMsg makes loadFailed skip getError, so it only stops the
                    // indicator and shows the error state.
                    loadFailed(
                        errorMsg = "",
                        loadType = loadType,
                    )
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getSubBranchList onSuccess json:$json")

                    // The whole parsed body is passed on, and loadSucceed decides between success
                    // and failure by checking whether data is null.
                    val response = GsonFactory.getSingletonGson().fromJson(json, GetSubBranchListRes::class.java)
                    loadSucceed(response)
                }
            })
    }

    /**
     * 加载数据成功
     */
    private fun loadSucceed(response: GetSubBranchListRes) {
        if (response.data != null) {
            // 是否还有更多页?
            val hasNextPage = current * size < response.data!!.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // 仅仅代表当前页
            current++

            if (response.data?.records.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    getBaseView().showEmpty()
                }
                return
            }

            if (isAttach()) {
                getBaseView().showData(
                    total = response.data!!.total,
                    lists = response.data!!.records,
                    loadType = loadType
                )
            }
        } else {
            // A missing data field counts as a failure, and the server msg is shown if it is not
            // empty.
            loadFailed(response.msg, loadType)
        }
    }

    /**
     * This wrapper skips the view call when the view is detached.
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            getBaseView().finishRefreshOrLoadMore(
                loadType = loadType,
                hasNextPage = hasNextPage
            )
        }
    }

    /**
     * It reports that there is no next page and always calls showError while the view is attached,
     * even after a load-more failure.
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            getBaseView().finishRefreshOrLoadMore(
                loadType = loadType,
                hasNextPage = false
            )

            if (!errorMsg.isNullOrEmpty()) {
                getBaseView().getError(errorMsg)
            }

            getBaseView().showError()
        }
    }

    fun deleteBranch(
        branchId: Long?,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        EasyHttp.delete("diving-fitness/app/admin/branch/delete")
            .params("branchId", branchId?.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteBranch onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteBranch onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "deleteBranch getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    // The callback runs even when the view is detached.
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteBranch onSuccess json:$json")

                    val response = GsonUtils.fromJson(json, NoDataResult::class.java)
                    // Comparing with true makes a null success count as a failure. In that case
                    // onFailed runs before the server msg is shown.
                    if (response.success == true) {
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(response.msg)
                        }
                    }
                }
            })
    }
}
