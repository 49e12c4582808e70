/*
 * Presenter for a temperature screen that talks to the backend through EasyHttp and reports back
 * to a TwjcActView. One POST uploads a single Temperature record tagged with a data index and
 * signals success through a lambda from the caller. Three GETs fetch temperature counts for one
 * day, for a start-to-end range of days, or for a year, and each parses its reply with the shared
 * Gson into its own response type. A last POST asks for the sync result of a list of data indexes.
 * The view, and the upload lambda, are only ever called while isAttach is true, so a reply that
 * arrives after detach is dropped.
 */
package com.eldeza.app.ui.fragment.sb.woman.tw

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.bean.temperature.TemperatureListByDay
import com.eldeza.app.bean.temperature.TemperatureListByMonth
import com.eldeza.app.bean.temperature.TemperatureListByTime
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class TwjcAcPresenter() : BasePresenter<TwjcActView>() {
    /**
     * Log tag, used only by the logging in getUpdateState.
     */
    private val TAG = "TwjcAcPresenter"
    /**
     * 同步体温
     * @param data
     */
    fun updateTemperatureData(data: Temperature,dateIndex: String?,onSuccess:()->Unit) {
        // This writes the index into the caller's Temperature before it is serialized, so the
        // index goes into the JSON body and stays set on that object afterwards; a null dateIndex
        // replaces any earlier value with null.
        data.dataIndex = dateIndex
        val postRequest = EasyHttp.post("diving-data/app/female/temperature-data")
            .upJson(GsonUtils.toJson(data))
        postRequest.execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                // onSuccess runs only on success, so a failed record stays queued and the sync
                // time is not advanced. The view hears of every failure.
                if (!NetworkUtils.isConnected()) {
                    // The network check runs before isAttach here, the reverse of the other
                    // methods, but the result is the same: nothing reaches the view once detached.
                    if (isAttach) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    }
                } else if (isAttach) {
                    // While online, the exception's own message is passed on, and that message may
                    // be null.
                    baseView.getError(e, e.message)
                }
            }

            override fun onSuccess(data: String) {
                val temperature = GsonFactory.getSingletonGson().fromJson(data, NoDataResult::class.java)
                if (isAttach) {
                    // Success reaches the caller through this lambda rather than through the
                    // view's updateTemperatureData, and it runs on every onSuccess while attached,
                    // whatever the parsed body holds.
                    onSuccess.invoke()
                }
            }

            override fun onCompleted() {

            }

            override fun onStart() {

            }

        })
    }

    /**
     * 天体温
     */
    fun temperatureDataByDay(startDate: String) {
        // The startDate string is sent unchanged as the day query parameter, so it must already be
        // in the form the server reads.
        val getRequest = EasyHttp
            .get("diving-sport/app/female/temperature/count/day")
            .params("day", startDate)
        getRequest.execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                if (isAttach) {
                    // Only the offline case is reported; a failure while connected reaches neither
                    // the view nor the log, and the same holds for the week, month and year
                    // queries below.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onSuccess(data: String) {
                // Parsing happens before the isAttach check, so it still runs when the result is
                // then discarded.
                val temperature = GsonFactory.getSingletonGson().fromJson(data, TemperatureListByTime::class.java)
                if (isAttach) {
                    baseView.temperatureDataByDay(temperature)
                }
            }

            override fun onCompleted() {

            }

            override fun onStart() {

            }

        })
    }

    /**
     * 周或月体温
     */
    fun temperatureDataByWeekOrMonth(startDate: String, endDate: String) {
        // The same request serves a week or a month: the span comes only from the two dates the
        // caller passes as startDay and endDay, for example the first and last day of a week.
        val getRequest = EasyHttp
            .get("diving-sport/app/female/temperature/count/days")
            .params("startDay", startDate)
            .params("endDay", endDate)
        getRequest.execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onSuccess(data: String) {
                // The reply is always read as TemperatureListByDay, whatever the length of the
                // span.
                val temperature = GsonFactory.getSingletonGson().fromJson(data, TemperatureListByDay::class.java)
                if (isAttach) {
                    baseView.temperatureDataByWeekOrMonth(temperature)
                }
            }

            override fun onCompleted() {

            }

            override fun onStart() {

            }

        })
    }

    /**
     * 按年体温
     */
    fun temperatureDataByYear(year: Int) {
        val getRequest = EasyHttp
            .get("diving-sport/app/female/temperature/count/year")
            .params("year", year.toString())
        getRequest.execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onSuccess(data: String) {
                val temperature = GsonFactory.getSingletonGson().fromJson(data, TemperatureListByMonth::class.java)
                if (isAttach) {
                    baseView.temperatureDataByYear(temperature)
                }
            }

            override fun onCompleted() {

            }

            override fun onStart() {

            }

        })
    }

    /**
     * 获取同步状态
     * @param indexList
     */
    fun getUpdateState(indexList: List<String>) {
        // The whole index list is logged as JSON, so a long list gives a long log line.
        LogUtils.i(TAG, "SportRecord-----getUpdateState:${GsonUtils.toJson(indexList)}")
        // The list is wrapped in UpdateResultRes, so the body is that object's JSON and not a bare
        // array.
        val dataIndexRes = UpdateResultRes(indexList)
        val postRequest =
            EasyHttp.post("diving-data/app/data/async-result")
                .upJson(GsonUtils.toJson(dataIndexRes))
        postRequest.execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                // Both branches sit inside isAttach, so a failure after detach is not even logged;
                // while online, the error is only logged and never shown to the view.
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:${e.message}")
                    }
                }
            }

            override fun onSuccess(data: String) {
                // The raw reply is logged before the isAttach check, unlike the error logs.
                LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:${data}")
                val updateResultData = GsonFactory.getSingletonGson().fromJson(data, UpdateResultData::class.java)
                if (isAttach) {
                    // Only the data field of the parsed UpdateResultData reaches the view, and
                    // getUpdateStateSuccess accepts it being null.
                    baseView.getUpdateStateSuccess(updateResultData.data)
                }
            }

            override fun onCompleted() {

            }

            override fun onStart() {

            }

        })
    }
}
