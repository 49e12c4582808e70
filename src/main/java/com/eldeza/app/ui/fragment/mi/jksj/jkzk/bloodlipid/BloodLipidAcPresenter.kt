/*
 * Sends the blood-lipid screen's three backend requests through EasyHttp and hands the parsed
 * results to a BloodLipidAcView. Each method turns its argument into a JSON body with GsonUtils
 * and posts it. It then parses the raw String reply with the shared GsonFactory Gson instance into
 * a response bean. The view is called only while isAttach is true, so replies that arrive after
 * detachment are logged and dropped. The statistics request passes every failure to getError,
 * while the upload and upload-state requests pass a failure on only when the device is offline.
 * Log lines use tags imported from the pressure, sentiment and jksj packages.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.ui.fragment.mi.jksj.TAG as JksjTag
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidReq
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodlipid.bean.BloodLipidRes
import com.eldeza.app.ui.fragment.mi.jksj.pressure.TAG as PressureTag
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.TAG as SentimentTag
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * Presenter tied to BloodLipidAcView through BasePresenter, whose inherited isAttach, baseView and
 * context are used by every callback below.
 */
class BloodLipidAcPresenter : BasePresenter<BloodLipidAcView>() {

    /**
     * 血脂 记录
     */
    fun bloodLipidDataByDay(type: String, startDate: String, endDate: String) {
        // The third positional argument is fixed at 1000 for every call, and endDate is passed by
        // name as endTime.
        val bloodLipidReq = BloodLipidReq(type, startDate, 1000L, endTime = endDate)
        EasyHttp.post("diving-sport/app/health/monitor/bloodFat/statistics").upJson(GsonUtils.toJson(bloodLipidReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                    LogUtils.i(PressureTag, "bloodLipidDataByDay onStart")
                }

                // Failures reach the view when it is attached: offline with the no-network message,
                // other errors with their own message.
                override fun onError(e: ApiException) {
                    LogUtils.e(PressureTag, "bloodLipidDataByDay getError e.code:${e.code}, e.message:${e.message}")
                    if (isAttach && !NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else if (isAttach) {
                        baseView.getError(e, e.message ?: "")
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(PressureTag, "bloodLipidDataByDay onCompleted")
                }

                override fun onSuccess(t: String?) {
                    LogUtils.i(PressureTag, "bloodLipidDataByDay onSuccess json:$t")
                    // Gson yields null for a null or empty reply, and the elvis return then ends
                    // the callback without notifying the view.
                    val res: BloodLipidRes = GsonFactory.getSingletonGson().fromJson(t, BloodLipidRes::class.java) ?: return
                    if (isAttach) {
                        baseView.bloodLipidDataByDay(res.data)
                    }
                }
            })
    }

    /**
     * 上传血脂数据
     */
    fun updateBloodLipidData(data: HealthData) {
        EasyHttp.post("diving-data/app/health/monitor/uploadHealthMonitorData").upJson(GsonUtils.toJson(data)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
                LogUtils.i(SentimentTag, "updateBloodLipidData onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(SentimentTag, "updateBloodLipidData getError e.code:${e.code}, e.message:${e.message}")
                // Upload failures while online are only logged, so the view gets no callback for
                // them.
                if (isAttach && !NetworkUtils.isConnected()) {
                    baseView.getError(e, context.getString(R.string.common_no_network))
                }
            }

            override fun onCompleted() {
                LogUtils.i(SentimentTag, "updateBloodLipidData onCompleted")
            }

            override fun onSuccess(t: String?) {
                LogUtils.i(SentimentTag, "updateBloodLipidData onSuccess json:$t")
                // The whole parsed NoDataResult goes to the view, and an empty reply stops here
                // instead.
                val result: NoDataResult = GsonFactory.getSingletonGson().fromJson(t, NoDataResult::class.java) ?: return
                if (isAttach) {
                    baseView.updateBloodLipidData(result)
                }
            }
        })
    }

    /**
     * 获取上传结果
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(JksjTag, "bloodLipidData-----getUpdateState:${GsonUtils.toJson(indexList)}")
        // The index list is wrapped in an UpdateResultRes request body before it is serialized.
        val req = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result").upJson(GsonUtils.toJson(req)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {

            }

            override fun onCompleted() {
            }

            override fun onError(e: ApiException) {
                // This follows the same rule as the upload: only the offline case reaches
                // getError, and failures while online are logged with their message.
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                        LogUtils.e(JksjTag, "bloodLipidData-----getUpdateState-----onError:noNetwork")
                    } else {
                        LogUtils.e(JksjTag, "bloodLipidData-----getUpdateState-----onError:${e.message}")
                    }
                }
            }

            override fun onSuccess(t: String?) {
                LogUtils.i(JksjTag, "bloodLipidData-----getUpdateState-----onSuccess:$t")
                val data: UpdateResultData = GsonFactory.getSingletonGson().fromJson(t, UpdateResultData::class.java) ?: return
                if (isAttach) {
                    // Only the inner list is forwarded, and it may be null, which the view's
                    // nullable parameter accepts.
                    baseView.getUpdateStateSuccess(data.data)
                }
            }
        })
    }

}
