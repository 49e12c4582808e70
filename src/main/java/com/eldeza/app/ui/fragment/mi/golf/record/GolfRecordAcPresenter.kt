/*
 * Sends the golf record screen's network requests and reports each outcome to a GolfRecordActView.
 * Each public method fires one independent EasyHttp call: fetching sport types, fetching history
 * filtered by sport types, uploading practice or course statistics tagged with a data index,
 * asking whether uploaded indexes were saved, and batch-deleting records. Successful JSON is
 * parsed with the shared Gson instance and passed on. A failure while offline always yields an
 * error message; the two fetch calls also send one when online. No state is kept between calls,
 * and nothing reaches the view unless isAttach is true.
 */
package com.eldeza.app.ui.fragment.mi.golf.record

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SpDelReq
import com.eldeza.app.bean.sp.SportTypeBean
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.bean.sp.golf.GolfPracticeData
import com.eldeza.app.bean.sp.golf.GolfStatistics
import com.eldeza.app.ui.fragment.mi.golf.record.bean.GolfHistoryData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class GolfRecordAcPresenter : BasePresenter<GolfRecordActView>() {
    val TAG = "GolfRecordAcPresenter"

    /**
     * 请求所有运动类型
     */
    fun getAllSportType() {
        // Takes no parameters; the server returns the full list of sport types.
        LogUtils.i(TAG, "getAllSportType")
        EasyHttp.get("diving-sport/app/golf/record/type-list")
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                // Both branches report to the view with the ApiException: offline gets
                // IDS_map_no_net_content, any other failure gets common_no_network.
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.IDS_map_no_net_content))
                            LogUtils.e(TAG, "getAllSportType-----onError:noNetwork")
                        } else {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "getAllSportType-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getAllSportType-----onSuccess:$json")
                    val sportTypeBean : SportTypeBean = GsonFactory.getSingletonGson().fromJson(json, SportTypeBean::class.java)
                    // A response without data leaves the view uncalled.
                    if (isAttach() && sportTypeBean.data != null) {
                        baseView.showAllSportType(sportTypeBean.data)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * 請求打高爾夫紀錄
     */
    fun getGolfRecordList(sportTypes: String) {
        // sportTypes is sent as one query parameter exactly as given, so the caller decides its
        // format.
        EasyHttp.get("diving-sport/app/golf/record/history")
            .params("sportTypes", sportTypes)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getGolfRecordList-----onError:noNetwork")
                    if(isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.IDS_map_no_net_content))
                            LogUtils.e(TAG, "getGolfRecordList-----getGolfRecordList-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "getGolfRecordList-----getGolfRecordList-----onError:" + e.message)
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getGolfRecordList--onSuccess:$json")
                    val data : GolfHistoryData = GsonFactory.getSingletonGson().fromJson(json, GolfHistoryData::class.java)
                    // The parsed GolfHistoryData goes to the view as is, with no check on its
                    // contents.
                    if (isAttach()) {
                        baseView.history(data)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * 上传打高尔夫数据(练习场)
     */
    fun getUploadGolfPracticeData(sportType: String?, listLocal: GolfPracticeData?, dateIndex: String?) {
        LogUtils.i(TAG, "GolfPracticeData-----getUploadGolfPracticeData：" + GsonUtils.toJson(listLocal))
        // Writes dateIndex into the caller's own object before serializing it, so the caller sees
        // the change; a null listLocal skips the assignment. The log line above serializes the
        // object before this assignment.
        listLocal?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/golf/data/train-data")
            .upJson(GsonUtils.toJson(listLocal))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    // upLoadFailed is reported for every failure with the sportType passed in, so
                    // the view can tell which upload failed; getError is added only when offline,
                    // and other failures are only logged.
                    if (isAttach()) {
                        baseView.upLoadFailed(sportType)
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "GolfPracticeData-----getUploadGolfPracticeData-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "GolfPracticeData-----getUploadGolfPracticeData-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "GolfPracticeData-----getUploadGolfPracticeData-----onSuccess:$json")
                    val send = GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    // uploadList is called on every success callback, whatever the response body
                    // holds.
                    if (isAttach()) {
                        baseView.uploadList(sportType)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * 上传打高尔夫数据（统计）
     */
    fun getUploadGolfStatistics(sportType: String?, listLocal: GolfStatistics?, dateIndex: String?) {
        LogUtils.i(TAG, "GolfStatistics-----getUploadGolfStatistics：" + GsonUtils.toJson(listLocal))
        // Same flow as the practice upload, but it sends GolfStatistics to the court-data
        // endpoint.
        listLocal?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/golf/data/court-data")
            .upJson(GsonUtils.toJson(listLocal))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        baseView.upLoadFailed(sportType)
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "GolfStatistics-----getUploadGolfStatistics-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "GolfStatistics-----getUploadGolfStatistics-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "GolfStatistics-----getUploadGolfStatistics-----onSuccess:$json")
                    val send = GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach()) {
                        baseView.uploadList(sportType)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * 请求已上传数据的保存状态
     */
    fun getUpdateState(indexList: List<String>) {
        LogUtils.i(TAG, "getUpdateState:" + GsonUtils.toJson(indexList))
        // The index list is wrapped in UpdateResultRes, so the body is a JSON object rather than a
        // bare array.
        val updateResultRes = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(updateResultRes))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    // Only the offline case reaches the view; other failures are only logged, and
                    // getErrorForUpdateState is not called here.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "getUpdateState-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "getUpdateState-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getUpdateState-----onSuccess:$json")
                    val data = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach()) {
                        // data.data may be null, which the view's nullable parameter type allows.
                        baseView.getUpdateStateSuccess(data.data)
                    }
                }

                override fun onCompleted() {}
            })
    }

    /**
     * spDelReq is serialized as given, whether or not it is null.
     */
    fun removeData(spDelReq : SpDelReq?) {
        LogUtils.i(TAG, "GolfRecordAc-----removeData")
        EasyHttp.post("diving-sport/app/golf/record/delete-batch")
            .upJson(GsonUtils.toJson(spDelReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {}
                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "GolfRecordAc-----removeData-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "GolfRecordAc-----removeData-----onError:" + e.message)
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "GolfRecordAc-----removeData-----onSuccess:$json")
                    // Any success callback counts as a completed deletion; the body is logged but
                    // not parsed.
                    if (isAttach()) {
                        baseView.deleteDataSuccess()
                    }
                }

                override fun onCompleted() {}
            })
    }
}
