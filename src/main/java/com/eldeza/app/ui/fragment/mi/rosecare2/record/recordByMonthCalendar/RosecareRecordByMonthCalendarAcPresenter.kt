/*
 * Sends the record-range request for the calendar screen and passes the parsed result or an error
 * message back to the view. Both callbacks reach the view only while it is attached.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.record.recordByMonthCalendar

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RosecareRecordByMonthCalendarAcPresenter :
    BasePresenter<RosecareRecordByMonthCalendarAcView>() {

    var TAG: String = "RosecareRecordByMonthCalendarAcPresenter"
    /**
     * Both arguments are sent unchanged as the startDay and endDay fields of a JSON body.
     */
    fun learnerRecordDayIndex(startTime: String, endTime: String) {
        LogUtils.i(TAG,"learnerRecordDay-----getMonthCount")
        val maps = HashMap<String, String>()
        maps["startDay"] = startTime
        maps["endDay"] = endTime
        EasyHttp.post("diving-sport/app/shape/record/day-index")
            .upJson(GsonUtils.toJson(maps))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // When there is no network connection, the localized no-network text is
                        // reported in place of the exception's message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                            LogUtils.e(TAG,"learnerRecordDay-----getMonthCount-----onError:noNetwork")
                        }else{
                            baseView.getError(e.message)
                            LogUtils.e(TAG,"learnerRecordDay-----getMonthCount-----onError:${e.message}")
                        }
                    }
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(TAG,"learnerRecordDay-----getMonthCount-----onSuccess:$t")
                    // The body is parsed with the shared Gson instance even when the view is no
                    // longer attached; only delivering the result is skipped.
                    val fitnessHistoryData = GsonFactory.getSingletonGson().fromJson(t,FitnessHistoryData::class.java)
                    if (isAttach){
                        baseView.fitnessHistoryData(fitnessHistoryData)
                    }
                }
            })
    }

}
