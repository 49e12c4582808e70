/*
 * Sends menstrual-cycle records to the server and fetches per-day and per-year cycle data, using
 * EasyHttp for each request and the shared Gson to parse each JSON reply before handing it to the
 * attached SlzqActView. Each public method builds and fires one request on its own, and they share
 * no state beyond the view reference. Every callback checks isAttach() before it touches baseView
 * or context, so replies that arrive after the view detaches are dropped. Most methods report a
 * failure to the view only when the device is offline.
 */
package com.eldeza.app.ui.fragment.sb.woman.slzq

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.female.MenstrualByDay
import com.eldeza.app.bean.female.MenstrualByYear
import com.eldeza.app.bean.female.MenstrualDay
import com.eldeza.app.bean.female.MenstrualWeekUpdate
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class SlzqAcPresenter : BasePresenter<SlzqActView>() {

    /**
     * Tag used only by the getUpdateState log lines.
     */
    private val TAG = "SlzqAcPresenter"

    /**
     * Posts the week update as a JSON body and passes the reply, parsed as NoDataResult, to the
     * view's updateMenstrualPeriodData.
     */
    fun updateMenstrualPeriodData(data: MenstrualWeekUpdate) {
        EasyHttp.post("diving-data/app/female/menstruation-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {

                // Only an offline failure reaches the view, with the no-network text. When the
                // network is up the ApiException goes no further than this callback.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(json: String) {
                    val data = GsonFactory.getSingletonGson()
                        .fromJson<NoDataResult>(json, NoDataResult::class.java)
                    if (isAttach()) baseView.updateMenstrualPeriodData(data)
                }
            })
    }

    /**
     * Writes dateIndex into the caller's MenstrualDay before serialising it, so the passed object
     * is changed. Success goes to the onSuccess lambda and not to the view's
     * updateMenstrualDayData.
     */
    fun updateMenstrualDayData(data: MenstrualDay, dateIndex: String?, onSuccess: () -> Unit) {
        data.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/female/menstruation-performance-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        // The caller's callback runs only on success, so a failed upload is not
                        // taken as sent. The view hears of every failure.
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        ) else baseView.getError(e, e.message)
                    }
                }

                override fun onSuccess(json: String) {
                    val data = GsonFactory.getSingletonGson()
                        .fromJson<NoDataResult>(json, NoDataResult::class.java)
                    // The lambda runs only while a view is attached.
                    if (isAttach()) onSuccess.invoke()
                }
            })
    }

    /**
     * Queries one date's record for the device whose serial number is stored in SPUtils under
     * "SN". The reply goes to the view's menstrualDataByDay.
     */
    fun menstrualDataByDay(recordDate: String) {
        EasyHttp.get("diving-sport/app/sport/menstruation/performance/queryByDate")
            .params("recordDate", recordDate)
            .params("serialNumber", SPUtils.getInstance().getString("SN"))
            .execute(object : SimpleCallBack<String>() {

                // Uses the same offline-only error reporting as updateMenstrualPeriodData.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(json: String) {
                    val data = GsonFactory.getSingletonGson()
                        .fromJson<MenstrualByDay>(json, MenstrualByDay::class.java)
                    if (isAttach()) baseView.menstrualDataByDay(data)
                }
            })
    }

    /**
     * Fetches yearly statistics between the two date strings. SlzqAnalysisAc passes the first and
     * last day of a year in yyyy-MM-dd form.
     */
    fun menstrualDataByYear(startDate: String, endDate: String) {
        EasyHttp.get("diving-sport/app/sport/menstruation/statistics/year")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                // Failures are reported only when offline, and nothing is logged.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) baseView.getError(
                            e,
                            context.getString(R.string.common_no_network)
                        )
                    }
                }

                override fun onSuccess(json: String) {
                    val data = GsonFactory.getSingletonGson()
                        .fromJson<MenstrualByYear>(json, MenstrualByYear::class.java)
                    if (isAttach()) baseView.menstrualDataByYear(data)
                }
            })
    }

    /**
     * 获取数据是否上传成功
     */
    fun getUpdateState(indexList: MutableList<String>) {
        // Logs the outgoing index list as JSON before wrapping it in UpdateResultRes for the
        // request body.
        LogUtils.i(TAG, "SportRecord-----getUpdateState:" + GsonUtils.toJson(indexList))
        val data = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {

                // Offline failures go to the view and are logged. Any other failure is only
                // logged, and the view is not told.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(
                                TAG,
                                "SportRecord-----getUpdateState-----onError:noNetwork"
                            )
                        } else LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:" + e.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(
                        TAG,
                        "SportRecord-----getUpdateState-----onSuccess:$json"
                    )
                    val data = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    // data.data may be null, and getUpdateStateSuccess accepts a nullable list.
                    // Its default body is empty, so views that do not override it ignore the
                    // result.
                    if (isAttach()) (baseView as SlzqActView).getUpdateStateSuccess(data.data)
                }
            })
    }
}
