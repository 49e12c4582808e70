/*
 * Fetches the trainer's class detail with a parameterless GET, parses it with the shared Gson into
 * TrainersClassQueryFitnessClassDetail and hands it to the attached QrCodeAcView, which checks the
 * reply code itself.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersClassQueryFitnessClassDetail
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class QrCodeAcPresenter : BasePresenter<QrCodeAcView>() {
        var TAG = "QrCodeAcPresenter"

        fun trainersClassQueryFitnessClassDetail() {
            EasyHttp.get("diving-fitness/app/trainersClass/queryFitnessClassDetail")
                .execute(object : SimpleCallBack<String>() {

                    override fun onStart() {
                        LogUtils.i(TAG, "queryFitnessClassDetail onStart")
                    }

                    override fun onCompleted() {
                        LogUtils.i(TAG, "queryFitnessClassDetail onCompleted")
                    }

                    override fun onError(e: ApiException) {
                        LogUtils.e(TAG, "queryFitnessClassDetail getError e.code:${e.code}, e.message:${e.message}")
                        if (isAttach()) {
                            // Only a missing connection is reported to the view; other request
                            // errors are just logged, so the screen keeps the state it showed
                            // before.
                            if (!NetworkUtils.isConnected()) baseView.getError(context.getString(R.string.common_no_network))
                        }
                    }

                    override fun onSuccess(json: String?) {
                        LogUtils.i(TAG, "queryFitnessClassDetail onSuccess json:$json")
                        val data = GsonFactory.getSingletonGson().fromJson(json, TrainersClassQueryFitnessClassDetail::class.java)
                        // Nothing is delivered after the view detaches, so a reply arriving after
                        // the screen closes is dropped.
                        if (isAttach()) baseView.trainersClassQueryFitnessClassDetail(data)
                    }
                })
        }

}
