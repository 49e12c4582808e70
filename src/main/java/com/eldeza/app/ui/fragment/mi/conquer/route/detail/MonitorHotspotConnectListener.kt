/*
 * Handles the result of the connection started by MonitorWifiConnectTask. On success, it requests
 * a GPX transfer through BleUtils.setOtaFtp with the saved route file's size. On failure, it
 * removes the saved network, increments the shared activity.connectWifiFailedCount and retries
 * through phoneToWatch.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.eldeza.app.R
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.WaitDialog
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import java.io.File

class MonitorHotspotConnectListener(
    private val activity: RouteLocusDetailAc
) : ConnectionSuccessListener {

    override fun success() {
        LogUtils.d(activity.TAG, "--wifi-监听-连接成功-文件传输请求-")
        // The size is the byte length of filesDir/gpx/<lineId>_<sport name>.gpx, or 0 if that file
        // does not exist.
        BleUtils.getSIntance().setOtaFtp(
            "GPX", FileUtils.getFileByPath(
                activity.filesDir.path + File.separator + "gpx" + File.separator
                        + activity.lineId
                        + "_" + activity.findViewById<TextView>(R.id.tvSportName).text + ".gpx"
            ).length(), ""
        )
    }

    override fun failed(errorCode: ConnectionErrorCode) {
        LogUtils.d(activity.TAG, "--wifi-监听-连接失败-手动拒绝连接wifi-")
        WifiUtils.withContext(activity.applicationContext)
            .remove(activity.ssid, MonitorHotspotRemoveListener(activity))
        activity.connectWifiFailedCount++
        if (activity.connectWifiFailedCount <= 3) activity.phoneToWatch() else {
            activity.connectWifiFailedCount = 0
            WaitDialog.dismiss()
            LogUtils.d(activity.TAG, "--wifi连接失败次数过多--")
        }
    }
}
