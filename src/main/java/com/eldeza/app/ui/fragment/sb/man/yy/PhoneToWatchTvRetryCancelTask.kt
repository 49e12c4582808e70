/*
 * Runs one reconnect attempt to the hotspot named in ac.ssid with ac.pwd, without touching list
 * rows or transfer flags. doInBackground only checks that a name is set, and onSuccess starts the
 * WifiUtils connection on the main thread. On success it resets the shared failure counter and
 * calls rouGetOtaIp. On failure it forgets the network and calls ac.phoneToWatchTvRetryCancel
 * again until the counter passes 3, then resets the counter with no further UI change.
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

class PhoneToWatchTvRetryCancelTask(private val ac: YyAc, private val position: Int) :
    ThreadUtils.Task<Int>() {
    override fun doInBackground(): Int {
        LogUtils.d(
            ac.TAG,
            "--红米Note14Pro-重试-task正在连接手表热点--"
        )
        // An empty ssid yields 0, so onSuccess skips the connection entirely.
        if (ac.ssid.isNotEmpty()) {
            return 1
        }
        return 0
    }

    override fun onSuccess(result: Int?) {
        if (result == 1) {
            // Picks the first scan result whose SSID exactly equals ac.ssid; with no match, the
            // selector gives null.
            WifiUtils.withContext(ac.applicationContext)
                .connectWithScanResult(ac.pwd) { scanResults ->
                    scanResults.firstOrNull { it.SSID == ac.ssid }
                }
                .onConnectionResult(object : ConnectionSuccessListener {
                    override fun success() {
                        LogUtils.d(
                            ac.TAG,
                            "--wifi-重试-取消-wifi连接成功--"
                        )
                        // connectWifiFailedCount is reset on success here, so earlier failures
                        // do not count toward the limit.
                        ac.connectWifiFailedCount = 0
                        ac.rouGetOtaIp(ac.ip)

                    }

                    override fun failed(errorCode: ConnectionErrorCode) {
                        LogUtils.d(
                            ac.TAG,
                            "--wifi-重试-取消-wifi连接失败--$errorCode"
                        )
                        // 连接失败
                        ToastUtils.showShort(ac.getResources().getString(R.string.common_connect_hotspot_fail))
                        // Removes the saved network for ac.ssid; both outcomes are only logged,
                        // and the retry below proceeds without waiting.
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
                            // Example: from 0, the first three failures bring the counter to 1, 2
                            // and 3 and relaunch; the fourth makes it 4 and ends the retries.
                            ac.phoneToWatchTvRetryCancel(position)

                        } else {
                            // After the last allowed failure the counter is reset, and neither the
                            // list nor a row is updated.
                            ac.connectWifiFailedCount = 0
                        }
                    }
                })
                .start()
            // Cancels whatever ac.task holds right after the connection starts; throws if it is
            // null.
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
