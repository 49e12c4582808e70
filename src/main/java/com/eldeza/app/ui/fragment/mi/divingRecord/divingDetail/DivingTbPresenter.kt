package com.eldeza.app.ui.fragment.mi.divingRecord.divingDetail

import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.diving.DivingDetailBean
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class DivingTbPresenter : BasePresenter<DivingTblView>() {

    fun getDetail(divingId: String) {
        // divingId is sent as a query parameter.
        EasyHttp.get("diving-sport/app/sport/sportDiving/getChooseDivingTypeChartData").params("divingId", divingId).execute(object: SimpleCallBack<String>(){
            override fun onError(e: ApiException) {
                // The view is only told about an error when it is still attached. When the device is
                // offline, a no-network message is shown; otherwise the error's own message is used.
                if (isAttach()) {
                    if (!NetworkUtils.isConnected()) {
                        baseView.getError(e, context.getString(R.string.common_no_network))
                    } else {
                        baseView.getError(e, e.message.orEmpty())
                    }
                }
            }

            override fun onStart() {

            }

            override fun onCompleted() {

            }

            override fun onSuccess(t: String) {
                // Parsing happens before the attach check, so malformed JSON throws even if the
                // view is gone.
                val bean = GsonFactory.getSingletonGson().fromJson(t, DivingDetailBean::class.java)
                // The attach check keeps a response that arrives after detach from reaching a
                // destroyed view.
                if (isAttach()) {
                    baseView.showDetail(bean.data)
                }
            }

        })
    }
}
