/*
 * A presenter that runs two GET requests through EasyHttp: one for a day's drinking records and
 * one for completion data over a date range. Each successful reply is parsed with the shared Gson
 * into its response type, and its `data` is handed to the attached `DrinkWaterRecordView`. Every
 * callback checks `isAttach` before touching `baseView`, so replies arriving after the view
 * detaches are dropped. Failures reach the view only when the device has no network connection;
 * other failures are only logged.
 */
package com.eldeza.app.ui.fragment.sb.woman.hs.record

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.drink.DrinkCompletionRes
import com.eldeza.app.bean.drink.DrinkRecordRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DrinkWaterRecordPresenter : BasePresenter<DrinkWaterRecordView>() {

    private val TAG = "DrinkWaterRecordPresenter"

    /**
     * `queryDate` is sent as a request parameter and also captured by the callback. It is passed
     * back to `showData` so the view can match the reply to its selected day.
     */
    fun getRecord(queryDate: String) {
        LogUtils.i(TAG, "getRecord:$queryDate")
        EasyHttp.get("diving-sport/app/drinkingWater/day/list")
            .params("queryDate", queryDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // The view is told about an error only when there is no connection, with
                        // the no-network message. With a connection, the error is only logged.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "getRecord-----onError：no netWork")
                        } else {
                            LogUtils.i(TAG, "getRecord-----onError：${e.message}")
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String) {
                    // The JSON is parsed before the attach check, so parsing runs even when the
                    // view has gone.
                    val res = GsonFactory.getSingletonGson()
                        .fromJson<DrinkRecordRes>(json, DrinkRecordRes::class.java)
                    if (isAttach) {
                        baseView.showData(queryDate, res.data)
                    }
                }

            })
    }

    /**
     * `DrinkWaterRecordAc` passes the first and last days of a month here, both in yyyy-MM-dd
     * form.
     */
    fun getCompletionRecord(startDate: String, endDate: String) {
        LogUtils.i(TAG, "getCompletionRecord-----startDate:$startDate endDate:$endDate")
        EasyHttp.get("diving-sport/app/drinkingWater/completion/list")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // Same rule as for day records: only a missing connection is reported to
                        // the view.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "getCompletionRecord-----onError：no netWork")
                        } else {
                            LogUtils.i(TAG, "getCompletionRecord-----onError：${e.message}")
                        }
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String) {
                    val res = GsonFactory.getSingletonGson()
                        .fromJson<DrinkCompletionRes>(json, DrinkCompletionRes::class.java)
                    if (isAttach) {
                        // `res.data` goes straight to the calendar marking in the view.
                        baseView.showCompletionData(res.data)
                    }
                }

            })
    }
}
