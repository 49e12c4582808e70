/*
 * Loads and records a member's weight data over HTTP and hands each parsed reply to the attached
 * TzActView. Each public method fires one EasyHttp request whose anonymous SimpleCallBack<String>
 * logs start and completion, parses the raw JSON body with the shared Gson singleton into a bean,
 * and passes it to the view method of the same name. Every callback checks isAttach() before
 * touching baseView or context, so a reply that arrives once the view is detached is only logged.
 * All five methods report failures through getError using the same message choice. The class keeps
 * no fields of its own, so calls can be made in any order and may overlap.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.tz

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.LatestWeight
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.SummaryWeight
import com.eldeza.app.bean.health.WeightListByDay
import com.eldeza.app.bean.health.WeightListByMonth
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * The type argument makes baseView a TzActView, which is what lets each onSuccess call its typed
 * result method.
 */
class TzAcPresenter : BasePresenter<TzActView>() {

    /**
     * Takes no parameters; the reply body is parsed into LatestWeight.
     */
    fun getLatestWeight() {
        EasyHttp.get("diving-member/app/member/weight/latest")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "getLatestWeight onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "getLatestWeight onCompleted")
                }

                // A lost connection reaches the view with the no-network text; any other failure,
                // such as a server error, with the error's own message.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getLatestWeight getError e.code:${e.code}, e.message:${e.message}")
                    // Both baseView and context are used only inside this branch, so a detached
                    // view gets neither an error callback nor a string lookup.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {  // 网络不通的情况
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getLatestWeight onSuccess json:$json")
                    // Gson throws JsonSyntaxException here for a body that is not valid JSON,
                    // which happens inside the callback and before the attach check.
                    val result = GsonFactory.getSingletonGson().fromJson(json, LatestWeight::class.java)
                    // Parsing has already run at this point, so a reply for a detached view is
                    // still parsed and then discarded.
                    if (isAttach()) {
                        baseView.getLatestWeight(result)
                    }
                }
            })
    }

    /**
     * Serializes data with GsonUtils into the JSON request body; the reply carries only a status,
     * parsed as NoDataResult.
     */
    fun addWeight(data : LatestWeight.Data) {
        EasyHttp.post("diving-member/app/member/weight/add")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addWeight onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "addWeight onCompleted")
                }
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addWeight getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        // Connectivity is checked when the error arrives, not when the request was
                        // sent, so any failure seen while offline shows the no-network text even
                        // if something else caused it.
                        if (!NetworkUtils.isConnected()) {  // 网络不通的情况
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "addWeight onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java)
                    if (isAttach()) {
                        baseView.addWeight(result)
                    }
                }
            })
    }

    /**
     * One endpoint serves both week and month views: only the width of the range differs, and the
     * reply is a per-day list in WeightListByDay.
     */
    fun weightDataByWeekOrMonth(startDate: String, endDate: String) {
        // startDate and endDate go out as query parameters exactly as the caller formatted them;
        // nothing here checks their format or order.
        EasyHttp.get("diving-member/app/member/weight/statistics/day")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "weightDataByWeekOrMonth onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "weightDataByWeekOrMonth onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "weightDataByWeekOrMonth getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {  // 网络不通的情况
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "weightDataByWeekOrMonth onSuccess json:$json")
                    // The result object goes to the view unchanged; no sorting or filling of
                    // missing days is done here.
                    val result = GsonFactory.getSingletonGson().fromJson(json, WeightListByDay::class.java)
                    if (isAttach()) {
                        baseView.weightDataByWeekOrMonth(result)
                    }
                }
            })
    }

    /**
     * Uses the same two query parameters as weightDataByWeekOrMonth but hits the yearly summary
     * endpoint, whose reply is grouped by month into WeightListByMonth.
     */
    fun weightDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-member/app/member/weight/statistics/year/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "weightDataByYear onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "weightDataByYear onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "weightDataByYear getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {  // 网络不通的情况
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "weightDataByYear onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, WeightListByMonth::class.java)
                    if (isAttach()) {
                        baseView.weightDataByYear(result)
                    }
                }
            })
    }

    /**
     * Asks for a single summary over the whole range rather than a list, parsed into
     * SummaryWeight.
     */
    fun weightSummaryData(startDate: String, endDate: String) {
        EasyHttp.get("diving-member/app/member/weight/statistics/summary")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "weightSummaryData onStart")
                }
                override fun onCompleted() {
                    LogUtils.i(TAG, "weightSummaryData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "weightSummaryData getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach()) {
                        // Same message choice as the other callbacks: the localized no-network
                        // string when offline, otherwise e.message, which may be null.
                        if (!NetworkUtils.isConnected()) {  // 网络不通的情况
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "weightSummaryData onSuccess json:$json")
                    val result = GsonFactory.getSingletonGson().fromJson(json, SummaryWeight::class.java)
                    // A summary reply that lands after the view detaches is dropped here, as in
                    // the other four methods.
                    if (isAttach()) {
                        baseView.weightSummaryData(result)
                    }
                }
            })
    }
}
