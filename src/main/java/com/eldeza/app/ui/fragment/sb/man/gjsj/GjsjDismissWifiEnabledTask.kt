/*
 * Polls whether phone Wi-Fi is on. Once it is, asks the watch over Bluetooth for its hotspot info,
 * hands over to a GjsjDismissWifiConnectTask that runs every 1000 ms, and cancels the activity's
 * task.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import java.util.concurrent.TimeUnit

class GjsjDismissWifiEnabledTask(private val activity: GjsjAc) : ThreadUtils.Task<Int>() {
    override fun doInBackground(): Int {

        LogUtils.d(activity.TAG, "--红米Note14Pro-网络未打开-监听-task正在连接手表热点--" + NetworkUtils.getWifiEnabled())
        // Returns 1 when Wi-Fi is enabled and 0 otherwise; only a 1 moves the flow on.
        if (NetworkUtils.getWifiEnabled()) {
            return 1
        } else {
            return 0
        }
    }

    override fun onCancel() {
        LogUtils.d(activity.TAG, "--红米Note14Pro-网络未打开-监听-连接手表热点task结束--")
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(activity.TAG, "--红米Note14Pro-网络未打开-监听-连接手表热点task失败--$t")
    }

    override fun onSuccess(result: Int?) {
        if (result != null && result == 1) {
            LogUtils.d(activity.TAG, "--红米Note14Pro-网络已打开-监听-开始手表热点监听-")
            BleUtils.sIntance.getWatchApInfo()
            //清空ssid，由taskAp轮询等待新的热点信息
            activity.ssid = ""
            // The new task is stored in activity.taskAp so that GjsjDismissWifiConnectTask can
            // cancel its own schedule once it starts connecting.
            activity.taskAp = GjsjDismissWifiConnectTask(activity)
            ThreadUtils.executeBySingleAtFixRate(activity.taskAp, 1000, TimeUnit.MILLISECONDS)
            activity.task!!.cancel()
        }
    }

}
