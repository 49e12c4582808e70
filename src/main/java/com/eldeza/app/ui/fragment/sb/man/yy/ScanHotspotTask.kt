/*
 * Checks off the UI thread that a target SSID is set. Then, on the UI thread, it scans and joins
 * the network with exactly that SSID using yyAc.pwd, and hands the result to
 * ConnectHotspotListener.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.WifiUtils

class ScanHotspotTask(var yyAc: YyAc) : ThreadUtils.Task<Int>() {

    override fun doInBackground(): Int {
        LogUtils.d(yyAc.TAG, "--红米Note14Pro-task正在连接手表热点--")
        // ssid!! throws if the SSID is null, and an empty SSID returns 0 so nothing is joined.
        return if (yyAc.ssid!!.isNotEmpty()) 1 else 0
    }

    override fun onSuccess(result: Int?) {
        if (result == 1) {
            // The selector takes the first scan result whose SSID matches, or null if none does.
            WifiUtils.withContext(yyAc.applicationContext).connectWithScanResult(yyAc.pwd!!)
            { it.firstOrNull { it -> it.SSID == yyAc.ssid } }
                .onConnectionResult(ConnectHotspotListener(yyAc))
                .start()
            yyAc.task!!.cancel()
        }
    }

    override fun onCancel() {
        LogUtils.d(yyAc.TAG, "--红米Note14Pro-连接手表热点task结束--")
    }

    override fun onFail(t: Throwable) {
        LogUtils.d(yyAc.TAG, "--红米Note14Pro-连接手表热点task失败--$t")
    }
}
