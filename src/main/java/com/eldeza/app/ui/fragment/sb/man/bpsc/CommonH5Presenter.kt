/*
 * Sends dial download-record reports to the server with EasyHttp POST requests. One submits dial
 * id, status and version as a JSON body, the other deletes by dial id sent as a request parameter.
 * Each parses a successful response as NoDataResult and then calls the caller's callback. On
 * error, the view is told only when the presenter is still attached and the device is offline. Any
 * other error is just logged, and the callback is not called.
 */
package com.eldeza.app.ui.fragment.sb.man.bpsc

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class CommonH5Presenter : BasePresenter<CommonH5View>() {
    /**
     * Log tag shared by both requests, so their entries can be filtered together.
     */
    private val TAG = "CommonH5Presenter"
    //添加下载上报
    fun addDownRecord(dialId:String?,status:Int,dialVersion:String?,callBack: (String) -> Unit) {
        LogUtils.i(TAG, "addDownRecord...dialId:$dialId status:$status dialVersion:$dialVersion")
        // Values are nullable because dialId and dialVersion may be null. The map is serialized to
        // JSON exactly as filled here.
        var hashMap: HashMap<String, Any?> = HashMap()
        hashMap["dialId"] = dialId
        hashMap["status"] = status
        hashMap["dialVersion"] = dialVersion
        // The path is relative, so EasyHttp resolves it against its configured base URL.
        EasyHttp.post("diving-dial/app/dial/download-record/submit")
            .upJson(GsonUtils.toJson(hashMap))
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                }

                override fun onError(e: ApiException) {
                    // The response can arrive after the screen has gone, so view calls are skipped
                    // unless the presenter is still attached.
                    if (isAttach()) {
                        // Connectivity is checked when the error arrives, not when the request
                        // starts. Errors while online never reach the view.
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "addDownRecord...onError:no network")
                        } else {
                            LogUtils.i(TAG, "addDownRecord...onError:${e.message}")
                        }
                    }
                }

                override fun onCompleted() {
                }

                override fun onSuccess(t: String?) {
                    val result = GsonFactory.getSingletonGson().fromJson(t,NoDataResult::class.java)
                    // The string template turns data into text. A null data value reaches the
                    // caller as the text "null".
                    callBack("${result.data}")
                }
            })
    }

    //添加删除上报
    fun deleteRecord(dialId:String?,function:()->Unit) {
        LogUtils.i(TAG, "deleteRecord...dialId:$dialId")
        // Unlike addDownRecord, the id is sent as a request parameter, not as a JSON body.
        EasyHttp.post("diving-dial/app/dial/download-record/delete")
            .params("dialId", dialId)
            .execute(object : SimpleCallBack<String>() {
                override fun onStart() {
                }

                override fun onError(e: ApiException) {
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                            LogUtils.i(TAG, "deleteRecord...onError:no network")
                        } else {
                            LogUtils.i(TAG, "deleteRecord...onError:${e.message}")
                        }
                    }
                }

                override fun onCompleted() {
                }

                override fun onSuccess(t: String?) {
                    val result = GsonFactory.getSingletonGson().fromJson(t,NoDataResult::class.java)
                    // Runs the caller's action once the success response has been parsed.
                    function()
                }
            })
    }
}
