/*
 * Posts health and performance records as JSON, fetches training-load history for a date range,
 * and asks the server for asynchronous upload results, passing each parsed response to the
 * attached JksjActView. Every request uses EasyHttp with a SimpleCallBack<String>. The raw JSON is
 * parsed with the shared Gson singleton and reaches the view only while the presenter is still
 * attached. Failures are logged, but the view hears about them only when the device has no network
 * connection, so a server error on a connected device reaches no view callback.
 */
package com.eldeza.app.ui.fragment.mi.jksj

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.health.TrainingList
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class JksjAcPresenter : BasePresenter<JksjActView>() {

    /**
     * The whole HealthData object is serialized as the request body. The parsed NoDataResult goes
     * to updateData, the same callback that updatePerformanceData uses, so the view cannot tell
     * which upload answered.
     */
    fun updateHealthData(data: HealthData) {
        EasyHttp.post("diving-data/app/data/health-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "updateHealthData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updateHealthData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updateHealthData getError e.code:${e.code}, e.message:${e.message}")
                    // The callback can arrive after the view has detached, so baseView and context
                    // are touched only after this check.
                    if (!isAttach()) return
                    // Only a missing connection reaches the view; a failure while connected is
                    // recorded by the log line above and nothing else.
                    if (!NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "updateHealthData onSuccess json:$json")
                    // A response that Gson parses to null, such as a null body, ends here with no
                    // view callback at all.
                    val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java) ?: return
                    if (!isAttach()) return
                    baseView.updateData(result)
                }
            })
    }

    /**
     * Follows the same flow as updateHealthData; only the endpoint and the payload type differ.
     */
    fun updatePerformanceData(data: PerformanceData) {
        EasyHttp.post("diving-data/app/data/performance-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "updatePerformanceData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "updatePerformanceData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "updatePerformanceData getError e.code:${e.code}, e.message:${e.message}")
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "updatePerformanceData onSuccess json:$json")
                    val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(json, NoDataResult::class.java) ?: return
                    if (!isAttach()) return
                    baseView.updateData(result)
                }
            })
    }

    fun trainingData(startDate: String, endDate: String) {
        // startDate and endDate are sent unchanged as query parameters, so their format is
        // whatever the caller supplies.
        EasyHttp.get("diving-sport/app/health/performance/trainingLoad/history")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "trainingData onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "trainingData onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "trainingData getError e.code:${e.code}, e.message:${e.message}")
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) baseView.getError(e, context.getString(R.string.common_no_network))
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "trainingData onSuccess json:$json")
                    val list: TrainingList = GsonFactory.getSingletonGson().fromJson(json, TrainingList::class.java) ?: return
                    if (!isAttach()) return
                    // TrainingList is forwarded only if parsing gave a non-null object and the
                    // view is still attached.
                    baseView.trainingData(list)
                }
            })
    }

    /**
     * Wraps the index list in UpdateResultRes and posts it. The returned result list is passed to
     * getUpdateStateSuccess.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG, "healthData-----getUpdateState:${GsonUtils.toJson(indexList)}")
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {
                // onStart and onCompleted stay empty here, so this request logs only its result
                // and its error.
                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    // This error log sits after the attach check, unlike in the other methods, so
                    // an error that arrives after detaching is not logged.
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "healthData-----getUpdateState-----onError:noNetwork")
                    } else
                        LogUtils.e(TAG, "healthData-----getUpdateState-----onError:${e.message}")
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "healthData-----getUpdateState-----onSuccess:$json")
                    val data: UpdateResultData = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java) ?: return
                    if (!isAttach()) return
                    // data.data may be null, and getUpdateStateSuccess accepts a nullable list for
                    // that case.
                    baseView.getUpdateStateSuccess(data.data)
                }
            })
    }

}
