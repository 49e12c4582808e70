/*
 * Handles the result of joining the hotspot named by yyAc.ssid. On success it resets the failure
 * count and sends a BLE "MP3" FTP request sized to the file at the head of the queue. On failure
 * it removes the saved network and retries through phoneToWatchTvAdd up to three times, then
 * clears the queue.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener

class ConnectHotspotListener(val yyAc: YyAc) : ConnectionSuccessListener {

    override fun success() {
        //请求成功 重置请求连接次数
        LogUtils.d(yyAc.TAG, "--wifi连接成功--")
        yyAc.connectWifiFailedCount = 0
        // peek leaves the head in the queue, and uri!! throws if that song has no uri.
        BleUtils.sIntance.setOtaFtp("MP3", FileUtils.getFileByPath(yyAc.queue.peek().uri!!)
            .length(), "")
    }

    override fun failed(errorCode: ConnectionErrorCode) {
        LogUtils.d(yyAc.TAG, "--wifi连接失败--恢复原始状态")
        ToastUtils.showShort(yyAc.resources.getString(R.string.common_connect_hotspot_fail))
        WifiUtils.withContext(yyAc.applicationContext)
            .remove(yyAc.ssid, RemoveHotspotListener(yyAc))
        //判断是否超过3次 否继续
        yyAc.connectWifiFailedCount += 1
        // For example, failures one through three each retry, and the fourth resets the count to 0
        // and clears the queue on the UI thread.
        if (yyAc.connectWifiFailedCount <= 3) {
            yyAc.phoneToWatchTvAdd()
        } else {
            yyAc.connectWifiFailedCount = 0
            ThreadUtils.runOnUiThread(ClearQueueRunnable(yyAc))
        }
    }
}
