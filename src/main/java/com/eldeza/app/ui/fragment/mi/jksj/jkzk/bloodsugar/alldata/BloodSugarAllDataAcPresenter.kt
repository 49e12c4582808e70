/*
 * Sends the screen's two server calls, the filtered history load and the single-record delete, and
 * hands each result back to the view only while it is attached. Errors become a message string
 * chosen by the current connection state, which the view's getError matches against the same
 * resources.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.alldata

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.jksj.jkzk.bloodsugar.bean.BloodSugarHistory
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class BloodSugarAllDataAcPresenter : BasePresenter<BloodSugarAllDataAcView>() {

    val TAG = "BloodSugarAllDataAcPresenter"

    /**
     * bloodSugarTypes is sent unchanged as the bloodSugarValue query parameter, including the
     * empty string from the all tab.
     */
    fun getBloodSugarList(bloodSugarTypes:String){
    EasyHttp.get("diving-sport/app/health/monitor/bloodSugar/history")
        .params("bloodSugarValue", bloodSugarTypes)
        .execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                LogUtils.e(TAG,"getBloodSugarList-----onError:noNetwork")
                if (isAttach) {
                    // Offline gives IDS_map_no_net_content, and any other failure, even while
                    // connected, gives common_no_network; the view maps these to two different
                    // retry screens.
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e ,context.getString(R.string.IDS_map_no_net_content))
                        LogUtils.e(TAG,"getBloodSugarList-----onError:noNetwork")
                    } else {
                        LogUtils.e(TAG,"getBloodSugarList-----onError:" + e.message)
                        baseView.getError(e ,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,  "getBloodSugarList--onSuccess:" + json)
                // The body is read with the shared Gson instance into BloodSugarHistory, whose
                // month-keyed data the view's history groups.
                val data = GsonFactory.getSingletonGson().fromJson(json,BloodSugarHistory::class.java)
                if (isAttach) {
                    baseView.history(data)
                }
            }

            override fun onCompleted() {}

            override fun onStart() {}
        })

}

    /**
     * ids carries one record id from the view's delete tap.
     */
    fun removeData(ids: String) {
    LogUtils.i(TAG,"BloodSugarAllData-----removeData")
    EasyHttp.delete("diving-sport/app/health/monitor/bloodSugar/delete")
        .params("ids", ids)
        .execute(object : SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                if (isAttach) {
                    if (!NetworkUtils.isConnected()) {
                        // A delete failure uses the list's error message, so the view swaps the
                        // list for its failed-load state with a retry.
                        baseView.getError(e ,context.getString(R.string.common_no_network))
                        LogUtils.e(TAG,"BloodSugarAllData-----removeData-----onError:noNetwork")
                    } else {
                        // When connected, a failed delete reaches the view with the same
                        // message, its failed-load state.
                        LogUtils.e(TAG,"BloodSugarAllData-----removeData-----onError:" + e.message)
                        baseView.getError(e ,context.getString(R.string.common_no_network))
                    }
                }
            }

            override fun onSuccess(json: String) {
                LogUtils.i(TAG,"BloodSugarAllData-----removeData-----onSuccess:" + json)
                if (isAttach) {
                    // The response body is only logged; the view removes the row using its stored
                    // positions.
                    baseView.deleteDataSuccess()
                }
            }

            override fun onCompleted() {}

            override fun onStart() {}
        })

}
}
