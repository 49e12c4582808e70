/*
 * Drives the rosecare recording screen: it uploads batch and single measurement records, loads the
 * learner's record list and month index, deletes a record, fetches role info, and requests async
 * results for a list of indices. Each method starts one EasyHttp request. Its callback parses the
 * JSON with the shared Gson instance and reports to RosecareRecordingAcView only while isAttach()
 * is true. Every method sends the localized no-network text to getError when offline. When online,
 * only learnerRecordList and learnerRecordMonth forward e.message; the upload, delete and result
 * methods just log it. getRoleInfo instead answers through the lambdas its caller passes, and
 * makes no request when no token is stored.
 */
package com.eldeza.app.ui.fragment.mi.rosecare2.record

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.bean.sp.UpdateResultData
import com.eldeza.app.bean.sp.UpdateResultRes
import com.eldeza.app.bean.utc.SportUtcData
import com.eldeza.app.ui.activity.lg.TAG as lgTag
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoRes
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.FitnessHistoryData
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.RecordMonthIndex
import com.eldeza.app.ui.fragment.mi.rosecare2.bean.Rosecare
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class RosecareRecordingAcPresenter : BasePresenter<RosecareRecordingAcView>() {

    val TAG = "RosecareRecordingAcPresenter"

    fun getUploadList(sportType: String?, w: Rosecare?, dateIndex: String?) {
        // This log shows w before dataIndex is assigned below, so the logged JSON lacks the new
        // index.
        LogUtils.i(TAG,"RosecareData-----getUploadList："+GsonUtils.toJson(w))
        // The caller's object is modified in place before being serialized as the POST body; with
        // a null w nothing is assigned.
        w?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/rosecare/data/upload").upJson(GsonUtils.toJson(w)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
            }

            override fun onError(e: ApiException) {
                if (isAttach()){
                    // upLoadFailed runs on every failure before the connectivity check, so the
                    // view learns which sportType failed whether or not it is offline.
                    getBaseView().upLoadFailed(sportType)
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"RosecareData-----getUploadList-----onError:"+"noNetwork")
                    }else{
                        LogUtils.e(TAG,"RosecareData-----getUploadList-----onError:"+e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"RosecareData-----getUploadList-----onSuccess:"+json)
                val verifyCodeSend = GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                if (isAttach()) {
                    // Success is reported by sportType alone, whereas getSingleUploadList hands
                    // the parsed VerifyCodeSend to the view.
                    getBaseView().uploadList(sportType)
                }
            }

            override fun onCompleted() {
            }

        })
    }

    /**
     * Same flow as getUploadList against the single-record endpoint with a SportUtcData body, but
     * a failure does not call upLoadFailed and success passes the parsed response to
     * uploadSingList.
     */
    fun getSingleUploadList(sportType: String?, w: SportUtcData?, dateIndex: String?) {
        LogUtils.i(TAG,"RosecareData-----getUploadList："+GsonUtils.toJson(w))
        w?.dataIndex = dateIndex
        EasyHttp.post("diving-data/app/rosecare/data/single/upload").upJson(GsonUtils.toJson(w)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
            }

            override fun onError(e: ApiException) {
                if (isAttach()){
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"RosecareData-----getUploadList-----onError:"+"noNetwork")
                    }else{
                        LogUtils.e(TAG,"RosecareData-----getUploadList-----onError:"+e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"RosecareData-----getUploadList-----onSuccess:"+json)
                val verifyCodeSend = GsonFactory.getSingletonGson().fromJson(json, VerifyCodeSend::class.java)
                if (isAttach()) {
                    getBaseView().uploadSingList(verifyCodeSend)
                }
            }

            override fun onCompleted() {
            }

        })
    }



    fun learnerRecordList() {

        // A GET with no parameters, and the parsed FitnessHistoryData goes to history.
        EasyHttp.get("diving-sport/app/shape/record/list").execute(object : SimpleCallBack<String>() {
            override fun onStart() {
            }

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"RosecareData-----getUploadList-----onError:"+"noNetwork")
                if (isAttach()){
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e,context.getString(R.string.common_no_network))
                    }else{
                        getBaseView().getError(e,e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"RosecareDataLearnerListRecord--onSuccess:"+json)
                val verifyCodeSend = GsonFactory.getSingletonGson().fromJson(json, FitnessHistoryData::class.java)
                if (isAttach()) {
                    getBaseView().history(verifyCodeSend)
                }
            }

            override fun onCompleted() {
            }

        })
    }
    /**
     * startTime and endTime are sent unchanged, so callers must already format them as the server
     * expects.
     */
    fun learnerRecordMonth(startTime:String,endTime:String) {
        LogUtils.i(TAG,"Rosecare-----getMonthCount")

        var params:HashMap<String, String> = HashMap()


        // Produces a body such as {"startDay": startTime, "endDay": endTime}; key order in the
        // JSON follows the HashMap and carries no meaning.
        params["startDay"] = startTime
        params["endDay"] = endTime
        EasyHttp.post("diving-sport/app/shape/record/month-index").upJson(GsonUtils.toJson(params)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
            }

            override fun onError(e: ApiException) {
                if (isAttach()){
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"Rosecare-learner-----getMonthCount-----onError:"+"noNetwork")
                    }else{
                        getBaseView().getError(e,e.message)
                        LogUtils.e(TAG,"Rosecare-learner-----getMonthCount-----onError:"+e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"Rosecare-learner-----getMonthCount-----onSuccess:"+json)
                val recordMonthIndex = GsonFactory.getSingletonGson().fromJson(json, RecordMonthIndex::class.java)
                if (isAttach()) {
                    getBaseView().recordMonthIndex(recordMonthIndex)
                }
            }

            override fun onCompleted() {
            }

        })
    }
    /**
     * Deletes one record by countId, sent as a query parameter on an HTTP DELETE.
     */
    fun removeData(countId: String) {
        LogUtils.i(TAG,"Rosecare-----removeData")

        EasyHttp.delete("diving-sport/app/shape/record/delete").params("countId",countId)
            .execute(object : SimpleCallBack<String>() {
            override fun onStart() {
            }

            override fun onError(e: ApiException) {
                if (isAttach()){
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"Rosecare-----removeData-----onError:"+"noNetwork")
                    }else{
                        LogUtils.e(TAG,"Rosecare-----removeData-----onError:"+e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"Rosecare-----removeData-----onSuccess:"+json)
                if (isAttach()) {
                    // The response body is not parsed, so any response the library reports as
                    // success counts as a completed delete.
                    getBaseView().deleteDataSuccess()
                }
            }

            override fun onCompleted() {
            }

        })
    }
    /**
     * 获取角色信息
     */
    fun getRoleInfo(onSuccess: (roleInfoData: RoleInfoBean?) -> Unit, onFailed: () -> Unit) {
        // With a missing or empty TOKEN the method returns before any request and neither lambda
        // is called, so a caller waiting on onSuccess or onFailed gets no answer in that case.
        val mToken = SPUtils.getInstance().getString("TOKEN")
        if (mToken.isEmpty()) {
            return
        }
        EasyHttp.get("diving-fitness/app/role/info").execute(object : SimpleCallBack<String?>() {
            override fun onStart() {
                LogUtils.i(lgTag, "getRoleInfo onStart")
            }

            override fun onError(e: ApiException) {
                LogUtils.e(lgTag, "getRoleInfo onError code:${e.code}, message:${e.message}")
                // Offline failures also show the no-network text; online failures reach the caller
                // only through onFailed.
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e, context.getString(R.string.common_no_network))
                    }
                }
                // onFailed runs whether or not the view is still attached.
                onFailed.invoke()
            }

            override fun onSuccess(json: String?) {
                LogUtils.i(lgTag, "getRoleInfo onSuccess json:$json")
                val res = GsonFactory.getSingletonGson().fromJson(json, RoleInfoRes::class.java)
                // Comparing with true makes a null or missing success field count as failure, so
                // onFailed runs for it too. This callback has no isAttach() check, so the lambdas
                // run even after the view detaches.
                if (res.success == true){
                    onSuccess.invoke(res.data)
                }else{
                    onFailed.invoke()
                }
            }

            override fun onCompleted() {
                LogUtils.i(lgTag, "getRoleInfo onCompleted")
            }

        })
    }

    /**
     * Wraps the index list in UpdateResultRes and posts it as JSON. On success the data field of
     * the parsed UpdateResultData goes to getUpdateStateSuccess.
     */
    fun getUpdateState(indexList: MutableList<String>){
        LogUtils.i(TAG,"RosecareRecording-----getUpdateState:"+GsonUtils.toJson(indexList))
        val res = UpdateResultRes(indexList)
        EasyHttp.post("diving-data/app/data/async-result").upJson(GsonUtils.toJson(res)).execute(object : SimpleCallBack<String>() {
            override fun onStart() {
            }

            override fun onError(e: ApiException) {
                if (isAttach()){
                    if (!NetworkUtils.isConnected()) {
                        getBaseView().getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"RosecareRecording-----getUpdateState-----onError:"+"noNetwork")
                    }else{
                        LogUtils.e(TAG,"RosecareRecording-----getUpdateState-----onError:"+e.message)
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"RosecareRecording-----getUpdateState-----onSuccess:"+json)
                val data = GsonFactory.getSingletonGson().fromJson(json, UpdateResultData::class.java)
                // The view is cast to RosecareRecordingAcView before getUpdateStateSuccess is
                // called on it.
                if (isAttach()) {
                    (getBaseView() as RosecareRecordingAcView)?.getUpdateStateSuccess(data.data)
                }
            }

            override fun onCompleted() {
            }

        })
    }
}
