/*
 * Requests heart-rate data for one member and date range from four backend endpoints and hands
 * each result to an XlActView. Every request is asynchronous: EasyHttp returns the body as a raw
 * String, and the callback parses it with the shared Gson instance into a bean type specific to
 * that endpoint. The bean reaches the view only while the presenter is still attached. The four
 * methods share no state besides the view and can be called in any order or together.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessHealthData.fitnessXl

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.HeartRateListByDay
import com.eldeza.app.bean.health.HeartRateListByMonth
import com.eldeza.app.bean.health.HeartRateListByTime
import com.eldeza.app.bean.health.SummaryHeartRate
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl.XlActView
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

 /**
  * Each method GETs one endpoint with the same three query parameters and passes the parsed body
  * to the matching view method. Errors reach the view with the no-network message when there is
  * no network connection, otherwise with their own message.
  */
 class FitnessXlAcPresenter : BasePresenter<XlActView>() {

      /**
       * Day view: the raw heart-rate list endpoint, parsed as HeartRateListByTime.
       */
      fun heartRateDataByDay(startDate: String, endDate:String, memberAccountId:String) {
         // startDate, endDate and memberAccountId are sent as query parameters exactly as given;
         // no format is checked here.
         EasyHttp.get("diving-fitness/app/learner/health/heartRate/list")
             .params("startDate",startDate)
             .params("endDate",endDate)
             .params("memberAccountId",memberAccountId)
             .execute(object : SimpleCallBack<String>() {
                 // onStart and onCompleted only log; loading state is not reported to the view.
                 override fun onStart() {
                     LogUtils.i(TAG, "heartRateDataByDay onStart")
                 }

                 override fun onCompleted() {
                     LogUtils.i(TAG, "heartRateDataByDay onCompleted")
                 }

                 override fun onError(e: ApiException) {
                     LogUtils.e(TAG, "heartRateDataByDay getError e.code:" + e.code + ", e.message:" + e.message)
                     // The response can arrive after the view has detached, in which case nothing
                     // is delivered; the error is still logged above.
                     if (isAttach) {
                         if (!NetworkUtils.isConnected()) {
                             // With no connection, the server message is replaced by the localized
                             // no-network string, which requires context to be non-null at this
                             // point.
                             baseView?.getError(e, context?.getString(R.string.common_no_network)!!)
                         } else {
                             // A null exception message becomes an empty string.
                             baseView?.getError(e, e.message ?: "")
                         }
                     }
                 }

                 override fun onSuccess(json: String) {
                     LogUtils.i(TAG, "heartRateDataByDay onSuccess json:" + json)

                     // Parsing happens before the attach check, so a malformed body throws from
                     // fromJson even when no view will receive the result.
                     val rate: HeartRateListByTime = GsonFactory.getSingletonGson().fromJson(json, HeartRateListByTime::class.java)
                     if (isAttach) {
                         baseView?.heartRateDataByDay(rate)
                     }
                 }
             })
    }

      /**
       * Week and month both call the per-day statistics endpoint, so the caller tells them apart
       * only by the date range it passes.
       */
      fun heartRateDataByWeekOrMonth(startDate: String, endDate:String, memberAccountId:String) {
          EasyHttp.get("diving-fitness/app/learner/health/heartRate/statistics/day")
              .params("startDate",startDate)
              .params("endDate",endDate)
              .params("memberAccountId",memberAccountId)
              .execute(object : SimpleCallBack<String>() {
                  override fun onStart() {
                      LogUtils.i(TAG, "heartRateDataByWeekOrMonth onStart")
                  }

                  override fun onCompleted() {
                      LogUtils.i(TAG, "heartRateDataByWeekOrMonth onCompleted")
                  }

                  override fun onError(e: ApiException) {
                      LogUtils.e(TAG, "heartRateDataByWeekOrMonth getError e.code:" + e.code + ", e.message:" + e.message)
                      // Same attach and network handling as the day request.
                      if (isAttach) {
                          if (!NetworkUtils.isConnected()) {
                              baseView?.getError(e, context?.getString(R.string.common_no_network)!!)
                          } else {
                              baseView?.getError(e, e.message ?: "")
                          }
                      }
                  }

                  override fun onSuccess(json: String) {
                      LogUtils.i(TAG, "heartRateDataByWeekOrMonth onSuccess json:" + json)

                      // Parsed as HeartRateListByDay and delivered through
                      // heartRateDataByWeekOrMonth for either range.
                      val rate: HeartRateListByDay = GsonFactory.getSingletonGson().fromJson(json, HeartRateListByDay::class.java)
                      if (isAttach) {
                          baseView?.heartRateDataByWeekOrMonth(rate)
                      }
                  }
              })
    }

      /**
       * The year view uses the yearly statistics endpoint, whose body is parsed as
       * HeartRateListByMonth.
       */
      fun heartRateDataByYear(startDate: String, endDate:String, memberAccountId:String) {
          EasyHttp.get("diving-fitness/app/learner/health/heartRate/statistics/year")
              .params("startDate",startDate)
              .params("endDate",endDate)
              .params("memberAccountId",memberAccountId)
              .execute(object : SimpleCallBack<String>() {
                  override fun onStart() {
                      LogUtils.i(TAG, "heartRateDataByYear onStart")
                  }

                  override fun onCompleted() {
                      LogUtils.i(TAG, "heartRateDataByYear onCompleted")
                  }

                  override fun onError(e: ApiException) {
                      LogUtils.e(TAG, "heartRateDataByYear getError e.code:" + e.code + ", e.message:" + e.message)
                      // Same attach and network handling as the other requests.
                      if (isAttach) {
                          if (!NetworkUtils.isConnected()) {
                              baseView?.getError(e, context?.getString(R.string.common_no_network)!!)
                          } else {
                              baseView?.getError(e, e.message ?: "")
                          }
                      }
                  }

                  override fun onSuccess(json: String) {
                      LogUtils.i(TAG, "heartRateDataByYear onSuccess json:" + json)

                      // As with the other requests, this parse runs before the attach check.
                      val rate: HeartRateListByMonth = GsonFactory.getSingletonGson().fromJson(json, HeartRateListByMonth::class.java)
                      if (isAttach) {
                          baseView?.heartRateDataByYear(rate)
                      }
                  }
              })
    }

      /**
       * Runs independently of the three list requests; the view receives the summary in its own
       * callback, heartRateSummaryData.
       */
      fun heartRateSummaryData(startDate: String, endDate:String, memberAccountId:String) {
          EasyHttp.get("diving-fitness/app/learner/health/heartRate/statistics/summary")
              .params("startDate",startDate)
              .params("endDate",endDate)
              .params("memberAccountId",memberAccountId)
              .execute(object : SimpleCallBack<String>() {
                  override fun onStart() {
                      LogUtils.i(TAG, "heartRateSummaryData onStart")
                  }

                  override fun onCompleted() {
                      LogUtils.i(TAG, "heartRateSummaryData onCompleted")
                  }

                  override fun onError(e: ApiException) {
                      LogUtils.e(TAG, "heartRateSummaryData getError e.code:" + e.code + ", e.message:" + e.message)
                      if (isAttach) {
                          if (!NetworkUtils.isConnected()) {
                              baseView?.getError(e, context?.getString(R.string.common_no_network)!!)
                          } else {
                              baseView?.getError(e, e.message ?: "")
                          }
                      }
                  }

                  override fun onSuccess(json: String) {
                      LogUtils.i(TAG, "heartRateSummaryData onSuccess json:" + json)

                      // A summary body that is not valid JSON throws here as well, before the
                      // attach check.
                      val rate: SummaryHeartRate = GsonFactory.getSingletonGson().fromJson(json, SummaryHeartRate::class.java)
                      if (isAttach) {
                          baseView?.heartRateSummaryData(rate)
                      }
                  }
              })
    }

}
