/*
 * Loads trainer info with a GET to a fixed relative path and passes the outcome to the attached
 * CoachAcView. Success hands over the body parsed by the shared Gson instance, whatever its result
 * code; failure hands over an error string. Both paths call the view only while it is attached.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryFitnessTrainerInfo
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CoachPresenter : BasePresenter<CoachAcView>() {

    /**
     * Log tag used for every lifecycle, error and success message of the request.
     */
    var TAG = "CoachPresenter"

    //查询健身教练信息
    fun queryFitnessTrainerInfo() {

        // The request has no parameters. The body arrives as a raw String, which is parsed in
        // onSuccess.
        EasyHttp.get("diving-fitness/app/trainers/queryFitnessTrainerInfo")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }

                // The view is told with the common_no_network text when the device is offline,
                // and with the error message for any other failure.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessTrainerInfo getError e.code:${e.code}, e.message:${e.message}")

                    // Calls into the view only while the presenter is attached, so a response
                    // arriving after the screen is gone is only logged.
                    if (isAttach) {
                        if(!NetworkUtils.isConnected()){
                            baseView.getError(context.getString(R.string.common_no_network))
                        } else {
                            // A null exception message becomes an empty string, which the view
                            // treats as a general no-data error.
                            baseView.getError(e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:${json}")

                    // The whole response is logged before parsing, and the parsed object goes to
                    // the view without any check of its code here.
                    val queryFitnessTrainerInfo =
                        GsonFactory.getSingletonGson()
                            .fromJson(json, QueryFitnessTrainerInfo::class.java)
                    if(isAttach){
                        baseView.queryFitnessTrainerInfo(queryFitnessTrainerInfo)
                    }

                }
            })
    }

}
