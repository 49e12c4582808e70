/*
 * Fetches one dive's detail by id over an HTTP GET and passes it to DivingXxView. The JSON body
 * arrives as a plain string and is parsed with the shared Gson instance into DivingDetailBean.
 * Only its data field reaches the view, and only while the view is attached.
 */
package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.diving.DivingDetailBean
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DivingXxPresenter : BasePresenter<DivingXxView>() {

    fun getDetail(divingId: String) {
        // The id goes out as the divingId query parameter, unchanged, even when it is empty.
        EasyHttp.get("diving-sport/app/sport/sportDiving/getChooseDivingTypeChartData")
            .params("divingId", divingId)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // Errors reach the view only while it is attached.
                    // Offline failures carry the no-network message, others the error's own message.
                    if (isAttach) {
                        val msg = if (!NetworkUtils.isConnected()) context.getString(R.string.common_no_network) else e.message.orEmpty()
                        baseView.getError(e, msg)
                    }
                }

                override fun onSuccess(s: String) {
                    // Parsing runs whether or not the view is still attached. Only the handoff to
                    // the view is gated.
                    val result = GsonFactory.getSingletonGson().fromJson(s, DivingDetailBean::class.java)
                    if (isAttach) {
                        baseView.showDetail(result.data)
                    }
                }

                // No loading state is shown at the start or end of the request.
                override fun onStart() {

                }

                override fun onCompleted() {

                }

            })
    }


}
