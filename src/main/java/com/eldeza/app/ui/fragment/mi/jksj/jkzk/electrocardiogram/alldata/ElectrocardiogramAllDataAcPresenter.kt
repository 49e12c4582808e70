/*
 * Loads the ECG history list and deletes ECG records through EasyHttp, then reports the outcome to
 * an ElectrocardiogramAllDataAcView. Each public method fires a single request. Its SimpleCallBack
 * calls the view only while isAttach is true, so a response that arrives after the view has
 * detached only gets logged. On success the view receives either the parsed
 * ElectrocardiogramHistory or a bare deletion signal. On failure it receives the ApiException with
 * a message that depends on whether the device is connected.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.alldata

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.electrocardiogram.bean.ElectrocardiogramHistory
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class ElectrocardiogramAllDataAcPresenter :BasePresenter<ElectrocardiogramAllDataAcView>(){

    /**
     * Tag shared by every log call in this presenter.
     */
    val TAG = "ElectrocardiogramAllDataAcPresenter"

    /**
     * 获取心电的历史记录
     */
    fun getEcgRecordData(ecgTypes: String) {
        // ecgTypes is sent unchanged as the ecgValue query parameter, so its format is set by the
        // caller.
        val params = EasyHttp.get("diving-sport/app/health/monitor/ecg/history")
            .params("ecgValue",ecgTypes)
        params.execute(object : SimpleCallBack<String>() {

            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"ElectrocardiogramAllData-----onError:"+"noNetwork")
                // Both baseView and context are used only inside this guard, because the callback
                // can run after the view has gone.
                if (isAttach){
                    // Offline failures get IDS_map_no_net_content. Every other failure gets
                    // common_no_network, so the view cannot tell the two apart by the exception
                    // alone.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e,context.getString(R.string.IDS_map_no_net_content))
                        LogUtils.e(TAG,"ElectrocardiogramAllData-----getGolfRecordList-----"+"onError:"+"noNetwork")
                    } else{
                        LogUtils.e(TAG,"ElectrocardiogramAllData-----getGolfRecordList-----"+"onError:"+e.message.toString())
                        baseView.getError(e,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onStart() {}

            override fun onCompleted() {}

            override fun onSuccess(t: String) {
                LogUtils.i(TAG, "getEcgRecordData--onSuccess:" + t)

                // The body is parsed with the shared Gson instance before the attach check, so
                // parsing happens even when no view will receive the result.
                val history: ElectrocardiogramHistory = GsonFactory.getSingletonGson().fromJson(t, ElectrocardiogramHistory::class.java)

                if (isAttach){
                    baseView.history(history)
                }
            }
        })
    }

    /**
     * 删除数据
     */
    fun removeData(ids: String) {
        LogUtils.i(TAG, "ElectrocardiogramAllData-----removeData")
        // ids is passed as a single string parameter, and the caller decides how several ids are
        // joined.
        val params = EasyHttp.delete("diving-sport/app/health/monitor/ecg/delete")
            .params("ids",ids)
        params.execute(object : SimpleCallBack<String>() {

            override fun onError(e: ApiException) {
                if (isAttach){
                    // When offline, the view gets the no-network message. Any other failure is
                    // logged and passed on with the same message, the view's failed-load state.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"ElectrocardiogramAllData-----removeData-----"+"onError:"+"noNetwork")
                    } else{
                        LogUtils.e(TAG,"ElectrocardiogramAllData-----removeData-----"+"onError:"+e.message.toString())
                        baseView.getError(e,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onStart() {}

            override fun onCompleted() {}

            override fun onSuccess(t: String) {
                LogUtils.i(TAG, "ElectrocardiogramAllData-----removeData-----onSuccess:" + t)

                if (isAttach){
                    // No data comes back with this call, so the view has to reload or update its
                    // own list after a delete.
                    baseView.deleteDataSuccess()
                }
            }
        })
    }
}
