/*
 * Polls whether the phone's Wi-Fi is on. Once it is, the task asks the watch over BLE for its
 * access-point info and clears ac.ssid. It then starts PhoneToWatchScanTask once per second to
 * wait for the new name, and cancels ac.task. The clear must come before the scan task starts, or
 * that task could connect using a stale name.
 */
package com.eldeza.app.ui.fragment.sb.man.gjsj

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import java.util.concurrent.TimeUnit

/*轮询手机wifi是否开启，开启后获取手表热点信息并开始监听手表热点*/
class PhoneToWatchWifiOpenTask : ThreadUtils.Task<Int> {

    private val ac: GjsjAc

    internal constructor(ac: GjsjAc) {
        this@PhoneToWatchWifiOpenTask.ac = ac
    }

    override fun doInBackground(): Int? {
        LogUtils.d(ac.TAG, "--红米Note14Pro-重试-升级失败-监听-task正在打开手机wifi--" + NetworkUtils.getWifiEnabled())
        // The result is 1 when NetworkUtils reports Wi-Fi enabled and 0 otherwise; only 1 moves
        // the flow forward.
        return if (NetworkUtils.getWifiEnabled()) 1 else 0
    }

    override fun onCancel() {
        LogUtils.d(ac.TAG, "----红米Note14Pro-重试-升级失败-监听-task正在打开手机wifi结束--")
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(ac.TAG, "--红米Note14Pro-重试-升级失败-监听-task正在打开手机wifi失败--$t")
    }

    override fun onSuccess(result: Int?) {
        if (result != null) {
            if (result == 1) {
                LogUtils.d(ac.TAG, "--红米Note14Pro-重试-升级失败-监听-网络已打开-开始手表热点监听-")
                BleUtils.sIntance.getWatchApInfo()
                //手机wifi已开启 监听手表热点
                ac.ssid = ""//清空上次的热点名称
                ac.taskAp = PhoneToWatchScanTask(ac)
                // The scan task runs every 1000 ms on a single thread until it cancels itself.
                ThreadUtils.executeBySingleAtFixRate(ac.taskAp, 1000, TimeUnit.MILLISECONDS)
                // The null check keeps the !! below from throwing when ac.task was never set.
                if (ac.task != null) {
                    ac.task!!.cancel()
                }
            }
        }
    }
}
