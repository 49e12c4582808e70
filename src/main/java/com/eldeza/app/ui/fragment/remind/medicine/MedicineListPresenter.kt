/*
 * Looks up a scanned code with a remote HTTP service and passes the parsed reply to the list
 * screen. getMedicineInfo sends the code as the "code" form parameter and turns the string reply
 * into MedicineScanRes with the shared Gson instance. It then hands showapi_res_body to
 * showMedicineInfo, and failures go to getError. Both paths check isAttach before calling the
 * view, so a screen that is gone is never called back.
 */
package com.eldeza.app.ui.fragment.remind.medicine

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.TAG
import com.eldeza.app.ui.fragment.remind.bean.MedicineScanRes
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class MedicineListPresenter : BasePresenter<MedicineListView>() {

    /**
     * medicineName is the code string that MedicineListAc received from the scan screen.
     */
    fun getMedicineInfo(medicineName: String) {


        EasyHttp.post("66-24?appKey=YOUR_SHOWAPI_APP_KEY")
            .baseUrl("https://route.showapi.com/")
            .params("code", medicineName)
            .execute(object : SimpleCallBack<String>() {

                // Every error is logged. The view is told only when it is still attached and the
                // device is offline, with the no-network text; other failures pass on their own message.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "getMedicineInfo getError e.code:" + e.code + ", e.message:" + e.message)
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message ?: "")
                        }
                    }
                }

                override fun onStart() {
                    LogUtils.i(TAG, "getMedicineInfo onStart")
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "getMedicineInfo onCompleted")
                }


                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "getMedicineInfo onSuccess json:" + json)
                    // The reply is parsed before the attach check, so it is parsed even when no
                    // view is left to show it.
                    val res: MedicineScanRes = GsonFactory.getSingletonGson().fromJson(json,MedicineScanRes::class.java)
                    if (isAttach()) {
                        baseView.showMedicineInfo(res.showapi_res_body)
                    }
                }
            })
    }

}
