/*
 * Sends a student's request to join a trainer's fitness class and reports the reply to
 * ScanResultAcView. The trainer id goes out as a JSON body. EasyHttp's callback then parses a
 * successful reply into TrainersDelete for trainersDelete, or turns a failure into a message for
 * getError. View calls are made only while isAttach() is true, so a reply that arrives after the
 * view has gone is logged but not shown.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.scan.scanResult

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ScanResultAcPresenter : BasePresenter<ScanResultAcView>() {
    var TAG: String = "ScanResultAcPresenter"

    //扫码加入健身课程
    fun addFitnessClassLearner(trainerId: String) {
        // The body is a single-key map, so an id of "42" is posted as {"trainerId":"42"}.
        val upMapJson: MutableMap<String, String?> = HashMap()
        upMapJson.put("trainerId", trainerId)

        EasyHttp.post("diving-fitness/app/trainersClass/addFitnessClassLearner")
            .upJson(GsonUtils.toJson(upMapJson))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "queryFitnessTrainerInfo getError e.code:" + e.getCode() + ", e.message:" + e.message)
                    if (isAttach()) {
                        // A lost connection reaches the view as the no-network text. Other API
                        // errors reach the view with their own message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(
                                context.getString(R.string.common_no_network)
                            )
                        } else {
                            baseView.getError(e.message.orEmpty())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val trainersDelete =
                        GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) {
                        baseView.trainersDelete(trainersDelete)
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onCompleted")
                }
            })
    }
}
