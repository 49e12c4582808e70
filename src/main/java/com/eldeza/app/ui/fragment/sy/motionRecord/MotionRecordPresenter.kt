/*
 * Fetches daily and weekly activity statistics, uploads health data and queries upload results
 * over EasyHttp, then hands the outcome to the attached MotionRecordView. Each method fires one
 * request and returns at once; the result arrives later in a SimpleCallBack. On success, JSON is
 * parsed with the GsonFactory singleton where a typed result is needed. On error, the current
 * network state picks the message: a localized no-network string when offline, otherwise the
 * exception message. Every view call is guarded by isAttach(), so responses that arrive after the
 * view has detached are dropped.
 */
package com.eldeza.app.ui.fragment.sy.motionRecord

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.StatisticsDay
import com.eldeza.app.bean.StatisticsWeek
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MotionRecordPresenter : BasePresenter<MotionRecordView>() {
    /**
     * Used as the log tag for every LogUtils call in this presenter.
     */
    var TAG:String = "MotionRecordPresenter"

    /**
     * 日统计查询
     */
    fun statisticsDay(date: String) {
        // The date string is sent as given in the single "date" query parameter; no format is
        // checked here.
        EasyHttp.get("/diving-sport/app/health/activity/statistics/day")
            .params("date", date)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // The callback can arrive after the screen has gone, so the view is only
                    // touched while still attached.
                    if (isAttach()){
                        // Connectivity is checked at error time, not request time, so a drop
                        // during the call still yields the no-network text; a null exception
                        // message becomes an empty string.
                        if(!NetworkUtils.isConnected()){
                            LogUtils.d(TAG, "statisticsDay-noNetwork")
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                        } else {
                            getBaseView().getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "statisticsDay-onSuccess=" + json)
                    // Parsing runs before the attach check, so it still happens when the result is
                    // then discarded.
                    val statisticsDay: StatisticsDay = GsonFactory.getSingletonGson()
                        .fromJson(json, StatisticsDay::class.java)
                    if (isAttach()){
                        getBaseView().getStatisticsDay(statisticsDay)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * 周统计查询
     */
    fun statisticsWeek(startDate: String, endDate: String) {
        // Both range bounds are sent as separate query parameters, passed through unvalidated.
        EasyHttp.get("/diving-sport/app/health/activity/statistics/week")
            .params("startDate", startDate)
            .params("endDate", endDate)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if(!NetworkUtils.isConnected()){
                            getBaseView().getError(e, context.getString(R.string.common_no_network))
                        } else {
                            getBaseView().getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "statisticsWeek-onSuccess=" + json)
                    val statisticsWeek: StatisticsWeek = GsonFactory.getSingletonGson()
                        .fromJson(json, StatisticsWeek::class.java)
                    if (isAttach()){
                        getBaseView().getStatisticsWeek(statisticsWeek)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * 上传健康数据
     */
    fun updateHealthData(data: HealthData){
        // When offline, no request is made and neither view callback fires, so the caller gets no
        // signal at all.
        if(NetworkUtils.isConnected()){
            EasyHttp.post("diving-data/app/data/health-data")
                .upJson(GsonUtils.toJson(data))
                .execute(object : SimpleCallBack<String>() {
                    // Failures go to getErrorUpdateState, the same method getUpdateState uses, so
                    // the view method alone doesn't tell which call failed.
                    override fun onError(e: ApiException) {
                        if (isAttach()){
                            if(!NetworkUtils.isConnected()){
                                getBaseView().getErrorUpdateState(e, context.getString(R.string.common_no_network))
                            } else {
                                getBaseView().getErrorUpdateState(e, e.message ?: "")
                            }
                        }
                    }

                    override fun onSuccess(json: String?) {
                        LogUtils.d(TAG, "health-data-----getUpdateState-----onSuccess:" + json)
                        if (isAttach()){
                            // The raw response string is forwarded unparsed; the view decides how
                            // to read it.
                            getBaseView().updateHealthData(json)
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onCompleted() {
                    }
                })
        }
    }

    /**
     * 获取上传状态
     */
    fun getUpdateState(indexList: List<String>){
        LogUtils.d(TAG, "healthData-----getUpdateState:" + GsonUtils.toJson(indexList))
        // The list is wrapped in UpdateResultRes, so the body is that object's JSON rather than a
        // bare array.
        val updateResultRes = UpdateResultRes(indexList!!)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(updateResultRes))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach()){
                        // Unlike the other methods, an error reaches the view only when offline;
                        // with a connection it is only logged.
                        if(!NetworkUtils.isConnected()){
                            getBaseView().getErrorUpdateState(e, context.getString(R.string.common_no_network))
                            LogUtils.d(TAG, "healthData-----getUpdateState-----onError:noNetwork")
                        }else{
                            LogUtils.d(TAG, "healthData-----getUpdateState-----onError:"+e.message)
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.d(TAG, "healthData-----getUpdateState-----onSuccess:" + json)
                    val updateResultData: UpdateResultData = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach()){
                        // Only the data list inside the parsed wrapper is passed on.
                        getBaseView().getUpdateStateSuccess(updateResultData.data)
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }
            })
    }
}
