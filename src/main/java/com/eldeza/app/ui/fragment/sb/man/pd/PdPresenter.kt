/*
 * Registers a device to the member by posting its Bluetooth MAC, model name, firmware version,
 * serial number and firmware area as JSON, then reports the parsed Bind result or an error to
 * PdView. An empty serial number stops the call before any logging or request. Both view callbacks
 * are guarded by isAttach, so nothing is delivered after the view detaches.
 */
package com.eldeza.app.ui.fragment.sb.man.pd

import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.bean.Bind
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.hjq.gson.factory.GsonFactory
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

class PdPresenter : BasePresenter<PdView>() {

    private var TAG = "PdPresenter"

    fun getBind(
        bleMac: String,
        deviceModelName: String,
        firmwareVersion: String,
        serialNumber: String
    ) {
        // An empty serial number means no request is sent and the view gets no callback at all.
        if (TextUtils.isEmpty(serialNumber)) {
            return
        }
        LogUtils.i(
            TAG,
            "getBind====bleMac:$bleMac,"
                    + "serialNumber:" + serialNumber + ","
                    + "deviceModelName:" + deviceModelName
        )
        val map = HashMap<String, String>()
        map["bleMac"] = bleMac
        map["deviceModelName"] = deviceModelName
        map["firmwareVersion"] = firmwareVersion
        map["serialNumber"] = serialNumber
        // firmwareArea goes out as the string "0" when AllUtils reports overseas and "1"
        // otherwise.
        map["firmwareArea"] = if (AllUtils.getIsOverseas()) "0" else "1"
        EasyHttp.post("diving-device/app/device/deviceMember/bind")
            .upJson(GsonUtils.toJson(map))
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    // The view hears about a failure only when attached. Offline failures carry
                    // the no-network message.
                    if (isAttach()) {
                        if (!NetworkUtils.isConnected()) {
                            baseView.getError(e, context.getString(R.string.common_no_network))
                        } else {
                            baseView.getError(e, e.message.orEmpty())
                        }
                    }
                }

                override fun onSuccess(json: String?) {
                    // The body is parsed with the shared GsonFactory instance before the attach
                    // check, so parsing happens even when the view is already gone.
                    val bind: Bind = GsonFactory.getSingletonGson().fromJson(json, Bind::class.java)
                    if (isAttach()) {
                        baseView.bind(bind)
                    }
                }

                override fun onCompleted() {
                }

                override fun onStart() {
                }
            })
    }
}
