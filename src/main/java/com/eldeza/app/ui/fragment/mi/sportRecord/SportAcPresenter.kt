/*
 * Sends sport-record requests to the server through EasyHttp and passes each result to the
 * attached SportActView. Each public method builds one GET or POST. Some first stamp a date index
 * onto the request body, then serialize it to JSON. Every callback parses the response with the
 * singleton Gson and calls a view method only while isAttach is true, so replies that arrive after
 * the view detaches reach nothing. On failure, getHistory always reports to the view, but the
 * other calls report only a no-network message when the device is offline and otherwise just log.
 * processDelData turns a history item into a batch-delete body and hands it to removeData.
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
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.bean.utc.TriathlonUtcData
import com.eldeza.app.ui.fragment.mi.conquer.bean.ConquerData
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import java.math.BigInteger

/**
 * Presenter for SportActView. It uses baseView, context and isAttach from BasePresenter, and it
 * keeps no state between calls, so requests may overlap and their callbacks can arrive in any
 * order.
 */
class SportAcPresenter : BasePresenter<SportActView>() {
    /**
     * Prefix for every log line written by this presenter.
     */
    private val TAG = "SportAcPresenter"

    /**
     * 上报数据接口
     */
    fun getUploadList(sportType: String?, spotrData: SpotrData?, dateIndex: String?) {
        // The body is logged before dataIndex is overwritten, so the logged JSON shows the
        // dataIndex the caller passed in, not the one that is sent.
        LogUtils.i(TAG, "SportRecord-----getUploadList：" + GsonUtils.toJson(spotrData))
        // Stamps the caller's dateIndex onto the body. A null spotrData skips this step, and the
        // request is still posted.
        spotrData?.apply {
            this.dataIndex = dateIndex
        }
        // Bulk sport upload. Both outcomes report sportType back to the view, through upLoadFailed
        // on error and uploadList on success, so the view can tell which sport type's upload
        // ended.
        EasyHttp.post("diving-data/app/data/sport-data")
            .upJson(GsonUtils.toJson(spotrData))
            .execute(object : SimpleCallBack<String>() {
                // upLoadFailed runs first whatever the connectivity. getError follows only when
                // the device is offline, so an online failure gives the view no message text.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        baseView.upLoadFailed(sportType)
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        if (!NetworkUtils.isConnected())
                            LogUtils.e(TAG, "SportRecord-----getUploadList-----onError:noNetwork")
                        else
                            LogUtils.e(TAG, "SportRecord-----getUploadList-----onError:" + e?.message)
                    }
                }

                // Parsing happens before the isAttach check, so it runs even after the view has
                // detached.
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getUploadList-----onSuccess:$json")
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    // The view receives only sportType, so the content of the parsed response does
                    // not change which view method runs.
                    if (isAttach) {
                        baseView.uploadList(sportType)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }
    /**
     * Triathlon counterpart of getUploadList. It stamps dataIndex the same way, posts to the
     * triation-data endpoint, and reports through the same upLoadFailed and uploadList calls, so
     * only sportType tells the two uploads apart in the view.
     */
    fun getTriationData(sportType: String?, triationData: TriationData?, dateIndex: String?) {
        // Unlike getUploadList, this logs no request body.
        LogUtils.i(TAG, "SportRecord-----getTriationData")
        triationData?.apply {
            dataIndex = dateIndex
        }
        EasyHttp.post("diving-data/app/data/triation-data")
            .upJson(GsonUtils.toJson(triationData))
            .execute(object : SimpleCallBack<String>() {
                // Same error handling as getUploadList: upLoadFailed always, then a no-network
                // message only when offline.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        baseView.upLoadFailed(sportType)
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))

                        if (!NetworkUtils.isConnected())
                            LogUtils.e(TAG, "SportRecord-----getTriationData-----onError:noNetwork")
                        else
                            LogUtils.e(TAG, "SportRecord-----getTriationData-----onError:" + e?.message)
                    }
                }

