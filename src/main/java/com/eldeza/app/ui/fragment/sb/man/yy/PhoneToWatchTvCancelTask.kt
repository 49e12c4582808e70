/*
 * Runs one reconnect attempt to the hotspot whose name and password are held on the YyAc screen,
 * then resumes sending for the list row at position. doInBackground only reports whether ac.ssid
 * is set, and onSuccess starts the WifiUtils connection on the main thread. On success it resets
 * the shared failure counter, sets the transfer flags, marks the row status 5 and calls
 * rouGetOtaIp. On failure it forgets the network and either calls ac.phoneToWatchTvCancel again
 * or, once the counter passes 3, marks the row status 2.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener

class PhoneToWatchTvCancelTask(private val ac: YyAc, private val position: Int) :
    ThreadUtils.Task<Int>() {
    override fun doInBackground(): Int {
        LogUtils.d(
            ac.TAG,
            "--红米Note14Pro-重试-task正在连接手表热点--"
        )
        // Returns 1 only when a hotspot name is known; an empty ssid gives 0, and onSuccess then
        // tries no connection.
        if (ac.ssid.isNotEmpty()) {
            return 1
        }
        return 0
    }

    override fun onSuccess(result: Int?) {
        if (result == 1) {
            // Connects with ac.pwd to the first scan result whose SSID equals ac.ssid exactly; if
            // no result matches, the selector returns null.
            WifiUtils.withContext(ac.applicationContext)
                .connectWithScanResult(ac.pwd) { scanResults ->
                    scanResults.firstOrNull { it.SSID == ac.ssid }
                }
                .onConnectionResult(object : ConnectionSuccessListener {
                    override fun success() {
                        LogUtils.d(
                            ac.TAG,
                            "--wifi-重试-连接成功--"
                        )
                        // 连接成功
                        ac.connectWifiFailedCount = 0

                        // 连接成功-开始传输
                        ac.isTe = true
                        ac.isEix = true
                        LogUtils.d(
                            ac.TAG,
                            "--失败-点击重试-队列音乐数量--" + ac.queue.size
                        )
                        // Only the backing item's status changes here; the adapter is not notified
                        // at this point.
                        ac.adapter.data[position].status = 5
                        LogUtils.d(
                            ac.TAG,
                            "--失败-点击重试-开始传输--"
                        )
                        // The counter was reset above, so any later failure starts a fresh count
                        // of three.
                        ac.rouGetOtaIp(ac.ip)

                    }

                    override fun failed(errorCode: ConnectionErrorCode) {
                        LogUtils.d(
                            ac.TAG,
                            "--wifi-重试-连接失败--$errorCode"
                        )
                        // 连接失败
                        ToastUtils.showShort(ac.getResources().getString(R.string.common_connect_hotspot_fail))
                        // Forgets the saved network for ac.ssid after a failed join; the result is
                        // only logged, and the retry below does not wait for it.
                        WifiUtils.withContext(ac.applicationContext)
                            .remove(ac.ssid, object : RemoveSuccessListener {
                                override fun success() {
                                    LogUtils.d(
                                        ac.TAG,
                                        "--wifi热点移除成功--"
                                    )
                                }

                                override fun failed(errorCode: RemoveErrorCode) {
                                    LogUtils.d(
                                        ac.TAG,
                                        "--wifi热点移除失败--"
                                    )
                                }
                            })
                        // 重试 3 次
                        ac.connectWifiFailedCount++
                        if (ac.connectWifiFailedCount <= 3) {
                            // Example: starting from 0, failures one to three raise the counter to
                            // 1, 2 and 3, and each one relaunches the attempt; the fourth makes it
                            // 4 and takes the else branch.
                            ac.phoneToWatchTvCancel(position)

                        } else {
                            // Resets the counter for the next manual retry and marks the row
                            // status 2, refreshing the whole list so the change shows.
                            ac.connectWifiFailedCount = 0
                            ac.adapter.data[position].status = 2
                            ac.adapter.notifyDataSetChanged()
                        }
                    }
                })
                .start()
            // Runs as soon as the connection is started, not after its result, and throws if
            // ac.task is null.
            ac.task!!.cancel()
        }

    }

    override fun onCancel() {
        LogUtils.d(
            ac.TAG,
            "--红米Note14Pro-重试-连接手表热点task结束--"
        )
    }

    override fun onFail(t: Throwable?) {
        LogUtils.d(
            ac.TAG,
            "--红米Note14Pro-重试-连接手表热点task失败--$t"
        )
    }
}
