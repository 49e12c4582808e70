/*
 * Sends the hotspot credentials to the watch over BLE once transfer and the hotspot are both
 * active, then cancels ac.task.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.util.Log
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils

class PushApTask(private val ac: YyAc) : ThreadUtils.Task<Int>() {
    override fun doInBackground(): Int {
        // If either flag is false, nothing is sent and nothing is cancelled.
        if (ac.isTe && ac.isOpen) {
            // 获取热点名称和密码
            if (ac.wifiHotUtils!!.apWifiSSID.isNullOrEmpty() || ac.wifiHotUtils!!.apWifiPwd.isNullOrEmpty()) {
                // Reached when wifiHotUtils reports a null or empty name or password; nothing is
                // sent.
                return 0
            }
            LogUtils.d(
                ac.TAG,
                "isOpen：${ac.isOpen} apWifiSSID:" + ac.wifiHotUtils!!.apWifiSSID + " apWifiPwd:***"
            )
            BleUtils.sIntance.setWifiPassFtp(
                ac.apName,
                ac.apPass,
                "00"
            )

            // 取消任务
            ac.task!!.cancel()
        }

        // Every path returns 0, and onSuccess ignores the result.
        return 0
    }

    override fun onSuccess(result: Int?) {

    }

    override fun onCancel() {

    }

    override fun onFail(t: Throwable?) {
        Log.d(ac.TAG, "pushAp--task--onFail--$t")
    }
}
