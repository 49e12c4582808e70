/*
 * Runs on the fixed-rate schedule that GjsjDismissWifiEnabledTask sets up, checking each second
 * for the watch hotspot name in activity.ssid. Once a name is there, it starts one Wi-Fi
 * connection to it with activity.pwd, reports to GjsjDismissConnectListener and cancels its own
 * polling through activity.taskAp.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.WifiUtils

class GjsjDismissWifiConnectTask(private val activity: GjsjAc) : ThreadUtils.Task<Int>() {
    override fun doInBackground(): Int {
        LogUtils.d(activity.TAG, "--红米Note14Pro-监听-task正在连接手表热点--")
        // Returns 1 once a non-empty ssid has arrived and 0 while it is still cleared.
        if (activity.ssid.isNotEmpty()) {
            return 1
        } else {
            return 0
        }
    }

    override fun onCancel() {
        LogUtils.d(activity.TAG, "--红米Note14Pro-监听-连接手表热点task结束--")
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(activity.TAG, "--红米Note14Pro-监听-连接手表热点task失败--$t")
    }

    override fun onSuccess(result: Int?) {
        if (result != null && result == 1) {
            WifiUtils.withContext(activity.applicationContext)
                .connectWithScanResult(activity.pwd) { scanResults ->
                    for (scan_result in scanResults) {
                        if (scan_result.SSID == activity.ssid)
                            return@connectWithScanResult scan_result
                    }
                    null
                }
                .onConnectionResult(GjsjDismissConnectListener(activity))
                .start()
            activity.taskAp!!.cancel()
        }
    }

}
