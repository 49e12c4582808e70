/*
 * Sends a coach's fitness entries for one learner to the server, with one method each for BMI,
 * body fat rate and fitness score. Each method puts its value and learnerId into a map and posts
 * it as a JSON body with EasyHttp. A successful reply is parsed into TrainersDelete and handed to
 * the view method of the same name, while a failure goes to getError. The view is only called
 * while isAttach() is true, so a reply that arrives after detaching is only logged.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.physicalFitnessEntry

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Bound to a PhysicalFitnessAcView through BasePresenter, and all three callbacks use the
 * baseView, context and isAttach() that come from that base.
 */
class PhysicalFitnessAcPresenter : BasePresenter<PhysicalFitnessAcView>() {
    fun addFitnessBmi(learnerId: String, bmi: String) {
        val map = HashMap<String, Any>()
        // The bmi string is sent unchanged, so "22.5" goes out as a JSON string rather than a
        // number, unlike the other two entries.
        map["bmi"] = bmi
        map["learnerId"] = learnerId
        val url = "diving-fitness/app/trainers/addFitnessBmi"
        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addFitnessBmi onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addFitnessBmi onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addFitnessBmi getError e.code:" + e.code + ", e.message:" + e.message)
                    // The view gets the error while it is still attached; when the device is
                    // offline it gets the no-network message instead.
                    if (isAttach()) {
                        baseView.getError(if (NetworkUtils.isConnected()) e.message.orEmpty() else context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addFitnessBmi onSuccess json:$json")
                    // The reply is parsed before the attach check, so a malformed body makes Gson
                    // throw even when no view would receive the result.
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.addFitnessBmi(trainersDelete)
                }
            })
    }

    fun addFitnessFatRate(learnerId: String, fatRate: String) {
        val map = HashMap<String, Any>()
        // toInt() runs before any request is made, so "18" is sent as the number 18. "18.5", "" or
        // any other non-integer text throws NumberFormatException here, and nothing is posted.
        map["fatRate"] = fatRate.toInt()
        map["learnerId"] = learnerId
        val url = "diving-fitness/app/trainers/addFitnessFatRate"
        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addFitnessFatRate onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addFitnessFatRate onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addFitnessFatRate getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        // A null exception message becomes an empty string, so an online failure
                        // can reach the view as "".
                        baseView.getError(if (NetworkUtils.isConnected()) e.message.orEmpty() else context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addFitnessFatRate onSuccess json:$json")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    if (isAttach()) baseView.addFitnessFatRate(trainersDelete)
                }
            })
    }

    fun addFitnessScore(learnerId: String, fitnessScore: String) {
        val map = HashMap<String, Any>()
        // This is the same conversion as the fat rate: fitnessScore must be integer text such as
        // "80", or toInt() throws before the post.
        map["fitnessScore"] = fitnessScore.toInt()
        map["learnerId"] = learnerId
        val url = "diving-fitness/app/trainers/addFitnessScore"
        EasyHttp.post(url)
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(TAG, "addFitnessScore onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "addFitnessScore onCompleted")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "addFitnessScore getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        baseView.getError(if (NetworkUtils.isConnected()) e.message.orEmpty() else context.getString(R.string.common_no_network))
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "addFitnessScore onSuccess json:$json")
                    val trainersDelete = GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    // Each of the three replies goes to its own view callback, even though all
                    // three share the TrainersDelete type.
                    if (isAttach()) baseView.addFitnessScore(trainersDelete)
                }
            })
    }

}
