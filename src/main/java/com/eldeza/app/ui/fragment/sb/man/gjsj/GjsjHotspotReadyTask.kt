/*
 * Polls until the phone's own hotspot is open, then sends its SSID and password to the watch over
 * Bluetooth and cancels the activity's task. Only a result of 1 acts, and a 0 leaves the poll
 * running.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils

/**
 * 轮询手机热点是否已开启，开启后通过蓝牙把热点信息发给手表
 */
class GjsjHotspotReadyTask(private val activity: GjsjAc) : ThreadUtils.Task<Int>() {
    override fun doInBackground(): Int {

        // Ready only when isOp is true and both the SSID and the password are non-empty. A null
        // wifiHotUtils makes both checks pass through isNullOrEmpty, so it counts as not ready.
        if (activity.isOp) {
            if (activity.wifiHotUtils?.apWifiSSID.isNullOrEmpty() || activity.wifiHotUtils?.apWifiPwd.isNullOrEmpty()) {
                return 0
            } else {
                return 1
            }
        } else {
            return 0
        }
    }

    override fun onCancel() {
        LogUtils.d(activity.TAG, "--task完成--")
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(activity.TAG, "--task失败--")
    }

    override fun onSuccess(result: Int?) {
        if (result != null) {
            if (result == 1) {
                LogUtils.d(
                    activity.TAG,
                    "--热点打开成功--"
                            + "isOp：" + activity.isOp
                            + " apWifiSSID:" + activity.wifiHotUtils!!.apWifiSSID
                )
                BleUtils.sIntance.setWifiPassFtp(
                    activity.wifiHotUtils!!.apWifiSSID,
                    activity.wifiHotUtils!!.apWifiPwd,
                    "00"
                )
                activity.task?.cancel()
            }
        }
    }
}
