/*
 * Polls on the fixed-rate schedule set by WifiEnabledCheckTask until the watch hotspot name is
 * known. Each run returns 1 once activity.ssid is non-empty. onSuccess then connects to the scan
 * result with that SSID using activity.pwd and passes the outcome to
 * MonitorHotspotConnectListener.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.WifiUtils

class MonitorWifiConnectTask(
    private val activity: RouteLocusDetailAc
) : ThreadUtils.Task<Int?>() {

    override fun doInBackground(): Int {
        LogUtils.d(
            activity.TAG,
            "--红米Note14Pro-监听-task正在连接手表热点--"
        )
        return if (activity.ssid.isNotEmpty()) 1 else 0
    }

    override fun onSuccess(result: Int?) {
        if (result != null) {
            if (result == 1) {
                // Connect to the scan result whose SSID matches the watch hotspot
                WifiUtils.withContext(activity.applicationContext).connectWithScanResult(activity.pwd) { scanResults ->
                    scanResults.firstOrNull {
                        it.SSID == activity.ssid
                    }
                }.onConnectionResult(MonitorHotspotConnectListener(activity))
                    .start()
                // Stops the polling so later ticks cannot start a second connection. taskAp must
                // already hold the scheduled task, or !! throws.
                activity.taskAp!!.cancel()
            }
        }
    }

    override fun onCancel() {
        LogUtils.d(
            activity.TAG,
            "--红米Note14Pro-监听-连接手表热点task结束--"
        )
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(activity.TAG, "--红米Note14Pro-监听-连接手表热点task失败--$t")
    }
}
