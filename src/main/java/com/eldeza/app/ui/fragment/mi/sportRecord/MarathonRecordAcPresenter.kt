/*
 * Sends sport-record requests through EasyHttp and reports each outcome to the attached
 * MarathonRecordAcActView. Each public request method builds one GET or POST. Its callback parses
 * the JSON reply with the singleton Gson and passes the result to a single view method. Every
 * callback checks isAttach() before it touches the view, because the reply comes back later, when
 * the view may already be detached. Failures reach getError only when the device is offline; other
 * failures are only logged. processDelData turns a history item into a batch-delete request and
 * hands it to removeData.
 */
package com.eldeza.app.ui.fragment.mi.sportRecord

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.Monthcount
import com.eldeza.app.bean.SpoHistory
import com.eldeza.app.bean.SpoHistoryItem
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.SpDelReq
import com.eldeza.app.bean.sp.SpDelReqItem
import com.eldeza.app.bean.sp.SportTypeBean
import com.eldeza.app.bean.sp.SpotrData
import com.eldeza.app.bean.sp.TriationData
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.math.BigInteger

class MarathonRecordAcPresenter : BasePresenter<MarathonRecordAcActView>(){
    /**
     * Log tag used for every message this presenter writes.
     */
    private val TAG: String = "SportAcPresenter"

