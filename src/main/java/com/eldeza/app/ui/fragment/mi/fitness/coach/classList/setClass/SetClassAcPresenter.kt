/*
 * Sends the two GET requests behind the set-class screen, parses each response body with the
 * shared Gson instance and passes the bean to the matching view callback. Every callback to the
 * view first checks isAttach. A request failure reaches the view only when the device has no
 * network; any other failure is only logged, and the view gets no callback.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.setClass

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryHeartRateAlarmSetting
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersClassQueryClassLearnerList
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class SetClassAcPresenter : BasePresenter<SetClassAcView>() {
    /**
     * Log tag for every log line of both requests.
     */
    var TAG = "QrCodeAcPresenter"

    /**
     * Takes no parameters. The result goes to trainersClassQueryClassLearnerList, which decides
     * between showing the list and showing the no-data state from the code field.
     */
    fun trainersClassQueryClassLearnerList() {
        EasyHttp.get("diving-fitness/app/trainersClass/queryClassLearnerList")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryClassLearnerList onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryClassLearnerList onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryClassLearnerList getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    // Skips the view once it is detached, for example when the activity was
                    // destroyed before the response arrived.
                    if (isAttach()) {
                        //无网络时才提示错误
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    LogUtils.i(TAG, "queryClassLearnerList onSuccess json:$t")
                    var queryClassLearnerList=
                        GsonFactory.getSingletonGson().fromJson(t, TrainersClassQueryClassLearnerList::class.java)
                    // The bean is passed on whatever its code is. The activity handles a non-200
                    // code itself.
                    if (isAttach()) baseView.trainersClassQueryClassLearnerList(queryClassLearnerList)
                }

            })
    }

    /**
     * Sends the member id as the memberAccountId query parameter. The activity passes it through
     * from its own intent extra.
     */
    fun queryHeartRateAlarmSetting(memberAccountId: String) {
        EasyHttp.get("diving-fitness/app/trainersClass/queryHeartRateAlarmSetting")
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryHeartRateAlarmSetting onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryHeartRateAlarmSetting onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        TAG,
                        "queryHeartRateAlarmSetting getError e.code:" + e.code + ", e.message:" + e.message
                    )
                    if (isAttach()) {
                        //无网络时才提示错误
                        if (!NetworkUtils.isConnected()) {
                            // Uses the same getError as the learner query, so an offline failure
                            // here also shows the no-data layout. Its retry reloads only the
                            // learner list.
                            baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(t: String) {
                    LogUtils.i(TAG, "queryHeartRateAlarmSetting onSuccess json:$t")
                    var queryHeartRateAlarmSetting=
                        GsonFactory.getSingletonGson().fromJson(t, QueryHeartRateAlarmSetting::class.java)
                    // A non-200 code is shown by the activity as a toast of msg, not as the
                    // no-data layout.
                    if (isAttach()) baseView.queryHeartRateAlarmSetting(queryHeartRateAlarmSetting)
                }

            })
    }

}
