/*
 * Loads a paged list of fitness notices over HTTP and pushes each outcome into the attached
 * FitnessMessageAcView, and also offers one-off requests that report back through caller lambdas:
 * marking a notice read, fetching learner or trainer detail, and fetching role info. The list
 * state (current, size, loadType) is shared between reload/loadMore and the asynchronous
 * callbacks, which read it when the response arrives. reload must start a fresh list because
 * loadMore relies on current having been advanced by the previous successful page. Every view call
 * is guarded by isAttach(), so responses arriving after detach only log or invoke lambdas.
 */
package com.eldeza.app.ui.fragment.mi.fitness.message

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.ui.activity.lg.TAG as YZM_TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageListRes
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.SetMessageReadReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessMessageAcPresenter : BasePresenter<FitnessMessageAcView>() {
    private val TAG = "FitnessMessageAcPresenter"
    /**
     * 1-based number of the next page to request; it advances only after a response carrying data,
     * so a failed load-more retries the same page.
     */
    var current = 1
    var size = 10
    /**
     * Read by the callbacks at response time, not captured per request, so overlapping reload and
     * loadMore calls both report with whichever type was set last.
     */
    var loadType = LoadTypeEnum.REFRESH

    fun reload() {
        // Reset before requesting so the refresh fetches page 1 and later loadMore calls continue
        // from page 2.
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getMessageList()
    }

    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getMessageList()
    }

    private fun getMessageList() {
        // The page request body reuses TaskListReq, carrying only the page number and page size.
        val req = TaskListReq(current, size)
        EasyHttp.post("diving-fitness/app/member/notice/page-list")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMessageList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMessageList onCompleted")
                }

                // When offline the user gets the no-network text here and then, through
                // loadFailed, the not-connected view as well.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getMessageList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            getBaseView().getError(context.getString(R.string.common_no_network))
                        }
                    }
                    // Passes an empty message so loadFailed shows no text of its own; the
                    // network-state view still updates.
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getMessageList onSuccess json:" + json)
                    val res = GsonFactory.getSingletonGson()
                        .fromJson(json, FitnessMessageListRes::class.java)
                    loadSucceed(res)
                }
            })
    }

    //上拉刷新与下拉加载更多成功处理
    private fun loadSucceed(response: FitnessMessageListRes) {
        if (response.data != null) {
            // hasNextPage uses the page just loaded, before current is incremented: current=2,
            // size=10, total=25 gives 20 < 25, true; current=3 gives 30 < 25, false.
            finishRefreshOrLoadMore(loadType, (current * size) < response.data.total)
            current++
            val records = response.data.records
            // Only an empty first page shows the empty view; an empty load-more page still goes on
            // to showData.
            if (records.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    getBaseView().showEmpty()
                }
                return
            }
            records.forEach {
                // Each record's item type is copied from its notice type, so its row is chosen by
                // notice type.
                it.itemType = it.noticeType
            }
            if (isAttach()) {
                getBaseView().showData(response.data.total, records, loadType)
            }

        } else {
            // A response without data counts as failure and surfaces the server's msg.
            loadFailed(response.msg, loadType)
        }
    }

    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            getBaseView().finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    //刷新数据失败，网络错误/请求失败等
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // Ends the refresh or load-more with hasNextPage false, so no further page is offered
            // until the next reload.
            getBaseView().finishRefreshOrLoadMore(loadType, false)
            // An empty message is skipped, so transport errors show only the state view below.
            if (!TextUtils.isEmpty(errorMsg)) {
                getBaseView().getError(errorMsg)
            }
            // The offline view is chosen by the connection state at failure time, not by the
            // error's code.
            if (!NetworkUtils.isConnected()) {
                getBaseView().showNotConneted()
            } else {
                getBaseView().showError()
            }
        }
    }

    fun setMessageRead(it: FitnessMessageBean?, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // A null bean still sends the request, with every field null.
        val req = SetMessageReadReq(it?.noticeId, it?.noticeObjectId, it?.noticeType, it?.noticeObjectRole, it?.enterpriseId)
        EasyHttp.post("diving-fitness/app/member/notice/confirm")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "setMessageRead onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "setMessageRead onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "setMessageRead getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Only the offline case shows text; other transport errors reach the caller
                    // through onFailed alone.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "setMessageRead onSuccess json:" + json)
                    val result = GsonUtils.fromJson<NoDataResult>(json, NoDataResult::class.java)
                    // A null success flag counts as failure, just like false.
                    if (result.success == true) {
                        onSuccess.invoke()
                    } else {
                        // onFailed runs before the server message is shown, and it runs even when
                        // the view is detached.
                        onFailed.invoke()
                        if (isAttach()) {
                            getBaseView().getError(result.msg)
                        }
                    }
                }
            })
    }

    fun queryLeanerDetail(onSuccess: (QueryLeanerDetail) -> Unit, onFailed: () -> Unit) {
        EasyHttp.get("diving-fitness/app/learner/queryLeanerDetail")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onCompleted")
                }

                // Transport errors call onFailed; they also show a message when offline.
                // onFailed also runs when the server answers with a code other than 200.
                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "AddRoleAcPresenter getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:" + json)
                    val res = GsonFactory.getSingletonGson()
                        .fromJson(json, QueryLeanerDetail::class.java)
                    // Only code 200 counts as success; the whole parsed response, not a data
                    // field, goes to onSuccess.
                    if (res.code == 200) {
                        onSuccess.invoke(res)
                    } else {
                        onFailed.invoke()
                    }
                }
            })
    }

    /**
     * Same flow as queryLeanerDetail, against the trainers endpoint, except that a transport
     * error calls neither callback.
     */
    fun trainersQueryLeanerDetail(onSuccess: (QueryLeanerDetail) -> Unit, onFailed: () -> Unit) {
        EasyHttp.get("diving-fitness/app/trainers/queryLeanerDetail")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "AddRoleAcPresenter getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        getBaseView().getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:" + json)
                    val res = GsonFactory.getSingletonGson()
                        .fromJson(json, QueryLeanerDetail::class.java)
                    if (res.code == 200) {
                        onSuccess.invoke(res)
                    } else {
                        onFailed.invoke()
                    }
                }
            })
    }

    /**
     * Like queryLeanerDetail and unlike the trainers lookup, a transport error here also calls onFailed.
     */
    fun getRoleInfo(onSuccess: (RoleInfoBean) -> Unit, onFailed: () -> Unit) {
        EasyHttp.get("diving-fitness/app/role/info")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(YZM_TAG, "getRoleInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YZM_TAG, "getRoleInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        YZM_TAG,
                        "getRoleInfo onError code:" + e.code + ", message:" + e.message
                    )
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            // Uses a different no-network string resource than the other requests
                            // in this presenter.
                            getBaseView().getError(context.getString(R.string.IDS_map_no_net_content))
                        }
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(YZM_TAG, "getRoleInfo onSuccess json:" + json)
                    val res = GsonFactory.getSingletonGson().fromJson(json, RoleInfoRes::class.java)
                    // A null success flag counts as failure; on success only res.data goes to the
                    // caller.
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else {
                        onFailed.invoke()
                    }
                }
            })
    }

}
