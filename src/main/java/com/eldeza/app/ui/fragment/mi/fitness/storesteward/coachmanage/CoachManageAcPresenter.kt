/*
 * Fetches the coach list for one branch a page at a time and feeds the results to
 * CoachManageAcView. reload and loadMore set the load type, and reload also rewinds to page 1.
 * Both then post a JSON CoachListReq carrying the page, page size, name filter and branch id, and
 * the reply is parsed into CoachManageRes and routed to loadSucceed or loadFailed. current,
 * loadType, trainerName and branchId are shared mutable fields that are read when each request is
 * built, so the activity must set them before calling reload.
 */
package com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage

import android.text.TextUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.storesteward.coachmanage.bean.CoachManageRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.coachlist.bean.CoachListReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CoachManageAcPresenter : BasePresenter<CoachManageAcView>() {

    /**
     * Page to request next: reload sets it to 1 and each successful reply increments it. A failure
     * leaves it unchanged, so the next loadMore asks for the same page again.
     */
    var current: Int = 1
    var size: Int = 10
    var trainerName: String = ""
    var loadType: LoadTypeEnum = LoadTypeEnum.REFRESH
    var branchId: Long? = 0
    private var requestSeq = 0

    /**
     * 重新加载数据
     */
    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getCoachList()
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getCoachList()
    }

    /**
     * 获取列表数据
     */
    private fun getCoachList() {
        // Replies to a request superseded by a later reload or loadMore call are ignored.
        val seq = ++requestSeq
        val req = CoachListReq(
            current = current,
            size = size,
            trainerName = trainerName,
            branchId = branchId,
        )
        //请求接口
        EasyHttp.post("diving-fitness/app/branch/page-list")
            .upJson(GsonUtils.toJson(req))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getCoachList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getCoachList onCompleted")
                }

                // onError hands loadFailed an empty message, so the only toast on this path is the
                // no-network one; loadFailed then shows the error status.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getCoachList getError e.code:${e.code}, e.message:${e.message}")
                    if (seq != requestSeq) return
                    // 网络连接不可用
                    if (isAttach() && !NetworkUtils.isConnected()) {
                        baseView.getError(context.getString(R.string.common_no_network))
                    }
                    // 加载失败
                    loadFailed("", loadType)
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getCoachList onSuccess json:${json}")
                    if (seq != requestSeq) return
                    val res: CoachManageRes =
                        GsonFactory.getSingletonGson().fromJson(json, CoachManageRes::class.java)
                    // loadSucceed treats a reply without data or without total as a failure and
                    // shows response.msg. Otherwise hasNextPage compares current * size with total
                    // before current is incremented: with size 10 and total 25, pages 1 and 2
                    // report more data (10 and 20 are below 25), and page 3 reports none (30 is
                    // not).
                    loadSucceed(res)
                }
            }
            )
    }

    /**
     * 加载成功
     */
    private fun loadSucceed(response: CoachManageRes) {
        // 校验数据
        response.data?.let { data ->
            response.data?.total?.let{ total ->
                // 是否有更多数据，计算数据总页数，判断当前页是否小于页数
                val hasNextPage: Boolean = current * size < total
                // 刷新完成
                finishRefreshOrLoadMore(loadType, hasNextPage)
                // 自增页码
                current++
                val records = data.records

                // An empty first page shows the empty view instead of an empty list; because let
                // is inline, this return leaves loadSucceed itself.
                if ((records == null || records.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                    if (isAttach()) {
                        baseView.showEmpty()
                    }
                    return
                }
                if (isAttach()) {
                    baseView.showData(
                        total,
                        records!!,
                        loadType
                    )
                }
            }
        } ?: loadFailed(response.msg, loadType)
    }

    /**
     * 完成刷新或加载
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    /**
     * 加载失败
     *
     * @param errorMsg 错误信息
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        // Any failure ends the indicator as if no further page existed and replaces the list with
        // the error status, even when only a load-more failed.
        if (isAttach()) {
            // 刷新失败
            baseView.finishRefreshOrLoadMore(loadType, false)
            // 显示错误信息
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg)
            }
            // 状态视图为错误
            baseView.showError()
        }
    }

}
