/*
 * Loads a paged list of action categories for the view and sends delete, add-or-edit and
 * batch-edit requests for them. reload and loadMore set the paging state and call
 * getActionTypeList. Its callback drops any reply that is not from the latest request, then passes
 * the parsed reply to loadSucceed or loadFailed, which drive the view. The fields current, size
 * and loadType are shared across calls and read when the reply arrives. The three edit calls
 * report through caller-supplied lambdas and touch the view only to show errors, and only while
 * attached.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean.AddActionTypeReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean.EditBatchTypeReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean.GetActionTypeListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.typemanage.bean.GetActionTypeListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ActionTypeManageAcPresenter : BasePresenter<ActionTypeManageAcView>() {
    /**
     * Page number for the next list request, starting at 1; loadSucceed advances it after each
     * reply that has data.
     */
    var current = 1
    /**
     * Page size sent with each request; also used with current to work out hasNextPage.
     */
    var size = 10
    /**
     * Kind of the latest list request, read when its reply arrives and passed to the view.
     */
    var loadType = LoadTypeEnum.REFRESH
    var categoryName: String? = ""

    // Identifies the latest list request; responses to earlier requests are ignored.
    private var requestSeq = 0

    /**
     * Resetting current to 1 first means a refresh always asks for the first page, however many
     * pages were loaded before.
     */
    public fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getActionTypeList()
    }

    /**
     * Leaves current as it is, because loadSucceed has already moved it one past the last page
     * received.
     */
    public fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getActionTypeList()
    }

    /**
     * 获取动作库分类列表
     */
    private fun getActionTypeList() {
        val params =
            GetActionTypeListReq(current, size)
        // Pre-increment gives the first request 1; the callback captures its own seq to compare
        // against the field later.
        val seq = ++requestSeq

        EasyHttp.post("diving-fitness/app/programme/category/queryPageList")
            .upJson(GsonUtils.toJson(params))
            .execute(object :
                SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getActionTypeList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getActionTypeList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getActionTypeList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // A stale failure must not finish the loading state or empty the list for a
                    // newer request still in flight.
                    if (seq != requestSeq) return
                    // The no-network text appears only when the device is offline; for other
                    // errors loadFailed gets an empty message and shows no text.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getActionTypeList onSuccess json:$json")
                    if (seq != requestSeq) return
                    val res =
                        GsonFactory.getSingletonGson().fromJson(json, GetActionTypeListRes::class.java)
                    loadSucceed(res)
                }
            })
    }

    /**
     * 获取信息成功
     */
    private fun loadSucceed(response: GetActionTypeListRes) {
        if (response.data != null) {
            // 已加载条数小于总数时才允许加载下一页
            val hasNextPage = current * size < response.data.total
            // Runs before current++ so the check uses the page just received. Example: current 2,
            // size 10, total 25 gives 20 < 25, so true; on the next page 30 < 25 is false.
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Advances even when records are empty, so the next loadMore asks for the following
            // page.
            current++
            val data = response.data.records
            // An empty first page shows the empty layout; an empty load-more page still goes to
            // showData with its empty list.
            if (data.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    getBaseView().showEmpty()
                }
                return
            }
            if (isAttach()) {
                getBaseView().showData(response.data.total, data, loadType)
            }
        } else {
            // A reply with no data counts as a failure and shows the server's msg text, if there
            // is one.
            loadFailed(response.msg, loadType)
        }
    }

    /**
     * 完成刷新
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        // Each view call is guarded because the reply may arrive after the view has detached.
        if (isAttach()) {
            getBaseView().finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    /**
     * 加载数据失败
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        // When detached, nothing here runs: no finish, no message, no empty layout.
        if (isAttach()) {
            getBaseView().finishRefreshOrLoadMore(loadType, false)
            // An empty message is skipped, so after a network error only the no-network text from
            // onError is shown.
            if (!TextUtils.isEmpty(errorMsg)) {
                getBaseView().getError(errorMsg)
            }
            // Runs only when a refresh fails; a failed load-more keeps the loaded list.
            if (loadType == LoadTypeEnum.REFRESH) {
                getBaseView().showEmpty()
            }
        }
    }

    /**
     * 删除动作分类
     */
    fun deleteActionType(actionCategoryId: Long?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        EasyHttp.get("diving-fitness/app/programme/category/delete")
            .params("actionCategoryId", actionCategoryId.toString())
            .execute(object :
                SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "deleteActionType onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "deleteActionType onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "deleteActionType getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // onFailed below runs whether or not the view is attached; only the view call
                    // is guarded.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "deleteCourse onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    // Comparing with true means a missing success flag counts as failure.
                    if (result.success == true) {
                        // 删除成功
                        onSuccess.invoke()
                    } else {
                        // The caller's onFailed runs before the server message is shown on the
                        // view.
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })
    }

    /**
     * 新增动作分类
     */
    fun addActionType(actionCategoryId: Long?, actionTypeName: String, sort: Int, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // Arguments go in by position as id, sort, name, so this order must follow the
        // AddActionTypeReq constructor.
        val params = AddActionTypeReq(actionCategoryId, sort, actionTypeName)
        // The same edit endpoint is posted to whatever actionCategoryId holds; the request body
        // carries the id.
        EasyHttp.post("diving-fitness/app/programme/category/edit")
            .upJson(GsonUtils.toJson(params))
            .execute(object :
                SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addActionType onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addActionType onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "addActionType getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addActionType onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (result.success == true) {
                        // 成功
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })
    }

    /**
     * The whole list is sent as one JSON array in a single request, and one result covers every
     * item.
     */
    fun editActionType(list: List<EditBatchTypeReq>, onSuccess: () -> Unit, onFailed: () -> Unit) {
        EasyHttp.post("diving-fitness/app/programme/category/editBatch")
            .upJson(GsonUtils.toJson(list))
            .execute(object :
                SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "editActionType onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "editActionType onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "editActionType getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "editActionType onSuccess json:$json")
                    // Parses with GsonUtils, unlike the other handlers here, which use the
                    // GsonFactory singleton; both read the reply into NoDataResult.
                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)

                    // As in the other handlers, only an explicit true success flag counts as
                    // success.
                    if (result.success == true) {
                        // 修改成功
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })
    }
}
