/*
 * Runs the fitness-record network calls for a recording screen and passes each result to a
 * FitnessRecordingAcView. Every method builds an EasyHttp request, serializes any body with
 * GsonUtils, and parses the JSON reply in the callback with the shared GsonFactory Gson. Results
 * reach baseView only while isAttach is true, so a reply that arrives after detaching is dropped.
 * On failure the view gets getError with the no-network string only when NetworkUtils reports no
 * connection; other errors are only logged. getRoleInfo is the one call that reports through
 * caller-supplied lambdas rather than the view.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.ui.activity.lg.TAG as YzmTag
import com.eldeza.app.ui.fragment.mi.fitness.bean.FitnessData
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class FitnessRecordingAcPresenter : BasePresenter<FitnessRecordingAcView>() {
    /**
     * Log tag for every call here except getRoleInfo, which logs under the imported YzmTag.
     */
    val TAG = "FitnessRecordingAcPresenter"
    /**
     * Uploads one batch of fitness data. Success calls uploadList and failure calls upLoadFailed,
     * each with the same sportType the caller passed in, so the view can tell which sport's upload
     * finished.
     */
    fun getUploadList(sportType: String?, data: FitnessData?, dateIndex: String?) {
        LogUtils.i(TAG, "FitnessData-----getUploadList：" + GsonUtils.toJson(data))
        // This runs before serialization so dataIndex goes into the request body; the caller's
        // FitnessData keeps the new value, and a null data skips the assignment.
        data?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/fitness/data/upload")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {

                }

                // upLoadFailed is called for every error while attached, whatever the network
                // state; the no-network message is added on top only when the device is offline.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        baseView.upLoadFailed(sportType)
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "FitnessData-----getUploadList-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "FitnessData-----getUploadList-----onError:" + e.message)
                        }
                    }
                }

                // The reply is parsed before the attach check, so parsing runs even when the view
                // is gone; the view receives only the sportType.
                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "FitnessData-----getUploadList-----onSuccess:$data")
                    val verifyCodeSend: VerifyCodeSend = GsonFactory.getSingletonGson()
                        .fromJson(data, VerifyCodeSend::class.java)
                    if (isAttach) {
                        baseView.uploadList(sportType)
                    }
                }

                override fun onCompleted() {

                }
            })
    }

    /**
     * Single-record form of the upload, sent to its own endpoint with SportUtcData. The parsed
     * VerifyCodeSend goes to uploadSingList; on error the view hears only the no-network case,
     * with no per-sport failure callback.
     */
    fun getSingleUploadList(sportType: String?, data: SportUtcData?, dateIndex: String?) {
        LogUtils.i(TAG, "RosecareData-----getUploadList：" + GsonUtils.toJson(data))
        // Same ordering as the batch upload: dataIndex is set on the caller's object before it is
        // serialized.
        data?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/fitness/data/single/upload")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {

                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "RosecareData-----getUploadList-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "RosecareData-----getUploadList-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "RosecareData-----getUploadList-----onSuccess:$data")
                    val verifyCodeSend: VerifyCodeSend = GsonFactory.getSingletonGson()
                        .fromJson(data, VerifyCodeSend::class.java)
                    if (isAttach) {
                        baseView.uploadSingList(verifyCodeSend)
                    }
                }

                override fun onCompleted() {

                }
            })
    }

    /**
     * Fetches a member's learner history with memberAccountId as a query parameter and hands the
     * parsed FitnessHistoryData to history.
     */
    fun getFitnessHistory(memberAccountId: String) {
        EasyHttp.get("diving-fitness/app/learner/record/list")
            .params("memberAccountId", memberAccountId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                // Errors are logged at info level here; while online they reach the view only
                // through the log.
                override fun onError(e: ApiException) {
                    LogUtils.i(TAG, "FitnessDataLearnerRecord--onError:$e")
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "FitnessDataLearnerRecord--onSuccess:$data")
                    val verifyCodeSend: FitnessHistoryData =
                        GsonFactory.getSingletonGson().fromJson(data, FitnessHistoryData::class.java)
                    if (isAttach) {
                        baseView.history(verifyCodeSend)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Same reply type and same history callback as getFitnessHistory, but on a different service
     * path and with no member id, so the view cannot tell which request answered.
     */
    fun learnerRecordList() {
        EasyHttp.get("diving-sport/app/fitness/learner/record/list")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    // This text is written for every error, online or not.
                    LogUtils.e(TAG, "FitnessData-----getUploadList-----onError:noNetwork")
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "FitnessDataLearnerRecord--onSuccess:$data")
                    val verifyCodeSend: FitnessHistoryData =
                        GsonFactory.getSingletonGson().fromJson(data, FitnessHistoryData::class.java)
                    if (isAttach) {
                        baseView.history(verifyCodeSend)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Asks for per-day record markers between two days for one member. The three fields go in a
     * map that is serialized as a flat JSON object, for example
     * {"startDay":a,"endDay":b,"memberAccountId":c}, in whatever order HashMap yields. The parsed
     * RecordMonthIndex goes to recordMonthIndex.
     */
    fun getMonthCount(startTime: String, endTime: String, memberAccountId: String) {
        LogUtils.i(TAG, "SportRecord-----getMonthCount")
        val params = HashMap<String, String?>()
        params["startDay"] = startTime
        params["endDay"] = endTime
        params["memberAccountId"] = memberAccountId
        EasyHttp.post("diving-fitness/app/learner/record/month-index")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "getMonthCount-----getMonthCount-----onError:noNetwork")
                        } else {
                            LogUtils.e(
                                TAG, "getMonthCount-----getMonthCount-----onError:" + e.message
                            )
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "getMonthCount-----getMonthCount-----onSuccess:$data")
                    val verifyCodeSend: RecordMonthIndex =
                        GsonFactory.getSingletonGson().fromJson(data, RecordMonthIndex::class.java)
                    if (isAttach) {
                        baseView.recordMonthIndex(verifyCodeSend)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Same request shape as getMonthCount without memberAccountId, sent to the diving-sport path;
     * it shares the recordMonthIndex callback, so only one of the two should be in flight if the
     * view must know the source.
     */
    fun learnerRecordMonth(startTime: String, endTime: String) {
        LogUtils.i(TAG, "SportRecord-----getMonthCount")
        val params = HashMap<String, String?>()
        params["startDay"] = startTime
        params["endDay"] = endTime
        EasyHttp.post("diving-sport/app/fitness/learner/record/month-index")
            .upJson(GsonUtils.toJson(params))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "learner-----getMonthCount-----onError:noNetwork")
                        } else {
                            LogUtils.e(
                                TAG, "learner-----getMonthCount-----onError:" + e.message
                            )
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "learner-----getMonthCount-----onSuccess:$data")
                    val verifyCodeSend: RecordMonthIndex =
                        GsonFactory.getSingletonGson().fromJson(data, RecordMonthIndex::class.java)
                    if (isAttach) {
                        baseView.recordMonthIndex(verifyCodeSend)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * @param countId String	数据ID
     */
    fun removeData(countId: String) {
        LogUtils.i(TAG, "SportRecord-----removeData")
        // The id goes as a request parameter on a DELETE; the reply body is logged but not parsed,
        // so any success response counts as deleted.
        EasyHttp.delete("diving-sport/app/fitness/learner/record/delete")
            .params("countId", countId)
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "SportRecord-----removeData-----onError:noNetwork")
                        } else {
                            LogUtils.e(
                                TAG, "SportRecord-----removeData-----onError:" + e.message
                            )
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "SportRecord-----removeData-----onSuccess:$data")
                    if (isAttach) {
                        // The view gets no id back, so it must remember which record it asked to
                        // remove.
                        baseView.deleteDataSuccess()
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * Loads the role info for the signed-in user and returns it through the two lambdas instead of
     * the view.
     */
    fun getRoleInfo(onSuccess: (data: RoleInfoBean) -> Unit, onFailed: () -> Unit) {
        // SPUtils returns an empty string when the key is absent, so a missing and an empty token
        // are treated alike.
        val token: String = SPUtils.getInstance().getString("TOKEN")
        // Neither onSuccess nor onFailed is called on this path, so a caller that waits for one of
        // them waits forever when there is no token.
        if (token.isEmpty()) return
        EasyHttp.get("diving-fitness/app/role/info")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(YzmTag, "getRoleInfo onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(
                        YzmTag,
                        "getRoleInfo onError code:${e.code}, message:${e.message}"
                    )
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                    // Called whether or not the view is still attached, unlike the view callbacks
                    // above.
                    onFailed()
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(YzmTag, "getRoleInfo onSuccess json:$data")
                    val userInfoRes: RoleInfoRes =
                        GsonFactory.getSingletonGson().fromJson(data, RoleInfoRes::class.java)
                    // Comparing with true sends both false and a null success to onFailed; neither
                    // lambda is guarded by isAttach.
                    if (userInfoRes.success == true) {
                        onSuccess(userInfoRes.data)
                    } else {
                        onFailed()
                    }
                }

                override fun onCompleted() {
                    LogUtils.i(YzmTag, "getRoleInfo onCompleted")
                }
            })
    }

    /**
     * Asks the server for the processing state of earlier uploads. The index list is wrapped in
     * UpdateResultRes before it is serialized, and the data list from the reply, which may be
     * null, goes to getUpdateStateSuccess.
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG, "FitnessRecording-----getUpdateState:" + GsonUtils.toJson(indexList))
        val data = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(data))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                }

                // This path reports through getError, not getErrorForUpdateState.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "FitnessRecording-----getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "FitnessRecording-----getUpdateState-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(data: String?) {
                    LogUtils.i(TAG, "FitnessRecording-----getUpdateState-----onSuccess:$data")
                    val updateWearResultData: UpdateResultData = GsonFactory.getSingletonGson()
                        .fromJson(data, UpdateResultData::class.java)
                    if (isAttach) {
                        baseView.getUpdateStateSuccess(
                            updateWearResultData.data
                        )
                    }
                }

                override fun onCompleted() {

                }
            })
    }
}
