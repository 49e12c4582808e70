/*
 * Checks on a worker thread whether Wi-Fi is on, and once it is, switches to polling for the watch
 * hotspot. A result of 1 requests hotspot info through BleUtils, clears activity.ssid, schedules
 * MonitorWifiConnectTask every 1000 ms and cancels activity.task.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import java.util.concurrent.TimeUnit

class WifiEnabledCheckTask(
    private val activity: RouteLocusDetailAc
) : ThreadUtils.Task<Int>() {

    override fun doInBackground(): Int {
        LogUtils.d(
            activity.TAG,
            "--红米Note14Pro-网络未打开-监听-task正在连接手表热点--" + NetworkUtils.getWifiEnabled()
        )
        return if (NetworkUtils.getWifiEnabled()) 1 else 0
    }

    override fun onCancel() {
        LogUtils.d(
            activity.TAG,
            "--红米Note14Pro-网络未打开-监听-连接手表热点task结束--"
        )
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(
            activity.TAG,
            "--红米Note14Pro-网络未打开-监听-连接手表热点task失败--$t"
        )
    }

    override fun onSuccess(result: Int?) {
        if (result != null) {
            // A result of 0, meaning Wi-Fi is off, does nothing, and activity.task is left
            // running.
            if (result == 1) {
                LogUtils.d(
                    activity.TAG,
                    "--红米Note14Pro-网络已打开-监听-开始手表热点监听-"
                )
                BleUtils.getSIntance().getWatchApInfo()
                // Cleared before polling starts, so MonitorWifiConnectTask waits for a name set
                // after this point instead of reusing an old one.
                activity.ssid = ""
                activity.taskAp = MonitorWifiConnectTask(activity)
                ThreadUtils.executeBySingleAtFixRate(
                    activity.taskAp,
                    1000,
                    TimeUnit.MILLISECONDS
                )
                // activity.task must be non-null here, or !! throws.
                activity.task!!.cancel()
            }
        }
    }
}
