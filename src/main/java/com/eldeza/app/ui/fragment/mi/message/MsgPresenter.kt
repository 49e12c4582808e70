package com.eldeza.app.ui.fragment.mi.message

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.reports.MsgDetailRes
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.ui.activity.lg.TAG as YZM_TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryLeanerDetail
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageListRes
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.SetMessageReadReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.taskmanage.tasklist.bean.TaskListReq
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MsgPresenter : BasePresenter<MsgView>() {

    private val TAG = "MsgPresenter"
    /**
     * 分页相关属性
     */
    var current: Int = 1
    /**
     * Page numbers start at 1; the general list and the fitness list keep separate page cursors.
     */
    var size: Int = 10
    var currentFit: Int = 1
    var sizeFit: Int = 10
    /**
     * Shared by both lists and read when a response arrives, not when its request was sent, so the
     * latest reload or loadMore call decides how either response is shown.
     */
    var loadType: LoadTypeEnum = LoadTypeEnum.REFRESH

    //刷新
    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        // The count and the first page are requested together; neither waits for the other.
        getCount()
        getMessageList()
    }
    //刷新
    fun reloadFit() {
        currentFit = 1
        loadType = LoadTypeEnum.REFRESH
        getCount()
        getFitMessageList()
    }

    //加载更多
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getMessageList()
    }
    //加载更多
    fun loadMoreFit() {
        loadType = LoadTypeEnum.LOAD_MORE
        getFitMessageList()
    }

    fun read(id: Long) {
        EasyHttp.put("diving-member/app/member/notice/read")
            .params("noticeId", id.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "readMessageError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Failures reach the view only when the device is offline; other errors are
                    // only logged.
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                // The count is fetched again after a notice is marked read, so showCount gets the
                // new totals.
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "readMessage onSuccess json:$json")
                    //刷新数据
                    getCount()
                }
            })
    }

    /**
     * A null bean sends a request whose fields are all null. onSuccess and onFailed run even when
     * the view is detached.
     */
    fun setMessageRead(bean: FitnessMessageBean?, onSuccess : () -> Unit, onFailed : () -> Unit) {
        val req = SetMessageReadReq(
            bean?.noticeId,
            bean?.noticeObjectId,
            bean?.noticeType,
            bean?.noticeObjectRole,
            bean?.enterpriseId
        )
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
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "setMessageRead onSuccess json:$json")
                    val result = GsonUtils.fromJson(json, NoDataResult::class.java)
                    // A successful HTTP call is not enough; the body's success flag must be true.
                    // When it is not, onFailed runs before the server message is shown.
                    if (result.success == true) {
                        //刷新数据
                        getCount()
                        onSuccess.invoke()
                    } else {
                        onFailed.invoke()
                        if (isAttach()) {
                            baseView.getError(result.msg)
                        }
                    }
                }
            })
    }

    fun detail(id: Long) {
        EasyHttp.get("diving-member/app/member/notice/detail")
            .params("noticeId", id.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getDetail getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getDetail onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val res: MsgDetailRes = gson.fromJson(json, MsgDetailRes::class.java)
                    baseView.showDetail(res)
                }
            })
    }

    fun queryLeanerDetail(onSuccess: (detail: QueryLeanerDetail) -> Unit, onFailed: () -> Unit) {
        EasyHttp.get("diving-fitness/app/learner/queryLeanerDetail")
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
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val detail: QueryLeanerDetail = gson.fromJson(json, QueryLeanerDetail::class.java)
                    // Success is decided by code 200 in the body, not by the HTTP callback alone.
                    if (detail.code == 200) {
                        onSuccess.invoke(detail)
                    } else {
                        onFailed.invoke()
                    }
                }
            })
    }

    fun getCount() {
        val token: String = SPUtils.getInstance().getString("TOKEN")
        // Without a stored token, no request is made and showCount is not called.
        if (token.isEmpty()) {
            //没登录
            return
        }

        // readAll sends the same fitnessFlag, taken from AllUtils.isFitness2() at call time.
        val fitness: Boolean = AllUtils.isFitness2()

        EasyHttp.get("diving-member/app/member/notice/count")
            .params("fitnessFlag", fitness.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCount onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCount onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "getCount getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getCount onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val count: NoticeCount = gson.fromJson(json, NoticeCount::class.java)
                    if (isAttach()) {
                        baseView.showCount(count)
                    }
                }
            })
    }

    // 获取消息列表
    private fun getMessageList() {
        val req = TaskListReq(current, size)
        EasyHttp.post("diving-member/app/member/notice/page")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMessageList onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getMessageList onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getMessageList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()){
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    // Passes an empty message because the offline text, when needed, was already
                    // sent above; loadFailed then picks the offline or generic error view.
                    loadFailed("", loadType)
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMessageList onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val res: MsgRes = gson.fromJson(json, MsgRes::class.java)
                    loadSucceed(res)
                }
            })
    }

    // 获取健身消息列表
    fun getFitMessageList() {
        val req = TaskListReq(currentFit, sizeFit)
        EasyHttp.post("diving-fitness/app/member/notice/page-list")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getMessageList onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getMessageList onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getMessageList getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()){
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                    loadFailed("", loadType)
                }
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getMessageList onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val res: FitnessMessageListRes = gson.fromJson(json, FitnessMessageListRes::class.java)
                    loadSucceedFit(res)
                }
            })
    }

    //查询自己在健身的角色
    fun getRoleInfo(onSuccess: (data: RoleInfoBean) -> Unit, onFailed: () -> Unit) {
        EasyHttp.get("diving-fitness/app/role/info")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(YZM_TAG, "getRoleInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(YZM_TAG, "getRoleInfo onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(YZM_TAG, "getRoleInfo onError code:" + e.code + ", message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.IDS_map_no_net_content))
                        }
                    }
                    onFailed.invoke()
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(YZM_TAG, "getRoleInfo onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val res: RoleInfoRes = gson.fromJson(json, RoleInfoRes::class.java)
                    // Only success == true hands data to onSuccess; any other value, including
                    // null, calls onFailed.
                    if (res.success == true) {
                        onSuccess.invoke(res.data)
                    } else {
                        onFailed.invoke()
                    }
                }
            })
    }

    fun readAll() {
        val fitness: Boolean = AllUtils.isFitness2()

        EasyHttp.put("diving-member/app/member/notice/readAll")
            .params("fitnessFlag", fitness.toString())
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    LogUtils.e(YZM_TAG, "readAll onError code:" + e.code + ", message:" + e.message)
                    if (isAttach()){
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.IDS_map_no_net_content))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(YZM_TAG, "readAll onSuccess json:$json")
                    val gson = GsonFactory.getSingletonGson()
                    val res: RoleInfoRes = gson.fromJson(json, RoleInfoRes::class.java)
                    // Only the reply's success flag is read; onReadAll fires only when it is true.
                    if (res.success == true) {
                        baseView.onReadAll()
                    }
                }
            })

    }

    // ------------------------响应处理-----------------------

    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        // Does nothing once the view is detached, including ending the refresh or load-more state.
        if (!isAttach()) {
            return
        }
        finishRefreshOrLoadMore(loadType,false)
        // An empty message is skipped, so callers that pass "" get only the offline or generic
        // error view.
        if (!TextUtils.isEmpty(errorMsg)) {
            baseView.getError(errorMsg)
        }
        if (!NetworkUtils.isConnected()) {
            baseView.showNotConneted()
        } else {
            baseView.showError()
        }
    }

    private fun loadSucceed(response: MsgRes) {
        // A reply without data counts as a failure, and its msg is passed to loadFailed to be
        // shown.
        if (response.data == null) {
            loadFailed(response.msg, loadType)
        } else {
            // Computed from the page just received, before current advances: with current = 2,
            // size = 10 and total = 25, 20 < 25 leaves a next page; at current = 3, 30 < 25 ends
            // loading more.
            val hasNextPage = current * size < response.data!!.total
            //刷新和加载更多完成
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Advances only after a reply with data, so a failed load retries the same page on the
            // next loadMore; reload resets it to 1.
            current += 1
            val list: MutableList<MsgRes.MsgBean.Records>? = response.data!!.records.toMutableList()
            // Only an empty first page shows the empty view; an empty later page still reaches
            // showData with a null or empty list.
            if (list.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                //刷新为空时为空界面
                if (isAttach()) {
                    baseView.showEmpty()
                }
            } else {
                if (isAttach()) {
                    baseView.showData(response.data!!.total,list,loadType)
                }
            }
        }
    }

    private fun loadSucceedFit(response: FitnessMessageListRes) {
        if (response.data == null) {
            loadFailed(response.msg, loadType)
        } else {
            // Same rule as the general list, against currentFit and sizeFit: currentFit = 1,
            // sizeFit = 10, total = 10 gives 10 < 10, so there is no next page.
            val hasNextPage = currentFit * sizeFit < response.data!!.total
            //刷新和加载更多完成
            finishRefreshOrLoadMore(loadType, hasNextPage)
            currentFit += 1
            val list: MutableList<FitnessMessageBean>? = response.data!!.records
            // Only an empty first page shows the empty view; an empty later page still reaches
            // showDataFit with a null or empty list, so rows already shown stay.
            if (list.isNullOrEmpty() && loadType == LoadTypeEnum.REFRESH) {
                //刷新为空时为空界面
                if (isAttach()) {
                    baseView.showEmpty()
                }
            } else {
                list?.forEach {
                    // Each item's itemType is set from its noticeType before the list is handed to
                    // the view.
                    it.itemType = it.noticeType
                }
                if (isAttach()) {
                    baseView.showDataFit(response.data!!.total,list,loadType)
                }
            }
        }
    }

    /**
     * Called before showData, showEmpty or the error views, so the refresh or load-more state ends
     * first.
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum,hasNextPage: Boolean) {
        if (!isAttach()) {
            return
        }
        baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
    }

}
