/*
 * Loads the signed-in member's custom training plans and the official training plans in pages, and
 * passes each page, an empty state or a failure to the attached TrainView. It also fetches the
 * member account detail and saves, deletes and fetches single custom plans. The two list loaders
 * share the page counter, page size and load mode held on the presenter: a reload resets the
 * counter to 1, and each successful page moves it forward by one. Every network callback checks
 * isAttach() before it touches baseView, so a response that arrives after the view has gone is
 * dropped.
 */
package com.eldeza.app.ui.fragment.mi.trainplan

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.CommonRes
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.trainPlan.CustomPlanDetailRes
import com.eldeza.app.bean.trainPlan.CustomPlanListRes
import com.eldeza.app.bean.trainPlan.OfficialPlanListRes
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.umeng.message.PushAgent
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TrainPlanContract : BasePresenter<TrainView>() {
    private val TAG: String = "TrainPlanContract"
    /**
     * Next page to request, starting at 1. One counter serves both the custom and the official
     * list, so each reload resets it before the first page is fetched.
     */
    var current = 1
    var size = 10
    /**
     * Read by the callbacks when the response arrives, not when the request is sent. It tells the
     * view whether to close a refresh or a load-more.
     */
    var loadType = LoadTypeEnum.REFRESH

    /**
     * Starts the custom list again from page 1 in refresh mode.
     */
    fun reloadCustom() {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getCustomClass()
    }

    /**
     * Keeps the current page counter, so this fetches the page after the last one that loaded.
     */
    fun loadMoreCustom() {
        loadType = LoadTypeEnum.LOAD_MORE
        getCustomClass()
    }

    /**
     * Any filter passed as null is left out of the request body.
     */
    fun reloadOfficial(classGoal: String?, classLevel: Int?, className: String?) {
        current = 1
        loadType = LoadTypeEnum.REFRESH
        getOfficialClass(classGoal, classLevel, className)
    }

    fun loadMoreOfficial(classGoal: String?, classLevel: Int?, className: String?) {
        loadType = LoadTypeEnum.LOAD_MORE
        getOfficialClass(classGoal, classLevel, className)
    }

    /**
     * Quietly does nothing when no token is stored, so the view gets no callback at all in that
     * case.
     */
    private fun getCustomClass() {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty())
            return
        val map: MutableMap<String, Any> = HashMap()
        // Sends an empty name filter, so the whole custom list is paged.
        map["cnameCh"] = ""
        map["current"] = current
        map["size"] = size

        EasyHttp.post("diving-member/app/member/customClass/list")
                .upJson(GsonUtils.toJson(map))
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "getCustomPlan onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "getCustomPlan onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "getCustomPlan getError e.code:" + e.code + ", e.message:" + e.message)
                        // The error is logged even when the view has gone; the view is told only
                        // while it is attached.
                        if (!isAttach())
                            return
                        loadFailed(e.message, loadType)
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "getCustomPlan onSuccess json:$json")
                        val res = GsonFactory.getSingletonGson().
                        fromJson<CustomPlanListRes>(json,
                                CustomPlanListRes::class.java)


                        if (!isAttach())
                            return
                        customLoadSucceed(res)
                    }
                })
    }

    /**
     * Only filters that are not null go into the body. For example, a null classLevel sends no
     * classLevel key, so that filter does not limit the list.
     */
    private fun getOfficialClass(classGoal: String?, classLevel: Int?, className: String?) {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty())
            return
        val map: MutableMap<String, Any> = HashMap()
        if (className != null)
            map["cname"] = className
        classLevel?.let {
            map["classLevel"] = it
        }
        classGoal?.let { map["classGoal"] = it }
        map["current"] = current
        map["size"] = size

        EasyHttp.post("diving-general/app/general/officialClass/list")
                .upJson(GsonUtils.toJson(map))
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "getOfficialPlan onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "getOfficialPlan onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "getOfficialPlan getError e.code:" + e.code + ", e.message:" + e.message)
                        if (!isAttach())
                            return
                        loadFailed(e.message, loadType)
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "getOfficialPlan onSuccess json:$json")
                        val res = GsonFactory.getSingletonGson().
                        fromJson<OfficialPlanListRes>(json,
                                OfficialPlanListRes::class.java)


                        if (!isAttach())
                            return
                        // Official responses go to loadSucceed, and custom responses go to
                        // customLoadSucceed.
                        loadSucceed(res)
                    }
                })
    }

    /**
     * A response without data is treated as a failure and reported through response.msg.
     */
    private fun customLoadSucceed(response: CustomPlanListRes) {
        if (response.data != null) {
            // Compares the rows requested so far with the total. For example, with size 10 and
            // total 25, page 2 gives 20 < 25, so more pages exist; page 3 gives 30 < 25, false, so
            // load-more is closed.
            val hasNextPage = current * size < response.data!!.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            // Moves forward before the empty check, so an empty refresh still leaves the counter
            // on page 2.
            current++

            val classes = response.data!!.records
            // Shows the empty state only on a refresh. An empty load-more page still reaches
            // showCustomData, and hasNextPage has already been sent.
            if ((classes == null || classes.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) baseView.showEmpty()
                return
            }

            // Passes a mutable copy of the records along with the total.
            if (isAttach()) baseView.showCustomData(response.data!!.total, classes.toMutableList(), loadType)
        } else {
            loadFailed(response.msg, loadType)
        }
    }

    /**
     * Does the same steps as customLoadSucceed for the official list, but passes the records to
     * showData without copying them.
     */
    private fun loadSucceed(response: OfficialPlanListRes) {
        if (response.data != null) {
            val hasNextPage = current * size < response.data!!.total
            finishRefreshOrLoadMore(loadType, hasNextPage)
            current++

            val classes = response.data!!.records
            if ((classes == null || classes.isEmpty()) && loadType == LoadTypeEnum.REFRESH) {
                if (isAttach()) baseView.showEmpty()
                return
            }

            if (isAttach()) baseView.showData(response.data!!.total, classes, loadType)
        } else {
            loadFailed(response.msg, loadType)
        }
    }

    /**
     * Always closes the refresh or load-more with no next page. It shows the message only when it
     * is not empty, then shows the offline state or the general error state.
     */
    private fun loadFailed(errorMsg: String?, loadType: LoadTypeEnum) {
        if (!isAttach())
            return
        baseView.finishRefreshOrLoadMore(loadType, false)
        if (!TextUtils.isEmpty(errorMsg)) {
            baseView.getError(null, errorMsg)
        }
        if (!NetworkUtils.isConnected()) {
            baseView.showNotConneted()
        } else {
            baseView.showError()
        }
    }

    /**
     * Wraps the view call so the list handlers can call it without checking attachment themselves.
     */
    private fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {
        if (!isAttach())
            return
        baseView.finishRefreshOrLoadMore(loadType, hasNextPage)
    }


    /**
     * Sends the OS name, the stored refresh token and the push registration ID as query
     * parameters. Returns quietly when no token is stored.
     */
    fun getMemberAccountDetail() {
        val token = SPUtils.getInstance().getString("TOKEN")
        if (token.isEmpty()) return
        EasyHttp.get("diving-member/app/member/memberAccount/member-account-detail")
                .params("osName", "Android")
                .params("refreshToken", SPUtils.getInstance().getString("REFRESHTOKEN"))
                .params("uMengToken", PushAgent.getInstance(context).registrationId)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "getMemberAccountDetail onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "getMemberAccountDetail onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "getMemberAccountDetail getError e.code:" + e.code + ", e.message:" + e.message)
                        // Only offline failures reach the view; any other error is just logged.
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "getMemberAccountDetail onSuccess json:$json")
                        val res = GsonFactory.getSingletonGson().
                        fromJson<MemberAccountDetail>(json,
                                MemberAccountDetail::class.java)
                        if (isAttach()) {
                            baseView.memberAccountDetail(res)
                        }
                    }
                })
    }


    /**
     * Adds customClassId to the body only when it is not null, so null sends no ID. Unlike the
     * list calls, this does not check for a stored token.
     */
    fun savePlan(customClassId: Long?, name: String, content: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["classContext"] = content
        map["cnameCh"] = name
        customClassId?.toLong()?.let { map["customClassId"] = it }

        EasyHttp.post("diving-member/app/member/customClass/submitOrUpdate")
                .upJson(GsonUtils.toJson(map))
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "submitPlan onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "submitPlan onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "submitPlan getError e.code:" + e.code + ", e.message:" + e.message)
                        // As with deleteCustom, both offline and online failures reach the view.
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            } else {
                                baseView.getError(null, e.message)
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "submitPlan onSuccess json:$json")
                        val res = GsonFactory.getSingletonGson().
                        fromJson<CommonRes>(json, CommonRes::class.java)
                        if (isAttach()) {
                            baseView.onPlanSave(res)
                        }
                    }
                })
    }

    /**
     * Sends the plan ID as a query parameter on a DELETE request. The view is told about failures
     * both offline and online.
     */
    fun deleteCustom(customClassId: Long) {
        EasyHttp.delete("diving-member/app/member/customClass/remove")
                .params("customClassId", customClassId.toString())
                .execute(object : SimpleCallBack<String>() {

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "submitPlan getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            } else {
                                baseView.getError(null, e.message)
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        val res = GsonFactory.getSingletonGson().
                        fromJson<CommonRes>(json, CommonRes::class.java)
                        if (isAttach()) {
                            baseView.showDeleteSuccess(res)
                        }
                    }
                })
    }

    /**
     * Gets one custom plan by ID. Errors are handled as in deleteCustom: the no-network string
     * when offline, otherwise the server message.
     */
    fun getCustomDetail(customClassId: Long) {
        EasyHttp.get("diving-member/app/member/customClass/detail")
                .params("customClassId", customClassId.toString())
                .execute(object : SimpleCallBack<String>() {

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "customPlanDetail getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            } else {
                                baseView.getError(null, e.message)
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        val res = GsonFactory.getSingletonGson().
                        fromJson<CustomPlanDetailRes>(json, CustomPlanDetailRes::class.java)
                        if (isAttach()) {
                            baseView.showCustomDetail(res)
                        }
                    }
                })
    }
}
