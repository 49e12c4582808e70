/*
 * Loads coaches page by page from one of two endpoints and passes the results to an attached
 * ChooseCoachAcView. reload starts again at page one and loadMore continues from current, and both
 * go through getCoachList, which posts a GetCoachListReq built from the mutable filter fields.
 * Each answer ends in loadSucceed or loadFailed, and these touch the view only while isAttach()
 * holds. A sequence counter drops answers that arrive after a newer request has started.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.CoachBean
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.GetCoachListReq
import com.eldeza.app.ui.fragment.mi.fitness.supertube.studentmanage.addstudent.bean.GetCoachListRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ChooseCoachAcPresenter : BasePresenter<ChooseCoachAcView>() {
    var TAG: String = "ChooseCoachAcPresenter"

    /**
     * Set by reload and loadMore before each request, and passed to the view so it knows which
     * indicator to finish and how to apply the page.
     */
    var loadType = LoadTypeEnum.REFRESH
    /**
     * Page number sent with the next request, starting at 1; it advances only after a response
     * that carries data.
     */
    var current = 1
    var size = 100
    /**
     * trainerName, learnerId and branchId are copied into every request, so callers set them
     * before calling reload.
     */
    var trainerName = ""
    var learnerId: Long? = 0L

    var branchId: Long? = 0L

    /**
     * Each request captures a new value; a callback whose value no longer matches is ignored, so
     * only the newest request updates the view.
     */
    private var requestSeq = 0

    fun reload() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getCoachList()
    }

    /**
     * Does not reset current, so it relies on the last successful load having already advanced it.
     */
    fun loadMore() {
        loadType = LoadTypeEnum.LOAD_MORE
        getCoachList()
    }

    fun getCoachList() {
        val seq = ++requestSeq
        // Super admins use the admin endpoint, everyone else the branch endpoint
        (if (SPUtils.getInstance().getString("ROLE") == "superAdmin") "diving-fitness/app/admin/learner/page-list-trainer"
        else "diving-fitness/app/branch/pageListTrainer").let { url ->
            GetCoachListReq(branchId, current, size, learnerId, trainerName).let { bean ->
                EasyHttp.post(url)
                    .upJson(GsonUtils.toJson(bean))
                    .execute(object : SimpleCallBack<String>() {
                        override fun onError(e: ApiException) {
                            // A failure from an outdated request is dropped, so it cannot end the
                            // newer request's indicator.
                            if (seq != requestSeq) return
                            LogUtils.e(
                                TAG,
                                "getCoachList getError e.code:${e.code}, e.message:${e.message}"
                            )
                            if (isAttach()) {
                                // A message is shown here only when there is no connection; other
                                // errors end loading without text, because loadFailed gets an
                                // empty message.
                                if (!NetworkUtils.isConnected()) {
                                    baseView.getError(context.getString(R.string.common_no_network))
                                }
                            }
                            loadFailed("", loadType)
                        }

                        override fun onStart() {
                            LogUtils.i(TAG, "getCoachList onStart")
                        }

                        override fun onCompleted() {
                            LogUtils.i(TAG, "getCoachList onCompleted")
                        }

                        override fun onSuccess(json: String?) {
                            LogUtils.i(TAG, "getCoachList onSuccess json:$json")
                            if (seq != requestSeq) return
                            // Success is judged below by whether the parsed response has data, not
                            // by the HTTP callback alone.
                            val response: GetCoachListRes = GsonFactory.getSingletonGson()
                                .fromJson(json, GetCoachListRes::class.java)
                            loadSucceed(response)
                        }
                    })
            }
        }
    }

    private fun loadSucceed(response: GetCoachListRes) {
        response.data?.let { data ->
            val hasNextPage = current * size < data.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Advanced even for an empty page, so the next loadMore asks for the following page.
            current++

            val lists = data.records
            // An empty page during load-more still reaches showData; a null list does not.
            if (lists == null || lists.isEmpty()) {
                // An empty first page shows the empty state instead of calling showData;
                // hasNextPage was already reported above.
                if (loadType == LoadTypeEnum.REFRESH) {
                    if (isAttach()) {
                        baseView.showEmpty()
                    }
                    return
                }
            }

            if (isAttach() && lists != null) {
                baseView.showData(data.total, lists, loadType)
            }
        } ?: run {
            // A response without data counts as a failure, and its msg is shown if it is not
            // empty.
            loadFailed(response.msg, loadType)
        }
    }

    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (isAttach()) {
            baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
        }
    }

    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (isAttach()) {
            // A failed load-more keeps hasNextPage true so the user can retry, while a failed
            // refresh reports no further pages.
            baseView.finishRefreshOrLoadMore(loadType, loadType == LoadTypeEnum.LOAD_MORE)
            if (!TextUtils.isEmpty(errorMsg)) {
                baseView.getError(errorMsg!!)
            }
            if (loadType == LoadTypeEnum.REFRESH) {
                baseView.showEmpty()
            }
        }
    }

    /**
     * Returns the coaches whose isChoose flag is set, in the input order; an empty input gives an
     * empty list.
     */
    fun getChooseList(list: List<CoachBean>): List<CoachBean> {
        val result = mutableListOf<CoachBean>()
        list.forEach {
            if (it.isChoose) {
                result.add(it)
            }
        }
        return result
    }
}
