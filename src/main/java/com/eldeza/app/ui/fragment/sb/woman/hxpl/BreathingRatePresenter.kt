/*
 * Backs a breathing-rate screen with day, week, month and year tabs: it builds those tabs, uploads
 * a Temperature record, fetches history for a period, and asks the server for the results of
 * asynchronous uploads. Every request goes through EasyHttp with a SimpleCallBack<String>. On
 * success the raw JSON is parsed with the shared Gson instance before isAttach() is checked, so a
 * detached view receives nothing. When the device is offline, every call reports the failure to
 * getError. When online, only updateBreathData reports it; the other calls just log it.
 */
package com.eldeza.app.ui.fragment.sb.woman.hxpl

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.breath.BreathingRateRes
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class BreathingRatePresenter: BasePresenter<BreathView>() {
    private val TAG = "BreathingRatePresenter"

    //获取标题栏数据
    fun getTitleData(onSuccess: (ArrayList<Fragment>, Array<String>) -> Unit){
        // Titles and fragments are appended in the same order, so title i labels fragment i; for
        // example, index 2 pairs the month title with MonthFragment.
        val arrayList = ArrayList<String>()
        val fragmentList = ArrayList<Fragment>()
        arrayList.add(context.getString(R.string.common_day))
        arrayList.add(context.getString(R.string.common_week))
        arrayList.add(context.getString(R.string.common_month))
        arrayList.add(context.getString(R.string.common_year))
        fragmentList.add(DayFragment.create())
        fragmentList.add(WeekFragment.create())
        fragmentList.add(MonthFragment.create())
        fragmentList.add(YearFragment.create())
        // The callback is called synchronously, exactly once, on the caller's thread; no request
        // is made.
        onSuccess(fragmentList, arrayList.toTypedArray())
    }

    //更新数据
    fun updateBreathData(data: Temperature, dateIndex: String?, onSuccess: () -> Unit){
        LogUtils.i(TAG, "updateBreathData")
        // The passed object itself is changed before it is serialised, so the caller's Temperature
        // keeps this dataIndex afterwards, and a null dateIndex replaces any earlier value.
        data.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/female/breathe-data")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                // Unlike the history queries, a failed upload always reaches the view, with either
                // the offline text or the exception message.
                override fun onError(e: ApiException) {
                    if (!isAttach()) return

                    // The caller's callback runs only on success, so a failed record stays queued
                    // and the sync time is not advanced. The view hears of every failure.
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "updateBreathData-----onError:noNetwork")
                    } else {
                        getBaseView().getError(e, e.message)
                        LogUtils.e(TAG, "updateBreathData-----onError:${e.message}")
                    }
                }

                override fun onSuccess(s: String) {
                    // The parsed NoDataResult is never read; success is decided only by the
                    // transport reaching this callback. If the body is malformed, Gson throws
                    // here, before the attach check, and the caller's callback is skipped.
                    val result = GsonFactory.getSingletonGson().fromJson(s, NoDataResult::class.java)
                    if (!isAttach()) return
                    // This zero-argument call resolves to the lambda parameter, not to the
                    // overriding onSuccess(String), because that override needs one argument.
                    onSuccess()
                }

                override fun onCompleted() {}
            })
    }

    //日数据
    fun getDayHistoryData(date: String){
        LogUtils.i(TAG, "getDayHistoryData:$date")

        EasyHttp.get("diving-sport/app/female/breathe/count/day")
            .params("day", date)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                override fun onError(e: ApiException) {
                    if (!isAttach()) return

                    // When the network is up but the request fails, the error is only logged, so
                    // the view keeps whatever it last showed.
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "getDayHistoryData-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "getDayHistoryData-----onError:${e.message}")
                    }
                }

                override fun onSuccess(s: String) {
                    val result = GsonFactory.getSingletonGson().fromJson(s, BreathingRateRes::class.java)
                    if (!isAttach()) return

                    // The day, week/month and year queries all parse into BreathingRateRes and
                    // feed the same showData entry, so the view gets no tag saying which period
                    // produced the data.
                    getBaseView().showData(result.data)
                }

                override fun onCompleted() {}
            })
    }

    //周数据/月数据
    fun getWeekMonthHistoryData(startDate: String, endDate: String){
        LogUtils.i(TAG, "getWeekMonthHistoryData-----startDate:$startDate endDate:$endDate")

        // One endpoint serves both the week and the month tab; only the startDay and endDay span
        // chosen by the caller differs.
        EasyHttp.get("diving-sport/app/female/breathe/count/days")
            .params("startDay", startDate)
            .params("endDay", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                override fun onError(e: ApiException) {
                    if (!isAttach()) return

                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "getWeekMonthHistoryData-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "getWeekMonthHistoryData-----onError:${e.message}")
                    }
                }

                override fun onSuccess(s: String) {
                    val result = GsonFactory.getSingletonGson().fromJson(s, BreathingRateRes::class.java)
                    if (!isAttach()) return

                    getBaseView().showData(result.data)
                }

                override fun onCompleted() {}
            })
    }

    //年数据
    fun getYearHistoryData(date: String){
        LogUtils.i(TAG, "getYearHistoryData:$date")

        // The string received as date is sent unchanged as the year parameter.
        EasyHttp.get("diving-sport/app/female/breathe/count/year")
            .params("year", date)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                override fun onError(e: ApiException) {
                    if (!isAttach()) return

                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "getYearHistoryData-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "getYearHistoryData-----onError:${e.message}")
                    }
                }

                override fun onSuccess(s: String) {
                    val result = GsonFactory.getSingletonGson().fromJson(s, BreathingRateRes::class.java)
                    if (!isAttach()) return

                    getBaseView().showData(result.data)
                }

                override fun onCompleted() {}
            })
    }

    /**
     * 获取传输异步返回结果
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG, "SportRecord-----getUpdateState:${GsonUtils.toJson(indexList)}")
        // The index list is wrapped in UpdateResultRes before serialisation; an empty list is
        // still posted.
        val result = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(result))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}

                override fun onError(e: ApiException) {
                    if (!isAttach()) return

                    if (!NetworkUtils.isConnected()) {
                        // The offline message comes from resources, and the online error is only
                        // logged, matching the history queries.
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:${e.message}")
                    }
                }

                override fun onSuccess(s: String) {
                    // The raw body is logged before parsing, so it is visible even when the
                    // parsing below fails.
                    LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:$s")
                    val data = GsonFactory.getSingletonGson().fromJson(
                        s,
                        UpdateResultData::class.java
                    )
                    // The attach check follows parsing, so the JSON is decoded even if the view
                    // has gone.
                    if (!isAttach()) return
                    // Only the inner data field of UpdateResultData is handed on, and it goes to a
                    // separate view callback from showData.
                    getBaseView().getUpdateStateSuccess(data.data)
                }

                override fun onCompleted() {}
            })
    }
}
