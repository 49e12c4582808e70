/*
 * Fetches a branch's coaches page by page and hands the results to ChooseSingleCoachAcView. reload
 * resets to page one, and loadMore keeps the current page number; both post branchId, current,
 * size and trainerName as JSON. Every request takes a new sequence number, and a reply whose
 * number is no longer the latest is dropped, so fast search edits never show an older list. On
 * success the page number advances and the view gets rows or the empty state. On failure the
 * view's refresh or load-more state is ended.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.storemanage.addstore.bean.AddBranchGetCoachListRes
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.GetCoachListReq
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ChooseSingleCoachAcPresenter : BasePresenter<ChooseSingleCoachAcView?>() {
    var branchId: Long = 0
    var TAG: String = "ChooseSingleCoachAcPresenter"
    var loadType: LoadTypeEnum = LoadTypeEnum.REFRESH
    /**
     * Page number, starting at 1; it is the next page to request.
     */
    var current = 1
    /**
     * Rows asked for per page; it is also used to work out whether more pages remain.
     */
    var size = 100
    var trainerName: String? = ""
    private var requestSeq = 0

    /**
     * Returns the first row whose isChoose is set, or null when none is set.
     */
    fun getChooseCoach(list: List<CoachBean>): CoachBean? {
        return list.filter { data ->
            data.isChoose
        }.let {
            if (it.isNotEmpty()) it[0] else null
        }

    }

    // 下拉刷新
    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getCoachList()
    }

    // 加载更多
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getCoachList()
    }

    fun getCoachList() {
        // Remembered by both callbacks to detect that a newer request has started since this one.
        val seq = ++requestSeq
        val req = GetCoachListReq(
            branchId,
            current,
            size,
            trainerName = trainerName
        )
        (EasyHttp.post("diving-fitness" + "/app/admin/branch/page-trainer")
            .upJson(GsonUtils.toJson(req))).execute(object :
            SimpleCallBack<String?>() {
            override fun onStart() {
                LogUtils.i(TAG, "getCoachList onStart")
            }

            override fun onCompleted() {
                LogUtils.i(TAG, "getCoachList onCompleted")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG, "getCoachList getError e.code:" + e.code + ", e" + ".message:" + e.message)
                // Only the no-network case shows a toast here. A failed load-more keeps the rows
                // already shown.
                if (seq != requestSeq) return
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        baseView!!.getError(context.getString(R.string.common_no_network))
                    }
                }
                // Passes an empty message, so the only toast is the no-network one above. A failed
                // load-more keeps the rows shown.
                loadFailed("", loadType)
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                if (seq != requestSeq) return
                val response =
                    GsonFactory.getSingletonGson().fromJson(json, AddBranchGetCoachListRes::class.java)
                loadSucceed(response)
            }
        })
    }

    private fun loadSucceed(response: AddBranchGetCoachListRes) {
        val responseData = response.data
        if (responseData != null) {
            // Uses the page just loaded, before the increment. Example: size 100 and total 250
            // give 100 < 250 on page 1, so there are more pages, while on page 3, 300 < 250 is
            // false.
            val hasNextPage = current * size < responseData.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Advances even when the page is empty or the view is detached.
            current += 1
            val list = responseData.records
            // Only an empty first page shows the empty state. An empty or null later page adds
            // nothing.
            if ((list == null || list.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) {
                    baseView!!.showEmpty()
                }
                return
            }
            if (isAttach() && list != null) {
                baseView!!.showData(responseData.total, list, loadType)
            }
            return
        }
        // A reply without data is handled like a failure and passes on the server message.
        loadFailed(response.msg, loadType)
    }

    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView!!.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // Load-more passes true so the footer is not marked as finished. A failed refresh
            // passes false and then replaces the list with the empty state.
            baseView!!.finishRefreshOrLoadMore(loadType, loadType == LoadTypeEnum.LOAD_MORE)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView!!.getError(errorMsg)
            }
            if (loadType == LoadTypeEnum.REFRESH) {
                baseView!!.showEmpty()
            }
        }
    }
}