    /**
     * sportType is not part of the request. It is only echoed back to the view, so the caller can
     * tell which upload finished or failed.
     */
    fun getUploadList(sportType: String?, spotrData: SpotrData?, dateIndex: String?) {
        // This log runs before setDataIndex, so it shows the payload without the new dateIndex.
        LogUtils.i(TAG, "SportRecord-----getUploadList：${GsonUtils.toJson(spotrData)}")
        // The index is set before serialization so that it appears in the posted JSON; with a null
        // spotrData this step is skipped and the request is still sent.
        spotrData?.setDataIndex(dateIndex)
        EasyHttp.post("diving-data/app/runner/data/runner-data")
            .upJson(GsonUtils.toJson(spotrData))
            .execute(object : SimpleCallBack<String>() {
                // Every upload failure reaches upLoadFailed, whatever the cause, and the offline
                // case also reaches getError.
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    getBaseView().upLoadFailed(sportType)
                    // Connectivity is checked when the error arrives, not when the request was
                    // made. An error while online, such as a server rejection, is only logged and
                    // the view gets no getError.
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----getUploadList-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getUploadList-----onError:${e.message}")
                    }
                }

                // Left empty: the view is told nothing when the request starts or ends, only on
                // error or success.
                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getUploadList-----onSuccess:${json}")
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (!isAttach()) return
                    // This calls the String? overload of uploadList, not the UploadList one, and
                    // passes back only the caller's sportType.
                    getBaseView().uploadList(sportType)

                }
            })
    }

    /**
     * Follows the same flow as getUploadList, but for TriationData on its own endpoint. It reports
     * through the same upLoadFailed and uploadList callbacks, so the view can tell the two apart
     * only by sportType.
     */
    fun getTriationData(sportType: String?, triationData: TriationData?, dateIndex: String?) {
        LogUtils.i(TAG, "SportRecord-----getTriationData")
        // As in getUploadList, the index must be set before toJson to be included in the request;
        // a null triationData skips it.
        triationData?.setDataIndex(dateIndex)
        EasyHttp.post("diving-data/app/data/triation-data")
            .upJson(GsonUtils.toJson(triationData))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    getBaseView().upLoadFailed(sportType)
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----getTriationData-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getTriationData-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getTriationData-----onSuccess:${json}")
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)

                    if (!isAttach()) return
                    getBaseView().uploadList(sportType)
                }
            })
    }

    /**
     * 获取上传异步结果
     */

    fun getUpdateState(
        indexList: List<String>
    ) {
        LogUtils.i(TAG, "SportRecord-----getUpdateState:${GsonUtils.toJson(indexList)}")
        // The index list is posted wrapped in UpdateResultRes; an empty list is still sent.
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {
                // Unlike the two upload methods, a failure here does not call upLoadFailed, so the
                // view hears about it only through getError, and only when the device is offline.
                override fun onError(e: ApiException) {
                    if(!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:${json}")
                    val data: UpdateResultData =
                        GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (!isAttach()) return
                    // getUpdateStateSuccess accepts a nullable list, so a reply with no data
                    // field, which Gson leaves as null, is passed through unchanged.
                    getBaseView().getUpdateStateSuccess(data.data)
                }
            })
    }

    /**
     * 获取运动历史记录
     */
    fun getHistory(

        type: String
    ) {
        LogUtils.i(TAG, "SportRecord-----getHistory")
        // type is sent unchanged as the sportTypes query parameter.
        EasyHttp.get("diving-sport/app/runner/record/history")
            .params("sportTypes", type)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----getHistory-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getHistory-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getHistory-----onSuccess:${json}")
                    // The reply is parsed before the attach check, so parsing runs even when the
                    // view is gone; only the delivery is skipped.
                    val history: SpoHistory =
                        GsonFactory.getSingletonGson().fromJson(json, SpoHistory::class.java)
                    if (!isAttach()) return
                    getBaseView().history(history)
                }
            })
    }

    /**
     * 获取指定日期范围内的月度统计
     */
    fun getMonthCount(
        startTime: String,
        endTime: String
    ) {
        LogUtils.i(TAG, "SportRecord-----getMonthCount")
        // startTime and endTime go out as the startDay and endDay query parameters exactly as
        // given; no format is checked here.
        EasyHttp.get("diving-sport/app/sport/record/month-count")
            .params("startDay", startTime)
            .params("endDay", endTime)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----getMonthCount-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getMonthCount-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getMonthCount-----onSuccess:${json}")
                    val monthcount: Monthcount =
                        GsonFactory.getSingletonGson().fromJson(json, Monthcount::class.java)
                    if (!isAttach()) return
                    getBaseView().monthcount(monthcount)
                }
            })
    }

    /**
     * Posts the list of maps as a JSON array, with each map's keys and values serialized as given.
     * The reply is parsed as EditMemberAccount and handed to the view's remove callback.
     */
    fun setRemove(
        v: List<HashMap<String, Any>>
    ) {
        LogUtils.i(TAG, "SportRecord-----setRemove")
        EasyHttp.post("diving-sport/app/sport/record/detail")
            .upJson(GsonUtils.toJson(v))
            .execute(object : SimpleCallBack<String>() {
                // Same error rule as the other requests: only the offline case reaches the view.
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----setRemove-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----setRemove-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----setRemove-----onSuccess:${json}")
                    val account: EditMemberAccount =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (!isAttach()) return
                    getBaseView().remove(account)

                }
            })
    }

    /**
     * 获取所有运动类型
     */
    fun getAllSportType() {
        LogUtils.i(TAG, "SportRecord-----getAllSportType")
        // Takes no parameters; the data list from the parsed SportTypeBean goes straight to
        // showAllSportType.
        EasyHttp.get("diving-sport/app/sport/record/type-list")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----getAllSportType-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----getAllSportType-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----getAllSportType-----onSuccess:${json}")
                    val bean: SportTypeBean =
                        GsonFactory.getSingletonGson().fromJson(json, SportTypeBean::class.java)
                    if (!isAttach()) return
                    getBaseView().showAllSportType(bean.data)
                }
            })
    }

    /**
     * 删除数据
     */
    fun removeData(spDelReq: SpDelReq?) {
        // The reply body is only logged, never parsed. Any response that reaches onSuccess counts
        // as a completed delete.
        LogUtils.i(TAG, "SportRecord-----removeData")
        EasyHttp.post("diving-sport/app/sport/record/delete-batch")
            .upJson(GsonUtils.toJson(spDelReq))
            .execute(object : SimpleCallBack<String>() {
                // A failed delete never reaches deleteDataSuccess, and offline is the only failure
                // the view hears about.
                override fun onError(e: ApiException) {
                    if (!isAttach()) return
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(
                            e,
                            context!!.getString(R.string.common_no_network)
                        )
                        LogUtils.e(TAG, "SportRecord-----removeData-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG, "SportRecord-----removeData-----onError:${e.message}")
                    }
                }

                override fun onStart() {
                }

                override fun onCompleted() {
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "SportRecord-----removeData-----onSuccess:${json}")
                    if (!isAttach()) return
                    getBaseView().deleteDataSuccess()
                }
            })
    }

    /**
     * 将历史记录转换为删除请求并删除
     */
    fun processDelData(spoHistoryItem: SpoHistoryItem) {
        // Each entry in the item's data becomes one delete item, with sportType copied and countId
        // parsed from a decimal string into BigInteger. For example, "1024" becomes 1024 and a
        // null countId stays null. A countId that is not an integer string throws
        // NumberFormatException here, before any request is sent.
        val reqList = spoHistoryItem.data?.map {
            SpDelReqItem(
                countId = it.countId?.let { BigInteger(it) },
                sportType = it.sportType
            )
        }
        // If spoHistoryItem.data is null, reqList is null and SpDelReq(null) is still passed to
        // removeData.
        removeData(SpDelReq(reqList))
    }
}
