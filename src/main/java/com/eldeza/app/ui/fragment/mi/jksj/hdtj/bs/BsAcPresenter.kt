/*
 * Fetches step statistics from three server endpoints: daily steps over a week or month range,
 * monthly steps over a year, and a summary. Each request takes the same start and end date
 * strings. Each one parses the JSON body with the shared Gson instance into its own bean and
 * passes it to the matching BsActView method. The three calls do not depend on each other, and
 * none of them keeps state between calls. Results and errors come back only through each request's
 * SimpleCallBack, and every callback checks isAttach() before it touches baseView or context.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hdtj.bs

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.StepListByDay
import com.eldeza.app.bean.health.StepListByMonth
import com.eldeza.app.bean.health.SummaryStep
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * baseView and context come from BasePresenter. They are read only after isAttach() returns true,
 * so a callback that arrives after the view has gone is dropped.
 */
class BsAcPresenter : BasePresenter<BsActView>() {
    /**
     * 查询日历期最近一周或者一个月的步数数据
     * @param startDate String 开始日期
     * @param endDate String 结束日期
     */
    fun stepDataByWeekOrMonth(startDate: String, endDate: String) {
        // The dates are sent unchanged as request parameters. Their format and order are not
        // checked here, so the server decides what the range means.
        EasyHttp.get("diving-sport/app/health/step/statistics/day")
                .params("startDate", startDate) //开始日期
                .params("endDate", endDate) //结束日期
                .execute(object : SimpleCallBack<String>() {

                    override fun onStart() {
                        LogUtils.i(TAG, "stepDataByWeekOrMonth onStart")
                    }

                    // The view hears about the error only when it is attached and the device
                    // reports no connection. If a connection exists, for example on a server error
                    // or a timeout, the error is only logged and the view gets no callback.
                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "stepDataByWeekOrMonth getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "stepDataByWeekOrMonth onCompleted")
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "stepDataByWeekOrMonth onSuccess json:" + json)
                        // Gson returns null for an empty body. The elvis return then ends the
                        // callback without telling the view anything.
                        val stepList: StepListByDay = GsonFactory.getSingletonGson().fromJson(json, StepListByDay::class.java) ?: return
                        // Parsing happens first, and the attach check guards only the delivery. A
                        // response that lands after detach is parsed and then discarded.
                        if (isAttach()) {
                            baseView.stepDataByWeekOrMonth(stepList)
                        }
                    }
                })
    }

    /**
     * 查询年历期最近一年的步数数据
     * @param startDate String 开始日期
     * @param endDate String 结束日期
     */
    fun stepDataByYear(startDate: String, endDate: String) {
        // This works like stepDataByWeekOrMonth, except the year endpoint's body is read as
        // StepListByMonth and sent to stepDataByYear.
        EasyHttp.get("diving-sport/app/health/step/statistics/year")
                .params("startDate", startDate) //开始日期
                .params("endDate", endDate) //结束日期
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "stepDataByYear onStart")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "stepDataByYear getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "stepDataByYear onCompleted")
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "stepDataByYear onSuccess json:" + json)
                        val stepList: StepListByMonth = GsonFactory.getSingletonGson().fromJson(json, StepListByMonth::class.java) ?: return
                        if (isAttach()) {
                            baseView.stepDataByYear(stepList)
                        }
                    }
                })
    }

    /**
     * 汇总步数数据概要
     * @param startDate String 开始日期
     * @param endDate String 结束日期
     */
    fun stepSummaryData(startDate: String, endDate: String) {
        // This takes the same date parameters, but the body is read as a single SummaryStep and
        // not as a list.
        EasyHttp.get("diving-sport/app/health/step/statistics/summary")
                .params("startDate", startDate) //开始日期
                .params("endDate", endDate) //结束日期
                .execute(object : SimpleCallBack<String>() {
                    override fun onStart() {
                        LogUtils.i(TAG, "stepSummaryData onStart")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "stepSummaryData getError e.code:" + e.code + ", e.message:" + e.message)
                        if (isAttach() && !NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "stepSummaryData onCompleted")
                    }

                    override fun onSuccess(json: String) {
                        LogUtils.i(TAG, "stepSummaryData onSuccess json:" + json)
                        val stepList: SummaryStep = GsonFactory.getSingletonGson().fromJson(json, SummaryStep::class.java) ?: return
                        if (isAttach()) {
                            baseView.stepSummaryData(stepList)
                        }
                    }
                })
    }

}
