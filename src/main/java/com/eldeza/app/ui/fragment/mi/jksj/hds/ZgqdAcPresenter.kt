/*
 * Fetches activity-time statistics from three GET endpoints (per-day data for a week or month
 * range, per-year data, and a summary) and hands the parsed results to the attached HdsActView.
 * Each method sends startDate and endDate unchanged as query parameters and runs asynchronously
 * through EasyHttp. Its callback logs every stage under TAG, parses the body with the shared Gson
 * instance and calls the matching view method only while isAttach() holds. Errors reach the view
 * only when the device is offline, and then carry the no-network string.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hds

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.HdsListByDay
import com.eldeza.app.bean.health.SummaryHds
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 活动时长
 */
class ZgqdAcPresenter : BasePresenter<HdsActView>() {

    /*** 活动时长 API接口调用：按周/月展示
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    fun zgqdDataByWeekOrMonth(startDate : String, endDate: String){
        // Requests per-day values; week and month ranges use this same endpoint and the same
        // HdsListByDay result, differing only in the dates the caller passes.
        EasyHttp.get("diving-sport/app/health/activityTime/statistics/day")
                .params("startDate",startDate)
                .params("endDate",endDate)
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "zgqdDataByWeekOrMonth onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "zgqdDataByWeekOrMonth onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "zgqdDataByWeekOrMonth getError e.code:" + e.code + "e.message:" + e.message)
                        // The callback runs after the request returns, when the view may already
                        // be gone, so baseView is used only while still attached.
                        if (isAttach()) {
                            // Only offline failures are reported; any other ApiException, such as
                            // a server error, is logged and otherwise dropped, so the view gets no
                            // callback.
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json :String){
                        LogUtils.i (TAG, "zgqdDataByWeekOrMonth onSuccess json:$json")
                        // Gson yields null for an empty body, so the elvis return skips the view
                        // call; malformed JSON throws instead of returning null.
                        val day: HdsListByDay = GsonFactory.getSingletonGson().fromJson(json, HdsListByDay::class.java) ?: return
                        if (isAttach()){
                            baseView.zgqdDataByWeekOrMonth(day)
                        }
                    }
                })
    }

    /*** 活动时长 API接口调用：按年展示
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    fun zgqdDataByYear(startDate: String, endDate: String){
        // Same flow as the week/month request but against the year endpoint, delivering to
        // zgqdDataByYear; the response is parsed into the same HdsListByDay type.
        EasyHttp.get("diving-sport/app/health/activityTime/statistics/year")
                .params("startDate",startDate)
                .params("endDate",endDate)
                .execute(object : SimpleCallBack<String>(){

                    override fun onStart() {
                        LogUtils.i (TAG,"zgqdDataByYear onStart" )
                    }

                    override fun onCompleted() {
                        LogUtils.i (TAG,"zgqdDataByYear onCompleted" )
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e (TAG,"zgqdDataByYear getError e.code:"+e.code+"e.message:"+e.message )
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i (TAG,"zgqdDataByYear onSuccess json:$json" )
                        val day: HdsListByDay = GsonFactory.getSingletonGson().fromJson(json, HdsListByDay::class.java) ?: return
                        if (isAttach()){
                            baseView.zgqdDataByYear(day)
                        }
                    }

                } )
    }

    /*** 活动时长 API接口调用：概览
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    fun zgqdSummaryData(startDate:String, endDate:String){
        // The three methods send independent requests, so their callbacks may arrive in any order
        // relative to each other.
        EasyHttp.get("diving-sport/app/health/activityTime/statistics/summary")
                .params("startDate",startDate)
                .params("endDate",endDate)
                .execute(object :SimpleCallBack<String>(){

                    override fun onStart() {
                        LogUtils.i(TAG,"zgqdSummaryData onStart" )
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG,"zgqdSummaryData onCompleted" )
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG,"zgqdSummaryData getError e.code:"+e.code+", e.message:"+e.message )
                        if (isAttach()) {
                            if (!NetworkUtils.isConnected()) {
                                baseView.getError(e, context.getString(R.string.common_no_network))
                            }
                        }
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG,"zgqdSummaryData onSuccess json:$json")
                        // A null parse result returns silently, leaving the view without summary
                        // data.
                        val data: SummaryHds = GsonFactory.getSingletonGson().fromJson(json, SummaryHds::class.java) ?: return
                        if (isAttach()) {
                            baseView.zgqdSummaryData(data)
                        }
                    }
                })
    }
}