                // The view again receives sportType rather than the parsed response.
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getTriationData-----onSuccess:$json")
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach) {
                        baseView.uploadList(sportType)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }
    /**
     * 获取运动数据的处理状态
     */
    fun getUpdateState(indexList: List<String>) {
        // Wraps indexList in UpdateResultRes and posts that object as the body, so the server
        // receives the indices inside a wrapper rather than as a bare JSON array. An empty list is
        // still sent.
        LogUtils.i(TAG, "SportRecord-----getUpdateState:" + GsonUtils.toJson(indexList))
        val res = UpdateResultRes(indexList)

        EasyHttp.post("diving-data/app/data/async-result")
            .upJson(GsonUtils.toJson(res))
            .execute(object : SimpleCallBack<String>() {
                // No upLoadFailed here, so a failed status query reaches the view only as the
                // offline message. Online it is only logged.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        if (!NetworkUtils.isConnected())
                            LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:noNetwork")
                        else
                            LogUtils.e(TAG, "SportRecord-----getUpdateState-----onError:" + e?.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getUpdateState-----onSuccess:$json")
                    val data: UpdateResultData =
                        GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                    if (isAttach) {
                        // Only the data field of the parsed UpdateResultData is forwarded. The
                        // wrapper itself stays here.
                        baseView.getUpdateStateSuccess(data.data);
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }
    /**
     * 获取运动历史数据
     */
    fun getHistory(type: String) {
        // type is sent unchanged as the sportTypes query parameter. Any list or separator format
        // must already be encoded by the caller.
        LogUtils.i(TAG, "SportRecord-----getHistory")
        EasyHttp.get("diving-sport/app/sport/record/history")
            .params("sportTypes", type)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        // The only method here whose online failures also reach the view. Offline
                        // gives the localized no-network string; online gives the exception
                        // message.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.e(TAG, "SportRecord-----getHistory-----onError:noNetwork")
                        } else {
                            LogUtils.e(TAG, "SportRecord-----getHistory-----onError:" + e?.message)
                            // A null exception message becomes an empty string, so getError always
                            // receives a non-null text.
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getHistory-----onSuccess:$json")
                    val history: SpoHistory =
                        GsonFactory.getSingletonGson().fromJson(json, SpoHistory::class.java)
                    if (isAttach) {
                        // The whole parsed SpoHistory is handed over; processDelData later works
                        // on one of its SpoHistoryItem entries.
                        baseView.history(history)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     *
     * 获取月运动统计数据
     */
    fun getMonthCount(startTime: String, endTime: String) {
        // startTime and endTime are sent unchanged as startDay and endDay. Their date format is
        // whatever the caller supplies.
        LogUtils.i(TAG, "SportRecord-----getMonthCount")
        EasyHttp.get("diving-sport/app/sport/record/month-count")
            .params("startDay", startTime)
            .params("endDay", endTime)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        if (!NetworkUtils.isConnected())
                            LogUtils.e(
                                TAG,
                                "SportRecord-----getMonthCount-----onError:noNetwork"
                            )
                        else
                            LogUtils.e(
                                TAG,
                                "SportRecord-----getMonthCount-----onError:" + e?.message
                            )
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getMonthCount-----onSuccess:$json")
                    val monthCount: Monthcount =
                        GsonFactory.getSingletonGson().fromJson(json, Monthcount::class.java)
                    if (isAttach) {
                        // The whole parsed Monthcount object goes to the view.
                        baseView.monthcount(monthCount)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * 移除运动历史数据
     */
    fun setRemove(detailList: List<java.util.HashMap<String, Any?>?>) {
        // Serializes the list of maps as a JSON array and posts it to the record detail endpoint.
        // Each map's keys become the JSON field names.
        LogUtils.i(TAG, "SportRecord-----setRemove")
        EasyHttp.post("diving-sport/app/sport/record/detail")
            .upJson(GsonUtils.toJson(detailList))
            .execute(object : SimpleCallBack<String>() {
                // Failures reach the view only when offline.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        if (!NetworkUtils.isConnected())
                            LogUtils.e(TAG, "SportRecord-----setRemove-----onError:noNetwork")
                        else
                            LogUtils.e(TAG, "SportRecord-----setRemove-----onError:" + e?.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----setRemove-----onSuccess:$json")
                    val removeResult: EditMemberAccount =
                        GsonFactory.getSingletonGson().fromJson(json, EditMemberAccount::class.java)
                    if (isAttach) {
                        // The response is parsed as EditMemberAccount and passed whole to
                        // baseView.remove.
                        baseView.remove(removeResult)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * 获取运动分类
     */
    fun getAllSportType() {
        // GET with no parameters. The list of sport types comes entirely from the server.
        LogUtils.i(TAG, "SportRecord-----getAllSportType")
        EasyHttp.get("diving-sport/app/sport/record/type-list")
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        if (!NetworkUtils.isConnected())
                            LogUtils.e(TAG, "SportRecord-----getAllSportType-----onError:noNetwork")
                        else
                            LogUtils.e(TAG, "SportRecord-----getAllSportType-----onError:" + e?.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----getAllSportType-----onSuccess:$json")
                    val sportTypes: SportTypeBean =
                        GsonFactory.getSingletonGson().fromJson(json, SportTypeBean::class.java)
                    if (isAttach) {
                        // Only the data field of SportTypeBean reaches the view.
                        baseView.showAllSportType(sportTypes.data)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * 删除数据
     */
    fun removeData(spDelReq: SpDelReq?) {
        // Posts the batch-delete body built by processDelData or supplied by a caller.
        LogUtils.i(TAG, "SportRecord-----removeData")
        EasyHttp.post("diving-sport/app/sport/record/delete-batch")
            .upJson(GsonUtils.toJson(spDelReq))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        if (!NetworkUtils.isConnected())
                            LogUtils.e(TAG, "SportRecord-----removeData-----onError:noNetwork")
                        else
                            LogUtils.e(TAG, "SportRecord-----removeData-----onError:" + e?.message)
                    }
                }

                // The response body is only logged, never parsed. deleteDataSuccess takes no
                // arguments, so the view learns nothing about which items were removed.
                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "SportRecord-----removeData-----onSuccess:$json")
                    if (isAttach) {
                        baseView.deleteDataSuccess()
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Maps each entry of the item's data to a SpDelReqItem of (countId, sportType). For example,
     * entries with countId "12" and "40" and sportType "run" become [(12, run), (40, run)].
     * countId becomes a BigInteger, which Gson writes as a JSON number rather than a string. A
     * null countId stays null. A countId that is not a decimal integer string throws
     * NumberFormatException before any request is made. If data is null, the list is null and
     * SpDelReq(null) is still sent.
     */
    fun processDelData(spoHistoryItem: SpoHistoryItem) {
        //处理需要删除的数据
        val spDelReqItemList = spoHistoryItem.data?.map { data ->
            SpDelReqItem(
                data.countId?.let { BigInteger(it) },
                data.sportType
            )
        }
        // The request is built and sent in one step; there is no confirmation or filtering between
        // mapping and removeData.
        val spDelReq = SpDelReq(spDelReqItemList)
        removeData(spDelReq)
    }

    /**
     * 单个运动数据上传接口
     */
    fun getSingUploadList(sportType: String?, sportUtcData: SportUtcData?, dateIndex: String?) {
        // Single-record upload. Unlike getUploadList, a failure does not call upLoadFailed, and
        // success passes the parsed VerifyCodeSend to uploadSingList instead of the sportType.
        LogUtils.i(TAG, "getSingUploadList-----getUploadList：" + GsonUtils.toJson(sportUtcData))
        // The safe call skips the assignment when the body is null, and the request is still
        // posted.
        sportUtcData?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/data/single/sport-data")
            .upJson(GsonUtils.toJson(sportUtcData))
            .execute(object : SimpleCallBack<String>() {
                // Offline failures reach the view as the no-network message. Online failures are
                // only logged, and at debug level rather than error level.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))

                        if (!NetworkUtils.isConnected())
                            LogUtils.d(TAG, "getSingUploadList-----getUploadList-----onError:noNetwork")
                        else
                            LogUtils.d(TAG, "getSingUploadList-----getUploadList-----onError:" + e?.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getSingUploadList-----getUploadList-----onSuccess:$json")
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach) {
                        // The view gets the parsed response, so it can inspect the server's status
                        // itself.
                        baseView.uploadSingList(send)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * 铁人三项完整运动数据上传接口
     */
    fun getSingTriathlonUtcDataUploadList(sportType: String?, triathlonUtcData: TriathlonUtcData?, dateIndex: String?) {
        // Complete triathlon upload to the single triation-data endpoint. It follows
        // getSingUploadList exactly, including uploadSingList on success, so the view cannot tell
        // from the callback which single upload finished.
        LogUtils.i(TAG, "getSingTriathlonUtcDataUploadList-----getUploadList：" + GsonUtils.toJson(triathlonUtcData))
        // A null triathlonUtcData skips the stamp but still posts.
        triathlonUtcData?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/data/single/triation-data")
            .upJson(GsonUtils.toJson(triathlonUtcData))
            .execute(object : SimpleCallBack<String>() {
                // Same offline-only reporting as getSingUploadList.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))

                        if (!NetworkUtils.isConnected())
                            LogUtils.d(TAG, "getSingTriathlonUtcDataUploadList-----getUploadList-----onError:noNetwork")
                        else
                            LogUtils.d(TAG, "getSingTriathlonUtcDataUploadList-----getUploadList-----onError:" + e?.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getSingTriathlonUtcDataUploadList-----getUploadList-----onSuccess:$json")
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach) {
                        baseView.uploadSingList(send)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * 挑战数据上传
     */
    fun getSingConquerUploadList(sportType: String?, conquerData: ConquerData?, dateIndex: String?) {
        // Challenge upload. It stamps dataIndex and posts to the conquer-data endpoint, and its
        // result goes through the same uploadSingList callback as the other single uploads.
        LogUtils.i(TAG, "getSingConquerUploadList-----getUploadList：" + GsonUtils.toJson(conquerData))
        // A null conquerData skips the stamp but still posts.
        conquerData?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/data/conquer-data")
            .upJson(GsonUtils.toJson(conquerData))
            .execute(object : SimpleCallBack<String>() {
                // Only the offline case reaches the view. Other errors are logged at debug level.
                override fun onError(e: ApiException) {
                    if (isAttach) {
                        if (!NetworkUtils.isConnected())
                            baseView.getError(e, context.getString(R.string.common_no_network))

                        if (!NetworkUtils.isConnected())
                            LogUtils.d(TAG, "getSingConquerUploadList-----getUploadList-----onError:noNetwork")
                        else
                            LogUtils.d(TAG, "getSingConquerUploadList-----getUploadList-----onError:" + e?.message)
                    }
                }

                override fun onSuccess(json: String) {
                    LogUtils.i(TAG, "getSingConquerUploadList-----getUploadList-----onSuccess:$json")
                    // Parsed as VerifyCodeSend, like the other single uploads, and handed to the
                    // view when attached.
                    val send: VerifyCodeSend =
                        GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                    if (isAttach) {
                        baseView.uploadSingList(send)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }
}
