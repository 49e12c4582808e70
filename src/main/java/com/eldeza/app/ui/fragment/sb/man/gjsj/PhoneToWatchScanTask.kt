/*
 * Polls, at the rate set by PhoneToWatchWifiOpenTask, whether ac.ssid has been filled in. Once it
 * is non-empty, it starts a WifiUtils connect with ac.pwd to the scan result that has exactly that
 * SSID. The outcome goes to PhoneToWatchConnectListener, and the task then cancels ac.taskAp so
 * the polling stops.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.WifiUtils

/*循环查询是否已获取手表的热点名称，获取后连接该热点*/
class PhoneToWatchScanTask : ThreadUtils.Task<Int> {

    private val ac: GjsjAc

    internal constructor(ac: GjsjAc) {
        this@PhoneToWatchScanTask.ac = ac
    }

    override fun doInBackground(): Int? {
        LogUtils.d(ac.TAG, "--红米Note14Pro-重试-升级失败-监听-task正在连接手表热点--")
        // The check returns 1 when ssid has any characters and 0 when it is empty; onSuccess acts
        // only on 1.
        return if(ac.ssid.length>0) 1 else 0
    }

    override fun onCancel() {
        LogUtils.d(ac.TAG, "--红米Note14Pro-重试-升级失败-监听-连接手表热点task结束--")
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(ac.TAG, "--红米Note14Pro-重试-升级失败-监听-连接手表热点task失败--$t")

    }

    override fun onSuccess(result: Int?) {
        if (result != null) {
            if (result == 1) {
                // firstOrNull gives null when no scan result has a matching SSID.
                WifiUtils.withContext(ac.applicationContext)
                    .connectWithScanResult(ac.pwd) { scanResults ->
                        scanResults.firstOrNull { it ->
                            it.SSID == ac.ssid
                        }
                    }
                    .onConnectionResult(PhoneToWatchConnectListener(ac))
                    .start()
                // Cancelling right after the connect starts keeps the next fixed-rate tick from
                // starting a second connect.
                if (ac.taskAp != null) {
                    ac.taskAp!!.cancel()
                }
            }
        }
    }
}
