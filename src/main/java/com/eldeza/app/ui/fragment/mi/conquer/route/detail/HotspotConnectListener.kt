/*
 * Reacts to the result of joining the watch hotspot. On success, it asks BleUtils.setOtaFtp to
 * start a GPX transfer sized to the saved route file. On failure, it closes the wait dialog,
 * removes the network stored under activity.ssid and retries through phoneToWatch, counting
 * attempts in the shared activity.connectWifiFailedCount.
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

class HotspotConnectListener(
    private val activity: RouteLocusDetailAc
) : ConnectionSuccessListener {

    override fun success() {
        LogUtils.d(activity.TAG, "--wifi-连接成功-文件传输请求-")
        // The size sent is the byte length of filesDir/gpx/<lineId>_<sport name>.gpx. A missing
        // file gives a length of 0.
        BleUtils.getSIntance().setOtaFtp(
            "GPX", FileUtils.getFileByPath(
                activity.filesDir.path + File.separator + "gpx" + File.separator
                        + activity.lineId
                        + "_" + activity.findViewById<TextView>(R.id.tvSportName).text + ".gpx"
            ).length(), ""
        )
    }

    override fun failed(errorCode: ConnectionErrorCode) {
        LogUtils.d(activity.TAG, "--wifi-连接失败-手动拒绝连接wifi-")
        WaitDialog.dismiss()
        WifiUtils.withContext(activity.applicationContext).remove(activity.ssid, HotspotRemoveListener(activity))
        // The count survives across listener instances. Failures 1 to 3 retry, and the 4th resets
        // the count to 0 and stops.
        activity.connectWifiFailedCount++
        if (activity.connectWifiFailedCount <=3){
            activity.phoneToWatch()
        }else{
            WaitDialog.dismiss()
            activity.connectWifiFailedCount=0
            LogUtils.d(activity.TAG, "--wifi连接失败次数过多--")
        }
    }
}
